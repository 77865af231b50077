/*
 * Copies an asset to a target file on BackgroundExecutor and reports back through an optional
 * callback: the target path on success, null if any exception is thrown. The callback is invoked
 * from inside the posted Runnable, so it runs on whatever thread the executor uses, not on the
 * caller's thread.
 */
package app.bitmap;

import android.content.Context;

import achievement.BackgroundExecutor;
import achievement.AssetCipher;
import game.sdk.bridge.ResultCallback;

import java.io.File;

/**
 * 用于吧asset的文件保存到他本地磁盘
 */
public class AsyncFileSaver {
    public static void saveFileAsync(final Context context, final String assetPath, final String toFilePath, final ResultCallback<String> callback) {
        BackgroundExecutor.getInstance().post(new Runnable() {
            @Override
            public void run() {
                //把文件拷贝到目标路径
                try {
                    File file = new File(toFilePath);
                    // A target path with no parent folder makes getParentFile() null; the
                    // resulting exception is caught below and reported as a null result.
                    if (!file.getParentFile().exists()) {
                        file.getParentFile().mkdirs();
                    }
                    AssetCipher.getInstance().copyAssetToFile(assetPath, toFilePath);
                } catch (Exception e) {
                    e.printStackTrace();
                    if (callback != null) {
                        callback.onResult(null);
                    }
                    return;
                }
                // Reached only when the copy did not throw, so a non-null result always equals the
                // requested toFilePath.
                if (callback != null) {
                    callback.onResult(toFilePath);
                }
            }
        });
    }
}

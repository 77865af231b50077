/*
 * Lets the user pick a file through the system content picker and passes its file path to
 * UserGameHelper when the path ends with one of the requested suffixes. openFileChooser takes the
 * main activity and splits the comma-separated suffix list. It then asks for storage read
 * permission through Document.request. Only after that permission is granted does it launch an
 * ACTION_GET_CONTENT intent. The picked result goes to onFileResult, which turns the Uri into a
 * path and checks the suffixes.
 */
package file.picker;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import com.common.common.UserAppHelper;
import com.common.game.UserGameHelper;
import com.common.game.actresult.ActResultLauncher;

import permission.Document;
import permission.PermissionCallback;

import app.paint.debug.Logger2;
import util.UriUtils;

/**
 * 文件选择器
 */
public class FileChooser {

    /**
     * 打开文件选择器
     *
     * @param callBackTypes   所选文件的类型，多个类型用,分隔。
     *                        如：选择图片.png,.jpg 就可以传递 callBackType="png,jpg"。
     *                        选择word .doc,.docx 就可以传递 callBackType="doc,docx"
     */
    public static void openFileChooser(final String callBackTypes) {
        final Context activity = UserAppHelper.getInstance().getMainAct();
        // With no suffixes or no main activity, no permission request and no picker happen and the
        // caller gets no signal.
        if (TextUtils.isEmpty(callBackTypes) || activity == null) {
            return;
        }
        // The parts are not trimmed, so "png,jpg" gives ["png","jpg"] but "png, jpg" gives a
        // second entry of " jpg" with a leading space.
        final String[] types = callBackTypes.split(",");
        Document.request(new PermissionCallback() {
            @Override
            public String[] optionalPermissions() {
                return null;
            }

            @Override
            public void onGranted(String[] granted) {
                Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
                intent.addCategory(Intent.CATEGORY_OPENABLE);
                // Every MIME type is allowed here, so filtering happens only afterwards by path
                // suffix.
                intent.setType("*/*");

                new ActResultLauncher(activity).launch(intent, (data) -> onFileResult(activity, types, data));
            }

            @Override
            public String[] requiredPermissions() {
                return new String[]{
                        Manifest.permission.READ_EXTERNAL_STORAGE
                };
            }
        });

    }

    private static void onFileResult(Context activity, String[] types, Intent data) {
        if (data != null) {
            Uri uri = data.getData();
            if (uri != null) {
                String path = UriUtils.getPath(activity, uri);
                Logger2.log("FileSelector", path);
                if (!TextUtils.isEmpty(path)) {
                    for (String type : types) {
                        // The match is case-sensitive and does not require a dot: "jpg" accepts
                        // "a.jpg" but not "a.JPG", and "pg" would also accept "a.jpg"; the first
                        // match returns.
                        if (path.endsWith(type)) {
                            UserGameHelper.serverFileSelectorCallBack(path);
                            return;
                        }
                    }
                    // On a mismatch the game callback is never called; the mismatch is only
                    // logged.
                    Logger2.log("FileSelector", "文件格式不正确");
                }
            }
        }
    }
}

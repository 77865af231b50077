/*
 * Receives the result of a MainGroupMaterialTask's network fetch and forwards it to the task's
 * callback. A null result comes from an empty reply or a parse exception and starts a fallback:
 * first the stored network copy, then the file, parsed with isRefresh false. If neither is
 * present, the callback gets null.
 */
package app.lanlezo;

import android.text.TextUtils;

import com.miribex.tada.material.MaterialInfo;

import game.sdk.bridge.ResultCallback;

import java.util.ArrayList;

public class MaterialResultHandler implements ResultCallback<ArrayList<MaterialInfo>> {

    public final MainGroupMaterialTask task;

    public final String originKey;

    public MaterialResultHandler(MainGroupMaterialTask task, String originKey) {
        this.task = task;
        this.originKey = originKey;
    }

    @Override
    public void onResult(ArrayList<MaterialInfo> result) {
        if (result == null) {
            String rawJson = JsonCache.getInstance().getVariantValue(task.groupId, originKey);
            if (TextUtils.isEmpty(rawJson)) {
                String jsonPath = JsonCache.getInstance().getRelativeJsonPath(task.groupId, originKey);
                rawJson = JsonCache.getInstance().readData(jsonPath);
            }
            if (!TextUtils.isEmpty(rawJson)) {
                task.repository.parseMaterials(task.groupBase, false, task.pageNum, task.pageSize, rawJson, originKey, task.callback);
            } else {
                if (task.callback != null) {
                    task.callback.onResult(null);
                }
            }
        } else if (task.callback != null) {
            // parseMaterials has already cached a non-null list, so it is passed straight through.
            task.callback.onResult(result);
        }
    }
}

/*
 * Runs a network-first load of one main-group material page. A page already in the memory cache is
 * returned directly; otherwise the page is fetched, and MaterialResultHandler falls back to stored
 * or file JSON when the fetch yields null. It builds the key in the same format as
 * LanleZoRepository.loadMainGroupMaterials, so both share cached pages.
 */
package app.lanlezo;

import com.miribex.tada.material.MaterialInfo;

import grouping.GroupedBase;
import game.sdk.bridge.ResultCallback;

import java.util.ArrayList;

public class MainGroupMaterialTask implements Runnable {

    public final LanleZoRepository repository;

    public final int groupId;

    public final int pageNum;

    public final int pageSize;

    public final GroupedBase groupBase;

    public final int type;

    public final boolean groupOnly;

    /**
     * Raw type; receives the list from the memory cache, from the network, or from the handler's
     * fallback.
     */
    public final ResultCallback callback;

    public MainGroupMaterialTask(LanleZoRepository repository, int groupId, int pageNum, int pageSize, GroupedBase groupBase, int type, boolean groupOnly, ResultCallback callback) {
        this.repository = repository;
        this.groupId = groupId;
        this.pageNum = pageNum;
        this.pageSize = pageSize;
        this.groupBase = groupBase;
        this.type = type;
        this.groupOnly = groupOnly;
        this.callback = callback;
    }

    @Override
    public void run() {
        String originKey = "getMainGroupMaterial_" + groupId + "_" + pageNum + "_" + pageSize;
        ArrayList<MaterialInfo> cached = (ArrayList<MaterialInfo>) JsonCache.getInstance().getCached(originKey);
        if (cached == null) {
            // 先请求，没有结果时再回退到本地数据
            MaterialResultHandler handler = new MaterialResultHandler(this, originKey);
            repository.fetchMaterialsNetwork(groupBase, groupId, pageNum, pageSize, type, groupOnly, originKey, handler);

        } else if (callback != null) {
            callback.onResult(cached);
        }
    }
}

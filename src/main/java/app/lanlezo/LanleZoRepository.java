/*
 * Loads material groups and pages of materials through a layered lookup: first an in-memory cache
 * keyed by a request-specific string, then a stored raw JSON copy held by JsonCache, then a file
 * on disk, then the network through MaterialApi. The loaders run their lookup on TaskExecutors and
 * answer through a ResultCallback. When stored JSON is found, they answer from it first and then
 * fetch again with a null callback. For material pages, that refetch reaches listeners as a
 * MaterialListEvent on AppEventBus; for group lists, it only refreshes the caches. Every parse
 * method writes its result into the memory cache under the same key.
 */
package app.lanlezo;

import android.text.TextUtils;

import bus.AppEventBus;

import com.miribex.tada.material.LanleZoChildGroup;
import com.miribex.tada.material.LanleZoMainGroup;
import com.miribex.tada.material.LanleZoMainResponse;
import com.miribex.tada.material.ExploreResponse;
import com.miribex.tada.material.MaterialInfo;
import com.miribex.tada.material.MaterialListResponse;

import event.MaterialListEvent;
import grouping.GroupedBase;
import app.render.Renderer;
import app.media.GsonHolder;
import game.sdk.bridge.ResultCallback;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.util.ArrayList;

public class LanleZoRepository {

    /**
     * Created lazily by getInstance; every caller shares this one repository.
     */
    private static LanleZoRepository instance;

    private LanleZoRepository() {}

    /**
     * Double-checked creation: the unlocked check skips the lock once the instance exists, and the
     * second check inside the lock stops two threads that both saw null from each creating a
     * repository.
     */
    public static LanleZoRepository getInstance() {
        if (instance == null) {
            synchronized (LanleZoRepository.class) {
                if (instance == null)
                    instance = new LanleZoRepository();
            }
        }
        return instance;
    }

    /**
     * Always true in this class; writeCacheFile writes nothing when it is false.
     */
    private boolean cacheEnabled = true;

    /**
     * Writes data to the path JsonCache derives from requestId and originKey. An IOException is
     * printed and dropped, so the caller gets no sign that the write failed.
     */
    public void writeCacheFile(int requestId, String data, String originKey) {
        if (cacheEnabled) {
            String jsonPath = JsonCache.getInstance().getJsonPath(requestId, originKey);
            try {
                saveText(data, jsonPath);
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Cache-first loader for one page of a main group. For example, groupId 7, pageNum 2 and
     * pageSize 20 give the key "getMainGroupMaterial_7_2_20". MainGroupMaterialTask uses the same
     * key, so both paths read and fill the same cached page. sortType and isGroupSearch affect
     * only the network request, not the key.
     */
    public void loadMainGroupMaterials(final GroupedBase groupedBase, final int groupId, final int pageNum, final int pageSize, final int sortType, final boolean isGroupSearch, final ResultCallback<ArrayList<MaterialInfo>> callback) {
        TaskExecutors.getInstance().executeColorIn(new Runnable() {
            @Override
            public void run() {
                String rawJson = null;
                String originKey = "getMainGroupMaterial_" + groupId + "_" + pageNum + "_" + pageSize;
                // The cast holds because parseMaterials is what puts values under keys of this
                // form.
                ArrayList<MaterialInfo> cached = (ArrayList<MaterialInfo>) JsonCache.getInstance().getCached(originKey);
                if (cached == null) {
                    // The stored network copy is tried first, then the file at the relative path;
                    // either may be null or empty.
                    rawJson = JsonCache.getInstance().getVariantValue(groupId, originKey);

                    if (TextUtils.isEmpty(rawJson)) {
                        String jsonPath = JsonCache.getInstance().getRelativeJsonPath(groupId, originKey);
                        rawJson = JsonCache.getInstance().readData(jsonPath);
                    }
                    if (!TextUtils.isEmpty(rawJson)) {
                        // Answers the caller from the stored copy at once, with isRefresh false so
                        // that no event is posted for this answer.
                        LanleZoRepository.this.parseMaterials(groupedBase, false, pageNum, pageSize, rawJson, originKey, callback);
                        // Refreshes with no callback, so parseMaterials posts the new page as a
                        // MaterialListEvent; screens that listen on the bus see the update after
                        // the first answer.
                        LanleZoRepository.this.fetchMaterialsNetwork(groupedBase, groupId, pageNum, pageSize, sortType, isGroupSearch, originKey, null);
                        return;
                    } else {
                        // Nothing is stored, so the caller waits for the network result, which is
                        // null if the reply is empty.
                        LanleZoRepository.this.fetchMaterialsNetwork(groupedBase, groupId, pageNum, pageSize, sortType, isGroupSearch, originKey, callback);
                    }
                } else if (callback != null) {
                    callback.onResult(cached);
                }
            }
        });

    }

    /**
     * Same layered lookup as loadMainGroupMaterials, here for the album child groups under the key
     * "getAlbumAll_<requestId>". The network copy comes from MaterialApi.fetchExplore through
     * fetchAlbumAll.
     */
    public void loadAlbumAll(final int requestId, final ResultCallback<ArrayList<LanleZoChildGroup>> callback) {
        TaskExecutors.getInstance().executeColorIn(new Runnable() {
            @Override
            public void run() {
                String originKey = "getAlbumAll_" + requestId;
                ArrayList<LanleZoChildGroup> cached = (ArrayList<LanleZoChildGroup>) JsonCache.getInstance().getCached(originKey);
                if (cached == null) {
                    String rawJson = JsonCache.getInstance().getVariantValue(requestId, originKey);

                    if (TextUtils.isEmpty(rawJson)) {
                        String jsonPath = JsonCache.getInstance().getRelativeJsonPath(requestId, originKey);
                        rawJson = JsonCache.getInstance().readData(jsonPath);
                    }

                    if (TextUtils.isEmpty(rawJson)) {
                        fetchAlbumAll(requestId, originKey, callback);
                    } else {
                        // Answers from the stored copy and then refetches with a null callback.
                        // That refetch only updates the stored copy and the memory cache, because
                        // parseExploreGroups posts no event.
                        parseExploreGroups(rawJson, originKey, callback);
                        LanleZoRepository.this.fetchAlbumAll(requestId, originKey, null);
                    }
                    return;
                }

                if (callback != null) {
                    callback.onResult(cached);
                }
            }
        });

    }

    /**
     * Loads the top-level group list under the key "getMainGroup_<requestId>". The renderer and
     * the two flags are passed through to parseMainGroups, which shapes the list before it is
     * cached.
     */
    public void loadMainGroups(final Renderer lanleZoCallback, final boolean hasRecommendCallback, final boolean hasDailyCallback, final int requestId, final ResultCallback<ArrayList<LanleZoMainGroup>> callback) {
        TaskExecutors.getInstance().executeColorIn(new Runnable() {
            @Override
            public void run() {
                String originKey = "getMainGroup_" + requestId;
                ArrayList<LanleZoMainGroup> cached = (ArrayList<LanleZoMainGroup>) JsonCache.getInstance().getCached(originKey);
                if (cached == null) {
                    String rawJson = JsonCache.getInstance().getVariantValue(requestId, originKey);

                    if (TextUtils.isEmpty(rawJson)) {
                        String jsonPath = JsonCache.getInstance().getRelativeJsonPath(requestId, originKey);
                        rawJson = JsonCache.getInstance().readData(jsonPath);
                    }

                    if (TextUtils.isEmpty(rawJson)) {
                        fetchMainGroups(lanleZoCallback, hasRecommendCallback, hasDailyCallback, requestId, originKey, callback);
                    } else {
                        // 把缓存的数据拿去解析
                        parseMainGroups(lanleZoCallback, hasRecommendCallback, hasDailyCallback, rawJson, originKey, callback);
                        // 然后再重新请求数据
                        LanleZoRepository.this.fetchMainGroups(lanleZoCallback, hasRecommendCallback, hasDailyCallback, requestId, originKey, null);
                    }
                    return;
                }

                if (callback != null) {
                    callback.onResult(cached);
                }

            }
        });
    }

    /**
     * If the response, its data or the list is null, nothing is cached and the callback is not
     * called. Only a thrown exception leads to onResult(null); that includes bad JSON and an
     * exception from the renderer or from the callback itself.
     */
    public void parseMainGroups(final Renderer lanleZoCallback, final boolean hasRecommendCallback, final boolean hasDailyCallback, String rawJson, String originKey, ResultCallback<ArrayList<LanleZoMainGroup>> callback) {
        try {
            LanleZoMainResponse lanleZoMainResponse = GsonHolder.getGson().fromJson(rawJson, LanleZoMainResponse.class);
            LanleZoMainResponse.LanleZoMainData lanleZoMainData;
            if (lanleZoMainResponse != null && (lanleZoMainData = lanleZoMainResponse.data) != null) {
                ArrayList<LanleZoMainGroup> mainGroups = lanleZoMainData.lanleZoMainGroupDTOList;
                if (mainGroups != null) {
                    // lanleZoCallback receives the list before the removals below, and those
                    // removals change this same list object.
                    if (lanleZoCallback != null)
                        lanleZoCallback.adjustGroups(mainGroups);
                    // With hasRecommendCallback set, only the first group that isRecommendGroup
                    // matches is removed; any later matches stay in the list.
                    if (hasRecommendCallback) {
                        for (LanleZoMainGroup group : mainGroups) {
                            if (isRecommendGroup(group.groupName)) {
                                // Removing inside the for-each works only because of the break
                                // right after it. The iterator is never advanced again, so no
                                // ConcurrentModificationException is thrown.
                                mainGroups.remove(group);
                                break;
                            }
                        }
                    }

                    // Same single removal for the first daily group, applied to the list already
                    // trimmed above.
                    if (hasDailyCallback) {
                        for (LanleZoMainGroup group : mainGroups) {
                            if (isDailyGroup(group.groupName)) {
                                mainGroups.remove(group);
                                break;
                            }
                        }
                    }
                    // The memory cache holds the trimmed list, so later hits under this key skip
                    // the renderer and both removals.
                    JsonCache.getInstance().putCached(originKey, mainGroups);
                    if (callback != null)
                        callback.onResult(mainGroups);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            if (callback != null)
                callback.onResult(null);
        }
    }

    /**
     * The English name matches in any case, while the Chinese name must match exactly. A null name
     * gives false.
     */
    public boolean isDailyGroup(String groupName) {
        return "Daily".equalsIgnoreCase(groupName) || "每日图片".equals(groupName);
    }

    /**
     * Same matching rule as isDailyGroup, for the recommend group.
     */
    public boolean isRecommendGroup(String groupName) {
        return "Recommend".equalsIgnoreCase(groupName) || "推荐".equals(groupName);
    }

    /**
     * Parses an explore or album reply into child groups and caches them under originKey. As in
     * parseMainGroups, a null response, data or list means no cache write and no callback, and
     * only an exception reports null.
     */
    public void parseExploreGroups(String rawJson, String originKey, ResultCallback<ArrayList<LanleZoChildGroup>> callback) {
        try {
            ExploreResponse exploreResponse = GsonHolder.getGson().fromJson(rawJson, ExploreResponse.class);
            ExploreResponse.ExploreOutData exploreData;
            if (exploreResponse != null && (exploreData = exploreResponse.data) != null) {
                ArrayList<LanleZoChildGroup> childGroups = exploreData.lanleZoChildrenGroupDTOList;
                if (childGroups != null) {
                    JsonCache.getInstance().putCached(originKey, childGroups);
                    if (callback != null)
                        callback.onResult(childGroups);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            if (callback != null)
                callback.onResult(null);
        }
    }

    public void writeFile(String data, File file) throws IOException {
        if (!file.getParentFile().exists()) file.mkdirs();
        // Deleting any old file first means the append-mode writer below starts from an empty
        // file. The file then holds only data, not old text followed by data.
        if (file.exists()) file.delete();
        FileWriter writer = new FileWriter(file, true);
        writer.write(data);
        writer.close();
    }

    /**
     * Turns path into a File for writeFile; any IOException passes to the caller.
     */
    public void saveText(String text, String path) throws IOException {
        File file = new File(path);
        LanleZoRepository.this.writeFile(text, file);
    }

    /**
     * 解析材料列表
     */
    public ArrayList<MaterialInfo> parseMaterials(GroupedBase groupedBase, boolean isRefresh, int pageNum, int pageSize, String rawJson, String originKey, ResultCallback<ArrayList<MaterialInfo>> callback) {
        // Returns the parsed list, which may be empty, or null. For example, a network refresh
        // with a null callback and isRefresh true caches a valid page and posts it as a
        // MaterialListEvent. A call with a callback sends the same page to the callback and posts
        // no event.
        try {
            MaterialListResponse materialListResponse = GsonHolder.getGson().fromJson(rawJson, MaterialListResponse.class);
            MaterialListResponse.MaterialListData materialListData;
            ArrayList<MaterialInfo> materialInfos;
            // A missing response, data or list returns null without calling the callback.
            if (materialListResponse != null && (materialListData = materialListResponse.data) != null && (materialInfos = materialListData.materialInfoDTOList) != null) {
                // groupedBase is told about the page before the page is cached or reported.
                if (groupedBase != null)
                    groupedBase.onMaterialsLoaded(pageNum, pageSize, materialInfos);
                JsonCache.getInstance().putCached(originKey, materialInfos);
                if (callback != null) {
                    callback.onResult(materialInfos);
                } else if (isRefresh) {
                    AppEventBus.getInstance().post(new MaterialListEvent(pageNum, pageSize, materialInfos));
                }
                return materialInfos;
            }
        } catch (Exception e) {
            e.printStackTrace();
            if (callback != null)
                callback.onResult(null);
        }
        return null;
    }

    /**
     * isGroup picks the network-first path in MainGroupMaterialTask; otherwise the cache-first
     * loadMainGroupMaterials runs. isExplore becomes isGroupSearch, which only chooses the API
     * call.
     */
    public void loadMaterialList(final GroupedBase groupedBase, final int groupId, final int pageNum, final int pageSize, final int sortType, final boolean isExplore, final boolean isGroup, final ResultCallback<ArrayList<MaterialInfo>> callback) {
        if (isGroup) {
            submitMaterialLoad(groupedBase, groupId, pageNum, pageSize, sortType, isExplore, callback);
        } else {
            loadMainGroupMaterials(groupedBase, groupId, pageNum, pageSize, sortType, isExplore, callback);
        }
    }

    public void fetchMaterialsNetwork(final GroupedBase groupedBase, final int groupId, final int pageNum, final int pageSize, final int sortType, boolean isGroupSearch, final String originKey, final ResultCallback<ArrayList<MaterialInfo>> callback) {
        ResultCallback<String> resultCallback = new ResultCallback<String>() {
            @Override
            public void onResult(String rawJson) {
                // An empty or null reply reports null, which MaterialResultHandler takes as its
                // cue to fall back to stored JSON.
                if (!TextUtils.isEmpty(rawJson)) {
                    ArrayList<MaterialInfo> materialList = LanleZoRepository.this.parseMaterials(groupedBase, true, pageNum, pageSize, rawJson, originKey, callback);
                    // Raw JSON is kept only when it parsed into a non-empty list, so an empty page
                    // or a reply that fails to parse leaves an earlier stored copy in place.
                    if (materialList != null && !materialList.isEmpty())
                        JsonCache.getInstance().putVariantValue(groupId, originKey, rawJson);
                } else if (callback != null) {
                    callback.onResult(null);
                }
            }
        };
        // The group-search call takes no pageNum; only the main-group call passes it.
        if (isGroupSearch)
            MaterialApi.getInstance().fetchGroupMaterials(groupId, pageSize, sortType, resultCallback);
        else
            MaterialApi.getInstance().fetchMainGroupMaterials(groupId, pageNum, pageSize, sortType, resultCallback);
    }

    /**
     * Reads only the file for the key "all_Local_<groupId>_<pageNum>_<pageSize>", with no stored
     * network copy and no network fallback. If nothing parses into a list and no exception is
     * thrown, the callback is never called.
     */
    public void loadLocalMaterials(final int groupId, final int pageNum, final int pageSize, final ResultCallback<ArrayList<MaterialInfo>> callback) {
        TaskExecutors.getInstance().executeColorIn(new Runnable() {
            @Override
            public void run() {
                String originKey = "all_Local_" + groupId + "_" + pageNum + "_" + pageSize;
                ArrayList<MaterialInfo> cached = (ArrayList<MaterialInfo>) JsonCache.getInstance().getCached(originKey);
                if (cached == null) {
                    String jsonPath = JsonCache.getInstance().getRelativeJsonPath(groupId, originKey);
                    String rawJson = JsonCache.getInstance().readData(jsonPath);
                    // groupedBase is null and isRefresh is false, so only the callback hears about
                    // the page.
                    parseMaterials(null, false, pageNum, pageSize, rawJson, originKey, callback);
                } else {
                    if (callback != null)
                        callback.onResult(cached);
                }
            }
        });

    }

    /**
     * Loads child groups for the key "getExploreAll_<groupId>" from cache or local data only,
     * never from the network. When fromMemory is false, the stored network copy is skipped.
     */
    public void loadExploreAll(final int groupId, final boolean fromMemory, final ResultCallback<ArrayList<LanleZoChildGroup>> callback) {
        TaskExecutors.getInstance().executeColorIn(new Runnable() {
            @Override
            public void run() {
                String originKey = "getExploreAll_" + groupId;
                ArrayList<LanleZoChildGroup> cached = (ArrayList<LanleZoChildGroup>) JsonCache.getInstance().getCached(originKey);
                if (cached == null) {
                    // Starting from an empty string makes the file read below run whenever
                    // fromMemory is false.
                    String rawJson = "";
                    if (fromMemory)
                        rawJson = JsonCache.getInstance().getVariantValue(groupId, originKey);

                    if (TextUtils.isEmpty(rawJson)) {
                        String jsonPath = JsonCache.getInstance().getRelativeJsonPath(groupId, originKey);
                        rawJson = JsonCache.getInstance().readData(jsonPath);
                    }

                    // When neither source has data, the callback is never called.
                    if (!TextUtils.isEmpty(rawJson))
                        parseExploreGroups(rawJson, originKey, callback);
                } else {
                    if (callback != null)
                        callback.onResult(cached);
                }
            }
        });
    }

    /**
     * Unlike fetchMaterialsNetwork, this stores the raw reply before parsing it, so a non-empty
     * reply replaces the earlier copy even if it then fails to parse.
     */
    public void fetchAlbumAll(final int groupId, final String originKey, final ResultCallback<ArrayList<LanleZoChildGroup>> callback) {
        ResultCallback<String> resultCallback = new ResultCallback<String>() {
            @Override
            public void onResult(String result) {
                if (!TextUtils.isEmpty(result)) {
                    JsonCache.getInstance().putVariantValue(groupId, originKey, result);
                    LanleZoRepository.this.parseExploreGroups(result, originKey, callback);
                } else if (callback != null) callback.onResult(null);
            }
        };
        MaterialApi.getInstance().fetchExplore(groupId, resultCallback);
    }

    /**
     * Stores the reply before parsing it, then parses with the same renderer and flags as the
     * cached path, so both paths give the same trimmed list.
     */
    public void fetchMainGroups(final Renderer lanleZoCallback, final boolean hasRecommendCallback, final boolean hasDailyCallback, final int groupId, final String originKey, final ResultCallback<ArrayList<LanleZoMainGroup>> callback) {
        ResultCallback<String> resultCallback = new ResultCallback<String>() {
            @Override
            public void onResult(String result) {
                if (!TextUtils.isEmpty(result)) {
                    JsonCache.getInstance().putVariantValue(groupId, originKey, result);
                    LanleZoRepository.this.parseMainGroups(lanleZoCallback, hasRecommendCallback, hasDailyCallback, result, originKey, callback);
                } else if (callback != null) callback.onResult(null);
            }
        };

        MaterialApi.getInstance().fetchMainGroup(groupId, resultCallback);
    }

    /**
     * Queues the network-first MainGroupMaterialTask on the same executor that the cache-first
     * loaders use.
     */
    public void submitMaterialLoad(final GroupedBase groupedBase, final int groupId, final int pageNum, final int pageSize, final int sortType, final boolean isGroupSearch, final ResultCallback<ArrayList<MaterialInfo>> callback) {
        TaskExecutors.getInstance().executeColorIn(new MainGroupMaterialTask(this, groupId, pageNum, pageSize, groupedBase, sortType, isGroupSearch, callback));
    }
}

/*
 * Loads and caches pages of MaterialInfo for one source, and picks the backend by sourceId. Id -2
 * reads local works, and 689 goes through the category repository and is then merged with stored
 * unlock sources. Any other id goes straight to the category repository. Non-empty pages are
 * cached by page number; fetchPage serves from that cache or falls back to loadPage, and storePage
 * later merges into or replaces a cached page. Once more than two empty results have come back for
 * pages above 1, further pages are answered with null without a request.
 */
package app.category;

import android.os.Parcelable;

import com.dorratro.app.base.BaseApplication;
import com.miribex.tada.material.MaterialInfo;

import app.lanlezo.MaterialApi;
import app.colors.LanleZoRepository;
import app.network2.WorkRepository;
import achievement.UnlockStore;
import game.sdk.bridge.ResultCallback;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class PageLoader {

    public final int sourceId;
    public final String sourceKey;
    public int sourceType = 1;

    /**
     * Maps a page number to the non-empty list loaded for it. loadPage fills it and storePage
     * updates it.
     */
    private Map<Integer, List<MaterialInfo>> loadedPages = new HashMap<>();
    public Parcelable savedState;

    /**
     * Counts null or empty results for pages above 1. It is never reset here, so after three of
     * them every request for page 2 or more returns null at once.
     */
    public int emptyLoadCount = 0;

    /**
     * Maps a push day to whether its stored sources were inserted. Page 1 marks today true, and a
     * day with no sources is marked false; either way a day already present is not queried again.
     */
    private HashMap<Integer, Boolean> loadedFlags = new HashMap<>();

    public PageLoader(int sourceId, String sourceKey) {
        this.sourceId = sourceId;
        this.sourceKey = sourceKey;
    }

    public void loadPage(int page, ResultCallback<List<MaterialInfo>> callback) {
        // Example: after three empty later pages emptyLoadCount is 3, so loadPage(4, cb) calls cb
        // with null, while page 1 is still loaded.
        if (emptyLoadCount > 2 && page > 1) {
            callback.onResult(null);
            return;
        }
        ResultCallback<List<MaterialInfo>> pageCallback = new ResultCallback<List<MaterialInfo>>() {
            @Override
            public void onResult(List<MaterialInfo> materialInfoList) {

                // A null result is reported as null, then swapped for an empty list so the count
                // below treats it like an empty page.
                if (null == materialInfoList) {
                    materialInfoList = new ArrayList();
                    callback.onResult(null);
                } else if (!materialInfoList.isEmpty()) {
                    // Only non-empty pages are cached, so fetchPage will request a page again if
                    // it came back empty.
                    loadedPages.put(page, materialInfoList);
                    callback.onResult(materialInfoList);
                } else {
                    callback.onResult(materialInfoList);
                }
                if (materialInfoList.isEmpty() && page > 1) {
                    emptyLoadCount++;
                }
            }
        };

        if (sourceId == -2) {
            WorkRepository.getInstance().listLocalMaterials(page, pageCallback);
        } else if (sourceId == 689) {
            LanleZoRepository.getInstance().loadMaterialsForCategory(sourceId, sourceKey, page, new ResultCallback<List<MaterialInfo>>() {
                @Override
                public void onResult(List<MaterialInfo> materialInfoList) {
                    // mergeWithCache returns null for a null or empty response, which pageCallback
                    // then reports as null and counts as empty.
                    ArrayList<MaterialInfo> finalResult = mergeWithCache(page, materialInfoList);
                    pageCallback.onResult(finalResult);
                }
            });
        } else {
            LanleZoRepository.getInstance().loadMaterialsForCategory(sourceId, sourceKey, page, pageCallback);
        }
    }

    // Inserts the stored sources of each push day ahead of that day's first item and skips unlocked items
    private ArrayList<MaterialInfo> mergeWithCache(int page, List<MaterialInfo> materialInfoList) {
        if (null == materialInfoList || materialInfoList.isEmpty()) {
            return null;
        }
        ArrayList<MaterialInfo> finalResult = new ArrayList<>();
        // Today's day number is used only on page 1. Its sources go first and the day is marked as
        // loaded, so items pushed today get no second insertion on any page.
        int day = MaterialApi.getInstance().computeDayNo(BaseApplication.cur());
        if (page == 1) {
            ArrayList<MaterialInfo> sourcesOf = UnlockStore.getInstance().getSourcesOf(day);
            if (null != sourcesOf && !sourcesOf.isEmpty()) {
                finalResult.addAll(sourcesOf);
            }
            loadedFlags.put(day, true);
        }

        for (int i = 0; i < materialInfoList.size(); i++) {
            MaterialInfo materialInfo = materialInfoList.get(i);
            int pushDay = materialInfo.pushDay;
            // Unlocked items are dropped here, before their push day is looked up.
            if (UnlockStore.getInstance().isUnlocked(materialInfo.id + "")) {
                continue;
            }

            // Example: with pushDay values 5, 5, 4 the result is sources(5), item, item,
            // sources(4), item. Each day's sources are inserted at most once for the life of this
            // loader.
            if (!loadedFlags.containsKey(pushDay)) {
                ArrayList<MaterialInfo> result = UnlockStore.getInstance().getSourcesOf(pushDay);
                if (null != result && !result.isEmpty()) {
                    finalResult.addAll(result);
                    loadedFlags.put(pushDay, true);
                } else {
                    loadedFlags.put(pushDay, false);
                }
            }
            finalResult.add(materialInfo);
        }
        return finalResult;
    }

    /**
     * Concatenates the cached pages 1 to fetchPage in page order and skips page numbers with
     * nothing cached. It returns an empty list when no page is cached.
     */
    public List<MaterialInfo> getItemsUpTo(int fetchPage) {
        List<MaterialInfo> items = new ArrayList<>();
        for (int p = 1; p <= fetchPage; p++) {
            if (null != loadedPages && null != loadedPages.get(p)) {
                List<MaterialInfo> materialInfos = loadedPages.get(p);
                if (materialInfos != null) {
                    items.addAll(materialInfos);
                }
            }
        }
        return items;
    }

    public void fetchPage(int pager, ResultCallback<List<MaterialInfo>> callback) {
        // On a cache hit the callback gets every cached page from 1 up to pager, not just that
        // page. On a miss it gets only the page just loaded.
        if (null == loadedPages.get(pager)) {
            loadPage(pager, callback);
        } else {
            List<MaterialInfo> items = getItemsUpTo(pager);
            if (callback != null) {
                callback.onResult(items);
            }
        }
    }

    public void storePage(int pager, ArrayList<MaterialInfo> cats) {
        // Only a page that is already cached is changed; a null list or an uncached page number is
        // ignored.
        if (null != loadedPages && null != loadedPages.get(pager) && null != cats) {
            if (sourceId == 689) {
                //合并上一次的缓存数据
                List<MaterialInfo> caches = loadedPages.get(pager);
                ArrayList<MaterialInfo> filter = new ArrayList<>();
                // For source 689, incoming items that are unlocked or whose id is already in the
                // cached page are dropped, and the rest are prepended in incoming order. Example:
                // cache [A,B] and cats [C,A,D] give [C,D,A,B].
                for (int i = 0; i < cats.size(); i++) {
                    boolean has = false;
                    MaterialInfo materialInfo = cats.get(i);
                    if (UnlockStore.getInstance().isUnlocked(materialInfo.id + "")) {
                        has = true;
                    } else {
                        for (MaterialInfo material : caches) {
                            if (material.id == materialInfo.id) {
                                has = true;
                                break;
                            }
                        }
                    }
                    if (!has) {
                        filter.add(materialInfo);
                    }
                }
                //最新的数据放在之前缓存数据前面
                caches.addAll(0, filter);
                // addAll changed the cached list in place, so this put stores the same list object
                // again.
                loadedPages.put(pager, caches);
            } else {
                // For any other source the incoming list replaces the cached page outright.
                loadedPages.put(pager, cats);
            }
        }
    }
}

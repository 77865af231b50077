/*
 * Loads material lists one page at a time and caches each non-empty page under its 1-based index.
 * loadPage is the entry point: it skips the request for a category that has come back empty more
 * than twice, otherwise fetches the current page and records the result. collectItems then joins
 * the cached pages in page order.
 */
package app.elmefen;

import com.miribex.tada.material.MaterialInfo;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import achievement.LanleZoManager;
import game.sdk.bridge.ResultCallback;

/** 分页拉取素材列表并缓存每页结果。 */
public class PagedSignLoader {
    private Map<Integer, List<MaterialInfo>> pages = new HashMap<>();
    private Map<Integer, Integer> emptyPageCounts = new HashMap<>();
    private int pageIndex = 1;

    public void fetchPage(int page, int category, String userKey, ResultCallback<List<MaterialInfo>> cb) {
        // The cache is cleared only while no non-empty page has been stored yet, which is on the
        // first fetch.
        if (pageIndex == 1) {
            if (pages == null) {
                pages = new HashMap<>();
            }
            pages.clear();
        }
        LanleZoManager.getInstance().loadMaterialsByPage(category, userKey, page, cb);
    }

    public void loadPage(int category, String userKey, ResultCallback<List<MaterialInfo>> cb) {
        // 同一分类已多次返回空页时不再请求
        if (emptyPageCounts != null && emptyPageCounts.containsKey(category) && emptyPageCounts
                .get(category) != null && emptyPageCounts.get(category) > 2) {
            cb.onResult(new ArrayList<MaterialInfo>());
            return;
        }
        fetchPage(pageIndex, category, userKey, new ResultCallback<List<MaterialInfo>>() {
            @Override
            public void onResult(List<MaterialInfo> items) {
                if (items == null) {
                    items = new ArrayList<>();
                } else if (!items.isEmpty()) {
                    pages.put(pageIndex, items);
                    pageIndex++;
                }
                // The caller gets the list before the empty count is updated, and a null response
                // reaches it as an empty list.
                cb.onResult(items);
                // Each empty response adds one to this category's count; after three empty
                // responses the count is 3, and later loadPage calls return an empty list without
                // a request.
                if (items.isEmpty()) {
                    if (emptyPageCounts == null) {
                        emptyPageCounts = new HashMap<>();
                    }
                    Integer cnt = 0;
                    if (emptyPageCounts.containsKey(category)) {
                        cnt = emptyPageCounts.get(category);
                    }
                    if (cnt != null) {
                        cnt++;
                    }
                    emptyPageCounts.put(category, cnt);
                }
            }
        });
    }

    public ArrayList<MaterialInfo> collectItems(int pageSize) {
        ArrayList<MaterialInfo> allItems = new ArrayList<>();
        // Pages sit at keys 1 to pageIndex-1; after two non-empty pages pageIndex is 3, so i takes
        // the values 1 and 2.
        for (int i = 1; i < pageIndex; i++) {
            if (pages != null && pages.get(i) != null) {
                allItems.addAll(pages.get(i));
            }
        }
        return allItems;
    }
}

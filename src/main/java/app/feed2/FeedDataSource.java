/*
 * Caches feed pages by page number for one tag and source, fetching missing pages from
 * WorkRepository and dropping items whose task_id is in the repository's local work list. load
 * answers from the cache by joining pages 1 through the requested page, and otherwise falls
 * through to fetchPage, which picks one of two repository searches by media type. It also holds
 * list state that FeedPresenter reads and writes: the selected item, the saved scroll state and
 * the current page number.
 */
package app.feed2;

import android.os.Parcelable;
import android.text.TextUtils;

import com.myproject.paintcore.main.data.bean.WorkItem;

import event.ItemUpdate;
import app.network2.WorkRepository;
import game.sdk.bridge.ResultCallback;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 数据源
 */
public class FeedDataSource {

    public WorkItem currentItem; // 用来存储当前选中的 WorkItem
    public Parcelable listState;
    private final String source;
    public final String tag;
    private String mediaType;
    private Map<Integer, List<WorkItem>> pagesByNumber = new HashMap<>();
    /**
     * Highest page shown so far; FeedPresenter advances it after a non-empty load-more.
     */
    public int page = 1;
    /**
     * Counts fetches past page 1 that came back null or empty after filtering; it is never reset
     * here.
     */
    public int errorCount = 0;


    public FeedDataSource(String mediaType, String tag, String source) {
        this.mediaType = mediaType;
        this.tag = tag;
        this.source = source;
    }

    /**
     * 取1到pageTo页的数据组成一个list
     */
    private List<WorkItem> collectPages(int pageTo) {
        // Missing pages are skipped, and each page is filtered again so items that became local
        // since caching drop out.
        List<WorkItem> items = new ArrayList<>();
        for (int i = 1; i <= pageTo; i++) {
            if (pagesByNumber != null && pagesByNumber.get(i) != null) {
                items.addAll(filterCompleted(pagesByNumber.get(i)));
            }
        }
        return items;
    }

    /**
     * Returns the same list when there are no local works, otherwise a new list without items
     * whose task_id is in it.
     */
    private List<WorkItem> filterCompleted(List<WorkItem> original) {
        List<Long> completed = WorkRepository.getInstance().listLocalWorkPaths();
        if (!completed.isEmpty()) {
            List<WorkItem> filtered = new ArrayList<>();
            for (WorkItem item : original) {
                if (!completed.contains(item.task_id)) {
                    filtered.add(item);
                }
            }
            return filtered;
        }
        return original;
    }

    public String getMediaType() {
        // A null or empty type becomes "image" and is kept for later calls.
        if (TextUtils.isEmpty(mediaType)) {
            mediaType = "image";
        }
        return mediaType;
    }

    public void updateItemStatus(ItemUpdate update) {
        if (currentItem == null) {
            return;
        }
        // Only the selected item is updated, and only when the task ids match.
        if (currentItem.task_id == update.taskId) {
            currentItem.is_follow = update.follow;
            currentItem.is_reward = update.reward;
            currentItem.is_like = update.like;
            currentItem.zan_num = update.zanNum;
            currentItem.coins_num = update.coinsNum;
        }
    }


    /**
     * 加载页列表
     */
    public void load(int num, String tag, ResultCallback<List<WorkItem>> callback) {
        // A cached page returns pages 1..num together; for example, load(2) with two cached pages
        // of 20 items yields 40 items.
        if (pagesByNumber.get(num) != null) {
            List<WorkItem> list = collectPages(num);
            if (callback != null) {
                callback.onResult(list);
            }
        } else {
            fetchPage(num, tag, callback);
        }
    }

    public void fetchPage(int num, String tag, final ResultCallback<List<WorkItem>> callback) {
        // After more than two failed pages (errorCount 3 or more), requests past page 1 report
        // null at once; page 1 is always fetched.
        if (errorCount > 2 && num > 1) {
            if (callback != null) {
                callback.onResult(null);
            }
            return;
        }
        ResultCallback resultCallback = new ResultCallback<List<WorkItem>>() {
            @Override
            public void onResult(List<WorkItem> result) {
                final List<WorkItem> workItems;
                // A null result is reported as null and an empty one as is; neither is cached,
                // while a non-empty result is filtered and cached even if filtering leaves it
                // empty.
                if (result == null) {
                    workItems = new ArrayList<>();
                    if (callback != null) {
                        callback.onResult(null);
                    }
                } else if (result.isEmpty()) {
                    workItems = result;
                    if (callback != null) {
                        callback.onResult(result);
                    }
                } else {
                    workItems = filterCompleted(result);
                    // 初始化缓存
                    pagesByNumber.put(num, workItems);

                    if (callback != null) {
                        callback.onResult(workItems);
                    }
                }
                // Failures and empty pages count toward errorCount only past page 1.
                if (workItems.isEmpty() && num > 1) {
                    errorCount++;
                }
            }
        };
        if ("video".equalsIgnoreCase(getMediaType())) {
            WorkRepository.getInstance().searchQiTa(num, tag, source, resultCallback);
        } else {
            WorkRepository.getInstance().searchCaoGao(num, tag, source, resultCallback);
        }
    }
}

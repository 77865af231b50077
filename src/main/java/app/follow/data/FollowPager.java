/*
 * Keeps the user list's paging state: the current page number, a cache of non-empty pages by
 * number, the last tapped author, the saved scroll state and a count of unproductive later-page
 * loads. getPage answers from the cache where it can, and fetchPage calls WorkRepository
 * otherwise. Callers advance page themselves.
 */
package app.follow.data;

import android.os.Parcelable;

import com.myproject.paintcore.main.data.bean.NotificationItem;
import com.myproject.paintcore.main.data.bean.NotificationList;

import events.FollowEvent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import app.network2.ResultCallback;
import app.network2.WorkRepository;

public class FollowPager {
    public int page = 1;

    public NotificationItem author;
    public Parcelable storyData;
    private Map<Integer, ArrayList<NotificationItem>> pageCache = new HashMap<>();
    /**
     * Counts null or empty responses for pages after the first. Once it passes 2, fetchPage stops
     * requesting pages above 1.
     */
    public int failedLoads = 0;

    public void onFollowChanged(FollowEvent event){
        if (author != null){
            // Event ids are strings, so the numeric user_id is turned into a string before
            // comparing. A match updates only the remembered author's follow flag.
            if (event.userId.equals("" + author.user_id)) {
                this.author.is_follow = event.state;
            }
        }
    }

    /**
     * Forgets the loaded pages and the scroll state after the list is cleared on the server, so
     * the next load asks for page 1 again.
     */
    public void clearPages() {
        pageCache.clear();
        page = 1;
        storyData = null;
    }

    public void getFollowCount(ResultCallback<Integer> callback) {
        WorkRepository.getInstance().druComCount(callback);
    }

    public void getPage(int currentPage, ResultCallback<List<NotificationItem>> callback) {
        // A hit on the requested page returns pages 1 through that page joined in order, while a
        // miss fetches only the requested page. E.g. with pages 1 and 2 cached, getPage(2) yields
        // both lists, page 1 first.
        ArrayList<NotificationItem> cached = pageCache.get(currentPage);
        if (cached != null) {
            List<NotificationItem> all = getCachedPages(currentPage);
            if (callback != null) {
                callback.onResult(all);
            }
        } else {
            fetchPage(currentPage, callback);
        }
    }

    public void fetchPage(int page, ResultCallback<List<NotificationItem>> callback) {
        if (callback == null) {
            return;
        }

        // After three unproductive later pages, e.g. pages 4, 5 and 6 all empty, any request above
        // page 1 gets null with no network call. Page 1 is still fetched.
        if (this.failedLoads > 2 && page > 1) {
            callback.onResult(null);
            return;
        }

        ResultCallback<NotificationList> pageCallback = new ResultCallback<NotificationList>(){
            @Override
            public void onResult(NotificationList result) {
                if (result != null && result.list != null) {
                    // Only non-empty lists are cached, so an empty page is requested again the
                    // next time it is asked for.
                    if (!result.list.isEmpty()) {
                        pageCache.put(page, result.list);
                        callback.onResult(result.list);
                    }else {
                        callback.onResult(result.list);
                    }
                } else {
                    callback.onResult(null);
                }
                // The counter is updated after the caller has already been notified.
                boolean c = result != null && result.list != null && !result.list.isEmpty();
                if (!c && page > 1) {
                    failedLoads++;
                }
            }
            @Override
            public void onError(int errorCode, String errorMessage) {
                callback.onError(errorCode,errorMessage);
            }
        };

        WorkRepository.getInstance().listRecommendUsers(page, pageCallback);
    }

    public List<NotificationItem> getCachedPages(int upToPage) {
        List<NotificationItem> result = new ArrayList<>();
        for (int i = 1; i <= upToPage; i++) {
            // Page numbers missing from the cache are skipped, so a gap does not stop later cached
            // pages from being added.
            if (pageCache == null || pageCache.get(i) == null){
                continue;
            }
            List<NotificationItem> pageData = pageCache.get(i);
            if (pageData != null) {
                result.addAll(pageData);
            }
        }
        return result;
    }
}

/*
 * Holds the paged user list for one follow screen, chosen by type, and fetches pages through
 * WorkRepository. loadPageList answers from the per-page cache when the requested page is cached,
 * and otherwise calls fetchPage, which caches only non-empty pages. The screen reads and writes
 * currentPage, state and currentItem to restore its position and selection. failCount stops
 * further paging after repeated empty or null pages.
 */
package follow.list;

import android.os.Parcelable;

import com.myproject.paintcore.main.data.bean.UserInfo;
import com.myproject.paintcore.main.data.bean.FollowList;

import events.FollowEvent;

import app.network2.ResultCallback;
import app.network2.WorkRepository;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class FollowFeed {

    public final String type;   // following or funs

    public int currentPage = 1;  //当前页

    //页面缓存数据
    private Map<Integer, ArrayList<UserInfo>> pageCache = new HashMap<>();

    public FollowFeed(String type) {
        this.type = type;
    }

    public UserInfo currentItem;  //当前item的缓存数据

    /**
     * Counts pages after the first that came back null or empty; onError does not change it.
     */
    public int failCount = 0;

    public Parcelable state;  //列表的滚动位置状态

    /**
     * 页面使用的对外接口
     */
    public void loadPageList(int pageNum, ResultCallback<List<UserInfo>> callback){
        //检查缓存是否已经获取到了数据
        ArrayList<UserInfo> curCache = pageCache.get(pageNum);
        // A hit returns pages 1..pageNum joined, not just pageNum; with pages 1 and 2 cached,
        // loadPageList(2) yields both pages' users in order.
        if (curCache != null) {
            //显示所有数据
            List<UserInfo> items = collectItemsUpTo(pageNum);
            if (callback != null) {
                callback.onResult(items);
            }
        } else {
            //网络获取数据
            fetchPage(pageNum, callback);
        }
    }

    /**
     * 网络获取数据
     */
    public void fetchPage(int pageNum, ResultCallback<List<UserInfo>> callback){
        if (callback == null) return;
        // After three empty or null results for pages beyond the first, failCount is 3 and later
        // pages answer null at once with no request; page 1 is still fetched.
        if(failCount > 2 && pageNum > 1){
            callback.onResult(null);
            return;
        }
        ResultCallback<FollowList> finalCallback = new ResultCallback<FollowList>() {
            @Override
            public void onResult(FollowList data) {
                if(data != null && data.list != null){
                    // Only non-empty lists are cached, so an empty page is requested again next
                    // time; both branches still pass the list on.
                    if(!data.list.isEmpty()){
                        //缓存当前页数据
                        getPageCache(FollowFeed.this).put(pageNum, data.list);
                        callback.onResult(data.list);
                    } else {
                        //布局上需要显示暂无数据
                        callback.onResult(data.list);
                    }
                } else {
                    callback.onResult(null);
                }

                if(data != null && data.list != null && !data.list.isEmpty()){
                    //当前页有数据，接口正常
                } else {
                    if(pageNum > 1){
                        //不是第一页数据
                        failCount = failCount + 1;
                    }
                }
            }

            @Override
            public void onError(int code, String error) {
                callback.onError(code, error);
            }
        };

        // Type "funs" reads listInteractions; any other type, including "following", reads
        // listFollowedUsers.
        if(isFunsType()){
            WorkRepository.getInstance().listInteractions(pageNum, finalCallback);
        } else {
            WorkRepository.getInstance().listFollowedUsers(pageNum, finalCallback);
        }
    }


    /**
     * 收集 1 ... pageNum 数据
     */
    public List<UserInfo> collectItemsUpTo(int pageNum) {
        List<UserInfo> items = new ArrayList<>();
        // Pages are joined in ascending order and missing ones skipped; with pages 1 and 3 cached
        // and pageNum 3, the result is page 1 then page 3.
        for (int page = 1; page <= pageNum ; page++) {
            if(pageCache != null && pageCache.get(page) != null) {
                List<UserInfo> data = pageCache.get(page);
                if (data != null) {
                    items.addAll(data);
                }
            }
        }
        return items;
    }

    /**
     * 是否是关注
     */
    public boolean isFollowingType() {
        return "following".equals(type);
    }

    /**
     * 是否是粉丝
     */
    public boolean isFunsType() {
        return "funs".equals(type);
    }

    /**
     * Exposes the cache as a raw Map; fetchPage's anonymous callback stores pages through it.
     */
    public static Map getPageCache(FollowFeed followFeed) {
        return followFeed.pageCache;
    }

    //更新关注状态
    public void updateFollowState(FollowEvent event) {
        // Only the item last tapped in the list is updated.
        if (currentItem != null && currentItem.id.equals(event.userId)) {
            currentItem.is_follow = event.state;
        }
    }
}

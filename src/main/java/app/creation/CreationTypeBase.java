/*
 * Supplies the creation screen's three tab titles, the unread count and user info, and maps a
 * numeric type to a name. fetchUnreadCount serves MediaConfig.retryLimit once it is set, and
 * otherwise asks WorkRepository. Any positive result from WorkRepository is cached there, so after
 * the first positive count no further request is made.
 */
package app.creation;

import com.dorratro.app.base.BaseApplication;
import com.myproject.paintcore.R;
import com.myproject.paintcore.main.data.bean.UserInfo;
import com.myproject.paintcore.main.data.bean.UnreadCount;

import app.media.MediaConfig;

import java.util.ArrayList;
import java.util.List;

import app.network2.ResultCallback;
import app.network2.WorkRepository;
import tab.TabItem;

public class CreationTypeBase {
    /**
     * Defaults to 0, which getTypeName reports as "create".
     */
    private int type = 0;
    public void setType(int type){
        this.type = type;
    }

    public List<TabItem> getMenuItems() {
        List<TabItem> items = new ArrayList<>();
        items.add(new TabItem(BaseApplication.cur().getString(R.string.projet_a_503)));
        items.add(new TabItem(BaseApplication.cur().getString(R.string.projet_a_504)));
        items.add(new TabItem(BaseApplication.cur().getString(R.string.projet_a_505)));
        return items;
    }

    public void fetchUnreadCount(final ResultCallback<UnreadCount> callback) {
        // A non-null cached value is wrapped in a fresh UnreadCount and delivered synchronously;
        // with a null callback this branch does nothing.
        if (MediaConfig.retryLimit != null) {
            if (callback != null) {
                UnreadCount resp = new UnreadCount();
                resp.un_read_num = MediaConfig.retryLimit;
                callback.onResult(resp);
            }

        } else {
            WorkRepository.getInstance().getYWNew(new ResultCallback<UnreadCount>() {
                @Override
                public void onResult(UnreadCount unreadCount) {
                    if (unreadCount != null) {
                        int unReadNum = unreadCount.un_read_num;
                        // Only counts above zero are cached and trigger queryUserInfo(true, null);
                        // e.g. 3 is stored and later calls return 3 without a request, while 0
                        // leaves the cache null so the next call queries again.
                        if (unReadNum > 0) {
                            MediaConfig.retryLimit = unReadNum;
                            WorkRepository.getInstance().queryUserInfo(true,null);
                        }
                    }
                    // The caller receives the raw response, which may be null.
                    if (callback != null) {
                        callback.onResult(unreadCount);
                    }
                }

                @Override
                public void onError(int code, String msg) {
                    if (callback != null) {
                        callback.onError(code, msg);
                    }
                }
            });
        }
    }

    public void fetchUserInfo(game.sdk.bridge.ResultCallback<UserInfo> callback){
        WorkRepository.getInstance().queryUserInfo(false,callback);
    }

    public int getType(){
        return type;
    }

    public String getTypeName(){
        // Any type other than 1 or 2, including 0 and negatives, yields "create".
        String typeName = "create";
        if (type == 0) {
            typeName = "create";
        } else if (type == 1) {
            typeName = "image";
        } else if (type == 2) {
            typeName = "video";
        }
        return typeName;
    }
}

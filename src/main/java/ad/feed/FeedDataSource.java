/*
 * Picks which WorkRepository list call serves a feed, based on its type string, and carries a
 * scroll state that FeedListPresenter saves on unlock and passes back when items arrive.
 */
package ad.feed;

import android.os.Parcelable;

import com.myproject.paintcore.main.data.bean.WorkItem;

import java.util.List;

import game.sdk.bridge.ResultCallback;
import app.network2.WorkRepository;

/**
 * Feed 列表数据源，按类型加载列表。
 */
public class FeedDataSource {

    public final String type;
    public Parcelable savedState;

    public FeedDataSource(String type) {
        this.type = type;
    }

    public void loadList(ResultCallback<List<WorkItem>> callback) {
        // "video" goes to listQiTa; any other value, null included, goes to listCaoGao.
        if ("video".equals(type)) {
            WorkRepository.getInstance().listQiTa(callback);
        } else {
            WorkRepository.getInstance().listCaoGao(callback);
        }
    }
}

package args;

import com.myproject.paintcore.main.data.bean.WorkItem;

import java.util.ArrayList;
import java.util.List;

import app.feed2.FeedDataSource;
import app.media.MediaConfig;
import game.sdk.bridge.ResultCallback;

/**
 * The works the video page (VideoPageFragment) pages through: the video feed the tapped work came
 * from (MediaConfig.feedDataSource, shared by FeedPresenter), else the square's videos of the
 * scene, and the tapped work itself.
 */
public class VideoPageArgs {
    public final List<WorkItem> items = new ArrayList<>();
    public final WorkItem currentItem;
    private final FeedDataSource source;

    public VideoPageArgs(String scene, String userId, WorkItem currentItem) {
        this.currentItem = currentItem;
        FeedDataSource shared = MediaConfig.feedDataSource;
        source = shared != null && "video".equals(shared.getMediaType()) ? shared : new FeedDataSource("video", scene, userId);
    }

    /** The pages loaded so far (the first one when none is). */
    public void loadItems(ResultCallback<List<WorkItem>> callback) {
        source.load(source.page, source.tag, callback);
    }

    /** The next page. */
    public void loadMore(final ResultCallback<List<WorkItem>> callback) {
        source.fetchPage(source.page + 1, source.tag, new ResultCallback<List<WorkItem>>() {
            @Override
            public void onResult(List<WorkItem> result) {
                if (result != null && !result.isEmpty()) {
                    source.page++;
                }
                callback.onResult(result);
            }
        });
    }
}

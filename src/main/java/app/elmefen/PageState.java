package app.elmefen;

import android.os.Parcelable;

import com.myproject.paintcore.bean.story.StoryItem;

import java.util.ArrayList;

import game.sdk.bridge.ResultCallback;
import achievement.LanleZoManager;

/**
 * Holds a page index, a page size and saved view states, and forwards
 * group loading requests to {@link LanleZoManager}.
 */
public class PageState {

    /** Current page number. */
    private int pageIndex;

    /** Number of items per page. */
    private int pageSize;

    /** Saved list state. */
    private Parcelable listState;

    /** Saved main state. */
    private Parcelable mainState;

    private Parcelable extraState;

    /**
     * Public field, read and written directly with no accessor.
     */
    public Parcelable detailState;

    public int getPageIndex() {
        return pageIndex;
    }

    /**
     * Load the new groups into the callback.
     */
    public void loadDetails(ResultCallback<ArrayList<StoryItem>> callback) {
        // Loads new groups; loadRecent loads recommended groups and loadAll loads top groups. This
        // class keeps none of the results.
        LanleZoManager.getInstance().loadNewGroups(callback);
    }

    public void setListState(Parcelable p) {
        listState = p;
    }

    public Parcelable getMainState() {
        return mainState;
    }

    /**
     * Set the page index and page size.
     *
     * @param pageIndex page index
     * @param pageSz    items per page
     */
    public void setPage(int pageIndex, int pageSz) {
        // Both values are stored as given, with no range check.
        this.pageIndex = pageIndex;
        this.pageSize = pageSz;
    }

    public Parcelable getListState() {
        return listState;
    }

    public void setMainState(Parcelable p) {
        mainState = p;
    }

    public void loadRecent(ResultCallback<ArrayList<StoryItem>> callback) {
        LanleZoManager.getInstance().loadRecommendGroups(callback);
    }

    public void loadAll(ResultCallback<ArrayList<StoryItem>> callback) {
        LanleZoManager.getInstance().loadTopGroups(callback);
    }

    public int getPageSize() {
        return pageSize;
    }

    public void setExtraState(Parcelable p) {
        extraState = p;
    }
}

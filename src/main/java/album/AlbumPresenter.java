/*
 * Sets up the album page's views when attached, then fills them when loadData's asynchronous fetch
 * answers. onAttached must run first, since the callback relies on stateView and grid having been
 * built. A failed or empty result shows the error state; a good one sets the title and the grid.
 */
package album;

import android.os.Handler;
import android.view.View;
import android.widget.TextView;

import com.dorratro.app.base.BaseApplication;
import com.myproject.paintcore.R;
import com.myproject.paintcore.eivmotsucw.LoadMoreRecyclerView;
import com.myproject.paintcore.gallery.helper.PhotoGridPanel;

import app.bitmap.AppUtils;
import app.bitmap.PaintActions;
import app.elmefen.AttachableView;
import app.feed.NetErrorView;
import app.paint.debug.Logger2;

/**
 * The album page (AlbumDesFragment): the album's name over the grid of its pictures; a picture tap
 * goes through the unlock checks of PhotoGridPanel.
 */
public class AlbumPresenter extends AttachableView<View> {
    private final AlbumDesData album;
    private PhotoGridPanel grid;
    private NetErrorView stateView;

    public AlbumPresenter(AlbumDesData album) {
        this.album = album;
    }

    @Override
    public void onAttached() {
        super.onAttached();
        // A tap rejected by the debounce check does nothing, so a quick double tap doesn't
        // navigate twice.
        findView(R.id.iv_back).setOnClickListener(v -> {
            if (AppUtils.isActionDebounced()) return;
            onBackPressed();
        });
        stateView = new NetErrorView();
        stateView.bindViews(view, 1.0F, 2);
        // Retry goes through the same fetch path as the first load.
        stateView.setRetryListener(() -> loadData(null));
        grid = new PhotoGridPanel("unlock", "album_des", String.valueOf(album.gID));
        grid.attachView((LoadMoreRecyclerView) findView(R.id.rv_category));
    }

    public void loadData(Handler handler) {
        album.fetchAlbum(group -> {
            // Late results after detach are dropped.
            if (!isAttached() || grid == null) {
                return;
            }
            stateView.hideLoading();
            // A null album, a null list and an empty list all count as failure: an album with zero
            // pictures shows the error state, not an empty grid.
            if (group == null || group.materialInfoDOList == null || group.materialInfoDOList.isEmpty()) {
                stateView.showDefaultError();
                Logger2.show(BaseApplication.cur(), R.string.projet_a_221);
                return;
            }
            // Clears an error left by an earlier failed load once a retry succeeds.
            stateView.hideError();
            ((TextView) findView(R.id.top_title_tv)).setText(group.groupName);
            grid.showItems(group.materialInfoDOList, null);
        });
    }

    public void onBackPressed() {
        PaintActions.navigateUpMain();
    }
}

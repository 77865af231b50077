/*
 * Shows the user's recent materials in a list controller, with an empty-state panel and a loading
 * indicator. onAttached binds the empty panel and then builds the controller, so it must run
 * before loadBooks delivers data or showBooks is called. loadBooks asks RecentStore for the recent
 * items; when some exist, it shows the loading view and, 200 ms later on the given handler, passes
 * them to showBooks together with the layout state saved in the store. lock, unlock and onDetached
 * forward lifecycle changes to the controller, and unlock writes the controller's current layout
 * state back into recentStore.savedState.
 */
package app.elmefen;

import android.os.Handler;
import android.view.View;

import com.miribex.tada.material.MaterialInfo;
import com.myproject.paintcore.R;
import com.myproject.paintcore.eivmotsucw.LoadMoreRecyclerView;
import com.myproject.paintcore.widget.helper.PlateListController;

import java.util.List;

import app.bitmap.GameEvents;
import app.bitmap.PaintActions;
import game.sdk.bridge.ResultCallback;

public class LibraryFragment extends AttachableView<View> {

    /**
     * Null until onAttached runs initCategoryList, which is why most callers check it first.
     */
    private PlateListController categoryAdapter;
    private final RecentStore recentStore;
    private View emptyView, loadingView;


    public LibraryFragment(RecentStore recentStore) {
        this.recentStore = recentStore;
    }

    private void initCategoryList() {
        loadingView = findView(R.id.library_loading);
        LoadMoreRecyclerView categoryList = findView(R.id.rv_category);
        // facebook entry
        String placement = "Bonus", github = "home_facebook";
        // The placement strings are passed through to the controller unchanged; only the
        // controller interprets them.
        categoryAdapter = new PlateListController("unlock_fb", github, placement);
        categoryAdapter.attachView(categoryList);
        // The list shows exactly what setItems supplies, so paging through load-more is switched
        // off.
        categoryAdapter.setLoadMoreEnabled(false);
    }

    /**
     * FaceBook
     */
    private void joinFacebookGroup() {
        // Reports the use before opening the external group page.
        GameEvents.reportElementUse(null,"home_fb_3");
        PaintActions.openFacebookDefault();

    }

    private void initEmptyView() {
        emptyView = findView(R.id.library_empty_sv);
        // Hides the panel up front when the store already reports recent items; loadBooks later
        // sets its final visibility from the loaded data.
        if (recentStore.hasRecent()) {
            emptyView.setVisibility(View.GONE);
        }
        findView(R.id.library_facebook_join).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                joinFacebookGroup();
            }
        });
    }

    /**
     * Does nothing before onAttached has created the controller.
     */
    public void setCategoryPosition(int categoryId) {
        if (categoryAdapter != null) {
            categoryAdapter.notifyItemChangedById(categoryId);
        }
    }

    @Override
    public void lock() {
        super.lock();
        if (categoryAdapter != null) {
            categoryAdapter.onRelease();
        }
    }

    /**
     * The layout request happens before the asynchronous load, so it runs even if the callback
     * never arrives.
     */
    public void loadBooks(final Handler handler) {
        if (getView() != null) {
            getView().requestLayout();
        }
        recentStore.loadRecent(new ResultCallback<List<MaterialInfo>>() {
            @Override
            public void onResult(final List<MaterialInfo> data) {
                // The callback can arrive after the view is detached, so any late result is
                // dropped.
                if (!isAttached()) {
                    return;
                }
                // Both a null and an empty result count as "nothing recent" and show the empty
                // panel.
                if (data == null || data.isEmpty()) {
                    emptyView.setVisibility(View.VISIBLE);
                } else {
                    emptyView.setVisibility(View.GONE);
                    loadingView.setVisibility(View.VISIBLE);
                    // The loading view stays visible for 200 ms before the list is filled; the
                    // attach check runs again because the view may detach during the delay.
                    handler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            if (isAttached()) {
                                showBooks(data);
                            }
                        }
                    }, 200);
                }
            }
        });
    }

    public void showBooks(List<MaterialInfo> data) {
        // The controller is dereferenced without a null check, so this requires onAttached to have
        // run; the store's saved layout state is passed in so the list can restore its position.
        categoryAdapter.setItems(data, recentStore.savedState);
        if (loadingView != null && loadingView.getVisibility() == View.VISIBLE) {
            loadingView.setVisibility(View.GONE);
        }
    }

    @Override
    public void onAttached() {
        super.onAttached();
        initEmptyView();
        initCategoryList();
    }

    @Override
    public void unlock() {
        super.unlock();
        if (categoryAdapter != null) {
            // Saves the layout state before onShow, so the state stored is the one from before the
            // list is shown again.
            recentStore.savedState = categoryAdapter.saveLayoutState();
            categoryAdapter.onShow();
        }
    }

    public void pauseCategoryAdapter() {
        if (categoryAdapter != null) {
            categoryAdapter.notifyDataChanged();
        }
    }

    @Override
    public void onDetached() {
        super.onDetached();
        if (categoryAdapter != null) {
            categoryAdapter.onHide();
        }
    }
}

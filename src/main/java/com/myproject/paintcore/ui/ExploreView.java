/*
 * Builds the explore page from three horizontal strips of StoryItem cards (story, diamond and
 * challenge), a feedback entry, and a scroll view whose position is kept in the shared PageState
 * presenter. Each init method finds its RecyclerView, creates the backing list and adapter, and
 * wires item taps to PaintActions navigation. The matching load method then asks the presenter for
 * data asynchronously and refills that list in place. The diamond and challenge strips exist only
 * when their config checks pass, so their load methods guard against the strip being absent.
 * unlock saves layout states into the presenter, and the load callbacks restore them, so scroll
 * offsets survive a rebuild of the page.
 */
package com.myproject.paintcore.ui;

import android.animation.ObjectAnimator;
import android.view.View;

import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.dorratro.app.base.BaseApplication;
import com.myproject.paintcore.R;
import com.myproject.paintcore.adapter.StoryListAdapter;
import com.myproject.paintcore.adapter.StoryAdapter;
import com.myproject.paintcore.etpadar.StoryItemAdapter;
import com.myproject.paintcore.bean.story.StoryItem;
import com.myproject.paintcore.widget.HorizontalItemDecoration;

import java.util.ArrayList;

import game.sdk.bridge.ResultCallback;

import page.BasePage;
import app.elmefen.PageState;
import app.elmefen.DiamondBadge;

import app.bitmap.AppConfig;
import app.bitmap.AppUtils;
import app.bitmap.GameEvents;
import app.bitmap.PaintActions;

public class ExploreView extends BasePage<View> {
    /**
     * Horizontal-only manager created in initStorySection; unlock saves its state, and
     * loadStoryList restores it after the list is filled.
     */
    private RecyclerView.LayoutManager storyLayoutManager;
    private StoryAdapter storyAdapter;
    private ArrayList<StoryItem> storyList;
    private RecyclerView storyRecyclerView;
    private RecyclerView diamondRecyclerView;
    private RecyclerView challengeRecyclerView;
    private LinearLayoutManager challengeLayoutManager;
    private GridLayoutManager gridLayoutManager;
    private LinearLayoutManager diamondLayoutManager;
    /**
     * Supplied by the constructor; it serves the three data loaders and holds the scroll offsets
     * and layout states that unlock and restoreScrollPosition store.
     */
    private final PageState presenter;

    /**
     * Created only by initDiamondSection when its config check passes, and otherwise left null,
     * which loadDiamondList tests for.
     */
    private StoryListAdapter diamondAdapter;
    /**
     * Created together with challengeList, and only when AppUtils.isAdHidden() is true in
     * initChallengeSection.
     */
    private StoryItemAdapter challengeAdapter;
    private ArrayList<StoryItem> diamondList;
    private ArrayList<StoryItem> challengeList;

    public ExploreView(PageState presenter) {
        this.presenter = presenter;
    }

    public void prepareView() {
        // A fresh DiamondBadge is bound to rootView on every call, and this page keeps no
        // reference to it.
        new DiamondBadge().bind(true, rootView);
    }

    public void fadeInChallengeRecyclerView() {
        // Skips when initChallengeSection never created the strip, or when the page is no longer
        // attached.
        if (challengeRecyclerView == null || !isAttached()) return;

        // Alpha is forced to 0 first so the strip stays invisible through the 300 ms start delay,
        // instead of showing and then vanishing when the animation begins.
        challengeRecyclerView.setAlpha(0f);

        ObjectAnimator fadeIn = ObjectAnimator.ofFloat(
                challengeRecyclerView,
                "alpha",
                0f, 1f
        );

        // The fade lasts 500 ms after a 300 ms delay, so the strip is fully visible about 800 ms
        // after the call. The story and diamond fades use the same timing.
        fadeIn.setDuration(500);
        fadeIn.setStartDelay(300);
        fadeIn.start();
    }

    public void restoreScrollPosition() {
        // The cast assumes explore_scroll_view is a NestedScrollView, and the result is not
        // null-checked, so the layout must contain it.
        NestedScrollView mainNestedScrollView = (NestedScrollView) findView(R.id.explore_scroll_view);

        // getPageIndex is used as the x offset and getPageSize as the y offset, the same pair the
        // listener below stores through setPage.
        mainNestedScrollView.scrollTo(presenter.getPageIndex(), presenter.getPageSize());

        mainNestedScrollView.setOnScrollChangeListener(
                (NestedScrollView.OnScrollChangeListener) (v, scrollX, scrollY, oldScrollX, oldScrollY) -> {
                    presenter.setPage(scrollX, scrollY);
                }
        );
    }

    @Override
    public void unlock() {
        // The base unlock runs first; then the state of each non-null layout manager is copied
        // into the presenter.
        super.unlock();

        if (diamondLayoutManager != null && presenter != null) {
            // Stored in the public detailState field, which loadDiamondList reads back after
            // refilling the diamond list.
            presenter.detailState = diamondLayoutManager.onSaveInstanceState();
        }
        if (gridLayoutManager != null && presenter != null) {
            presenter.setMainState(gridLayoutManager.onSaveInstanceState());
        }
        if (challengeLayoutManager != null && presenter != null) {
            presenter.setExtraState(challengeLayoutManager.onSaveInstanceState());
        }
        // Read back by loadStoryList through getListState once new story data is in place.
        if (storyLayoutManager != null && presenter != null) {
            presenter.setListState(storyLayoutManager.onSaveInstanceState());
        }
    }

    public void loadChallengeList() {
        // The challenge list and adapter exist only when isAdHidden() is true, so without this
        // check the callback would reach a null challengeList.
        if (!AppUtils.isAdHidden()) return;
        if (!isAttached()) return;

        // The result arrives through a callback, possibly after the page has been detached, hence
        // the second isAttached check inside.
        presenter.loadDetails(new ResultCallback<ArrayList<StoryItem>>() {
            @Override
            public void onResult(ArrayList<StoryItem> result) {
                // A null or empty result leaves the items already shown unchanged rather than
                // clearing the strip.
                if (result == null || result.isEmpty()) return;
                if (!isAttached()) return;

                // clear and addAll keep the same list instance that was handed to the adapter's
                // constructor; then the whole adapter is refreshed.
                challengeList.clear();
                challengeList.addAll(result);

                challengeAdapter.notifyDataSetChanged();
            }
        });
    }

    public void loadDiamondList() {
        if (!isAttached()) return;

        // Both are null when initDiamondSection hid the diamond strip.
        if (diamondAdapter == null || diamondList == null) return;

        presenter.loadRecent(new ResultCallback<ArrayList<StoryItem>>() {
            @Override
            public void onResult(ArrayList<StoryItem> result) {
                if (result == null || result.isEmpty()) return;
                if (!isAttached()) return;

                diamondList.clear();
                diamondList.addAll(result);
                diamondAdapter.notifyDataSetChanged();

                // Saved state is applied only after the new data is in the adapter, so the stored
                // offset has items to land on. When nothing was saved, detailState is null and the
                // position is left as is.
                if (presenter.detailState != null && diamondLayoutManager != null) {
                    diamondLayoutManager.onRestoreInstanceState(presenter.detailState);
                }
            }
        });
    }

    public void initStorySection() {
        storyRecyclerView = (RecyclerView) findView(R.id.story_rv);
        // The overrides fix scrolling to the horizontal axis, so this strip does not consume
        // vertical drags.
        storyLayoutManager = new LinearLayoutManager(BaseApplication.cur().getMainAct(), LinearLayoutManager.HORIZONTAL, false) {
            @Override public boolean canScrollHorizontally() { return true; }
            @Override public boolean canScrollVertically() { return false; }
        };
        storyRecyclerView.setLayoutManager(storyLayoutManager);
        storyList = new ArrayList<>();
        storyAdapter = new StoryAdapter(storyList);
        storyRecyclerView.setAdapter(storyAdapter);
        // The gap is the dp_10_app_dbt dimension in pixels; the challenge and diamond strips use
        // the same spacing.
        int spaceDp15 = BaseApplication.cur().getResources().getDimensionPixelSize(R.dimen.dp_10_app_dbt);
        storyRecyclerView.addItemDecoration(new HorizontalItemDecoration(spaceDp15));

        // Tapping a story opens its detail through the toStoryDesDiamond action, navigating from
        // the story strip and passing "explore" along.
        storyAdapter.setResultListener(new ResultCallback<StoryItem>() {
            @Override
            public void onResult(StoryItem result) {
                PaintActions.navigateToStoryFromView(result , "explore",storyRecyclerView ,R.id.action_global_toStoryDesDiamond);
            }
        });
    }

    public void loadStoryList() {
        // initStorySection must have run first, because storyList and storyAdapter are used below
        // without null checks.
        if (!isAttached()) return;

        presenter.loadAll(new ResultCallback<ArrayList<StoryItem>>() {
            @Override
            public void onResult(ArrayList<StoryItem> result) {
                if (result == null || result.isEmpty()) return;
                if (!isAttached()) return;

                storyList.clear();
                storyList.addAll(result);
                storyAdapter.notifyDataSetChanged();

                // Same restore-after-fill order as the diamond strip, using the state unlock saved
                // through setListState.
                if (presenter.getListState() != null && storyLayoutManager != null) {
                    storyLayoutManager.onRestoreInstanceState(presenter.getListState());
                }
            }
        });
    }

    public void fadeInStoryRecyclerView() {
        if (storyRecyclerView == null || !isAttached()) return;

        storyRecyclerView.setAlpha(0f);

        ObjectAnimator fadeIn = ObjectAnimator.ofFloat(
                storyRecyclerView,
                "alpha",
                0f, 1f
        );

        fadeIn.setDuration(500);
        fadeIn.setStartDelay(300);
        fadeIn.start();
    }

    public void fadeInDiamondRecyclerView() {
        if (diamondRecyclerView == null || !isAttached()) return;

        diamondRecyclerView.setAlpha(0f);

        ObjectAnimator fadeIn = ObjectAnimator.ofFloat(
                diamondRecyclerView,
                "alpha",
                0f, 1f
        );

        fadeIn.setDuration(500);
        fadeIn.setStartDelay(300);
        fadeIn.start();
    }

    public void initChallengeSection() {
        View challengeCL = findView(R.id.challenge_cl);

        // The challenge container is shown only when AppUtils.isAdHidden() is true. Otherwise it
        // is set GONE, and challengeRecyclerView, challengeList and challengeAdapter stay null.
        if (AppUtils.isAdHidden()) {
            challengeCL.setVisibility(View.VISIBLE);

            challengeRecyclerView = (RecyclerView) findView(R.id.challenge_rv);

            // A plain horizontal LinearLayoutManager, not kept in a field, drives this strip.
            challengeRecyclerView.setLayoutManager(
                    new LinearLayoutManager(BaseApplication.cur().getMainAct(), LinearLayoutManager.HORIZONTAL, false));

            challengeList = new ArrayList<>();

            challengeAdapter = new StoryItemAdapter(challengeList);

            challengeRecyclerView.setAdapter(challengeAdapter);

            int spaceDp15 = BaseApplication.cur().getResources().getDimensionPixelSize(R.dimen.dp_10_app_dbt);

            challengeRecyclerView.addItemDecoration(new HorizontalItemDecoration(spaceDp15));

            challengeAdapter.setListener(new ResultCallback<StoryItem>() {
                @Override
                public void onResult(StoryItem result) {
                    PaintActions.navigateToStoryFromView(result , "explore", storyRecyclerView ,R.id.action_global_toStoryDesBook);
                }
            });
        } else {
            challengeCL.setVisibility(View.GONE);
        }
    }

    public void initDiamondSection() {
        View storyDiamondCl = findView(R.id.story_diam_cl);

        // When the AppConfig check fails, the container is GONE, and diamondRecyclerView,
        // diamondLayoutManager, diamondList and diamondAdapter remain null, which loadDiamondList
        // and unlock test for.
        if (AppConfig.isNotHuaweiForeign()) {
            storyDiamondCl.setVisibility(View.VISIBLE);

            diamondRecyclerView = (RecyclerView) findView(R.id.story_rv_diam);

            // A GridLayoutManager with span count 1 and horizontal orientation lays the items in a
            // single row; like the story strip, it refuses vertical scrolling.
            diamondLayoutManager = new GridLayoutManager(BaseApplication.cur().getMainAct(), 1, LinearLayoutManager.HORIZONTAL, false) {
                @Override public boolean canScrollHorizontally() { return true; }
                @Override public boolean canScrollVertically() { return false; }
            };

            diamondRecyclerView.setLayoutManager(diamondLayoutManager);

            diamondList = new ArrayList<>();

            diamondAdapter = new StoryListAdapter(diamondList);

            diamondRecyclerView.setAdapter(diamondAdapter);

            int spaceDp15 = BaseApplication.cur().getResources().getDimensionPixelSize(R.dimen.dp_10_app_dbt);

            diamondRecyclerView.addItemDecoration(new HorizontalItemDecoration(spaceDp15));

            diamondAdapter.setListener(new ResultCallback<StoryItem>() {
                @Override
                public void onResult(StoryItem result) {
                    PaintActions.navigateToStoryFromView(result , "explore",diamondRecyclerView ,R.id.action_global_toStoryDesDiamond);
                }
            });
        } else {
            storyDiamondCl.setVisibility(View.GONE);
        }
    }

    public void setupReviewButton() {
        View emailBt = findView(R.id.explore_review_ll);
        // The review entry is optional in the layout; when it is absent, no listener is set.
        if (emailBt != null) {
            emailBt.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    GameEvents.reportElementUse(null, "explore_email_click");
                    PaintActions.showFeedbackPage();
                }
            });
        }
    }

}

/*
 * Shows one story: a collapsing header with a cover image, a localized title and an introduction,
 * a two-column grid of the story's sources, and a button that unlocks every locked source for
 * diamonds. init() runs once after attachment to find the views and wire the listeners. refresh()
 * then fills them from model.config and the story's recorded progress. Grid taps go to
 * PaintActions either as a selection or as an unlock attempt. A completed unlock-all redraws the
 * grid, hides the button and refreshes the DiamondBadge count.
 */
package app.elmefen;

import android.animation.ObjectAnimator;
import android.graphics.Color;
import android.os.Handler;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.dorratro.app.base.BaseApplication;
import com.miribex.tada.material.MaterialInfo;
import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.appbar.CollapsingToolbarLayout;
import com.myproject.paintcore.R;
import com.myproject.paintcore.bean.story.StoryProgress;
import com.myproject.paintcore.eivmotsucw.AppBarStateChangeListener;
import com.myproject.paintcore.adapter.MaterialListAdapter;
import com.myproject.paintcore.widget.GradientView;
import com.myproject.paintcore.widget.SpacingItemDecoration;

import java.util.ArrayList;

import achievement.FlameManager;
import achievement.LocalizedImages;
import achievement.StoryProgressManager;

import app.bitmap.AppUtils;
import app.bitmap.GameEvents;
import app.bitmap.PaintActions;
import app.paint.debug.DensityUtils;

import callbacks.PageCallback;

import game.sdk.bridge.ResultCallback;

import ui.StatusBarHelper;

public class StoryPage extends AttachableView<View> {

    /**
     * Every refresh reads the story configuration from here, and bindStoryInfo dereferences
     * model.config without a null check.
     */
    public ConfigHolder model;
    private CollapsingToolbarLayout collapsingToolbar;
    private ImageView bgImage;
    private TextView introText;
    private RecyclerView recyclerView;
    private Toolbar toolbar;
    private AppBarLayout appBarLayout;
    private final Handler handler;

    private View unlockAllLayout;
    private TextView unlockAllText;
    private DiamondBadge presenter;

    private RecyclerView.Adapter adapter;
    private ArrayList<MaterialInfo> items;

    public StoryPage(ConfigHolder config, Handler handler){
        model = config;
        this.handler = handler;
    }

    /**
     * Order matters: the badge is bound to the root view first, then the background and header
     * views are looked up, then the grid, and the unlock-all controls last. refresh uses the
     * fields set here, so it has to run after init.
     */
    public void init() {
        presenter = new DiamondBadge();
        presenter.bind(true, view);
        applyBackground();
        initViews();
        initRecycler();
        initUnlockAll();
    }

    private void initRecycler() {
        this.recyclerView = (RecyclerView) findView(R.id.customRecyclerview);
        this.items = new ArrayList<>();

        // The adapter keeps this same list, so refreshSources changes it in place and notifies
        // rather than replacing it.
        this.adapter = new MaterialListAdapter(BaseApplication.cur().getMainAct(),this.items, false);
        GridLayoutManager gridLayoutManager = new GridLayoutManager(BaseApplication.cur().getMainAct(),2 );
        this.recyclerView.setLayoutManager(gridLayoutManager);
        this.recyclerView.setAdapter(this.adapter);
        this.recyclerView.addItemDecoration(new SpacingItemDecoration(DensityUtils.dpToPx(BaseApplication.cur(),10.0f)));

        ((MaterialListAdapter) adapter).setListener(new PageCallback() {
            @Override
            public void onPageSelected(int selected) {
                // Selections at or past the list size are dropped before the item is looked up.
                if (selected < items.size()) {
                    MaterialInfo source = items.get(selected);
                    PaintActions.onItemSelected(BaseApplication.cur(),source);
                }
            }

            @Override
            public void onPageChanged(int selected) {
                // A page-changed event is treated as an unlock attempt on that position.
                onItemUnlock(selected);
            }
        });
    }

    private void applyBackground() {
        View bg = findView(R.id.story_des_bg);
        GradientView bgGradient = (GradientView) findView(R.id.iv_bg_g);
        // Color.parseColor throws for a malformed color string. The catch leaves both backgrounds
        // as the layout defines them instead of aborting init.
        try {
            int color = Color.parseColor(this.model.config.getBgColor());
            bgGradient.setColor(color);
            bg.setBackgroundColor(color);
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    private void initViews(){
        bgImage = (ImageView) findView(R.id.iv_bg_top);
        appBarLayout = (AppBarLayout) findView(R.id.appbar);
        toolbar = (Toolbar) findView(R.id.tool_bar);
        introText = (TextView) findView(R.id.tv);
        collapsingToolbar = (CollapsingToolbarLayout) findView(R.id.Collapsing);

        // The navigation icon switches between two drawables: one when the app bar is fully
        // collapsed, the other for every other state.
        appBarLayout.addOnOffsetChangedListener(new AppBarStateChangeListener() {
            @Override
            public void onStateChanged(AppBarLayout appBarLayout, State state) {
                if (state == State.COLLAPSED) {
                    toolbar.setNavigationIcon(R.mipmap.kj1634536987);
                } else {
                    toolbar.setNavigationIcon(R.mipmap.kj1335085404);
                }
            }
        });

        // A top margin equal to the status bar height places the toolbar below the status bar. The
        // toolbar's existing layout params object is changed in place.
        int statusBarHeight = StatusBarHelper.with(BaseApplication.cur().getMainAct()).getStatusBarHeight();
        FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) toolbar.getLayoutParams();
        params.setMargins(0, statusBarHeight, 0, 0);

        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onNavigationClick();
            }
        });
    }

    private void initUnlockAll() {
        unlockAllLayout = findView(R.id.story_diam_unlock_all_ll);
        unlockAllText = (TextView) findView(R.id.story_diam_unlock_all_tv);
        unlockAllLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The cost is the number of locked sources, the same figure updateUnlockButton
                // shows on the button. E.g. with 4 locked and 6 diamonds, the user spends 4. With
                // 4 locked and 3 diamonds, nothing is spent; the top-up screen opens and an
                // insufficient-funds toast appears.
                int userDiamond = FlameManager.getInstance().getDiamondCount();
                StoryProgress progress = StoryProgressManager.getInstance().getStoryProgress(model.config.getId());
                // Without recorded progress there is nothing to count, so the tap does nothing.
                if (progress == null){
                    return;
                }
                int needDiam = StoryProgressManager.getInstance().countLockedSources(progress, model.config);
                if (userDiamond >= needDiam){
                    GameEvents.reportItemCostDetailed(
                            null, 101,
                            700, userDiamond, "unlockAllPic");
                    // The diamonds are deducted before unlockAllSources reports back. The grid,
                    // button and badge update only inside its callback, and the Boolean passed to
                    // it is not inspected.
                    FlameManager.getInstance().spendDiamonds(needDiam);
                    StoryProgressManager.getInstance().unlockAllSources(model.config, new ResultCallback<Boolean>() {
                        @Override
                        public void onResult(Boolean data) {
                            adapter.notifyDataSetChanged();
                            unlockAllLayout.setVisibility(View.GONE);
                            presenter.refreshCount();
                        }
                    });
                }else {
                    PaintActions.navigateToDiamondTopUp();
                    AppUtils.showToastRes(BaseApplication.cur(), R.string.projet_str_insufficient);
                }
            }
        });
    }

    /**
     * Refresh order: the header image and texts first, then the grid contents with a fade-in, then
     * the unlock-all button state.
     */
    public void refresh() {
        bindStoryInfo();
        refreshSources();
        updateUnlockButton();
    }

    private void bindStoryInfo() {
        PaintActions.loadImageByPath(bgImage,model.config.getSurfacePlot());
        collapsingToolbar.setTitle(LocalizedImages.getInstance().translate(model.config.getStoryName()));
        introText.setText(LocalizedImages.getInstance().translate(model.config.getIntroduction()));
    }

    private void refreshSources() {
        // A story without a source list cannot be shown, so a load-failure toast appears and the
        // page navigates up from the toolbar. The fade-in below runs in both branches.
        if (this.model.config.getSources() != null) {
            this.items.clear();
            this.items.addAll(this.model.config.getSources());
            this.adapter.notifyDataSetChanged();
        }else {
            AppUtils.showToastRes(BaseApplication.cur(), R.string.ColorInLoadingFail);
            if (toolbar != null) {
                PaintActions.navigateUpFrom(toolbar);
            }
        }
        startFadeIn();
    }

    /**
     * Shows the button with the locked count as its text when at least one source is locked and
     * hides it at zero. It is left as it was when no progress is recorded.
     */
    private void updateUnlockButton(){
        StoryProgress progress = StoryProgressManager.getInstance().getStoryProgress(model.config.getId());
        if (progress == null){
            return;
        }
        int lockedCount = StoryProgressManager.getInstance().countLockedSources(progress, model.config);
        if (lockedCount > 0){
            unlockAllText.setText(lockedCount + "");
            unlockAllLayout.setVisibility(View.VISIBLE);
        }else {
            unlockAllLayout.setVisibility(View.GONE);
        }
    }

    public void startFadeIn() {
        // Skipped before initRecycler has run or after detaching, so the animator never targets a
        // missing or detached view.
        if (recyclerView == null || !isAttached()){
            return;
        }
        recyclerView.setAlpha(0.0f);
        ObjectAnimator animator = ObjectAnimator.ofFloat(recyclerView, "alpha", 0.0f, 1.0f);
        animator.setDuration(300);
        animator.setStartDelay(100);
        animator.start();
    }


    public void hideToolbar() {
        PaintActions.navigateUpFrom(toolbar);
    }

    public void onNavigationClick() {
        if (toolbar != null) {
            hideToolbar();
        }
    }

    /**
     * Handles the adapter's page-changed event; positions at or past the list size are ignored.
     */
    public void onItemUnlock(int selected) {
        if (selected < items.size()) {
            MaterialInfo source = items.get(selected);
            PaintActions.clickItem(recyclerView, source, "unlock_theme", "theme");
        }
    }
}

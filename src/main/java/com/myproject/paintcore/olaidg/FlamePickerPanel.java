/*
 * Lets the user pick a flame or a decal for the finished material and applies the choice. Tapping
 * an unlocked item applies it at once when DecorJsonCache already has its image file. Otherwise
 * the cell is marked as loading and the file is fetched; when it arrives the mark is cleared, and
 * the item is applied if a non-empty path came back. Applied flames are stored with FlameManager2
 * per material id and reported as events, while applied decals and dismissal are reported to the
 * PanelListener. The active tab is remembered in the static AppSettings.pendingCount, so a new
 * panel reopens on the decal tab when that was last chosen.
 */
package com.myproject.paintcore.olaidg;

import game.sdk.bridge.SdkHelper;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.graphics.Rect;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewParent;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.dorratro.app.base.BaseApplication;
import com.miribex.tada.material.MaterialInfo;
import com.myproject.paintcore.R;
import com.myproject.paintcore.bean.beautify.BeautifyItem;
import com.myproject.paintcore.eivmotsucw.SafeRecyclerView;
import com.myproject.paintcore.widget.SpacingItemDecoration;
import com.myproject.paintcore.adapter.FlameSelectAdapter;
import com.myproject.paintcore.adapter.DecalSelectAdapter;

import java.util.ArrayList;
import java.util.HashMap;

import game.sdk.bridge.ResultCallback;
import app.callback.PanelListener;

import achievement.DecalManager;
import achievement.FlameManager2;
import achievement.DecorJsonCache;

import app.bitmap.GameEvents;
import app.bitmap.PaintActions;
import app.bitmap.AppSettings;

/**
 * Bottom panel with two tabs, flames and decals, each shown in a 4-column grid that scrolls only
 * vertically. The constructor inflates the view and starts loading both lists. showInLayout slides
 * the panel in, dismiss slides it out, and choices are reported to the PanelListener.
 */
public class FlamePickerPanel implements View.OnClickListener {
    /**
     * 0 for the flame tab, 1 for the decal tab; onClick sets it before calling the matching show
     * method, which checks it.
     */
    private int selectedTab;
    private MaterialInfo sourceItem;
    private View rootView;
    private View resetView;
    private TextView flameTab;
    private TextView decalTab;
    private RecyclerView flameRecycler;
    private SafeRecyclerView decalRecycler;
    private View barLayout;
    /**
     * Both lists are filled asynchronously by loadItems and are the same objects the adapters
     * hold, so each change only needs a notify call.
     */
    private ArrayList<BeautifyItem> flameList;
    private ArrayList<BeautifyItem> decalList;
    private FlameSelectAdapter flameAdapter;
    private DecalSelectAdapter decalAdapter;
    /**
     * Starts as the flame FlameManager2 has stored for this material and is replaced by
     * applyFlame; tapping the flame it names again does nothing.
     */
    private BeautifyItem selectedFlame;
    /**
     * Told TRUE when the flame adapter's dialog listener fires, just before the panel dismisses
     * itself.
     */
    private ResultCallback<Boolean> resultCallback;
    private PanelListener panelListener;

    /**
     * Everything is built here, so BaseApplication.cur().getMainAct() must already be available.
     */
    public FlamePickerPanel(MaterialInfo materialInfo) {
        this.sourceItem = materialInfo;
        createView();
    }

    private void initDecalTab() {
        this.decalTab = (TextView) this.rootView.findViewById(R.id.f_flame_setting_decal);
        this.decalTab.setOnClickListener(this);
        this.decalRecycler = (SafeRecyclerView) this.rootView.findViewById(R.id.flame_select_decal_rv);
        GridLayoutManager layoutManager = new GridLayoutManager(BaseApplication.cur().getMainAct(), 4, 1, false) {
            @Override
            public boolean canScrollHorizontally() {
                return false;
            }

            @Override
            public boolean canScrollVertically() {
                return true;
            }
        };
        this.decalRecycler.setLayoutManager(layoutManager);
        this.decalList = new ArrayList<>();
        this.decalAdapter = new DecalSelectAdapter(this.decalList, this.sourceItem);
        this.decalRecycler.setAdapter(this.decalAdapter);
        int bottomSpacing = BaseApplication.cur().getResources().getDimensionPixelSize(R.dimen.dp_10_app_dbt);
        int sideSpacing = BaseApplication.cur().getResources().getDimensionPixelSize(R.dimen.dp_5_app_dbt);
        // Cells get the side spacing on left and right and the bottom spacing below, with nothing
        // above.
        this.decalRecycler.addItemDecoration(new SpacingItemDecoration(new Rect(sideSpacing, 0, sideSpacing, bottomSpacing)));
        this.decalAdapter.setSelectListener(new ResultCallback<BeautifyItem>() {
            @Override
            public void onResult(BeautifyItem item) {
                // Locked decals are ignored. A cached file is applied right away; otherwise a
                // fetch starts only if the item is not already loading, so repeated taps during a
                // download start no second fetch.
                if (DecalManager.getInstance().isDecalUnlocked(item)) {
                    // Shared by both paths: it always clears the loading mark, and an empty or
                    // null path from a failed fetch leaves the decal unapplied.
                    ResultCallback<String> onComplete = new ResultCallback<String>() {
                        @Override
                        public void onResult(String path) {
                            FlamePickerPanel.this.finishDecalLoading(item);
                            if (!TextUtils.isEmpty(path)) {
                                FlamePickerPanel.this.applyDecal(item);
                            }
                        }
                    };
                    if (DecorJsonCache.getInstance().fileExists(item.getBigPath())) {
                        onComplete.onResult(item.getBigPath());
                    } else if (!item.isLoading()) {
                        FlamePickerPanel.this.startDecalLoading(item);
                        DecorJsonCache.getInstance().fetchLocalFile(item.getBigPath(), onComplete);
                    }
                }
            }
        });
    }

    private void initBar() {
        this.barLayout = this.rootView.findViewById(R.id.bar_ll);
        // Hidden until the decal tab is shown; it holds the reset control, whose click asks the
        // listener to clear all.
        this.barLayout.setVisibility(View.GONE);
        this.resetView = this.rootView.findViewById(R.id.reset_tv);
        this.resetView.setOnClickListener(this);
    }

    /**
     * These static accessors let the anonymous callbacks in this class reach private fields.
     */
    public static BeautifyItem getSelectedFlame(FlamePickerPanel flameOption) {
        return flameOption.selectedFlame;
    }

    public static ArrayList getDecalList(FlamePickerPanel flameOption) {
        return flameOption.decalList;
    }

    public static DecalSelectAdapter getDecalAdapter(FlamePickerPanel flameOption) {
        return flameOption.decalAdapter;
    }

    public static View getRootView(FlamePickerPanel flameOption) {
        return flameOption.rootView;
    }

    private void showDecalTab() {
        // Does nothing unless selectedTab was set to 1 first, which onClick does.
        if (this.selectedTab == 1) {
            deselectTab(this.flameTab, this.flameRecycler);
            selectTab(this.decalTab, this.decalRecycler);
            this.barLayout.setVisibility(View.VISIBLE);
        }
    }

    private void initViews() {
        // Order matters: the decal tab click below runs showDecalTab, which needs flameTab,
        // flameRecycler and barLayout to be set already.
        initFlameTab();
        initDecalTab();
        initCloseButton();
        initBar();
        // pendingCount 1 means the decal tab was chosen last; the simulated click goes through
        // onClick, which sets selectedTab and pendingCount again.
        if (AppSettings.pendingCount == 1) {
            this.decalTab.performClick();
        }
    }

    private void initFlameTab() {
        this.flameTab = (TextView) this.rootView.findViewById(R.id.f_flame_setting_flame);
        this.flameTab.setOnClickListener(this);
        this.flameRecycler = (RecyclerView) this.rootView.findViewById(R.id.flame_select_flame_rv);
        GridLayoutManager layoutManager = new GridLayoutManager(BaseApplication.cur().getMainAct(), 4, 1, false) {
            @Override
            public boolean canScrollHorizontally() {
                return false;
            }

            @Override
            public boolean canScrollVertically() {
                return true;
            }
        };
        this.flameRecycler.setLayoutManager(layoutManager);
        this.flameList = new ArrayList<>();
        // Read before the adapter is built; the select listener below compares against it and
        // applyFlame replaces it.
        this.selectedFlame = FlameManager2.getInstance().getCompletedFlame(this.sourceItem.getId());
        this.flameAdapter = new FlameSelectAdapter(this.flameList, this.sourceItem);
        // When the adapter reports its dialog result, the owner is told TRUE and the panel closes.
        this.flameAdapter.setDialogListener(new ResultCallback<Boolean>() {
            @Override
            public void onResult(Boolean result) {
                if (FlamePickerPanel.getResultCallback(FlamePickerPanel.this) != null) {
                    FlamePickerPanel.getResultCallback(FlamePickerPanel.this).onResult(Boolean.TRUE);
                }
                FlamePickerPanel.this.dismiss();
            }
        });
        this.flameRecycler.setAdapter(this.flameAdapter);
        int bottomSpacing = BaseApplication.cur().getResources().getDimensionPixelSize(R.dimen.dp_10_app_dbt);
        int sideSpacing = BaseApplication.cur().getResources().getDimensionPixelSize(R.dimen.dp_5_app_dbt);
        this.flameRecycler.addItemDecoration(new SpacingItemDecoration(new Rect(sideSpacing, 0, sideSpacing, bottomSpacing)));
        this.flameAdapter.setSelectListener(new ResultCallback<BeautifyItem>() {
            @Override
            public void onResult(BeautifyItem item) {
                // Only unlocked flames whose UId differs from the current selection are handled;
                // tapping the selected flame again does nothing.
                if (FlameManager2.getInstance().isUnlocked(item.getUId()) && !item.getUId().equals(FlamePickerPanel.getSelectedFlame(FlamePickerPanel.this).getUId())) {
                    // Clears the loading mark in every case and applies the flame only for a
                    // non-empty path.
                    ResultCallback<String> onComplete = new ResultCallback<String>() {
                        @Override
                        public void onResult(String path) {
                            FlamePickerPanel.this.finishFlameLoading(item);
                            if (!TextUtils.isEmpty(path)) {
                                FlamePickerPanel.this.applyFlame(item);
                            }
                        }
                    };
                    // Wallpaper items use their own flame image
                    if (PaintActions.isWallpaperItem(FlamePickerPanel.getSourceItem(FlamePickerPanel.this))) {
                        // Same cache-or-fetch choice as the branches below, only with the
                        // wallpaper path: a cached file is applied at once, otherwise the cell
                        // shows loading while the file is fetched.
                        if (DecorJsonCache.getInstance().fileExists(item.getBigPathWallpaper())) {
                            onComplete.onResult(item.getBigPathWallpaper());
                        } else {
                            FlamePickerPanel.this.startFlameLoading(item);
                            DecorJsonCache.getInstance().fetchLocalFile(item.getBigPathWallpaper(), onComplete);
                        }
                    } else if (DecorJsonCache.getInstance().fileExists(item.getBigPath())) {
                        onComplete.onResult(item.getBigPath());
                    } else {
                        FlamePickerPanel.this.startFlameLoading(item);
                        DecorJsonCache.getInstance().fetchLocalFile(item.getBigPath(), onComplete);
                    }
                }
            }
        });
    }

    public static ResultCallback getResultCallback(FlamePickerPanel flameOption) {
        return flameOption.resultCallback;
    }

    private void initCloseButton() {
        this.rootView.findViewById(R.id.close_iv).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                FlamePickerPanel.this.dismiss();
            }
        });
    }

    public static ArrayList getFlameList(FlamePickerPanel flameOption) {
        return flameOption.flameList;
    }

    public static FlameSelectAdapter getFlameAdapter(FlamePickerPanel flameOption) {
        return flameOption.flameAdapter;
    }

    private void showFlameTab() {
        if (this.selectedTab == 0) {
            selectTab(this.flameTab, this.flameRecycler);
            deselectTab(this.decalTab, this.decalRecycler);
            this.barLayout.setVisibility(View.GONE);
        }
    }

    public static MaterialInfo getSourceItem(FlamePickerPanel flameOption) {
        return flameOption.sourceItem;
    }

    private void loadItems() {
        // Null results are ignored, null and hidden items are skipped, and the rest are appended
        // in the order received before one full adapter refresh.
        ResultCallback onAllFlamesFetched = new ResultCallback<ArrayList<BeautifyItem>>() {
            @Override
            public void onResult(ArrayList<BeautifyItem> flameItems) {
                if (flameItems != null) {
                    for (BeautifyItem item : flameItems) {
                        if (item != null && !item.isHid()) {
                            FlamePickerPanel.getFlameList(FlamePickerPanel.this).add(item);
                        }
                    }
                    FlamePickerPanel.getFlameAdapter(FlamePickerPanel.this).notifyDataSetChanged();
                }
            }
        };
        // Wallpaper materials get the adapter flame set; all others get the full flame list.
        if (PaintActions.isWallpaperItem(this.sourceItem)) {
            FlameManager2.getInstance().loadAdapterFlames(onAllFlamesFetched);
        } else {
            FlameManager2.getInstance().loadAllFlames(onAllFlamesFetched);
        }
        DecalManager.getInstance().fetchDecalList(new ResultCallback<ArrayList<BeautifyItem>>() {
            @Override
            public void onResult(ArrayList<BeautifyItem> materialInfos) {
                if (materialInfos != null) {
                    for (BeautifyItem item : materialInfos) {
                        if (item != null && !item.isHid()) {
                            FlamePickerPanel.getDecalList(FlamePickerPanel.this).add(item);
                        }
                        // Clears leftover loading marks on every non-null decal, hidden ones
                        // included, so no cell starts out showing a load in progress.
                        if (item != null && item.isLoading()) {
                            item.setLoading(false);
                        }
                    }
                    FlamePickerPanel.getDecalAdapter(FlamePickerPanel.this).notifyDataSetChanged();
                }
            }
        });
    }

    /**
     * If the item is not in the list, indexOf gives -1 and nothing changes, not even its loading
     * flag.
     */
    public void finishDecalLoading(BeautifyItem item) {
        int index = this.decalList.indexOf(item);
        if (index >= 0) {
            item.setLoading(false);
            this.decalAdapter.notifyItemChanged(index);
        }
    }

    public void deselectTab(TextView tab, RecyclerView recycler) {
        tab.setBackgroundResource(R.drawable.kj950986768);
        recycler.setVisibility(View.GONE);
    }

    public void setResultCallback(ResultCallback<Boolean> callback) {
        this.resultCallback = callback;
    }

    /**
     * Example: with flames A and B and A selected, applying B redraws B's cell, then A's cell,
     * looked up before selectedFlame moves to B, so both cells show the new selection state.
     */
    public void applyFlame(BeautifyItem item) {
        int index = this.flameList.indexOf(item);
        if (index >= 0) {
            this.flameAdapter.setSelectedId(item.getUId());
            item.setLoading(false);
            this.flameAdapter.notifyItemChanged(index);
            this.flameAdapter.notifyItemChanged(this.flameList.indexOf(this.selectedFlame));
            this.selectedFlame = item;
            // Stored under this material's id, so the next panel for the same material starts with
            // this flame selected.
            FlameManager2.getInstance().setCompletedFlame(this.sourceItem.getId(), this.selectedFlame.getUId());
            GameEvents.reportElementUse(null, "flame_" + item.getName());
            this.flameAdapter.setSelectedId(this.selectedFlame.getUId());
            if (this.panelListener != null) {
                // Flames go to onDecalPreviewed, while decals go to onDecalSelected in applyDecal.
                this.panelListener.onDecalPreviewed(item);
            }
        }
    }

    public void finishFlameLoading(BeautifyItem item) {
        int index = this.flameList.indexOf(item);
        if (index >= 0) {
            item.setLoading(false);
            this.flameAdapter.notifyItemChanged(index);
        }
    }

    public void dismiss() {
        // Slides the panel 300 px down and fades it out over 300 ms, reversing showInLayout; the
        // view is removed from a FrameLayout parent only when the animation ends.
        this.rootView.setTranslationY(0.0f);
        ObjectAnimator objectAnimator = ObjectAnimator.ofFloat(this.rootView, "translationY", new float[]{0.0f, 300.0f});
        ObjectAnimator objectAnimator2 = ObjectAnimator.ofFloat(this.rootView, "alpha", new float[]{1.0f, 0.0f});
        AnimatorSet animatorSet = new AnimatorSet();
        animatorSet.playTogether(new Animator[]{objectAnimator, objectAnimator2});
        animatorSet.setDuration(300);
        animatorSet.start();
        animatorSet.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                ViewParent parent = FlamePickerPanel.getRootView(FlamePickerPanel.this).getParent();
                if (parent instanceof FrameLayout) {
                    ((FrameLayout) parent).removeView(FlamePickerPanel.getRootView(FlamePickerPanel.this));
                }
            }
        });
        // These listener calls happen right away, before the exit animation finishes; onDismiss
        // comes before onSelectionCleared.
        if (this.panelListener != null) {
            this.panelListener.onDismiss();
        }
        if (this.panelListener != null) {
            this.panelListener.onSelectionCleared();
        }
    }

    /**
     * Turns the loading mark on and redraws that cell; finishDecalLoading turns it off when the
     * fetch reports back.
     */
    public void startDecalLoading(BeautifyItem item) {
        int index = this.decalList.indexOf(item);
        if (index >= 0) {
            item.setLoading(true);
            this.decalAdapter.notifyItemChanged(index);
        }
    }

    public void startFlameLoading(BeautifyItem item) {
        int index = this.flameList.indexOf(item);
        if (index >= 0) {
            item.setLoading(true);
            this.flameAdapter.notifyItemChanged(index);
        }
    }

    public void showInLayout(FrameLayout frameLayout) {
        // Width MATCH_PARENT (-1) and height WRAP_CONTENT (-2), pinned to the bottom of the frame.
        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(-1, -2);
        layoutParams.gravity = Gravity.BOTTOM;
        // Any views already in the frame are removed first, so the panel is its only child.
        frameLayout.removeAllViews();
        frameLayout.addView(this.rootView, layoutParams);
        // Enters from 300 px below while fading from 0 to 1 over 500 ms; the alpha starts at 0
        // because createView set it so.
        this.rootView.setTranslationY(300.0f);
        ObjectAnimator objectAnimator = ObjectAnimator.ofFloat(this.rootView, "translationY", new float[]{300.0f, 0.0f});
        ObjectAnimator objectAnimator2 = ObjectAnimator.ofFloat(this.rootView, "alpha", new float[]{0.0f, 1.0f});
        AnimatorSet animatorSet = new AnimatorSet();
        animatorSet.playTogether(new Animator[]{objectAnimator, objectAnimator2});
        animatorSet.setDuration(500);
        animatorSet.start();
    }

    @Override
    public void onClick(View v) {
        // The tab choice is also stored in AppSettings.pendingCount, which initViews reads when
        // the next panel is built.
        if (v.getId() == R.id.f_flame_setting_flame) {
            this.selectedTab = 0;
            AppSettings.pendingCount = 0;
            showFlameTab();
        } else if (v.getId() == R.id.f_flame_setting_decal) {
            this.selectedTab = 1;
            AppSettings.pendingCount = 1;
            showDecalTab();
        } else if (v.getId() == R.id.reset_tv && this.panelListener != null) {
            this.panelListener.onClearAll();
        }
    }

    public void createView() {
        // Inflated with no parent because showInLayout supplies the layout params; kept invisible
        // until showInLayout fades it in.
        this.rootView = LayoutInflater.from(BaseApplication.cur().getMainAct()).inflate(R.layout.kj0307479648, null, false);
        this.rootView.setAlpha(0.0f);
        initViews();
        // The views must exist before loadItems, since its callbacks notify the adapters built in
        // initViews.
        loadItems();
        HashMap<String, Object> params = new HashMap<>();
        params.put("ui_name", "window_beautify_image");
        SdkHelper.trackEvent("ui_open", params);
    }

    /**
     * Clears the loading mark, redraws the cell and hands the decal to the listener; an item not
     * in the list is ignored.
     */
    public void applyDecal(BeautifyItem item) {
        int index = this.decalList.indexOf(item);
        if (index >= 0) {
            item.setLoading(false);
            this.decalAdapter.notifyItemChanged(index);
            if (this.panelListener != null) {
                this.panelListener.onDecalSelected(item);
            }
        }
    }

    /**
     * Tab state shows only through the background drawable and which recycler is visible.
     */
    public void selectTab(TextView tab, RecyclerView recycler) {
        tab.setBackgroundResource(R.drawable.kj950063247);
        recycler.setVisibility(View.VISIBLE);
    }

    /**
     * May stay unset: every listener call in this class checks for null first.
     */
    public void setPanelListener(PanelListener listener) {
        this.panelListener = listener;
    }
}

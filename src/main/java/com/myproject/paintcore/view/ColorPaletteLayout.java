/*
 * Shows one color group as a horizontal two-row grid of swatches and, while the group is still
 * locked, an overlay that starts an unlock either through a video ad or by spending diamonds. One
 * of the bind methods must run before selectColor, because setupAdapter creates the adapter on
 * first use. Every successful unlock goes through markUnlocked, which stores the unlock and hides
 * the overlay, and then calls renderer.onGroupChanged when a renderer was given. Swatch taps go
 * through selectColor, which moves the adapter's highlight and hands the color to
 * ColorPickerManager.
 */
package com.myproject.paintcore.view;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.dialog.UnlockDialog2;
import app.dialog.VideoUnlockDialog;
import app.bitmap.AppConfig;
import app.bitmap.AppUtils;
import app.bitmap.GameEvents;
import app.colors.ColorPickerManager;
import app.colors.ColorRecordStore;
import app.paint.debug.DensityUtils;

import achievement.FlameManager;
import achievement.VideoAdManager;

import game.sdk.bridge.ResultCallback;

import com.dorratro.app.base.BaseApplication;
import com.myproject.paintcore.R;
import com.myproject.paintcore.model.ColorGroupBean;
import com.myproject.paintcore.app.adapter.ColorInfoAdapter;

import listener.OnItemClickListener;

import palette.Renderer;

public class ColorPaletteLayout extends ConstraintLayout {

    /**
     * 颜色列表视图
     */
    private RecyclerView recyclerView;

    /**
     * 颜色列表适配器
     */
    private ColorInfoAdapter adapter;

    /**
     * Overlay that covers the palette while the group is locked; it is also the click target that
     * starts the unlock.
     */
    private View adBackground;

    /**
     * 颜色列表布局管理器
     */
    private LinearLayoutManager layoutManager;

    private ColorGroupBean selectedColor;

    public ColorPaletteLayout(@NonNull Context context) {
        super(context);
        initViews(context);
    }

    public ColorPaletteLayout(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initViews(context);
    }

    public ColorPaletteLayout(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews(context);
    }

    private void initViews(Context context) {
        LayoutInflater.from(context).inflate(R.layout.kj01652825831, this, true);

        recyclerView = findViewById(R.id.plat_color_i_bar);
        // Two rows that scroll sideways; the field is typed as LinearLayoutManager, which
        // GridLayoutManager extends, and the grid is built with the main activity from
        // BaseApplication rather than the context passed to the constructor.
        layoutManager = new GridLayoutManager(BaseApplication.cur().getMainAct(), 2, GridLayoutManager.HORIZONTAL, false);
        recyclerView.setLayoutManager(layoutManager);

        adBackground = findViewById(R.id.plat_color_ad_bg);
    }

    /**
     * 设置颜色列表数据
     */
    public void bindColors(int itemWidth, ColorGroupBean data) {
        selectedColor = data;
        setupAdapter(itemWidth, data, null);
    }

    /**
     * Same as bindColors, but also sets up the lock overlay, and gives the renderer to the swatch
     * and unlock callbacks.
     */
    public void bindWithUnlock(int itemWidth, ColorGroupBean data, Renderer renderer) {
        selectedColor = data;
        setupAdapter(itemWidth, data, renderer);
        bindUnlockButton(data, renderer);
    }

    private void bindUnlockButton(ColorGroupBean data, Renderer renderer) {
        // Hidden first so that a group already unlocked, or with an unlock model other than 1 or
        // 2, never keeps an overlay left over from an earlier bind.
        adBackground.setVisibility(GONE);
        if (ColorRecordStore.getInstance().isColorUnlocked(data)) {
            return;
        }
        // Unlock model 1 unlocks through a video ad and model 2 by spending diamonds; the overlay
        // is shown either way, but a click listener is only attached while this view is enabled.
        if (data.getUnlockModel() == 1) {
            adBackground.setVisibility(VISIBLE);
            if (isEnabled()) {
                adBackground.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Debounced so that a quick double tap cannot open two unlock flows at
                        // once.
                        if (AppUtils.isActionDebounced()) return;
                        requestUnlock(data, renderer);
                    }
                });
            }
        } else if (data.getUnlockModel() == 2) {
            adBackground.setVisibility(VISIBLE);
            if (isEnabled()) {
                adBackground.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (AppUtils.isActionDebounced()) return;
                        unlockWithCoins(data, renderer);
                    }
                });
            }
        }
    }

    private void requestUnlock(ColorGroupBean data, Renderer renderer) {
        // Keeps only the digits of the group name for the event key; for example a name such as
        // "grp12" gives "unlock_palette_12".
        String id = data.colorBaseName.replaceAll("[^0-9]", "");
        // The config flag chooses between the purchase-style video dialog and a direct video ad;
        // each path unlocks only on a result of 1.
        if (AppConfig.isOpenUnlockMoreAd()) {
            VideoUnlockDialog.showPlatBuy(
                    (Activity) BaseApplication.cur().getMainAct(), "plat", "unlock_palette_" + id, data, integer -> {
                        if (integer != null && integer == 1) {
                            markUnlocked(data);
                            {
                                if (renderer != null)
                                    renderer.onGroupChanged(data);
                            }
                        }
                    });
        } else {
            VideoAdManager.getInstance().clickVideo(null,
                    (Activity) BaseApplication.cur().getMainAct(),
                    "unlock_palette_" + id, result -> onAdResult(data, renderer, result));
        }
    }

    /**
     * Result 1 means the ad finished and the group unlocks; result 2 shows the video failure
     * toast; any other value does nothing.
     */
    private void onAdResult(ColorGroupBean data, Renderer renderer, Integer result) {
        if (result == 1) {
            markUnlocked(data);
            {
                if (renderer != null)
                    renderer.onGroupChanged(data);
            }
        } else if (result == 2) {
            AppUtils.showToast(BaseApplication.cur(),
                    BaseApplication.cur().getString(R.string.videoAdFail));
        }
    }

    private void unlockWithCoins(ColorGroupBean data, Renderer renderer) {
        // The balance is read before the dialog opens, so the affordability check and the reported
        // balance both use the amount from before spending.
        int currentCoins = FlameManager.getInstance().getDiamondCount();
        if (currentCoins >= data.unlockNumber) {
            UnlockDialog2.showUnlockDialog(BaseApplication.cur().getMainAct(), data, new ResultCallback<Boolean>() {
                @Override
                public void onResult(Boolean isOK) {
                    if (isOK) {
                        // 上报：道具消耗明细
                        GameEvents.reportItemCostDetailed(null, 101, data.unlockNumber, currentCoins, "palette_" + data.colorBaseName);

                        // Diamonds are spent only after the user confirms in the dialog, and only
                        // then is the group stored as unlocked.
                        FlameManager.getInstance().spendDiamonds(data.unlockNumber);
                        markUnlocked(data);
                        // 显示成功提示
                        AppUtils.showToastRes(BaseApplication.cur(), R.string.projet_str_unlock_success);

                        if (renderer != null)
                            renderer.onGroupChanged(data);
                    }
                }
            });
        } else {
            // 显示数量不足提示
            AppUtils.showToastRes(BaseApplication.cur(), R.string.projet_str_insufficient);
        }
    }

    /**
     * 标记已解锁
     */
    private void markUnlocked(ColorGroupBean data) {
        // The unlock is stored by the group's uniqueId, which is what isColorUnlocked checks on
        // the next bind.
        ColorRecordStore.getInstance().unlockPlatform(data.uniqueId);
        adBackground.setVisibility(GONE);
    }

    /**
     * 颜色被选中事件
     */
    public void selectColor(int i, ColorGroupBean.ColorInfoItemBean data) {
        // 清除上一个被选中颜色的状态
        adapter.notifyItemChanged(adapter.selectedPosition);
        // The old position must be refreshed before selectedPosition is overwritten, or its
        // highlight would never be cleared.
        ColorPickerManager.getInstance().selectColor(data);
        ColorPickerManager.getInstance().setColorPickMode(false);
        // 设置当前被选中颜色的状态
        adapter.selectedPosition = i;
        adapter.notifyItemChanged(i);
    }

    public void setupAdapter(int itemWidth, ColorGroupBean data, Renderer renderer) {
        if (adapter == null) {
            // The swatch size is the row width minus 5dp padding on each side, shared among half
            // the colors because the grid has two rows; for example 300px at 2x density gives 300
            // − 20 = 280, and with 8 colors 280 / 8 * 2 = 70 in integer math, so the division
            // truncates before the doubling, and the color list must not be empty since its size
            // is the divisor.
            int availableWidth = itemWidth - DensityUtils.dpToPx(BaseApplication.cur(), 5) * 2;
            availableWidth = availableWidth / data.childenColors.size() * 2;
            adapter = new ColorInfoAdapter(availableWidth);
            recyclerView.setAdapter(adapter);
            if (isEnabled()) {
                // The listener keeps the renderer from the first call only; later binds reuse this
                // adapter and only replace its data.
                adapter.setListener(new OnItemClickListener<ColorGroupBean.ColorInfoItemBean>() {
                    @Override
                    public void onItemClick(int i, ColorGroupBean.ColorInfoItemBean data) {
                        ColorPaletteLayout.this.selectColor(i, data);
                        if (renderer != null)
                            renderer.onColorItemSelected(data);
                    }
                });
            }
        }
        adapter.setData(data);
    }
}

/*
 * Wraps a CoverStackView as a material list item and overlays markers on it: an ad icon, a diamond
 * price, a New badge and a watermark-removal button. bindData passes the material and its record
 * to the cover, then refreshes the ad icon and the diamond count. setupWatermark and
 * updateNewBadge are separate calls the owner makes itself. Tapping the watermark button starts a
 * video through VideoAdManager.clickVideo. On a result of 1, it records permanent watermark-free
 * status in WatermarkManager and hides both watermark parts.
 */
package com.myproject.paintcore.view;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;

import app.paint.debug.Logger2;
import app.bitmap.AnimUtils;
import app.bitmap.AppConfig;
import app.bitmap.AppUtils;
import app.bitmap.PaintActions;
import app.lanlezo.MaterialApi;
import achievement.FlameManager;
import achievement.UnlockStore;
import achievement.VideoAdManager;
import achievement.WatermarkManager;

import game.sdk.bridge.ResultCallback;

import com.dorratro.app.base.BaseApplication;
import com.miribex.tada.material.MaterialInfo;
import com.myproject.paintcore.R;
import com.myproject.paintcore.model.DrawRecord;

public class WatermarkItemView extends ConstraintLayout {
    private CoverStackView customItemView;
    private View adView;
    private View watermarkLayout;
    private View watermarkAd;
    private ImageView newBadge;
    private View diamondLayout;
    private TextView diamondNumText;

    public WatermarkItemView(@NonNull Context context) {
        super(context);
        initView(context);
    }

    /**
     * These static accessors let the anonymous ad callback reach the watermark views of this
     * instance.
     */
    public static View getWatermarkLayout(WatermarkItemView watermarkItemView) {
        return watermarkItemView.watermarkLayout;
    }

    public static View getWatermarkAd(WatermarkItemView watermarkItemView) {
        return watermarkItemView.watermarkAd;
    }

    public WatermarkItemView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public WatermarkItemView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    private void initView(Context context) {
        LayoutInflater inflater = LayoutInflater.from(context);
        inflater.inflate(R.layout.kj01346534021, this, true);

        customItemView = findViewById(R.id.custom_item_view);
        adView = findViewById(R.id.ad_iv);
        adView.setVisibility(View.GONE);

        watermarkLayout = findViewById(R.id.watermark_ll);
        watermarkAd = findViewById(R.id.watermark_ad);
        watermarkLayout.setVisibility(GONE);
        watermarkAd.setVisibility(GONE);

        newBadge = findViewById(R.id.new_iv);
        newBadge.setVisibility(GONE);
        diamondLayout = findViewById(R.id.diam_num_ll);
        diamondLayout.setVisibility(GONE);
        diamondNumText = findViewById(R.id.diam_num_tv);

    }

    public void setupWatermark(MaterialInfo material) {
        if (WatermarkManager.getInstance().isWatermarkFree()) {
            watermarkLayout.setVisibility(GONE);
            watermarkAd.setVisibility(GONE);
        } else {
            watermarkLayout.setVisibility(VISIBLE);
            watermarkAd.setVisibility(VISIBLE);
            // A new wobble animator starts every time setupWatermark runs while the watermark is
            // not free.
            AnimUtils.createWobbleAnimator(watermarkLayout, 0.95f, 1.05f, 5.0f, 1, 3000L).start();
            watermarkLayout.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Rapid repeated taps are dropped here, so only one video request starts.
                    if (AppUtils.isActionDebounced()) {
                        return;
                    }

                    // The video is hosted by the main activity from BaseApplication, not by this
                    // view's own context.
                    VideoAdManager.getInstance().clickVideo(material, (Activity) (BaseApplication.cur().getMainAct()), "remove_forever", new ResultCallback<Integer>() {
                        @Override
                        public void onResult(Integer integer) {
                            // A result of 2 shows the failure toast, a result of 1 grants
                            // permanent watermark-free status and hides both parts, and any other
                            // value does nothing.
                            if (integer == 2) {
                                Logger2.showToast(BaseApplication.cur(), BaseApplication.cur().getString(R.string.videoAdFail));
                            }
                            if (integer == 1) {
                                WatermarkManager.getInstance().setWatermarkFreeForever();
                                WatermarkItemView.getWatermarkLayout(WatermarkItemView.this).setVisibility(GONE);
                                WatermarkItemView.getWatermarkAd(WatermarkItemView.this).setVisibility(GONE);
                            }

                        }
                    });
                }
            });
        }
    }

    public void updateLockState(MaterialInfo material) {
        // The ad icon can show only when the progress is 0 or below, and then only if isAdBlocked
        // returns false for this id and unlock type; any progress hides it.
        if (PaintActions.getProgress("" + material.getId()) <= 0) {
            if (VideoAdManager.getInstance().isAdBlocked(String.valueOf(material.id), material.getUnlockType())) {
                adView.setVisibility(View.GONE);
            } else {
                adView.setVisibility(View.VISIBLE);
            }
        } else {
            adView.setVisibility(View.GONE);
        }
    }


    public void updateDiamondNum(MaterialInfo material) {
        // The diamond count is hidden first, so it shows only when every check below passes.
        // Example: unlockType 3, unlockNumber 20, the AppConfig check passes and no diamond unlock
        // is recorded, so the text "20" shows.
        diamondLayout.setVisibility(GONE);
        if (material.unlockType == 3 && material.getUnlockNumber() > 0 && AppConfig.isNotHuaweiForeign()) {
            if (!FlameManager.getInstance().isDiamondUnlocked(String.valueOf(material.getId()))) {
                diamondLayout.setVisibility(VISIBLE);
                diamondNumText.setText(material.unlockNumber + "");
            }
        }
    }

    public void bindData(MaterialInfo material, @Nullable DrawRecord record, Integer width, Integer height) {
        customItemView.bindData(material, record, width, height);
        // The material id is stored as the cover view's tag.
        customItemView.setTag(material.getId());
        updateLockState(material);
        updateDiamondNum(material);
    }

    // 设置New标记
    public void updateNewBadge(MaterialInfo material) {
        // 判断是不是新的解锁， 是的话，显示New图标
        int day = MaterialApi.getInstance().computeDayNo(BaseApplication.cur());
        // The UnlockStore level replaces pushDay when it is 1 or more; a null or 0 level keeps
        // pushDay.
        Integer lockDay = UnlockStore.getInstance().getUnlockLevel("" + material.id);
        int newDay = material.pushDay;
        if (lockDay != null && lockDay >= 1) {
            newDay = lockDay;
        }
        // The badge shows only when the chosen day is above 1 and equals the current day number
        // from computeDayNo. For example, pushDay 5 with no unlock level and a day number of 5
        // shows it. A chosen day of 1 never shows a badge.
        if (newDay > 1 && newDay == day) {
            newBadge.setVisibility(VISIBLE);
        } else {
            newBadge.setVisibility(GONE);
        }
    }
}

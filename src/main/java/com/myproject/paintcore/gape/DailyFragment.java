/*
 * Shows the daily picture page, which starts fully transparent. About 300 ms after lazyInit it
 * asks DailyManager for the selected material. On a result it stores that material's id as the
 * unlock for the current launch day, fills in the cover, date and "today" badge, and fades the
 * page in. Taps on the cover and on the project button both reach unlockToday, which hands the
 * material to PaintActions.clickItem. bindViews runs from onViewCreated and must come before
 * bindToday, which uses the views it looks up.
 */
package com.myproject.paintcore.gape;

import android.animation.ObjectAnimator;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.dorratro.app.base.BaseApplication;
import com.miribex.tada.material.MaterialInfo;
import com.myproject.paintcore.R;
import com.myproject.paintcore.bean.daily.DailyInfo;
import com.myproject.paintcore.widget.MaterialCoverView;

import game.sdk.bridge.ResultCallback;

import achievement.AchievementManager;
import achievement.DailyManager;

import app.bitmap.PaintActions;

import app.paint.debug.DensityUtils;

public class DailyFragment extends BaseFragment {

    private MaterialCoverView coverView;
    private TextView dayText;
    private TextView todayText;
    private View todayIcon;
    private View projectButton;
    private View parentLayout;


    /**
     * Alpha goes from 0 to 1 over 300 ms, undoing the setAlpha(0f) in bindViews, so the page
     * appears only after it has been bound.
     */
    private void fadeIn(View view) {
        ObjectAnimator animator = ObjectAnimator.ofFloat(view, "alpha", 0f, 1f);
        animator.setDuration(300);
        animator.start();
    }

    /**
     * Takes no arguments; all content comes from DailyManager in lazyInit.
     */
    public static DailyFragment newInstance() {
        return new DailyFragment();
    }

    @Override
    public void lazyInit() {
        super.lazyInit();
        // The request is posted on the fragment's handler 300 ms later, not made during lazyInit
        // itself.
        getHandler().postDelayed(new Runnable() {
            @Override
            public void run() {
                DailyManager.getInstance().loadSelectedItem(new ResultCallback<MaterialInfo>() {
                    @Override
                    public void onResult(MaterialInfo mainAccount) {
                        // No daily picture (no catalogue and no cache), or the view went away
                        // meanwhile: the page stays hidden.
                        if (mainAccount == null || isDestroyed) {
                            return;
                        }
                        // The unlock record is keyed by the launch day, so each launch day stores
                        // the id of the picture shown on it.
                        int lancheDay = AchievementManager.getInstance().getLancheDay();
                        DailyManager.getInstance().saveUnlockId(lancheDay, mainAccount.getId());
                        bindToday(mainAccount);
                        fadeIn(parentLayout);
                    }
                });
            }
        }, 300);
    }

    /**
     * The cover view, the action "unlock" and the UI name "today" go to PaintActions.clickItem
     * together with the material.
     */
    public void unlockToday(MaterialInfo material) {
        String uiName = "today";
        PaintActions.clickItem(coverView, material, "unlock", uiName);
    }

    public void bindViews(@NonNull View view) {
        parentLayout = view.findViewById(R.id.parent_cl);
        // The page stays invisible until fadeIn runs after a successful load, so a null result
        // leaves it hidden.
        parentLayout.setAlpha(0f);
        dayText = view.findViewById(R.id.daily_f_day_tv);
        coverView = view.findViewById(R.id.daily_f_today_cover);
        projectButton = view.findViewById(R.id.daily_f_projet_str_btn);
        todayIcon = view.findViewById(R.id.daily_f_today_iv);
        todayText = view.findViewById(R.id.daily_f_today_tv);
    }


    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View inflate = inflater.inflate(R.layout.fragment_daily, container, false);
        return inflate;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        bindViews(view);

    }


    public void bindToday(final MaterialInfo material) {
        DailyInfo dailyInfo = new DailyInfo();
        // Only day and monthStr are read below: dayText becomes getDailyTitle() followed by a
        // space and getDailyYear().
        dailyInfo.setDay(DailyManager.getInstance().getDailyYear());
        dailyInfo.setMonth(DailyManager.getInstance().getDailyKey());
        dailyInfo.setYear(DailyManager.getInstance().getDailyMonth());
        dailyInfo.setMonthStr(DailyManager.getInstance().getDailyTitle());
        dailyInfo.setMaterial(material);

        MaterialInfo mainAccount = dailyInfo.getMaterial();
        //设置图片
        Integer cv = 485;
        projectButton.setOnClickListener(v -> onCoverClick(material, v));
        // Wallpapers also get a taller cover view of 160 by 260 dp, converted to pixels with the
        // application context.
        if (mainAccount.isWallpaper) {
            Integer bg = (int) (36f * 21.68f);
            ViewGroup.LayoutParams layoutParams = coverView.getLayoutParams();
            layoutParams.width = DensityUtils.dpToPx(BaseApplication.cur(), 160f);
            layoutParams.height = DensityUtils.dpToPx(BaseApplication.cur(), 260f);
            coverView.setLayoutParams(layoutParams);
            coverView.bindMaterial(dailyInfo.getMaterial(), cv, bg);
        } else {
            coverView.bindMaterial(dailyInfo.getMaterial(), cv, cv);
        }
        coverView.setOnClickListener(v -> onProjectClick(material, v));
        dayText.setText(dailyInfo.getMonthStr() + " " + dailyInfo.getDay());


        // The badge is made visible first, so binding an unfinished picture shows it even if an
        // earlier bind hid it.
        todayText.setVisibility(View.VISIBLE);
        todayIcon.setVisibility(View.VISIBLE);
        // Progress is looked up by the material id as a string, and a value of 1 or more counts as
        // finished.
        double progress = PaintActions.getProgress(dailyInfo.getMaterial().getId() + "");
        // Binds the cover again with the same sizes that were chosen above.
        coverView.bindMaterial(dailyInfo.getMaterial(), cv, mainAccount.isWallpaper ? (int) (36f * 21.68f) : cv);
        // A finished picture hides the "today" badge
        if (progress >= 1) {
            todayText.setVisibility(View.GONE);
            todayIcon.setVisibility(View.GONE);
        }

    }

    /**
     * Both click handlers ignore the tapped view and unlock the same material.
     */
    private void onProjectClick(MaterialInfo material, View v) {
        unlockToday(material);
    }

    private void onCoverClick(MaterialInfo material, View v) {
        unlockToday(material);
    }
}

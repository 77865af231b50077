/*
 * Hosts a two-page bonus screen, a daily-task page and a sign-in page, in a ViewPager tied to a
 * badge tab bar. onCreate builds the two tab titles, reads the starting page from the
 * "selectIndex" argument and records SignCalendar.canSign() in signedInToday. onViewCreated finds
 * the views and sizes the notch spacer, and lazyInit then attaches the adapter, applies any
 * pending page jump and sets the sign tip. lazyInit needs pager and tabLayout from onViewCreated
 * and tabs from onCreate, so it must run after both. selectedIndex is written by the arguments, by
 * the jump entry in AppSettings.extras and by the page listener.
 */
package com.myproject.paintcore.gape;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import app.bitmap.AppSettings;
import app.bitmap.GameEvents;
import app.paint.debug.Logger2;

import com.dorratro.app.base.BaseApplication;
import com.widget.tabs.BadgeTabLayout;
import com.myproject.paintcore.R;
import com.myproject.paintcore.etpadar.TaskSignPagerAdapter;
import com.myproject.paintcore.message.Neveegnahcegapsunobt;

import achievement.SignCalendar;
import achievement.SkinManager;

import java.util.ArrayList;

import tab.TabItem;

import ui.StatusBarHelper;

public class BonusFragment extends BaseFragment {
    private ArrayList<TabItem> tabs;
    private BadgeTabLayout tabLayout;
    private ViewPager pager;
    private int selectedIndex = 0;
    /**
     * True while the sign tip should be visible; it is set from canSign() in onCreate and cleared
     * by hideSignTip.
     */
    private boolean signedInToday;
    private View signTipView;

    public static Fragment newInstance() {
        return new BonusFragment();
    }

    @Override
    public void lazyInit() {
        super.lazyInit();

        // With BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT, only the page on screen is moved to RESUMED,
        // and the other child fragments stop at STARTED.
        TaskSignPagerAdapter sceneAdapter = new TaskSignPagerAdapter(getChildFragmentManager(),
                FragmentPagerAdapter.BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT);
        pager.setAdapter(sceneAdapter);
        //关联viewpager和Tablayout
        tabLayout.setViewPager(pager, tabs);
        //跳第几个子页面
        if (AppSettings.extras.containsKey("Neveegnahcegapsunobt")) {
            Neveegnahcegapsunobt data = (Neveegnahcegapsunobt) AppSettings.extras.remove("Neveegnahcegapsunobt");
            if (data != null) {
                selectedIndex = data.index;
            }
        }
        //点击签到tab关闭tip
        pager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                super.onPageSelected(position);
                // Index 1 is the sign-in tab, the second TabItem added in onCreate.
                if (position == 1) {
                    hideSignTip();
                }
            }
        });

        // The tip listener is already registered here, so a jump to index 1 can clear the tip
        // through onPageSelected.
        pager.setCurrentItem(selectedIndex);

        // Runs after the jump, so the tip reflects signedInToday as it stands once the starting
        // page is chosen.
        updateSignTipVisibility();
    }

    @Override
    public void onLazyInit() {
        super.onLazyInit();
        GameEvents.reportUiOpen(null, "bonus", "");
    }

    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        String dailyTaskText = getString(R.string.projet_str_daily_task);
        String title3 = getString(R.string.projet_str_signin);
        tabs = new ArrayList<>();
        tabs.add(new TabItem(dailyTaskText));
        tabs.add(new TabItem(title3));
        selectedIndex = 0;
        if (getArguments() != null) {
            //跳第几个子页面

            selectedIndex = getArguments().getInt("selectIndex");
        }

        // Read once per fragment creation, so later changes in SignCalendar are not seen until
        // onCreate runs again.
        signedInToday = SignCalendar.getInstance().canSign();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Logger2.log("onCreateView:" + getClass().getSimpleName());
        return inflater.inflate(R.layout.kj1383840573, container, false);
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        SkinManager.getInstance().applyMyBackground(view);
        LinearLayout notchLl = view.findViewById(R.id.notch_ll);

        //根据刘海屏高度调整布局显示区域
        int statusBarHeight = StatusBarHelper.getInstance(BaseApplication.cur().getMainAct()).getStatusBarHeight();

        // A height of 0 or less leaves the spacer at its layout height.
        if (statusBarHeight > 0) {
            ViewGroup.LayoutParams layoutParams = notchLl.getLayoutParams();
            layoutParams.height = statusBarHeight;
            notchLl.setLayoutParams(layoutParams);
        }

        tabLayout = view.findViewById(R.id.bonus_tab_layout);
        pager = view.findViewById(R.id.bonus_pager);

        // Keeps selectedIndex equal to the page the user is on, so it tracks swipes and tab taps
        // as well as the initial jump.
        pager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                super.onPageSelected(position);
                selectedIndex = position;
            }
        });

        signTipView = view.findViewById(R.id.bonus_sign_tip);
    }

    /**
     * The tip is shown only if canSign() was true when this fragment was created
     * and the sign-in tab has not been opened since.
     */
    private void updateSignTipVisibility() {
        if (signTipView != null) {
            if (signedInToday) {
                signTipView.setVisibility(View.VISIBLE);
            } else {
                signTipView.setVisibility(View.GONE);
            }
        }
    }

    private void hideSignTip() {
        //去掉红点
        SignCalendar.getInstance().resetCanSign();
        signedInToday = false;
        if (signTipView != null) {
            signTipView.setVisibility(View.GONE);
        }
    }
}

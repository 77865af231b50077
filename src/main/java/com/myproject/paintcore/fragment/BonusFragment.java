/*
 * Hosts a tabbed pager of bonus pages and brings back the last selected page. onCreate builds the
 * single tab title list and reads the starting index from the arguments. onViewCreated binds the
 * tab layout and pager and starts recording the selected page in selectIndex. lazyInit then
 * attaches the adapter, links the tabs to the pager and jumps to selectIndex, so it must run after
 * onViewCreated because it uses pager and tabLayout.
 */
package com.myproject.paintcore.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import achievement.SkinManager;

import app.bitmap.GameEvents;

import app.paint.debug.Logger2;

import com.widget.tabs.BadgeTabLayout;
import com.myproject.paintcore.R;
import com.myproject.paintcore.widget.AppViewPager;
import com.myproject.paintcore.adapter.BonusPagerAdapter;

import java.util.ArrayList;

import tab.TabItem;

public class BonusFragment extends BaseFragment {
    private PagerTabLayout tabLayout;
    private AppViewPager pager;
    /**
     * Index of the page to show: written by onCreate from the arguments and by the page listener
     * in onViewCreated, and read by lazyInit.
     */
    private int selectIndex = 0;
    private ArrayList<TabItem> tabItems;



    private void onPagerReady() {

    }

    private void onSecondPage() {
    }

    @Override
    public void lazyInit() {
        super.lazyInit();
        // The child fragment manager nests the pages under this fragment, and the
        // resume-only-current behavior keeps only the visible page resumed while the others stop
        // at started.
        BonusPagerAdapter adapter = new BonusPagerAdapter(getChildFragmentManager(), FragmentPagerAdapter.BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT);
        pager.setAdapter(adapter);
        tabLayout.setupWithPager(pager, tabItems);
        pager.setCurrentItem(selectIndex);
        pager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                super.onPageSelected(position);
                // Index 1 is the second page and other indices do nothing here; this listener runs
                // alongside the one added in onViewCreated.
                if (position == 1) {
                    onSecondPage();
                }
            }
        });
        onPagerReady();
    }

    @Override
    public void onLazyInit() {
        super.onLazyInit();
        GameEvents.reportUiOpen(null, "bonus", "");
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        String[] titles = {getString(R.string.projet_str_10051)};
        tabItems = new ArrayList<>();
        tabItems.add(new TabItem(titles[0]));
        // Reset on each create so a missing arguments bundle starts on the first page; getInt also
        // gives 0 when the key is absent.
        selectIndex = 0;
        if (getArguments() != null) {
            selectIndex = getArguments().getInt("selectIndex");
        }
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        Logger2.d("onCreateView:" + this.getClass().getSimpleName());
        View view = inflater.inflate(R.layout.kj01958557817, container, false);
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        SkinManager.getInstance().applyMyBackground(view);
        tabLayout = view.findViewById(R.id.bonus_tab_layout);
        pager = view.findViewById(R.id.bonus_pager);
        // Remember the current page so lazyInit can restore it
        pager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                super.onPageSelected(position);
                selectIndex = position;
            }
        });
    }
}

/*
 * Hosts the main ViewPager and switches its page on request. A tab change can arrive as a
 * MainTabEvent on the event bus, handled on the main thread while the fragment is registered
 * between onCreate and onDestroy. It can also arrive as an event left in AppSettings.extras, which
 * lazyInit takes out once. On resume and on stop the fragment posts a VisibilityEvent, so
 * listeners learn whether this screen is shown.
 */
package com.myproject.paintcore.gape;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewpager.widget.ViewPager;

import com.myproject.paintcore.R;
import com.myproject.paintcore.etpadar.MainPagerAdapter;
import com.myproject.paintcore.event.MainTabEvent;

import bus.AppEventBus;

import events.VisibilityEvent;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import app.bitmap.AppSettings;

/**
 * 主界面父fragment
 */
public class MainFragment extends AchieveLazyFragment {
    private ViewPager pager;
    private MainPagerAdapter pagerAdapter;

    @Override
    public void lazyInit() {
        super.lazyInit();
        if (AppSettings.extras.containsKey("Neveegnahcbatniamt")) {
            // remove both reads and deletes the entry, so a stored tab switch is applied at most
            // once.
            MainTabEvent event = (MainTabEvent) AppSettings.extras.remove("Neveegnahcbatniamt");
            // pager is null until onViewCreated runs, so a stored event taken out before then is
            // dropped.
            if (event != null && pager != null) {
                pager.setCurrentItem(event.index, false);
            }
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        AppEventBus.getDefault().register(this);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.kj01558180067, container, false);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        AppEventBus.getDefault().unregister(this);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onGetMessage(MainTabEvent event) {
        // Registration starts in onCreate, before the view exists, so events can arrive while
        // pager is still null.
        if (event != null && pager != null) {
            pager.setCurrentItem(event.index, false);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        AppEventBus.getDefault().post(new VisibilityEvent(true));
    }

    @Override
    public void onStop() {
        AppEventBus.getDefault().post(new VisibilityEvent(false));
        super.onStop();
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        pager = view.findViewById(R.id.main_f_pager);
        pagerAdapter = new MainPagerAdapter(getChildFragmentManager(), 1);
        pager.setAdapter(pagerAdapter);
        // Keeps one page on each side of the current one alive.
        pager.setOffscreenPageLimit(1);
        pager.clearOnPageChangeListeners();
    }

}

/*
 * Hosts a library page whose content is driven by a LibraryFragment controller built on a
 * RecentStore. The store is created in onCreate. The controller and the event-bus subscription are
 * set up in onViewCreated and torn down in onDestroyView, and lazyInit asks the controller to load
 * books. Payment and category events reach the controller only while the fragment is resumed, and
 * deletion events only while it is not destroyed.
 */
package com.myproject.paintcore.gape;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import app.elmefen.LibraryFragment;
import app.elmefen.RecentStore;
import app.bitmap.GameEvents;
import app.paint.debug.Logger2;

import com.miribex.tada.material.MaterialInfo;
import com.myproject.paintcore.R;
import com.myproject.paintcore.aebn.BusEvent;
import com.myproject.paintcore.events.PayRestoreResultEvent;
import com.myproject.paintcore.event.PayResultEvent;

import bus.AppEventBus;

import message.CategoryChangeEvent;
import events.RefreshEvent;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class LibraryPageFragmentFacebook extends BaseFragment {
    /**
     * Created once per fragment in onCreate and handed to each new controller built in
     * onViewCreated, so it outlives view recreation.
     */
    private RecentStore helper;
    private LibraryFragment pageController;

    /**
     * Needs onViewCreated to have run first, since pageController is read here without a null
     * check.
     */
    public void refreshContent() {
        pageController.loadBooks(getHandler());
    }

    @Override
    public void lazyInit() {
        super.lazyInit();
        refreshContent();
    }

    @Override
    public void onLazyInit() {
        super.onLazyInit();
        GameEvents.reportUiOpen(null, "home_facebook", "");
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        helper = new RecentStore();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Logger2.d("onCreateView:" + getClass().getSimpleName());
        View view = inflater.inflate(R.layout.kj1448997127, container, false);
        return view;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // pageController is null if onViewCreated never ran.
        if (pageController != null) {
            pageController.onResumeHook();
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Unregistering together with the view ties bus callbacks to the controller's lifetime;
        // the handlers still null-check pageController.
        AppEventBus.getInstance().unregister(this);
        if (pageController != null) {
            pageController.detach();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        if (pageController != null) {
            pageController.unlock();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        if (pageController != null) {
            pageController.lock();
        }
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        AppEventBus.getInstance().register(this);
        pageController = new LibraryFragment(helper);
        pageController.attach(view);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onGetMessage(PayResultEvent message) {
        if (message == null) {
            return;
        }
        // Ignored unless the fragment is resumed, so a payment result received in the background
        // leaves this page unchanged.
        if (!isResumed()) {
            return;
        }
        String status = message.payStatus;
        if ("1".equals(status)) {
            if (pageController != null) {
                pageController.pauseCategoryAdapter();
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onGetMessage(PayRestoreResultEvent message) {
        if (message == null) {
            return;
        }
        if (!isResumed()) {
            return;
        }
        // This event carries its status in subStatus; only 1 pauses the category adapter.
        String status = message.subStatus;
        if ("1".equals(status)) {
            if (pageController != null) {
                pageController.pauseCategoryAdapter();
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void updateData(CategoryChangeEvent event) {
        if (event == null) {
            return;
        }
        if (!isResumed()) {
            return;
        }
        String pos = event.position;
        if (pageController != null) {
            // The position arrives as a string; a non-numeric value makes parseInt throw
            // NumberFormatException.
            pageController.setCategoryPosition(Integer.parseInt(pos));
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void updateData(RefreshEvent event) {
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void updateData(BusEvent busEvent) {
        if (busEvent == null) {
            return;
        }
        if (isDestroyed) {
            return;
        }
        // Only a completed-work deletion is handled. Its params must be a MaterialInfo, whose id
        // is passed on as the category position.
        if ("event_delete_complete_work".equals(busEvent.getEventId())) {
            MaterialInfo materialInfo = (MaterialInfo) busEvent.getParams();
            if (materialInfo == null) {
                return;
            }
            if (pageController != null) {
                pageController.setCategoryPosition(materialInfo.getId());
            }
        }
    }
}

/*
 * Gives subclasses a lazy-load hook tied to the fragment lifecycle, plus a shared Handler. The
 * loaded flag is cleared in onDestroyView, so lazyInit runs again for each new view. firstLoad is
 * reset only in onCreate, which limits onLazyInit to one call per fragment creation. isDestroyed
 * is false between onViewCreated and onDestroyView, and subclass callbacks check it before
 * touching views. onDestroyView also drops every message pending on the handler.
 */
package com.myproject.paintcore.gape;

import android.os.Bundle;
import android.os.Handler;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import app.paint.debug.Logger2;

import app.bitmap.DownloadHelper;

/**
 * Base for lazy loading: lazyInit runs on the first resume or show while visible, and onLazyInit only once
 * per onCreate.
 */
public class BaseFragment extends Fragment {


    /**
     * Whether lazyInit has already run for the current view. It is set right after the call in
     * onResume or onHiddenChanged and cleared in onDestroyView.
     */
    private boolean loaded = false;
    public Handler handler;
    public boolean isDestroyed = false;
    public boolean firstLoad = true;
    public boolean resumed = false;
    public int lazyInitCount = 0;


    /**
     * 页面处于 resumed 状态时执行任务，否则每 500ms 重试，视图销毁后放弃
     */
    public void postWhenResumed(Runnable task, long delayMillis) {
        getHandler().postDelayed(new Runnable() {
            @Override
            public void run() {
                // Checked on every retry, so a loop started before the view was destroyed ends
                // without posting again.
                if (!isDestroyed) {
                    if (isResumed()) {
                        if (task != null) {
                            task.run();
                        }
                    } else {
                        // Re-posts this same Runnable, not the task, so the resumed check repeats
                        // until it passes or the view is destroyed.
                        getHandler().postDelayed(this, 500);
                    }
                }
            }
        }, delayMillis);
    }

    public void lazyInit() {
        // Counts every call, including those after the first, and is reset to 0 in onCreate.
        lazyInitCount++;
        if (firstLoad) {
            firstLoad = false;
            onLazyInit();
        }
    }

    public void onLazyInit() {
    }

    /**
     * Created lazily with the no-argument constructor, so it binds to the Looper of the thread
     * making the first call. The same instance is kept and reused after onDestroyView.
     */
    public Handler getHandler() {
        if (handler == null) {
            handler = new Handler();
        }
        return handler;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        firstLoad = true;
        Logger2.d("onCreate:" + getClass().getSimpleName());
        lazyInitCount = 0;
    }


    @Override
    public void onDestroy() {
        super.onDestroy();

        Logger2.d("onDestroy:" + getClass().getSimpleName());
    }

    @Override
    public void onDestroyView() {
        // Set before super.onDestroyView, so anything that runs during teardown already sees
        // isDestroyed as true.
        isDestroyed = true;
        super.onDestroyView();
        loaded = false;
        Logger2.d("onDestroyView:" + getClass().getSimpleName());
        if (handler != null) {
            // A null token removes every pending callback and message, including postWhenResumed
            // retries and the delayed loads that subclasses post.
            handler.removeCallbacksAndMessages(null);
        }
        DownloadHelper.clearCache();
    }

    @Override
    public void onPause() {
        super.onPause();
        resumed = false;
        Logger2.d("onPause:" + getClass().getSimpleName());
    }

    @Override
    public void onResume() {
        super.onResume();
        resumed = true;
        Logger2.d("onResume:" + getClass().getSimpleName());
        // A fragment resumed while hidden skips lazy init here; onHiddenChanged runs it once the
        // fragment is shown while still resumed.
        if (!loaded && !isHidden()) {
            lazyInit();
            Logger2.d("lazyInit:" + getClass().getSimpleName());
            loaded = true;
        } else {
            Logger2.d("isLoaded:" + loaded + "isHidden():" + isHidden() + getClass().getSimpleName());
        }
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // Example: a hidden tab that was already resumed has loaded == false. Showing it (hidden
        // == false) runs lazyInit here. Later shows do nothing until the view is recreated and
        // loaded is cleared again.
        if (!hidden && !loaded && isResumed()) {
            lazyInit();
            Logger2.d("lazyInit:" + getClass().getSimpleName());
            loaded = true;
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        Logger2.d("onStart:" + getClass().getSimpleName());
    }

    @Override
    public void onStop() {
        super.onStop();
        Logger2.d("onStop:" + getClass().getSimpleName());
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        Logger2.d("onViewCreated:" + getClass().getSimpleName());
        // Reset for each new view, so callbacks posted after recreation are allowed to run again.
        isDestroyed = false;
        super.onViewCreated(view, savedInstanceState);
    }
}

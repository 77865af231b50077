/*
 * Base for screens that own view-bound AttachableView helpers and a lazily made Handler.
 * Subclasses register helpers with attachCallback. onResume calls lock on them and onPause calls
 * unlock, but only once the first non-hidden resume has set resumed. onDestroyView detaches and
 * drops every helper, removes pending handler work and clears the download cache. ensureFirstShow
 * runs onFirstShow at most once between onCreate and onDestroy.
 */
package com.myproject.paintcore.module.ui.base;

import android.os.Bundle;
import android.os.Handler;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import app.paint.debug.Logger2;

import java.util.ArrayList;

import app.elmefen.AttachableView;

import app.bitmap.DownloadHelper;

public class BaseFragment extends Fragment {

    //列表
    public ArrayList<AttachableView<View>> callbacks;

    //属性
    private boolean needsFirstShow = true;
    /**
     * False from onViewCreated to onDestroyView; delayed work posted by subclasses reads it to
     * avoid touching a dead view.
     */
    public boolean viewDestroyed = false;
    /**
     * Set on the first resume while not hidden and reset when the view is destroyed; it gates both
     * lock and unlock, so a hidden fragment never reaches its helpers.
     */
    private boolean resumed = false;
    private Handler handler;

    //暂停
    public void pauseAll() {
        //判断
        if (callbacks == null) return;
        //循环
        for (AttachableView<View> view : callbacks) {
            if (view != null) {
                view.unlock();
            }
        }
    }

    //处理器
    public Handler getHandler() {
        if (handler == null) {
            // The no-argument Handler binds to the Looper of the calling thread, so the first
            // caller decides which thread runs posted work.
            handler = new Handler();
        }
        return handler;
    }

    //首次展示
    public void onFirstShow() {
    }

    //执行
    public void ensureFirstShow() {
        if (needsFirstShow) {
            needsFirstShow = false;
            onFirstShow();
        }
    }


    /**
     * No duplicate check is made: passing the same helper twice adds it twice, so it is attached,
     * locked and unlocked twice.
     */
    public void attachCallback(View view, AttachableView<View> callback) {

        //列表
        if (callbacks == null) {
            callbacks = new ArrayList<>();
        }

        //添加
        callbacks.add(callback);

        //吸附
        callback.attach(view);
    }

    //移除
    public void detachAll() {
        //判断
        if (callbacks == null) return;
        //循环
        for (AttachableView<View> view : callbacks) {
            if (view != null) {
                view.detach();
            }
        }
        //清空
        callbacks.clear();
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Logger2.log("onCreate:" + getClass().getSimpleName());
        needsFirstShow = true;
    }

    @Override
    public void onDestroy() {
        Logger2.log("onDestroy:" + getClass().getSimpleName());
        super.onDestroy();
        needsFirstShow = false;
    }

    @Override
    public void onDestroyView() {
        Logger2.log("onDestroyView:" + getClass().getSimpleName());
        viewDestroyed = true;
        super.onDestroyView();
        // Resetting this makes the first resume after a new view call ensureFirstShow again;
        // subclasses that override ensureFirstShow rely on that, while onFirstShow itself stays
        // spent.
        resumed = false;

        //移除
        detachAll();

        //监听移除掉
        if (handler != null) {
            // A null token removes every pending Runnable and message, such as a delayed load a
            // subclass posted.
            handler.removeCallbacksAndMessages(null);
        }

        //清空下载数据
        DownloadHelper.clearCache();
    }

    @Override
    public void onPause() {
        super.onPause();
        if (resumed) {
            pauseAll();
        }
    }

    @Override
    public void onResume() {
        super.onResume();

        if (!resumed) {
            // A hidden fragment stays unresumed, so neither ensureFirstShow nor resumeAll runs
            // until a resume happens while it is visible.
            if (!isHidden()) {
                ensureFirstShow();
                resumed = true;
            }
        }

        if (resumed) {
            resumeAll();
        }
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        Logger2.log("onViewCreated:" + getClass().getSimpleName());
        viewDestroyed = false;
        super.onViewCreated(view, savedInstanceState);
    }

    //恢复所有
    public void resumeAll() {
        //判断
        if (callbacks == null) return;
        //循环
        for (AttachableView<View> view : callbacks) {
            if (view != null) {
                view.lock();
            }
        }
    }
}

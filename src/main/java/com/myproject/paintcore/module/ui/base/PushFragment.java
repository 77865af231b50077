/*
 * Runs a once-a-day push check each time the view is created, keeping its state in the static
 * MediaConfig.maxCount and the list to show in MediaConfig.sourceList. checkPushState stops if
 * today is already marked shown or the day number is 1 or less. Otherwise it picks by maxCount
 * whether to start loadPushList, call openPush or do nothing. loadPushList keeps the materials
 * whose pushDay equals today and then either stores them and calls openPush, or sets maxCount to
 * 30 or adds one to it. openPush marks the day shown and opens UnlockCategoryDialog.
 */
package com.myproject.paintcore.module.ui.base;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.miribex.tada.material.MaterialInfo;

import app.media.MediaConfig;

import app.dialog.UnlockCategoryDialog;

import app.lanlezo.MaterialApi;

import java.util.ArrayList;
import java.util.List;

import app.colors.LanleZoRepository;
import app.colors.ColorRecordStore;
import game.sdk.bridge.ResultCallback;

/**
 * Shows the daily push dialog at most once per day. Progress is kept in the static
 * MediaConfig.maxCount, so it carries over to later instances of this fragment.
 */
public class PushFragment extends BaseFragment {

    private void openPush() {
        if (viewDestroyed) {
            // If the view is gone when the load returns, the dialog is skipped. Value 20 makes the
            // next checkPushState call openPush directly with the stored list.
            MediaConfig.maxCount = 20;
            return;
        }
        if (MediaConfig.sourceList == null) {
            // Value 18 makes the next check set 10 and load again.
            MediaConfig.maxCount = 18;
            return;
        }
        // Value 29 falls into an empty branch of checkPushState, and the day is marked shown
        // before the dialog opens, so later checks that day stop at isDailyShown.
        MediaConfig.maxCount = 29;

        int day = MaterialApi.getInstance().computeDayNo(getActivity());
        ColorRecordStore.getInstance().markDailyShown(day);

        UnlockCategoryDialog.open(getActivity(), MediaConfig.sourceList);
    }

    public static  void openPushFor(PushFragment fragment){
        fragment.openPush();
    }
    
    private void loadPushList() {
        // The result may arrive after this fragment's view is gone; openPush checks viewDestroyed
        // for that case.
        LanleZoRepository.getInstance().loadAllMaterials(new ResultCallback<List<MaterialInfo>>() {

            @Override
            public void onResult(List<MaterialInfo> projects) {

                //判断列表是否为空
                if (projects != null && !projects.isEmpty()) {

                    ArrayList<MaterialInfo> list = new ArrayList<>();
                    // Uses the same day number as checkPushState, so only materials whose pushDay
                    // is that day survive the filter.
                    int day = MaterialApi.getInstance().computeDayNo(getActivity());

                    //循环判断
                    for (MaterialInfo project : projects) {

                        //过滤
                        if (project.pushDay == day) {
                            list.add(project);
                        }
                    }

                    //判断一下
                    if (!list.isEmpty()) {

                        //设置状态
                        MediaConfig.maxCount = 19;

                        //赋值
                        MediaConfig.sourceList = list;
                        openPushFor(PushFragment.this);

                    } else {
                        //设置值
                        if (MediaConfig.maxCount != null && MediaConfig.maxCount >= 30) {
                            MediaConfig.maxCount = MediaConfig.maxCount + 1;
                        } else {
                            MediaConfig.maxCount = 30;
                        }
                    }
                } else {
                    //设置值
                    if (MediaConfig.maxCount != null && MediaConfig.maxCount >= 30) {
                        MediaConfig.maxCount = MediaConfig.maxCount + 1;
                    } else {
                        MediaConfig.maxCount = 30;
                    }
                }
            }
        });
    }

    private void checkPushState() {
        int day = MaterialApi.getInstance().computeDayNo(getActivity());
        if (ColorRecordStore.getInstance().isDailyShown(day)) return;
        // Day numbers of 1 or less never show a push.
        if (day <= 1) return;

        if (MediaConfig.maxCount == null) {
            // Setting 10 before the load starts makes a view created while the load is still
            // pending return at the 10 check instead of starting a second load.
            MediaConfig.maxCount = 10;
            loadPushList();
        } else {

            if (MediaConfig.maxCount == 10) {
                return;
            }
            //判断状态大小
            if (MediaConfig.maxCount == 18) {
                MediaConfig.maxCount = 10;
                loadPushList();
            } else if (MediaConfig.maxCount == 19) {
            } else if (MediaConfig.maxCount == 20) {
                openPush();
            } else if (MediaConfig.maxCount == 29) {
            } else if (MediaConfig.maxCount == 30) {
                loadPushList();
            } else if (MediaConfig.maxCount == 31) {
                loadPushList();
            }
        }
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        checkPushState();
    }
}

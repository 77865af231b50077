/*
 * Lets the user choose a mosaic from a two-row, sideways-scrolling grid, previewing it on a
 * PaintSurfaceView layered into the page. Tapping an unlocked item changes only the local
 * selectedMosaic, the adapter highlight and the preview. MosaicManager receives the choice only
 * when OK is pressed, and the back button leaves without passing it on. Locked items go through
 * PaintActions.unlockMosaic, and a result of 1 unlocks the item in MosaicManager.
 * initMosaicSelector must run before reloadMosaicList, which needs mosaicList and mosaicAdapter.
 */
package com.myproject.paintcore.ui;

import android.graphics.Rect;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.dorratro.app.base.BaseApplication;
import com.myproject.paintcore.R;
import com.myproject.paintcore.adapter.MosaicSelectAdapter;
import com.myproject.paintcore.bean.mosaic.MosaicItem;
import com.myproject.paintcore.widget.ItemOffsetDecoration;

import app.render.PaintSurfaceView;

import java.util.ArrayList;

import game.sdk.bridge.ResultCallback;

import page.BasePage;

import achievement.MosaicManager;

import app.bitmap.AppUtils;
import app.bitmap.PaintActions;

public class MosaicSelectView extends BasePage<View> {
    private PaintSurfaceView overlayView;
    private MosaicSelectAdapter mosaicAdapter;
    private ArrayList<MosaicItem > mosaicList;
    private MosaicItem selectedMosaic;

    /**
     * The position comes from each item's getIndex(), not from a list lookup, so that value must
     * match the item's place in mosaicList; there is no bounds check.
     */
    private void refreshItem(int index) {
        mosaicAdapter.notifyItemChanged(index);
    }

    private void selectMosaic(MosaicItem mosaic) {
        boolean isUnlocked = MosaicManager.getInstance().isUnlocked(mosaic.getUId());

        if (isUnlocked) {
            // selectedMosaic is set by reloadMosaicList and is dereferenced here, so that method
            // must run before the first tap.
            if (mosaic.getUId().equals(selectedMosaic.getUId())) {
                return;
            } else {// 刷新之前选中和要选中的view
                // Old and new cells are both redrawn so the highlight moves. Each index is read
                // from its own item, so the reassignment below does not affect them.
                refreshItem(mosaic.getIndex());
                refreshItem(selectedMosaic.getIndex());
                // 保存新选中的马赛克
                selectedMosaic = mosaic;
                // 设置选择效果
                mosaicAdapter.setSelected(mosaic);
                // overlayView exists only after initOverlay; without it, the selection still
                // changes but no preview is drawn.
                if(overlayView != null){
                    overlayView.setPaintSource(selectedMosaic);
                }
            }
        } else {
            // 显示广告弹窗
            showUnlockAd(mosaic);
        }
    }

    private void showUnlockAd(MosaicItem mosaic){
        PaintActions.unlockMosaic(null, new ResultCallback<Integer>() {
            @Override
            public void onResult(Integer result) {
                // Only results 1 and 2 are acted on; null and other values are ignored.
                if (result!= null && result == 2) {
                    // 第三方广告加载失败
                    AppUtils.showToast(BaseApplication.cur(), BaseApplication.cur().getString(R.string.videoAdFail));
                }
                if (result!= null && result == 1) {
                    MosaicManager.getInstance().unlockMosaic(mosaic.getUId());
                    // The cell is redrawn as unlocked, but the item is not selected; the user has
                    // to tap it again.
                    refreshItem(mosaic.getIndex());
                }
            }
        });
    }

    public void initMosaicSelector(){
        View okBtn = findView(R.id.mosaic_select_ok);
        okBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Commits the locally chosen mosaic to MosaicManager, then leaves the page.
                MosaicManager.getInstance().selectMosaic(selectedMosaic);
                PaintActions.navigateUpFrom(okBtn);
            }
        });

        RecyclerView recyclerView = (RecyclerView) findView(R.id.f_mosaic_select_rv);

        // Two spans turned horizontal give two rows that scroll sideways; vertical scrolling is
        // disabled.
        LinearLayoutManager layoutManager = new GridLayoutManager(BaseApplication.cur().getMainAct(), 2) {
            @Override
            public boolean canScrollHorizontally() { return true; }
            @Override public boolean canScrollVertically() { return false; }
        };
        layoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        recyclerView.setLayoutManager(layoutManager);

        mosaicList = new ArrayList<>();

        // The adapter starts with MosaicManager's current selection, before reloadMosaicList fills
        // the list.
        mosaicAdapter = new MosaicSelectAdapter(mosaicList, null, MosaicManager.getInstance().getSelectedMosaic());
        recyclerView.setAdapter(mosaicAdapter);

        int spaceDp10 = BaseApplication.cur().getResources().getDimensionPixelSize(R.dimen.dp_10_app_dbt);

        int space = BaseApplication.cur().getResources().getDimensionPixelSize(R.dimen.dp_5_app_dbt);
        // Cells get the dp_5_app_dbt gap on left and right, dp_10_app_dbt below, and none on top.
        recyclerView.addItemDecoration(new ItemOffsetDecoration(new Rect(space, 0, space, spaceDp10)));

        mosaicAdapter.setSelectListener(new ResultCallback<MosaicItem>() {
            @Override
            public void onResult(MosaicItem mosaicItem) {
                selectMosaic(mosaicItem);
            }
        });
    }

    public void initBackButton(){
        View backBt = findView(R.id.f_mosaic_back_iv);
        backBt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                PaintActions.navigateUpFrom(backBt);
            }
        });
    }

    public void initOverlay(){
        RelativeLayout overlayRl = (RelativeLayout) findView(R.id.projet_str_gl_mosaic_rl);

        overlayView = new PaintSurfaceView(BaseApplication.cur().getMainAct());

        ViewGroup.LayoutParams wrapLL = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT);
        // Inserted at child index 0 and sized to fill, so the surface is drawn beneath the
        // layout's other children.
        overlayRl.addView(overlayView, 0 , wrapLL);
    }

    public void reloadMosaicList() {
        // Re-reading the selection from MosaicManager drops any choice not yet confirmed with OK.
        selectedMosaic = MosaicManager.getInstance().getSelectedMosaic();

        ArrayList<MosaicItem> list = MosaicManager.getInstance().getMosaicList();

        // getMosaicList is read synchronously, and its items replace the contents of the list
        // instance the adapter was built with before the grid is fully refreshed.
        mosaicList.clear();
        mosaicList.addAll(list);
        mosaicAdapter.notifyDataSetChanged();
    }
}

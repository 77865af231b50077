/*
 * Lets the user pick a flame effect for the current project from a two-row, sideways-scrolling
 * grid, previewing the chosen effect's large image next to the project cover. initCoverImage and
 * initFlameSection must run before loadFlameData, because they create flameImageView, flameList
 * and flameAdapter. loadFlameData in turn sets selectedFlame, which selectFlame reads. Tapping an
 * unlocked item swaps the preview. Tapping a locked one runs PaintActions.unlockMosaic, and a
 * result of 1 records the unlock in FlameManager and redraws that cell.
 */
package com.myproject.paintcore.ui;

import android.graphics.Rect;
import android.view.View;
import android.widget.ImageView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.dorratro.app.base.BaseApplication;
import com.myproject.paintcore.R;
import com.myproject.paintcore.adapter.FlameSelectAdapter;
import com.myproject.paintcore.bean.beautify.BeautifyItem;
import com.myproject.paintcore.view.RectSpaceItemDecoration;

import java.util.ArrayList;

import game.sdk.bridge.ResultCallback;

import page.BasePage;

import manager.FlameManager;
import manager.PreviewLoader;
import manager.ProjectManager;

import app.bitmap.AppUtils;
import app.bitmap.ImageLoader;
import app.bitmap.PaintActions;

public class FlameSelectView extends BasePage<View> {
    private ImageView flameImageView;

    private FlameSelectAdapter flameAdapter;
    private ArrayList<BeautifyItem> flameList;

    /**
     * Set from FlameManager in loadFlameData. selectFlame dereferences it, so it must be non-null
     * by the first tap.
     */
    private BeautifyItem selectedFlame;

    private void showUnlockAd(BeautifyItem beautify) {
        PaintActions.unlockMosaic(null, new ResultCallback<Integer>() {
            @Override
            public void onResult(Integer result) {
                // Only results 1 and 2 are acted on; null or any other value is ignored.
                if (result!= null && result == 2) {
                    // 第三方广告加载失败
                    AppUtils.showToast(BaseApplication.cur(), BaseApplication.cur().getString(R.string.videoAdFail));
                }
                if (result!= null && result == 1) {
                    // 解锁特效，更新项目UI

                    FlameManager.getInstance().unlockFlame(beautify.getUId());
                    // The cell is found with indexOf, which relies on BeautifyItem equality. A
                    // miss gives -1, which refreshItem ignores.
                    int index = flameList.indexOf(beautify);
                    refreshItem(index);
                }
            }
        });
    }

    private void refreshItem(int index) {
        // Guards against -1 from indexOf and against indexes outside the current list.
        if (index >= 0 && index < flameList.size()) flameAdapter.notifyItemChanged(index);
    }

    private void selectFlame(BeautifyItem beautify) {
        boolean isUnlocked = FlameManager.getInstance().isUnlocked(beautify.getUId());

        if (isUnlocked) {
            // Tapping the current selection does nothing; the match is by UId, not object
            // identity.
            if (beautify.getUId().equals(selectedFlame.getUId())) {
                return;
            } else {// 刷新之前选中和要选中的view
                // Both indexes are looked up before selectedFlame is reassigned, so index2 still
                // finds the old selection. For example, with items [A, B, C], A selected and C
                // tapped, cells 2 and 0 are refreshed, then C becomes selected and its big image
                // loads into the preview.
                int index1 = flameList.indexOf(beautify);
                refreshItem(index1);
                int index2 = flameList.indexOf(selectedFlame);
                refreshItem(index2);
                // 保存新选中的滤镜
                selectedFlame = beautify;
                // 设置滤镜效果
                PreviewLoader.getInstance().loadInto(flameImageView, selectedFlame.getBigPath());
            }
        } else {
            // 显示广告弹窗
            showUnlockAd(beautify);
        }
    }

    public void loadFlameData() {
        // Selection and preview are set before the list arrives, so the preview shows while the
        // grid is still empty.
        selectedFlame = FlameManager.getInstance().getSelectedFlame();
        PreviewLoader.getInstance().loadInto(flameImageView, selectedFlame.getBigPath());

        FlameManager.getInstance().loadFlameList(new ResultCallback<ArrayList<BeautifyItem>>() {
            @Override
            public void onResult(ArrayList<BeautifyItem> result) {
                // The result is copied into the list instance the adapter was built with; then the
                // whole grid refreshes.
                flameList.clear();
                flameList.addAll(result);
                flameAdapter.notifyDataSetChanged();
            }
        });
    }

    public void initCoverImage(){
        ImageView imageView = (ImageView) findView(R.id.projet_str_gl_flame_cover);
        ImageLoader.load(imageView, ProjectManager.getInstance().getCover(), null, null,
                new RoundedCorners(BaseApplication.cur().getResources().getDimensionPixelSize(R.dimen.dp_10_app_dbt)));

        flameImageView = (ImageView) findView(R.id.projet_str_gl_flame_iv);
    }

    public void initFlameSection(){
        RecyclerView flameRv = (RecyclerView) findView(R.id.f_flame_select_rv);
        // A GridLayoutManager with 2 spans, switched to horizontal, gives two rows that scroll
        // sideways; vertical scrolling is disabled.
        LinearLayoutManager layoutManager = new GridLayoutManager(BaseApplication.cur().getMainAct(), 2) {
            @Override
            public boolean canScrollHorizontally() { return true; }
            @Override public boolean canScrollVertically() { return false; }
        };
        layoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        flameRv.setLayoutManager(layoutManager);
        flameList = new ArrayList<>();
        flameAdapter = new FlameSelectAdapter(flameList, null);
        flameRv.setAdapter(flameAdapter);
        int spaceDp10 = BaseApplication.cur().getResources().getDimensionPixelSize(R.dimen.dp_10_app_dbt);
        // Each cell gets the dp_10_app_dbt gap on left, right and bottom, and none on top.
        flameRv.addItemDecoration(new RectSpaceItemDecoration(new Rect(spaceDp10, 0, spaceDp10, spaceDp10)));

        flameAdapter.setSelectListener(new ResultCallback<BeautifyItem>() {
            @Override
            public void onResult(BeautifyItem beautify) {
                selectFlame(beautify);
            }
        });

        flameAdapter.setDialogListener(new ResultCallback<Boolean>() {
            @Override
            public void onResult(Boolean result ) {
                PaintActions.noop();
            }
        });
    }

    public void initFlameBackButton(){
        View backBt = findView(R.id.f_flame_back_iv);
        backBt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                PaintActions.navigateUpFrom(backBt);
            }
        });
    }
}

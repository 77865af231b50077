/*
 * Shows one material's cover as stacked image views inside a layout inflated into this
 * ConstraintLayout. bindMaterial sends materials that have a group id to showRecordCover, which
 * draws from the coloring record store and saved progress files. All other materials go to
 * showProgressCover, which picks a plain cover, a finished image or a partial-progress layout from
 * the coloring fraction. Child views are looked up lazily by the init methods and cached in
 * fields. Each show method first hides the cached views, so a reused card keeps no stale state.
 */
package com.myproject.paintcore.widget;

import android.content.Context;
import android.graphics.drawable.ClipDrawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.miribex.tada.material.MaterialInfo;
import com.myproject.paintcore.R;

import java.io.File;

import app.bitmap.ConfigCache;
import app.bitmap.PaintActions;
import app.bitmap.PathManager;
import app.bitmap.ImageLoader;

import app.colors.ColorRecordStore;

/**
 * @des 单个素材封面view
 */
public class MaterialCoverView extends ConstraintLayout {
    /**
     * Each child view field stays null until its init method looks it up, which is why
     * hideAllViews and other callers test for null before touching it.
     */
    private ImageView topCover;
    private ImageView bottomCover;
    private ImageView progressLogoBg;
    /**
     * 裁剪(自下而上 根据进度改变clipLevel)
     */
    private ImageView progressLogoFg;
    private TextView progressText;

    public MaterialCoverView(@NonNull Context context) {
        super(context);
        inflateLayout(context);
    }

    private void inflateLayout(Context context) {
        // attachToRoot is true, so the inflated children become children of this view and the
        // later findViewById calls on this view can find them.
        LayoutInflater.from(context).inflate(R.layout.kj13480072, this, true);
    }

    public MaterialCoverView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        inflateLayout(context);
    }

    public MaterialCoverView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        inflateLayout(context);
    }

    /**
     * width and height are passed through unchanged to ImageLoader as the target size of every
     * image loaded for this cover.
     */
    public void bindMaterial(MaterialInfo materialList, Integer width, Integer height){
        if(materialList.zyGroupID != null){
            showRecordCover(materialList,  width,  height);
        }else{
            showProgressCover(materialList,  width,  height);
        }
    }


    public void initBottomCover(){
        if (bottomCover == null) {
            bottomCover = (ImageView) findViewById(R.id.cover_bottom_iv);
        }
    }

    public void initProgressViews(){
        if (progressLogoBg == null) {
            progressLogoBg = (ImageView) findViewById(R.id.cover_progress_logo_bg_iv);
        }
        if (progressLogoFg == null) {
            progressLogoFg = (ImageView) findViewById(R.id.cover_progress_logo_fg_iv);
        }
        if (progressText == null) {
            progressText = (TextView) findViewById(R.id.cover_progress_tv);
        }
    }

    /**
     * Both covers are looked up before hideAllViews, so both are hidden; progress views are hidden
     * only if an earlier progress cover already looked them up.
     */
    public void showRecordCover(MaterialInfo materialList, Integer width, Integer height){
        initBottomCover();
        initTopCover();
        hideAllViews();
        // With no coloring record, only the source cover is shown on topCover; an empty resolved
        // path leaves every view hidden, even if a bundled asset exists.
        if (!ColorRecordStore.getInstance().hasRecordForMaterial(materialList)) {
            //没上色记录 直接设置底图
            String path = PaintActions.resolveCachePath(materialList.getSourceImg());
            if(!TextUtils.isEmpty(path)) {
                path = path.trim();//去掉头尾空格
                topCover.setVisibility(View.VISIBLE);
                String fileName = materialList.materialName+".jpg";
                // ConfigCache.lastValue is searched as a comma-delimited list: with
                // ",a.jpg,b.jpg," and materialName "a" the key ",a.jpg," matches and the asset is
                // used, while the surrounding commas stop "ba.jpg" from matching "a.jpg".
                if (ConfigCache.lastValue.contains("," + fileName + ",")) {
                    String uri = PathManager.coverAssetUrl(fileName);
                    ImageLoader.loadAssetImage(topCover, uri, width, height, null);
                } else {
                    ImageLoader.loadResized(topCover, path, width, height);
                }
            }
        } else {
            if(bottomCover != null){
                bottomCover.setVisibility(View.GONE);
            }
            if(topCover != null){
                topCover.setVisibility(View.GONE);
            }
            //有上色记录
            String rootPath = PathManager.zipDirPath(materialList.id + "");
            //有进度图走进度图 没有再取另一张底图
            String rightPath = PathManager.rightProgressPath(rootPath, materialList.id + "");
            File file = new File(rightPath);
            // The right-progress image is tried first, then the generic progress image; if neither
            // file exists, bottomCover stays hidden.
            if (file.exists()) {
                bottomCover.setVisibility(View.VISIBLE);
                ImageLoader.loadFile(bottomCover, file, width, height);
            } else {
                rightPath = PathManager.progressPath(rootPath);
                File file2 = new File(rightPath);
                if (file2. exists()) {
                    bottomCover.setVisibility(View.VISIBLE);
                    ImageLoader.loadFile(bottomCover, file2, width, height);
                }
            }

            // The overlay is shown only when svgPngPath returns a non-empty path and that file
            // exists; otherwise topCover is hidden again.
            rightPath = PathManager.svgPngPath(rootPath);
            if (!TextUtils.isEmpty(rightPath)) {
                topCover.setVisibility(View.VISIBLE);
                File file2 = new File(rightPath);
                if (file2.exists()) {
                    ImageLoader.loadFile(topCover, file2, width, height);
                }else{
                    topCover.setVisibility(View.GONE);
                }
            }else{
                topCover.setVisibility(View.GONE);
            }
        }
    }

    public void initTopCover(){
        if (topCover == null) {
            topCover = (ImageView) findViewById(R.id.cover_top_iv);
        }
    }

    /**
     * Uses GONE rather than INVISIBLE, so hidden views also give up their layout space.
     */
    public void hideAllViews(){
        if(bottomCover != null)
            bottomCover.setVisibility(View.GONE);
        if(topCover != null)
            topCover.setVisibility(View.GONE);
        if(progressLogoBg != null)
            progressLogoBg.setVisibility(View.GONE);
        if(progressLogoFg != null)
            progressLogoFg.setVisibility(View.GONE);
        if(progressText != null)
            progressText.setVisibility(View.GONE);
    }

    /**
     * getProgress returns a fraction: at or below 0 shows the plain cover, at or above 1 shows the
     * finished local image, and anything between builds the partial-progress layout.
     */
    public void showProgressCover(MaterialInfo materialList, Integer width, Integer height){
        hideAllViews();
        initTopCover();
        double persent = PaintActions.getProgress( materialList.getId()+"");
        if (persent <= 0) {
            //还没开始上色显示底图 topCover
            String path = PaintActions.resolveCachePath(materialList.getSourceImg());
            if(!TextUtils.isEmpty(path)) {
                path = path.trim();//去掉头尾空格
                topCover.setVisibility(View.VISIBLE);
                String fileName = materialList.materialName+".jpg";
                if (ConfigCache.lastValue.contains("," + fileName + ",")) {
                    String uri = PathManager.coverAssetUrl(fileName);
                    ImageLoader.loadAssetImage(topCover, uri, width, height, null);
                } else {
                    ImageLoader.loadResized(topCover, path, width, height);
                }
            }
        } else if (persent >= 1) {
            //上色完成显示本地图
            topCover.setVisibility(View.VISIBLE);
            // Unlike the other branches, this one does not check that the local file exists before
            // loading it.
            ImageLoader.loadSized(topCover, PaintActions.resolveLocalPath( materialList.getId()+""), width, height);
        } else {
            //上色中 bottomCover + topCover + 裁剪(自下而上 根据进度改变clipLevel)
            initBottomCover();
            // The in-progress layout stacks the decoded progress image under the local top image,
            // with a logo clipped to the progress and a percentage label.
            bottomCover.setVisibility(View.VISIBLE);
            initProgressViews();
            progressLogoBg.setVisibility(View.VISIBLE);
            progressLogoFg.setVisibility(View.VISIBLE);
            progressText.setVisibility(View.VISIBLE);


            String path =  PaintActions.decodePath( materialList.getId()+"");
            if(!TextUtils.isEmpty(path)){
                File file = new File(path);
                if(file.exists())
                    ImageLoader.loadFile(bottomCover, file, width, height);
            }else{
                // An empty decoded path makes bottomCover INVISIBLE, keeping its space, whereas a
                // path to a missing file leaves it visible without loading anything.
                bottomCover.setVisibility(View.INVISIBLE);
            }
            String localPath = PaintActions.decodeLocalPath( materialList.getId()+"");
            if(!TextUtils.isEmpty(localPath)){
                topCover.setVisibility(View.VISIBLE);
                File file2 = new File(localPath);
                if (file2.exists()) {
                    ImageLoader.loadSized(topCover, localPath, width, height);
                }else{
                    topCover.setVisibility(View.GONE);
                }
            }else{
                topCover.setVisibility(View.GONE);
            }


            //裁剪(自下而上 根据进度改变clipLevel)
            progressLogoBg.setVisibility(View.VISIBLE);
            progressLogoFg.setVisibility(View.VISIBLE);
            // The foreground logo's drawable is cast to ClipDrawable, so the layout must give it
            // one; its level runs from 0 to 10000, and it reveals the logo from bottom to top.
            ClipDrawable clipDrawable = (ClipDrawable) progressLogoFg.getDrawable();
            double persentInt = persent * 100;
            // Below 10% the clip is held at level 1000, so a tenth of the logo always shows;
            // otherwise the level is the whole percent times 100, e.g. 0.437 → 43.7 → 43 → 4300,
            // and 0.05 → 5 → 1000.
            if(persentInt < 10){
                clipDrawable.setLevel(1000);
            }else{
                clipDrawable.setLevel(((int)persentInt) * 100);
            }
            progressText.setVisibility(View.VISIBLE);
            // Percent values strictly between 0 and 1 display "1%" instead of "0%" (0.004 → 0.4 →
            // "1%"); all others are truncated, so 0.999 shows "99%".
            if(0 < persentInt && persentInt < 1)
                progressText.setText("1%");
            else
                progressText.setText(((int)persentInt) + "%");
        }
    }
}

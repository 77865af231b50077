/*
 * Stacks two images to form a material's cover: a bottom layer showing a saved progress image, and
 * a top layer showing either a file from the material's svgPngPath or, when nothing has been
 * drawn, a cached or bundled source picture. bindData first hides both layers and cancels any
 * pending delayed load, then chooses which files go to ImageLoader. When StateCache marks the
 * progress file as disabled, loadCover checks again with postDelayed until the mark clears or ten
 * checks pass. pendingCover records which file the checks are for, so a later bindData or
 * hideCovers stops any older chain of checks.
 */
package com.myproject.paintcore.view;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.miribex.tada.material.MaterialInfo;
import com.myproject.paintcore.R;
import com.myproject.paintcore.model.DrawRecord;

import java.io.File;

import achievement.StateCache;

import app.bitmap.ConfigCache;
import app.bitmap.PathManager;
import app.bitmap.PaintActions;
import app.bitmap.ImageLoader;

// 操作封面的视图
public class CoverStackView extends ConstraintLayout {
    /**
     * Counts the delayed checks made by loadCover for its latest cover. The limit is 10.
     */
    public int retryCount = 0;
    /** The cover a delayed check may load; a new bind replaces it, so an older check stops. */
    private File pendingCover;
    private ImageView bottomCoverImage;
    private ImageView topCoverImage;

    public CoverStackView(@NonNull Context context) {
        super(context);
        initView(context);
    }

    public CoverStackView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public CoverStackView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    private void initView(Context context) {
        LayoutInflater inflater = LayoutInflater.from(context);
        inflater.inflate(R.layout.kj1235175612, this, true);

        if (bottomCoverImage == null)
            bottomCoverImage = findViewById(R.id.zy_cover_bottom_iv);
        if (topCoverImage == null)
            topCoverImage = findViewById(R.id.zy_cover_top_iv);

    }

    /**
     * Used by the delayed Runnable in loadCover; it reads the field through the outer instance.
     */
    public static ImageView getBottomCoverImage(CoverStackView coverStackView) {
        return coverStackView.bottomCoverImage;
    }

    /**
     * Loads desimg into the bottom layer at once, or defers while StateCache marks its path as
     * disabled: the first check runs after 500 ms, then every 300 ms while the mark is still set.
     * Example: the mark clears at 1.2 s, so checks run at 500, 800 and 1100 ms, and the fourth
     * check at 1400 ms loads the file. If the mark never clears, the ten checks end at 3200 ms and
     * the next run returns.
     */
    public void loadCover(File desimg, Integer width, Integer height) {
        if (StateCache.getInstance().isDisabled(desimg.getPath())) {
            pendingCover = desimg;
            // Resetting here restarts the budget for the new file; an older Runnable shares this
            // counter, but it exits at the pendingCover test.
            retryCount = 0;
            // Retry until the file is no longer marked, at most 10 times
            postDelayed(new Runnable() {
                @Override
                public void run() {
                    // This is a reference comparison: a different File object, even for the same
                    // path, counts as a newer request and ends this chain.
                    if (retryCount >= 10 || pendingCover != desimg) {
                        return;
                    }
                    retryCount++;
                    if (getBottomCoverImage(CoverStackView.this) != null) {
                        if (StateCache.getInstance().isDisabled(desimg.getPath())) {
                            postDelayed(this, 300);
                        } else {
                            ImageLoader.loadFile(getBottomCoverImage(CoverStackView.this), desimg, width, height);
                        }
                    }
                }
            }, 500);
        } else {
            ImageLoader.loadFile(bottomCoverImage, desimg, width, height);
        }
    }

    public void hideCovers() {
        // Clearing pendingCover makes any queued check return at its next run without loading.
        pendingCover = null;
        if (bottomCoverImage != null)
            bottomCoverImage.setVisibility(GONE);
        if (topCoverImage != null)
            topCoverImage.setVisibility(GONE);
    }

    public void bindData(MaterialInfo materialInfo, @Nullable DrawRecord cachePaint, Integer width, Integer height) {
        pendingCover = null;
        if (bottomCoverImage != null)
            bottomCoverImage.setVisibility(GONE);
        if (topCoverImage != null)
            topCoverImage.setVisibility(GONE);

        String materialDirPath = PathManager.zipDirPath("" + materialInfo.id);
        // For a record that has been drawn, the progress image sits under the top layer; otherwise
        // only the top layer shows the source picture.
        if (cachePaint != null && cachePaint.hadDrawed) {
            String rightProgressPath = PathManager.rightProgressPath(materialDirPath, cachePaint.id);
            File desimg = new File(rightProgressPath);
            if (desimg.exists()) {
                // The bottom layer shows only if the progress file exists; otherwise it stays
                // hidden from the reset above.
                bottomCoverImage.setVisibility(VISIBLE);
                loadCover(desimg, width, height);
            }

            String svgPngPath = PathManager.svgPngPath(materialDirPath);
            // An empty svgPngPath, or a path whose file is missing, leaves the top layer hidden.
            if (!TextUtils.isEmpty(svgPngPath)) {
                topCoverImage.setVisibility(VISIBLE);
                File svgFile = new File(svgPngPath);
                if (svgFile.exists()) {
                    ImageLoader.loadFile(topCoverImage, svgFile, width, height);
                } else {
                    topCoverImage.setVisibility(GONE);
                }
            } else {
                topCoverImage.setVisibility(GONE);
            }
        } else {
            String cachePath = PaintActions.resolveCachePath(materialInfo.getSourceImg());
            // When no cache path resolves, nothing loads and both layers stay hidden.
            if (!TextUtils.isEmpty(cachePath)) {
                cachePath = cachePath.trim();
                String fileName = materialInfo.materialName + ".jpg";
                topCoverImage.setVisibility(VISIBLE);
                // lastValue is matched as a comma-delimited list, so the name needs a comma on
                // both sides. For example, ",cat.jpg," matches ",dog.jpg,cat.jpg,", which uses the
                // bundled asset. Without the match, the resized cache file is used instead.
                if (ConfigCache.lastValue.contains("," + fileName + ",")) {
                    String coverAssetUrl = PathManager.coverAssetUrl(fileName);
                    ImageLoader.loadAssetImage(topCoverImage, coverAssetUrl, width, height, null);
                } else {
                    ImageLoader.loadResized(topCoverImage, cachePath, width, height);
                }
            }
        }
    }
}

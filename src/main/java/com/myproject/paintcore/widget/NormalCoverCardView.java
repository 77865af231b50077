/*
 * A card view that inflates a layout holding a material cover plus overlay indicators. bind fills
 * the cover, then runs the unlock-cover, ad, badge, flame and wallpaper passes in that order. Each
 * pass hides its already-found views before showing only those that the item's state calls for, so
 * a reused card does not keep overlays from its previous item. The passes compare the painting
 * progress from PaintActions.getProgress against 0 and 1. Overlay views are found lazily and
 * cached in fields the first time a pass needs them.
 */
package com.myproject.paintcore.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.miribex.tada.material.MaterialInfo;
import com.myproject.paintcore.R;
import com.myproject.paintcore.bean.beautify.BeautifyItem;
import com.myproject.paintcore.bean.story.StoryProgress;
import com.myproject.paintcore.bean.story.StoryItem;

import achievement.FlameManager;
import achievement.StoryProgressManager;
import achievement.FlameManager2;
import achievement.LocalizedImages;
import achievement.VideoAdManager;
import achievement.LanleZoManager;
import achievement.DecorJsonCache;

import app.bitmap.AppConfig;
import app.bitmap.PaintActions;

public class NormalCoverCardView extends ConstraintLayout {

    private MaterialCoverView cardView;
    public RelativeLayout videoParentLayout;
    public ImageView adIconView;

    public View coverBgView;
    public ImageView diamondUnlockIconView;
    public TextView diamondNumText;

    public View mysteryView;
    public ImageView newBadgeView;
    public ImageView wallpaperView;
    public ImageView flameView;

    public View coverDiamondUnlockView;
    public View diamondNumLayout;
    public View levelLockView;

    public NormalCoverCardView(@NonNull Context context) {
        super(context);
        initView(context);
    }

    public NormalCoverCardView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public NormalCoverCardView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    private void initView(Context context) {
        // The layout is inflated with attach set to true, so its children become children of this
        // view and later findViewById calls on this view resolve them.
        LayoutInflater.from(context).inflate(R.layout.kj1726737735, this, true);
        cardView = findViewById(R.id.custom_item_view);
    }

    /**
     * 赋值
     */
    public void bind(MaterialInfo dataBean, boolean needShownNext, Integer needShownProgress, Integer
            needStaticProgress) {
        cardView.bindMaterial(dataBean, needShownProgress, needStaticProgress);
        // Tagging the cover with the material id lets getTag on that view tell which item is
        // bound.
        cardView.setTag(dataBean.getId());

        bindUnlockCover(dataBean);

        bindAd(dataBean);

        bindNewBadge(dataBean, needShownNext);

        bindFlame(dataBean, needShownProgress, needStaticProgress);

        bindWallpaper(dataBean);
    }


    public void hideWallpaper() {
        if (wallpaperView != null) {
            wallpaperView.setVisibility(GONE);
        }
    }

    public void ensureWallpaperView() {
        if (wallpaperView == null) {
            wallpaperView = findViewById(R.id.iv_wallpaper);
        }
    }

    public void bindWallpaper(MaterialInfo dataBean) {
        hideWallpaper();
        // The progress key is the id turned into a string. The wallpaper badge is only for items
        // below 1, and the flame pass only for items at or above 1, so the two never show
        // together.
        double progress = PaintActions.getProgress(dataBean.getId() + "");
        // Because the comparison is negated, a NaN progress also returns here, and so it does in
        // bindFlame.
        if (!(progress < 1)) {
            return;
        }

        ensureWallpaperView();
        PaintActions.bindGameBadge(dataBean, wallpaperView);
    }

    public void hideFlame() {
        if (flameView != null) {
            flameView.setVisibility(GONE);
        }
    }

    public void ensureFlameView() {
        if (flameView == null) {
            flameView = findViewById(R.id.iv_flame);
        }
    }

    public void bindFlame(MaterialInfo dataBean, Integer needShownProgress, Integer needStaticProgress) {
        hideFlame();
        double progress = PaintActions.getProgress(dataBean.getId() + "");
        if (!(progress >= 1)) {
            return;
        }

        ensureFlameView();
        // The view is shown first and hidden again for the default flame. That match is by
        // reference identity with getDefaultFlame, so only that exact object counts.
        flameView.setVisibility(VISIBLE);
        BeautifyItem flameItem = FlameManager2.getInstance().getCompletedFlame(dataBean.getId());
        boolean isDefaultFlame = flameItem == FlameManager2.getInstance().getDefaultFlame();
        if (isDefaultFlame) {
            flameView.setVisibility(GONE);
        } else {
            // Wallpaper items use the wallpaper-sized image path, and all other items use the
            // regular one.
            if (PaintActions.isWallpaperItem(dataBean)) {
                DecorJsonCache.getInstance().displayImageSized(flameView, flameItem.getBigPathWallpaper(), needShownProgress, needStaticProgress);
            } else {
                DecorJsonCache.getInstance().displayImageSized(flameView, flameItem.getBigPath(), needShownProgress, needStaticProgress);
            }
        }
    }

    public void hideMysteryAndNew() {
        if (mysteryView != null) {
            mysteryView.setVisibility(GONE);
        }
        if (newBadgeView != null) {
            newBadgeView.setVisibility(GONE);
        }
    }

    public void ensureMysteryViews() {
        if (mysteryView == null) {
            mysteryView = findViewById(R.id.rl_mystery);
        }
        if (newBadgeView == null) {
            newBadgeView = findViewById(R.id.iv_new);
        }
    }

    /**
     * 关于徽章的结合
     */
    public void bindNewBadge(MaterialInfo dataBean, boolean needShownNext) {
        // hide only touches views that are already cached. ensure then fetches the views so that
        // the setVisibility calls below never hit a null field.
        hideMysteryAndNew();
        ensureMysteryViews();

        String label = dataBean.getMaterialLabel();
        double progress = PaintActions.getProgress(dataBean.getId() + "");

        // The mystery overlay appears only for items whose progress is 0 or below and whose
        // property is "mystery". Otherwise it stays hidden from the reset above.
        if (progress <= 0) {
            if ("mystery".equals(dataBean.getProperty())) {
                mysteryView.setVisibility(VISIBLE);
            }
        }

        // needShownNext or a finished item wins first, and INVISIBLE keeps the badge's space.
        // After that, a "rare" label beats isNew == 1, so an unfinished rare item that is also new
        // shows the rare image.
        if (needShownNext || progress >= 1) {
            newBadgeView.setVisibility(INVISIBLE);
        } else {
            if ("rare".equals(label)) {
                //rare
                newBadgeView.setVisibility(VISIBLE);
                LocalizedImages.getInstance().setRareImage(newBadgeView);
            } else if (dataBean.isNew == 1) {
                newBadgeView.setVisibility(VISIBLE);
                LocalizedImages.getInstance().setNewImage(newBadgeView);
            } else {
                newBadgeView.setVisibility(INVISIBLE);
            }
        }
    }

    public void hideAdIcon() {
        if (adIconView != null) {
            adIconView.setVisibility(GONE);
        }
    }

    public void ensureAdView() {
        if (adIconView == null) {
            adIconView = findViewById(R.id.ad_iv);
            // The alternate icon is set only once, when the view is first found, because this
            // block runs only while the field is null.
            if (AppConfig.useAlternateAdIcon()) {
                adIconView.setImageResource(R.mipmap.kj0212696398);
            }
        }
    }

    /**
     * 未开始涂色时显示广告解锁图标
     */
    public void bindAd(MaterialInfo dataBean) {
        // ensure runs before hide here, so adIconView is non-null below. The icon shows only when
        // progress is 0 or below and VideoAdManager does not block the id with its unlock type.
        ensureAdView();
        hideAdIcon();

        double progress = PaintActions.getProgress(dataBean.getId() + "");

        if (!(progress <= 0)) {
            return;
        }

        if (VideoAdManager.getInstance().isAdBlocked(String.valueOf(dataBean.id), dataBean.getUnlockType())) {
            adIconView.setVisibility(GONE);
        } else {
            adIconView.setVisibility(VISIBLE);
        }
    }


    public RelativeLayout getVideoParent() {
        if (videoParentLayout == null) {
            videoParentLayout = findViewById(R.id.video_parent);
        }
        return videoParentLayout;
    }

    public void hideCovers() {
        if (coverDiamondUnlockView != null) {
            coverDiamondUnlockView.setVisibility(GONE);
        }
        if (coverBgView != null) {
            coverBgView.setVisibility(GONE);
        }
        if (diamondUnlockIconView != null) {
            diamondUnlockIconView.setVisibility(GONE);
        }
        if (diamondNumLayout != null) {
            diamondNumLayout.setVisibility(GONE);
        }
        if (diamondNumText != null) {
            diamondNumText.setVisibility(GONE);
        }
    }

    /**
     * 钻石解锁封面：已解锁显示解锁遮罩，否则显示所需钻石数
     */
    public void bindUnlockCover(MaterialInfo dataBean) {
        // The reset happens before any early return. Items with an unlock number of 0 or less, or
        // where the AppConfig check fails, therefore show no cover overlays.
        hideCovers();

        double progress = PaintActions.getProgress(dataBean.getId() + "");

        if (dataBean.getUnlockNumber() <= 0 || !AppConfig.isNotHuaweiForeign()) {
           return;
        }

        // The views are cached before the progress check, so items already started also fetch them
        // and then return with everything hidden.
        ensureCoverViews();

        if (!(progress <= 0)) {
            return;
        }

        // The item counts as unlocked if its id is among the unlocked source ids in its story
        // group's progress, or if FlameManager reports it as diamond-unlocked. A null group,
        // progress or id list falls through to the FlameManager check.
        StoryItem group = LanleZoManager.getInstance().getGroupOfMaterial(dataBean.id);
        StoryProgress storyProgress = null;

        if (group != null) {
            storyProgress = StoryProgressManager.getInstance().getStoryProgress(group.getId());
        }

        if ((storyProgress != null && storyProgress.getUnlockedSourceIds() != null
                && storyProgress.getUnlockedSourceIds().contains(dataBean.getId()))
                || FlameManager.getInstance().isDiamondUnlocked(String.valueOf(dataBean.getId()))) {
            coverDiamondUnlockView.setVisibility(VISIBLE);
            //覆盖
            coverBgView.setVisibility(VISIBLE);
            coverBgView.setBackgroundResource(R.drawable.kj0214245064);
        } else {
            // For a locked item, the blind-box icon appears only when isDiamondBlindBox is set,
            // with a wallpaper or regular image. The cost text is the unlock number, so 30 shows
            // "30" over a transparent background.
            if (dataBean.isDiamondBlindBox) {
                diamondUnlockIconView.setVisibility(VISIBLE);
                //钻石盲盒图片
                if (PaintActions.isWallpaperItem(dataBean)) {
                    diamondUnlockIconView.setImageResource(R.mipmap.kj342542240);
                } else {
                    diamondUnlockIconView.setImageResource(R.mipmap.kj1496541047);
                }
            }
            coverBgView.setVisibility(VISIBLE);
            coverBgView.setBackgroundResource(R.color.transparent);
            diamondNumLayout.setVisibility(VISIBLE);
            diamondNumText.setVisibility(VISIBLE);
            diamondNumText.setText(String.valueOf(dataBean.getUnlockNumber()));
        }
    }

    public void ensureCoverViews() {
        if (coverDiamondUnlockView == null) {
            coverDiamondUnlockView = findViewById(R.id.cover_diamond_unlock);
        }
        if (coverBgView == null) {
            coverBgView = findViewById(R.id.cover_bg);
        }
        if (diamondUnlockIconView == null) {
            diamondUnlockIconView = findViewById(R.id.cover_diamond_menhe);
        }
        if (diamondNumLayout == null) {
            diamondNumLayout = findViewById(R.id.story_diam_num_ll);
        }
        if (diamondNumText == null) {
            diamondNumText = findViewById(R.id.story_diam_num_tv);
        }
    }

    /**
     * This is not part of bind, so callers set it for each item. INVISIBLE keeps the lock's layout
     * space.
     */
    public void setLevelLock(boolean needShown) {
        if (levelLockView == null) {
            levelLockView = findViewById(R.id.rl_level_lock);
        }

        levelLockView.setVisibility(needShown ? VISIBLE : INVISIBLE);
    }

}

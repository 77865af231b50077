/*
 * Wraps a MaterialCoverView, inflated from a layout into this ConstraintLayout, and adds an ad
 * badge over it. bind hands the material to the cover view, tags the cover view with the material
 * id and then sets the badge. updateAdVisibility can also be called on its own to refresh just the
 * badge. The badge is shown only for a material with no painting progress whose ad VideoAdManager
 * does not report as blocked.
 */
package com.myproject.paintcore.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.miribex.tada.material.MaterialInfo;
import com.myproject.paintcore.R;

import achievement.VideoAdManager;

import app.bitmap.PaintActions;

public class AdItemView extends ConstraintLayout {
    private MaterialCoverView itemView;
    public ImageView adImage;

    /**
     * Looks the badge up by id the first time it is needed; a badge already assigned from outside
     * is kept.
     */
    public void ensureAdImage() {
        if (adImage == null) {
            adImage = findViewById(R.id.ad_iv);
        }
    }

    public AdItemView(@NonNull Context context) {
        super(context);
        this.initView(context);
    }

    public AdItemView(@NonNull Context context, @Nullable AttributeSet attributeSet) {
        super(context, attributeSet);
        this.initView(context);
    }

    public AdItemView(@NonNull Context context, @Nullable AttributeSet attributeSet, int i) {
        super(context, attributeSet, i);
        this.initView(context);
    }

    private void initView(Context context) {
        LayoutInflater.from(context).inflate(R.layout.kj571769415, this, true);
        this.itemView = findViewById(R.id.custom_item_view);
    }

    public void bind(MaterialInfo materialInfo, Integer imgsize, Integer colorWhite) {
        itemView.bindMaterial(materialInfo, imgsize, colorWhite);
        // The id is stored as a boxed Integer tag, so code holding the cover view can tell which
        // material it shows.
        this.itemView.setTag(Integer.valueOf(materialInfo.getId()));
        this.updateAdVisibility(materialInfo);
    }

    public void updateAdVisibility(MaterialInfo materialInfo) {
        ensureAdImage();
        // The badge starts hidden so a recycled view never keeps the badge of a previous material;
        // for example, a material with progress 0.3 skips the check below and stays hidden.
        this.hideAdImage();
        if (PaintActions.getProgress(materialInfo.getId() + "") <= 0.0) {
            boolean adblock = VideoAdManager.getInstance().isAdBlocked(materialInfo.id + "", materialInfo.getUnlockType());
            if (adblock) {
                adImage.setVisibility(View.GONE);
            } else {
                adImage.setVisibility(View.VISIBLE);
            }
        }
    }



    public void hideAdImage() {
        if (adImage != null) {
            adImage.setVisibility(View.GONE);
        }
    }
}

/*
 * Scales each ViewPager page by its distance from the centre. The position is clamped to −1..1,
 * and the scale falls linearly from 1.0 at the centre to 0.9 one page away, on either side; for
 * example, −0.5 gives 0.95.
 */
package com.myproject.paintcore.view;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.viewpager.widget.ViewPager;

public class ZoomPageTransformer implements ViewPager.PageTransformer {

    @Override
    public void transformPage(@NonNull View view, float position) {
        if (position < -1.0F) {
            position = -1.0F;
        } else if (position > 1.0F) {
            position = 1.0F;
        }
        float factor;
        if (position < 0.0F) {
            factor = 0.9F + (position + 1.0F) * 0.1F;
        } else {
            factor = 0.9F + (1.0F - position) * 0.1F;
        }

        view.setScaleX(factor);
        view.setScaleY(factor);
    }
}

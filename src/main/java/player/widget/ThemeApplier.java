/*
 * Single-method contract for styling a ColorSliderView from two colour-annotated integer values.
 */
package player.widget;

import androidx.annotation.ColorInt;

import com.myproject.paintcore.view.ColorSliderView;

public interface ThemeApplier {
    void apply(ColorSliderView colorSliderView, @ColorInt int sliderDrawableResId, @ColorInt int currentTextColorInit);
}

package player.widget;

import androidx.annotation.ColorInt;

/**
 * Callback for colour edits; color is a packed ARGB int.
 */
public interface ColorListener {
    /**
     * 颜色值发生变化
     *
     * @param color the color
     */
    void onColorChanged(@ColorInt int color);

    void onReset();
}

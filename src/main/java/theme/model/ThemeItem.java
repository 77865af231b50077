/*
 * Describes one theme option as built by ThemeBuilder.getThemeItems: a name, a category equal to
 * the tab number, an optional image resource, a colour int and an optional typeface.
 */
package theme.model;

import android.graphics.Typeface;

public class ThemeItem {
    public String name; // 资源名称
    public int category;//对应类型（图形 字体 颜色）
    public Integer imageResId;//图形的封面
    public Integer colorValue;//颜色
    public Typeface typeface;
    /**
     * In getThemeItems, style is 0 with a null opacity, or 2 with an opacity of 50 or 100.
     */
    public int style;
    public Integer opacity;

    public ThemeItem(String name, int category, Integer imageResId, Integer colorValue, Typeface typeface, int style, Integer opacity) {
        this.name = name;
        this.category = category;
        this.imageResId = imageResId;
        this.colorValue = colorValue;
        this.typeface = typeface;
        this.style = style;
        this.opacity = opacity;
    }
}

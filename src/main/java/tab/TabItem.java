package tab;

/**
 * One tab of a pager tab strip: the title shown, and for a library group tab the group id (category)
 * and the group's own (untranslated) name.
 */
public class TabItem {

    private final String name;
    private final int category;
    private final String groupName;
    /** Palette tabs: the tab's colour ("#RRGGBB") and icon. */
    private String color;
    private int iconRes;

    public TabItem(String name) {
        this(name, 0, name);
    }

    public TabItem(String name, int category, String groupName) {
        this.name = name;
        this.category = category;
        this.groupName = groupName;
    }

    public String getName() {
        return name;
    }

    public int getCategory() {
        return category;
    }

    public void setColor(String color) {
        this.color = color;
    }

    public String getColor() {
        return color;
    }

    public void setIconRes(int iconRes) {
        this.iconRes = iconRes;
    }

    public int getIconRes() {
        return iconRes;
    }
}

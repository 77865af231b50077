/*
 * Holds one selectable entry made of a selection flag, a label, an optional resource id and a
 * path; the constructor takes them in a different order.
 */
package theme.model;

public class ItemEntry {
    public boolean selected;
    public String label;
    public String path;
    public Integer resId;

    public ItemEntry(boolean selected, String label, Integer resId, String path) {
        this.selected = selected;
        this.label = label;
        this.resId = resId;
        this.path = path;
    }
}

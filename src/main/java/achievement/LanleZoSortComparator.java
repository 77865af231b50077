/*
 * Orders StoryItems ascending by their float sort value, returning the sign of the difference so
 * fractional gaps count: 1.5 against 1.2 differs by 0.3 and gives 1, where an int cast would give
 * 0.
 */
package achievement;

import com.myproject.paintcore.bean.story.StoryItem;

import java.util.Comparator;

public class LanleZoSortComparator implements Comparator<StoryItem> {
    public final LanleZoLoader loader;

    public LanleZoSortComparator(LanleZoLoader callback) {
        loader = callback;
    }

    @Override
    public int compare(StoryItem item1, StoryItem item2) {
        float sortResult = item1.getSort() - item2.getSort();
        if (sortResult > 0.0f) {
            return 1;
        }
        if (sortResult < 0.0f) {
            return -1;
        }
        return 0;
    }
}

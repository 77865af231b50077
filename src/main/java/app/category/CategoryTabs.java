/*
 * Builds the tab list for category groups loaded from LanleZoRepository and localizes group names
 * for display. loadTabs replaces both groups and tabs with the loaded data, inserts two fixed
 * tabs, and then passes the groups, not the tabs, to the caller's callback. The selected index is
 * stored separately and is not adjusted when the tabs are rebuilt.
 */
package app.category;

import app.colors.LanleZoRepository;
import com.dorratro.app.base.BaseApplication;
import com.miribex.tada.material.LanleZoMainGroup;
import com.myproject.paintcore.R;

import game.sdk.bridge.ResultCallback;
import tab.TabItem;

import java.util.ArrayList;
import java.util.List;

public class CategoryTabs {
    public ArrayList<TabItem> tabs = new ArrayList();
    public List<LanleZoMainGroup> groups = new ArrayList();
    private int selectedIndex = 0;
    
    public ArrayList<TabItem> getTabs() {
        return this.tabs;
    }
    
    public void loadTabs(ResultCallback<List<LanleZoMainGroup>> callback) {
        LanleZoRepository.getInstance().loadLanleZoGroups(
        new ResultCallback<List<LanleZoMainGroup>>() {
            @Override
            public void onResult(List<LanleZoMainGroup> groups) {
                // A null result is treated as no groups, so groups and tabs are cleared rather
                // than left holding the previous load.
                if (groups == null) {
                    groups = new ArrayList();
                }
                CategoryTabs.this.groups.clear();
                CategoryTabs.this.groups.addAll(groups);
                CategoryTabs.this.tabs.clear();
                int i = 0;
                while (i < CategoryTabs.this.groups.size()) {
                    LanleZoMainGroup group = CategoryTabs.this.groups
                    .get(i);
                    // Each tab shows the localized name and keeps the raw group name and the
                    // group's id; group.id is unboxed, so a null id throws here.
                    CategoryTabs.this.tabs.add(
                    new TabItem(
                    localizeGroupName(group.groupName),
                    group.id.intValue(),
                    group.groupName));
                    i++;
                }
                // Album and Collect are added only when there are at least two groups. For groups
                // [A, B, C] the tabs become [A, Album, Collect, B, C], and a single group gets no
                // extra tabs.
                if (CategoryTabs.this.tabs.size() > 1) {
                    CategoryTabs.this.tabs.add(1, new TabItem(
                    CategoryTabs.this.localizeGroupName("Album"), 703, "Album"));
                    CategoryTabs.this.tabs.add(2, new TabItem(
                    CategoryTabs.this.localizeGroupName("Collect"), -2, "Collect"));
                }
                if (callback != null) {
                    // The callback gets the loaded groups, so its list lacks Album and Collect.
                    // With two or more groups, tab index 0 maps to group 0, and tab index i of 3
                    // or more maps to group i - 2.
                    callback.onResult(CategoryTabs.this.groups);
                }
            }
        });
    }
    
    public void setSelectedIndex(int index) {
        this.selectedIndex = index;
    }
    
    public int getSelectedIndex() {
        return this.selectedIndex;
    }
    
    /**
     * The first two names match case-sensitively and the rest ignore case. Unknown names come back
     * unchanged.
     */
    public String localizeGroupName(String name) {
        // Each match returns a string from the application's resources, so the result follows the
        // app's current configuration.
        if ("Wallpaper".equals(name)) {
            return BaseApplication.cur().getString(
            R.string.projet_str_wallpaper);
        }
        if ("Coloring book free".equals(name)) {
            return BaseApplication.cur().getString(
            R.string.projet_str_70000);
        }
        if ("All".equalsIgnoreCase(name)) {
            return BaseApplication.cur().getString(
            R.string.explore_all);
        }
        if ("Life".equalsIgnoreCase(name)) {
            return BaseApplication.cur().getString(
            R.string.projet_str_80026);
        }
        if ("Food".equalsIgnoreCase(name)) {
            return BaseApplication.cur().getString(
            R.string.projet_str_80027);
        }
        if ("Animal".equalsIgnoreCase(name)) {
            return BaseApplication.cur().getString(
            R.string.projet_str_80028);
        }
        if ("Nature".equalsIgnoreCase(name)) {
            return BaseApplication.cur().getString(
            R.string.projet_str_80029);
        }
        if ("Illusion".equalsIgnoreCase(name)) {
            return BaseApplication.cur().getString(
            R.string.projet_str_80030);
        }
        if ("Album".equalsIgnoreCase(name)) {
            return BaseApplication.cur().getString(
            R.string.projet_a_033);
        }
        if ("Collect".equalsIgnoreCase(name)) {
            return BaseApplication.cur().getString(
            R.string.projet_a_276);
        }
        return name;
    }
}

/*
 * Loads the top-level groups through LanleZoManager and keeps them in two lists: the raw groups,
 * and tab items whose titles pass through localizeGroup. The tab mode is set from AppConfig at
 * construction and setTabMode can overwrite it.
 */
package app.elmefen;

import android.text.TextUtils;

import com.dorratro.app.base.BaseApplication;
import com.miribex.tada.material.LanleZoMainGroup;
import com.myproject.paintcore.R;

import java.util.ArrayList;
import java.util.List;

import game.sdk.bridge.ResultCallback;
import tab.TabItem;
import achievement.LanleZoManager;
import achievement.LocalizedImages;
import app.bitmap.AppConfig;

public class GroupListModel {
    public ArrayList<TabItem> items = new ArrayList<>();

    public List<LanleZoMainGroup> groups = new ArrayList<>();
    private int tabMode = 1;

    public void loadGroups(final ResultCallback<List<LanleZoMainGroup>> callback) {
        LanleZoManager.getInstance().loadGroupsFromServer(new ResultCallback<List<LanleZoMainGroup>>() {
            @Override
            public void onResult(List<LanleZoMainGroup> result) {
                // A null result counts as empty, so both lists end up cleared rather than keeping
                // old data.
                List<LanleZoMainGroup> data = result == null ? new ArrayList<LanleZoMainGroup>() : result;
                // Both lists are refilled in place, so anyone holding these references sees the
                // new contents.
                GroupListModel.this.groups.clear();
                GroupListModel.this.groups.addAll(data);

                items.clear();
                for (int i = 0; i < GroupListModel.this.groups.size(); i++) {
                    LanleZoMainGroup item = GroupListModel.this.groups.get(i);
                    // Each tab keeps the translated title for display, the numeric id, and the
                    // untranslated name.
                    items.add(new TabItem(GroupListModel.this.localizeGroup(item.groupName), item.id.intValue(), item.groupName));
                }
                if (callback != null) {
                    // The callback gets the model's own list, not a copy, and only after items has
                    // been rebuilt.
                    callback.onResult(GroupListModel.this.groups);
                }
            }
        });
    }

    /**
     * Two fixed names map to string resources, null or empty gives an empty string, and any other
     * name goes to the translator. Calling equals on the constant keeps a null name from failing
     * before the empty check.
     */
    public String localizeGroup(String groupName) {
        if ("Wallpaper".equals(groupName)) {
            return BaseApplication.cur().getString(R.string.projet_str_wallpaper);
        }
        if ("Coloring book free".equals(groupName)) {
            return BaseApplication.cur().getString(R.string.projet_str_70000);
        }
        if (TextUtils.isEmpty(groupName)) {
            return "";
        }
        return LocalizedImages.getInstance().translate(groupName);
    }

    public GroupListModel() {
        if (AppConfig.isTwoTabMode()) {
            tabMode = 2;
        } else {
            tabMode = 1;
        }
    }

    public ArrayList<TabItem> getItems() {
        return items;
    }

    public int getTabMode() {
        return tabMode;
    }

    /**
     * Returns 2 whatever the current tab mode is.
     */
    public int getMaxTabs() {
        return 2;
    }

    public void setTabMode(int mode) {
        tabMode = mode;
    }

    public int getDefaultTab() {
        return 0;
    }
}

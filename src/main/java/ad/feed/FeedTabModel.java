/*
 * Supplies the two feed tabs, built from string resources, and the tab to select first: index 1,
 * the second tab, for type "video", otherwise the int default 0.
 */
package ad.feed;

import com.dorratro.app.base.BaseApplication;
import com.myproject.paintcore.R;

import java.util.ArrayList;
import java.util.List;

import tab.TabItem;

public class FeedTabModel {

    public String type;
    public int selectedTab;

    public FeedTabModel(String type) {
        this.type = type;
        if ("video".equals(type)) {
            selectedTab = 1;
        }
    }

    public List<TabItem> getTabs() {
        List<TabItem> tabs = new ArrayList<TabItem>();
        tabs.add(new TabItem(BaseApplication.cur().getString(R.string.projet_a_202)));
        tabs.add(new TabItem(BaseApplication.cur().getString(R.string.projet_a_201)));
        return tabs;
    }

}

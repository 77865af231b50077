package adicon;

import java.util.ArrayList;
import java.util.List;

import iconmodel.IconAdInfo;

/**
 * The icons the ad API gave for an icon placement, with the placement id and the config version.
 */
public class IconResponse {
    private final List<IconAdInfo> iconItems = new ArrayList<>();
    private String pid = "";
    private String cfgVer = "0";

    public List<IconAdInfo> getIconItems() {
        return iconItems;
    }

    public String getPid() {
        return pid;
    }

    public void setPid(String pid) {
        this.pid = pid;
    }

    public String getCfgVer() {
        return cfgVer;
    }

    public void setCfgVer(String cfgVer) {
        this.cfgVer = cfgVer;
    }
}

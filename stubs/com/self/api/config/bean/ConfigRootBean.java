// Stands in for the maker's platform SDK's self-hosted ad API library (com.self.api.config.bean.ConfigRootBean):
// the API config, here its lists of offline ads by ad type.
package com.self.api.config.bean;

import java.util.List;

public class ConfigRootBean {
    private final List<AdsList> adsList;

    public ConfigRootBean(List<AdsList> adsList) {
        this.adsList = adsList;
    }

    public List<AdsList> getAdsList() {
        return adsList;
    }
}

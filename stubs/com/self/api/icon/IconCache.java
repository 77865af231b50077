// Stands in for the maker's platform SDK's self-hosted ad API library (com.self.api.icon.IconCache): the last
// icons the ad API gave, kept in memory. Before any, the cache is an empty answer (no placement id, config
// version "0").
package com.self.api.icon;

import adicon.IconResponse;

public class IconCache {
    private static IconCache instance;

    private IconResponse cache = new IconResponse();

    public static synchronized IconCache getInstance() {
        if (instance == null) {
            instance = new IconCache();
        }
        return instance;
    }

    public synchronized IconResponse getCache() {
        return cache;
    }

    public synchronized void saveCache(IconResponse response) {
        cache = response;
    }
}

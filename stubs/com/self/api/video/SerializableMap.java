// Stands in for the maker's platform SDK's self-hosted ad API library (com.self.api.video.SerializableMap): a
// map of a video ad (progress points, event urls, tracking) carried as one Serializable, e.g. in an Intent.
package com.self.api.video;

import java.io.Serializable;
import java.util.Map;

public class SerializableMap implements Serializable {
    private Map<String, Object> map;

    public Map<String, Object> getMap() {
        return map;
    }

    public void setMap(Map<String, Object> map) {
        this.map = map;
    }
}

/*
 * Tracks whether the feed shows images or videos, and uses that choice to pick which of two
 * MediaConfig fields stores and returns the item limit. It also builds the three fixed tab labels
 * from string resources.
 */
package app.feed2;

import com.dorratro.app.base.BaseApplication;
import com.myproject.paintcore.R;

import app.media.MediaConfig;
import tab.TabItem;

import java.util.ArrayList;
import java.util.List;

/**
 * Each instance starts from MediaConfig.mediaTypeImage, and the setters write both fields, so the
 * choice carries over to new instances.
 */
public class MediaTypeSetting {
    private String mediaType;

    public MediaTypeSetting() {
        mediaType = MediaConfig.mediaTypeImage;
    }

    public void setImage() {
        this.mediaType = "image";
        MediaConfig.mediaTypeImage = "image";
    }

    public void setVideo() {
        this.mediaType = "video";
        MediaConfig.mediaTypeImage = "video";
    }

    public List<TabItem> getTabs() {
        List<TabItem> tabs = new ArrayList<>();
        tabs.add(new TabItem(BaseApplication.cur().getString(R.string.projet_a_400)));
        tabs.add(new TabItem(BaseApplication.cur().getString(R.string.projet_a_401)));
        tabs.add(new TabItem(BaseApplication.cur().getString(R.string.projet_a_402)));
        return tabs;
    }

    public boolean isVideo() {
        // Any value other than "video" counts as not video.
        return "video".equals(mediaType);
    }

    public String getMediaType() {
        return mediaType;
    }

    public void setLimit(int limit) {
        // Only "image" selects defaultStep; every other type, including null, reads and writes
        // defaultState.
        if ("image".equals(mediaType)) {
            MediaConfig.defaultStep = limit;
        } else {
            MediaConfig.defaultState = limit;
        }
    }

    public int getLimit() {
        if ("image".equals(mediaType)) {
            return MediaConfig.defaultStep;
        } else {
            return MediaConfig.defaultState;
        }
    }

}

package adsdk;

import java.util.List;
import java.util.Map;

/**
 * One ad of the ad API, as AdResponseParser reads it from the API's answer (or from the offline list of the
 * API config): texts, icon, click action, tracking, and for a video ad its file, duration, progress and event
 * urls and cover images.
 */
public class AdResponse {
    String id;
    String title;
    String text;
    String subhead;
    String icon;
    String iconUrl;
    String positionType;
    boolean dbtApiResponse;
    String actionType;
    Map<String, String> urlAction;
    String downloadPackageName;
    String adDeepLink;
    List<String> adDeepLinkList;
    int clickPositionType;
    Map<String, Object> tracking;
    String videoVurl;
    int videoVdura;
    int videoKeep;
    String videoPgty;
    Map<String, String> videoPgtd;
    Map<String, Object> videoEvt;
    List<Map<String, Object>> videoCadType;
    boolean promotionInstalledApp = true;
    private String cfgVer = "0";

    public String getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }

    public String getText() {
        return text;
    }

    public String getSubhead() {
        return subhead;
    }

    /** The icon's url in the offline files. */
    public String getIcon() {
        return icon;
    }

    /** The icon's url on the network. */
    public String getIconUrl() {
        return iconUrl;
    }

    public String getPositionType() {
        return positionType;
    }

    /** True for an offline ad of the API config, whose files are already on the device. */
    public boolean getDbtApiResponse() {
        return dbtApiResponse;
    }

    public String getActionType() {
        return actionType;
    }

    public Map<String, String> getUrlAction() {
        return urlAction;
    }

    public String getDownloadPackageName() {
        return downloadPackageName;
    }

    public String getAdDeepLink() {
        return adDeepLink;
    }

    public List<String> getAdDeepLinkList() {
        return adDeepLinkList;
    }

    public int getClickPositionType() {
        return clickPositionType;
    }

    public Map<String, Object> getTracking() {
        return tracking;
    }

    public String getVideoVurl() {
        return videoVurl;
    }

    public int getVideoVdura() {
        return videoVdura;
    }

    public int getVideoKeep() {
        return videoKeep;
    }

    public String getVideoPgty() {
        return videoPgty;
    }

    public Map<String, String> getVideoPgtd() {
        return videoPgtd;
    }

    public Map<String, Object> getVideoEvt() {
        return videoEvt;
    }

    public List<Map<String, Object>> getVideoCadType() {
        return videoCadType;
    }

    /** False when the app the ad promotes (its download package) is already installed. */
    public boolean getPromotionInstalledApp() {
        return promotionInstalledApp;
    }

    public String getCfgVer() {
        return cfgVer;
    }

    public void setCfgVer(String cfgVer) {
        this.cfgVer = cfgVer;
    }
}

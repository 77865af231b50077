package platform;

import config.ConfigStore;

/**
 * The store channel and platform this build is made for, from the app's build settings
 * (ConfigStore keys "Channel" and "Platform"), and the channel id of this user.
 */
public class PlatformInfo {
    private static PlatformInfo instance;

    private int channelId = 0;

    public static PlatformInfo getInstance() {
        if (instance == null) {
            synchronized (PlatformInfo.class) {
                if (instance == null) {
                    instance = new PlatformInfo();
                }
            }
        }
        return instance;
    }

    public String getChannel() {
        return ConfigStore.getString("Channel", "");
    }

    public String getPlatform() {
        return ConfigStore.getString("Platform", "");
    }

    public void setChannelId(int channelId) {
        this.channelId = channelId;
    }
}

package app.bitmap;

/**
 * Fixed feature switches, like the fixed ones in AppConfig.
 */
public class FeatureFlags {

    /**
     * Sharing earns the TikTok share reward (+100 diamonds): the finish page shows it and its share
     * button goes through the share dialog to the share step, as the tab bar's share button does.
     */
    public static boolean isShareRewardEnabled() {
        return true;
    }
}

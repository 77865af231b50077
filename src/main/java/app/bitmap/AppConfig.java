/*
 * Static feature switches, read from one place. Lazy getters ask SdkHelper once for a named online
 * config value, using the main activity from BaseApplication, and keep it in a static field for
 * the rest of the process, so later remote changes are not seen until the app restarts. A boolean
 * flag is on only when the value equals "1". Other methods query SdkHelper on every call, and the
 * long tail returns fixed constants. isSourceEnabled, isOverseasSourceEnabled and isShowAd all
 * depend on isSourceSwitchOn, which returns false. There is no locking, so concurrent first calls
 * may each read the config and the last write wins.
 */
package app.bitmap;

import android.app.Activity;
import android.text.TextUtils;

import com.dorratro.app.base.BaseApplication;

import game.sdk.bridge.SdkHelper;

/**
 * 所有方法均为静态方法，方便全局调用
 */
public class AppConfig {

    // 缓存配置项
    private static Boolean notHuaweiForeign;
    /**
     * A null in any of these fields means the value has not been read yet. Boxed types let a
     * cached false or 0 be told apart from an unloaded value.
     */
    private static Boolean openSourceB;
    private static Boolean colorInMus;
    private static Boolean openProgReward;
    private static Boolean openAutoDJ;
    private static Boolean openBackReward;
    private static Boolean openRecordMp4;
    private static Boolean openUnlockMoreAD;
    private static Boolean openGLSaveOnPause;
    private static Integer rewardDJCount;
    private static String fbHomePageUrl;
    private static String progRewardGuige;
    private static String unlockAd2Diam;

    /**
     * 渠道名包含huawei_foreign时返回false
     *
     * @return 是否非华为国外渠道
     */
    public static boolean isNotHuaweiForeign() {
        if (notHuaweiForeign == null) {
            // Computed once per process; the channel name is not read again after the first call.
            notHuaweiForeign = !SdkHelper.getChannelName().contains("huawei_foreign");
        }
        return notHuaweiForeign;
    }

    public static boolean isNotEnabledByConfig() {
        // Not cached: every call asks SdkHelper again, so changes show up at once.
        return !SdkHelper.isVideoAdAllowed();
    }

    public static boolean isSourceEnabled() {
        // Because isSourceSwitchOn returns false, this is false whatever the location.
        return isSourceSwitchOn() && !SdkHelper.isOverseasLocation();
    }

    public static int getRewardDJCount() {
        if (rewardDJCount == null) {
            // The default is stored before parsing, so a non-numeric or null value such as "abc"
            // leaves 2 cached and only prints the exception.
            rewardDJCount = 2;
            String s = SdkHelper.getOnlineConfig(BaseApplication.cur().getMainAct(), "rewardDJCount", "2");
            try {
                rewardDJCount = Integer.parseInt(s);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return rewardDJCount;
    }

    public static boolean isGLSaveOnPauseDisabled() {
        // Not cached, and separate from the OpenGLSaveOnPause key read by isOpenGLSaveOnPause.
        return !SdkHelper.isPaySupported();
    }

    /**
     * 获取UnlockAd2Diam配置，默认75
     */
    public static String getUnlockAd2Diam() {
        if (unlockAd2Diam == null) {
            // Returned as text without parsing; callers convert "75" or any remote value
            // themselves.
            unlockAd2Diam = SdkHelper.getOnlineConfig(BaseApplication.cur().getMainAct(), "UnlockAd2Diam", "75");
        }
        return unlockAd2Diam;
    }

    /**
     * 判断是否启用颜色音乐功能
     */
    public static boolean isColorInMusic() {
        if (colorInMus == null) {
            // "1".equals is false for a null or any other value, so "true" or "yes" also count as
            // off.
            colorInMus = "1".equals(SdkHelper.getOnlineConfig(BaseApplication.cur().getMainAct(), "ColorInMus",
                    "0"));
        }
        return colorInMus;
    }

    /**
     * 是否开启自动DJ
     */
    public static boolean isAutoDJOpen() {
        if (openAutoDJ == null) {
            openAutoDJ = "1".equals(SdkHelper.getOnlineConfig(BaseApplication.cur().getMainAct(), "OpenAutoDJ",
                    "0"));
        }
        return openAutoDJ;
    }

    /**
     * 默认为1
     */
    public static Integer getDefaultOne() {
        return 1;
    }

    public static boolean isOpenBackReward() {
        if (openBackReward == null) {
            openBackReward = "1".equals(SdkHelper.getOnlineConfig(BaseApplication.cur().getMainAct(), "openBackReward",
                    "0"));
        }
        return openBackReward;
    }

    /**
     * 开启录制视频功能
     */
    public static boolean isOpenRecordMp4() {
        if (openRecordMp4 == null) {
            openRecordMp4 = "1".equals(SdkHelper.getOnlineConfig(BaseApplication.cur().getMainAct(), "OpenRecordMp4",
                    "0"));
        }
        return openRecordMp4;
    }

    public static boolean isOpenGLSaveOnPause() {
        if (openGLSaveOnPause == null) {
            // Unlike the other flags, the default here is "1", so it stays on unless the remote
            // value is something other than "1".
            openGLSaveOnPause = "1".equals(SdkHelper.getOnlineConfig(BaseApplication.cur().getMainAct(), "OpenGLSaveOnPause",
                    "1"));
        }

        return openGLSaveOnPause;
    }

    public static boolean isOpenUnlockMoreAd() {
        if (openUnlockMoreAD == null) {
            openUnlockMoreAD = "1".equals(SdkHelper.getOnlineConfig(BaseApplication.cur().getMainAct(), "OpenUnlockMoreAD",
                    "0"));
        }
        return openUnlockMoreAD;
    }

    public static boolean isAvcActive() {
        // The cast throws ClassCastException if the main activity reference is not an Activity.
        return SdkHelper.isXiaomiDevice((Activity) BaseApplication.cur().getMainAct());
    }

    /**
     * FB主页链接
     */
    public static String getFbHomePageUrl() {
        if (fbHomePageUrl == null) {
            fbHomePageUrl = SdkHelper.getOnlineConfig(BaseApplication.cur().getMainAct(),
                    "FBHomePageUrl", "https://www.facebook.com/profile.php?id=100000000000000");
        }
        return fbHomePageUrl;
    }

    /**
     * 读取ColorInProgRewardGuige配置（格式：两个以分号分隔的数字），解析失败时返回150和0.5
     */
    public static float[] getProgRewardGuige() {
        if (progRewardGuige == null) {
            progRewardGuige = SdkHelper.getOnlineConfig(BaseApplication.cur().getMainAct(),
                    "ColorInProgRewardGuige", "150;0.5");
        }
        // Only the raw string is cached; each call splits it again and returns a new array.
        if (!TextUtils.isEmpty(progRewardGuige)) {
            String[] split = progRewardGuige.split(";");
            try {
                // "12;0.3" gives {12.0, 0.3}. A value with no ';' throws
                // ArrayIndexOutOfBoundsException, which is caught, and anything after the second
                // part is ignored.
                String s = split[0];
                String s1 = split[1];
                return new float[]{Float.parseFloat(s), Float.parseFloat(s1)};
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        // Reached for an empty string and for any parse failure.
        return new float[]{150, 0.5f};
    }

    public static boolean isOverseasSourceEnabled() {
        return isSourceSwitchOn() && SdkHelper.isOverseasLocation();
    }

    /**
     * 仅渠道为608时读取OpenSourceB配置，其余返回false
     */
    public static boolean isOpenSourceBFor(int channel) {
        // Only channel 608 reads the key. The cache is shared, so the first 608 lookup fixes the
        // answer.
        switch (channel) {
            case 608:
                if (openSourceB == null) {
                    openSourceB = "1".equals(SdkHelper.getOnlineConfig(BaseApplication.cur().getMainAct(), "OpenSourceB",
                            "0"));
                }
                return openSourceB;
            default:
                return false;
        }
    }

    public static boolean isShowAd() {
        return isSourceEnabled();
    }

    public static boolean isOpenProgReward() {
        // Checked before the cache on every call, so the flag turns off as soon as video ads are
        // disallowed, even after OpenProgReward has been cached.
        if (isNotEnabledByConfig()) {
            return false;
        }
        if (openProgReward == null) {
            openProgReward = "1".equals(SdkHelper.getOnlineConfig(BaseApplication.cur().getMainAct(), "OpenProgReward",
                    "1"));
        }
        return openProgReward;
    }

    /**
     * This constant false makes every source-dependent check above return false.
     */
    public static boolean isSourceSwitchOn() {
        return false;
    }

    /**
     * From here on the values are fixed in code with no remote key behind them, so changing one
     * needs a new build.
     */
    public static boolean isXiaomiBrowserPollingOn() {
        return false;
    }

    public static boolean isBackgroundMemorySaveOn() {
        return false;
    }

    public static boolean isStatisticsOn() {
        return true;
    }

    public static boolean isAvcChannelCheckOn() {
        return false;
    }

    public static boolean isUnlockMoreAdSwitchOn() {
        return true;
    }

    public static boolean isFbUnlockMoreOn() {
        return true;
    }

    public static boolean isUnlockMorePopupCoinOn() {
        return false;
    }

    public static boolean isAppIdSwitchOn() {
        return true;
    }

    public static boolean isScreenRecordPermissionOn() {
        return true;
    }

    public static boolean isScreenRecordOn() {
        return false;
    }

    public static boolean isRememberLastColorPosition() {
        return true;
    }

    public static boolean isVideoRecordSwitchOn() {
        return false;
    }

    public static boolean isParentalControlShown() {
        return true;
    }

    public static boolean isDebounceBoostOn() {
        return true;
    }

    public static boolean isExitGameRewardOn() {
        return false;
    }

    public static boolean isUnlockMoreAlbumsOn() {
        return false;
    }

    public static boolean isExtraFeatureOn() {
        return false;
    }

    /**
     * Switches the callers name that no online key or method above covers; fixed like the ones
     * above. Paid and trial gates keep their checks (okRon, isVipEnabled, isVipTrialEnabled and
     * isFeatureSwitchOff are set so the gates stay in force).
     */
    public static boolean isIFeatureOff() {
        return false;
    }

    public static boolean isBarFeatureOn() {
        return true;
    }

    public static boolean isTwoTabMode() {
        return false;
    }

    public static boolean isAchievementEnabled() {
        return true;
    }

    public static boolean isAchievePopupEnabled() {
        return true;
    }

    public static boolean useRewardChoice() {
        return false;
    }

    public static boolean isLongClickEnabled() {
        return false;
    }

    public static boolean isAltMosaicOrder() {
        return false;
    }

    public static boolean isEFeatureOn() {
        return false;
    }

    public static boolean isGiftIconEnabled() {
        return true;
    }

    public static boolean isShareContentDefault() {
        return true;
    }

    public static boolean useAlternateAdIcon() {
        return false;
    }

    public static boolean isAvcFeatureOff() {
        return true;
    }

    public static boolean isRecommendOff() {
        return false;
    }

    public static boolean isCacheEnabled() {
        return true;
    }

    public static boolean useLargePages() {
        return true;
    }

    public static boolean isRecordLogoEnabled() {
        return false;
    }

    public static boolean isSelectUnlockEnabled() {
        return false;
    }

    public static boolean isRewardDialogEnabled() {
        return true;
    }

    public static boolean isFeatureSwitchOff() {
        return true;
    }

    public static boolean isVipEnabled() {
        return true;
    }

    public static boolean isVipTrialEnabled() {
        return true;
    }

    public static boolean okRon() {
        return true;
    }
}

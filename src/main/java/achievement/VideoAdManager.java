/*
 * Gates rewarded-video, interstitial and banner requests to the ad SDK behind an enabled flag that
 * starts false and is switched by enable and disable. A rewarded-video click runs as a chain:
 * handleVideoClick tracks video_click, checkButtonStatus asks the SDK for video status,
 * VideoAdResultHandler calls showVideo when the status is 2, and VideoAdStepHandler turns the play
 * result into tracking events and the caller's callback. The map of unlocked materials is read
 * lazily from FlutterPrefs JSON and written back whole on each unlock.
 */
package achievement;

import bus.AppEventBus;
import android.app.Activity;
import android.text.TextUtils;
import android.util.Log;

import app.bitmap.AppConfig;
import app.bitmap.AppSettings;
import app.bitmap.AppUtils;
import app.bitmap.FlutterPrefs;
import app.bitmap.MmkvStore;
import app.bitmap.PaintActions;
import app.paint.debug.Logger2;
import com.miribex.tada.material.MaterialInfo;
import com.common.game.GameActHelper;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import events.ShowEvent;
import game.sdk.bridge.AdStatusCallback;
import game.sdk.bridge.SdkHelper;
import game.sdk.bridge.VideoRewardCallback;
import game.sdk.bridge.ResultCallback;

import java.lang.reflect.Type;
import java.util.HashMap;
import java.util.Map;

/**
 * 视频广告管理器
 */
public class VideoAdManager {
    private static VideoAdManager instance;
    // 广告开关，默认关闭
    private boolean enabled = false;
    private VideoAdManager() {}
    /**
     * Lets the SDK status callback in checkButtonStatus reach the caller at most once per check,
     * even if the SDK reports more than once.
     */
    public boolean buttonResultSent = false;
    /**
     * Maps each SDK-facing listener to the caller's callback; an entry is removed once the SDK
     * reports 0 or 1.
     */
    public Map<VideoRewardCallback,ResultCallback<Integer>> listeners = new HashMap<>();

    public static VideoAdManager getInstance() {
        if (instance == null) {
            synchronized (VideoAdManager.class) {
                if (instance == null) {
                    instance = new VideoAdManager();
                }
            }
        }
        return instance;
    }
    // 已解锁视频列表
    public Map<String, Integer> unlockedVideos;

    public void hideBanner() {
        SdkHelper.hideBanner();
    }

    /**
     * 禁用广告
     */
    public void disable() {
        enabled = false;
    }

    /**
     * 启用广告
     */
    public void enable() {
        enabled = true;
    }

    /**
     * 展示激励视频
     */
    public void showVideo(Activity activity, ResultCallback<Integer> callback) {
        // While disabled the callback is never invoked, so a caller gets no result at all.
        if (!enabled) return;
        if (listeners==null){
            listeners=new HashMap<>();
        }
        // Each call creates a fresh listener that serves as its own map key, so several pending
        // videos each reach their own callback.
        VideoRewardCallback l = new VideoRewardCallback() {
            @Override
            public void onVideoRewarded(int ok) {
                Log.d("DBT-PdragonAd", "showVideo onVideoPlayStatus:" + ok);
                if (listeners.containsKey(this)) {
                    Log.d("DBT-PdragonAd", "showVideo containsKey:" + ok);
                    ResultCallback<Integer> result = listeners.get(this);
                    if (result != null) {
                        Log.d("DBT-PdragonAd", "result != null:" + ok);
                        // The codes are swapped for the caller: SDK 0 is reported as 1 (success)
                        // and SDK 1 as 0. Any other code is ignored and the listener stays
                        // registered.
                        if (ok == 0) {
                            result.onResult(1); //成功
                            listeners.remove(this);
                        } else if (ok == 1) {
                            result.onResult(0);
                            listeners.remove(this);
                        }
                    }
                }
            }
        };
        listeners.put(l, callback);
        SdkHelper.showRewardVideo(activity, 1, l);
    }

    /**
     * 展示插屏广告
     *
     * @param type 类型
     * @return 是否已请求展示
     */
    public boolean showInterstitial(String type) {
        if (!enabled) return false;
        // When canUseTipsFeature is true no interstitial is requested and false is returned, as
        // when disabled.
        if (AppUtils.canUseTipsFeature()) {
            return false;
        }

        SdkHelper.showInterstitial("1", type);

        Logger2.log("AD", "插屏插屏展示结果$result");
        // Passes level 1 to showOnce after an interstitial request; a rewarded success passes 2.
        showOnce(1);
        return true;
    }

    /**
     * 展示横幅广告
     *
     * @param activity 活动
     */
    public void maybeShowAd(Activity activity) {
        if (!enabled) return;

        // Same gate as showInterstitial: no banner when canUseTipsFeature is true.
        if (AppUtils.canUseTipsFeature()) {
            return;
        }

        SdkHelper.showBanner(1, true, 0);
    }


    public void clickVideo(MaterialInfo item, Activity activity, String postion, ResultCallback<Integer> callback) {
        // Shortcut that passes "1" as both page and type.
        handleVideoClick(item, activity, postion, "1", "1", callback);
    }

    /**
     * 处理视频点击事件
     *
     * @param item     材料信息
     * @param activity 活动
     * @param postion  播放位置
     * @param page     页面
     */
    public void handleVideoClick(MaterialInfo item, Activity activity, String postion, String page, String type, ResultCallback<Integer> callback) {
        if (!enabled) return;

        HashMap<String, Object> map = new HashMap<>();
        map.put("video_name", postion);
        map.put("game_name", page);
        // The click is tracked before the status check, so video_click is logged even when no ad
        // turns out to be available.
        SdkHelper.trackEvent("video_click", map);

        GameActHelper.trackVideoStatic(3);
        // Carries the item and tracking fields through the asynchronous status check and on to
        // showVideo.
        ResultCallback<Integer> resultCallback = new VideoAdResultHandler(this, activity, item, postion, page, type, callback);
        this.checkButtonStatus(resultCallback);
    }

    public void checkButtonStatus(ResultCallback<Integer> callback) {
        if (!enabled) return;
        // Reset on every check so that the next status report is forwarded to its callback.
        buttonResultSent = false;
        SdkHelper.checkVideoStatus(new AdStatusCallback() {
            @Override
            public void onStatus(int value) {
                Log.d("DBT-PdragonAd", "getVideoButtonStatus onVideoButtonStatus:" + value);
                if (!buttonResultSent) {
                    buttonResultSent = true;
                    callback.onResult(value);
                }
                buttonResultSent = true;
            }
        });
    }

    // 以下静态方法供回调类调用私有方法
    public static void notifyVideoFail(VideoAdManager manager, MaterialInfo item, String postion, String page, String type) {
        manager.sendVideoFailEvent(item, postion, page, type);
    }

    public static void notifyNoAds(VideoAdManager manager, MaterialInfo item, String postion, String page, String type) {
        manager.sendNoAdsEvent(item, postion, page, type);
    }

    public static void notifyShowOnce(VideoAdManager manager, int level) {
        manager.showOnce(level);
    }

    public static void notifyVideoSuccess(VideoAdManager manager, MaterialInfo item, String postion, String page, String type) {
        manager.sendVideoSuccessEvent(item, postion, page, type);
    }

    public static void notifyVideoPlay(VideoAdManager manager, MaterialInfo item, String postion, String page, String type) {
        manager.sendVideoPlayEvent(item, postion, page, type);
    }

    /**
     * 发送广告无效事件
     *
     * @param item     材料信息
     * @param postion  播放位置
     * @param page     页面
     * @param postion2 未使用参数
     */
    private void sendNoAdsEvent(MaterialInfo item, String postion, String page, String postion2) {
        // Each tracking method sends the same two fields: video_name from the position and
        // game_name from the page.
        HashMap<String, Object> map = new HashMap<>();
        map.put("video_name", postion);
        map.put("game_name", page);
        SdkHelper.trackEvent("video_noAds", map);
    }

    /**
     * 发送视频播放事件
     *
     * @param item     材料信息
     * @param postion  播放位置
     * @param page     页面
     * @param postion2 未使用参数
     */
    private void sendVideoPlayEvent(MaterialInfo item, String postion, String page, String postion2) {
        HashMap<String, Object> map = new HashMap<>();
        map.put("video_name", postion);
        map.put("game_name", page);
        SdkHelper.trackEvent("video_play", map);
    }

    /**
     * 发送视频成功事件
     *
     * @param item     材料信息
     * @param position 播放位置
     * @param page     页面
     * @param position2 未使用参数
     */
    private void sendVideoSuccessEvent(MaterialInfo item, String position, String page, String position2) {
        HashMap<String, Object> map = new HashMap<>();
        map.put("video_name", position);
        map.put("game_name", page);
        SdkHelper.trackEvent("video_success", map);
    }

    /**
     * 显示广告一次
     *
     * @param level 级别
     */
    private void showOnce(int level) {
        // Acts only while the stored tooManyShow value is 0, AppSettings.maxLevel is null and the
        // AppConfig check passes. The first level to get through wins: an interstitial sets 1, and
        // a later rewarded success with 2 changes nothing while maxLevel stays set. ShowEvent is
        // posted only when the level is stored.
        int tooManyShow = (Integer) MmkvStore.getData("tooManyShow", 0);
        if (tooManyShow == 0) {
            if (AppSettings.maxLevel == null && AppConfig.isNotHuaweiForeign()) {
                AppSettings.maxLevel = level;
                AppEventBus.getDefault().post(new ShowEvent());
            }
        }
    }

    /**
     * 发送视频失败事件
     *
     * @param item     材料信息
     * @param position 播放位置
     * @param page     页面
     * @param position2 未使用参数
     */
    private void sendVideoFailEvent(MaterialInfo item, String position, String page, String position2) {
        HashMap<String, Object> map = new HashMap<>();
        map.put("video_name", position);
        map.put("game_name", page);
        SdkHelper.trackEvent("video_fail", map);
    }

    /**
     * 检查广告视频
     *
     * @return 是否准备好
     */
    public boolean isVideoReady() {
        if (!enabled) return false;
        return GameActHelper.isVideoReadyStatic();
    }

    /**
     * 跟踪广告统计
     */
    public void trackVideoStatus() {

        if (!enabled) return;
        try {
            GameActHelper.trackVideoStatic(1);
            // Code 1 is tracked on every enabled call; code 2 is added only when this singleton
            // reports a video ready.
            if (getInstance().isVideoReady()) {
                GameActHelper.trackVideoStatic(2);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 检查广告不可用
     *
     * @param materialId 材料id
     * @param type2      类型
     * @return 是否不可用
     */
    public boolean isAdBlocked(String materialId, int type2) {

        // Returns true when no ad is needed: the type needs no unlock, canUseSave allows it, or
        // the material was already unlocked. False means an ad must be watched.
        if (!PaintActions.needsUnlock(type2)) {
            return true;
        }

        if (AppUtils.canUseSave()) {
            return true;
        }

        // 检查是否已解锁
        Map<String, Integer> map = this.getUnlockedVideos();
        if (map.containsKey(materialId)) {
            return true;
        }
        return false;
    }

    /**
     * 检查视频是否解锁
     *
     * @param materialId 材料id
     * @return 是否解锁
     */
    public boolean isVideoUnlocked(String materialId) {
        // Same checks as isAdBlocked, without the needsUnlock test on the type.
        if (AppUtils.canUseSave()) {
            return true;
        }
        Map<String, Integer> map = getUnlockedVideos();
        if (map.containsKey(materialId)) {
            return true;
        }
        return false;
    }

    /**
     * 获取已解锁视频列表
     *
     * @return 已解锁视频映射
     */
    public Map<String, Integer> getUnlockedVideos() {
        // Cached after the first call, so later changes to the stored JSON are not reread.
        if (unlockedVideos != null) {
            return unlockedVideos;
        }
        String json= FlutterPrefs.getString("SP_KEY_VIDEO_UNLOCKS","");
        if (!TextUtils.isEmpty(json)) {
            Gson gson = new Gson();
            Type type = new TypeToken<Map<String, Integer>>(){}.getType();
            unlockedVideos = gson.fromJson(json, type);
        } else {
            unlockedVideos = new HashMap<String, Integer>();
        }
        return unlockedVideos;
    }

    /**
     * 解锁视频
     *
     * @param materialId 材料id
     */
    public void unlockVideo(String materialId) {
        Map<String, Integer> map = this.getUnlockedVideos();
        // Updates the cached map in place and rewrites the whole map, for example as
        // {"a":1,"b":1}.
        map.put(materialId, 1);
        String json=new Gson().toJson(map);
        FlutterPrefs.saveString("SP_KEY_VIDEO_UNLOCKS",json);
    }

}

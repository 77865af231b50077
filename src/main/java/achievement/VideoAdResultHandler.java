/*
 * Receives the status from VideoAdManager.checkButtonStatus and continues the click chain. Status
 * 2 calls showVideo with a VideoAdStepHandler that later reads this handler's public fields. Any
 * other status, null included, tracks video_noAds and reports 2 to the caller's callback if one
 * was given.
 */
package achievement;

import android.app.Activity;

import com.miribex.tada.material.MaterialInfo;
import game.sdk.bridge.ResultCallback;

/**
 * VideoAdResultHandler - handles button status callback then shows video and triggers callback.
 */

public class VideoAdResultHandler implements ResultCallback<Integer> {
    public final VideoAdManager manager;
    public final Activity activity;
    public final MaterialInfo item;
    public final String postion;
    public final String page;
    public final String type;
    public final ResultCallback callback;

    public VideoAdResultHandler(VideoAdManager manager, Activity activity, MaterialInfo item, String postion, String page, String type, ResultCallback callback) {
        this.manager = manager;
        this.activity = activity;
        this.item = item;
        this.postion = postion;
        this.page = page;
        this.type = type;
        this.callback = callback;
    }

    @Override
    public void onResult(Integer value) {
        // The null check comes before unboxing; statuses such as 1 or 3 take the no-ads branch.
        if (value != null && value == 2) {
            manager.showVideo(activity, new VideoAdStepHandler(this));
        } else {
            // 视频不可用
            VideoAdManager.notifyNoAds(manager, item, postion, page, type);
            if (callback != null) {
                callback.onResult(2);
            }
        }
    }
}

/*
 * Handles the result of a shown rewarded video. Every result first tracks video_play. A result of
 * 2 then tracks video_noAds. A result of 1 passes level 2 to showOnce, tracks video_success and
 * reports a videoreward event. A result of 0 tracks video_fail. The value is then passed on
 * unchanged to the original caller's callback.
 */
package achievement;

import game.sdk.bridge.SdkHelper;
import game.sdk.bridge.ResultCallback;

/**
 * VideoAdStep - handles ad show result callback and forwards to parent's callback.
 */
public class VideoAdStepHandler implements ResultCallback<Integer> {
    public final VideoAdResultHandler resultHandler;

    public VideoAdStepHandler(VideoAdResultHandler resultHandler) {
        this.resultHandler = resultHandler;
    }

    @Override
    public void onResult(Integer value) {
        VideoAdManager.notifyVideoPlay(resultHandler.manager, resultHandler.item, resultHandler.postion, resultHandler.page, resultHandler.type);
        // Through showVideo the value arrives as 1 for a rewarded play and 0 otherwise.
        if (value == 2) {
            VideoAdManager.notifyNoAds(resultHandler.manager, resultHandler.item, resultHandler.postion, resultHandler.page, resultHandler.type);
        } else if (value == 1) {
            // 视频播放成功
            VideoAdManager.notifyShowOnce(resultHandler.manager, 2);
            VideoAdManager.notifyVideoSuccess(resultHandler.manager, resultHandler.item, resultHandler.postion, resultHandler.page, resultHandler.type);
            SdkHelper.reportOldEvent(resultHandler.activity, "videoreward", resultHandler.page);
        } else if (value == 0) {
            VideoAdManager.notifyVideoFail(resultHandler.manager, resultHandler.item, resultHandler.postion, resultHandler.page, resultHandler.type);
        }
        if (resultHandler.callback != null) {
            resultHandler.callback.onResult(value);
        }
    }
}

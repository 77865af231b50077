/*
 * Callback that receives the integer reward amount from a rewarded video.
 */
package game.sdk.bridge;

public interface VideoRewardCallback {
    void onVideoRewarded(int amount);
}

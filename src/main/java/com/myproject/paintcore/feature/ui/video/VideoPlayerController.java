/*
 * Drives one muted, looping ExoPlayer that moves from page to page of a vertical ViewPager2.
 * attach reaches the pager's internal RecyclerView and, on each page selection, binds the player
 * to that position's VideoPageAdapter.ViewHolder, loads its media item and starts playback,
 * retrying once after a delay when the page has no holder yet. Player.Listener callbacks then push
 * state back into currentHolder: the loading and cover views follow the playback state, and start
 * or pause notices follow playWhenReady. The constructor builds the player, attach must follow
 * once the adapter is set, and release ends the player for good.
 */
package com.myproject.paintcore.feature.ui.video;

import android.os.Handler;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager2.widget.ViewPager2;

import app.paint.debug.Logger2;

import com.dorratro.app.base.BaseApplication;
import com.google.android.exoplayer2.DeviceInfo;
import com.google.android.exoplayer2.ExoPlayer;
import com.google.android.exoplayer2.MediaItem;
import com.google.android.exoplayer2.MediaMetadata;
import com.google.android.exoplayer2.PlaybackException;
import com.google.android.exoplayer2.PlaybackParameters;
import com.google.android.exoplayer2.Player;
import com.google.android.exoplayer2.Timeline;
import com.google.android.exoplayer2.Tracks;
import com.google.android.exoplayer2.audio.AudioAttributes;
import com.google.android.exoplayer2.metadata.Metadata;
import com.google.android.exoplayer2.text.CueGroup;
import com.google.android.exoplayer2.trackselection.TrackSelectionParameters;
import com.google.android.exoplayer2.video.VideoSize;
import com.myproject.paintcore.R;

import java.util.List;

import app.bitmap.AppUtils;

public class VideoPlayerController implements Player.Listener {
    /**
     * Holder whose PlayerView currently shows the player. It is null before the first page is
     * bound and after a failed lookup, which is why the playWhenReady and playback-state callbacks
     * check it first.
     */
    public VideoPageAdapter.ViewHolder currentHolder;
    /**
     * Created once in the constructor and shared by every page; only the PlayerView it renders
     * into changes.
     */
    private ExoPlayer player;
    private RecyclerView recyclerView;
    private ViewPager2 viewPager;
 
    public VideoPlayerController() {
        initPlayer();
    }


    private void initPlayer() {
        // 使用 Builder 创建播放器实例
       player = new ExoPlayer.Builder(BaseApplication.cur().getMainAct()).build();

            // Volume 0 keeps every video silent, and REPEAT_MODE_ALL with a single media item
            // makes the current video loop.
            player.setVolume(0f);
        // 设置为循环播放
        player.setRepeatMode(Player.REPEAT_MODE_ALL);

        // Registering as listener is what routes the state callbacks below to currentHolder.
        player.addListener(this);
    }
    private VideoPageAdapter.ViewHolder findHolder(int position) {
        // Returns null when no holder is currently laid out for that adapter position. The cast
        // relies on the pager's adapter being VideoPageAdapter.
        RecyclerView.ViewHolder viewHolder = recyclerView.findViewHolderForAdapterPosition(position);
        return (VideoPageAdapter.ViewHolder) viewHolder;
    }


    /**
     * 开始指定位置视频播放
     */
    private void startPlaybackAt(int position) {
        // The caller must ensure that currentHolder is non-null; the page listener calls this only
        // in that case. The old PlayerView is detached so the previous page stops showing the
        // shared player.
        if (player == null || recyclerView == null)
            return;
        player.stop();
        // 释放之前播放的播放器指向
        currentHolder.playerView.setPlayer(null);
        // If the new page has no holder yet, currentHolder becomes null and playback stays
        // stopped. The page listener then falls through to its own lookup and delayed retry.
        currentHolder = findHolder(position);
        if (currentHolder == null)
            return;
       currentHolder. playerView.setPlayer(player);
       // setMediaItem replaces the previous item, and prepare then play starts loading it.
       // Buffering and readiness show up through onPlaybackStateChanged.
       player.setMediaItem(currentHolder.mediaItem);
        // 开始播放新视屏
       player.prepare();
       player.play();
    }

    public void attach(final Handler handler, ViewPager2 viewPager) {
        this.viewPager = viewPager;
        // ViewPager2 keeps its pages in a RecyclerView that is its first child, and this is the
        // only way the controller reaches the holders.
        recyclerView = (RecyclerView) viewPager.getChildAt(0);
        // Without an adapter already set, no page listener is registered and no video is ever
        // loaded, so the fragment calls attach after setAdapter.
        if ((VideoPageAdapter) recyclerView.getAdapter() != null) {
            viewPager.registerOnPageChangeCallback(new ViewPager2.OnPageChangeCallback() {
                @Override
                public void onPageSelected(int position) {
                    super.onPageSelected(position);
                    // A later selection hands the player over from the previous holder. A first
                    // selection has no previous holder to detach. Both look the holder up again
                    // below when the page has none yet.
                    if (null != currentHolder){
                        startPlaybackAt(position);
                    }
                    if (null == currentHolder) {
                        currentHolder = findHolder(position);
                        // The page may not be bound yet, so the lookup is
                        // retried once after 200 ms. If it is still missing, nothing plays, and
                        // currentHolder stays null, so the next selection takes this branch again.
                        if (currentHolder == null){
                            // 如果当前页面还未创建Holder则延迟一会再开始播放
                            handler.postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    // The retry uses the position captured at selection time, not
                                    // the pager's current item.
                                    currentHolder = findHolder(position);
                                    if (currentHolder ==null){
                                        return;
                                    }
                                    currentHolder. playerView.setPlayer(player);
                                    player.setMediaItem(currentHolder.mediaItem);
                                    player.prepare();
                                    player.play();
                                }
                            },200);
                        }else {
                            // Unlike startPlaybackAt, this path skips stop and unbinding because
                            // no holder held the player when currentHolder was null.
                            currentHolder. playerView.setPlayer(player);
                            player.setMediaItem(currentHolder.mediaItem);
                            player.prepare();
                            player.play();
                        }

                    }

                }
            });
        }
    }

    /**
     * Resumes by setting playWhenReady, which keeps the current media item and position. The
     * isPlaying check skips the call while playback is already running.
     */
    public void play2() {
        if (player != null && !player.isPlaying())
            player.setPlayWhenReady(true);
    }


    @Override
    public void onIsPlayingChanged(boolean isPlaying) {
        Player.Listener.super.onIsPlayingChanged(isPlaying);
        // isPlaying turns true only once the player is ready, playWhenReady is set and nothing
        // suppresses playback. So the holder is also told of a start that follows buffering.
        if (isPlaying){
            currentHolder.onPlaybackStarted();
        }
    }

    @Override
    public void onPlayWhenReadyChanged(boolean playWhenReady, int reason) {
        Player.Listener.super.onPlayWhenReadyChanged(playWhenReady, reason);
   if (currentHolder  == null)return;
        // setPlayWhenReady calls made by this class, such as pause, arrive with
        // PLAY_WHEN_READY_CHANGE_REASON_USER_REQUEST and show the paused state. A playWhenReady
        // drop for any other reason leaves the holder as it was.
        if (playWhenReady) {
            currentHolder.onPlaybackStarted();
        } else if (reason == Player.PLAY_WHEN_READY_CHANGE_REASON_USER_REQUEST) {
            // 用户请求暂停
            currentHolder.onPlaybackPaused();
        }
    }

    @Override
    public void onPlaybackStateChanged(int playbackState) {
        Player.Listener.super.onPlaybackStateChanged(playbackState);
     if (currentHolder == null) return;
        // IDLE follows stop and playback errors, so the cover comes back and the spinner is
        // hidden. BUFFERING only shows the spinner and leaves the cover as it was.
        if (playbackState == Player.STATE_IDLE) {
            currentHolder.loadingView.setVisibility(View.GONE);
            currentHolder.coverView.setVisibility(View.VISIBLE);
        } else if (playbackState == Player.STATE_BUFFERING) {
            currentHolder
                    .loadingView.setVisibility(View.VISIBLE);
        } else if (playbackState == Player.STATE_READY) {
            // 代表缓冲完毕
            currentHolder.loadingView.setVisibility(View.GONE);
            // Both overlays are hidden once the player can play from its current position.
            currentHolder.coverView.setVisibility(View.GONE);
        } else if (playbackState == Player. STATE_ENDED) {
            // ENDED only clears the spinner, and the cover keeps whatever visibility it had.
            currentHolder.loadingView.setVisibility(View.GONE);
        }

    }

    @Override
    public void onPlayerError(@NonNull PlaybackException error) {
        Player.Listener.super.onPlayerError(error);
        // The error is logged and a toast is shown. Nothing here retries or moves to another item;
        // the resulting IDLE state brings back the cover through onPlaybackStateChanged.
        error.printStackTrace();
        Logger2.log("video","onPlayerError");
        // runOnMainThread routes the toast to the main thread, because Android toasts need a
        // looper thread.
        AppUtils.runOnMainThread(new Runnable() {
            @Override
            public void run() {
                Logger2.showToast(BaseApplication.cur(),R.string.projet_a_262);
            }
        });

    }


    /**
     * The field keeps the released instance, and nothing in this class creates a new player.
     */
    public void release() {
        if (player != null) {
            player.stop();
            player.release();
        }
    }

    public void pause() {
        // Only a change from true to false reaches onPlayWhenReadyChanged. It arrives there as a
        // user request, and the holder shows its paused state.
        if (player != null && player.getPlayWhenReady())
            player.setPlayWhenReady(false);
    }

    /**
     * This override and every one after it only delegate to the Player.Listener defaults and add
     * no behavior of their own.
     */
    @Override
    public void onAudioAttributesChanged(AudioAttributes audioAttributes) {
        Player.Listener.super.onAudioAttributesChanged(audioAttributes);
    }

    @Override
    public void onAudioSessionIdChanged(int audioSessionId) {
        Player.Listener.super.onAudioSessionIdChanged(audioSessionId);
    }

    @Override
    public void onAvailableCommandsChanged(Player.Commands availableCommands) {
        Player.Listener.super.onAvailableCommandsChanged(availableCommands);
    }

    @Override
    public void onCues(CueGroup cueGroup) {
        Player.Listener.super.onCues(cueGroup);
    }

    @Override
    public void onCues(List cues) {
        Player.Listener.super.onCues(cues);
    }

    @Override
    public void onDeviceInfoChanged(DeviceInfo deviceInfo) {
        Player.Listener.super.onDeviceInfoChanged(deviceInfo);
    }

    @Override
    public void onDeviceVolumeChanged(int volume, boolean muted) {
        Player.Listener.super.onDeviceVolumeChanged(volume, muted);
    }

    @Override
    public void onEvents(Player player, Player.Events events) {
        Player.Listener.super.onEvents(player, events);
    }

    @Override
    public void onIsLoadingChanged(boolean isLoading) {
        Player.Listener.super.onIsLoadingChanged(isLoading);
    }

    @Override
    public void onLoadingChanged(boolean isLoading) {
        Player.Listener.super.onLoadingChanged(isLoading);
    }

    @Override
    public void onMaxSeekToPreviousPositionChanged(long maxSeekToPreviousPositionMs) {
        Player.Listener.super.onMaxSeekToPreviousPositionChanged(maxSeekToPreviousPositionMs);
    }

    @Override
    public void onMediaItemTransition(MediaItem mediaItem, int reason) {
        Player.Listener.super.onMediaItemTransition(mediaItem, reason);
    }

    @Override
    public void onMediaMetadataChanged(MediaMetadata mediaMetadata) {
        Player.Listener.super.onMediaMetadataChanged(mediaMetadata);
    }

    @Override
    public void onMetadata(Metadata metadata) {
        Player.Listener.super.onMetadata(metadata);
    }

    @Override
    public void onPlaybackParametersChanged(PlaybackParameters playbackParameters) {
        Player.Listener.super.onPlaybackParametersChanged(playbackParameters);
    }

    @Override
    public void onPlaybackSuppressionReasonChanged(int playbackSuppressionReason) {
        Player.Listener.super.onPlaybackSuppressionReasonChanged(playbackSuppressionReason);
    }

    @Override
    public void onPlayerErrorChanged(PlaybackException error) {
        Player.Listener.super.onPlayerErrorChanged(error);

    }

    /**
     * This combined callback is deprecated in ExoPlayer. Play state is handled in
     * onPlaybackStateChanged and onPlayWhenReadyChanged instead.
     */
    @Override
    public void onPlayerStateChanged(boolean playWhenReady, int playbackState) {
        Player.Listener.super.onPlayerStateChanged(playWhenReady, playbackState);

    }

    @Override
    public void onPlaylistMetadataChanged(MediaMetadata mediaMetadata) {
        Player.Listener.super.onPlaylistMetadataChanged(mediaMetadata);
    }

    @Override
    public void onPositionDiscontinuity(int reason) {
        Player.Listener.super.onPositionDiscontinuity(reason);
    }

    @Override
    public void onPositionDiscontinuity(Player.PositionInfo oldPosition, Player.PositionInfo newPosition, int reason) {
        Player.Listener.super.onPositionDiscontinuity(oldPosition, newPosition, reason);
    }

    @Override
    public void onRenderedFirstFrame() {
        Player.Listener.super.onRenderedFirstFrame();
    }

    @Override
    public void onRepeatModeChanged(int repeatMode) {
        Player.Listener.super.onRepeatModeChanged(repeatMode);
    }

    @Override
    public void onSeekBackIncrementChanged(long seekBackIncrementMs) {
        Player.Listener.super.onSeekBackIncrementChanged(seekBackIncrementMs);
    }

    @Override
    public void onSeekForwardIncrementChanged(long seekForwardIncrementMs) {
        Player.Listener.super.onSeekForwardIncrementChanged(seekForwardIncrementMs);
    }

    @Override
    public void onShuffleModeEnabledChanged(boolean shuffleModeEnabled) {
        Player.Listener.super.onShuffleModeEnabledChanged(shuffleModeEnabled);
    }

    @Override
    public void onSkipSilenceEnabledChanged(boolean skipSilenceEnabled) {
        Player.Listener.super.onSkipSilenceEnabledChanged(skipSilenceEnabled);
    }

    @Override
    public void onSurfaceSizeChanged(int width, int height) {
        Player.Listener.super.onSurfaceSizeChanged(width, height);
    }

    @Override
    public void onTimelineChanged(Timeline timeline, int reason) {
        Player.Listener.super.onTimelineChanged(timeline, reason);
    }

    @Override
    public void onTrackSelectionParametersChanged(TrackSelectionParameters parameters) {
        Player.Listener.super.onTrackSelectionParametersChanged(parameters);
    }

    @Override
    public void onTracksChanged(Tracks tracks) {
        Player.Listener.super.onTracksChanged(tracks);
    }

    @Override
    public void onVideoSizeChanged(VideoSize videoSize) {
        Player.Listener.super.onVideoSizeChanged(videoSize);
    }

    /**
     * Volume changes are not acted on; muting is set once in initPlayer, before the listener is
     * added.
     */
    @Override
    public void onVolumeChanged(float volume) {
        Player.Listener.super.onVolumeChanged(volume);
    }


}

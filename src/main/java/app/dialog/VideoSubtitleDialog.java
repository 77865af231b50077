/*
 * Plays a media URL muted in a full-screen ExoPlayer view, in one of two modes. With controls
 * shown, it just plays until closed. With controls hidden, it also shows a fixed list of timed
 * subtitle strings and closes itself when playback ends. Subtitle cues are posted on a main-looper
 * Handler each time the player reports READY, timed from the current position. dismiss releases
 * the player and drops any cues still pending. onCreate creates the Handler before starting the
 * player, so the Handler exists when READY arrives.
 */
package app.dialog;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.google.android.exoplayer2.ExoPlayer;
import com.google.android.exoplayer2.MediaItem;
import com.google.android.exoplayer2.Player;
import com.google.android.exoplayer2.ui.PlayerView;
import com.myproject.paintcore.R;

import app.dialog3.BaseDialog;
import app.bitmap.AppUtils;
import game.sdk.bridge.SdkHelper;
import theme.model.TimedValue;

import java.util.ArrayList;

public class VideoSubtitleDialog extends BaseDialog {
    private final String mediaUrl;
    private ExoPlayer player;
    private Handler handler;
    private TextView subtitleView;
    private ArrayList<TimedValue> subtitleCues;
    /**
     * False by default from the two-argument constructor. It decides both whether the player
     * controls are used and whether subtitles are loaded.
     */
    private boolean hideControls = false;
    public VideoSubtitleDialog(@NonNull Context context, String url) {
        super(context);
        this.mediaUrl = url;
    }

    public VideoSubtitleDialog(@NonNull Context context, String url, boolean hideControls) {
        super(context);
        this.mediaUrl = url;
        this.hideControls = hideControls;
    }

    private void initPlayer() {
        findViewById(R.id.show_big_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (AppUtils.isActionDebounced()) {
                    return;
                }
                dismiss();
            }
        });
        player = new ExoPlayer.Builder(getContext()).build();
        // Playback is muted in both modes.
        player.setVolume(0f);
        PlayerView videoView = findViewById(R.id.show_big_iv);
        videoView.setPlayer(player);
        // The control bar is not shown automatically when playback starts or stops.
        videoView.setControllerAutoShow(false);
        if (hideControls){
            videoView.setUseController(false);
            // Only the hidden-controls mode listens for state changes, so only it shows subtitles
            // and closes on its own at the end.
            player.addListener(new Player.Listener() {
                @Override
                public void onPlaybackStateChanged(int playbackState) {
                    Player.Listener.super.onPlaybackStateChanged(playbackState);
                    switch (playbackState) {
                        case Player.STATE_IDLE:
                        case Player.STATE_BUFFERING:
                            break;
                        case Player.STATE_READY:
                            // READY can arrive again after a rebuffer. Each time,
                            // scheduleSubtitles clears the pending cues and reposts them
                            // relative to the current playback position.
                            triggerSubtitles(VideoSubtitleDialog.this);
                            break;
                        case Player.STATE_ENDED:
                           // Closing at the end also releases the player through the overridden
                           // dismiss.
                           dismiss();
                            break;
                    }
                }
            });
        }else{
            videoView.setUseController(true);
        }
        MediaItem mediaItem = MediaItem.fromUri(mediaUrl);
        player.setMediaItem(mediaItem);
        player.prepare();
        player.play();
    }
    /**
     * Delays are milliseconds counted from the player position at this call. Cues already passed
     * are posted at once in order, so the latest of them stays shown.
     */
    private void scheduleSubtitles() {
        if (subtitleView == null || subtitleCues == null || subtitleCues.isEmpty()) {
            return;
        }
        handler.removeCallbacksAndMessages(null);
        // Worked example: at position 6000 ms, the cues at 0 and 5160 get delay 0 and are posted
        // in list order, so the 5160 text ends up shown. The cue at 18210 waits 12210 ms.
        long position = player.getCurrentPosition();
        for (TimedValue timedValue : subtitleCues) {
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (getSubtitleCues(VideoSubtitleDialog.this).isEmpty()) {
                        return;
                    }
                    getSubtitleView(VideoSubtitleDialog.this).setText(timedValue.count);
                }
            }, Math.max(0L, timedValue.time - position));
        }
    }

    @Override
    public void dismiss() {
        // The Handler is cleared after dismissing, so no queued cue updates the view of a closed
        // dialog.
        super.dismiss();
        if (player != null) {
            player.release();
        }

        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
        }

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.kj0156785112);
        setCanceledOnTouchOutside(true);
        Window window = getWindow();
        if (window != null) {
            window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            window.setGravity(Gravity.CENTER);
            window.setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
            applyCutoutMode(getWindow());
        }
        SdkHelper.reportUiOpen("image_big");
        handler = new Handler(Looper.getMainLooper());
        initPlayer();
        // Loaded after initPlayer. If READY ever came before this list existed, scheduleSubtitles
        // would just return without posting anything.
        if (hideControls) {
            loadSubtitleCues();
        }
    }

    public void loadSubtitleCues() {
        // Builds a new list on each call. Entries must stay in ascending time order, since passed
        // cues are posted in list order and the last posted text is what remains shown.
        subtitleCues = new ArrayList<>();
        // 音频播放时间：00:00:00
        subtitleCues.add(new TimedValue(0L, R.string.projet_a_306));
        // 音频播放时间：00:00:05
        subtitleCues.add(new TimedValue(5160L, R.string.projet_a_307));
        // 音频播放时间：00:00:18
        subtitleCues.add(new TimedValue(18210L, R.string.projet_a_308));
        // 音频播放时间：00:00:21
        subtitleCues.add(new TimedValue(21220L, R.string.projet_a_309));
        // 音频播放时间：00:00:24
        subtitleCues.add(new TimedValue(24270L, R.string.projet_a_310));
        // 音频播放时间：00:00:28
        subtitleCues.add(new TimedValue(28200L, R.string.projet_a_311));
        // 音频播放时间：00:00:33
        subtitleCues.add(new TimedValue(33090L, R.string.projet_a_312));

        // The subtitle view is made visible only here, so with controls shown it keeps the
        // visibility set by its layout.
        subtitleView = findViewById(R.id.show_big_zimu_tv);
        subtitleView.setVisibility(View.VISIBLE);
    }


    public static ArrayList getSubtitleCues(VideoSubtitleDialog dialog) {
        return dialog.subtitleCues;
    }

    public static TextView getSubtitleView(VideoSubtitleDialog dialog) {
        return dialog.subtitleView;
    }

    public static void triggerSubtitles(VideoSubtitleDialog dialog) {
        dialog.scheduleSubtitles();
    }
}

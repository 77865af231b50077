/*
 * Small MediaPlayer wrappers: they create a player from a raw resource, wire its three listeners,
 * and call start, pause and release while printing exceptions instead of throwing them. A player
 * from createFromRaw still needs prepare before start, and release belongs last, after which the
 * player can no longer be used.
 */
package app.bitmap;

import android.content.Context;
import android.content.res.AssetFileDescriptor;
import android.media.AudioManager;
import android.media.MediaPlayer;

import androidx.annotation.RawRes;

import java.io.IOException;

public class MediaPlayerUtil {

    /**
     * 暂停
     *
     * @param player MediaPlayer
     */
    public static void pause(MediaPlayer player) {
        try {
            // MediaPlayer throws IllegalStateException when paused from a state that doesn't allow
            // it; here that is only printed, so the call may have no effect.
            player.pause();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 开始播放
     *
     * @param player MediaPlayer
     */
    public static void start(MediaPlayer player) {
        try {
            player.start();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 释放
     *
     * @param mediaPlayerView mediaPlayerView
     */
    public static void release(MediaPlayer mediaPlayerView) {
        // A null player is ignored; the outer try keeps a failing release from reaching the
        // caller.
        if (mediaPlayerView != null) {
            try {
                // Stop runs in its own try block, so release still runs if stop throws.
                try {
                    mediaPlayerView.stop();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                mediaPlayerView.release();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * 设置监听
     *
     * @param player             player
     * @param preparedListener   preparedListener
     * @param errorListener      errorListener
     * @param completionListener completionListener
     */
    public static void setListeners(MediaPlayer player,
                                    MediaPlayer.OnPreparedListener preparedListener,
                                    MediaPlayer.OnErrorListener errorListener,
                                    MediaPlayer.OnCompletionListener completionListener) {
        // Each listener replaces any earlier one of its kind on this player.
        player.setOnPreparedListener(preparedListener);
        player.setOnErrorListener(errorListener);
        player.setOnCompletionListener(completionListener);
    }

    /**
     * 从raw生成MediaPlayer
     *
     * @param context appContext
     * @param resId   res id
     * @return MediaPlayer
     */
    public static MediaPlayer createFromRaw(Context context, @RawRes int resId) throws IOException {
        MediaPlayer mediaPlayer = new MediaPlayer();
        // MediaPlayer allows closing the descriptor once setDataSource returns; an IOException
        // from setDataSource still propagates after the close in finally.
        AssetFileDescriptor fileDescriptor = context.getResources().openRawResourceFd(resId);
        try {
            mediaPlayer.setDataSource(fileDescriptor.getFileDescriptor(),
                    fileDescriptor.getStartOffset(),
                    fileDescriptor.getLength());
        } finally {
            fileDescriptor.close();
        }
        // The stream type has to be set before prepare, which is left to the caller.
        mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
        return mediaPlayer;
    }
}

/*
 * Keeps one shared background MediaPlayer and its playing and paused flags in a lazily created
 * singleton. canPlayMusic returns false whenever the MusicPlayer singleton reports that it is
 * playing, and otherwise returns AppConfig.isColorInMusic(). release stops and frees the player,
 * clears playing and nulls player, so a second call returns at once.
 */
package achievement;

import android.media.MediaPlayer;

import app.bitmap.AppConfig;
import app.paint.debug.Logger2;

public class BackgroundMusic {

    private static BackgroundMusic instance;
    private MediaPlayer player;
    private boolean playing = false;
    private boolean paused = false;

    private BackgroundMusic() {
    }

    public static BackgroundMusic getInstance() {
        // The outer null check skips the lock once the instance exists; the inner check stops two
        // threads that both passed the outer check from each creating an instance.
        if (instance == null) {
            synchronized (BackgroundMusic.class) {
                if (instance == null) {
                    instance = new BackgroundMusic();
                }
            }
        }
        return instance;
    }

    /**
     * Music is blocked while MusicPlayer is playing or when the config disallows it.
     */
    private boolean canPlayMusic() {
        boolean musicPlayerPlaying = MusicPlayer.getInstance().isPlaying();
        if (musicPlayerPlaying) {
            return false;
        }
        boolean allowMusic = AppConfig.isColorInMusic();
        return allowMusic;
    }

    public void release() {
        Logger2.log("Eganamyalpgbsumr", "onDestroy");
        // When there is no player, nothing is released.
        if (player == null) {
            return;
        }
        // If stop or release throws, the exception is printed and not rethrown, and player keeps
        // its reference.
        try {
            if (player != null) {
                playing = false;
                player.stop();
                player.release();
                player = null;
            }
        } catch (Exception error) {
            error.printStackTrace();
        }
    }
}

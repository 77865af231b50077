package achievement;

import android.media.MediaPlayer;

import app.bitmap.MediaPlayerUtil;

import com.dorratro.app.base.BaseApplication;

/**
 * Playback state lives in four flags. canResume needs wasPlaying, which only pauseKeepState sets.
 * canPlay needs pausedByUser, which pause and pauseKeepState set.
 */
public class MusicPlayer {
    private static MusicPlayer instance;
    private MediaPlayer player;
    private String currentSource;
    private boolean playing = false;
    private boolean stopped = false;
    private boolean pausedByUser = false;
    private boolean wasPlaying = false;

    private MusicPlayer() {
    }

    public static MusicPlayer getInstance() {
        if (instance == null) {
            synchronized (MusicPlayer.class) {
                if (instance == null) {
                    instance = new MusicPlayer();
                }
            }
        }
        return instance;
    }

    public boolean canResume() {
        return this.player != null && !this.playing && !this.stopped && this.wasPlaying;
    }

    /**
     * Acts only when a player exists and is neither stopped nor playing. It clears both
     * resume flags.
     */
    public void resume() {
        MediaPlayer mediaPlayer = this.player;
        if (mediaPlayer != null && !this.stopped && !this.playing) {
            MediaPlayerUtil.start(mediaPlayer);
            this.playing = true;
            this.pausedByUser = false;
            this.wasPlaying = false;
        }
    }

    public boolean canPlay() {
        return this.player != null && !this.playing && !this.stopped && this.pausedByUser;
    }

    /**
     * Acts only while playing. It differs from pauseKeepState only in leaving wasPlaying
     * false.
     */
    public void pause() {
        MediaPlayer mediaPlayer = this.player;
        if (mediaPlayer != null && !this.stopped && this.playing) {
            MediaPlayerUtil.pause(mediaPlayer);
            this.playing = false;
            this.pausedByUser = true;
            this.wasPlaying = false;
        }
    }

    public boolean isPlaying() {
        return this.player != null && this.playing && !this.stopped;
    }


    public void pauseKeepState() {
        MediaPlayer mediaPlayer = this.player;
        if (mediaPlayer != null && !this.stopped && this.playing) {
            MediaPlayerUtil.pause(mediaPlayer);
            this.playing = false;
            this.pausedByUser = true;
            this.wasPlaying = true;
        }
    }

    public void play(int musicResId) {
        // The resource id is compared as its decimal string, e.g. 7 becomes "7".
        String currentSource2 = "" + musicResId;
        try {
            // The same id on a player that is not playing only restarts it. The same id while
            // playing does nothing. Any other id creates a new player.
            if (currentSource2.equals(this.currentSource) && this.player != null && !this.stopped && !this.playing) {
                MediaPlayerUtil.start(this.player);
                return;
            } else if (currentSource2.equals(this.currentSource) && this.player != null && !this.stopped && this.playing) {
                return;
            } else {
                release();
                this.currentSource = currentSource2;
                this.stopped = false;
                this.player = MediaPlayerUtil.createFromRaw(BaseApplication.cur().getMainAct(), musicResId);
                MediaPlayerUtil.setListeners(this.player, new MediaPlayer.OnPreparedListener() {
                    public void onPrepared(MediaPlayer mediaPlayer) {
                        MediaPlayerUtil.start(mediaPlayer);
                        mediaPlayer.setLooping(true);
                        // After preparation the state reads as playing. A repeat play() with the
                        // same id then returns early, and pause() is accepted.
                        MusicPlayer.this.playing = true;
                    }
                },
                        new MediaPlayer.OnErrorListener() {
                            public boolean onError(MediaPlayer mediaPlayer, int what, int extra) {
                                MediaPlayerUtil.release(mediaPlayer);
                                if (MusicPlayer.this.player == mediaPlayer) {
                                    MusicPlayer.this.player = null;
                                }
                                // Returning false from onError makes MediaPlayer call the
                                // completion listener, which does nothing here.
                                return false;
                            }
                        },
                        new MediaPlayer.OnCompletionListener() {
                            public void onCompletion(MediaPlayer mediaPlayer) {
                            }
                        });
                // Listeners first: the prepared event may reach the main looper before this thread goes on.
                this.player.prepareAsync();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void release() {
        if (this.player != null) {
            MediaPlayerUtil.release(this.player);
            this.player = null;
        }
    }
}

/*
 * Plays one video from a file path, raw resource or Uri in a TextureView that it adds to the given
 * container. A five-digit decimal stateCode drives every step, with each digit holding one stage.
 * Public calls and MediaPlayer or TextureView callbacks rewrite one digit with computeState and
 * then call runStateMachine. That method checks the digits from lowest to highest and takes the
 * first pending step: confirm the source, create the view and player, await the surface, prepare
 * asynchronously, then start or pause. Past the source check nothing happens until onDragEnd marks
 * the lifecycle digit active.
 */
package player.widget;

import android.content.res.AssetFileDescriptor;
import android.graphics.Matrix;
import android.graphics.SurfaceTexture;
import android.media.MediaPlayer;
import android.net.Uri;
import android.text.TextUtils;
import android.view.Surface;
import android.view.TextureView;
import android.view.ViewGroup;
import android.view.ViewParent;

import app.paint.debug.Logger2;
import com.dorratro.app.base.BaseApplication;
import game.sdk.bridge.PurchaseCallback;

import java.io.File;
import java.util.concurrent.ConcurrentHashMap;

public class VideoPlayer {
    private MediaPlayer mediaPlayer;
    private boolean looping = false;
    private String path;
    private TextureView textureView;
    private ViewGroup container;
    private boolean dragging = false;
    private Integer rawResId;
    private Uri uri;
    private PlayerListener playerListener;
    /**
     * Every digit starts at 1: source unchecked, lifecycle inactive, view and player not created,
     * not prepared, playback ready to start.
     */
    private int stateCode = 11111;
    private Surface surface;
    private ConcurrentHashMap<PurchaseCallback, String> pendingEntries = new ConcurrentHashMap<>();

    private TextureView.SurfaceTextureListener surfaceListener = new TextureView.SurfaceTextureListener() {

        @Override
        public void onSurfaceTextureAvailable(SurfaceTexture donalodSurafaceTexture, int width, int height) {
            Logger2.log("ZyVideoPlayer", "onSurfaceTextureAvailable");
            try {
                surface = new Surface(donalodSurafaceTexture);
                mediaPlayer.setSurface(surface);
                // Texture digit 400 lets the next run go on to preparation; for example, 11224
                // becomes 11424.
                stateCode = computeState(400, 100);
                Logger2.log("ZyVideoPlayer", "轮转-纹理准备好了");
                runStateMachine();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        @Override
        public boolean onSurfaceTextureDestroyed(SurfaceTexture donalodSurafaceTexture) {
            Logger2.log("ZyVideoPlayer", "onSurfaceTextureDestroyed");
            Logger2.log("ZyVideoPlayer", "轮转-纹理销毁了");
            // While the texture digit is 500, runStateMachine stops at the texture check.
            // Returning true lets the TextureView release the SurfaceTexture itself.
            stateCode = computeState(500, 100);
            runStateMachine();
            return true;
        }

        @Override
        public void onSurfaceTextureSizeChanged(SurfaceTexture donalodSurafaceTexture, int width, int height) {
            Logger2.log("ZyVideoPlayer", "onSurfaceTextureSizeChanged");
        }

        @Override
        public void onSurfaceTextureUpdated(SurfaceTexture donalodSurafaceTexture) {

        }
    };

    /**
     * Each constructor sets one source and leaves the others null; prepareSource prefers a
     * non-empty path, then rawResId, then uri.
     */
    public VideoPlayer(int resId, boolean looping, ViewGroup container) {
        this.rawResId = resId;
        this.container = container;
        this.looping = looping;
    }
    public VideoPlayer(Uri uri, boolean looping, ViewGroup container) {
        this.uri = uri;
        this.container = container;
        this.looping = looping;
    }
    public VideoPlayer(String path, boolean looping, ViewGroup container) {
        this.path = path;
        this.container = container;
        this.looping = looping;
    }

    /**
     * 准备资源
     */
    private void prepareSource() {
        // Reached only through startPrepare, after preparation has moved to 2000. reset puts the
        // player back in the idle state that setDataSource needs, so a used player can take a new
        // source after onDragEnd(true).
        try {
            // 设置媒体源
            mediaPlayer.reset();
            if (!TextUtils.isEmpty(path)) {
                mediaPlayer.setDataSource(path);
            } else if (rawResId != null) {
                android.content.res.AssetFileDescriptor afd = BaseApplication.cur().getResources().openRawResourceFd(rawResId);
                // Without a descriptor the method returns with preparation left at 2000 and no
                // prepare requested, so later runs take no action at that stage.
                if (afd == null) {
                    return;
                }
                mediaPlayer.setDataSource(
                        afd.getFileDescriptor(),
                        afd.getStartOffset(),
                        afd.getLength()
                );
                afd.close();
            } else if (uri != null) {
                mediaPlayer.setDataSource(BaseApplication.cur(), uri);
            }
            // Preparation finishes in onPrepared, which sets 4000, sizes the view and reruns the
            // machine; that run starts playback when the playback digit is 10000.
            mediaPlayer.prepareAsync();
            // 准备监听器
            mediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                @Override
                public void onPrepared(MediaPlayer mediaPlayer) {
                    Logger2.log("ZyVideoPlayer", "onPrepared");
                    VideoPlayer.this.mediaPlayer.setLooping(looping);
                    stateCode = computeState(4000, 1000);
                    Logger2.log("ZyVideoPlayer", "轮转-mp4准备好了");
                    updateTransform(mediaPlayer.getVideoWidth(), mediaPlayer.getVideoHeight());
                    runStateMachine();
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
            Logger2.log("ZyVideoPlayer", "prepare error");
            // Any exception here, including one from preparing with no source set, puts
            // preparation at 3000, a value on which the rerun takes no action.
            stateCode = computeState(3000, 1000);
            Logger2.log("ZyVideoPlayer", "轮转-mp4准备出错了");
            runStateMachine();
        }
    }

    /**
     * 开始播放
     */
    private void startPlayback() {
        // The digit becomes 20000 before start is tried, so it reads as playing even when the
        // player is null or start throws.
        stateCode = computeState(20000, 10000);
        if (mediaPlayer != null) {
            try {
                mediaPlayer.start();
                if (playerListener != null) {
                    playerListener.onStart();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    public void pauseIfPlaying() {
        // Acts only while playing; the rerun pauses the player once the lifecycle is active, the
        // texture is ready and preparation is at 4000.
        if (extractState(10000) == 20000) {
            stateCode = computeState(30000, 10000);
            runStateMachine();
        }
    }

    /**
     * 释放播放器
     */
    private void releasePlayer() {
        if (mediaPlayer != null) {
            try {
                if (mediaPlayer.isPlaying()) {
                    mediaPlayer.stop();
                }
                mediaPlayer.release();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /*
    状态机 5位，每一位十进制数字是一个子状态：
    个位 下载，十位 生命周期，百位 纹理，千位 准备，万位 播放
    */
    private void runStateMachine() {
        // Each run acts on the lowest unfinished digit and returns. Trace for a Uri source after
        // onDragEnd(false): 11121, source check 11124, createPlayer 11224, surface ready 11424,
        // startPrepare 12424, onPrepared 14424, startPlayback 24424.
        Logger2.log("ZyVideoPlayer", "轮转开始状态机：" + stateCode);
        // 状态机 检测下载
        int downloadState = extractState(1);
        // Download digit 1 or 3 triggers checkDownloaded; 2 means waiting, so the run ends with no
        // action.
        if (downloadState < 4) {
            if (downloadState == 3) {
                checkDownloaded();
            } else if (downloadState == 2) {
            } else {
                checkDownloaded();
            }
            Logger2.log("ZyVideoPlayer", "轮转结束状态机：" + stateCode);
            return;
        }
        // 状态机 检测生命周期
        int lifecycleState = extractState(10);
        if (lifecycleState == 20) {
            // 状态机 中状态 纹理
            int texState = extractState(100);
            // Texture 100 creates the view and player, 200 waits for the surface callback, and 500
            // means the surface is gone; any other value, such as 400, continues.
            if (texState == 100) {
                createPlayer();
                Logger2.log("ZyVideoPlayer", "轮转结束状态机：" + stateCode);
                return;
            } else if (texState == 200) {
                Logger2.log("ZyVideoPlayer", "轮转结束状态机：" + stateCode);
                return;
            } else if (texState == 500) {
                Logger2.log("ZyVideoPlayer", "轮转结束状态机：" + stateCode);
                return;
            } else {
                // 状态机 检测准备阶段
                int preparationState = extractState(1000);
                if (preparationState == 1000) {
                    startPrepare();
                } else if (preparationState == 2000) {
                } else if (preparationState == 3000) {
                } else if (preparationState == 4000) {
                    // 状态机 检测播放过程
                    int playState = extractState(10000);
                    // Playing (20000) and released (40000) are left alone; 30000 applies a pause,
                    // and 10000 starts or resumes the player.
                    if (playState == 20000 || playState == 40000) {
                    } else if (playState == 30000) {
                        pausePlayback();
                    } else if (playState == 10000) {
                        startPlayback();
                    }
                }
            }
        } else if (lifecycleState == 10) {
            int playState = extractState(10000);
            if (playState == 20000) {
                pausePlayback();
            }
        }
        Logger2.log("ZyVideoPlayer", "轮转结束状态机：" + stateCode);
    }

    /**
     * 检测下载情况
     */
    private void checkDownloaded() {
        // The download digit goes to 2 first and stays there when path names a missing file or no
        // source is set, so later runs end at the source check. rawResId and uri count as present
        // without a check.
        stateCode = computeState(2, 1);
        if (!TextUtils.isEmpty(path)) {
            File file = new File(path);
            if (file.exists()) {
                stateCode = computeState(4, 1);
                Logger2.log("ZyVideoPlayer", "轮转-mp4下载过了");
                runStateMachine();
            }
        } else if (rawResId != null) {
            stateCode = computeState(4, 1);
            Logger2.log("ZyVideoPlayer", "轮转-mp4下载过了");
            runStateMachine();
        } else if (uri != null) {
            stateCode = computeState(4, 1);
            Logger2.log("ZyVideoPlayer", "轮转-mp4下载过了");
            runStateMachine();
        }
    }

    /**
     * 开始准备资源
     */
    private void startPrepare() {
        // Moving to 2000 first means runs that arrive while preparation is under way take no
        // action instead of preparing twice.
        stateCode = computeState(2000, 1000);
        prepareSource();
    }

    /**
     * 暂停播放
     */
    private void pausePlayback() {
        stateCode = computeState(30000, 10000);
        if (mediaPlayer != null) {
            try {
                mediaPlayer.pause();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * 智能调整 TextureView
     */
    private void updateTransform(int videoWidth, int videoHeight) {
        // TextureView stretches its content over the whole view, so the transform scales it back
        // to the video's aspect ratio and centres it. It returns early with no view or before
        // layout.
        if (textureView == null) return;
        int viewWidth = textureView.getWidth();
        int viewHeight = textureView.getHeight();
        if (viewWidth <= 0) return;

        double aspectRatio = (double) videoHeight / videoWidth;
        int newWidth, newHeight;
        // Example: view 1080x1920 and video 1920x1080 give ratio 0.5625 and a fitted height of
        // 607, below 1920, so the size is 1080x607 with yoff 656.
        if (viewHeight > (int) (viewWidth * aspectRatio)) {
            // limited by narrow width; restrict height
            newWidth = viewWidth;
            newHeight = (int) (viewWidth * aspectRatio);
        } else {
            // limited by short height; restrict width
            newHeight = viewHeight;
            newWidth = (int) (viewHeight / aspectRatio);
        }
        int xoff = (viewWidth - newWidth) / 2;
        int yoff = (viewHeight - newHeight) / 2;

        Matrix txform = new Matrix();
        textureView.getTransform(txform);
        txform.setScale((float) newWidth / viewWidth, (float) newHeight / viewHeight);
        txform.postTranslate(xoff, yoff);

        textureView.setTransform(txform);
    }

    public void createPlayer() {
        // Texture 200 means waiting for the surface. The view is reattached on every call, while
        // the MediaPlayer and its listeners are created only once.
        stateCode = computeState(200, 100);
        if (textureView == null) {
            textureView = new TextureView(BaseApplication.cur().getMainAct());
        }
        attachTextureView();
        // 创建媒体播放器
        if (mediaPlayer == null) {
            mediaPlayer = new MediaPlayer();
            mediaPlayer.setOnErrorListener(new MediaPlayer.OnErrorListener() {
                @Override
                public boolean onError(MediaPlayer mediaPlayer, int i, int i1) {
                    // Sets preparation to 3000 without rerunning the machine. Returning false
                    // makes MediaPlayer go on to call the completion listener.
                    Logger2.log("ZyVideoPlayer", "onError what:" + i);
                    stateCode = computeState(3000, 1000);
                    return false;
                }
            });
            mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                @Override
                public void onCompletion(MediaPlayer mp) {
                    // Playback returns to 10000 so that a later machine run calls startPlayback
                    // again; no rerun happens here.
                    stateCode = computeState(10000, 10000);
                    if (playerListener != null) {
                        playerListener.onEnd();
                    }
                }
            });
        }
        // 设置视图
        if (surface == null) {
            textureView.setSurfaceTextureListener(surfaceListener);
        }
    }

    public void attachTextureView() {
        // The view is detached from any current parent first because addView throws for a child
        // that already has one. With a null container it stays detached.
        if (textureView == null) return;
        // 移除 textureView
        ViewParent parent = textureView.getParent();
        if (parent instanceof ViewGroup) {
            ((ViewGroup) parent).removeView(textureView);
        }
        ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT
        );
        if (container != null) {
            container.addView(textureView, layoutParams);
        }
    }

    public void setRawResId(Integer rawResId) {
        this.rawResId = rawResId;
    }

    /**
     * 取出 step 所在位的状态值
     */
    public int extractState(int step) {
        // Returns the digit kept at its place value. Example: for 24241 and step 100, 24241 % 1000
        // = 241, 241 / 100 = 2, and the result is 200.
        return (stateCode % (step * 10)) / step * step;
    }

    public void resume() {
        // Acts only when paused (30000); the rerun calls startPlayback, which continues from the
        // paused position.
        int playState = extractState(10000);
        if (playState == 30000) {
            stateCode = computeState(10000, 10000);
            runStateMachine();
        }
    }

    public void release() {
        // With playback at 40000, machine runs take no playback action, and resume and
        // pauseIfPlaying ignore the player.
        stateCode = computeState(40000, 10000);
        releasePlayer();
        pendingEntries.clear();
    }

    public void onDragEnd(boolean changed) {
        // Activates the lifecycle and reruns the machine. With changed true it first sets playback
        // to 10000 and preparation to 1000, so the current source is prepared again and started.
        dragging = false;
        if (changed) {
            stateCode = computeState(10000, 10000);
            stateCode = computeState(1000, 1000);
            Logger2.log("ZyVideoPlayer", "轮转-滑动停止-改变了资源");
            stateCode = computeState(20, 10);
            runStateMachine();
        } else {
            stateCode = computeState(20, 10);
            runStateMachine();
        }
    }

    public int computeState(int newState, int step) {
        int state = stateCode;

        // Replaces the digit at step and keeps higher and lower digits; newState must be one digit
        // times step. Example: 11111 with (400, 100) gives 11111 − 111 = 11000, plus 400, plus 11,
        // which is 11411.
        int res = (state - (state % (step * 10))) + newState;

        // 低位保持不变
        int other = state % step;
        res += other;
        return res;
    }

    public void setUri(Uri uri) {
        this.uri = uri;
    }

    public void setPlayerListener(PlayerListener playerListener) {
        this.playerListener = playerListener;
    }

    public interface PlayerListener {

        void onStart();

        void onEnd();
    }
}

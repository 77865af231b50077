/*
 * A full-screen dialog that lets the user pick one video, preview it in a VideoPlayer placed
 * inside parentLayout, and publish it, driven by an integer state from 0 to 4. Every transition
 * goes through setState, which restyles the bottom button and overlay views and posts
 * UploadSuccessEvent on success. An upload copies the picked Uri to a temp file on the upload
 * executor, rejects files of 10 MB or more, calls uploadFile and then releaseVideoTask, and hops
 * back to the main thread to set state 4 or 3. A retry reuses the stored uploadUrl when there is
 * one, so only the release step is repeated. Dismissing clears the picker's pending request and
 * releases the player.
 */
package app.dialog;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.LinearInterpolator;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;

import com.dorratro.app.base.BaseApplication;
import com.myproject.paintcore.R;

import java.io.File;
import java.io.IOException;

import app.bitmap.AppUtils;
import app.bitmap.FileUtils;
import app.bitmap.PathManager;
import app.lanlezo.TaskExecutors;
import app.dialog3.BaseDialog;
import app.media.MediaPicker;
import app.network2.ApiManager;
import bus.AppEventBus;
import event.UploadSuccessEvent;
import game.sdk.bridge.ResultCallback;
import game.sdk.bridge.SdkHelper;
import player.widget.VideoPlayer;

public class VideoUploadDialog extends BaseDialog implements View.OnClickListener {

    private View uploadingBg;
    private ImageView uploadLogo;
    private TextView bottomButton;
    private View addVideoView;
    private View playView;
    /**
     * Created on the first successful pick and reused after that; the listener is attached only at
     * creation, and dismiss releases it.
     */
    private VideoPlayer uploader;
    /**
     * Last picked Uri; read on the upload executor thread by uploadVideo.
     */
    private Uri videoUri;
    private ProgressBar uploadProgress;
    /**
     * Whole megabytes of the copied file, truncated by integer division; retryUpload reuses it to
     * size the progress animation.
     */
    private int videoSizeMb;
    /**
     * Written on the executor thread by uploadFile; a non-empty value lets retryUpload skip the
     * file upload and repeat only releaseVideoTask.
     */
    private String uploadUrl;
    private TextView uploadResult;
    private FrameLayout parentLayout;
    /**
     * Changed only through setState; setPlayButtonVisible and onBottomButtonClick read it to
     * decide what to do.
     */
    public int state = 0;

    public VideoUploadDialog(@NonNull Context context) {
        super(context);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // initViews runs after this because every findViewById in it needs the inflated layout;
        // calling it earlier would give null views.
        setContentView(R.layout.kj01418954915);
        // Touches outside the window do not close it, so during an upload the close button is the
        // intended way out.
        setCanceledOnTouchOutside(false);
        Window window = getWindow();
        if (window != null) {
            // A transparent background with MATCH_PARENT removes the default dialog frame so the
            // layout fills the screen.
            window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            window.setGravity(Gravity.CENTER);
            window.setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        }
        SdkHelper.reportUiOpen("uploadVideoBox");
        initViews();
    }

    private void initViews() {
        findViewById(R.id.close_iv).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // The close button, the three click targets in onClick and the bottom button all
                // use the same debounce check to drop rapid repeat taps.
                if (AppUtils.isActionDebounced()) {
                    return;
                }

                // Dismiss, and with it the player release in the overridden dismiss, runs only
                // while the dialog is showing.
                if (isShowing()) {
                    dismiss();
                }
            }
        });

        addVideoView = findViewById(R.id.video_add);
        addVideoView.setOnClickListener(this);

        playView = findViewById(R.id.video_play);
        // Stays hidden until the player reports onEnd while in state 1.
        playView.setVisibility(View.GONE);
        playView.setOnClickListener(this);

        bottomButton = findViewById(R.id.bottom_btn);
        bottomButton.setOnClickListener(this);

        uploadingBg = findViewById(R.id.video_uping_bg);
        uploadLogo = findViewById(R.id.video_uping_logo);
        uploadProgress = findViewById(R.id.video_uping_pb);
        uploadResult = findViewById(R.id.video_up_result);
        parentLayout = findViewById(R.id.video_parent);
        // Called last because updateViews and updateBottomButton touch every view found above;
        // this also sends the "startUploadVideo" report when the dialog opens.
        setState(0);
    }

    // 0 = no video, 1 = video picked, 2 = uploading, 3 = upload failed, 4 = upload succeeded
    private void setState(int state) {
        // The field is set before the views are updated so that player callbacks that read state
        // see the new value.
        this.state = state;
        updateBottomButton(state);
        updateViews(this.state);
        // Posted on every entry to state 4, once per successful upload or retry.
        if (state == 4) {
            AppEventBus.getInstance().post(new UploadSuccessEvent());
        }
    }

    /**
     * Each branch sets the visibility of every overlay view, so the screen does not depend on the
     * previous state; playView is left to setPlayButtonVisible, and values outside 0 to 4 change
     * nothing.
     */
    private void updateViews(int state) {
        if (state == 0) {
            addVideoView.setVisibility(View.VISIBLE);
            uploadingBg.setVisibility(View.GONE);
            uploadLogo.setVisibility(View.GONE);
            uploadProgress.setVisibility(View.GONE);
            uploadResult.setVisibility(View.GONE);
        } else if (state == 1) {
            addVideoView.setVisibility(View.GONE);
            uploadingBg.setVisibility(View.GONE);
            uploadLogo.setVisibility(View.GONE);
            uploadProgress.setVisibility(View.GONE);
            uploadResult.setVisibility(View.GONE);
        } else if (state == 2) {
            addVideoView.setVisibility(View.GONE);
            uploadingBg.setVisibility(View.VISIBLE);
            // Resets to 0 before the bar is shown, so a retry starts from empty rather than the
            // last animated value.
            uploadProgress.setProgress(0);
            uploadProgress.setVisibility(View.VISIBLE);
            uploadLogo.setVisibility(View.VISIBLE);
            uploadResult.setVisibility(View.GONE);
            uploadLogo.setImageResource(R.mipmap.kj01457667896);
        } else if (state == 3) {
            addVideoView.setVisibility(View.GONE);
            uploadingBg.setVisibility(View.VISIBLE);
            uploadProgress.setVisibility(View.GONE);
            uploadLogo.setVisibility(View.VISIBLE);
            uploadResult.setVisibility(View.VISIBLE);
            uploadLogo.setImageResource(R.mipmap.kj01872776619);
            uploadResult.setText(R.string.projet_a_213);
            // Reported on each entry to state 3, so repeated failed retries send repeated reports.
            SdkHelper.reportViewClick("uploadVideoBox", "UploadVideoFailed");
        } else if (state == 4) {
            addVideoView.setVisibility(View.GONE);
            uploadingBg.setVisibility(View.VISIBLE);
            uploadProgress.setVisibility(View.GONE);
            uploadLogo.setVisibility(View.VISIBLE);
            uploadResult.setVisibility(View.VISIBLE);
            uploadLogo.setImageResource(R.mipmap.kj1966365618);
            uploadResult.setText(R.string.projet_a_214);
            SdkHelper.reportViewClick("uploadVideoBox", "UploadVideoSuccess");
        }
    }

    /**
     * The button is enabled in states 0, 1 and 3 and disabled in 2 and 4, so taps never reach the
     * empty branches of onBottomButtonClick for those states.
     */
    private void updateBottomButton(int state) {
        if (state == 0) {
            SdkHelper.reportViewClick("uploadVideoBox", "startUploadVideo");
            bottomButton.setText(R.string.projet_a_215);
            bottomButton.setEnabled(true);
            bottomButton.setBackgroundResource(R.mipmap.kj821678807);
        } else if (state == 1) {
            bottomButton.setText(R.string.projet_a_208);
            bottomButton.setEnabled(true);
            bottomButton.setBackgroundResource(R.mipmap.kj821678807);
        } else if (state == 2) {
            bottomButton.setText(R.string.projet_a_210);
            bottomButton.setEnabled(false);
            bottomButton.setBackgroundResource(R.mipmap.kj01839739519);
        } else if (state == 3) {
            bottomButton.setText(R.string.projet_a_211);
            bottomButton.setEnabled(true);
            bottomButton.setBackgroundResource(R.mipmap.kj821678807);
        } else if (state == 4) {
            bottomButton.setText(R.string.projet_a_212);
            bottomButton.setEnabled(false);
            bottomButton.setBackgroundResource(R.mipmap.kj01839739519);
        }
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.video_add) {
            if (AppUtils.isActionDebounced()) {
                return;
            }
            pickVideo();
        } else if (view.getId() == R.id.video_play) {
            if (AppUtils.isActionDebounced()) {
                return;
            }
            // The play view does not start playback here; it only passes false to the player's
            // onDragEnd, and does nothing before the first pick.
            pauseUpload();
        } else if (view.getId() == R.id.bottom_btn) {
            if (AppUtils.isActionDebounced()) {
                return;
            }
            onBottomButtonClick();
        }
    }

    /**
     * Maps a tap to the action for the current state: 0 picks, 1 uploads, 3 retries; 2 and 4 do
     * nothing.
     */
    private void onBottomButtonClick() {
        if (state == 0) {
            pickVideo();
        } else if (state == 1) {
            uploadVideo();
        } else if (state == 2) {

        } else if (state == 3) {
            retryUpload();
        } else if (state == 4) {

        }

    }

    private void pickVideo() {
        MediaPicker.pickVideo(BaseApplication.cur().getMainAct(), new ResultCallback<Uri>() {
            @Override
            public void onResult(Uri data) {
                // A null result leaves the state and the player as they were.
                if (data == null) {
                    return;
                }

                // The first pick builds the player and passes false to onDragEnd; a later pick
                // swaps the Uri on the existing player and passes true.
                if (uploader == null) {
                    uploader = new VideoPlayer(data, false, parentLayout);
                    uploader.onDragEnd(false);
                    uploader.setPlayerListener(new VideoPlayer.PlayerListener() {
                        @Override
                        public void onStart() {
                            // Playback start hides the play button whatever the state.
                            setPlayButtonVisible(false);
                        }

                        @Override
                        public void onEnd() {
                            // Playback end shows the play button, but setPlayButtonVisible allows
                            // that only in state 1.
                            setPlayButtonVisible(true);
                        }
                    });
                } else {
                    uploader.setUri(data);
                    uploader.onDragEnd(true);
                }
                // Stored only after the player has the new Uri, then state 1 enables the upload
                // action.
                videoUri = data;
                setState(1);
            }
        });
    }

    /**
     * Showing happens only in state 1; hiding happens in any state; the state 0 branch has no
     * effect.
     */
    private void setPlayButtonVisible(boolean visible) {
        if (visible) {
            if (state == 0) {

            } else if (state == 1) {
                playView.setVisibility(View.VISIBLE);
            }
        } else {
            playView.setVisibility(View.GONE);
        }
    }

    private void uploadVideo() {
        if (videoUri == null) {
            return;
        }
        // Entering state 2 first disables the bottom button, so a second tap cannot queue another
        // upload.
        setState(2);
        TaskExecutors.getInstance().executeUpFile(new Runnable() {
            @Override
            public void run() {
                // The same temp path is read again by retryUpload's re-upload branch, so the copy
                // made here is what a retry sends.
                String cacheFile = PathManager.tempVideoPath();
                try {
                    File out = new File(cacheFile);
                    FileUtils.copyUriToFile(videoUri, out);
                    // Truncating division, e.g. 9,437,184 bytes gives 9 and is accepted, while
                    // 10,485,760 bytes gives 10 and is rejected.
                    long sizeMb = out.length() / 1024 / 1024;
                    videoSizeMb = (int) sizeMb;
                    if (videoSizeMb > 9) {
                        AppUtils.runOnMainThread(new Runnable() {
                            @Override
                            public void run() {
                                // Returns to state 1 so the bottom button offers upload again;
                                // uploadUrl is not touched on this path.
                                setState(1);
                                Toast.makeText(BaseApplication.cur(), R.string.projet_a_217, Toast.LENGTH_SHORT).show();
                            }
                        });
                        return;
                    }
                    // The progress animation starts only after the size check passes, with a
                    // duration based on the size.
                    AppUtils.runOnMainThread(new Runnable() {
                        @Override
                        public void run() {
                            animateProgress(videoSizeMb);
                        }
                    });
                    uploadUrl = ApiManager.getInstance().uploadFile(cacheFile);
                    // res stays -1 when uploadUrl is empty; any value of 0 or more counts as
                    // success.
                    long res = -1;
                    if (!TextUtils.isEmpty(uploadUrl)) {
                        res = ApiManager.getInstance().releaseVideoTask(uploadUrl, null);
                    }
                    // Copied into a final local so the main-thread Runnable can capture it.
                    long finalRes = res;
                    AppUtils.runOnMainThread(new Runnable() {
                        @Override
                        public void run() {
                            if (finalRes > -1) {
                                setState(4);
                            } else {
                                setState(3);
                                Toast.makeText(BaseApplication.cur(), R.string.projet_a_216, Toast.LENGTH_SHORT).show();
                            }
                        }
                    });
                } catch (IOException e) {
                    e.printStackTrace();
                    // A copy or I/O failure goes back to state 1, not 3, so the next tap starts a
                    // full upload again instead of a retry.
                    AppUtils.runOnMainThread(new Runnable() {
                        @Override
                        public void run() {
                            setState(1);
                            Toast.makeText(BaseApplication.cur(), R.string.projet_a_216, Toast.LENGTH_SHORT).show();
                        }
                    });
                }
            }
        });
    }

    /**
     * Called from a click while in state 3; the animation reuses videoSizeMb from the last copy.
     */
    private void retryUpload() {
        setState(2);
        AppUtils.runOnMainThread(new Runnable() {
            @Override
            public void run() {
                animateProgress(videoSizeMb);
            }
        });

        // A non-empty URL means the file was already uploaded, so only releaseVideoTask is
        // repeated.
        if (!TextUtils.isEmpty(uploadUrl)) {
            TaskExecutors.getInstance().executeUpFile(new Runnable() {
                @Override
                public void run() {
                    long res = ApiManager.getInstance().releaseVideoTask(uploadUrl, null);
                    AppUtils.runOnMainThread(new Runnable() {
                        @Override
                        public void run() {
                            if (res > -1) {
                                setState(4);
                            } else {
                                setState(3);
                                Toast.makeText(BaseApplication.cur(), R.string.projet_a_216, Toast.LENGTH_SHORT).show();
                            }
                        }
                    });
                }
            });
        } else {
            TaskExecutors.getInstance().executeUpFile(new Runnable() {
                @Override
                public void run() {
                    // Uploads whatever is at the temp path without copying the Uri again or
                    // repeating the size check.
                    String cacheFile = PathManager.tempVideoPath();
                    uploadUrl = ApiManager.getInstance().uploadFile(cacheFile);
                    long res = -1;
                    if (!TextUtils.isEmpty(uploadUrl)) {
                        res = ApiManager.getInstance().releaseVideoTask(uploadUrl, null);
                    }
                    long finalRes = res;
                    AppUtils.runOnMainThread(new Runnable() {
                        @Override
                        public void run() {
                            if (finalRes > -1) {
                                setState(4);
                            } else {
                                setState(3);
                                Toast.makeText(BaseApplication.cur(), R.string.projet_a_216, Toast.LENGTH_SHORT).show();
                            }
                        }
                    });
                }
            });
        }
    }

    private void pauseUpload() {
        if (uploader != null) {
            uploader.onDragEnd(false);
        }
    }

    /**
     * Animates linearly from 0 to 90 percent over 1000 ms per MB plus 2000 ms, e.g. 5 MB runs 7000
     * ms and shows 45 at 3500 ms; the bar never reaches 100, and state 3 or 4 hides it.
     */
    private void animateProgress(int sizeMb) {
        ValueAnimator valueAnimator = ValueAnimator.ofFloat(0, 1);
        // The cast to long happens before the multiplication, so the product is computed in long
        // arithmetic.
        valueAnimator.setDuration(1000 * (long) sizeMb + 2000);
        valueAnimator.setInterpolator(new LinearInterpolator());
        valueAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator valueAnimator) {
                float animatedFraction = (float) valueAnimator.getAnimatedValue();
                float percent = animatedFraction * 90;
                uploadProgress.setProgress((int) percent);
            }
        });
        valueAnimator.start();
    }

    @Override
    public void dismiss() {
        super.dismiss();
        // Clears any pending picker request and releases the player; the uploader reference is
        // kept after release.
        MediaPicker.clearPending();
        if (uploader != null) {
            uploader.release();
        }
    }

    /**
     * Each call builds and shows a new dialog instance with fresh state.
     */
    public static void open(Context context) {
        new VideoUploadDialog(context).show();
    }
}

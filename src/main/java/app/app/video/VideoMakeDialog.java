package app.app.video;

import android.content.Context;
import android.os.Bundle;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.myproject.paintcore.R;
import com.myproject.paintcore.creation.ui.share.model.ShareItemData;

import java.io.File;
import java.util.ArrayList;

import app.bitmap.PathManager;
import app.bitmap.PaintActions;
import app.dialog3.BaseDialog;
import frame.VideoFrame;
import recorder.VideoRecorder;

/**
 * Makes the share video while it is shown: the frames go to VideoRecorder, which writes
 * PathManager.shareVideoPath(). The progress shows in percent; the listener hears on the
 * recorder's thread when the file is complete.
 */
public class VideoMakeDialog extends BaseDialog {
    public static final int WIDTH = 720;
    public static final int HEIGHT = 1280;
    public static final int BIT_RATE = 2000000;
    public static final int FRAME_RATE = 30;

    private final ArrayList<VideoFrame> frames;
    private final VideoRecorder recorder = new VideoRecorder();
    private SuccessListener successListener;
    private TextView progressText;

    public VideoMakeDialog(@NonNull Context context, ArrayList<VideoFrame> frames, ArrayList<ShareItemData> items) {
        super(context);
        this.frames = frames;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.z10b_video_make);
        progressText = findViewById(R.id.video_make_progress_tv);
        // Each frame lasts its duration at FRAME_RATE: its end index counts from the first frame.
        int end = 0;
        for (VideoFrame frame : frames) {
            end += frame.duration * FRAME_RATE / 1000;
            frame.endFrameIndex = end;
        }
        final int total = end;
        final String path = PathManager.shareVideoPath();
        recorder.setListener(new VideoRecorder.Callback2() {
            @Override
            public void onStart() {
            }

            @Override
            public void onProgress(final int frameCount) {
                PaintActions.runOnMainThread(new Runnable() {
                    @Override
                    public void run() {
                        progressText.setText(getContext().getString(R.string.video_make_progress, Math.min(100, frameCount * 100 / total)));
                    }
                });
            }

            @Override
            public void onEnd() {
                recorder.stop();
            }

            @Override
            public void onFinished() {
                // The recorder deletes an unfinished file.
                if (successListener != null && new File(path).exists()) {
                    successListener.onSuccess();
                }
            }

            @Override
            public void onFrameRendered(VideoFrame currentFrame) {
            }
        });
        recorder.start2(new VideoRecorder.EncoderConfig(path, frames, WIDTH, HEIGHT, BIT_RATE, FRAME_RATE, null));
    }

    public void setOnSuccessListener(SuccessListener listener) {
        successListener = listener;
    }

    public interface SuccessListener {
        void onSuccess();
    }
}

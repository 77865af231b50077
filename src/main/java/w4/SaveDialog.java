package w4;

import android.content.Context;

import androidx.annotation.NonNull;

import com.myproject.paintcore.creation.ui.share.model.ShareItemData;

import java.util.ArrayList;

import app.app.video.VideoMakeDialog;
import frame.VideoFrame;

/**
 * The video DIY page's save: makes the share video from the DIY frames (the first one carries the
 * caption) as VideoMakeDialog does.
 */
public class SaveDialog extends VideoMakeDialog {

    public SaveDialog(@NonNull Context context, ArrayList<VideoFrame> frames, ArrayList<ShareItemData> items) {
        super(context, frames, items);
    }

    public void setOnSaveListener(OnSaveListener listener) {
        setOnSuccessListener(listener);
    }

    public interface OnSaveListener extends SuccessListener {
    }
}

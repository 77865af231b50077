/*
 * Runs a four-page tutorial. Each tap on the underlined bottom text advances step, swaps the
 * title, description and button texts, and switches the VideoPlayer to the next raw clip. The step
 * reached is stored under "zyGuidDoneLevel" on every tap. The tap after the last page dismisses
 * the dialog, and its dismiss override also releases the player.
 */
package app.dialog;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.cardview.widget.CardView;

import app.bitmap.AppUtils;
import app.dialog3.BaseDialog;
import com.myproject.paintcore.R;
import game.sdk.bridge.SdkHelper;
import util.PrefHelper;
import player.widget.VideoPlayer;

public class GuideDialog extends BaseDialog {

    /**
     * Starts at 1 for the page that onCreate lays out. showStep increments before branching, so
     * successive taps lead to 2, 3, 4 and then 5, which dismisses.
     */
    private int step = 1;
    private VideoPlayer videoPlayer;
    private TextView titleText;
    private TextView descText;
    private TextView actionText;

    private void setupViews() {
        CardView videoContainer = (CardView) this.findViewById(R.id.guide_video_cv);
        // Created with the first clip. The first clip gets onDragEnd(false) below, while later
        // pages call onDragEnd(true) after setRawResId.
        videoPlayer = new VideoPlayer(R.raw.guid1, true, videoContainer);

        titleText = (TextView) this.findViewById(R.id.guide_video_tv1);
        descText = (TextView) this.findViewById(R.id.guide_video_tv2);
        actionText = (TextView) this.findViewById(R.id.guide_video_tv3);

        TextView tvBottom = actionText;

        // OR-ing in 8 (Paint.UNDERLINE_TEXT_FLAG) underlines the text and keeps the existing paint
        // flags.
        tvBottom.setPaintFlags(tvBottom.getPaintFlags() | 8);
        tvBottom.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                if (AppUtils.isActionDebounced()) return;
                GuideDialog.this.showStep();
            }
        });

        if (videoPlayer != null) {
            videoPlayer.onDragEnd(false);
        }
    }

    private void showStep() {
        ++step;
        if (step == 1) {
            //视频出来了就直接播放
        } else if (step == 2) {
            titleText.setText(R.string.projet_a_122);
            descText.setText(R.string.projet_a_123);
            actionText.setText(R.string.projet_str_80038);
            if (videoPlayer != null) {
                videoPlayer.setRawResId(R.raw.guid2);
                videoPlayer.onDragEnd(true);
            }
        } else if (step == 3) {
            titleText.setText(R.string.projet_a_405);
            descText.setText(R.string.projet_a_406);
            actionText.setText(R.string.projet_str_80038);
            if (videoPlayer != null) {
                videoPlayer.setRawResId(R.raw.guid3);
                videoPlayer.onDragEnd(true);
            }
        } else if (step == 4) {
            titleText.setText(R.string.projet_a_124);
            descText.setText(R.string.projet_a_125);
            actionText.setText("OK");
            if (videoPlayer != null) {
                videoPlayer.setRawResId(R.raw.guid4);
                videoPlayer.onDragEnd(true);
            }
        } else {
            // The fifth tap dismisses, which releases the player. The pref write below still runs
            // and stores 5.
            dismiss();
        }
        // Written after every branch. For example, closing after two taps leaves 3 stored.
        PrefHelper.putInt("zyGuidDoneLevel", step);
    }

    @Override
    public void dismiss() {
        // Releasing the player here covers the fifth tap and any other call to dismiss.
        super.dismiss();
        if (this.videoPlayer != null) {
            this.videoPlayer.release();
        }

    }

    public GuideDialog(@NonNull Context context) {
        super(context);
    }

    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.kj01817863348);
        this.setCanceledOnTouchOutside(false);
        Window window = this.getWindow();
        if (window != null) {
            window.setBackgroundDrawable(new ColorDrawable(0));
            window.setLayout(-1, -1);
            window.setGravity(17);
            window.setFlags(1024, 1024);
        }
        SdkHelper.reportUiOpen("color_guide");
        this.setupViews();
    }
}

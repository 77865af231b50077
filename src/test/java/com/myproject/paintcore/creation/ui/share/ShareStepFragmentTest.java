/*
 * Exercises the share step that builds a video from saved drawing records and a photo, and the
 * video recorder on its own. The first test saves two records, opens the step on one, adds the
 * other through the record picker dialog, and answers the system document picker with a real PNG.
 * It then submits and polls until the success page shows, the progress text reads 100 and the
 * share video file exists. The second test feeds the recorder two frames and reads its private
 * overlay field by reflection after each rendered frame. A backend and the main activity start
 * before each test.
 */
package com.myproject.paintcore.creation.ui.share;

import static com.dorratro.app.AppTestSupport.idle;
import static com.dorratro.app.AppTestSupport.shown;
import static com.dorratro.app.AppTestSupport.startBackend;
import static com.dorratro.app.AppTestSupport.startMain;
import static com.dorratro.app.AppTestSupport.waitUntil;
import static com.myproject.paintcore.module.ui.finish.FinishPageFragmentTest.savedRecord;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.dorratro.app.MainNavActivity;
import com.myproject.paintcore.R;
import com.myproject.paintcore.creation.ui.share.success.VideoSuccessFragment;
import com.myproject.paintcore.model.DrawRecord;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.CountDownLatch;

import app.app.video.VideoMakeDialog;
import app.bitmap.PathManager;
import app.media.NavRouter;
import app.share.ColorShareDialog;
import backend.BackendServer;
import frame.VideoFrame;
import recorder.VideoRecorder;

/**
 * The share step from a Zy record: a second own record through the record picker, a photo through
 * the system picker (request 987), then "make video": the frames go to the recorder.
 */
@RunWith(RobolectricTestRunner.class)
public class ShareStepFragmentTest {

    private BackendServer backend;
    private MainNavActivity activity;

    @Before
    public void start() throws Exception {
        backend = startBackend();
        activity = startMain();
    }

    @After
    public void stop() {
        backend.stop();
    }

    /**
     * findViewHolderForAdapterPosition returns null for a position without a bound row, so this
     * helper is used only on rows already on screen.
     */
    private View row(RecyclerView rows, int position, int id) {
        return rows.findViewHolderForAdapterPosition(position).itemView.findViewById(id);
    }

    @Test
    public void takesTwoRecordsAndAPhotoAndHandsTheFramesToTheRecorder() throws Exception {
        // Two saved records: the step opens on the first, and the second is the only one the
        // picker can offer.
        DrawRecord first = savedRecord(9201);
        savedRecord(9202);
        NavRouter.navigateToShareStepWithSource(first.id, first.materialEntity, "zyFinishPage");
        idle(500);
        ShareStepFragment step = (ShareStepFragment) shown(activity);
        RecyclerView rows = step.getView().findViewById(R.id.share_step_rv);
        // The step opens with two rows: the opened record's row and a free row.
        assertEquals(2, rows.getAdapter().getItemCount());
        assertEquals(activity.getString(R.string.projet_a_003),
                ((TextView) row(rows, 0, R.id.share_step_sign_mine_tv)).getText().toString());

        // the free row's picture side: the record picker lists the other record
        row(rows, 1, R.id.share_step_item_mine).performClick();
        Dialog picker = ShadowDialog.getLatestDialog();
        assertTrue(picker instanceof ColorShareDialog);
        idle();
        RecyclerView grid = picker.findViewById(R.id.share_select_rv);
        // The picker lists one record, because the record already in the step is not offered
        // again.
        assertEquals(1, grid.getAdapter().getItemCount());
        Thread.sleep(300);
        grid.findViewHolderForAdapterPosition(0).itemView.performClick();
        Thread.sleep(300);
        picker.findViewById(R.id.share_select_submit).performClick();
        idle();
        // Submitting the pick grows the step from two rows to three.
        assertEquals(3, rows.getAdapter().getItemCount());

        // the first row's photo side: the system picker, request 987
        File photo = new File(activity.getCacheDir(), "photo.png");
        try (FileOutputStream out = new FileOutputStream(photo)) {
            Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        Thread.sleep(600);
        row(rows, 0, R.id.share_step_item_his_bg).performClick();
        // The photo tap must have started a document-open request with request code 987, and the
        // test answers that same intent.
        ShadowActivity.IntentForResult pick = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(987, pick.requestCode);
        assertEquals(Intent.ACTION_OPEN_DOCUMENT, pick.intent.getAction());
        // Returns RESULT_OK with the photo's file URI, as the system picker would.
        shadowOf(activity).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(photo)));
        waitUntil(() -> row(rows, 0, R.id.share_step_item_his).getVisibility() == View.VISIBLE);

        // make video: 2 frames per record, 1 for the photo, the closing title; the recorder draws
        // them (GL and the encoder give nothing here) and the success page opens on the file
        Thread.sleep(300);
        step.getView().findViewById(R.id.share_step_submit).performClick();
        VideoMakeDialog making = (VideoMakeDialog) ShadowDialog.getLatestDialog();
        TextView progress = making.findViewById(R.id.video_make_progress_tv);
        // Polls up to 3000 rounds of a 17 ms idle plus a 2 ms sleep, about 57 seconds at most, and
        // stops as soon as the success page is shown.
        for (int i = 0; i < 3000 && !(shown(activity) instanceof VideoSuccessFragment); i++) {
            idle(17);
            Thread.sleep(2);
        }
        // The dialog's progress text must show 100 when the loop ends, so the recording ran to
        // completion.
        assertEquals(activity.getString(R.string.video_make_progress, 100), progress.getText().toString());
        assertTrue(shown(activity) instanceof VideoSuccessFragment);
        assertTrue(new File(PathManager.shareVideoPath()).exists());
    }

    @Test
    public void aPhotoNamedLikeTheRecordBeforeItKeepsItsTitle() throws Exception {
        // a row whose two sides carry the same name: the photo frame repeats the record frame's title
        ArrayList<VideoFrame> frames = new ArrayList<>();
        frames.add(new VideoFrame(null, null, "Anna", "#FA6D50", 100));
        frames.add(new VideoFrame(null, "Anna", "#CF6AFF", 100));
        frames.get(0).endFrameIndex = 3;
        frames.get(1).endFrameIndex = 6;
        final VideoRecorder recorder = new VideoRecorder();
        // The recorder's private overlay field is read by reflection after each rendered frame,
        // which records the title each frame was drawn with.
        final Field overlay = VideoRecorder.class.getDeclaredField("overlayTexture");
        overlay.setAccessible(true);
        // The list and the latch can be used from whichever thread the recorder calls back on.
        final List<Object> titles = new CopyOnWriteArrayList<>();
        final CountDownLatch finished = new CountDownLatch(1);
        recorder.setListener(new VideoRecorder.Callback2() {
            @Override
            public void onStart() {
            }

            @Override
            public void onProgress(int frameCount) {
            }

            @Override
            public void onEnd() {
                // The test stops the recorder itself when the recorder reports the end, and the
                // latch then waits for onFinished.
                recorder.stop();
            }

            @Override
            public void onFinished() {
                finished.countDown();
            }

            @Override
            public void onFrameRendered(VideoFrame currentFrame) {
                try {
                    titles.add(overlay.get(recorder));
                } catch (IllegalAccessException e) {
                    // Rethrown as AssertionError, so a reflection failure fails the test instead
                    // of being lost in the callback.
                    throw new AssertionError(e);
                }
            }
        });
        recorder.start2(new VideoRecorder.EncoderConfig(new File(activity.getCacheDir(), "titles.mp4").getPath(),
                frames, 720, 1280, 2000000, 30, null));
        // The same bounded poll as above, about 57 seconds at most, and it ends early once
        // onFinished counts the latch down.
        for (int i = 0; i < 3000 && finished.getCount() > 0; i++) {
            idle(17);
            Thread.sleep(2);
        }
        // Exactly two renders are expected, one per frame, and the second overlay must be
        // non-null: the photo frame with the repeated name still gets a title.
        assertEquals(2, titles.size());
        assertNotNull(titles.get(1));
    }
}

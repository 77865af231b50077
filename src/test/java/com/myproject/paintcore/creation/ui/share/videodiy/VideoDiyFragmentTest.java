/*
 * Runs the video DIY page under Robolectric against a local backend. A saved record is routed to
 * the share step, and that page's DIY button opens VideoDiyFragment. The caption, background, font
 * and colour controls are then used in turn, and the cover text view is checked after each one.
 * Save is then tapped and the make-progress dialog is polled until it reads 100%. The page field
 * is shared with tap and pick, which look views up in it, so it is reassigned after every
 * navigation. The backend started before each test is stopped after it.
 */
package com.myproject.paintcore.creation.ui.share.videodiy;

import static com.dorratro.app.AppTestSupport.idle;
import static com.dorratro.app.AppTestSupport.shown;
import static com.dorratro.app.AppTestSupport.startBackend;
import static com.dorratro.app.AppTestSupport.startMain;
import static com.myproject.paintcore.module.ui.finish.FinishPageFragmentTest.savedRecord;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;

import android.graphics.Typeface;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.dorratro.app.MainNavActivity;
import com.myproject.paintcore.R;
import com.myproject.paintcore.model.DrawRecord;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import app.media.NavRouter;
import backend.BackendServer;
import w4.SaveDialog;

/**
 * The video DIY page, reached from the share step's DIY button: a background, a font, a colour
 * and a caption change the cover; save makes the video from the DIY frames.
 */
@RunWith(RobolectricTestRunner.class)
public class VideoDiyFragmentTest {

    /**
     * Started in start and stopped in stop, so each test runs against a fresh server.
     */
    private BackendServer backend;
    private MainNavActivity activity;
    /**
     * Root view of the fragment currently shown. tap and pick search only this view, so it must
     * point at the current page before either is called.
     */
    private View page;

    @Before
    public void start() throws Exception {
        backend = startBackend();
        activity = startMain();
    }

    @After
    public void stop() {
        backend.stop();
    }

    private void tap(int id) throws Exception {
        // Wall-clock pause so consecutive taps are not dropped by the app's tap debounce, which
        // the other tests' comments put at 300 ms.
        Thread.sleep(300);
        page.findViewById(id).performClick();
        idle();
    }

    /**
     * Clicks the row at an adapter position in the given list. findViewHolderForAdapterPosition
     * returns null for a row that is not laid out, so a position outside the bound rows throws
     * NullPointerException here.
     */
    private void pick(int list, int position) throws Exception {
        Thread.sleep(300);
        ((RecyclerView) page.findViewById(list)).findViewHolderForAdapterPosition(position).itemView.performClick();
        idle();
    }

    @Test
    public void backgroundFontColourAndCaptionChangeTheCoverAndSaveMakesTheVideo() throws Exception {
        DrawRecord record = savedRecord(9401);
        // Routes the saved record to the share step with the source "zyFinishPage", the same
        // navigation the finish page would make.
        NavRouter.navigateToShareStepWithSource(record.id, record.materialEntity, "zyFinishPage");
        idle(500);
        // The share step's view, captured so that tap can find its DIY button.
        page = shown(activity).getView();
        tap(R.id.diy_btn_tv);
        idle(500);
        assertTrue(shown(activity) instanceof VideoDiyFragment);
        // Re-read after the navigation, because the old page belongs to the share step and holds
        // none of the DIY views.
        page = shown(activity).getView();
        TextView cover = page.findViewById(R.id.share_diy_cover_tv);

        ((EditText) page.findViewById(R.id.share_diy_et)).setText("Hello");
        // Checked right after setText with no idle, so the caption must reach the cover
        // synchronously.
        assertEquals("Hello", cover.getText().toString());

        pick(R.id.share_diy_effect_rv1, 0);
        assertNotNull(cover.getBackground());

        // Kept by reference: assertNotSame then checks that a different Typeface object is set,
        // not that its style differs.
        Typeface before = cover.getTypeface();
        tap(R.id.share_diy_effect_tv2);
        // The font list becomes visible only after its tab is tapped, so the pick below has bound
        // rows.
        assertEquals(View.VISIBLE, page.findViewById(R.id.share_diy_effect_rv2).getVisibility());
        pick(R.id.share_diy_effect_rv2, 0);
        assertNotSame(before, cover.getTypeface());

        tap(R.id.share_diy_effect_tv3);
        pick(R.id.share_diy_effect_rv3, 2);
        // The expected value of the colour at position 2, compared as an ARGB int against the
        // cover's current text colour.
        assertEquals(0xFFFF6363, cover.getCurrentTextColor());

        tap(R.id.share_diy_jump);
        // Save opens a SaveDialog, taken here as the latest dialog Robolectric has recorded.
        SaveDialog save = (SaveDialog) ShadowDialog.getLatestDialog();
        TextView progress = save.findViewById(R.id.video_make_progress_tv);
        // Polls at most 3000 times, each time advancing the looper by 17 ms and sleeping 2 ms of
        // real time, until the progress text holds "100%". That caps the wait near 3000 × 17 = 51
        // s of looper time.
        for (int i = 0; i < 3000 && !progress.getText().toString().contains("100%"); i++) {
            idle(17);
            Thread.sleep(2);
        }
        // Repeated after the loop so the test fails if the loop ended by reaching its count rather
        // than at completion.
        assertTrue(progress.getText().toString().contains("100%"));
    }
}

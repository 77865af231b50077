/*
 * Covers the share success page shown after a video is made. Setup creates an empty file at the
 * share video path and opens the page with one material item. The first test registers an app for
 * sending video, taps More and checks that the chooser wraps a send intent whose stream is the
 * FileProvider content URI of that file. It then checks that the TikTok tap alone changes neither
 * the balance nor the toast count, and that back opens the leave dialog. The second test repeats a
 * TikTok tap with a successful return twice and expects +100 diamonds once and a single reward
 * dialog.
 */
package com.myproject.paintcore.creation.ui.share.success;

import static com.dorratro.app.AppTestSupport.idle;
import static com.dorratro.app.AppTestSupport.shown;
import static com.dorratro.app.AppTestSupport.startBackend;
import static com.dorratro.app.AppTestSupport.startMain;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.net.Uri;

import com.com.comshare.ComShareTiktokEntryActivity;
import com.dorratro.app.MainNavActivity;
import com.miribex.tada.material.MaterialInfo;
import com.myproject.paintcore.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.ArrayList;

import achievement.FlameManager;
import app.bitmap.PathManager;
import app.dialog.LeaveConfirmDialog;
import app.dialog3.DiamondRewardDialog;
import app.media.NavRouter;
import backend.BackendServer;

/**
 * The share success page over a made video: "More" hands the video to the system chooser as a
 * content URI of the app's FileProvider; the TikTok stand-in reports nothing, so no diamonds; a
 * success on TikTok's return leg gives +100 diamonds once per version code; the first back asks.
 */
@RunWith(RobolectricTestRunner.class)
public class VideoSuccessFragmentTest {

    private BackendServer backend;
    private MainNavActivity activity;

    @Before
    public void start() throws Exception {
        backend = startBackend();
        activity = startMain();
        // An empty file at the share video path is enough for the page to have a video to hand on.
        File video = new File(PathManager.shareVideoPath());
        video.getParentFile().mkdirs();
        video.createNewFile();
        MaterialInfo item = new MaterialInfo();
        item.id = 9301;
        ArrayList<MaterialInfo> shared = new ArrayList<>();
        shared.add(item);
        NavRouter.navigateToShareSuccess(shared);
        idle(500);
    }

    @After
    public void stop() {
        backend.stop();
    }

    /**
     * Each tap waits 300 ms first, then idles so the click's effects are handled before the next
     * check.
     */
    private void tap(int id) throws Exception {
        Thread.sleep(300);
        shown(activity).getView().findViewById(id).performClick();
        idle();
    }

    @Test
    public void moreOpensTheChooserTiktokGivesNothingAndTheFirstBackAsks() throws Exception {
        assertTrue(shown(activity) instanceof VideoSuccessFragment);
        // an app that takes a shared video
        ResolveInfo sharer = new ResolveInfo();
        sharer.activityInfo = new ActivityInfo();
        sharer.activityInfo.packageName = "other.app";
        sharer.activityInfo.name = "other.app.Share";
        shadowOf(activity.getPackageManager()).addResolveInfoForIntent(new Intent(Intent.ACTION_SEND).setType("video/*"), sharer);

        tap(R.id.share_record_more);
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        // The send intent sits inside the chooser's EXTRA_INTENT, and the stream URI sits inside
        // that intent's EXTRA_STREAM.
        Uri stream = ((Intent) chooser.getParcelableExtra(Intent.EXTRA_INTENT)).getParcelableExtra(Intent.EXTRA_STREAM);
        assertEquals("content://com.myproject.paintcore.ComFileProvider/root/save/share/shareVideo.mp4", stream.toString());

        int diamonds = FlameManager.getInstance().getDiamondCount();
        int toasts = ShadowToast.shownToastCount();
        tap(R.id.share_record_tiktok);
        // A two-second idle gives any reward time to appear before the balance and toast count are
        // compared.
        idle(2000);
        assertEquals(diamonds, FlameManager.getInstance().getDiamondCount());
        assertEquals(toasts, ShadowToast.shownToastCount());

        tap(R.id.share_record_back);
        assertTrue(ShadowDialog.getLatestDialog() instanceof LeaveConfirmDialog);
    }

    @Test
    public void tiktokSuccessOnTheReturnLegGivesOneHundredDiamondsOncePerVersion() throws Exception {
        int diamonds = FlameManager.getInstance().getDiamondCount();
        for (int i = 0; i < 2; i++) {
            if (i == 1) {
                // The second pass reopens the success page with an empty list before tapping
                // again.
                NavRouter.navigateToShareSuccess(new ArrayList<>());
                idle(500);
            }
            tap(R.id.share_record_tiktok);
            // The entry activity is built with error_code 0, which is the successful return this
            // test sends.
            Robolectric.buildActivity(ComShareTiktokEntryActivity.class,
                    new Intent(activity, ComShareTiktokEntryActivity.class).putExtra("error_code", 0)).setup();
            idle(500);
            assertTrue(ShadowToast.showedToast(activity.getString(R.string.projet_a_015)));
            // The balance equals the start plus 100 on both passes, so the second success adds
            // nothing.
            assertEquals(diamonds + 100, FlameManager.getInstance().getDiamondCount());
        }
        // Counts every reward dialog shown in the whole test: exactly one across the two passes.
        int rewardDialogs = 0;
        for (android.app.Dialog dialog : ShadowDialog.getShownDialogs()) {
            rewardDialogs += dialog instanceof DiamondRewardDialog ? 1 : 0;
        }
        assertEquals(1, rewardDialogs);
    }
}

/*
 * Tests the Zy finish page opened by the app's own navigation action on a colouring record
 * prepared to look like one the Zy colouring saved. savedRecord builds the record through
 * ColorRecordStore, stores it under the picture id, and writes two 64 by 64 PNGs into that id's
 * folder: a transparent base and a red progress image named by the record id. open navigates and
 * returns the shown fragment. tap waits 300 ms of wall clock before each click, because taps
 * closer together than that are dropped. The tests then cover saving, sharing, avatar, publishing,
 * deleting and continuing.
 */
package com.myproject.paintcore.module.ui.finish;

import static com.dorratro.app.AppTestSupport.idle;
import static com.dorratro.app.AppTestSupport.shown;
import static com.dorratro.app.AppTestSupport.startBackend;
import static com.dorratro.app.AppTestSupport.startMain;
import static com.dorratro.app.AppTestSupport.waitUntil;
import static com.dorratro.app.AppTestSupport.nav;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.view.View;
import android.widget.TextView;

import com.dorratro.app.MainNavActivity;
import com.miribex.tada.material.MaterialInfo;
import com.myproject.paintcore.R;
import com.myproject.paintcore.creation.ui.share.ShareStepFragment;
import com.myproject.paintcore.model.DrawRecord;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;

import achievement.VipManager;
import app.bitmap.PathManager;
import app.colors.ColorRecordStore;
import app.dialog.ShareDialog;
import app.media.NavRouter;
import backend.BackendServer;

/**
 * The Zy finish, opened with the app's own action on a record saved as the Zy colouring leaves it
 * (<zip>/<colorUid>/right_jindu.png over svg2png.png, the record in ZY_DATA): the cover, save to
 * the gallery, and share (reward on) through the share dialog into the share step.
 */
@RunWith(RobolectricTestRunner.class)
public class FinishPageFragmentTest {

    private BackendServer backend;
    private MainNavActivity activity;

    @Before
    public void start() throws Exception {
        // A fresh backend and main activity for each test. stop shuts the backend down even when a
        // test fails.
        backend = startBackend();
        activity = startMain();
    }

    @After
    public void stop() {
        backend.stop();
    }

    /** A Zy picture with a saved colouring record, as the Zy colouring's save leaves them. */
    public static DrawRecord savedRecord(int id) throws Exception {
        MaterialInfo item = new MaterialInfo();
        // Only the id and zyGroupID are set. That is enough for the store to create a record for
        // this picture.
        item.id = id;
        item.zyGroupID = 1;
        // The record id produced here names the progress image's folder, and it is what the finish
        // and colouring screens receive as colorUid.
        DrawRecord record = ColorRecordStore.getInstance().createRandomRecord(item);
        // Marked as already drawn, as a saved colouring would be.
        record.hadDrawed = true;
        ColorRecordStore.getInstance().addRecord(id, record);
        // ensureZipDir creates the picture's folder, named by its id as text, and returns its
        // path.
        String dir = PathManager.ensureZipDir("" + id);
        png(PathManager.svgPngPath(dir), Color.TRANSPARENT);
        // Red progress over a transparent base, so the cover has something visible to show.
        png(PathManager.rightProgressPath(dir, record.id), Color.RED);
        return record;
    }

    static void png(String path, int color) throws Exception {
        // Parent folders are created first, because the progress path sits in a per-record
        // subfolder.
        new File(path).getParentFile().mkdirs();
        Bitmap bitmap = Bitmap.createBitmap(64, 64, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(color);
        try (FileOutputStream out = new FileOutputStream(path)) {
            // PNG is lossless, so the quality argument of 100 has no effect on the output.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }

    @Test
    public void finishShowsTheCoverSavesItToTheGalleryAndSharesIntoTheShareStep() throws Exception {
        DrawRecord record = savedRecord(9101);
        // Passes the record id and its material with the global Zy finish action, then idles a
        // second for the fragment to be shown.
        NavRouter.navigateWithSource(record.id, record.materialEntity, R.id.action_global_toZyFinish);
        idle(1000);
        FinishPageFragment finish = (FinishPageFragment) shown(activity);
        View cover = finish.getView().findViewById(R.id.cover_iv);
        assertEquals(View.VISIBLE, cover.getVisibility());
        // The cover and the Zy-specific bottom image inside it are both visible.
        assertEquals(View.VISIBLE, cover.findViewById(R.id.zy_cover_bottom_iv).getVisibility());

        // The gallery save writes into the app's files dir under "images". Exactly one file is
        // expected there once the success toast appears.
        File gallery = new File(activity.getFilesDir(), "images");
        finish.getView().findViewById(R.id.iv_down).performClick();
        waitUntil(() -> activity.getString(R.string.save_success).equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(1, gallery.list().length);

        // Waits out the 300 ms tap window that started with the download click.
        Thread.sleep(300);
        finish.getView().findViewById(R.id.iv_share).performClick();
        // The share dialog is shown within the click itself, so it is read without idling.
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog instanceof ShareDialog);
        Thread.sleep(300);
        // Submitting the dialog leads into ShareStepFragment, the share step.
        dialog.findViewById(R.id.share_des_bottom_submit).performClick();
        idle(1000);
        assertTrue(shown(activity) instanceof ShareStepFragment);
    }

    private FinishPageFragment open(DrawRecord record) {
        NavRouter.navigateWithSource(record.id, record.materialEntity, R.id.action_global_toZyFinish);
        idle(1000);
        return (FinishPageFragment) shown(activity);
    }

    private void tap(View view) throws Exception {
        Thread.sleep(300);
        view.performClick();
        idle();
    }

    @Test
    public void avatarAndPublishGoToTheServerAndAnotherPublishWithinAMinuteIsRefused() throws Exception {
        View page = open(savedRecord(9102)).getView();
        tap(page.findViewById(R.id.iv_avatar));
        idle(500);
        // the crop frame is placed when it is first drawn, which the host does not do on its own
        View clip = ShadowDialog.getLatestDialog().findViewById(R.id.avatar_clip_iv);
        // Draws the clip view once into an off-screen bitmap of its own width and height.
        clip.draw(new Canvas(Bitmap.createBitmap(clip.getWidth(), clip.getHeight(), Bitmap.Config.ARGB_8888)));
        tap(ShadowDialog.getLatestDialog().findViewById(R.id.avatar_clip_ok));
        // showedToast looks at every toast shown, not only the latest one.
        waitUntil(() -> ShadowToast.showedToast(activity.getString(R.string.projet_a_230)));

        TextView publish = page.findViewById(R.id.iv_push_square);
        // The click target is the background view, while iv_push_square is the text view whose
        // label and enabled state report the result.
        tap(page.findViewById(R.id.iv_push_square_bg));
        tap(ShadowDialog.getLatestDialog().findViewById(R.id.push_ok));
        waitUntil(() -> activity.getString(R.string.projet_a_238).equals(publish.getText().toString()));
        // After a successful publish, the label reads projet_a_238 and the button is disabled.
        assertFalse(publish.isEnabled());

        // a second picture within the minute (a VIP may publish more than once a day)
        VipManager.getInstance().grantVipDays(1);
        // A new record and a new finish page, opened within a minute of the first publish.
        page = open(savedRecord(9103)).getView();
        tap(page.findViewById(R.id.iv_push_square_bg));
        tap(ShadowDialog.getLatestDialog().findViewById(R.id.push_ok));
        assertEquals(activity.getString(R.string.projet_a_236), ShadowToast.getTextOfLatestToast());
        // The second publish is refused with the projet_a_236 toast, and this page's button stays
        // enabled.
        assertTrue(page.findViewById(R.id.iv_push_square).isEnabled());
    }

    @Test
    public void deleteAsksThenRemovesTheRecordAndLeaves() throws Exception {
        DrawRecord record = savedRecord(9104);
        View page = open(record).getView();
        tap(page.findViewById(R.id.iv_del));
        tap(ShadowDialog.getLatestDialog().findViewById(R.id.ok_tv));
        idle(500);
        // The record must be gone from the store's list.
        assertFalse(ColorRecordStore.getInstance().getRecords().contains(record));
        // Nulling the in-memory list makes getRecords build it again, so an empty result shows the
        // deletion reached whatever that list is built from.
        ColorRecordStore.getInstance().records = null;
        assertTrue(ColorRecordStore.getInstance().getRecords().isEmpty());
        // After deleting, the finish page is no longer the shown screen.
        assertFalse(shown(activity) instanceof FinishPageFragment);
    }

    @Test
    public void continueOpensTheZyColouringOnTheSameRecord() throws Exception {
        DrawRecord record = savedRecord(9105);
        View page = open(record).getView();
        Thread.sleep(300);
        // Clicked without idling, because the navigation is asserted right after the click.
        page.findViewById(R.id.iv_continue).performClick();
        assertEquals(R.id.zyColorInFragment, nav(activity).getCurrentDestination().getId());
        // The colouring destination's back stack entry carries this record's id as colorUid.
        assertEquals(record.id, nav(activity).getBackStackEntry(R.id.zyColorInFragment).getArguments().getString("colorUid"));
    }
}

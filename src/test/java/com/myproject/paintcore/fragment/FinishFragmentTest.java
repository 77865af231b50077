/*
 * Exercises the finish flow for a picture set up as already finished. finished() starts the
 * backend and main activity, and copies the grid pack's files into the picture's zip directory. It
 * also saves a complete paint state listing the painted area ids in a given order and marks the
 * item done for the current user. open() then launches the picture the way a list does. The tests
 * check which finish page opens for wallpaper and non-wallpaper items, the replay order, frames
 * and decals, saving, sharing with a signature, setting the wallpaper, redraw and delete. Every
 * test calls finished first, because it assigns the backend, activity and nav fields that the
 * helpers and stop use. Taps are spaced by wall-clock sleeps because of the app's debounce, and
 * private fields are read by reflection.
 */
package com.myproject.paintcore.fragment;

import static com.dorratro.app.AppTestSupport.addColorIn;
import static com.dorratro.app.AppTestSupport.idle;
import static com.dorratro.app.AppTestSupport.nav;
import static com.dorratro.app.AppTestSupport.shown;
import static com.dorratro.app.AppTestSupport.startBackend;
import static com.dorratro.app.AppTestSupport.startMain;
import static com.dorratro.app.AppTestSupport.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.app.WallpaperManager;
import android.content.Intent;
import android.graphics.Matrix;
import android.net.Uri;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.navigation.NavAction;
import androidx.navigation.NavController;
import androidx.recyclerview.widget.RecyclerView;

import com.dorratro.app.MainNavActivity;
import com.miribex.tada.material.MaterialInfo;
import com.myproject.paintcore.R;
import com.myproject.paintcore.model.AreaInfo;
import com.myproject.paintcore.widget.DecalView;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.ArrayList;
import java.util.List;

import achievement.ColorCreationManager;
import achievement.ColorUserStore;
import achievement.DecalManager;
import achievement.FlameManager2;
import achievement.UserColorHolder;
import app.bitmap.FlutterPrefs;
import app.bitmap.PaintActions;
import app.bitmap.PathManager;
import backend.BackendServer;

/** Number finish: a finished picture opens its finish page, replays, decorates, saves, shares, sets wallpaper. */
@RunWith(RobolectricTestRunner.class)
public class FinishFragmentTest {

    private BackendServer backend;
    private MainNavActivity activity;
    private NavController nav;

    /**
     * Relies on finished having run: backend is assigned only there.
     */
    @After
    public void stop() {
        backend.stop();
    }

    /** The backend pack copied in as a download leaves it, its saved progress complete in the order given. */
    private MaterialInfo finished(int id, boolean wallpaper, Integer... painted) throws Exception {
        // Each call starts a new backend and activity, so a test must call finished once, before
        // anything else.
        backend = startBackend();
        activity = startMain();
        nav = nav(activity);
        MaterialInfo item = new MaterialInfo(id);
        // A distinct material name per id, built from the prefix "f9_".
        item.materialName = "f9_" + id;
        item.isWallpaper = wallpaper;
        // The picture's pack directory from PathManager, created if missing so the copies below
        // have somewhere to land.
        File dir = new File(PathManager.zipDirPath(id + ""));
        dir.mkdirs();
        // Copies the five pack files from the stub CDN's grid pack, replacing any left over.
        // line.png is stored under the name svg2png.png, and the other four keep their names.
        for (String name : new String[]{"mask.png", "org.png", "position.json", "group.json", "line.png"}) {
            Files.copy(new File("stubs/backend/data/cdn/packs/grid/" + name).toPath(),
                    new File(dir, name.equals("line.png") ? "svg2png.png" : name).toPath(), StandardCopyOption.REPLACE_EXISTING);
        }
        String uid = UserColorHolder.getInstance().getUserColorInfo().userId;
        // Joins the painted ids with commas in the order given: painted 3, 1, 4, 2 yields
        // "3,1,4,2". That order is what the replay test reads back.
        StringBuilder ids = new StringBuilder();
        for (Integer p : painted) {
            ids.append(ids.length() == 0 ? "" : ",").append(p);
        }
        // Stored under "COLOR_CREATION_<uid>_<id>" (id 9101 gives "COLOR_CREATION_<uid>_9101") as
        // JSON with progress 1.0, the painted item ids and group ids 0 and 1. This makes the
        // picture count as fully coloured.
        FlutterPrefs.saveString("COLOR_CREATION_" + uid + "_" + id,
                "{\"paintId\":\"" + id + "\",\"progress\":1.0,\"paintedItemIds\":[" + ids + "],\"paintedGroupIds\":[0,1]}");
        // Marks the item done for this user, which puts it among the finished items that the
        // delete test checks.
        ColorUserStore.getInstance().markItemDone(uid, item);
        return item;
    }

    /** Opens the finished picture the way a list does (PaintActions.clickItem). */
    private View open(MaterialInfo item) throws Exception {
        // Any view inside the nav host serves as the source view for clickItem's navigation.
        View anyView = activity.findViewById(R.id.nav_host_fragment);
        Thread.sleep(350); // clickItem drops taps within 300 ms (wall clock) of the last one
        // clickItem returns whether it accepted the tap. A false result would mean the debounce or
        // another check dropped it.
        assertTrue(PaintActions.clickItem(anyView, item, "library", "library"));
        // 1500 ms of looper time lets the finish page load its pack and finish its first layout.
        idle(1500);
        return shown(activity).getView();
    }

    /** AppUtils.isActionDebounced drops taps within 300 ms of wall-clock time. */
    private static void tap(View v) throws InterruptedException {
        // The 350 ms wait is chosen to clear the 300 ms debounce window.
        Thread.sleep(350);
        v.performClick();
    }

    /**
     * Waits out the debounce, then clicks the first view in the latest dialog whose text matches.
     * It returns that dialog. Nothing is clicked if no view has that text.
     */
    private static Dialog dialogClick(String text) throws InterruptedException {
        Thread.sleep(350);
        Dialog dialog = ShadowDialog.getLatestDialog();
        clickText(dialog.getWindow().getDecorView(), text);
        return dialog;
    }

    /**
     * Depth-first search over the view tree that stops at the first TextView whose text equals the
     * given string. contentEquals compares characters, so a styled CharSequence still matches
     * plain text.
     */
    private static boolean clickText(View v, String text) {
        if (v instanceof TextView && text.contentEquals(((TextView) v).getText())) {
            v.performClick();
            return true;
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                if (clickText(((ViewGroup) v).getChildAt(i), text)) {
                    return true;
                }
            }
        }
        return false;
    }

    @Test
    public void finishedWallpaperOpensAndReplaysItsAreasInPaintedOrder() throws Exception {
        MaterialInfo item = finished(9101, true, 3, 1, 4, 2);
        View page = open(item);
        // A wallpaper item opens the Nemgarfhsinifrepapllawt destination, shown as FinishFragment.
        assertEquals(R.id.Nemgarfhsinifrepapllawt, nav.getCurrentDestination().getId());
        assertTrue(shown(activity) instanceof FinishFragment);
        ViewGroup canvas = page.findViewById(R.id.color_finish_gl_rl);
        // The canvas holder's first child keeps a private session. Its pendingItems list holds the
        // AreaInfo objects in the order they will be replayed.
        Object session = field(canvas.getChildAt(0), "session");
        List<Integer> order = new ArrayList<>();
        for (Object area : (List<?>) field(session, "pendingItems")) {
            order.add(((AreaInfo) area).getIdentify());
        }
        // The replay order matches the painted order given to finished, not the numeric order of
        // the ids.
        assertEquals(java.util.Arrays.asList(3, 1, 4, 2), order);
        // the replay takes the areas two by two, then releases the page: the play button comes back
        waitUntil(() -> page.findViewById(R.id.play_iv).getVisibility() == View.VISIBLE);
        // Once play_iv is visible again the replay is over, and the session's items list is left
        // empty.
        assertTrue(((List<?>) field(session, "items")).isEmpty());
    }

    @Test
    public void finishedPictureFromTheLibraryOpensTheCompletePage() throws Exception {
        MaterialInfo item = finished(9102, false, 1, 2, 3, 4);
        View page = open(item);
        // A non-wallpaper item opens the Arfniammorfhsinifrolocg destination, shown as
        // ColoringCompleteFragment.
        assertEquals(R.id.Arfniammorfhsinifrolocg, nav.getCurrentDestination().getId());
        assertTrue(shown(activity) instanceof ColoringCompleteFragment);

        // Redraw reopens the cleared picture in the finish's place
        addColorIn(nav);
        tap(page.findViewById(R.id.finish_f_main_btn_redraw));
        // Redraw asks for confirmation first. The confirm text is clicked in that dialog.
        dialogClick(activity.getString(R.string.text_confirm));
        idle(500);
        assertEquals(R.id.colorInFragment, nav.getCurrentDestination().getId());
        // The entry under the canvas is Nemgarfnaimyzt, not the finish page: redraw replaced the
        // finish on the back stack.
        assertEquals(R.id.Nemgarfnaimyzt, nav.getPreviousBackStackEntry().getDestination().getId());
    }

    @Test
    public void theEndOfColouringOpensTheColoringDonePage() throws Exception {
        MaterialInfo item = finished(9110, false, 1, 2, 3, 4);
        // The colorInFragment node's action to elmeFenFragment is read before addColorIn and put
        // back on the node after it. That way the canvas this test opens still carries the action
        // to the done page.
        NavAction toDone = nav.getGraph().findNode(R.id.colorInFragment).getAction(R.id.action_colorInFragment_to_elmeFenFragment);
        addColorIn(nav);
        nav.getGraph().findNode(R.id.colorInFragment).putAction(R.id.action_colorInFragment_to_elmeFenFragment, toDone);
        // Navigates to the canvas destination first, so the navigateToColorIn call below starts
        // from that destination.
        nav.navigate(R.id.colorInFragment);
        idle(500);
        // Opens the finished picture from its pack directory. Its saved progress is already
        // complete, so colouring ends straight away on the done page.
        PaintActions.navigateToColorIn(activity.findViewById(R.id.nav_host_fragment), item, PathManager.zipDirPath("9110"));
        idle(1500);
        assertEquals(R.id.elmeFenFragment, nav.getCurrentDestination().getId());
        assertTrue(shown(activity) instanceof ColoringDoneFragment);
        // the finish took the canvas's place: its Back goes to where the picture was opened
        PaintActions.navigateUpMain();
        idle(500);
        // Back from the done page returns to Nemgarfnaimyzt, where the picture was opened,
        // skipping the canvas.
        assertEquals(R.id.Nemgarfnaimyzt, nav.getCurrentDestination().getId());
    }

    @Test
    public void aFreeFrameAndADecalGoOnAndTheDecalMoves() throws Exception {
        MaterialInfo item = finished(9103, true, 1, 2, 3, 4);
        View page = open(item);
        tap(page.findViewById(R.id.finish_f_main_btn_flame));
        FrameLayout host = page.findViewById(R.id.color_finish_beautify_fl);
        // The frame button puts exactly one panel into the beautify host.
        assertEquals(1, host.getChildCount());
        RecyclerView frames = host.findViewById(R.id.flame_select_flame_rv);
        // Three frames are expected in the list. layout then binds their rows so positions 1 and 2
        // can be clicked.
        waitUntil(() -> frames.getAdapter().getItemCount() == 3);
        layout(frames);
        frames.findViewHolderForAdapterPosition(1).itemView.performClick(); // the free "haiyang" frame
        // The chosen frame is stored per picture id, and this waits for 9103's completed frame to
        // become "haiyang".
        waitUntil(() -> "haiyang".equals(FlameManager2.getInstance().getCompletedFlame(9103).getUId()));
        idle(500);
        assertEquals(View.VISIBLE, page.findViewById(R.id.color_finish_flame).getVisibility());

        addFirstDecal(page);
        DecalView decalView = page.findViewById(R.id.color_finish_decal);

        DecalView.DecalItem decal = decalView.getData().get(0);
        // getDecalPoints returns corner coordinates as x, y pairs. Averaging pairs 0 and 2, for
        // example (100, 100) and (200, 200), gives the centre (150, 150), so the touch lands on
        // the decal.
        float[] corners = decalView.getDecalPoints(decal);
        float x = (corners[0] + corners[4]) / 2, y = (corners[1] + corners[5]) / 2;
        // X translation before the drag, read from the decal's own matrix.
        float before = translateX(decal.matrix);
        long t = SystemClock.uptimeMillis();
        // A full down, move and up gesture on the view, moving 40 px to the right and keeping y.
        // Each event's time runs from the down time t.
        decalView.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        decalView.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_MOVE, x + 40, y, 0));
        decalView.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_UP, x + 40, y, 0));
        // The decal's matrix moves 40 px in x, within 1 px.
        assertEquals(before + 40, translateX(decal.matrix), 1f);
    }

    @Test
    public void resetClearsTheDecalsAndTheNextDecalIsStoredAlone() throws Exception {
        MaterialInfo item = finished(9111, true, 1, 2, 3, 4);
        View page = open(item);
        tap(page.findViewById(R.id.finish_f_main_btn_flame));
        RecyclerView decals = addFirstDecal(page);
        FrameLayout host = page.findViewById(R.id.color_finish_beautify_fl);
        DecalView decalView = page.findViewById(R.id.color_finish_decal);

        // Reset clears every decal from the view at once, so the list is empty before any idle.
        host.findViewById(R.id.reset_tv).performClick();
        assertEquals(0, decalView.getData().size());
        // Wall-clock pause so the decal-row tap right after reset is not debounced.
        Thread.sleep(300);
        decals.findViewHolderForAdapterPosition(0).itemView.performClick();
        waitUntil(() -> decalView.getData().size() == 1);
        // the decal cleared by reset is not stored again beside the new one
        assertEquals(1, DecalManager.getInstance().getDecalById(9111).getDecals().size());
    }

    @Test
    public void aLockedFrameAsksForAVideoThatNeverFillsAndStaysLocked() throws Exception {
        MaterialInfo item = finished(9104, true, 1, 2, 3, 4);
        View page = open(item);
        tap(page.findViewById(R.id.finish_f_main_btn_flame));
        RecyclerView frames = page.findViewById(R.id.flame_select_flame_rv);
        waitUntil(() -> frames.getAdapter().getItemCount() == 3);
        layout(frames);
        // Position 2 is a frame locked behind a video. Clicking it shows the unlock dialog instead
        // of applying the frame.
        frames.findViewHolderForAdapterPosition(2).itemView.performClick(); // "silver", unlocked by video
        Dialog unlock = ShadowDialog.getLatestDialog();
        assertTrue(unlock.isShowing());
        unlock.findViewById(R.id.flame_how_btn).performClick();
        idle(1000);
        // The stub backend's video never fills, so the app shows the videoAdFail toast.
        assertEquals(activity.getString(R.string.videoAdFail), ShadowToast.getTextOfLatestToast());
        assertFalse(FlameManager2.getInstance().isUnlocked("silver"));
        // Nothing was unlocked or applied: the picture's completed frame id stays "none".
        assertEquals("none", FlameManager2.getInstance().getCompletedFlame(9104).getUId());
    }

    @Test
    public void saveImageWritesTheComposedPictureToTheGallery() throws Exception {
        MaterialInfo item = finished(9105, true, 1, 2, 3, 4);
        View page = open(item);
        File images = new File(activity.getFilesDir(), "images");
        // Counts the files already in the images folder, or 0 if the folder does not exist, so the
        // check below expects exactly one new file.
        int before = images.exists() ? images.list().length : 0;
        tap(page.findViewById(R.id.save_ll));
        waitUntil(() -> activity.getString(R.string.save_success).equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(before + 1, images.list().length);
        List<Intent> broadcasts = shadowOf(activity.getApplication()).getBroadcastIntents();
        // The newest broadcast must be a media-scanner scan request for the saved file.
        assertEquals(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, broadcasts.get(broadcasts.size() - 1).getAction());
    }

    @Test
    public void shareImageOpensTheSharePageWhichShowsTheSignatureAndSharesOrgWm() throws Exception {
        MaterialInfo item = finished(9106, true, 1, 2, 3, 4);
        View page = open(item);
        tap(page.findViewById(R.id.share_ll));
        idle(1000);
        assertEquals(R.id.shareOrgFragment, nav.getCurrentDestination().getId());
        View share = shown(activity).getView();
        ((EditText) share.findViewById(R.id.write_name_tv)).setText("Ada");
        assertEquals("Ada", ((TextView) share.findViewById(R.id.tv_sign)).getText().toString());
        assertEquals(View.VISIBLE, share.findViewById(R.id.line_sign).getVisibility());

        // The signature is deleted before sharing. The shared file is still the watermarked
        // orgWM.png written to the pack directory.
        share.findViewById(R.id.sign_del_tv).performClick();
        share.findViewById(R.id.sign_share_others).performClick();
        String zip = PathManager.zipDirPath("9106");
        assertTrue(new File(PathManager.orgWatermarkPath(zip)).exists());
        // Sharing starts a chooser. The chooser's EXTRA_INTENT is the send intent whose stream URI
        // names orgWM.png.
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertTrue(((Uri) send.getParcelableExtra(Intent.EXTRA_STREAM)).toString().endsWith("orgWM.png"));
    }

    @Test
    public void theWallpaperIsSetFromOrgPng() throws Exception {
        MaterialInfo item = finished(9107, true, 1, 2, 3, 4);
        View page = open(item);
        tap(page.findViewById(R.id.wallpaper_iv));
        // The wallpaper dialog option with the text projet_str_10039 sets the system wallpaper.
        // The shadow WallpaperManager records the bitmap.
        dialogClick(activity.getString(R.string.projet_str_10039));
        assertNotNull(shadowOf(WallpaperManager.getInstance(activity)).getBitmap(WallpaperManager.FLAG_SYSTEM));
        assertEquals(activity.getString(R.string.projet_str_10042), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void redrawReopensThePictureCleared() throws Exception {
        MaterialInfo item = finished(9108, true, 1, 2, 3, 4);
        View page = open(item);
        addColorIn(nav);
        tap(page.findViewById(R.id.finish_f_main_btn_redraw));
        dialogClick(activity.getString(R.string.text_confirm));
        idle(500);
        assertEquals(R.id.colorInFragment, nav.getCurrentDestination().getId());
        // The canvas is opened with the isRedraw argument set to true.
        assertTrue(nav.getBackStackEntry(R.id.colorInFragment).getArguments().getBoolean("isRedraw"));
        String uid = UserColorHolder.getInstance().getUserColorInfo().userId;
        // The saved progress for "9108" is back to 0.0, compared with no tolerance.
        assertEquals(0.0, ColorCreationManager.getInstance().getPaintState(uid, "9108").progress, 0);
    }

    @Test
    public void deleteRemovesTheWorkFromMyWorks() throws Exception {
        MaterialInfo item = finished(9109, true, 1, 2, 3, 4);
        View page = open(item);
        String uid = UserColorHolder.getInstance().getUserColorInfo().userId;
        // Marked done by finished, so the work is listed before the delete.
        assertTrue(ids(ColorUserStore.getInstance().getFinishedItems(uid)).contains(9109));
        tap(page.findViewById(R.id.delete_iv));
        dialogClick(activity.getString(R.string.project_str_delete));
        idle(500);
        assertFalse(ids(ColorUserStore.getInstance().getFinishedItems(uid)).contains(9109));
        // After deleting, the app has left the wallpaper finish page.
        assertNotEquals(R.id.Nemgarfhsinifrepapllawt, nav.getCurrentDestination().getId());
    }

    /**
     * Maps the items to their ids in list order, so contains can be checked against a plain
     * integer.
     */
    private static List<Integer> ids(List<MaterialInfo> items) {
        List<Integer> ids = new ArrayList<>();
        for (MaterialInfo m : items) {
            ids.add(m.getId());
        }
        return ids;
    }

    /** Opens the decal list of the finish's panel and puts its first decal on: the decal list. */
    private static RecyclerView addFirstDecal(View page) throws Exception {
        FrameLayout host = page.findViewById(R.id.color_finish_beautify_fl);
        host.findViewById(R.id.f_flame_setting_decal).performClick();
        RecyclerView decals = host.findViewById(R.id.flame_select_decal_rv);
        // Two decals are expected in the list, and the first one is added.
        waitUntil(() -> decals.getAdapter().getItemCount() == 2);
        layout(decals);
        Thread.sleep(300); // AppUtils.isActionDebounced goes by the wall clock since the last tap
        decals.findViewHolderForAdapterPosition(0).itemView.performClick();
        DecalView decalView = page.findViewById(R.id.color_finish_decal);
        waitUntil(() -> decalView.getData().size() == 1);
        return decals;
    }

    /**
     * Measures and lays out at an exact 480×480, so a RecyclerView binds its rows and
     * findViewHolderForAdapterPosition returns holders for them.
     */
    private static void layout(View v) {
        v.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY));
        v.layout(0, 0, 480, 480);
    }

    /**
     * Reads the x translation from the matrix's 3×3 values at the MTRANS_X slot.
     */
    private static float translateX(Matrix m) {
        float[] v = new float[9];
        m.getValues(v);
        return v[Matrix.MTRANS_X];
    }

    /**
     * getDeclaredField searches only the object's own runtime class, not its superclasses. The
     * named field must be declared there, or NoSuchFieldException is thrown.
     */
    private static Object field(Object o, String name) throws Exception {
        Field f = o.getClass().getDeclaredField(name);
        f.setAccessible(true);
        return f.get(o);
    }
}

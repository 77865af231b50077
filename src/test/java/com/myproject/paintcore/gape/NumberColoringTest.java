/*
 * Runs the number-colouring screen end to end: open picks a picture from the library's Animals
 * page, and the screen downloads picture 3003's pack from the local backend into its zip folder.
 * paintView then runs the renderer's surface lifecycle by hand so the view can take taps, and
 * tapPicture turns a pixel of the 384 px picture into view coordinates. The tests then read the
 * paint record, stored values, toasts and dialogs to check fills, progress, hints, effects, saving
 * and finishing. Setup clears two singleton caches before the activity starts, so state from
 * earlier tests is not reused.
 */
package com.myproject.paintcore.gape;

import static com.dorratro.app.AppTestSupport.idle;
import static com.dorratro.app.AppTestSupport.logCount;
import static com.dorratro.app.AppTestSupport.nav;
import static com.dorratro.app.AppTestSupport.page;
import static com.dorratro.app.AppTestSupport.shown;
import static com.dorratro.app.AppTestSupport.startBackend;
import static com.dorratro.app.AppTestSupport.startMain;
import static com.dorratro.app.AppTestSupport.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.graphics.Color;
import android.os.Bundle;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.navigation.NavController;
import androidx.navigation.fragment.FragmentNavigator;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.dorratro.app.MainNavActivity;
import com.myproject.paintcore.R;
import com.myproject.paintcore.bean.PaintProgressRecord;
import com.myproject.paintcore.olaidg.EffectSettingDialog;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.util.Arrays;

import achievement.BonusTaskManager;
import achievement.ColorCreationManager;
import achievement.ColorUserStore;
import achievement.EffectStore;
import achievement.FlameManager;
import achievement.PaintResourceCache;
import achievement.UserColorHolder;
import app.bitmap.DateUtils;
import app.bitmap.MmkvStore;
import app.bitmap.PaintActions;
import app.bitmap.PathManager;
import app.dialog3.EffectUnlockDialog;
import app.dialog3.ExitConfirmDialog;
import app.paint.PaintRenderer;
import app.paint.PaintSession;
import app.paint.PaintView;
import backend.BackendServer;

/**
 * The number-colouring screen as a library tap opens it: the pack from the stand-in CDN, the palette,
 * fills by tap, hints, effect settings, saved progress, the end of a picture and a failed download.
 */
@RunWith(RobolectricTestRunner.class)
public class NumberColoringTest {

    /**
     * Started before each test; one test stops it and then starts a new one in its place.
     */
    private BackendServer backend;
    private MainNavActivity activity;
    private NavController nav;

    @Before
    public void start() throws Exception {
        // Must be running before the activity starts and before any picture is tapped, because the
        // library and the packs both come from it.
        backend = startBackend();
        // the caches live in singletons that outlast a test
        PaintResourceCache.getInstance().localPaths = null;
        ColorCreationManager.getInstance().paintStates = null;
        // The activity is started only after the caches above have been reset.
        activity = startMain();
        nav = nav(activity);
    }

    @After
    public void stop() {
        backend.stop();
    }

    @Test
    public void aFreePictureOpensWithItsPackFromTheCdnAndItsNumbersInThePalette() throws Exception {
        // Opens picture 3003 and waits for the screen to finish loading.
        ColoringFragment screen = open(2); // Animals: 3003, free, the grid pack: numbers 1 and 2
        File dir = new File(PathManager.zipDirPath("3003"));
        // Each named file must exist in the pack's folder after the download and unpack.
        for (String name : new String[]{"data.zip", "mask.png", "org.png", "svg2png.png", "position.json", "group.json"}) {
            assertTrue(name, new File(dir, name).isFile());
        }
        RecyclerView palette = screen.getView().findViewById(R.id.projet_str_bottom);
        // Two numbers in the pack mean two palette rows, shown in order as "1" and "2".
        assertEquals(2, palette.getAdapter().getItemCount());
        assertEquals("1", number(palette, 0));
        assertEquals("2", number(palette, 1));
    }

    @Test
    public void withTheCdnStoppedTheDownloadFailsAndTheScreenGoesBack() throws Exception {
        // The library and the picture's card are loaded while the server is still up; only the
        // pack download happens after it stops.
        View picture = picture(library(), 2);
        backend.stop();
        picture.performClick();
        // The screen must both go back to the library and show a toast; waiting for only one could
        // check the toast too early.
        waitUntil(() -> nav.getCurrentDestination().getId() == R.id.libraryFragment && ShadowToast.getLatestToast() != null);
        assertEquals(activity.getString(R.string.ColorInLoadingFail), ShadowToast.getTextOfLatestToast());
        // A new server goes into the field, so the @After stop has a running one to stop.
        backend = startBackend();
    }

    @Test
    public void aPictureThatLoadsReportsNoLoadFailure() throws Exception {
        open(2); // Animals: 3003
        // logCount counts logged events under that name; entering the picture must log EnterTime
        // at least once and EnterFalse never.
        assertTrue(logCount("LevelEnterTime_3003") > 0);
        assertEquals(0, logCount("LevelEnterFalse_3003"));
    }

    @Test
    public void aTapFillsAnAreaOfTheSelectedNumberAndNothingOfAnotherNumber() throws Exception {
        // Marking the guide done keeps its overlay from catching the taps that follow.
        PaintActions.markGuideDone();
        ColoringFragment screen = open(2);
        PaintView view = paintView(screen);
        tapPicture(view, 288, 96); // area 2: number 2, not the selected number 1
        // The record may not exist yet or may be empty; both mean nothing was filled.
        assertTrue(record().paintedItemIds == null || record().paintedItemIds.isEmpty());
        tapPicture(view, 96, 96); // area 1: number 1
        assertEquals(Arrays.asList(1), record().paintedItemIds);
        // One area filled out of four gives 0.25, and the top bar shows it as 25 out of 100.
        assertEquals(0.25, record().progress, 0.001);
        assertEquals(25, ((ProgressBar) screen.getView().findViewById(R.id.projet_str_top_progress)).getProgress());
    }

    @Test
    public void aHintWithNoTipsAndTooFewDiamondsOffersTheVideo() throws Exception {
        String user = UserColorHolder.getInstance().getUserColorInfo().userId;
        // Adds the negative of the current count, which brings the tips to exactly 0 whatever
        // earlier tests left.
        ColorUserStore.getInstance().addTips(user, -ColorUserStore.getInstance().getTipCount(user));
        // A precondition: with 50 diamonds or more, the hint would be paid for with diamonds and
        // the video would not be offered.
        assertTrue(FlameManager.getInstance().getDiamondCount() < 50);
        ColoringFragment screen = open(2);
        RecyclerView props = screen.getView().findViewById(R.id.projet_str_prop);
        View tips = row(props, 0);
        // With no tips, the hint row's label reads AD instead of a count.
        assertEquals("AD", ((TextView) tips.findViewById(R.id.tv_below_ib_remind)).getText().toString());
        tips.findViewById(R.id.ib_projet_str_remind).performClick();
        waitUntil(() -> ShadowToast.getLatestToast() != null);
        // No video can be loaded in the test, so the failure toast appears, and the tip count
        // stays at 0.
        assertEquals(activity.getString(R.string.videoAdFail), ShadowToast.getTextOfLatestToast());
        assertEquals(0, ColorUserStore.getInstance().getTipCount(user));
    }

    @Test
    public void spentHintsCountTowardsTodaysHintTask() throws Exception {
        // The key for today is TODAY_ followed by year*10000 + month*100 + day, so month 3 and day
        // 7 add 307 to the year term.
        String day = "TODAY_" + (DateUtils.getYear() * 10000 + DateUtils.getMonth() * 100 + DateUtils.getDayOfMonth());
        // Stores today's task list as a single task: use a hint twice.
        MmkvStore.saveValue(activity, "DBTBOUNS", day, "[{\"completeType\":\"UseHint\",\"completeCount\":2}]");
        ReflectionHelpers.setStaticField(BonusTaskManager.class, "instance", null); // read today's list again
        String user = UserColorHolder.getInstance().getUserColorInfo().userId;
        // Two tips let both hint taps succeed without diamonds or a video.
        ColorUserStore.getInstance().addTips(user, 2);
        PaintActions.markGuideDone();
        ColoringFragment screen = open(2);
        // The return value is not used; the call makes sure the picture view has drawn before the
        // hint is tapped.
        paintView(screen);
        RecyclerView props = screen.getView().findViewById(R.id.projet_str_prop);
        row(props, 0).findViewById(R.id.ib_projet_str_remind).performClick();
        // Gives the first hint time to settle before the second tap.
        idle(300);
        row(props, 0).findViewById(R.id.ib_projet_str_remind).performClick();
        // After two uses, the stored task must show 2 done and state 1.
        waitUntil(() -> ((String) MmkvStore.getValue(activity, "DBTBOUNS", day, "")).contains("\"getState\":1,\"hasDoneCount\":2"));
    }

    @Test
    public void theEffectSettingsOpenOnTheirTabsAndALockedEffectAsksToBeUnlocked() throws Exception {
        ColoringFragment screen = open(2);
        screen.getView().findViewById(R.id.projet_str_setting_iv).performClick();
        idle(300);
        // The gear opens the effect dialog, which opens on its mosaic tab.
        Dialog settings = ShadowDialog.getLatestDialog();
        assertTrue(settings instanceof EffectSettingDialog);
        RecyclerView mosaics = settings.findViewById(R.id.flame_select_mosaic_rv);
        RecyclerView effects = settings.findViewById(R.id.flame_select_effect_rv);
        assertTrue(mosaics.getAdapter().getItemCount() > 0);
        // Switching to the effect tab shows the effect list and hides the mosaic list.
        settings.findViewById(R.id.f_flame_setting_effect).performClick();
        assertEquals(View.VISIBLE, effects.getVisibility());
        assertEquals(View.GONE, mosaics.getVisibility());
        row(effects, 3).performClick(); // icon_bear: not free
        idle(300);
        assertTrue(ShadowDialog.getLatestDialog() instanceof EffectUnlockDialog);
        // Tapping a locked effect only asks to unlock it; the effect stays locked.
        assertTrue(!EffectStore.getInstance().isUnlocked("icon_bear"));
    }

    @Test
    public void leavingAndReopeningRestoresTheFillsSavedThroughTheService() throws Exception {
        PaintActions.markGuideDone();
        ColoringFragment screen = open(2);
        tapPicture(paintView(screen), 96, 96);
        // Back from the colouring screen asks for confirmation instead of leaving at once.
        activity.getOnBackPressedDispatcher().onBackPressed();
        idle(300);
        Dialog exit = ShadowDialog.getLatestDialog();
        assertTrue(exit instanceof ExitConfirmDialog);
        // Confirming leaves the screen, and the fill is saved on the way out.
        exit.findViewById(R.id.back_btn_back).performClick();
        idle(500);
        assertEquals(R.id.libraryFragment, nav.getCurrentDestination().getId());
        File progress = new File(PathManager.zipDirPath("3003"), "progress.png");
        // progress.png appears asynchronously in the pack folder, so the test polls for it.
        waitUntil(progress::isFile);
        ColorCreationManager.getInstance().paintStates = null; // read back what was stored
        // With the cache cleared, the fill of area 1 is read back from storage.
        assertEquals(Arrays.asList(1), record().paintedItemIds);

        PaintView view = paintView(open(2));
        // The view's private document field holds the session; after reopening, its colours must
        // contain only the one colour of the fill saved earlier.
        PaintSession session = ReflectionHelpers.getField(view, "document");
        assertEquals(Arrays.asList(Color.argb(255, 16, 239, 0)), session.getColors());
    }

    @Test
    public void theLastAreaEndsThePictureAddsDiamondsAndGoesForTheFinish() throws Exception {
        PaintActions.markGuideDone();
        // the finish screen is another part's: a plain destination under its id takes the call
        FragmentNavigator.Destination finish = nav.getNavigatorProvider().getNavigator(FragmentNavigator.class).createDestination();
        // Registered under the finish screen's id so that navigating there succeeds and can be
        // checked.
        finish.setId(R.id.elmeFenFragment);
        finish.setClassName(Fragment.class.getName());
        nav.getGraph().addDestination(finish);
        // Read before opening, so the assertion below measures only what finishing the picture
        // adds.
        int diamonds = FlameManager.getInstance().getDiamondCount();
        ColoringFragment screen = open(2);
        PaintView view = paintView(screen);
        tapPicture(view, 96, 96);
        tapPicture(view, 288, 288); // number 1 done: number 2 is selected
        // Once number 2 is selected, its two areas are filled, and the fourth tap ends the
        // picture.
        tapPicture(view, 288, 96);
        tapPicture(view, 96, 288);
        waitUntil(() -> nav.getCurrentDestination().getId() == R.id.elmeFenFragment);
        // Finishing the picture adds exactly 5 diamonds.
        assertEquals(diamonds + 5, FlameManager.getInstance().getDiamondCount());
        String user = UserColorHolder.getInstance().getUserColorInfo().userId;
        // The finished picture is placed first in the user's finished list.
        assertEquals(3003, ColorUserStore.getInstance().getFinishedItems(user).get(0).id);
        Bundle args = nav.getBackStackEntry(R.id.elmeFenFragment).getArguments();
        // The finish screen gets the pack folder as an argument, so it can read the picture's
        // files.
        assertEquals(PathManager.zipDirPath("3003"), args.getString("zipResParentPath"));
    }

    private ColoringFragment open(int position) throws Exception {
        // Tapping a card starts the pack download and navigation together.
        picture(library(), position).performClick();
        // The fragment appears before its content is ready; the loading view turning GONE marks
        // the end of the download and setup.
        waitUntil(() -> shown(activity) instanceof ColoringFragment
                && shown(activity).getView().findViewById(R.id.projet_str_loading_rv).getVisibility() == View.GONE);
        ColoringFragment screen = (ColoringFragment) shown(activity);
        assertEquals(R.id.colorInFragment, nav.getCurrentDestination().getId());
        // A further second for the work the screen does after loading.
        idle(1000);
        return screen;
    }

    /**
     * Navigates to the library and leaves the pager on Animals, at index 2.
     */
    private Fragment library() throws Exception {
        nav.navigate(R.id.action_global_toLibrary);
        idle(100);
        Fragment library = shown(activity);
        ViewPager pager = library.getView().findViewById(R.id.library_pager);
        // More than 2 pages is needed for index 2 to exist.
        waitUntil(() -> pager.getAdapter() != null && pager.getAdapter().getCount() > 2);
        pager.setCurrentItem(2, false);
        return library;
    }

    /** The picture at the position of the library's Animals page. */
    private View picture(Fragment library, int position) throws Exception {
        RecyclerView list = page(library, 2).getView().findViewById(R.id.rv_category);
        waitUntil(() -> list.getAdapter().getItemCount() > position);
        // Gives the rows time to be laid out, so findViewHolderForAdapterPosition returns a holder
        // and not null.
        idle(600);
        RecyclerView.ViewHolder holder = list.findViewHolderForAdapterPosition(position);
        assertNotNull(holder);
        // The container view is the one that handles the tap on a card.
        return holder.itemView.findViewById(R.id.category_container);
    }

    private static PaintProgressRecord record() {
        // Reads picture 3003's record for the current user; it may come from the manager's cache,
        // which is why tests set paintStates to null before reading stored data.
        return ColorCreationManager.getInstance().getPaintState(UserColorHolder.getInstance().getUserColorInfo().userId, "3003");
    }

    /** The screen's picture view after the GL thread's first frame (Robolectric runs no GL thread). */
    private static PaintView paintView(ColoringFragment screen) throws Exception {
        ViewGroup container = screen.getView().findViewById(R.id.projet_str_gl_rl);
        // The view is added to the container asynchronously, and its size is needed for
        // tapPicture's arithmetic.
        waitUntil(() -> container.getChildAt(0) instanceof PaintView && container.getChildAt(0).getWidth() > 0);
        PaintView view = (PaintView) container.getChildAt(0);
        idle(1000);
        // The renderer is private, so reflection reads it; the surface calls then follow the order
        // GL would use: created, changed to the view's size, first frame.
        PaintRenderer renderer = ReflectionHelpers.getField(view, "renderer");
        renderer.onSurfaceCreated(null, null);
        renderer.onSurfaceChanged(null, view.getWidth(), view.getHeight());
        renderer.onDrawFrame(null);
        return view;
    }

    /** Taps the view where the 384 px picture's pixel (px, py) is shown (fitted to the width at zoom 0.98). */
    private static void tapPicture(PaintView view, float px, float py) {
        float w = view.getWidth(), h = view.getHeight();
        // Both axes scale by the width, because the picture fits the width at 0.98 zoom; px 96
        // gives x = w/2 - 0.25*0.98*w = 0.255w, so 255 on a 1000 px wide view.
        float x = w / 2 + (px / 384 - 0.5f) * 0.98f * w, y = h / 2 + (py / 384 - 0.5f) * 0.98f * w;
        long t = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        // A down and an up at the same point, 50 ms apart, so the view reads it as a tap and not a
        // drag.
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, x, y, 0));
        // The fill and progress update are checked only after this wait.
        idle(1000);
    }

    private static View row(RecyclerView list, int position) {
        // A measure and layout pass at 1000 x 1000 binds the rows, so the lists can hand out view
        // holders without a real screen.
        list.measure(View.MeasureSpec.makeMeasureSpec(1000, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1000, 1000);
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    private static String number(RecyclerView palette, int position) {
        // Reads the number printed on a palette row.
        return ((TextView) row(palette, position).findViewById(R.id.tv_number)).getText().toString();
    }
}

package com.myproject.paintcore.app.ui.coloring;

import static com.dorratro.app.AppTestSupport.idle;
import static com.dorratro.app.AppTestSupport.nav;
import static com.dorratro.app.AppTestSupport.page;
import static com.dorratro.app.AppTestSupport.shown;
import static com.dorratro.app.AppTestSupport.startBackend;
import static com.dorratro.app.AppTestSupport.startMain;
import static com.dorratro.app.AppTestSupport.waitUntil;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.graphics.Color;
import android.opengl.GLSurfaceView;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;

import androidx.navigation.NavController;
import androidx.navigation.fragment.FragmentNavigator;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.dorratro.app.MainNavActivity;
import com.myproject.paintcore.R;
import com.myproject.paintcore.model.AreaInfo;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.lang.reflect.Field;
import java.util.List;

import app.bitmap.MmkvStore;
import app.bitmap.PathManager;
import app.brush.BrushItem;
import app.brush.ColorTask;
import app.colors.ColorPickerManager;
import app.dialog.CanvasSelectDialog;
import app.dialog.GuideDialog;
import app.dialog3.ReviewDialog;
import app.lanlezo.JsonCache;
import backend.BackendServer;
import render.SceneRenderer;
import util.PrefHelper;

/**
 * The Zy colouring screen (zyColorInFragment) opened from the Zy library with the backend stand-in
 * serving the picture pack zy_01 (three stripes, one region each). The GL thread never gets a surface
 * under Robolectric: the test plays it, running the events the screen queued and drawing a frame.
 */
@RunWith(RobolectricTestRunner.class)
public class ZyColoringFragmentTest {

    private BackendServer backend;
    private MainNavActivity activity;
    private NavController nav;
    private View root;
    /**
     * The GL view holding the picture. glFrame reaches into its GLSurfaceView thread by
     * reflection.
     */
    private ColorTask gl;
    /**
     * The helper's selected layer. Tests read its mode, colour, asset path and counters directly.
     */
    private BrushItem brush;

    @Before
    public void start() throws Exception {
        backend = startBackend();
        // Both singletons' caches are emptied so the library and pack are fetched again from this
        // test's backend.
        JsonCache.getInstance().cache.clear();
        app.colors.LanleZoRepository.getInstance().groupsById.clear();
        // the guide video has been seen: it does not cover the screen
        MmkvStore.saveData("zyGuidDoneLevel", 1);
        activity = startMain();
        nav = nav(activity);
        // Every test starts on the colouring screen of picture 0 with one frame already drawn.
        open(0);
    }

    @After
    public void stop() {
        backend.stop();
    }

    @Test
    public void bucketTapColoursTheTappedRegionNotItsNeighbour() throws Exception {
        // Regions come in stripe order: index 1 is the middle stripe that tap(0.5, 0.5) hits.
        List<AreaInfo> areas = brush.loadItems();
        tap(0.5f, 0.5f); // the middle stripe
        // The bucket sets the layer colour to the hit region's colour as RGBA floats. For example,
        // 0xFF43A047 becomes {67/255, 160/255, 71/255, 1}, about {0.263, 0.627, 0.278, 1}.
        assertArrayEquals(rgba(areas.get(1).areaColorARGB), brush.colorRgba, 0.001f);
        assertFalse(java.util.Arrays.equals(rgba(areas.get(0).areaColorARGB), brush.colorRgba));
        assertEquals(1, brush.config.drawCount);
        // Layer point (width/2, height/6) lies in the top third, so hitTest must still give region
        // 0's colour there.
        assertEquals(areas.get(0).areaColorARGB,
                gl.getBaseGLViewHelper().hitTest(brush, brush.width / 2, brush.height / 6).areaColorARGB);
        glFrame();
        // Delete is checked only after the frame is drawn.
        assertTrue(root.findViewById(R.id.zy_del_iv).isEnabled());
    }

    @Test
    public void penEraserAndStampEachChangeTheLayer() throws Exception {
        // pen: the dialog's confirm keeps the first pen, mode 0
        click(R.id.zy_pen);
        // The latest dialog is the pen chooser that the click just opened.
        Dialog pens = ShadowDialog.getLatestDialog();
        Thread.sleep(300);
        pens.findViewById(R.id.submit_iv).performClick();
        idle(100);
        // Mode ids seen in this test: 0 pen, 2 eraser, 3 stamp.
        assertEquals(0, brush.modeId);
        stroke(0.5f, 0.4f, 0.5f, 0.6f);
        assertEquals(1, brush.config.drawCount);
        glFrame();
        // Across the three tools, drawCount goes 1, 2, 3 while strokeCount goes 2, 3, 3. It stays
        // one ahead until it reaches its limit.
        assertEquals(2, brush.strokeCount);

        click(R.id.zy_ear);
        assertEquals(2, brush.modeId);
        assertEquals("pen/ear.png", brush.assetsGlPath);
        stroke(0.2f, 0.1f, 0.8f, 0.1f);
        glFrame();
        assertEquals(2, brush.config.drawCount);
        assertEquals(3, brush.strokeCount);

        click(R.id.zy_stamp);
        // The stamp mode is not set by the time click() returns, so the test polls for it instead
        // of asserting at once.
        waitUntil(() -> brush.modeId == 3);
        assertEquals("stamp/star.png", brush.assetsGlPath);
        tap(0.5f, 0.9f);
        glFrame();
        assertEquals(3, brush.config.drawCount);
        assertEquals(3, brush.strokeCount); // at most three frames are kept
    }

    @Test
    public void paletteCustomColourAndEyedropperSetTheCurrentColour() throws Exception {
        RecyclerView colours = root.findViewById(R.id.plat_color_i_bar);
        waitUntil(() -> colours.findViewHolderForAdapterPosition(3) != null);
        // The palette cell at position 3 holds #43A047.
        colours.findViewHolderForAdapterPosition(3).itemView.performClick();
        idle(100);
        assertEquals("#43A047", ColorPickerManager.getInstance().getCurrentColorItem().childColor);

        click(R.id.zy_free_color);
        Dialog picker = ShadowDialog.getLatestDialog();
        View wheel = picker.findViewById(R.id.big_g_view);
        // the wheel's right edge, middle height: hue 0, full saturation
        long t = SystemClock.uptimeMillis();
        // x is 10 px past the wheel's right edge and y is its middle. A lone ACTION_DOWN, with no
        // UP, is enough for the OK click to take the colour.
        wheel.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, wheel.getWidth() + 10, wheel.getHeight() / 2f, 0));
        picker.findViewById(R.id.ok_iv).performClick();
        idle(100);
        // parseColor turns the stored hex string into an int, so its letter case does not matter.
        // Color.RED is 0xFFFF0000.
        assertEquals(Color.RED, Color.parseColor(ColorPickerManager.getInstance().getCurrentColorItem().childColor));
        assertEquals(View.VISIBLE, root.findViewById(R.id.zy_pick_color).getVisibility());

        // eyedropper: from the picker, then a tap samples the top frame (an empty GL frame reads
        // as white), OK applies it
        click(R.id.zy_free_color);
        Thread.sleep(300);
        // From the picker, this button switches the screen to the eyedropper bar.
        ShadowDialog.getLatestDialog().findViewById(R.id.xiguang_iv).performClick();
        idle(100);
        assertEquals(View.VISIBLE, root.findViewById(R.id.xiguang_bar_g).getVisibility());
        tap(0.5f, 0.5f);
        glFrame();
        idle(200);
        Thread.sleep(300);
        root.findViewById(R.id.xiguang_bar_ok).performClick();
        idle(100);
        // Upper-cased so the comparison does not depend on the stored string's case.
        assertEquals("#FFFFFF", ColorPickerManager.getInstance().getCurrentColorItem().childColor.toUpperCase());
        // After OK the eyedropper bar gives way to the normal tool bar.
        assertEquals(View.VISIBLE, root.findViewById(R.id.tool_bar_g).getVisibility());
    }

    @Test
    public void undoStepsBackAtMostTheKeptFramesAndClearAllAsksFirst() throws Exception {
        // bucket fills of the three stripes and the middle one again: one frame each, three kept
        for (float y : new float[]{0.1f, 0.5f, 0.9f, 0.5f}) {
            // y 0.1, 0.5 and 0.9 pick the top, middle and bottom stripes; the fourth tap refills
            // the middle one.
            tap(0.5f, y);
            glFrame();
        }
        idle(300);
        // drawCount counts every fill (4), while strokeCount stops at the three kept frames.
        assertEquals(4, brush.config.drawCount);
        assertEquals(3, brush.strokeCount);
        View undo = root.findViewById(R.id.zy_undo_iv);
        int undos = 0;
        // Capped at 10 rounds, so a button that never disables fails on the count instead of
        // looping forever.
        while (undo.isEnabled() && undos < 10) {
            click(R.id.zy_undo_iv);
            glFrame();
            idle(300);
            undos++;
        }
        // Three kept frames allow two steps back before undo disables.
        assertEquals(2, undos);

        int draws = brush.config.drawCount;
        click(R.id.zy_del_iv);
        Dialog confirm = ShadowDialog.getLatestDialog();
        assertTrue(confirm.isShowing());
        // Opening the confirmation alone clears nothing.
        assertEquals(draws, brush.config.drawCount);
        confirm.findViewById(R.id.ok_tv).performClick();
        idle(200);
        assertEquals(0, brush.config.drawCount);
        assertFalse(root.findViewById(R.id.zy_del_iv).isEnabled());
    }

    @Test
    public void saveWritesTheProgressStoresTheRecordAndGoesForTheZyFinish() throws Exception {
        // Without an R.id.zyFinishFragment node, the save's navigation would have no target. A
        // bare Fragment destination under that id is added to the live graph.
        if (nav.getGraph().findNode(R.id.zyFinishFragment) == null) {
            // the Zy finish screen joins with its own helper: a plain destination takes the call
            FragmentNavigator navigator = nav.getNavigatorProvider().getNavigator(FragmentNavigator.class);
            FragmentNavigator.Destination finish = navigator.createDestination();
            finish.setId(R.id.zyFinishFragment);
            finish.setClassName(androidx.fragment.app.Fragment.class.getName());
            nav.getGraph().addDestination(finish);
        }
        tap(0.5f, 0.5f);
        assertEquals(1, brush.config.drawCount);
        click(R.id.zy_save_iv);
        // The log line is written on the click itself, before any GL work.
        assertTrue(com.dorratro.app.AppTestSupport.logged("actionSave2"));
        // the host's own GL thread may take the queued save first: frames are drawn until it is seen
        waitUntil(() -> {
            glFrame();
            return com.dorratro.app.AppTestSupport.logged("actionSave3");
        });
        // The progress image's path is built from the pack's image name and the layer's config id.
        File png = new File(PathManager.rightProgressPath(brush.imageName, brush.config.id));
        waitUntil(png::exists);
        idle(400);
        // The record list sits in preferences ZY_DATA under ZY_COLOR_INFOS. An empty default means
        // nothing was stored.
        String records = (String) PrefHelper.getValue(activity, "ZY_DATA", "ZY_COLOR_INFOS", "");
        assertTrue(records.contains(brush.config.id));
        assertEquals(R.id.zyFinishFragment, nav.getCurrentDestination().getId());
        // The finish screen gets the config id as its colorUid argument.
        assertEquals(brush.config.id, nav.getBackStackEntry(R.id.zyFinishFragment).getArguments().getString("colorUid"));
        // the finish took the canvas's place: its Back goes to the Zy library
        activity.getOnBackPressedDispatcher().onBackPressed();
        idle(500);
        assertEquals(R.id.Nemgarfbilyzt, nav.getCurrentDestination().getId());
    }

    @Test
    public void theGuideFollowedToItsEndDoesNotShowOnTheNextCanvas() throws Exception {
        MmkvStore.saveData("zyGuidDoneLevel", 0); // as for a new user
        // Pops back to the start destination and keeps it (inclusive is false), so open() can
        // start from home's buttons.
        nav.popBackStack(R.id.Nemgarfnaimyzt, false);
        idle(300);
        open(1);
        GuideDialog guide = (GuideDialog) ShadowDialog.getLatestDialog();
        // The guide's button is pressed four times, 300 ms apart. After the fourth press the
        // dialog must be gone.
        for (int page = 1; page <= 4; page++) {
            Thread.sleep(300);
            guide.findViewById(R.id.guide_video_tv3).performClick();
            idle(100);
        }
        assertFalse(guide.isShowing());

        nav.popBackStack(R.id.Nemgarfnaimyzt, false);
        idle(300);
        open(0);
        // Only the guide for picture 1 was shown. Reopening picture 0 after finishing the guide
        // showed none.
        assertEquals(1, ShadowDialog.getShownDialogs().stream().filter(d -> d instanceof GuideDialog).count());
    }

    @Test
    public void backShowsTheReviewPromptWhoseFiveStarsAskForTheInAppReviewAndClose() throws Exception {
        click(R.id.zy_back_iv);
        Dialog review = ShadowDialog.getLatestDialog();
        assertTrue(review instanceof ReviewDialog);
        assertTrue(review.isShowing());
        // The five-star choice must both request the in-app review (seen in the log) and close the
        // prompt.
        review.findViewById(R.id.review_star_5).performClick();
        idle(200);
        assertTrue(com.dorratro.app.AppTestSupport.logged("reviewToGooglePlay"));
        assertFalse(review.isShowing());
    }

    /** Home, the Zy library, a free picture (0: zy_01, 1: zy_02): the colouring screen with its pack loaded. */
    private void open(int position) throws Exception {
        activity.findViewById(R.id.home_zy_library_btn).performClick();
        idle(100);
        // If the first click did not reach the Zy library, it is repeated 300 ms later.
        if (nav.getCurrentDestination().getId() != R.id.Nemgarfbilyzt) {
            Thread.sleep(300);
            activity.findViewById(R.id.home_zy_library_btn).performClick();
            idle(100);
        }
        ViewPager pager = shown(activity).getView().findViewById(R.id.library_pager);
        // The pager is filled only after the library data arrives, so the test waits for at least
        // one page before reading page 0.
        waitUntil(() -> pager.getAdapter() != null && pager.getAdapter().getCount() > 0);
        RecyclerView pictures = page(shown(activity), 0).getView().findViewById(R.id.rv_category);
        waitUntil(() -> pictures.findViewHolderForAdapterPosition(position) != null);
        Thread.sleep(300);
        pictures.findViewHolderForAdapterPosition(position).itemView.findViewById(R.id.category_container).performClick();
        idle(100);
        Dialog canvases = ShadowDialog.getLatestDialog();
        // Only a showing CanvasSelectDialog counts. A stale dialog from earlier is ignored.
        if (canvases instanceof CanvasSelectDialog && canvases.isShowing()) { // the picture has a canvas: a new one
            RecyclerView cells = canvases.findViewById(R.id.center_rv);
            waitUntil(() -> cells.findViewHolderForAdapterPosition(0) != null);
            Thread.sleep(300);
            cells.findViewHolderForAdapterPosition(0).itemView.performClick();
            idle(100);
        }
        assertEquals(R.id.zyColorInFragment, nav.getCurrentDestination().getId());
        root = shown(activity).getView();
        FrameLayout frame = root.findViewById(R.id.zy_gl_fl);
        // The GL view is added to the frame only once the pack has loaded, so its arrival also
        // means loading is done.
        waitUntil(() -> frame.getChildCount() > 0);
        assertEquals(View.GONE, root.findViewById(R.id.zy_loading_bar).getVisibility());
        gl = (ColorTask) frame.getChildAt(0);
        brush = gl.getBaseGLViewHelper().selectedLayer;
        // The pack's mask and SVG-derived PNG must already be on disk before drawing.
        assertTrue(new File(PathManager.maskPath(brush.imageName)).exists());
        assertTrue(new File(PathManager.svgPngPath(brush.imageName)).exists());
        idle(1000); // the intro zoom, then onReady
        SceneRenderer renderer = gl.getBaseGLViewHelper().renderer;
        // Called by hand with null GL arguments, since no surface ever exists. The view's size
        // serves as the viewport.
        renderer.onSurfaceCreated(null, null);
        renderer.onSurfaceChanged(null, gl.getWidth(), gl.getHeight());
        glFrame();
    }

    /** Plays the GL thread: runs the events the screen queued, then draws one frame. */
    private void glFrame() throws Exception {
        // The private thread and its event queue are reached by reflection. Each runnable is
        // removed before it runs, so any runnable it queues in turn also runs in this loop.
        Field threadField = GLSurfaceView.class.getDeclaredField("mGLThread");
        threadField.setAccessible(true);
        Object thread = threadField.get(gl);
        Field queueField = thread.getClass().getDeclaredField("mEventQueue");
        queueField.setAccessible(true);
        List<?> queue = (List<?>) queueField.get(thread);
        while (!queue.isEmpty()) {
            ((Runnable) queue.remove(0)).run();
        }
        // One frame is drawn after the queue is empty, so all queued changes are in it.
        gl.getBaseGLViewHelper().renderer.onDrawFrame(null);
    }

    /** The screen point of a picture point (fractions of its width and height). */
    private float[] at(float fx, float fy) {
        // The picture is placed as a square of the view's shorter side, centred. For a 360×640
        // view, side is 360, (0.5, 0.5) maps to (180, 320), and (0.5, 0.1) maps to (180, 176).
        float w = gl.getWidth(), h = gl.getHeight(), side = Math.min(w, h);
        return new float[]{w / 2 - side / 2 + fx * side, h / 2 - side / 2 + fy * side};
    }

    private void tap(float fx, float fy) throws Exception {
        // Keeps at least 300 ms of wall-clock time between successive taps.
        Thread.sleep(300);
        float[] p = at(fx, fy);
        long t = SystemClock.uptimeMillis();
        gl.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, p[0], p[1], 0));
        // UP comes 50 ms later at the same point, so the gesture reads as a tap, not a drag.
        gl.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, p[0], p[1], 0));
        idle(200);
    }

    private void stroke(float fx1, float fy1, float fx2, float fy2) {
        float[] a = at(fx1, fy1), b = at(fx2, fy2);
        long t = SystemClock.uptimeMillis();
        gl.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, a[0], a[1], 0));
        // Four MOVE events at the quarter points, 20 ms apart, then UP at 100 ms. From (0.5, 0.4)
        // to (0.5, 0.6), y passes 0.45, 0.5, 0.55 and 0.6.
        for (int i = 1; i <= 4; i++) {
            gl.dispatchTouchEvent(MotionEvent.obtain(t, t + 20 * i, MotionEvent.ACTION_MOVE,
                    a[0] + (b[0] - a[0]) * i / 4, a[1] + (b[1] - a[1]) * i / 4, 0));
        }
        gl.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_UP, b[0], b[1], 0));
        idle(200);
    }

    private void click(int id) throws Exception {
        Thread.sleep(300);
        root.findViewById(id).performClick();
        idle(200);
    }

    /**
     * Reorders ARGB into the RGBA float order of the layer's colorRgba, each channel in 0..1.
     */
    private static float[] rgba(int argb) {
        return new float[]{Color.red(argb) / 255f, Color.green(argb) / 255f, Color.blue(argb) / 255f, Color.alpha(argb) / 255f};
    }
}

package app.paint;

import static com.dorratro.app.AppTestSupport.idle;
import static com.dorratro.app.AppTestSupport.launch;
import static com.dorratro.app.AppTestSupport.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.SystemClock;
import android.view.MotionEvent;

import com.dorratro.app.MainNavActivity;
import com.myproject.paintcore.model.AreaInfo;
import com.myproject.paintcore.model.NumberMarker;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * The number engine's rules under the screen's taps: a tap picks the selected number's area by its
 * mask colour within the ring search, a tap on another number fills nothing, fills are restored,
 * and the number layer gets the unpainted areas' markers.
 */
@RunWith(RobolectricTestRunner.class)
public class PaintEngineTest {
    /** A 400 px picture: area 1 (number 1) left of a 20 px line at x 190..209, area 2 (number 2) right of it. */
    static final int A1 = Color.argb(255, 16, 239, 0), A2 = Color.argb(255, 32, 223, 0);

    private final List<Integer> selected = new ArrayList<>();
    private final StrokeListener listener = new StrokeListener() {
        public void onPointDown(int pointerId, float x, float y) {
        }

        public void onPointMove(float x, float y) {
        }

        public void onPointUp() {
        }

        public void onZoomChanged(float zoom, boolean animate) {
        }

        public void onSelect(int index, int id, float x, float y, int[] colors) {
            selected.add(id);
        }

        public void onDrawCommand(int type, int index, float value) {
        }
    };

    static String pack(MainNavActivity activity, String id) throws Exception {
        File dir = new File(activity.getFilesDir(), "save/zip/" + id);
        dir.mkdirs();
        Bitmap mask = Bitmap.createBitmap(400, 400, Bitmap.Config.ARGB_8888);
        for (int x = 0; x < 400; x++) {
            for (int y = 0; y < 400; y++) {
                mask.setPixel(x, y, x < 190 ? A1 : x < 210 ? 0 : A2);
            }
        }
        try (FileOutputStream out = new FileOutputStream(new File(dir, "mask.png"))) {
            mask.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        Files.write(new File(dir, "position.json").toPath(), ("[{\"identify\":1,\"areaColor\":[16,239,0,255],\"originColor\":[232,92,80,255],"
                + "\"x\":95,\"y\":200,\"w\":400,\"h\":400,\"outX\":95,\"outY\":200,\"outRadius\":90},"
                + "{\"identify\":2,\"areaColor\":[32,223,0,255],\"originColor\":[74,144,226,255],"
                + "\"x\":305,\"y\":200,\"w\":400,\"h\":400,\"outX\":305,\"outY\":200,\"outRadius\":90}]").getBytes(StandardCharsets.UTF_8));
        Files.write(new File(dir, "group.json").toPath(), "[[1],[2]]".getBytes(StandardCharsets.UTF_8));
        return dir.getPath();
    }

    static PaintSession open(MainNavActivity activity, String id, Integer... painted) throws Exception {
        PaintSession session = new PaintSession(id);
        boolean[] done = new boolean[1];
        session.setup(activity, "", pack(activity, id), new ArrayList<>(Arrays.asList(1)),
                new ArrayList<>(Arrays.asList(painted)), ok -> done[0] = ok);
        waitUntil(() -> done[0]);
        return session;
    }

    /** The view as the screen adds it, 400 x 400, after the GL thread's first frame. */
    private PaintView show(MainNavActivity activity, PaintSession session) {
        PaintView view = new PaintView(activity, session, listener);
        view.layout(0, 0, 400, 400);
        idle(1000);
        PaintRenderer renderer = ReflectionHelpers.getField(view, "renderer");
        renderer.onSurfaceCreated(null, null);
        renderer.onSurfaceChanged(null, 400, 400);
        renderer.onDrawFrame(null);
        return view;
    }

    private void tap(PaintView view, float x, float y) {
        long t = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, x, y, 0));
        idle();
    }

    @Test
    public void aTapFillsTheSelectedNumbersAreaNearbyButNotAnotherNumber() throws Exception {
        MainNavActivity activity = launch();
        PaintSession session = open(activity, "9901");
        PaintView view = show(activity, session);

        // Far inside area 2 (number 2, not selected): no area of number 1 within the ring search.
        tap(view, 350, 200);
        assertTrue(selected.isEmpty());
        // On the line next to area 1: the ring search finds it by its mask colour.
        tap(view, 200, 200);
        assertEquals(Arrays.asList(1), selected);
        assertEquals(Arrays.asList(A1), session.getColors());
        assertTrue(session.getSelectedItems().isEmpty());
        // Painted once: a second tap fills nothing.
        tap(view, 60, 200);
        assertEquals(1, selected.size());

        // Number 2 chosen and focused (zoom 4 on its centre): the screen centre is inside it.
        view.setLayers(new ArrayList<>(Arrays.asList(2)));
        AreaInfo area2 = session.getSelectedItems().get(0);
        view.focusStroke(area2, 305 / 400f, 200 / 400f);
        idle(400);
        PaintRenderer renderer = ReflectionHelpers.getField(view, "renderer");
        renderer.onDrawFrame(null);
        tap(view, 200, 200);
        assertEquals(Arrays.asList(1, 2), selected);
    }

    @Test
    public void aTapFindsAThinAreaOnItsLeft() throws Exception {
        MainNavActivity activity = launch();
        String dir = pack(activity, "9903");
        // Area 1 is only a 3 px band left of the line, 5 px below the tap.
        Bitmap mask = Bitmap.createBitmap(400, 400, Bitmap.Config.ARGB_8888);
        for (int x = 0; x < 400; x++) {
            for (int y = 0; y < 400; y++) {
                mask.setPixel(x, y, x < 190 && y >= 205 && y <= 207 ? A1 : x < 210 ? 0 : A2);
            }
        }
        try (FileOutputStream out = new FileOutputStream(new File(dir, "mask.png"))) {
            mask.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        PaintSession session = new PaintSession("9903");
        boolean[] done = new boolean[1];
        session.setup(activity, "", dir, new ArrayList<>(Arrays.asList(1)), new ArrayList<>(), ok -> done[0] = ok);
        waitUntil(() -> done[0]);
        PaintView view = show(activity, session);

        tap(view, 200, 200);
        assertEquals(Arrays.asList(1), selected);
    }

    @Test
    public void reopenedPictureRestoresFillsAndMarksOnlyUnpaintedAreas() throws Exception {
        MainNavActivity activity = launch();
        PaintSession session = open(activity, "9902", 1);
        assertEquals(Arrays.asList(A1), session.getColors());
        PaintView view = show(activity, session);
        PaintRenderer renderer = ReflectionHelpers.getField(view, "renderer");
        // One restore batch for the one painted colour.
        assertEquals(1, renderer.getPageOffsets().length);
        tap(view, 200, 200);
        assertTrue(selected.isEmpty());

        // Only area 2 gets a number (2), drawn once the zoom reaches 1 and only inside the bounds.
        List<NumberMarker> markers = session.buildPaints(null);
        assertEquals(1, markers.size());
        assertEquals(2, markers.get(0).number);
        SdfTextRenderer text = new SdfTextRenderer(activity, session);
        text.collectPoints(markers, 1, new float[]{0.5f, 0f}, new float[]{1f, 1f});
        assertEquals((305 / 400f - 0.5f) * 2f, text.vertexBuffer.get(0), 1e-4);
        assertEquals(2f, text.vertexBuffer.get(4), 0f);
    }
}

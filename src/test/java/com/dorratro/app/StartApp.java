package com.dorratro.app;

import static com.dorratro.app.AppTestSupport.idle;
import static com.dorratro.app.AppTestSupport.launch;
import static com.dorratro.app.AppTestSupport.startBackend;
import static org.junit.Assert.assertNotNull;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;

import backend.BackendServer;

/**
 * The start of the app in its host: the backend stand-in starts, Robolectric creates MainApplication and launches MainNavActivity
 * as Android would, the main looper runs through the start-up delays (the unread count at 1.5 s,
 * the BGM at 2 s, the banner at 3 s), and the screen is drawn into target/start-screen.png.
 *
 * Run it with {@code mvn -B test -Dtest=StartApp} (a plain {@code mvn test} leaves it out: its name
 * does not end in Test).
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class StartApp {

    @Test
    public void start() throws Exception {
        // the backend stand-in first, as the app's config asset points at it
        BackendServer backend = startBackend();
        try {
            startApp();
        } finally {
            backend.stop();
        }
    }

    private void startApp() throws Exception {
        MainNavActivity activity = launch();
        assertNotNull(activity.getWindow());

        idle(1500); // unread count
        idle(500);  // 2 s: BGM
        idle(1000); // 3 s: banner
        idle(500);  // tab animations and the last layout pass
        idle();

        File out = new File(System.getProperty("user.dir"), "target/start-screen.png");
        writeScreen(activity.getWindow().getDecorView(), out);
        System.out.println("start screen: " + out.getAbsolutePath());
    }

    static void writeScreen(View decor, File out) throws Exception {
        int width = decor.getWidth();
        int height = decor.getHeight();
        if (width == 0 || height == 0) {
            // not laid out by a frame yet: lay it out at the screen size
            width = decor.getResources().getDisplayMetrics().widthPixels;
            height = decor.getResources().getDisplayMetrics().heightPixels;
            decor.measure(View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.EXACTLY),
                    View.MeasureSpec.makeMeasureSpec(height, View.MeasureSpec.EXACTLY));
            decor.layout(0, 0, width, height);
        }
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        decor.draw(new Canvas(bitmap));
        out.getParentFile().mkdirs();
        try (OutputStream stream = new FileOutputStream(out)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, stream);
        }
    }
}

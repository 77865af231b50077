package com.dorratro.app;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.res.AssetFileDescriptor;
import android.os.Looper;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.navigation.NavController;
import androidx.navigation.Navigation;
import androidx.navigation.fragment.FragmentNavigator;
import androidx.viewpager.widget.ViewPager;

import com.myproject.paintcore.R;
import com.myproject.paintcore.progress.server.IService;
import com.myproject.paintcore.sergorps.evresr.PaintService;
import com.widget.tabs.BadgeTabLayout;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.util.DataSource;

import java.io.InputStream;
import java.lang.reflect.Field;
import java.net.BindException;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import achievement.LanleZoManager;
import achievement.MusicPlayer;
import achievement.StoryProgressManager;
import app.bitmap.PathManager;
import app.colors.ColorRecordStore;
import backend.BackendServer;

/** Support the tests share: the backend stand-in, the started app, the main looper, navigation, logs. */
public final class AppTestSupport {

    private AppTestSupport() {
    }

    /** The stand-in on the config asset's port; waits (up to 2 min) while another test run holds the port. */
    public static BackendServer startBackend() throws Exception {
        long end = System.currentTimeMillis() + 120000;
        while (true) {
            BackendServer server = new BackendServer();
            try {
                server.start();
                return server;
            } catch (BindException e) {
                if (System.currentTimeMillis() > end) {
                    throw e;
                }
                Thread.sleep(500);
            }
        }
    }

    /**
     * MainNavActivity launched as Android would; its bound service answers binds as the system would.
     * The statics a new process starts without are reset: the storage root and the record store's lists.
     */
    public static MainNavActivity launch() {
        PathManager.rootDir = null;
        ColorRecordStore.getInstance().records = null;
        ColorRecordStore.getInstance().recordsBySource.clear();
        bindPaintService();
        giveRawSoundsMediaInfo();
        return Robolectric.buildActivity(MainNavActivity.class).setup().get();
    }

    /**
     * The host's part for MediaPlayer: Robolectric's player prepares a source only once it is given
     * the source's media info. Each raw WAV sound of the app (a slice of the packaged file, told
     * apart by its offset) gets its duration from its header.
     */
    public static void giveRawSoundsMediaInfo() {
        try {
            // a launch is a new process: no player is left from an earlier one
            Field player = MusicPlayer.class.getDeclaredField("instance");
            player.setAccessible(true);
            player.set(null, null);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
        Context context = RuntimeEnvironment.getApplication();
        DataSource.setFileDescriptorTransform((fd, offset) -> "raw@" + offset);
        for (Field field : R.raw.class.getFields()) {
            try (InputStream in = context.getResources().openRawResource(field.getInt(null))) {
                byte[] header = new byte[44];
                if (in.read(header) < 44 || header[0] != 'R' || header[8] != 'W') {
                    continue; // not a WAV sound
                }
                // left open, as the app leaves its own (closing one fails on this host)
                AssetFileDescriptor sound = context.getResources().openRawResourceFd(field.getInt(null));
                ByteBuffer wav = ByteBuffer.wrap(header).order(ByteOrder.LITTLE_ENDIAN);
                int duration = (int) (wav.getInt(40) * 1000L / wav.getInt(28)); // data size / byte rate
                if (field.getInt(null) == R.raw.bgm1) {
                    // the BGM loops: Robolectric re-posts a looping source's playback event twice at each
                    // loop, so a short loop floods the main looper; the BGM gets 10 minutes instead
                    duration = 600000;
                }
                ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(sound.getFileDescriptor(),
                        sound.getStartOffset(), sound.getLength()), new ShadowMediaPlayer.MediaInfo(duration, 0));
            } catch (Exception e) {
                throw new IllegalStateException(field.getName(), e);
            }
        }
    }

    /** Robolectric connects a bind to nothing: here a bind of PaintService gets the created service's onBind binder. */
    private static void bindPaintService() {
        Application app = RuntimeEnvironment.getApplication();
        Intent intent = new Intent(app, PaintService.class).setAction(IService.class.getName());
        PaintService service = Robolectric.setupService(PaintService.class);
        shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(intent,
                new ComponentName(app, PaintService.class), service.onBind(intent));
    }

    /** Launched and run through the start-up delays: 1.5 s, 2 s, 3 s. */
    public static MainNavActivity startMain() {
        MainNavActivity activity = launch();
        idle(3500);
        return activity;
    }

    public static NavController nav(Activity activity) {
        return Navigation.findNavController(activity, R.id.nav_host_fragment);
    }

    /** The destination's fragment now shown in the nav host. */
    public static Fragment shown(FragmentActivity activity) {
        Fragment host = activity.getSupportFragmentManager().findFragmentById(R.id.nav_host_fragment);
        return host.getChildFragmentManager().getPrimaryNavigationFragment();
    }

    /** A plain destination under the colouring screen's id takes the call: where a tap goes, without loading a picture. */
    public static void addColorIn(NavController nav) {
        FragmentNavigator navigator = nav.getNavigatorProvider().getNavigator(FragmentNavigator.class);
        FragmentNavigator.Destination colorIn = navigator.createDestination();
        colorIn.setId(R.id.colorInFragment);
        colorIn.setClassName(Fragment.class.getName());
        nav.getGraph().addDestination(colorIn);
    }

    /** Story groups and story progress are held in memory: start from the stored (empty) state. */
    public static void resetStories() throws Exception {
        LanleZoManager.getInstance().groupsByCategory.clear();
        Field progress = StoryProgressManager.class.getDeclaredField("instance");
        progress.setAccessible(true);
        progress.set(null, null);
    }

    /** A library's pager page at the position (the pager's own child fragment), once it is shown. */
    public static Fragment page(Fragment library, int position) throws Exception {
        ViewPager pager = library.getView().findViewById(R.id.library_pager);
        waitUntil(() -> findPage(pager, position) != null);
        return findPage(pager, position);
    }

    private static Fragment findPage(ViewPager pager, int position) {
        Fragment page = (Fragment) pager.getAdapter().instantiateItem(pager, position);
        pager.getAdapter().finishUpdate(pager);
        return page.getView() != null && page.isResumed() ? page : null;
    }

    /** A library's tab titles, in order. */
    public static List<String> tabTitles(Fragment library) {
        BadgeTabLayout tabs = library.getView().findViewById(R.id.library_tab_layout);
        ViewGroup strip = (ViewGroup) tabs.getChildAt(0);
        List<String> titles = new ArrayList<>();
        for (int i = 0; i < strip.getChildCount(); i++) {
            titles.add(((TextView) ((ViewGroup) strip.getChildAt(i)).getChildAt(0)).getText().toString());
        }
        return titles;
    }

    public static boolean logged(String text) {
        return logCount(text) > 0;
    }

    /** How many log lines hold the text. */
    public static int logCount(String text) {
        int n = 0;
        for (ShadowLog.LogItem item : ShadowLog.getLogs()) {
            if (item.msg != null && item.msg.contains(text)) {
                n++;
            }
        }
        return n;
    }

    /** Runs the main looper's clock on by the time. */
    public static void idle(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    /** Runs what is due on the main looper now. */
    public static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Runs the main looper (and lets the app's threads work) until the condition holds, at most 30 s (a loaded machine). */
    public static void waitUntil(Callable<Boolean> condition) throws Exception {
        long end = System.currentTimeMillis() + 30000;
        while (!condition.call()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("not reached within 30 s");
            }
            idle(50);
            Thread.sleep(20);
        }
    }
}

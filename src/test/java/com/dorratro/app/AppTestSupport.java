package com.dorratro.app;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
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
import com.widget.tabs.BadgeTabLayout;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowLog;

import java.lang.reflect.Field;
import java.net.BindException;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import achievement.LanleZoManager;
import achievement.StoryProgressManager;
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

    /** MainNavActivity launched as Android would. */
    public static MainNavActivity launch() {
        return Robolectric.buildActivity(MainNavActivity.class).setup().get();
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

    /** The colouring screen is not in the build yet: a plain destination under its id takes the call. */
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

    /** Runs the main looper (and lets the app's threads work) until the condition holds, at most 10 s. */
    public static void waitUntil(Callable<Boolean> condition) throws Exception {
        long end = System.currentTimeMillis() + 10000;
        while (!condition.call()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("not reached within 10 s");
            }
            idle(50);
            Thread.sleep(20);
        }
    }
}

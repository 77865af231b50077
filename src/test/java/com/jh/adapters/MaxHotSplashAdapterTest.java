package com.jh.adapters;

import static com.dorratro.app.AppTestSupport.idle;
import static com.dorratro.app.AppTestSupport.logged;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.dorratro.app.MainNavActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

/**
 * App-open and hot splash: at a cold start the app-open ad is asked and its no fill lets the app go on; when
 * the app comes back from the background the splash slot runs the hot splash adapters (MAX, then Vungle's
 * server-bid splash), none fills, and the main activity stays in front.
 */
@RunWith(RobolectricTestRunner.class)
public class MaxHotSplashAdapterTest {

    @Test
    public void appOpenAtStartAndHotSplashOnResumeEndInNoFill() {
        ActivityController<MainNavActivity> controller = Robolectric.buildActivity(MainNavActivity.class).setup();
        idle(1000);
        assertTrue(logged("MaxAppOpenAdManager Splash onAdLoadFailed"));
        assertTrue(logged("app open not loaded"));
        assertFalse(logged("splash request 760"));

        controller.pause().stop();
        idle(1000);
        controller.restart().start().resume();
        idle(1000);

        assertTrue(logged("splash request 760 MaxHotSplashAdapter"));
        assertTrue(logged("760------Max HotSplash onAdLoadFailed"));
        assertTrue(logged("splash request 790 VungleS2sSplashAdapter"));
        assertTrue(logged("splash no fill from any platform"));
        assertFalse(controller.get().isFinishing());
    }
}

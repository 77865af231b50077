package com.adv.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.dorratro.app.MainNavActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

import java.time.Duration;

/**
 * The banner the main activity asks for 3 s after start: the core's banner slot makes the configured MAX banner
 * adapter, whose SDK answers no fill, then the next platforms; nothing is shown and the slot rests.
 */
@RunWith(RobolectricTestRunner.class)
public class BannerAtStartTest {

    @Test
    public void bannerAtStartRunsThroughTheBannerAdapters() {
        Robolectric.buildActivity(MainNavActivity.class).setup();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(3500));

        assertTrue(logged("banner request 760 MaxBannerAdapter"));
        assertTrue(logged("760------Max Banner  Banner onAdLoadFailed code: 204"));
        assertTrue(logged("banner no fill from any platform"));
        assertEquals(false, AdsManager.getInstance().isRemoveAds());
    }

    private static boolean logged(String text) {
        for (ShadowLog.LogItem item : ShadowLog.getLogs()) {
            if (item.msg != null && item.msg.contains(text)) {
                return true;
            }
        }
        return false;
    }
}

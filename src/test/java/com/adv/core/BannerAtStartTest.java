package com.adv.core;

import static com.dorratro.app.AppTestSupport.logged;
import static com.dorratro.app.AppTestSupport.startMain;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The banner the main activity asks for 3 s after start: the core's banner slot makes the configured MAX banner
 * adapter, whose SDK answers no fill, then the next platforms; nothing is shown and the slot rests.
 */
@RunWith(RobolectricTestRunner.class)
public class BannerAtStartTest {

    @Test
    public void bannerAtStartRunsThroughTheBannerAdapters() {
        startMain();

        assertTrue(logged("banner request 760 MaxBannerAdapter"));
        assertTrue(logged("760------Max Banner  Banner onAdLoadFailed code: 204"));
        assertTrue(logged("banner no fill from any platform"));
        assertEquals(false, AdsManager.getInstance().isRemoveAds());
    }
}

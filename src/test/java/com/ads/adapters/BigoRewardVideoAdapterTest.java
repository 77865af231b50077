/*
 * Builds a BigoRewardVideoAdapter outside the app. Its inputs are a plain Robolectric activity, an
 * AdPlatConfigHolder with Bigo's platform id and the id string, and a dynamic proxy in place of
 * the AdVideoAdzConfig core. The proxy records the second argument of every onReceiveAdFailed call
 * in failures, so each test calls handle(0), runs the main looper and checks that list.
 */
package com.ads.adapters;

import static com.dorratro.app.AppTestSupport.idle;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.List;

/**
 * The Bigo rewarded-video adapter as the mediation core drives it: with "appId,slotId" it starts the Bigo SDK,
 * loads the slot, and the SDK's no fill reaches the core as a failed request; without a slot id it makes none.
 */
@RunWith(RobolectricTestRunner.class)
public class BigoRewardVideoAdapterTest {

    private final List<String> failures = new ArrayList<>();

    private BigoRewardVideoAdapter adapter(String adIdVals) {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        AdPlatConfigHolder plat = new AdPlatConfigHolder();
        plat.platId = BigoRewardVideoAdapter.ADPLAT_ID;
        plat.adIdVals = adIdVals;
        // Every other core method gets null. That suits void and reference-returning methods; a
        // method returning a primitive would fail on unboxing.
        AdVideoAdzConfig core = (AdVideoAdzConfig) Proxy.newProxyInstance(getClass().getClassLoader(),
                new Class<?>[]{AdVideoAdzConfig.class}, (proxy, method, args) -> {
                    if (method.getName().equals("onReceiveAdFailed")) {
                        failures.add((String) args[1]);
                    }
                    return null;
                });
        return new BigoRewardVideoAdapter(activity, new AdVideoConfig(), plat, core);
    }

    @Test
    public void noFillFromBigoReachesTheCoreAsAFailedRequest() {
        BigoRewardVideoAdapter adapter = adapter("bigo_app,bigo_slot");

        // With both an app id and a slot id, handle starts a request. Bigo's no fill is reported
        // only after the looper runs, with the message "onError".
        assertTrue(adapter.handle(0));
        idle();

        assertEquals(1, failures.size());
        assertEquals("onError", failures.get(0));
        assertFalse(adapter.isLoaded());
    }

    @Test
    public void idsWithoutASlotMakeNoRequest() {
        BigoRewardVideoAdapter adapter = adapter("bigo_app");

        // "bigo_app" has no second, comma-separated part, so handle returns false and reports
        // "request not started" instead.
        assertFalse(adapter.handle(0));
        idle();

        assertEquals(1, failures.size());
        assertEquals("request not started", failures.get(0));
    }
}

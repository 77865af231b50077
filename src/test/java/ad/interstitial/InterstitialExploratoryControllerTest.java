package ad.interstitial;

import static com.dorratro.app.AppTestSupport.idle;
import static com.dorratro.app.AppTestSupport.launch;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.dorratro.app.MainNavActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

import java.util.ArrayList;
import java.util.List;

import adlistener.ExploratoryAdListener;
import adlistener.ExploratoryCallbackListener;
import app.media.MediaConfig;
import config.AdSlotConfig;
import config.AdzConfig;

/**
 * Interstitials: the one at a transition (back on home after a finished picture) goes through the
 * mediation to the exploratory controller of the slot and its adapters, no platform fills, and the
 * app carries on; the controller runs its slot's adapters and counts a show without an ad as closed.
 */
@RunWith(RobolectricTestRunner.class)
public class InterstitialExploratoryControllerTest {

    @Test
    public void interstitialAtATransitionRunsThroughAnAdapterAndTheAppCarriesOn() {
        MediaConfig.minCount = 1; // set when a picture is finished: home shows an interstitial
        MainNavActivity activity = launch();
        idle(40000);

        assertNull(MediaConfig.minCount);
        // the slot's exploratory group runs in the controller: its waterfall adapters, each without fill
        assertTrue(logged("DBT-AdSdk", "DAUAdsController inters - adapters: 3"));
        assertTrue(logged("DBT-AdSdk", "MintegralNewInterstitialAdapter notifyRequestAdFail"));
        assertTrue(logged("AdsManager", "inters exploratory round: no fill"));
        // the show found no ad: counted as closed; the client-side bidder came to no price
        assertTrue(logged("AdsManager", "inters exploratory closed"));
        assertTrue(logged("AdsManager", "inters no fill from any platform"));
        assertFalse(activity.isFinishing());
    }

    @Test
    public void controllerRunsTheAdaptersOfItsSlotAndAShowWithoutAdIsAClose() {
        MainNavActivity activity = launch();
        AdSlotConfig slot = new AdSlotConfig();
        slot.adzCode = "inters1";
        AdzConfig unity = new AdzConfig();
        unity.platId = 642;
        unity.adIdVals = "unity_game_id,unity_inters_placement";
        slot.adPlatDistribConfigs.add(unity);
        final List<String> heard = new ArrayList<>();

        InterstitialExploratoryController controller = new InterstitialExploratoryController(slot, activity,
                new Callbacks(heard), new ExploratoryAdListener() {
                    @Override
                    public void onAdLoadSuccess(InterstitialExploratoryController c) {
                        heard.add("loaded");
                    }

                    @Override
                    public void onAdLoadFail(String error, InterstitialExploratoryController c) {
                        heard.add("load failed");
                    }

                    @Override
                    public void onAdClose(InterstitialExploratoryController c) {
                        heard.add("closed");
                    }
                });
        idle(20000);
        assertTrue(logged("DBT-AdSdk", "DAUAdsController inters - adapters: 1"));
        assertEquals("load failed", heard.get(0)); // the Unity adapter had no fill
        assertFalse(controller.isLoaded());

        heard.clear();
        controller.show();
        idle(1000);
        assertEquals("[app closed, closed]", heard.toString());
        controller.close();
    }

    private static class Callbacks implements ExploratoryCallbackListener {
        private final List<String> heard;

        Callbacks(List<String> heard) {
            this.heard = heard;
        }

        @Override
        public void onReceiveAdSuccess() {
            heard.add("app loaded");
        }

        @Override
        public void onReceiveAdFailed(String error) {
            heard.add("app failed");
        }

        @Override
        public void onShowAd() {
            heard.add("app shown");
        }

        @Override
        public void onClickAd() {
        }

        @Override
        public void onCloseAd() {
            heard.add("app closed");
        }
    }

    private static boolean logged(String tag, String text) {
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(tag)) {
            if (item.msg.contains(text)) {
                return true;
            }
        }
        return false;
    }
}

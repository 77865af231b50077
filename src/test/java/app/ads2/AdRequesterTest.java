package app.ads2;

import static com.dorratro.app.AppTestSupport.idle;
import static com.dorratro.app.AppTestSupport.logCount;
import static com.dorratro.app.AppTestSupport.startBackend;
import static com.dorratro.app.AppTestSupport.startMain;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;

import com.adv.core.AdsSettings;
import com.dorratro.app.MainNavActivity;
import com.myproject.paintcore.R;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

import achievement.FlameManager;
import app.dialog.DiamondDialog;
import backend.BackendServer;

/**
 * The self-hosted API ads, with the ad API's platform (528) in the video slot: the video slot's round at the
 * app's start asks the ad API (online config adsapi_url, the backend stand-in) through AdRequester; the API has
 * no ad, the request fails and the round ends with no fill, so the store's free-diamond video then takes the
 * app's failure path: the "videoAdFail" toast, no diamonds.
 */
@RunWith(RobolectricTestRunner.class)
public class AdRequesterTest {
    private BackendServer backend;
    private JSONArray videoPlats;

    @Before
    public void setUp() throws Exception {
        backend = startBackend();
        videoPlats = AdsSettings.read(RuntimeEnvironment.getApplication()).getJSONObject("slots")
                .getJSONObject("video").getJSONArray("plats");
        videoPlats.put(new JSONObject("{\"platId\": 528, \"adIdVals\": \"api_video_pid\"}"));
    }

    @After
    public void tearDown() {
        videoPlats.remove(videoPlats.length() - 1);
        backend.stop();
    }

    @Test
    public void apiVideoWithNoFillGrantsNothing() {
        MainNavActivity activity = startMain();
        waitFor("video no fill from any platform", 1);
        assertEquals(1, logCount("video ApiVideoAdapter failed: 返回结果不正确: status nofill"));

        int diamonds = FlameManager.getInstance().getDiamondCount();
        DiamondDialog.showDiamondDialog(activity, null);
        Dialog dialog = ShadowDialog.getLatestDialog();
        dialog.findViewById(R.id.store_ad_btn).performClick();
        idle(1000);

        assertEquals(activity.getString(R.string.videoAdFail), ShadowToast.getTextOfLatestToast());
        assertEquals(diamonds, FlameManager.getInstance().getDiamondCount());
        List<String> ads = new ArrayList<>();
        for (String r : backend.adsApiRequests()) {
            if (r.startsWith("ad ")) {
                ads.add(r);
            }
        }
        assertEquals(1, ads.size());
        assertTrue(ads.get(0), ads.get(0).startsWith("ad type=video&api=528&app=1&pid=api_video_pid&cfgVer=0&pkg="));
        assertTrue(backend.adsApiRequests().toString(),
                backend.adsApiRequests().contains("track event=Track_request&type=video&api=528&pkg="
                        + activity.getPackageName()));
    }

    /** Runs the main looper until the log line has come the given number of times (the ad API answers on
     * Volley's threads), at most 10 s of the looper's clock, within the adapters' 15 s request time-out. */
    private static void waitFor(String text, int times) {
        for (int i = 0; i < 500 && logCount(text) < times; i++) {
            idle(20);
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
        }
        idle();
        assertEquals(text, times, logCount(text));
    }
}

package app.dialog;

import static com.dorratro.app.AppTestSupport.idle;
import static com.dorratro.app.AppTestSupport.logged;
import static com.dorratro.app.AppTestSupport.startMain;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;

import com.dorratro.app.MainNavActivity;
import com.myproject.paintcore.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import achievement.FlameManager;

/**
 * The store's free-diamond video, from the running app: the ad layer started with the app (banner at 3 s),
 * its video slot asked each configured platform's adapter, and each ad SDK answered no fill; so the video
 * button ends in the app's failure path: the "videoAdFail" toast, no diamonds, the dialog stays.
 */
@RunWith(RobolectricTestRunner.class)
public class DiamondDialogVideoTest {

    @Test
    public void freeDiamondVideoWithNoFillGrantsNothing() {
        MainNavActivity activity = startMain();
        // the video slot's waterfall ran through the first-commit adapters and their SDKs' no fill
        assertTrue(logged("661------Mintegral Video onVideoLoadFail"));
        assertTrue(logged("video no fill from any platform"));

        int diamonds = FlameManager.getInstance().getDiamondCount();
        DiamondDialog.showDiamondDialog(activity, null);
        Dialog dialog = ShadowDialog.getLatestDialog();
        dialog.findViewById(R.id.store_ad_btn).performClick();
        idle(1000);

        assertEquals(activity.getString(R.string.videoAdFail), ShadowToast.getTextOfLatestToast());
        assertEquals(diamonds, FlameManager.getInstance().getDiamondCount());
        assertTrue(dialog.isShowing());
    }
}

package app.dialog2;

import static com.dorratro.app.AppTestSupport.idle;
import static com.dorratro.app.AppTestSupport.logged;
import static com.dorratro.app.AppTestSupport.startMain;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;

import com.common.common.BaseActivityHelper;
import com.common.route.age.AgeProvider;
import com.common.route.upgrade.ForceUpdateProvider;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.lang.reflect.Field;

import app.router.Router;
import dialog.ForceUpdateDialog;

/**
 * With the online age_control and ForceUpgrade at "1" (both "0" in the bundled config), the platform's start
 * asks the age (the answer is kept) and shows the force update.
 */
@RunWith(RobolectricTestRunner.class)
public class AgeAndForceUpdateAtStartTest {

    @Test
    public void theStartAsksTheAgeAndShowsTheForceUpdateWhenTheOnlineConfigTurnsThemOn() throws Exception {
        // the online config as the server would send it: the stand-in's loaded copy of the asset, both keys at "1"
        BaseActivityHelper.getOnlineConfigParams("age_control");
        Field online = BaseActivityHelper.class.getDeclaredField("onlineConfig");
        online.setAccessible(true);
        ((JSONObject) online.get(null)).put("age_control", "1").put("ForceUpgrade", "1");

        startMain();

        assertTrue(Router.getInstance().getSingle(ForceUpdateProvider.class).isShowing());
        AlertDialog age = null;
        for (Dialog d : ShadowDialog.getShownDialogs()) {
            if (d instanceof AlertDialog && !(d instanceof ForceUpdateDialog)) {
                age = (AlertDialog) d;
            }
        }
        assertTrue(age.isShowing());
        age.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle(100);
        assertEquals("1", Router.getInstance().getSingle(AgeProvider.class).getAgeValue());
        assertTrue(logged("age gate ended: 1"));
    }
}

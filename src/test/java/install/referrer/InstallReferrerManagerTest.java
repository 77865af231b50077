/*
 * Sets up a store package that exposes the install referrer service under its bind action, then
 * declares that service unbindable, so every bind attempt the referrer client makes fails.
 * Robolectric records each bind attempt as a bound service connection, and the tests count those
 * to see how many times the referrer was asked. The preference install_referrer_result decides
 * whether a new InstallReferrerManager call asks again: it stays false after a failure and, once
 * true, stops further requests.
 */
package install.referrer;

import static com.dorratro.app.AppTestSupport.idle;
import static com.dorratro.app.AppTestSupport.launch;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.IntentFilter;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;

import com.common.common.utils.SharedPreferencesUtil;
import com.dorratro.app.MainNavActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The install referrer is asked once at start; here the Play Store's referrer service refuses the
 * connection, and the app carries on without marking the referrer as read.
 */
@RunWith(RobolectricTestRunner.class)
public class InstallReferrerManagerTest {

    /**
     * The store component that the referrer client's bind intent has to resolve to.
     */
    private static final ComponentName REFERRER_SERVICE = new ComponentName("com.android.vending",
            "com.google.android.finsky.externalreferrer.GetInstallReferrerService");

    private Application app;

    @Before
    public void playStoreThatRefusesTheConnection() throws Exception {
        app = RuntimeEnvironment.getApplication();
        PackageInfo store = new PackageInfo();
        store.packageName = REFERRER_SERVICE.getPackageName();
        store.versionCode = 90000000;
        store.applicationInfo = new ApplicationInfo();
        store.applicationInfo.packageName = store.packageName;
        // The package has to be installed before a service can be added under it.
        shadowOf(app.getPackageManager()).installPackage(store);
        shadowOf(app.getPackageManager()).addServiceIfNotPresent(REFERRER_SERVICE);
        // With the service and an intent filter for the bind action, a bind intent resolves to
        // this component.
        shadowOf(app.getPackageManager()).addIntentFilterForService(REFERRER_SERVICE,
                new IntentFilter("com.google.android.finsky.BIND_GET_INSTALL_REFERRER_SERVICE"));
        // Makes bindService fail for this component, so the client sees a refused connection.
        shadowOf(app).declareComponentUnbindable(REFERRER_SERVICE);
    }

    @Test
    public void askedOnceAtStartAndTheFailureIsHandled() {
        MainNavActivity activity = launch();
        // Four seconds lets the launch's own referrer request run and fail.
        idle(4000);

        // Exactly one bind attempt was made at launch.
        assertEquals(1, shadowOf(app).getBoundServiceConnections().size());
        assertFalse(SharedPreferencesUtil.getInstance().getBoolean("install_referrer_result", false));
        // The failure does not close the activity.
        assertFalse(activity.isFinishing());

        // not marked as read: the next start asks again
        new InstallReferrerManager().initInstallReferrer();
        idle();
        // A second call after the failure makes a second bind attempt, because the preference
        // stays false.
        assertEquals(2, shadowOf(app).getBoundServiceConnections().size());
    }

    @Test
    public void notAskedOnceTheReferrerWasRead() {
        // Lets the request made at application start run, so the baseline count already includes
        // it.
        idle(); // the start's request
        int asked = shadowOf(app).getBoundServiceConnections().size();
        SharedPreferencesUtil.getInstance().setBoolean("install_referrer_result", true);

        new InstallReferrerManager().initInstallReferrer();
        idle();
        // With the preference true, initInstallReferrer makes no new bind attempt.
        assertEquals(asked, shadowOf(app).getBoundServiceConnections().size());
    }
}

/*
 * Checks the route table the app's start fills. After launch, each provider interface looked up
 * through Router's getSingle must answer with the app's implementation, and getMultiple must
 * return exactly one BuglyProvider. The second test calls AgeRegistrar's register() directly and
 * expects RouterAnnotationTypeErrorException.
 */
package app.router;

import static com.dorratro.app.AppTestSupport.launch;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import com.common.route.ads.AdsManagerProvider;
import com.common.route.age.AgeProvider;
import com.common.route.feedback.FeedBackProvider;
import com.common.route.installreferrer.InstallReferrerProvider;
import com.common.route.statistic.bugly.BuglyProvider;
import com.router.exception.RouterAnnotationTypeErrorException;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import app.dialog2.AgeDialogProvider;
import app.feedback.FeedbackProviderImpl;
import app.registry.AgeRegistrar;
import app.sdk.PlatformInfo;
import install.referrer.InstallReferrerManager;

/**
 * The start fills the route table (Router.initRoutes); the app's providers answer through it.
 */
@RunWith(RobolectricTestRunner.class)
public class RouterTest {

    @Test
    public void theStartRegistersTheProviders() {
        // The lookups below depend on the routes this start registers.
        launch();
        Router router = Router.getInstance();

        AgeProvider age = router.getSingle(AgeProvider.class);
        assertTrue(age instanceof AgeDialogProvider);
        // "0" is the stored age value before any age dialog has been answered.
        assertEquals("0", age.getAgeValue()); // not asked yet
        // the single route wins over the empty placeholder bound as a logger
        assertTrue(router.getSingle(FeedBackProvider.class) instanceof FeedbackProviderImpl);
        assertTrue(router.getSingle(InstallReferrerProvider.class) instanceof InstallReferrerManager);
        assertEquals("0.0", router.getSingle(PlatformInfo.class).getPlatformVersion());
        assertNotNull(router.getSingle(AdsManagerProvider.class));
        // BuglyProvider is bound as a multiple route, and exactly one binding is expected.
        assertEquals(1, router.getMultiple(BuglyProvider.class).size());
    }

    @Test
    public void aSingleRouteIsBoundOnlyOnce() {
        assertThrows(RouterAnnotationTypeErrorException.class, () -> new AgeRegistrar().register());
    }
}

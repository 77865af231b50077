package achievement;

import static com.dorratro.app.AppTestSupport.idle;
import static com.dorratro.app.AppTestSupport.startMain;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import com.dorratro.app.MainNavActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

/**
 * A rewarded video asked for from the running app goes VideoAdManager -> SdkHelper -> GameActHelper -> the
 * mediation core, which runs the video slot's adapters; every SDK answers no fill, so the reward result that
 * comes back through "afterVideo" is a failure (the app's 0), once.
 */
@RunWith(RobolectricTestRunner.class)
public class VideoAdManagerTest {

    @Test
    public void videoWithNoFillReportsFailureOnce() {
        MainNavActivity activity = startMain();
        assertFalse(VideoAdManager.getInstance().isVideoReady());

        final List<Integer> results = new ArrayList<>();
        VideoAdManager.getInstance().showVideo(activity, results::add);
        idle(3000);

        assertEquals(1, results.size());
        assertEquals(0, (int) results.get(0));
        assertEquals(0, VideoAdManager.getInstance().listeners.size());
    }
}

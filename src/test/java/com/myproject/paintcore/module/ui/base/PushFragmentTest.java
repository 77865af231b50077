package com.myproject.paintcore.module.ui.base;

import static com.dorratro.app.AppTestSupport.idle;
import static com.dorratro.app.AppTestSupport.launch;
import static com.dorratro.app.AppTestSupport.nav;
import static com.dorratro.app.AppTestSupport.startBackend;
import static com.dorratro.app.AppTestSupport.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;

import androidx.navigation.NavController;
import androidx.recyclerview.widget.RecyclerView;

import com.dorratro.app.MainNavActivity;
import com.myproject.paintcore.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.lang.reflect.Field;

import app.bitmap.MmkvStore;
import app.colors.ColorRecordStore;
import app.dialog.UnlockCategoryDialog;
import app.lanlezo.JsonCache;
import app.lanlezo.MaterialApi;
import app.media.MediaConfig;
import backend.BackendServer;

/**
 * The daily push on home (HomeFragment extends PushFragment): on launch day 2 the stand-in's zy_06
 * (pushDay 2) is shown in UnlockCategoryDialog, once that day.
 */
@RunWith(RobolectricTestRunner.class)
public class PushFragmentTest {

    private BackendServer backend;

    @Before
    public void start() throws Exception {
        backend = startBackend();
        JsonCache.getInstance().cache.clear();
        // the app was last launched on an earlier day, its first launch day: today is day 2
        MmkvStore.saveData("userLastLaunchTime", -86400);
        MmkvStore.saveData("userLauDayNoInterval", 1);
        resetProcessState();
    }

    @After
    public void stop() throws Exception {
        backend.stop();
        resetProcessState();
    }

    @Test
    public void todaysPushShowsOnHomeOnceADay() throws Exception {
        MainNavActivity activity = launch();
        waitUntil(() -> ShadowDialog.getLatestDialog() instanceof UnlockCategoryDialog);
        Dialog push = ShadowDialog.getLatestDialog();
        assertTrue(push instanceof UnlockCategoryDialog);
        assertTrue(push.isShowing());
        assertEquals(2, MaterialApi.getInstance().computeDayNo(activity));
        RecyclerView pictures = push.findViewById(R.id.rv_category);
        idle(500);
        assertEquals(1, pictures.getAdapter().getItemCount()); // zy_06
        assertTrue(ColorRecordStore.getInstance().isDailyShown(2));

        // back on home later the same day: no second push
        push.findViewById(R.id.close_iv).performClick();
        NavController nav = nav(activity);
        nav.navigate(R.id.action_global_toLibrary);
        idle(500);
        nav.popBackStack();
        idle(3000);
        assertEquals(R.id.Nemgarfnaimyzt, nav.getCurrentDestination().getId());
        assertSame(push, ShadowDialog.getLatestDialog());
    }

    /** The day number and the push progress are kept in memory per process. */
    private static void resetProcessState() throws Exception {
        Field api = MaterialApi.class.getDeclaredField("instance");
        api.setAccessible(true);
        api.set(null, null);
        MediaConfig.maxCount = null;
        MediaConfig.sourceList = null;
    }
}

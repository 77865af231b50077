/*
 * Checks the My tab in premium (explore) mode: after adding one in-progress and one finished
 * picture for the current user, tapping the tab must open My works. Its labels must show the
 * finished, tip and diamond counts, and its two pager pages must list as many pictures as the
 * store reports for in progress and finished. The test sets AppState.isPremium, a static flag that
 * outlives it; the value read when the test instance was built is put back in @After, together
 * with stopping the backend. listSize creates a pager page by hand and waits for its loading
 * indicator to go before counting its list.
 */
package com.myproject.paintcore.gape;

import static com.dorratro.app.AppTestSupport.idle;
import static com.dorratro.app.AppTestSupport.nav;
import static com.dorratro.app.AppTestSupport.shown;
import static com.dorratro.app.AppTestSupport.startBackend;
import static com.dorratro.app.AppTestSupport.startMain;
import static com.dorratro.app.AppTestSupport.waitUntil;
import static org.junit.Assert.assertEquals;

import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.navigation.NavController;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.dorratro.app.MainNavActivity;
import com.miribex.tada.material.MaterialInfo;
import com.myproject.paintcore.R;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import achievement.ColorUserStore;
import achievement.FlameManager;
import achievement.UserColorHolder;
import backend.BackendServer;
import game.sdk.bridge.AppState;

/** My works (official): the My tab in explore mode. */
@RunWith(RobolectricTestRunner.class)
public class MyWorkFragment2Test {

    private BackendServer backend;
    /**
     * Read when JUnit builds the test instance, which is before the test changes the flag.
     */
    private final boolean premium = AppState.isPremium;

    @After
    public void stop() {
        // Restoring the static flag keeps later tests in the same run from starting in explore
        // mode.
        AppState.isPremium = premium;
        backend.stop();
    }

    @Test
    public void myTabShowsMyWorksAndTheCounts() throws Exception {
        backend = startBackend();
        MainNavActivity activity = startMain();
        NavController nav = nav(activity);
        String uid = UserColorHolder.getInstance().getUserColorInfo().userId;
        MaterialInfo ing = new MaterialInfo(3002);
        ing.materialName = "animal_02";
        MaterialInfo done = new MaterialInfo(3003);
        done.materialName = "animal_03";
        ColorUserStore.getInstance().togglePaintingItem(uid, ing);
        ColorUserStore.getInstance().markItemDone(uid, done);
        // Counted after markItemDone, so it also includes finished pictures an earlier test left
        // in the store, which is held in memory.
        int finished = ColorUserStore.getInstance().getFinishedItems(uid).size();

        AppState.isPremium = true; // explore mode: My opens my works
        activity.findViewById(R.id.main_my_ll).performClick();
        // Gives the tab's navigation time to land before the destination is checked.
        idle(500);
        assertEquals(R.id.myWorkFragment, nav.getCurrentDestination().getId());
        MyWorkFragment2 my = (MyWorkFragment2) shown(activity);
        // The labels fill in asynchronously, each as "x " followed by a count; with 3 finished
        // pictures the text would read "x 3".
        waitUntil(() -> text(my, R.id.my_work_complete_image_tv).equals("x " + finished));
        assertEquals("x " + ColorUserStore.getInstance().getTipCount(uid), text(my, R.id.my_work_tip_tv));
        assertEquals("x " + FlameManager.getInstance().getDiamondCount(), text(my, R.id.my_work_diam_tv));

        // creating holds the picture in progress, finished the finished one
        ViewPager pager = my.getView().findViewById(R.id.my_work_pager);
        // Page 0 lists pictures in progress and page 1 finished ones.
        assertEquals(2, pager.getAdapter().getCount());
        // The expected size comes from the store, not from a fixed 1, because earlier tests may
        // have left entries behind.
        assertEquals(ColorUserStore.getInstance().getIngItems(uid).size(), listSize(pager, 0));
        pager.setCurrentItem(1, false);
        assertEquals(finished, listSize(pager, 1));
        // Takes out both entries, because the store keeps user data for the whole run.
        ColorUserStore.getInstance().removeIngItem(uid, ing);
        ColorUserStore.getInstance().removeDoneItem(uid, done);
    }

    private static String text(Fragment fragment, int id) {
        return ((TextView) fragment.getView().findViewById(id)).getText().toString();
    }

    /** The number of pictures the pager's page lists, once it has loaded (500 ms after it shows). */
    private static int listSize(ViewPager pager, int position) throws Exception {
        // instantiateItem only queues the page's fragment; finishUpdate commits it, and only then
        // can the page's view come into existence.
        Fragment page = (Fragment) pager.getAdapter().instantiateItem(pager, position);
        pager.getAdapter().finishUpdate(pager);
        // Waits both for the view to exist and for the loading indicator to leave VISIBLE before
        // the list is counted.
        waitUntil(() -> page.getView() != null
                && page.getView().findViewById(R.id.library_loading).getVisibility() != android.view.View.VISIBLE);
        return ((RecyclerView) page.getView().findViewById(R.id.rv_category)).getAdapter().getItemCount();
    }
}

/*
 * Drives the main activity under Robolectric and checks three things: start-up lands on
 * R.id.Nemgarfnaimyzt with a HomeFragment shown, the bottom tabs select themselves and navigate
 * through their global actions, and Back there asks before finishing. Each test gets a fresh
 * activity from start(), which runs the main looper 3.5 s past the start-up delays before taking
 * the NavController. tapTab reads the tab's text colour against selectColor() and works out the
 * expected destination from the graph's own action, so the checks hold whether or not a target
 * page is in the graph.
 */
package com.dorratro.app;

import static com.dorratro.app.AppTestSupport.idle;
import static com.dorratro.app.AppTestSupport.launch;
import static com.dorratro.app.AppTestSupport.nav;
import static com.dorratro.app.AppTestSupport.shown;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.content.DialogInterface;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.navigation.NavAction;
import androidx.navigation.NavController;

import com.dorratro.app.base.BaseApplication;
import com.myproject.paintcore.R;
import com.myproject.paintcore.feature.ui.home.HomeFragment;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import game.sdk.bridge.AppState;

/**
 * The start (MainApplication, MainNavActivity, the home destination), the bottom tabs and the exit
 * prompt.
 */
@RunWith(RobolectricTestRunner.class)
public class MainNavActivityTest {

    /**
     * Relaunched before every test; all helpers read views through it.
     */
    private MainNavActivity activity;
    private NavController navController;

    @Before
    public void start() {
        // The badge check needs the activity as it is right after launch, before idle() lets any
        // delayed start-up work run.
        activity = launch();
        // the unread badge starts invisible (the count comes at 1.5 s)
        assertEquals(View.INVISIBLE, activity.findViewById(R.id.my_work_msg_tv).getVisibility());
        idle(3500); // through the start-up delays: 1.5 s, 2 s, 3 s
        // Taken only after the idle, so the graph is set and the start destination has been
        // reached.
        navController = nav(activity);
    }

    @Test
    public void startReachesHomeWithTheTabBar() {
        assertEquals(R.id.Nemgarfnaimyzt, navController.getCurrentDestination().getId());
        assertTrue(shown(activity) instanceof HomeFragment);
        assertEquals(View.VISIBLE, activity.findViewById(R.id.home_library_btn).getVisibility());

        // the four tabs; the library tab is selected
        assertNotNull(activity.findViewById(R.id.main_library_ll));
        assertNotNull(activity.findViewById(R.id.main_guangchange_ll));
        assertNotNull(activity.findViewById(R.id.main_explore_ll));
        assertNotNull(activity.findViewById(R.id.main_my_ll));
        // Resolved colour ints are compared, so a selected tab must use exactly
        // R.color.main_bottom_text_select.
        assertEquals(selectColor(), ((TextView) activity.findViewById(R.id.main_library_tv)).getCurrentTextColor());
        // home is not a tab page: the destination listener hides the bar there
        assertEquals(View.GONE, activity.findViewById(R.id.main_bar).getVisibility());
        // Reference identity: the application must hold this very activity as its main one, not
        // another instance.
        assertTrue(activity == BaseApplication.cur().getMainAct());
    }

    @Test
    public void tabsOpenTheirDestinations() {
        // The action id follows AppState.isPremium, as the tab itself does. My is tapped before
        // Library so that selecting Library is a visible change away from another tab.
        int myAction = AppState.isPremium ? R.id.action_global_toMyWork : R.id.action_global_toZYMyWork;
        tapTab(R.id.main_my_ll, R.id.main_my_tv, myAction);
        int libraryAction = AppState.isPremium ? R.id.action_global_toLibrary : R.id.action_global_toZYLib;
        tapTab(R.id.main_library_ll, R.id.main_library_tv, libraryAction);
    }

    @Test
    public void afterATripHomeTheBarLightsTheTabHomeOpenedAndTheOtherTabsOpen() throws Exception {
        // A trip out and back: home's button opens the library, the explore tab is tapped there,
        // and Back must return to R.id.Nemgarfnaimyzt.
        activity.findViewById(R.id.home_library_btn).performClick();
        idle(500);
        tapTab(R.id.main_explore_ll, R.id.main_explore_tv, R.id.action_global_toExplore);
        activity.onBackPressed();
        idle(500);
        assertEquals(R.id.Nemgarfnaimyzt, navController.getCurrentDestination().getId());

        Thread.sleep(350); // home's entries drop taps within 300 ms of the last one
        // Home is entered a second time. The bar must now light the library tab, not the explore
        // tab tapped last before going home.
        activity.findViewById(R.id.home_library_btn).performClick();
        idle(500);
        assertEquals(R.id.libraryFragment, navController.getCurrentDestination().getId());
        assertEquals(selectColor(), ((TextView) activity.findViewById(R.id.main_library_tv)).getCurrentTextColor());
        tapTab(R.id.main_explore_ll, R.id.main_explore_tv, R.id.action_global_toExplore);
    }

    @Test
    public void backOnHomeAsksBeforeLeaving() {
        // On home, Back must not finish at once. It shows an AlertDialog, and the activity stays
        // alive until the positive button is pressed.
        activity.onBackPressed();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog instanceof AlertDialog);
        assertTrue(dialog.isShowing());
        assertTrue(!activity.isFinishing());

        ((AlertDialog) dialog).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Lets the looper run the click's work before isFinishing is read.
        idle(100);
        assertTrue(activity.isFinishing());
    }

    /**
     * Taps a tab: it becomes the selected one, and the page of its action opens (while that page is
     * not in the navigation graph yet, home stays).
     */
    private void tapTab(int tabId, int textId, int actionId) {
        activity.findViewById(tabId).performClick();
        idle(500);
        assertEquals(selectColor(), ((TextView) activity.findViewById(textId)).getCurrentTextColor());
        // getAction yields null for an id the graph does not know, so a missing action fails here
        // and not as a null pointer later.
        NavAction action = navController.getGraph().getAction(actionId);
        assertNotNull(action);
        int destination = action.getDestinationId();
        // For example, with action_global_toExplore pointing at a destination absent from the
        // graph, findNode returns null and the expected id becomes R.id.Nemgarfnaimyzt.
        int expected = navController.getGraph().findNode(destination) != null ? destination : R.id.Nemgarfnaimyzt;
        assertEquals(expected, navController.getCurrentDestination().getId());
    }

    private int selectColor() {
        // Read from resources on each call so it matches the colour the views were inflated with.
        return activity.getResources().getColor(R.color.main_bottom_text_select);
    }
}

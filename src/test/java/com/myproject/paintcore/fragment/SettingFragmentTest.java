/*
 * Checks the settings destination under Robolectric: it records every ShadowMediaPlayer as it is
 * created, starts the main activity, waits until the first player is STARTED, and then opens
 * settings from the home button with premium mode on. It turns music off and checks both the
 * stored flag and the player's state, flips vibration and checks the stored flag against the
 * switch's starting state, taps restore and waits for the failure toast, then taps the mosaic
 * entry. AppState.isPremium is a static, so its value is captured when the test instance is built
 * and put back after the test.
 */
package com.myproject.paintcore.fragment;

import static com.dorratro.app.AppTestSupport.idle;
import static com.dorratro.app.AppTestSupport.startMain;
import static com.dorratro.app.AppTestSupport.nav;
import static com.dorratro.app.AppTestSupport.shown;
import static com.dorratro.app.AppTestSupport.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.Switch;

import androidx.fragment.app.Fragment;
import androidx.navigation.NavController;
import androidx.navigation.fragment.FragmentNavigator;

import com.dorratro.app.MainNavActivity;
import com.myproject.paintcore.R;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

import achievement.PayManager2;
import app.bitmap.PaintActions;
import game.sdk.bridge.AppState;

/** Settings (home's settings entry, toSetting): music, vibration, restore, the mosaic entry. */
@RunWith(RobolectricTestRunner.class)
public class SettingFragmentTest {

    /**
     * JUnit builds the test instance before running the test body, so this initializer holds the
     * flag's value from before the test sets it to true.
     */
    private final boolean premium = AppState.isPremium;

    @After
    public void stop() {
        // Puts the static flag back so later tests in the same process do not start in premium
        // mode.
        AppState.isPremium = premium;
    }

    @Test
    public void musicVibrationRestoreAndMosaic() throws Exception {
        List<ShadowMediaPlayer> players = new ArrayList<>();
        // The listener has to be in place before startMain, or the music player made during
        // startup would not be recorded; players.get(0) below counts on that first created player
        // being the music.
        ShadowMediaPlayer.setCreateListener((player, shadow) -> players.add(shadow));
        MainNavActivity activity = startMain(); // the BGM starts at 2 s
        // The list is filled from a callback, so it is checked for emptiness first; get(0) on an
        // empty list would throw instead of letting the wait go on.
        waitUntil(() -> !players.isEmpty() && players.get(0).getState() == ShadowMediaPlayer.State.STARTED);

        // Set after startup but before the settings page is opened, so the page reads true when it
        // builds its views.
        AppState.isPremium = true; // the mosaic entry shows in this mode
        NavController nav = nav(activity);
        activity.findViewById(R.id.home_setting_btn).performClick();
        idle(300);
        assertEquals(R.id.settingFragment, nav.getCurrentDestination().getId());
        View page = shown(activity).getView();

        // music off: stored, and the BGM stops
        Switch sound = page.findViewById(R.id.sw_sound);
        // Music has to start on, so that one click turns it off.
        assertTrue(sound.isChecked());
        sound.performClick();
        idle();
        assertFalse(PaintActions.isBeepSoundEnabled());
        // The check is for PAUSED on the same first player, so the player is expected to stay
        // alive rather than be replaced.
        assertEquals(ShadowMediaPlayer.State.PAUSED, players.get(0).getState());

        // vibration: stored both ways
        Switch shake = page.findViewById(R.id.sw_shake);
        // The starting vibration state is not fixed, so it is read here and the stored flag must
        // be its inverse after one click; this passes in either direction.
        boolean vibration = shake.isChecked();
        shake.performClick();
        assertEquals(!vibration, PaintActions.isVibrationEnabled());

        // restore: billing finds nothing
        assertEquals(View.VISIBLE, page.findViewById(R.id.rl_restore_sub_vip).getVisibility());
        page.findViewById(R.id.rl_restore_sub_vip).performClick();
        // Restore reports its result later, so the test polls for the toast text instead of
        // checking right after the click.
        waitUntil(() -> "Restore Fail".equals(ShadowToast.getTextOfLatestToast()));
        // A failed restore must leave the ads-removed state false.
        assertFalse(PayManager2.getInstance().isAdsRemoved());

        // the mosaic entry opens its page
        FragmentNavigator.Destination mosaic = (FragmentNavigator.Destination) nav.getGraph().findNode(R.id.mosaicSettingFragment);
        try {
            // Class.forName tells whether the destination's fragment class can be loaded; if it
            // cannot, the destination is pointed at a plain androidx Fragment so navigation can
            // still finish.
            Class.forName(mosaic.getClassName());
        } catch (ClassNotFoundException e) {
            mosaic.setClassName(Fragment.class.getName()); // the mosaic page is not in this build
        }
        page.findViewById(R.id.setting_f_mosaic).performClick();
        idle(300);
        // Only the destination id is checked, and it stays the same even when the class name has
        // been replaced.
        assertEquals(R.id.mosaicSettingFragment, nav.getCurrentDestination().getId());
    }
}

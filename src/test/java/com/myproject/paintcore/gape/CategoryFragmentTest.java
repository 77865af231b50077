/*
 * Checks what a tap on a library picture does under the unlock rules. Each test starts a local
 * BackendServer, clears the JSON cache and starts the main activity, and the server is stopped
 * after the test. tapPicture navigates to the library, moves its pager to a category page, waits
 * for that page's list to hold enough cells and clicks the chosen cell's container. The four tests
 * then read the current destination, the back-stack arguments, the diamond balance and the latest
 * dialog to check the free, short-of-diamonds, enough-diamonds and video paths.
 */
package com.myproject.paintcore.gape;

import static com.dorratro.app.AppTestSupport.addColorIn;
import static com.dorratro.app.AppTestSupport.idle;
import static com.dorratro.app.AppTestSupport.nav;
import static com.dorratro.app.AppTestSupport.page;
import static com.dorratro.app.AppTestSupport.shown;
import static com.dorratro.app.AppTestSupport.startBackend;
import static com.dorratro.app.AppTestSupport.startMain;
import static com.dorratro.app.AppTestSupport.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.os.Bundle;

import androidx.fragment.app.Fragment;
import androidx.navigation.NavController;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.dorratro.app.MainNavActivity;
import com.miribex.tada.material.MaterialInfo;
import com.myproject.paintcore.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import achievement.FlameManager;
import achievement.VideoAdManager;
import app.dialog3.CommonDialog;
import app.dialog3.DiamondUnlockDialog;
import app.dialog3.DiamondUnlockDialog2;
import app.lanlezo.JsonCache;
import backend.BackendServer;

/**
 * A tap on a library picture goes through the unlock rules: free pictures open the colouring
 * destination, diamond pictures spend diamonds or open the store, video pictures ask for a video.
 */
@RunWith(RobolectricTestRunner.class)
public class CategoryFragmentTest {

    private BackendServer backend;
    private MainNavActivity activity;
    private NavController nav;

    @Before
    public void start() throws Exception {
        // The server is started before the activity and is stopped in stop() after every test.
        backend = startBackend();
        JsonCache.getInstance().cache.clear();
        activity = startMain();
        nav = nav(activity);
    }

    @After
    public void stop() {
        backend.stop();
    }

    @Test
    public void aFreePictureOpensTheColouringDestinationWithItsArguments() throws Exception {
        // Only the tests that reach colorInFragment call this before tapping.
        addColorIn(nav);
        tapPicture(2, 0); // Animals: 3001, free
        idle(500);
        assertEquals(R.id.colorInFragment, nav.getCurrentDestination().getId());
        // The arguments are read from the back-stack entry of colorInFragment, which the tap has
        // to have pushed.
        Bundle args = nav.getBackStackEntry(R.id.colorInFragment).getArguments();
        assertEquals(3001, ((MaterialInfo) args.getSerializable("sourceItemEntity")).id);
        assertEquals("home_classify", args.getString("lastUIName"));
        // A free picture must open with isVideoAdLock false.
        assertTrue(!args.getBoolean("isVideoAdLock"));
    }

    @Test
    public void aDiamondPictureOpensTheStoreWhenDiamondsAreShort() throws Exception {
        int diamonds = FlameManager.getInstance().getDiamondCount();
        tapPicture(3, 0); // Gems: 4001, 20 diamonds
        idle(500);
        // The balance is checked after the tap, but the last assertion shows it has not changed,
        // so this is also the starting amount.
        assertTrue(diamonds < 20);
        assertEquals(R.id.diamondStoreFragment, nav.getCurrentDestination().getId());
        assertEquals(activity.getString(R.string.projet_str_insufficient), ShadowToast.getTextOfLatestToast());
        assertEquals(diamonds, FlameManager.getInstance().getDiamondCount());
    }

    @Test
    public void aDiamondPictureSpendsDiamondsWhenThereAreEnough() throws Exception {
        addColorIn(nav);
        // Adding 100 makes sure the balance covers the 20-diamond price.
        FlameManager.getInstance().addDiamonds(100);
        int diamonds = FlameManager.getInstance().getDiamondCount();
        tapPicture(3, 0); // Gems: 4001, 20 diamonds
        idle(500);
        // The destination has not changed yet: the confirm dialog must be accepted first.
        assertEquals(R.id.libraryFragment, nav.getCurrentDestination().getId());
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog instanceof DiamondUnlockDialog2);
        dialog.findViewById(R.id.ll_button).performClick();
        idle(500);
        // Exactly 20 diamonds are spent and the colouring destination opens with picture 4001.
        assertEquals(diamonds - 20, FlameManager.getInstance().getDiamondCount());
        assertEquals(R.id.colorInFragment, nav.getCurrentDestination().getId());
        Bundle args = nav.getBackStackEntry(R.id.colorInFragment).getArguments();
        assertEquals(4001, ((MaterialInfo) args.getSerializable("sourceItemEntity")).id);
    }

    @Test
    public void aVideoPictureAsksForAVideoAndOpensNothingWithoutOne() throws Exception {
        tapPicture(2, 4); // Animals: 3005, video
        idle(500);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertNotNull(dialog);
        assertTrue(dialog.isShowing());
        // The video request is shown as a CommonDialog, and its button triggers the ad path.
        assertTrue(dialog instanceof CommonDialog);
        // no video to show: the dialog closes and diamonds are offered instead (UnlockAd2Diam)
        dialog.findViewById(R.id.ll_button).performClick();
        idle(1000);
        assertTrue(!dialog.isShowing());
        Dialog offer = ShadowDialog.getLatestDialog();
        assertTrue(offer instanceof DiamondUnlockDialog);
        // declined: nothing opens and the picture stays locked
        offer.onBackPressed();
        idle(500);
        assertEquals(R.id.libraryFragment, nav.getCurrentDestination().getId());
        // The picture id is passed as a String, together with 2.
        assertTrue(!VideoAdManager.getInstance().isAdBlocked("3005", 2));
    }

    /** Opens the library, its page, and taps the picture at the position. */
    private void tapPicture(int page, int position) throws Exception {
        // The global action is used so the library can be reached from any destination.
        nav.navigate(R.id.action_global_toLibrary);
        idle(100);
        Fragment library = shown(activity);
        ViewPager pager = library.getView().findViewById(R.id.library_pager);
        // The pager must have more pages than the requested index before setCurrentItem.
        waitUntil(() -> pager.getAdapter() != null && pager.getAdapter().getCount() > page);
        pager.setCurrentItem(page, false);
        // page(library, page) comes from AppTestSupport and returns the category fragment shown at
        // that index.
        Fragment category = page(library, page);
        RecyclerView list = category.getView().findViewById(R.id.rv_category);
        // The list must have more cells than the target position.
        waitUntil(() -> list.getAdapter().getItemCount() > position);
        idle(600);
        RecyclerView.ViewHolder holder = list.findViewHolderForAdapterPosition(position);
        // A null holder means the cell was not laid out; the assertion stops the test there,
        // before a NullPointerException.
        assertNotNull(holder);
        // The click goes to the container view inside the cell, not to the itemView.
        holder.itemView.findViewById(R.id.category_container).performClick();
    }
}

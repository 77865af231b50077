/*
 * Drives the Zy library through the real main activity under Robolectric. Each test reaches the
 * library the way a user does, by tapping home's button in openFromHome, and then polls the pager
 * and the pages' lists with waitUntil, because groups and pictures arrive asynchronously from the
 * backend. start gives every test a fresh backend and activity, and it empties both in-process
 * memory caches first so an earlier test's data cannot fill the tabs. The two server-down tests
 * stop the backend at different points, so they can tell the cached path apart from the empty one.
 */
package com.myproject.paintcore.library.ui;

import static com.dorratro.app.AppTestSupport.idle;
import static com.dorratro.app.AppTestSupport.nav;
import static com.dorratro.app.AppTestSupport.page;
import static com.dorratro.app.AppTestSupport.shown;
import static com.dorratro.app.AppTestSupport.startBackend;
import static com.dorratro.app.AppTestSupport.startMain;
import static com.dorratro.app.AppTestSupport.tabTitles;
import static com.dorratro.app.AppTestSupport.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import androidx.fragment.app.Fragment;
import androidx.navigation.NavController;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.dorratro.app.MainNavActivity;
import com.myproject.paintcore.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import achievement.FlameManager;
import app.lanlezo.JsonCache;
import backend.BackendServer;

/**
 * The Zy library (home's Zy entry, Nemgarfbilyzt) against the backend stand-in: its groups as tabs
 * with Album and Collect, a group's pictures, the albums, picture taps through the unlock gate, and
 * the server gone.
 */
@RunWith(RobolectricTestRunner.class)
public class LibraryFragmentTest {

    /**
     * Created fresh for every test. catalogueRequests on it records what the app asked the server
     * for, and the first test inspects that record.
     */
    private BackendServer backend;
    private MainNavActivity activity;
    /**
     * Taken from the activity once. Every destination the tests assert on is read from it.
     */
    private NavController nav;

    @Before
    public void start() throws Exception {
        // The server is started before the activity, so any request the app sends at launch has
        // something to reach.
        backend = startBackend();
        // process-wide memory caches outlive a test
        JsonCache.getInstance().cache.clear();
        // The repository's per-group map also lives for the whole process, so it is emptied too,
        // or group pages could be built from an earlier test's data.
        app.colors.LanleZoRepository.getInstance().groupsById.clear();
        activity = startMain();
        nav = nav(activity);
    }

    @After
    public void stop() {
        // Runs even when an assertion throws, so each test's server is shut down.
        backend.stop();
    }

    @Test
    public void zyLibraryShowsItsGroupsAlbumAndCollectAndAGroupsPictures() throws Exception {
        LibraryFragment library = openFromHome();
        ViewPager pager = library.getView().findViewById(R.id.library_pager);
        // The adapter is only set once the groups have loaded, so the wait covers both a null
        // adapter and an empty one.
        waitUntil(() -> pager.getAdapter() != null && pager.getAdapter().getCount() > 0);
        // Tab order: the Free Draw group at index 0, Album at 1, Collect at 2, and the Gems group
        // at 3, which the unlock test opens later.
        assertEquals("[Free Draw, Album, Collect, Gems]", tabTitles(library).toString());

        RecyclerView pictures = page(library, 0).getView().findViewById(R.id.rv_category);
        waitUntil(() -> pictures.getAdapter().getItemCount() == 6);
        // The first page's list must have been asked for with group id 689, matched as JSON text
        // inside the recorded requests.
        assertTrue(backend.catalogueRequests().toString().contains("\"groupId\":689"));

        // Passing false switches tabs without the scroll animation.
        pager.setCurrentItem(1, false);
        Fragment album = page(library, 1);
        assertTrue(album instanceof AlbumFragment);
        RecyclerView albums = album.getView().findViewById(R.id.rv_category);
        waitUntil(() -> albums.getAdapter().getItemCount() == 2);
    }

    @Test
    public void pictureTapsGoThroughTheUnlockGate() throws Exception {
        LibraryFragment library = openFromHome();
        ViewPager pager = library.getView().findViewById(R.id.library_pager);
        waitUntil(() -> pager.getAdapter() != null && pager.getAdapter().getCount() > 0);
        RecyclerView pictures = page(library, 0).getView().findViewById(R.id.rv_category);
        waitUntil(() -> pictures.getAdapter().getItemCount() == 6);

        // zy_03 asks for a video: none fills, a toast says so and nothing opens
        tapPicture(pictures, 2);
        // The video-gated picture does not fill, so the app shows videoAdFail and stays on the
        // library destination.
        assertEquals(activity.getString(R.string.videoAdFail), ShadowToast.getTextOfLatestToast());
        assertEquals(R.id.Nemgarfbilyzt, nav.getCurrentDestination().getId());

        // zy_01 is free: the tap opens the Zy colouring screen
        tapPicture(pictures, 0);
        assertEquals(R.id.zyColorInFragment, nav.getCurrentDestination().getId());
        // Popping back rebuilds the library's view. The old pager reference is therefore dropped,
        // and the fragment, pager and adapter are looked up again.
        nav.popBackStack();
        idle(500);
        LibraryFragment back = (LibraryFragment) shown(activity);
        ViewPager backPager = back.getView().findViewById(R.id.library_pager);
        waitUntil(() -> backPager.getAdapter() != null && backPager.getAdapter().getCount() > 0);

        // gem_01 costs 20 diamonds
        FlameManager.getInstance().setDiamondCount(19);
        // Gems is index 3 in the tab order asserted by the first test.
        backPager.setCurrentItem(3, false);
        RecyclerView gems = page(back, 3).getView().findViewById(R.id.rv_category);
        waitUntil(() -> gems.getAdapter().getItemCount() == 6);
        tapPicture(gems, 0);
        // With 19 diamonds, one short of the 20 needed, the tap goes to the diamond store and
        // shows the insufficient toast.
        assertEquals(R.id.diamondStoreFragment, nav.getCurrentDestination().getId());
        assertEquals(activity.getString(R.string.projet_str_insufficient), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void withTheServerStoppedTheZyLibraryShowsItsCache() throws Exception {
        // The first open runs with the server up, so the group data is loaded once before the
        // server goes away.
        LibraryFragment library = openFromHome();
        ViewPager pager = library.getView().findViewById(R.id.library_pager);
        waitUntil(() -> pager.getAdapter() != null && pager.getAdapter().getCount() > 0);
        RecyclerView pictures = page(library, 0).getView().findViewById(R.id.rv_category);
        waitUntil(() -> pictures.getAdapter().getItemCount() == 6);
        // Returns to home so the next openFromHome can start from the home button.
        nav.popBackStack();
        idle(500);

        backend.stop();
        // With the server stopped and JsonCache's memory emptied, the reopened library must still
        // show the same four tabs and six pictures.
        JsonCache.getInstance().cache.clear();
        LibraryFragment again = openFromHome();
        ViewPager pager2 = again.getView().findViewById(R.id.library_pager);
        waitUntil(() -> pager2.getAdapter() != null && pager2.getAdapter().getCount() > 0);
        assertEquals("[Free Draw, Album, Collect, Gems]", tabTitles(again).toString());
        RecyclerView cached = page(again, 0).getView().findViewById(R.id.rv_category);
        waitUntil(() -> cached.getAdapter().getItemCount() == 6);
    }

    @Test
    public void withNoServerAndNoCacheTheZyLibraryHasNoTabs() throws Exception {
        // Stopped before the library ever opens, and start has already emptied both memory caches,
        // so the app has no data from any source.
        backend.stop();
        LibraryFragment library = openFromHome();
        ViewPager pager = library.getView().findViewById(R.id.library_pager);
        // Only the adapter is awaited, because with no data its count never rises above zero.
        waitUntil(() -> pager.getAdapter() != null);
        // Gives the failing requests two seconds to settle, so an empty count is not just data
        // that has not arrived yet.
        idle(2000);
        assertEquals(0, pager.getAdapter().getCount());
        assertEquals("[]", tabTitles(library).toString());
    }

    /** Home's Zy library entry, as the user taps it. */
    private LibraryFragment openFromHome() throws InterruptedException {
        // Taps home's Zy library button, then idles so the navigation can run.
        activity.findViewById(R.id.home_zy_library_btn).performClick();
        idle(100);
        if (nav.getCurrentDestination().getId() == R.id.Nemgarfnaimyzt) {
            // the tap fell within 300 ms (wall clock) of the last accepted one, which the test before
            // left in AppUtils: tap again, as a user would
            Thread.sleep(300);
            activity.findViewById(R.id.home_zy_library_btn).performClick();
            idle(100);
        }
        // Every caller expects to land on the library, and the cast that follows depends on it.
        assertEquals(R.id.Nemgarfbilyzt, nav.getCurrentDestination().getId());
        return (LibraryFragment) shown(activity);
    }

    private static void tapPicture(RecyclerView list, int position) throws Exception {
        // Waits for the row to be laid out, because a view holder only exists for a bound, visible
        // position.
        waitUntil(() -> list.findViewHolderForAdapterPosition(position) != null);
        // The click goes to the row's category_container, not to the item view itself.
        list.findViewHolderForAdapterPosition(position).itemView.findViewById(R.id.category_container).performClick();
        // Idles for a second so the resulting navigation or toast has happened before the caller
        // asserts.
        idle(1000);
    }
}

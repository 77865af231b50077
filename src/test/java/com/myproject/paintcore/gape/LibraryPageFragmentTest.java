/*
 * Drives the library screen through the app's navigation graph against a local backend that is
 * started before each test and stopped after it. Each test opens the library with openLibrary and
 * waits for the ViewPager adapter to be set, then checks one thing: the tab titles, a group's
 * paged list, the daily page, the continue card, or what happens with the server down. JsonCache
 * is cleared in setup, so catalogue data has to come from the server and not from responses an
 * earlier test left behind. requestsOf reads the request bodies the backend recorded to show which
 * page of which group was asked for.
 */
package com.myproject.paintcore.gape;

import static com.dorratro.app.AppTestSupport.addColorIn;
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

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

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

import achievement.ColorUserStore;
import achievement.UserColorHolder;
import app.bitmap.AppSettings;
import app.bitmap.PaintActions;
import app.lanlezo.JsonCache;
import backend.BackendServer;

/**
 * The official library (library tab, libraryFragment) against the backend stand-in: the groups as
 * tabs, a group's pictures paged, the daily picture, and the fall-back when the server is gone.
 */
@RunWith(RobolectricTestRunner.class)
public class LibraryPageFragmentTest {

    /**
     * Replaced in every setup; two tests stop it early to simulate an unreachable server.
     */
    private BackendServer backend;
    private MainNavActivity activity;
    /**
     * The activity's controller; the tests read its current destination and back stack to check
     * where a tap led.
     */
    private NavController nav;

    /**
     * Order matters: the backend must be listening and the cache empty before startMain, because
     * the activity may ask for the catalogue as soon as it starts.
     */
    @Before
    public void start() throws Exception {
        backend = startBackend();
        // Without this, a test that stops the server could still be fed catalogue JSON that an
        // earlier test cached.
        JsonCache.getInstance().cache.clear();
        activity = startMain();
        nav = nav(activity);
    }

    @After
    public void stop() {
        // Called even after a test has already stopped the backend itself.
        backend.stop();
    }

    @Test
    public void libraryShowsTheGroupsAndPagesAGroupsPictures() throws Exception {
        LibraryPageFragment library = openLibrary();
        ViewPager pager = library.getView().findViewById(R.id.library_pager);
        // The adapter is set only after the catalogue arrives, so both the null check and a page
        // count above zero are needed before tab titles can be read.
        waitUntil(() -> pager.getAdapter() != null && pager.getAdapter().getCount() > 0);
        // Five tabs: Daily and Recommend come before the three groups from the catalogue.
        assertEquals("[Daily, Recommend, Animals, Gems, The Lighthouse]", tabTitles(library).toString());

        // Animals: the first page holds 40 of its 44 pictures
        pager.setCurrentItem(2, false);
        // The page fragment only exists once setCurrentItem has made the pager create it.
        CategoryFragment animals = (CategoryFragment) page(library, 2);
        RecyclerView list = animals.getView().findViewById(R.id.rv_category);
        // 40 is the size of the first page: the group has 44 pictures, so 4 are still to come.
        waitUntil(() -> list.getAdapter().getItemCount() == 40);
        assertEquals(View.GONE, animals.getView().findViewById(R.id.library_loading).getVisibility());
        // Shows that this first page came from a request for group 1101, page 1.
        assertTrue(requestsOf(1101, 1));

        // the list comes to rest on its last picture: the next page arrives with the other 4
        list.scrollToPosition(39);
        // Lets the jump to the last position settle before the idle state is delivered.
        idle(100);
        // scrollToPosition jumps without a drag, so the idle scroll state that triggers loading
        // the next page is delivered here by hand.
        list.onScrollStateChanged(RecyclerView.SCROLL_STATE_IDLE);
        // 40 + 4 = 44 shows the second page was appended, not swapped in for the first.
        waitUntil(() -> list.getAdapter().getItemCount() == 44);
        assertTrue(requestsOf(1101, 2));
    }

    @Test
    public void libraryOpensOnRecommendWithTheBundledPages() throws Exception {
        LibraryPageFragment library = openLibrary();
        ViewPager pager = library.getView().findViewById(R.id.library_pager);
        waitUntil(() -> pager.getAdapter() != null && pager.getAdapter().getCount() > 0);
        // Index 1 is Recommend, the tab the library starts on instead of Daily at index 0.
        assertEquals(1, pager.getCurrentItem());
        RecyclerView list = page(library, 1).getView().findViewById(R.id.rv_category);
        // 16 is the first bundled page; reaching its last item (15) should bring the second page
        // and 32 items in all.
        waitUntil(() -> list.getAdapter().getItemCount() == 16);

        // at its end the second bundled page arrives
        list.scrollToPosition(15);
        idle(100);
        list.onScrollStateChanged(RecyclerView.SCROLL_STATE_IDLE);
        waitUntil(() -> list.getAdapter().getItemCount() == 32);

        // 4001 costs 20 diamonds: with fewer, the store opens, as on the other tabs
        list.scrollToPosition(0);
        // Back at the top, the rows need time to be bound again before position 1 has a view
        // holder.
        idle(600);
        // The tap goes to the card's container view, which takes the click, not to the row itself.
        list.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.category_container).performClick();
        idle(500);
        // A paid picture tapped with too few diamonds leads to the diamond store, not to
        // colouring.
        assertEquals(R.id.diamondStoreFragment, nav.getCurrentDestination().getId());
    }

    @Test
    public void theContinueCardOffersTheLastPaintedPictureAndOpensItsColouring() throws Exception {
        // the colouring screen stores the picture as in progress and its id as the last painted one
        MaterialInfo item = new MaterialInfo(3002);
        // The name is set along with the id so the stored entry looks like a real picture.
        item.materialName = "animal_02";
        // Puts 3002 among the user's in-progress pictures so the card has something to offer.
        ColorUserStore.getInstance().togglePaintingItem(UserColorHolder.getInstance().getUserColorInfo().userId, item);
        PaintActions.setLastPaintId("3002");
        AppSettings.autoSave = true; // a new process: the card is offered once per launch
        addColorIn(nav); // not in this build yet

        // The card is read right away but only shown after a delay.
        View bar = openLibrary().getView().findViewById(R.id.main_go_on_bar);
        idle(2000);
        // Still hidden 2 s after opening.
        assertEquals(View.GONE, bar.getVisibility());
        idle(1500);
        // Visible by 3.5 s, so it appears between those two checks.
        assertEquals(View.VISIBLE, bar.getVisibility());
        bar.performClick();
        idle(500);
        if (nav.getCurrentDestination().getId() == R.id.libraryFragment) {
            // within 300 ms (wall clock) of an action an earlier test left in AppUtils: tap again
            Thread.sleep(300);
            bar.performClick();
            idle(500);
        }
        // The card's tap opens colouring for the stored picture.
        assertEquals(R.id.colorInFragment, nav.getCurrentDestination().getId());
        Bundle args = nav.getBackStackEntry(R.id.colorInFragment).getArguments();
        // The picture is passed whole, as a Serializable, under sourceItemEntity, and keeps id
        // 3002.
        assertEquals(3002, ((MaterialInfo) args.getSerializable("sourceItemEntity")).id);
        assertEquals("", args.getString("lastUIName"));
        assertTrue(!args.getBoolean("isRedraw") && !args.getBoolean("isVideoAdLock"));
        // Opening from the card uses up the last painted id, so the card is not offered again.
        assertTrue(!PaintActions.hasLastPaintId());
        // the user's data is held in memory by its store for the whole run
        ColorUserStore.getInstance().removeIngItem(UserColorHolder.getInstance().getUserColorInfo().userId, item);
    }

    @Test
    public void dailyPageShowsTodaysPicture() throws Exception {
        LibraryPageFragment library = openLibrary();
        ViewPager pager = library.getView().findViewById(R.id.library_pager);
        waitUntil(() -> pager.getAdapter() != null && pager.getAdapter().getCount() > 0);
        // Daily is index 0; Recommend is selected first, so the pager has to be moved.
        pager.setCurrentItem(0, false);
        DailyFragment daily = (DailyFragment) page(library, 0);
        View page = daily.getView().findViewById(R.id.parent_cl);
        // The page fades in, and its text is only checked once alpha reaches 1.
        waitUntil(() -> page.getAlpha() == 1f);
        TextView day = daily.getView().findViewById(R.id.daily_f_day_tv);
        // The day label is one word, a space and digits, such as "Mon 12"; the actual text is used
        // as the failure message.
        assertTrue(day.getText().toString(), day.getText().toString().matches("\\S+ \\d+"));
        assertEquals(View.VISIBLE, daily.getView().findViewById(R.id.daily_f_today_tv).getVisibility());
    }

    @Test
    public void withTheServerStoppedTheLibraryFallsBackToItsCache() throws Exception {
        LibraryPageFragment library = openLibrary();
        ViewPager pager = library.getView().findViewById(R.id.library_pager);
        waitUntil(() -> pager.getAdapter() != null && pager.getAdapter().getCount() > 0);
        // Popping the back stack makes the second openLibrary build a new fragment that loads the
        // catalogue again.
        nav.popBackStack();
        idle(500);

        // The first visit, made while the server was up, is what the fallback later relies on.
        backend.stop();
        // With this map empty and the server down, the titles below must come from a copy kept
        // somewhere else.
        JsonCache.getInstance().cache.clear();
        LibraryPageFragment again = openLibrary();
        ViewPager pager2 = again.getView().findViewById(R.id.library_pager);
        waitUntil(() -> pager2.getAdapter() != null && pager2.getAdapter().getCount() > 0);
        // The same five titles as with the server running.
        assertEquals("[Daily, Recommend, Animals, Gems, The Lighthouse]", tabTitles(again).toString());
    }

    @Test
    public void withNoServerAndNoCacheTheLibraryHasNoPages() throws Exception {
        // Stopped before the first visit, and the cache was emptied in setup, so no catalogue
        // source is left.
        backend.stop();
        LibraryPageFragment library = openLibrary();
        ViewPager pager = library.getView().findViewById(R.id.library_pager);
        // The adapter is set even with no data, so the test cannot wait for a count.
        waitUntil(() -> pager.getAdapter() != null);
        // Gives the failed request time to finish before the empty result is checked.
        idle(2000);
        assertEquals(0, pager.getAdapter().getCount());
        assertEquals("[]", tabTitles(library).toString());
    }

    /** Whether the app asked the server for that page of that group. */
    private boolean requestsOf(int groupId, int page) {
        // The backend keeps each catalogue request body as a string, and these are searched as
        // JSON text.
        for (String request : backend.catalogueRequests()) {
            // Both fragments must appear in the same request: for group 1101 and page 2, that is
            // "groupId":1101 and "pageNum":2.
            if (request.contains("\"groupId\":" + groupId) && request.contains("\"pageNum\":" + page)) {
                return true;
            }
        }
        return false;
    }

    private LibraryPageFragment openLibrary() {
        // The global action reaches the library from any destination, including after a
        // popBackStack.
        nav.navigate(R.id.action_global_toLibrary);
        idle(100);
        // Fails here, with a clear message, if navigation went somewhere else, rather than at the
        // cast below.
        assertEquals(R.id.libraryFragment, nav.getCurrentDestination().getId());
        // shown returns the fragment currently displayed, which after this navigation is the
        // library page.
        return (LibraryPageFragment) shown(activity);
    }
}

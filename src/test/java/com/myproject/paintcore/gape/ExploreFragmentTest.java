/*
 * Tests the explore destination and the theme story it opens, against a local BackendServer that
 * is stopped after each test. Before each test the JSON cache and the stories are reset and the
 * main activity starts. openExplore navigates by global action and returns the shown fragment, and
 * openLighthouse also taps the first story card. The tests check the row contents, the scroll
 * offset kept after going away and back, how a reused row is bound, the "unlock all" price and
 * payment, the store redirect when diamonds are short, and the rows shown with the server stopped.
 */
package com.myproject.paintcore.gape;

import static com.dorratro.app.AppTestSupport.idle;
import static com.dorratro.app.AppTestSupport.nav;
import static com.dorratro.app.AppTestSupport.resetStories;
import static com.dorratro.app.AppTestSupport.shown;
import static com.dorratro.app.AppTestSupport.startBackend;
import static com.dorratro.app.AppTestSupport.startMain;
import static com.dorratro.app.AppTestSupport.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.navigation.NavController;
import androidx.recyclerview.widget.RecyclerView;

import com.dorratro.app.MainNavActivity;
import com.myproject.paintcore.R;
import com.myproject.paintcore.adapter.StoryListAdapter;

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
 * Explore (exploreFragment) and the theme story it opens (storyDesDiamondFragment): the story and
 * diamond rows, a story's pictures, and "unlock all" paid with diamonds or sent to the store.
 */
@RunWith(RobolectricTestRunner.class)
public class ExploreFragmentTest {

    private BackendServer backend;
    private MainNavActivity activity;
    private NavController nav;

    @Before
    public void start() throws Exception {
        backend = startBackend();
        // process-wide memory caches outlive a test
        JsonCache.getInstance().cache.clear();
        resetStories();
        activity = startMain();
        nav = nav(activity);
    }

    @After
    public void stop() {
        backend.stop();
    }

    @Test
    public void exploreShowsTheStoryAndDiamondRows() throws Exception {
        View explore = openExplore().getView();
        RecyclerView stories = explore.findViewById(R.id.story_rv);
        RecyclerView diamondStories = explore.findViewById(R.id.story_rv_diam);
        // One story and two diamond stories are expected, and both counts are polled together.
        waitUntil(() -> stories.getAdapter().getItemCount() == 1 && diamondStories.getAdapter().getItemCount() == 2);
        assertEquals("The Lighthouse", title(stories, 0));
        assertEquals("Animals", title(diamondStories, 0));
        assertEquals("Gems", title(diamondStories, 1));
        // The challenge section must stay hidden.
        assertEquals(View.GONE, explore.findViewById(R.id.challenge_cl).getVisibility());
    }

    @Test
    public void theDiamondRowKeepsItsScrollWhenExploreIsShownAgain() throws Exception {
        RecyclerView diamondStories = openExplore().getView().findViewById(R.id.story_rv_diam);
        waitUntil(() -> diamondStories.getAdapter().getItemCount() == 2);
        idle(500);
        // The list may scroll less than 1000 pixels, so the real offset is read back and only
        // required to be above zero.
        diamondStories.scrollBy(1000, 0);
        idle(100);
        int scrolled = diamondStories.computeHorizontalScrollOffset();
        assertTrue(scrolled > 0);

        nav.navigate(R.id.action_global_toLibrary);
        idle(500);
        // Going to the library and popping back rebuilds explore's view, so the row is looked up
        // again from the shown fragment.
        nav.popBackStack();
        idle(100);
        RecyclerView again = shown(activity).getView().findViewById(R.id.story_rv_diam);
        waitUntil(() -> again.getAdapter().getItemCount() == 2);
        idle(500);
        // The new row has to report exactly the offset reached before leaving.
        assertEquals(scrolled, again.computeHorizontalScrollOffset());
    }

    @Test
    public void aDiamondRowReusedForALockedStoryShowsItsLockedCount() throws Exception {
        View explore = openExplore().getView();
        RecyclerView diamondStories = explore.findViewById(R.id.story_rv_diam);
        waitUntil(() -> diamondStories.getAdapter().getItemCount() == 2);
        assertEquals("Animals", title(diamondStories, 0));
        // the Animals row (nothing locked) is bound to Gems, as a scrolled list reuses it
        RecyclerView.ViewHolder row = diamondStories.findViewHolderForAdapterPosition(0);
        ((StoryListAdapter) diamondStories.getAdapter()).onBindViewHolder(row, 1);
        assertEquals("Gems", ((TextView) row.itemView.findViewById(R.id.story_item_title)).getText().toString());
        assertEquals(View.VISIBLE, row.itemView.findViewById(R.id.story_diam_num_ll).getVisibility());
        TextView locked = row.itemView.findViewById(R.id.story_diam_num_tv);
        assertEquals(View.VISIBLE, locked.getVisibility());
        assertEquals("200", locked.getText().toString()); // its six pictures, none unlocked
    }

    @Test
    public void aStoryOpensWithItsPicturesAndUnlockAllSpendsDiamonds() throws Exception {
        View story = openLighthouse();
        RecyclerView pictures = story.findViewById(R.id.customRecyclerview);
        // The story list holds eight items once loaded.
        waitUntil(() -> pictures.getAdapter().getItemCount() == 8);
        View unlockAll = story.findViewById(R.id.story_diam_unlock_all_ll);
        waitUntil(() -> unlockAll.getVisibility() == View.VISIBLE);
        // six pictures at 30 diamonds each
        assertEquals("180", ((TextView) story.findViewById(R.id.story_diam_unlock_all_tv)).getText().toString());

        // A balance of 200 minus the price of 180 leaves 20.
        FlameManager.getInstance().setDiamondCount(200);
        unlockAll.performClick();
        idle(500);
        assertEquals(20, FlameManager.getInstance().getDiamondCount());
        assertEquals(View.GONE, unlockAll.getVisibility());
        // The story's diamond label must show the new balance of 20 right after the purchase.
        assertEquals("20", ((TextView) story.findViewById(R.id.diamond_tv)).getText().toString());
    }

    @Test
    public void unlockAllWithTooFewDiamondsGoesForTheStore() throws Exception {
        View story = openLighthouse();
        View unlockAll = story.findViewById(R.id.story_diam_unlock_all_ll);
        waitUntil(() -> unlockAll.getVisibility() == View.VISIBLE);

        // 179 is one short of the 180 price, the smallest shortfall.
        FlameManager.getInstance().setDiamondCount(179);
        unlockAll.performClick();
        idle(500);
        assertEquals(R.id.diamondStoreFragment, nav.getCurrentDestination().getId());
        assertEquals(activity.getString(R.string.projet_str_insufficient), ShadowToast.getTextOfLatestToast());
        // The balance stays untouched when the store is opened instead.
        assertEquals(179, FlameManager.getInstance().getDiamondCount());
    }

    @Test
    public void withTheServerStoppedExploreShowsItsBundledRows() throws Exception {
        // The server is stopped before explore opens, and the story row must still show "The
        // Lighthouse".
        backend.stop();
        View explore = openExplore().getView();
        RecyclerView stories = explore.findViewById(R.id.story_rv);
        waitUntil(() -> stories.getAdapter().getItemCount() == 1);
        assertEquals("The Lighthouse", title(stories, 0));
    }

    private Fragment openExplore() {
        nav.navigate(R.id.action_global_toExplore);
        idle(100);
        // The assertion makes sure the fragment returned is the explore destination.
        assertEquals(R.id.exploreFragment, nav.getCurrentDestination().getId());
        return shown(activity);
    }

    /** Explore's story row, first card: the theme story. */
    private View openLighthouse() throws Exception {
        RecyclerView stories = openExplore().getView().findViewById(R.id.story_rv);
        // Both the count and a laid-out first holder are needed before the card can be clicked.
        waitUntil(() -> stories.getAdapter().getItemCount() == 1 && stories.findViewHolderForAdapterPosition(0) != null);
        stories.findViewHolderForAdapterPosition(0).itemView.performClick();
        idle(100);
        assertEquals(R.id.storyDesDiamondFragment, nav.getCurrentDestination().getId());
        // The extra wait gives the story page time to load before its view is returned.
        idle(1000);
        return shown(activity).getView();
    }

    private static String title(RecyclerView row, int position) throws Exception {
        // The title is read only after a holder exists at that position, because
        // findViewHolderForAdapterPosition returns null before layout.
        waitUntil(() -> row.findViewHolderForAdapterPosition(position) != null);
        return ((TextView) row.findViewHolderForAdapterPosition(position).itemView.findViewById(R.id.story_item_title)).getText().toString();
    }
}

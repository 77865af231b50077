/*
 * Checks the story book destination. Before each test it clears the JSON cache, resets the stories
 * and starts the main activity. The test loads the "Top" story list through a LanleZoManager
 * callback and opens its first story with the global story-book action. It then checks the book's
 * name, a page title and a content line, switches to page two and checks the title and a cover
 * index. Last, it taps a diamond cover with too few diamonds and expects the diamond store.
 */
package com.myproject.paintcore.fragment;

import static com.dorratro.app.AppTestSupport.idle;
import static com.dorratro.app.AppTestSupport.nav;
import static com.dorratro.app.AppTestSupport.resetStories;
import static com.dorratro.app.AppTestSupport.shown;
import static com.dorratro.app.AppTestSupport.startMain;
import static com.dorratro.app.AppTestSupport.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.view.View;
import android.widget.TextView;

import androidx.navigation.NavController;

import com.dorratro.app.MainNavActivity;
import com.myproject.paintcore.R;
import com.myproject.paintcore.bean.story.StoryItem;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.concurrent.atomic.AtomicReference;

import achievement.FlameManager;
import achievement.LanleZoManager;
import app.bitmap.PaintActions;
import app.lanlezo.JsonCache;

/**
 * The story book (storyDesBookFragment): a story's two pages of four covers, and a cover tap through
 * the unlock rules.
 */
@RunWith(RobolectricTestRunner.class)
public class StoryBookFragmentTest {

    private MainNavActivity activity;
    private NavController nav;

    @Before
    public void start() throws Exception {
        // JsonCache is a singleton that lives as long as the process, so clearing its map keeps
        // this test from reading catalogue data left by an earlier test.
        JsonCache.getInstance().cache.clear();
        resetStories();
        activity = startMain();
        nav = nav(activity);
    }

    @Test
    public void aBookShowsItsPagesAndADiamondCoverGoesForTheStoreWhenShort() throws Exception {
        // the explore catalogue's "Top" stories; the first is the lighthouse book
        AtomicReference<ArrayList<StoryItem>> top = new AtomicReference<>();
        // The list comes back through a callback, so an AtomicReference carries it from whichever
        // thread calls back to the test thread.
        LanleZoManager.getInstance().loadNewGroups(top::set);
        waitUntil(() -> top.get() != null);
        assertNotNull(top.get());
        // The source name and the action id are passed straight through; the assertion below
        // checks that the action led to storyDesBookFragment.
        PaintActions.navigateToStory(top.get().get(0), "explore", R.id.action_global_toStoryDesBook);
        idle(1000);
        assertEquals(R.id.storyDesBookFragment, nav.getCurrentDestination().getId());
        View book = shown(activity).getView();

        assertEquals("The Lighthouse", text(book, R.id.story_name_tv));
        // The same view id shows the page title for each page, so this text changes from "The
        // tower" to "The lamp" once the page two button is pressed.
        assertEquals("The tower", text(book, R.id.book_page_title_2));
        assertEquals("The keeper climbs the stairs, part 1.", text(book, R.id.book_1_content));

        book.findViewById(R.id.book_page_btn_2).performClick();
        idle(500);
        assertEquals("The lamp", text(book, R.id.book_page_title_2));
        // The cover index is shown as two digits, so slot three reads "03".
        assertEquals("03", text(book, R.id.book_3_index));

        // page 2, third cover: lighthouse_07, 30 diamonds
        FlameManager.getInstance().setDiamondCount(10);
        // A balance of 10 is below the cover's price, so the tap should go to the store instead of
        // spending diamonds.
        book.findViewById(R.id.book_3_cover).performClick();
        idle(500);
        assertEquals(R.id.diamondStoreFragment, nav.getCurrentDestination().getId());
    }

    /**
     * A wrong id gives a null view or a ClassCastException, and either one fails the test.
     */
    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }
}

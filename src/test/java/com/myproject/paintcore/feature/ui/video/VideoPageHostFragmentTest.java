/*
 * Tests the video feed against the community backend. openFirstVideo taps the gallery tab,
 * switches to its video list, waits for four works and taps the first. That lands on
 * VideoPageHostFragment, whose ViewPager2 holds the same four works. The first test selects each
 * later page in turn and checks that reaching the last one asks the server for page 2, which adds
 * no works. The second jumps to a page before it is laid out and checks that its holder has a
 * player once layout runs. Each test starts its own backend, and tearDown stops it.
 */
package com.myproject.paintcore.feature.ui.video;

import static com.dorratro.app.AppTestSupport.idle;
import static com.dorratro.app.AppTestSupport.nav;
import static com.dorratro.app.AppTestSupport.shown;
import static com.dorratro.app.CommunityTestSupport.startCommunity;
import static com.dorratro.app.CommunityTestSupport.startMain;
import static com.dorratro.app.AppTestSupport.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager2.widget.ViewPager2;

import com.dorratro.app.MainNavActivity;
import com.myproject.paintcore.R;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import backend.BackendServer;

/** The video feed: a video work tapped in the gallery opens the video pages, which page through the square's videos. */
@RunWith(RobolectricTestRunner.class)
public class VideoPageHostFragmentTest {
    private BackendServer backend;

    @After
    public void tearDown() {
        backend.stop();
    }

    @Test
    public void theVideoFeedPagesThroughTheVideoWorks() throws Exception {
        backend = startCommunity();
        MainNavActivity activity = startMain();
        ViewPager2 pages = openFirstVideo(activity);
        assertEquals(R.id.zySquareVideoFragment, nav(activity).getCurrentDestination().getId());
        assertTrue(shown(activity) instanceof VideoPageHostFragment);
        // swiped up page by page (the next page shows before it is selected); the last video asks for the next
        // page: the server has no more
        RecyclerView inner = (RecyclerView) pages.getChildAt(0);
        // Pages 1 to 3 are the three items after the first. Page 3 is the last index of four, and
        // reaching it triggers the next-page request.
        for (int page = 1; page <= 3; page++) {
            // Measured and laid out by hand at 480×800 before each step, so the inner list has
            // page-sized children to scroll and bind.
            pages.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
            pages.layout(0, 0, 480, 800);
            inner.scrollBy(0, 100);
            pages.setCurrentItem(page, false);
            idle();
        }
        // Waits until the recorded community request bodies include "page":2.
        waitUntil(() -> backend.communityRequests().toString().contains("\"page\":2"));
        idle();
        // Still four items: the second page answered by the server added no works.
        assertEquals(4, pages.getAdapter().getItemCount());
    }

    @Test
    public void aJumpToAPageNotLaidOutYetPlaysItsVideoOnceItIs() throws Exception {
        backend = startCommunity();
        ViewPager2 pages = openFirstVideo(startMain());
        // Laid out once at the start, so page 0 is bound and the jump below targets a page with no
        // view yet.
        pages.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        pages.layout(0, 0, 480, 800);
        idle();
        // a jump to the next page, which is not laid out yet when it is selected
        pages.setCurrentItem(1, false);
        // The layout that comes after selection. This is the first pass that binds page 1.
        pages.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        pages.layout(0, 0, 480, 800);
        // 500 ms of looper time lets the player be attached to the newly bound page.
        idle(500);
        RecyclerView inner = (RecyclerView) pages.getChildAt(0);
        // The holder for position 1 in the inner RecyclerView, cast to the adapter's ViewHolder to
        // reach its playerView.
        VideoPageAdapter.ViewHolder next = (VideoPageAdapter.ViewHolder) inner.findViewHolderForAdapterPosition(1);
        assertTrue(next.playerView.getPlayer() != null);
    }

    /** The gallery's video tab, its first video tapped: the video pages, with the four works loaded. */
    private static ViewPager2 openFirstVideo(MainNavActivity activity) throws Exception {
        // Opens the gallery from the main activity's bottom bar, then switches to its video tab.
        activity.findViewById(R.id.main_guangchange_ll).performClick();
        idle();
        View gallery = shown(activity).getView();
        gallery.findViewById(R.id.guang_top_video).performClick();
        // The video list lives inside the video_fl container, so it is looked up there rather than
        // on the gallery root.
        RecyclerView videos = gallery.findViewById(R.id.video_fl).findViewById(R.id.guang_rv);
        waitUntil(() -> videos.getAdapter() != null && videos.getAdapter().getItemCount() == 4);
        // Laid out 2000 px tall so that all four rows can be bound and child 0 exists to be
        // clicked.
        videos.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(2000, View.MeasureSpec.EXACTLY));
        videos.layout(0, 0, 480, 2000);
        // Wall-clock pause so the row tap is not dropped by the tap debounce.
        Thread.sleep(300);
        videos.getChildAt(0).performClick();
        idle();
        ViewPager2 pages = shown(activity).getView().findViewById(R.id.video_vp);
        // The feed must be showing the same four works before any test pages through them.
        waitUntil(() -> pages.getAdapter() != null && pages.getAdapter().getItemCount() == 4);
        return pages;
    }
}

/*
 * Opens a square work's detail screen against a community server and checks that a like, a follow
 * and a diamond gift each change the work as the repository reads it back from the server. Setup
 * empties the cached user info, sets the local diamond balance to 30 and waits until the start
 * syncs that balance, so gifts have a known budget. Two further tests cover a gift above the
 * balance, which closes the dialog without a gift request, and an unfollow with the server
 * stopped, which must keep the follow state and the fan count. Sleeps space out the taps.
 */
package com.myproject.paintcore.creation.ui.community.detail;

import static com.dorratro.app.AppTestSupport.idle;
import static com.dorratro.app.AppTestSupport.shown;
import static com.dorratro.app.CommunityTestSupport.startCommunity;
import static com.dorratro.app.CommunityTestSupport.startMain;
import static com.dorratro.app.AppTestSupport.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.view.View;
import android.widget.TextView;

import com.dorratro.app.MainNavActivity;
import com.myproject.paintcore.R;
import com.myproject.paintcore.main.data.bean.WorkItem;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import achievement.FlameManager;
import app.dialog.DonateDialog;
import app.lanlezo.JsonCache;
import app.media.NavRouter;
import app.network2.WorkRepository;
import backend.BackendServer;

/** A square work: its author, and a like, a follow and a gift, each changing what the server returns. */
@RunWith(RobolectricTestRunner.class)
public class ArtworkFragmentTest {
    private BackendServer backend;
    private MainNavActivity activity;

    @Before
    public void setUp() throws Exception {
        backend = startCommunity();
        // Puts null under the user-info key before the activity starts, so no earlier cached value
        // is shown.
        JsonCache.getInstance().putCached("guang_userinfo", null);
        // A balance of 30 is the starting point for the gift checks: one gift of 2 leaves 28.
        FlameManager.getInstance().setDiamondCount(30);
        activity = startMain();
        // the start syncs the 30 local diamonds to the server
        waitUntil(() -> backend.communityRequests().toString().contains("syncUserScore"));
    }

    @After
    public void tearDown() {
        backend.stop();
    }

    @Test
    public void likeFollowAndGiftReachTheServer() throws Exception {
        // work 1003 is Ada's (user 1000)
        int zan = detail(1003).zan_num;
        ArtworkFragment artwork = open(1003, 1000, "Ada");
        assertEquals("Ada", text(artwork, R.id.des_cover_icon_tv));
        waitUntil(() -> text(artwork, R.id.des_cover_fans_tv).length() > 0);

        Thread.sleep(300);
        artwork.getView().findViewById(R.id.des_cover_zan).performClick();
        // One tap must raise the server's like count by exactly one and mark the work as liked.
        waitUntil(() -> detail(1003).zan_num == zan + 1);
        assertEquals(1, detail(1003).is_like);

        Thread.sleep(1000); // the follow button takes one tap a second
        artwork.getView().findViewById(R.id.search_follow_tv).performClick();
        waitUntil(() -> detail(1003).is_follow == 1);
        // The device user becomes the author's only fan, so the server reports a fan count of 1.
        assertEquals(1, detail(1003).fans_count);

        Thread.sleep(300);
        artwork.getView().findViewById(R.id.des_cover_diam).performClick();
        Dialog donate = ShadowDialog.getLatestDialog();
        assertTrue(donate instanceof DonateDialog);
        idle();
        Thread.sleep(300);
        // One tap on add and then OK must make the server's coins_num reach 2 and lower the local
        // balance from 30 to 28.
        donate.findViewById(R.id.donate_add).performClick();
        Thread.sleep(300);
        donate.findViewById(R.id.donate_ok).performClick();
        waitUntil(() -> detail(1003).coins_num == 2);
        assertEquals(1, detail(1003).is_reward);
        assertEquals(28, FlameManager.getInstance().getDiamondCount());
    }

    @Test
    public void aGiftAboveTheBalanceIsRefused() throws Exception {
        ArtworkFragment artwork = open(1004, 1001, "Ben");
        waitUntil(() -> text(artwork, R.id.des_cover_fans_tv).length() > 0);
        // The balance drops to 1 only after the page has loaded, so the gift built below exceeds
        // it.
        FlameManager.getInstance().setDiamondCount(1);
        artwork.getView().findViewById(R.id.des_cover_diam).performClick();
        Dialog donate = ShadowDialog.getLatestDialog();
        idle();
        Thread.sleep(300);
        donate.findViewById(R.id.donate_add).performClick();
        Thread.sleep(300);
        donate.findViewById(R.id.donate_ok).performClick();
        // The refused gift is seen when a new dialog replaces the donate dialog. The assertions
        // then require that no gift request reached the server and that the work's coins stay at
        // 0.
        waitUntil(() -> ShadowDialog.getLatestDialog() != donate);
        assertFalse(donate.isShowing());
        assertNotSame(donate, ShadowDialog.getLatestDialog());
        assertFalse(backend.communityRequests().toString().contains("coinsTask"));
        assertEquals(0, detail(1004).coins_num);
    }

    @Test
    public void aFailedUnfollowKeepsTheFanCount() throws Exception {
        ArtworkFragment artwork = open(1004, 1001, "Ben");
        waitUntil(() -> text(artwork, R.id.des_cover_fans_tv).length() > 0);
        // The follow button takes one tap a second, so the test sleeps before tapping it.
        Thread.sleep(1000);
        artwork.getView().findViewById(R.id.search_follow_tv).performClick();
        waitUntil(() -> artwork.getView().findViewById(R.id.search_followed_tv).getVisibility() == View.VISIBLE);
        String fans = text(artwork, R.id.des_cover_fans_tv);

        // the server is gone: the unfollow fails and Ben keeps his fan
        backend.stop();
        Thread.sleep(1000);
        artwork.getView().findViewById(R.id.search_followed_tv).performClick();
        Dialog confirm = ShadowDialog.getLatestDialog();
        idle();
        confirm.findViewById(R.id.ok_tv).performClick();
        // The progress bar hiding is the sign that the failed request has finished. Only then are
        // the followed button and the fan text compared with their earlier state.
        waitUntil(() -> artwork.getView().findViewById(R.id.search_follow_pb).getVisibility() == View.GONE);
        assertEquals(View.VISIBLE, artwork.getView().findViewById(R.id.search_followed_tv).getVisibility());
        assertEquals(fans, text(artwork, R.id.des_cover_fans_tv));
    }

    /**
     * Navigates to the detail screen, checks that the expected destination is current, and casts
     * the shown fragment. The cast fails if another fragment is on screen.
     */
    private ArtworkFragment open(long taskId, long userId, String nickname) throws Exception {
        NavRouter.navigateToSquareDetail(taskId, userId, nickname, null, 0, null, false, null);
        idle();
        assertEquals(R.id.zySquareDesFragment, com.dorratro.app.AppTestSupport.nav(activity).getCurrentDestination().getId());
        return (ArtworkFragment) shown(activity);
    }

    private static String text(ArtworkFragment artwork, int id) {
        return ((TextView) artwork.getView().findViewById(id)).getText().toString();
    }

    /** The work as the server now returns it. */
    private static WorkItem detail(long taskId) throws Exception {
        // A fresh repository read on every call, so each check sees the server's current state and
        // not the fragment's. The array carries the callback's result to the wait.
        WorkItem[] item = new WorkItem[1];
        WorkRepository.getInstance().getItem(taskId, result -> item[0] = result);
        waitUntil(() -> item[0] != null);
        return item[0];
    }
}

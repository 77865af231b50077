/*
 * Checks another user's page, the following list, paging on that list and the user search against
 * a community server started before each test and stopped after it. Each test reaches its screen
 * through NavRouter on a freshly started main activity, then waits on view text or adapter counts
 * that the server's replies change. Follows are made either by tapping the follow button and
 * reading the result from the fan count and the server's request log, or by posting directly with
 * a login token. Two helpers lay a list out so that its rows exist and read a TextView's text by
 * view id.
 */
package com.myproject.paintcore.app.ui.user;

import static com.dorratro.app.AppTestSupport.idle;
import static com.dorratro.app.AppTestSupport.nav;
import static com.dorratro.app.AppTestSupport.shown;
import static com.dorratro.app.CommunityTestSupport.startCommunity;
import static com.dorratro.app.CommunityTestSupport.startMain;
import static com.dorratro.app.AppTestSupport.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.dorratro.app.CommunityTestSupport;
import com.dorratro.app.MainNavActivity;
import com.myproject.paintcore.R;
import com.myproject.paintcore.app.ui.follow.FollowListFragment;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import app.dialog.SearchUserDialog;
import app.media.NavRouter;
import backend.BackendServer;
import game.sdk.bridge.SdkHelper;

/** Another user's page, the follow lists and the user search, as the community server holds them. */
@RunWith(RobolectricTestRunner.class)
public class FollowFragmentTest {
    private BackendServer backend;
    private MainNavActivity activity;

    @Before
    public void setUp() throws Exception {
        // The server is started before the main activity, so the activity's start-up requests have
        // a server to reach.
        backend = startCommunity();
        activity = startMain();
    }

    @After
    public void tearDown() {
        backend.stop();
    }

    @Test
    public void otherUsersPageShowsTheUserAndTheirWorksAndFollows() throws Exception {
        NavRouter.navigateToOtherUser("1000", null, "Ada", 0);
        idle();
        assertEquals(R.id.zyOtherUserFragment, nav(activity).getCurrentDestination().getId());
        Fragment page = shown(activity);
        // The fan text starts with the count: "0" before the follow and "1" after the tap below.
        waitUntil(() -> text(page.getView(), R.id.des_cover_fans_tv).startsWith("0"));
        assertEquals("Ada", text(page.getView(), R.id.des_cover_icon_tv));
        // Ada's 7 pictures
        waitUntil(() -> ((RecyclerView) page.getView().findViewById(R.id.guang_rv)).getAdapter().getItemCount() == 7);

        page.getView().findViewById(R.id.search_follow_tv).performClick();
        waitUntil(() -> text(page.getView(), R.id.des_cover_fans_tv).startsWith("1"));
        assertEquals(View.VISIBLE, page.getView().findViewById(R.id.search_followed_tv).getVisibility());
        // The logged body must carry the user id as a quoted string, exactly as the page sends it.
        assertTrue(backend.communityRequests().toString().contains("freecolor/follow/create {\"user_id\":\"1000\"}"));
    }

    @Test
    public void followListsShowWhomIFollow() throws Exception {
        NavRouter.navigateToOtherUser("1001", null, "Ben", 0);
        idle();
        View header = shown(activity).getView();
        waitUntil(() -> text(header, R.id.des_cover_fans_tv).startsWith("0"));
        header.findViewById(R.id.search_follow_tv).performClick();
        // The follow must be confirmed by the fan count before the following list is opened,
        // otherwise the list could load before the follow exists.
        waitUntil(() -> text(header, R.id.des_cover_fans_tv).startsWith("1"));

        NavRouter.navigateToFollow("following");
        idle();
        Fragment following = shown(activity);
        assertTrue(following instanceof FollowListFragment);
        RecyclerView list = following.getView().findViewById(R.id.follow_rv);
        waitUntil(() -> list.getAdapter() != null && list.getAdapter().getItemCount() == 1);
        // The list is laid out so that getChildAt(0) returns a real row.
        list.measure(0, 0);
        list.layout(0, 0, 480, 800);
        assertEquals("Ben", text(list.getChildAt(0), R.id.search_nickname_tv));
        assertEquals("Following", text(following.getView(), R.id.top_title_tv));
    }

    @Test
    public void aSecondPageThatArrivesWhileTheListIsAwayIsNotShownTwice() throws Exception {
        // The device user's token, used to post every follow below as that user.
        String me = CommunityTestSupport.login(backend, SdkHelper.getDeviceId()).replaceAll(".*\"token\":\"([^\"]+)\".*", "$1");
        // The loop makes 17 follows. The first page shows 16 of them, so exactly one lands on page
        // 2: 16 + 1 gives the final count of 17.
        for (int i = 0; i < 17; i++) {
            String id = CommunityTestSupport.login(backend, "seed-fan" + i).replaceAll(".*\"user_id\":(\\d+).*", "$1");
            CommunityTestSupport.post(backend, me, "freecolor/follow/create", "{\"user_id\":" + id + "}");
        }
        NavRouter.navigateToFollow("following");
        idle();
        RecyclerView list = shown(activity).getView().findViewById(R.id.follow_rv);
        // 16 rows is the full first page; the 17th follow is still unloaded.
        waitUntil(() -> list.getAdapter() != null && list.getAdapter().getItemCount() == 16);

        // the list comes to rest on its end and is left at once: page 2 arrives while it is away
        endLoadMore(list);
        NavRouter.navigateToOtherUser("1001", null, "Ben", 0);
        idle();
        // The request for page 2 must already be out while the list screen is hidden.
        waitUntil(() -> backend.communityRequests().toString().contains("\"page\":2"));
        // The sleep and idle give the page-2 reply time to arrive and be handled while the list is
        // away.
        Thread.sleep(500);
        idle(500);

        // back on the list, page 2 is asked for again and shown once
        NavRouter.navigateBack();
        idle();
        RecyclerView again = shown(activity).getView().findViewById(R.id.follow_rv);
        // Back on the list, it again shows only the first 16, so the reply that arrived while it
        // was away did not add rows.
        waitUntil(() -> again.getAdapter().getItemCount() == 16);
        endLoadMore(again);
        // Waiting for more than 16 and then settling before the exact check lets a second append
        // of the same page show up as 18 instead of 17.
        waitUntil(() -> again.getAdapter().getItemCount() > 16);
        idle(500);
        assertEquals(17, again.getAdapter().getItemCount());
    }

    /**
     * Lays the list out, scrolls to its last row and reports the idle scroll state, which is how
     * these tests make the list ask for its next page. The short idle lets the scroll settle
     * before the state change.
     */
    private static void endLoadMore(RecyclerView list) {
        list.measure(0, 0);
        list.layout(0, 0, 480, 800);
        list.scrollToPosition(list.getAdapter().getItemCount() - 1);
        idle(100);
        list.onScrollStateChanged(RecyclerView.SCROLL_STATE_IDLE);
    }

    @Test
    public void userSearchFindsAUserByNickname() throws Exception {
        // The search dialog is opened straight from the activity, and the latest dialog is taken
        // as that dialog.
        SearchUserDialog.showSearchDialog(activity, null);
        Dialog search = ShadowDialog.getLatestDialog();
        ((EditText) search.findViewById(R.id.search_et)).setText("cleo");
        search.findViewById(R.id.search_btn_tv).performClick();
        // The result block becomes visible only after the search reply, so its nickname is read
        // only after that.
        waitUntil(() -> search.findViewById(R.id.search_mid_result_cl).getVisibility() == View.VISIBLE);
        assertEquals("Cleo", text(search.getWindow().getDecorView(), R.id.search_nickname_tv));
    }

    /**
     * Casts the found view to TextView, so the id must belong to a TextView under the given
     * parent.
     */
    private static String text(View parent, int id) {
        return ((TextView) parent.findViewById(id)).getText().toString();
    }
}

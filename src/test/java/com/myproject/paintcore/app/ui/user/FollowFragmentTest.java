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

/** Another user's page, the follow lists and the user search, as the community server holds them. */
@RunWith(RobolectricTestRunner.class)
public class FollowFragmentTest {
    private BackendServer backend;
    private MainNavActivity activity;

    @Before
    public void setUp() throws Exception {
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
        waitUntil(() -> text(page.getView(), R.id.des_cover_fans_tv).startsWith("0"));
        assertEquals("Ada", text(page.getView(), R.id.des_cover_icon_tv));
        // Ada's 7 pictures
        waitUntil(() -> ((RecyclerView) page.getView().findViewById(R.id.guang_rv)).getAdapter().getItemCount() == 7);

        page.getView().findViewById(R.id.search_follow_tv).performClick();
        waitUntil(() -> text(page.getView(), R.id.des_cover_fans_tv).startsWith("1"));
        assertEquals(View.VISIBLE, page.getView().findViewById(R.id.search_followed_tv).getVisibility());
        assertTrue(backend.communityRequests().toString().contains("freecolor/follow/create {\"user_id\":\"1000\"}"));
    }

    @Test
    public void followListsShowWhomIFollow() throws Exception {
        NavRouter.navigateToOtherUser("1001", null, "Ben", 0);
        idle();
        View header = shown(activity).getView();
        waitUntil(() -> text(header, R.id.des_cover_fans_tv).startsWith("0"));
        header.findViewById(R.id.search_follow_tv).performClick();
        waitUntil(() -> text(header, R.id.des_cover_fans_tv).startsWith("1"));

        NavRouter.navigateToFollow("following");
        idle();
        Fragment following = shown(activity);
        assertTrue(following instanceof FollowListFragment);
        RecyclerView list = following.getView().findViewById(R.id.follow_rv);
        waitUntil(() -> list.getAdapter() != null && list.getAdapter().getItemCount() == 1);
        list.measure(0, 0);
        list.layout(0, 0, 480, 800);
        assertEquals("Ben", text(list.getChildAt(0), R.id.search_nickname_tv));
        assertEquals("Following", text(following.getView(), R.id.top_title_tv));
    }

    @Test
    public void userSearchFindsAUserByNickname() throws Exception {
        SearchUserDialog.showSearchDialog(activity, null);
        Dialog search = ShadowDialog.getLatestDialog();
        ((EditText) search.findViewById(R.id.search_et)).setText("cleo");
        search.findViewById(R.id.search_btn_tv).performClick();
        waitUntil(() -> search.findViewById(R.id.search_mid_result_cl).getVisibility() == View.VISIBLE);
        assertEquals("Cleo", text(search.getWindow().getDecorView(), R.id.search_nickname_tv));
    }

    private static String text(View parent, int id) {
        return ((TextView) parent.findViewById(id)).getText().toString();
    }
}

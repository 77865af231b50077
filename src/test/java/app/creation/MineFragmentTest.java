/*
 * Drives the My tab against a local community server. The first test checks the profile, the
 * saved-picture list, a user search with a follow, the follow list and the notifications page. The
 * second has two seed accounts follow me on the server, then checks the counts, the fans list and
 * a follow back. waitUntil covers replies that arrive off the main thread, and each test starts
 * the server that tearDown stops.
 */
package app.creation;

import static com.dorratro.app.AppTestSupport.idle;
import static com.dorratro.app.AppTestSupport.nav;
import static com.dorratro.app.AppTestSupport.shown;
import static com.dorratro.app.AppTestSupport.waitUntil;
import static com.dorratro.app.CommunityTestSupport.login;
import static com.dorratro.app.CommunityTestSupport.post;
import static com.dorratro.app.CommunityTestSupport.startCommunity;
import static com.dorratro.app.CommunityTestSupport.startMain;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.navigation.NavController;
import androidx.recyclerview.widget.RecyclerView;

import com.dorratro.app.MainNavActivity;
import com.miribex.tada.material.MaterialInfo;
import com.myproject.paintcore.R;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import app.colors.ColorRecordStore;
import app.dialog.SearchUserDialog;
import backend.BackendServer;
import game.sdk.bridge.SdkHelper;

/** The Zy My tab: my profile from the community server, my saved pictures, and its entries to the user search, my follow list and notifications. */
@RunWith(RobolectricTestRunner.class)
public class MineFragmentTest {
    private BackendServer backend;

    @After
    public void tearDown() {
        backend.stop();
    }

    @Test
    public void myTabShowsMyProfileAndOpensFollowingNotificationsAndSearch() throws Exception {
        backend = startCommunity();
        MainNavActivity activity = startMain();
        NavController nav = nav(activity);
        MaterialInfo picture = new MaterialInfo();
        picture.id = 3001;
        // One saved record means the works list has an item and its empty view stays hidden.
        ColorRecordStore.getInstance().addRecord(picture.id, ColorRecordStore.getInstance().createRandomRecord(picture));
        activity.findViewById(R.id.main_my_ll).performClick();
        idle();
        assertEquals(R.id.Nemgarfenimyzt, nav.getCurrentDestination().getId());
        View page = shown(activity).getView();
        // Waits for the nickname from the server's profile reply before checking the rest of the
        // page.
        waitUntil(() -> text(page, R.id.mine_nickname_tv).startsWith("Painter"));
        // my saved pictures
        assertEquals(ColorRecordStore.getInstance().getRecords().size(), ((RecyclerView) page.findViewById(R.id.rv_category)).getAdapter().getItemCount());
        assertEquals(View.GONE, page.findViewById(R.id.my_work_empty_ll).getVisibility());

        // the search finds Cleo, and I follow her
        page.findViewById(R.id.mine_search_tv).performClick();
        Dialog search = ShadowDialog.getLatestDialog();
        assertTrue(search instanceof SearchUserDialog);
        ((EditText) search.findViewById(R.id.search_et)).setText("cleo");
        Thread.sleep(300);
        search.findViewById(R.id.search_btn_tv).performClick();
        // The middle result panel becomes visible once the search answer has arrived.
        waitUntil(() -> search.findViewById(R.id.search_mid_result_cl).getVisibility() == View.VISIBLE);
        Thread.sleep(300); // AppUtils.isActionDebounced (wall clock)
        search.findViewById(R.id.search_follow_tv).performClick();
        // The followed label shows after the server accepts the follow.
        waitUntil(() -> search.findViewById(R.id.search_followed_tv).getVisibility() == View.VISIBLE);
        search.dismiss();

        page.findViewById(R.id.mine_follow_tv).performClick();
        idle();
        assertEquals(R.id.zyFollowFragment, nav.getCurrentDestination().getId());
        RecyclerView following = shown(activity).getView().findViewById(R.id.follow_rv);
        waitUntil(() -> following.getAdapter() != null && following.getAdapter().getItemCount() == 1);
        // A RecyclerView creates no child views until it is measured and laid out, so
        // getChildAt(0) needs this.
        following.measure(0, 0);
        following.layout(0, 0, 480, 800);
        assertEquals("Cleo", text(following.getChildAt(0), R.id.search_nickname_tv));

        // Goes back to the My tab, where the notifications entry is.
        nav.popBackStack();
        idle();
        shown(activity).getView().findViewById(R.id.mine_notify_tv).performClick();
        idle();
        assertEquals(R.id.zyNotificationFragment, nav.getCurrentDestination().getId());
    }

    @Test
    public void myPageShowsNewFansFromTheServerAndMyFollowBack() throws Exception {
        backend = startCommunity();
        MainNavActivity activity = startMain();
        // after the start's login, Ben and Cleo follow me on the server
        String me = login(backend, SdkHelper.getDeviceId()).replaceAll(".*\"user_id\":(\\d+).*", "$1");
        for (String fan : new String[]{"seed-ben", "seed-cleo"}) {
            // Logging in as each seed account gives its token, and posting follow with that token
            // makes the account follow me.
            String token = login(backend, fan).replaceAll(".*\"token\":\"([^\"]+)\".*", "$1");
            post(backend, token, "freecolor/follow/create", "{\"user_id\":" + me + "}");
        }
        activity.findViewById(R.id.main_my_ll).performClick();
        idle();
        View page = shown(activity).getView();
        // The two new follows show as a count of 2 on the notifications entry.
        waitUntil(() -> "2".equals(text(page, R.id.mine_notify_num_tv)));
        // Counts are shown as the label, a space and the number, e.g. the following label followed
        // by " 0".
        String following = activity.getString(R.string.projet_a_517) + " ";
        waitUntil(() -> text(page, R.id.mine_fans_tv).equals(activity.getString(R.string.projet_a_518) + " 2"));
        assertEquals(following + "0", text(page, R.id.mine_follow_tv));

        // I follow a fan back: the fans list opens the fan's page
        page.findViewById(R.id.mine_fans_tv).performClick();
        idle();
        RecyclerView fans = shown(activity).getView().findViewById(R.id.follow_rv);
        waitUntil(() -> fans.getAdapter() != null && fans.getAdapter().getItemCount() == 2);
        fans.measure(0, 0);
        fans.layout(0, 0, 480, 800);
        Thread.sleep(300); // AppUtils.isActionDebounced (wall clock)
        // The first row is one of the two fans, and clicking it opens that user's page.
        fans.getChildAt(0).performClick();
        idle();
        View fan = shown(activity).getView();
        // Before the follow back the fan has 0 followers, and after it the count starts with 1.
        waitUntil(() -> text(fan, R.id.des_cover_fans_tv).startsWith("0"));
        // Another wall-clock wait, as before the row click.
        Thread.sleep(300);
        fan.findViewById(R.id.search_follow_tv).performClick();
        waitUntil(() -> text(fan, R.id.des_cover_fans_tv).startsWith("1"));
        // Pops back to the My tab and keeps it on the stack; its following count must now read 1.
        nav(activity).popBackStack(R.id.Nemgarfenimyzt, false);
        idle();
        View again = shown(activity).getView();
        waitUntil(() -> text(again, R.id.mine_follow_tv).equals(following + "1"));
    }

    private static String text(View parent, int id) {
        return ((TextView) parent.findViewById(id)).getText().toString();
    }
}

/*
 * Drives the notification screen against a community server started inside the test. A second
 * seeded account follows the device's user, so the restarted main screen must show an unread badge
 * of "1" and the notification list must hold one row. Clearing through the confirm dialog must
 * send a clear request, empty the list and bring the repository's unread count to 0. A visit to
 * another user's page and back then makes the screen load its list again, and that list must still
 * come back empty. Each step waits on a condition rather than a fixed delay.
 */
package com.myproject.paintcore.app.ui.notification;

import static com.dorratro.app.AppTestSupport.idle;
import static com.dorratro.app.AppTestSupport.nav;
import static com.dorratro.app.AppTestSupport.shown;
import static com.dorratro.app.CommunityTestSupport.startCommunity;
import static com.dorratro.app.CommunityTestSupport.login;
import static com.dorratro.app.CommunityTestSupport.post;
import static com.dorratro.app.CommunityTestSupport.startMain;
import static com.dorratro.app.AppTestSupport.waitUntil;
import static org.junit.Assert.assertEquals;

import android.app.Dialog;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.dorratro.app.MainNavActivity;
import com.myproject.paintcore.R;
import com.myproject.paintcore.main.data.bean.UnreadCount;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import app.media.NavRouter;
import app.network2.ResultCallback;
import app.network2.WorkRepository;
import backend.BackendServer;
import game.sdk.bridge.SdkHelper;

/** My notifications from the community server: the start shows the unread badge, the screen lists them, clearing empties them for good. */
@RunWith(RobolectricTestRunner.class)
public class NotificationFragmentTest {
    /**
     * Set at the start of the test rather than in a setup method, and stopped in tearDown.
     */
    private BackendServer backend;

    @After
    public void tearDown() {
        backend.stop();
    }

    @Test
    public void notificationsShowAndClearingEmptiesTheUnreadCount() throws Exception {
        backend = startCommunity();
        // The main screen is started once before any follow exists and again after the follow, so
        // the badge checked below comes from the second start.
        startMain();
        // Ben follows this device's user; the app is started again
        String me = login(backend, SdkHelper.getDeviceId()).replaceAll(".*\"user_id\":(\\d+).*", "$1");
        String benLogin = login(backend, "seed-ben");
        // The same reply gives both the token used to post as this account and the id used later
        // to open its page.
        String ben = benLogin.replaceAll(".*\"token\":\"([^\"]+)\".*", "$1");
        String benId = benLogin.replaceAll(".*\"user_id\":(\\d+).*", "$1");
        // The follow is posted with the seeded account's token and names the device user's id,
        // which produces one notification for the device user.
        post(backend, ben, "freecolor/follow/create", "{\"user_id\":" + me + "}");
        MainNavActivity activity = startMain();
        TextView badge = activity.findViewById(R.id.my_work_msg_tv);
        // The badge must be visible and read exactly "1": one follow gives one unread
        // notification.
        waitUntil(() -> badge.getVisibility() == View.VISIBLE && "1".equals(badge.getText().toString()));

        NavRouter.navigateToNotification();
        idle();
        assertEquals(R.id.zyNotificationFragment, nav(activity).getCurrentDestination().getId());
        Fragment notifications = shown(activity);
        RecyclerView list = notifications.getView().findViewById(R.id.follow_rv);
        waitUntil(() -> list.getAdapter() != null && list.getAdapter().getItemCount() == 1);
        // A RecyclerView creates its child rows only when laid out, so measuring it and laying it
        // out in a 480x800 box is what lets getChildAt(0) return the first row.
        list.measure(0, 0);
        list.layout(0, 0, 480, 800);
        assertEquals("Ben", ((TextView) list.getChildAt(0).findViewById(R.id.search_nickname_tv)).getText().toString());

        notifications.getView().findViewById(R.id.top_del_iv).performClick();
        Dialog confirm = ShadowDialog.getLatestDialog();
        confirm.findViewById(R.id.ok_tv).performClick();
        // The request log must show the clear call before the emptied list is checked, so an empty
        // list cannot come from anything else.
        waitUntil(() -> backend.communityRequests().toString().contains("freecolor/notification/clear"));
        waitUntil(() -> list.getAdapter().getItemCount() == 0);
        // A one-element array lets the anonymous callback hand its result to the test thread.
        // onError leaves it null, and the wait below then never succeeds.
        UnreadCount[] unread = new UnreadCount[1];
        WorkRepository.getInstance().getYWNew(new ResultCallback<UnreadCount>() {
            @Override
            public void onResult(UnreadCount count) {
                unread[0] = count;
            }

            @Override
            public void onError(int code, String msg) {
            }
        });
        waitUntil(() -> unread[0] != null);
        assertEquals(0, unread[0].un_read_num);

        // Ben's page over the notifications and back: the cleared list is asked for again and stays empty
        NavRouter.navigateToOtherUser(benId, "", "Ben", 0);
        idle();
        NavRouter.navigateBack();
        idle();
        // After returning, the page and its list are looked up again instead of reusing the
        // earlier references.
        View page = shown(activity).getView();
        RecyclerView again = page.findViewById(R.id.follow_rv);
        // The wait ends on either outcome, an error icon or a non-empty list. An empty loaded list
        // looks the same as one still loading, so the assertion after a short settle is what
        // checks for emptiness.
        waitUntil(() -> page.findViewById(R.id.guang_net_error_iv).getVisibility() == View.VISIBLE
                || (again.getAdapter() != null && again.getAdapter().getItemCount() > 0));
        assertEquals(0, again.getAdapter().getItemCount());
    }
}

package app.creation;

import static com.dorratro.app.AppTestSupport.idle;
import static com.dorratro.app.AppTestSupport.nav;
import static com.dorratro.app.AppTestSupport.shown;
import static com.dorratro.app.AppTestSupport.waitUntil;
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
        ColorRecordStore.getInstance().addRecord(picture.id, ColorRecordStore.getInstance().createRandomRecord(picture));
        activity.findViewById(R.id.main_my_ll).performClick();
        idle();
        assertEquals(R.id.Nemgarfenimyzt, nav.getCurrentDestination().getId());
        View page = shown(activity).getView();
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
        waitUntil(() -> search.findViewById(R.id.search_mid_result_cl).getVisibility() == View.VISIBLE);
        Thread.sleep(300); // AppUtils.isActionDebounced (wall clock)
        search.findViewById(R.id.search_follow_tv).performClick();
        waitUntil(() -> search.findViewById(R.id.search_followed_tv).getVisibility() == View.VISIBLE);
        search.dismiss();

        page.findViewById(R.id.mine_follow_tv).performClick();
        idle();
        assertEquals(R.id.zyFollowFragment, nav.getCurrentDestination().getId());
        RecyclerView following = shown(activity).getView().findViewById(R.id.follow_rv);
        waitUntil(() -> following.getAdapter() != null && following.getAdapter().getItemCount() == 1);
        following.measure(0, 0);
        following.layout(0, 0, 480, 800);
        assertEquals("Cleo", text(following.getChildAt(0), R.id.search_nickname_tv));

        nav.popBackStack();
        idle();
        shown(activity).getView().findViewById(R.id.mine_notify_tv).performClick();
        idle();
        assertEquals(R.id.zyNotificationFragment, nav.getCurrentDestination().getId());
    }

    private static String text(View parent, int id) {
        return ((TextView) parent.findViewById(id)).getText().toString();
    }
}

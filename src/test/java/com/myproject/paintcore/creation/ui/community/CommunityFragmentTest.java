package com.myproject.paintcore.creation.ui.community;

import static com.dorratro.app.AppTestSupport.idle;
import static com.dorratro.app.AppTestSupport.nav;
import static com.dorratro.app.AppTestSupport.shown;
import static com.dorratro.app.CommunityTestSupport.startCommunity;
import static com.dorratro.app.CommunityTestSupport.startMain;
import static com.dorratro.app.AppTestSupport.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.dorratro.app.MainNavActivity;
import com.myproject.paintcore.R;
import com.widget.tabs.BadgeTabLayout;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import app.media.MediaConfig;
import backend.BackendServer;

/** The gallery tab: the square's works from the community server, pictures and videos, paged; the error state. */
@RunWith(RobolectricTestRunner.class)
public class CommunityFragmentTest {
    private BackendServer backend;

    @After
    public void tearDown() {
        if (backend != null) {
            backend.stop();
        }
    }

    @Test
    public void galleryListsTheSquaresPicturesAndVideosPaged() throws Exception {
        backend = startCommunity();
        // the gallery opens on the media type and picture page of the last visit: pictures, "hot this week"
        MediaConfig.mediaTypeImage = "image";
        MediaConfig.defaultStep = 1;
        MainNavActivity activity = startMain();
        activity.findViewById(R.id.main_guangchange_ll).performClick();
        idle();
        assertEquals(R.id.ZyGuangChangeFragment, nav(activity).getCurrentDestination().getId());
        Fragment gallery = shown(activity);
        assertTrue(gallery instanceof CommunityFragment);

        // the page shown first, "hot this week": the 16 pictures of the last 7 days
        RecyclerView week = waitForList(gallery, R.id.my_work_pager, 16, null);
        // "latest": 16 of the server's 20 pictures, the next 4 when the list comes to its end
        BadgeTabLayout tabs = gallery.getView().findViewById(R.id.my_work_tab_layout);
        ((View) tabs.getTitleView(2).getParent()).performClick();
        RecyclerView pictures = waitForList(gallery, R.id.my_work_pager, 16, week);
        pictures.scrollToPosition(15);
        pictures.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        pictures.layout(0, 0, 480, 800);
        pictures.onScrollStateChanged(RecyclerView.SCROLL_STATE_IDLE);
        waitUntil(() -> pictures.getAdapter().getItemCount() == 20);

        // the video tab: the server's 4 videos
        Thread.sleep(300);
        gallery.getView().findViewById(R.id.guang_top_video).performClick();
        waitForList(gallery, R.id.video_fl, 4, null);
        assertEquals(View.GONE, gallery.getView().findViewById(R.id.my_work_pager).getVisibility());
        assertTrue(backend.communityRequests().toString().contains("\"media_type\":\"1\""));
    }

    @Test
    public void withTheServerStoppedTheGalleryShowsItsErrorState() throws Exception {
        startCommunity().stop();
        MediaConfig.mediaTypeImage = "image";
        MainNavActivity activity = startMain();
        activity.findViewById(R.id.main_guangchange_ll).performClick();
        idle();
        ViewGroup pager = shown(activity).getView().findViewById(R.id.my_work_pager);
        waitUntil(() -> {
            for (int i = 0; i < pager.getChildCount(); i++) {
                View retry = pager.getChildAt(i).findViewById(R.id.guang_net_error_retry);
                if (retry.getVisibility() == View.VISIBLE) {
                    return ((RecyclerView) pager.getChildAt(i).findViewById(R.id.guang_rv)).getAdapter().getItemCount() == 0;
                }
            }
            return false;
        });
    }

    /** The list under the container (a list, or the pager's pages), not the other one, once it holds the count of works. */
    private static RecyclerView waitForList(Fragment gallery, int container, int count, RecyclerView other) throws Exception {
        ViewGroup parent = gallery.getView().findViewById(container);
        RecyclerView[] found = new RecyclerView[1];
        waitUntil(() -> {
            for (int i = 0; i < parent.getChildCount(); i++) {
                RecyclerView list = parent.getChildAt(i).findViewById(R.id.guang_rv);
                if (list != null && list != other && list.getAdapter() != null && list.getAdapter().getItemCount() == count) {
                    found[0] = list;
                    return true;
                }
            }
            return false;
        });
        return found[0];
    }
}

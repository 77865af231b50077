/*
 * Publishes a saved Zy work through WorkRepository's fbWk against the community backend, then
 * reads it back in two ways: the square's latest list through searchCaoGao, and the submissions
 * page opened by NavRouter.navigateToTougao. Before publishing, the material's folder gets an 8 by
 * 8 PNG at svgPngPath, the image the work's cover comes from. Each callback result is written into
 * a one-element array, since a lambda can only assign through an effectively final holder.
 * waitUntil then polls that slot until it is no longer null.
 */
package com.myproject.paintcore.main.ui.mywork;

import static com.dorratro.app.AppTestSupport.idle;
import static com.dorratro.app.AppTestSupport.nav;
import static com.dorratro.app.AppTestSupport.shown;
import static com.dorratro.app.CommunityTestSupport.startCommunity;
import static com.dorratro.app.CommunityTestSupport.startMain;
import static com.dorratro.app.AppTestSupport.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;

import androidx.recyclerview.widget.RecyclerView;

import com.dorratro.app.MainNavActivity;
import com.miribex.tada.material.MaterialInfo;
import com.myproject.paintcore.R;
import com.myproject.paintcore.main.data.bean.WorkItem;
import com.myproject.paintcore.model.DrawRecord;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.util.List;

import app.bitmap.BitmapUtils;
import app.bitmap.PathManager;
import app.media.NavRouter;
import app.network2.WorkRepository;
import backend.BackendServer;

/** Publishing a Zy work uploads its cover and puts it in the square and in my submissions. */
@RunWith(RobolectricTestRunner.class)
public class MyWorkContainerFragmentTest {
    /**
     * Set by the test itself and stopped in tearDown.
     */
    private BackendServer backend;

    @After
    public void tearDown() {
        backend.stop();
    }

    @Test
    public void aPublishedWorkIsInTheSquareAndInMySubmissions() throws Exception {
        // This setup comes from CommunityTestSupport, not the AppTestSupport used by the other
        // tests.
        backend = startCommunity();
        MainNavActivity activity = startMain();
        MaterialInfo material = new MaterialInfo();
        material.id = 6002;
        String dir = PathManager.zipDirPath("6002");
        new File(dir).mkdirs();
        BitmapUtils.saveBitmapPng(Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888), PathManager.svgPngPath(dir));
        DrawRecord record = new DrawRecord();
        record.id = "record1";
        // Stays null until the callback answers, so null means still pending and true means the
        // publish succeeded.
        Boolean[] published = new Boolean[1];
        WorkRepository.getInstance().fbWk(record, material, result -> published[0] = result);
        waitUntil(() -> published[0] != null);
        assertTrue(published[0]);

        // the newest work of the square is mine, its cover uploaded to the server and served back
        List<WorkItem> latest = latestPictures();
        WorkItem mine = latest.get(0);
        // The cover URL must point at this backend's port under /uploads/, which shows the cover
        // was sent to the server and is served back by it. The URL itself is the failure message.
        assertTrue(mine.cover_image, mine.cover_image.startsWith("http://127.0.0.1:" + backend.getPort() + "/uploads/"));
        // The work's first source is the material that was published, id 6002.
        assertEquals(6002, mine.sources.get(0).id);

        NavRouter.navigateToTougao("image");
        idle();
        assertEquals(R.id.zyTougaoFragment, nav(activity).getCurrentDestination().getId());
        android.view.View pager = shown(activity).getView().findViewById(R.id.my_work_pager);
        // The submissions list is built by a pager page some time after navigation, so it is
        // looked up again on every poll. Exactly one item is expected: this publish.
        waitUntil(() -> {
            RecyclerView list = pager.findViewById(R.id.guang_rv);
            return list != null && list.getAdapter() != null && list.getAdapter().getItemCount() == 1;
        });
    }

    private static List<WorkItem> latestPictures() throws Exception {
        Object[] list = new Object[1];
        // Asks for page 1 in "latest" order with null as the third argument. The callback hands
        // back a plain Object, stored in the holder.
        WorkRepository.getInstance().searchCaoGao(1, "latest", null, result -> list[0] = result);
        waitUntil(() -> list[0] != null);
        // The result arrives untyped, so it is cast to the list of works here.
        @SuppressWarnings("unchecked")
        List<WorkItem> works = (List<WorkItem>) list[0];
        return works;
    }
}

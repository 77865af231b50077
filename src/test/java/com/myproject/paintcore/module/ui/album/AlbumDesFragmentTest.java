/*
 * Opens the Zy library from home, switches to the Album tab at index 1, and taps the first of its
 * two albums. The album page that opens must show eight pictures under the title "The Lighthouse".
 * Every list fills asynchronously from the backend, so each step polls with waitUntil before
 * acting or asserting.
 */
package com.myproject.paintcore.module.ui.album;

import static com.dorratro.app.AppTestSupport.idle;
import static com.dorratro.app.AppTestSupport.nav;
import static com.dorratro.app.AppTestSupport.page;
import static com.dorratro.app.AppTestSupport.shown;
import static com.dorratro.app.AppTestSupport.startBackend;
import static com.dorratro.app.AppTestSupport.startMain;
import static com.dorratro.app.AppTestSupport.waitUntil;
import static org.junit.Assert.assertEquals;

import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.dorratro.app.MainNavActivity;
import com.myproject.paintcore.R;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import backend.BackendServer;

/** An album tapped in the Zy library's album list opens its page, which lists the album's pictures. */
@RunWith(RobolectricTestRunner.class)
public class AlbumDesFragmentTest {
    private BackendServer backend;

    @After
    public void stop() {
        backend.stop();
    }

    @Test
    public void anAlbumTapListsTheAlbumsPictures() throws Exception {
        backend = startBackend();
        MainNavActivity activity = startMain();
        activity.findViewById(R.id.home_zy_library_btn).performClick();
        idle(100);
        Fragment library = shown(activity);
        ViewPager pager = library.getView().findViewById(R.id.library_pager);
        // More than one page must exist, because the album list is the tab at index 1.
        waitUntil(() -> pager.getAdapter() != null && pager.getAdapter().getCount() > 1);
        pager.setCurrentItem(1, false);
        RecyclerView albums = page(library, 1).getView().findViewById(R.id.rv_category);
        // Waits for the count and for the first row to be laid out, because the click needs that
        // row's view holder.
        waitUntil(() -> albums.getAdapter().getItemCount() == 2 && albums.findViewHolderForAdapterPosition(0) != null);

        Thread.sleep(300); // AppUtils.isActionDebounced: the last tap was under 300 ms ago (wall clock)
        // The click goes to the whole row item, unlike the library's pictures, which are clicked
        // on an inner container.
        albums.findViewHolderForAdapterPosition(0).itemView.performClick();
        idle();
        // The album tap moves to the album description destination.
        assertEquals(R.id.zyAlbumDesFragment, nav(activity).getCurrentDestination().getId());
        View album = shown(activity).getView();
        RecyclerView pictures = album.findViewById(R.id.rv_category);
        // Eight pictures for the first album.
        waitUntil(() -> pictures.getAdapter().getItemCount() == 8);
        assertEquals("The Lighthouse", ((TextView) album.findViewById(R.id.top_title_tv)).getText().toString());
    }
}

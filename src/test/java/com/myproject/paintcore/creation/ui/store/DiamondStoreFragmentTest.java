/*
 * Checks the diamond store's three kinds of offer against a balance seeded at 200. The
 * free-diamond video does not load and leaves the balance unchanged, and a diamond pack comes back
 * unpaid and leaves it at 200 as well. A hint reward then spends 80 diamonds for 5 hints.
 * FlameManager holds the diamond balance and ColorUserStore holds the hint count per user id, and
 * both are read around each tap. Each tap is preceded by a 300 ms wall-clock sleep so the app's
 * tap debounce does not drop it.
 */
package com.myproject.paintcore.creation.ui.store;

import static com.dorratro.app.AppTestSupport.idle;
import static com.dorratro.app.AppTestSupport.nav;
import static com.dorratro.app.AppTestSupport.shown;
import static com.dorratro.app.AppTestSupport.startMain;
import static com.dorratro.app.AppTestSupport.waitUntil;
import static org.junit.Assert.assertEquals;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.dorratro.app.MainNavActivity;
import com.myproject.paintcore.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import achievement.ColorUserStore;
import achievement.FlameManager;
import achievement.UserColorHolder;
import app.bitmap.PaintActions;

/** The store (toDiamondStoreFragment): free video, a diamond pack, hints for diamonds. */
@RunWith(RobolectricTestRunner.class)
public class DiamondStoreFragmentTest {

    @Test
    public void freeVideoHasNoFillAPackIsUnpaidAndHintsCostDiamonds() throws Exception {
        MainNavActivity activity = startMain();
        String uid = UserColorHolder.getInstance().getUserColorInfo().userId;
        // Seeded so that every later balance has a known value: 200 after the two failed offers,
        // 120 after the hint purchase.
        FlameManager.getInstance().setDiamondCount(200);
        PaintActions.navigateToDiamondTopUp();
        idle(300);
        // PaintActions.navigateToDiamondTopUp must land on diamondStoreFragment before any store
        // view is looked up.
        assertEquals(R.id.diamondStoreFragment, nav(activity).getCurrentDestination().getId());
        View store = shown(activity).getView();
        // Waits until the free-diamond button exists and the reward list is on screen, so the row
        // lookups below find bound holders.
        waitUntil(() -> store.findViewById(R.id.store_diam_get_tv) != null && store.findViewById(R.id.shop_four_rv).isShown());
        idle(100);
        // Hint count before any purchase, so the final check works whatever count the user already
        // had.
        int tips = ColorUserStore.getInstance().getTipCount(uid);

        // free diamonds: the video gets no fill
        Thread.sleep(300); // AppUtils.isActionDebounced goes by the wall clock
        store.findViewById(R.id.store_diam_get_tv).performClick();
        waitUntil(() -> activity.getString(R.string.videoAdFail).equals(ShadowToast.getTextOfLatestToast()));
        // Unchanged at 200: the failed video grants nothing.
        assertEquals(200, FlameManager.getInstance().getDiamondCount());

        // 100 diamonds for $0.99: billing answers unpaid
        RecyclerView packs = store.findViewById(R.id.shop_three_rv);
        Thread.sleep(300);
        packs.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.store_buy_bg).performClick();
        idle(2000);
        // Still 200 after 2 s of looper time, so the unpaid answer from billing credits no
        // diamonds.
        assertEquals(200, FlameManager.getInstance().getDiamondCount());

        // 5 hints for 80 diamonds
        RecyclerView rewards = store.findViewById(R.id.shop_four_rv);
        // Chooses the reward row to tap: position 0 when the first reward item's adz code is
        // "DIAM", otherwise position 1.
        int position = "DIAM".equals(FlameManager.getInstance().getRewardItems().get(0).getAdzCode()) ? 0 : 1;
        Thread.sleep(300);
        rewards.findViewHolderForAdapterPosition(position).itemView.findViewById(R.id.store_buy_bg).performClick();
        idle(100);
        // 200 − 80 = 120, and the hint count rises by exactly 5.
        assertEquals(120, FlameManager.getInstance().getDiamondCount());
        assertEquals(tips + 5, ColorUserStore.getInstance().getTipCount(uid));
    }
}

/*
 * Checks the achievements page and the rule that a reached level is claimed only once. The test
 * starts the main activity and starts the share task through AchievementManager, then opens the
 * page through PaintActions.navigateToChenjiu and waits until the list shows four tasks. It taps
 * the third row, titled "Sharer", and expects one tip and ten diamonds. A second tap must change
 * neither balance.
 */
package com.myproject.paintcore.gape;

import static com.dorratro.app.AppTestSupport.idle;
import static com.dorratro.app.AppTestSupport.shown;
import static com.dorratro.app.AppTestSupport.startMain;
import static com.dorratro.app.AppTestSupport.waitUntil;
import static org.junit.Assert.assertEquals;

import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.dorratro.app.MainNavActivity;
import com.myproject.paintcore.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import achievement.AchievementManager;
import achievement.ColorUserStore;
import achievement.FlameManager;
import achievement.UserColorHolder;
import app.bitmap.PaintActions;

/** Achievements (toChenjiuFrag): the tasks of chenjiu.json, a reached level claimed once. */
@RunWith(RobolectricTestRunner.class)
public class AchieveRewardFragmentTest {

    @Test
    public void listsTheTasksAndClaimsAReachedLevelOnce() throws Exception {
        MainNavActivity activity = startMain();
        // Tip counts are kept per user id, so the id is read once and used for every tip check.
        String uid = UserColorHolder.getInstance().getUserColorInfo().userId;
        AchievementManager.getInstance().startYztlTask(); // a share: "cj12_yztl" reaches its first level (1)
        idle(100);
        PaintActions.navigateToChenjiu("mine", null);
        idle(300);
        AchieveRewardFragment page = (AchieveRewardFragment) shown(activity);
        RecyclerView list = page.getView().findViewById(R.id.chenjiu_des_rv);
        // The adapter is attached later and four is the number of tasks listed, so both conditions
        // are polled together.
        waitUntil(() -> list.getAdapter() != null && list.getAdapter().getItemCount() == 4);
        idle(100);
        // Position 2 is the third row; findViewHolderForAdapterPosition returns null for a row
        // that has not been laid out, and the test would then fail with a NullPointerException.
        TextView title = list.findViewHolderForAdapterPosition(2).itemView.findViewById(R.id.chenjiu_des_item_title);
        assertEquals("Sharer", title.getText().toString());

        // Both balances are read just before the claim, so the checks do not depend on the
        // starting amounts.
        int tips = ColorUserStore.getInstance().getTipCount(uid);
        int diamonds = FlameManager.getInstance().getDiamondCount();
        list.findViewHolderForAdapterPosition(2).itemView.performClick();
        idle(100);
        assertEquals(tips + 1, ColorUserStore.getInstance().getTipCount(uid));
        // The first level pays one tip and ten diamonds.
        assertEquals(diamonds + 10, FlameManager.getInstance().getDiamondCount());

        // claimed: the next level is not reached, a tap only shows how to reach it
        list.findViewHolderForAdapterPosition(2).itemView.performClick();
        idle(100);
        // Balances that have not moved show that the second tap claimed nothing.
        assertEquals(tips + 1, ColorUserStore.getInstance().getTipCount(uid));
        assertEquals(diamonds + 10, FlameManager.getInstance().getDiamondCount());
    }
}

package com.myproject.paintcore.gape;

import static com.dorratro.app.AppTestSupport.idle;
import static com.dorratro.app.AppTestSupport.nav;
import static com.dorratro.app.AppTestSupport.shown;
import static com.dorratro.app.AppTestSupport.startMain;
import static com.dorratro.app.AppTestSupport.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.dorratro.app.MainNavActivity;
import com.myproject.paintcore.R;
import com.myproject.paintcore.bean.bonus.DailySignItem;
import com.myproject.paintcore.bean.bonus.TaskItem;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.lang.reflect.Field;
import java.util.Calendar;

import achievement.BonusTaskManager;
import achievement.ColorUserStore;
import achievement.FlameManager;
import achievement.SignCalendar;
import achievement.UserColorHolder;
import app.bitmap.MmkvStore;
import app.dialog3.ClaimRewardDialog2;
import app.dialog3.DailySignDialog;
import app.dialog3.DailyTaskRewardDialog;

/** The bonus screen (home's bonus entry: the main pager on its bonus page): sign-in and daily tasks. */
@RunWith(RobolectricTestRunner.class)
public class BonusFragmentTest {

    private MainNavActivity activity;
    private String uid;

    @Before
    public void start() throws Exception {
        // the calendar and the task list are held for the process: a new run starts without them
        for (Class<?> type : new Class<?>[]{SignCalendar.class, BonusTaskManager.class}) {
            Field instance = type.getDeclaredField("instance");
            instance.setAccessible(true);
            instance.set(null, null);
        }
        activity = startMain();
        uid = UserColorHolder.getInstance().getUserColorInfo().userId;
    }

    @Test
    public void signInGivesItsTipOnceMakeUpAsksForAVideoAndTheMilestoneIsOffered() throws Exception {
        Calendar today = Calendar.getInstance();
        String month = "SIGN_" + today.get(Calendar.YEAR) + "_" + (today.get(Calendar.MONTH) + 1);
        MmkvStore.saveValue(activity, month, "SIGN_ACC_COUNT", 6); // signed in on 6 days so far

        DailySignFragment sign = (DailySignFragment) bonusPage(1);
        waitUntil(() -> sign.getView().findViewById(R.id.sign_cl).getVisibility() == View.VISIBLE);
        int tips = tips();
        View button = sign.getView().findViewById(R.id.sign_in_tv);
        button.performClick();
        idle(100);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog instanceof DailySignDialog);
        assertEquals(tips + 1, tips());
        assertTrue(SignCalendar.getInstance().isTodaySigned());
        assertEquals(7, SignCalendar.getInstance().getAccSignCount());

        // closing it offers the 7-day milestone: 100 diamonds, given as it shows
        int diamonds = FlameManager.getInstance().getDiamondCount();
        dialog.findViewById(R.id.close_iv).performClick();
        idle(1000);
        Dialog award = ShadowDialog.getLatestDialog();
        assertTrue(award instanceof ClaimRewardDialog2 && award.isShowing());
        assertEquals(diamonds + 100, FlameManager.getInstance().getDiamondCount());
        award.findViewById(R.id.chenjiu_get_claim_bg).performClick();
        idle(100);
        assertFalse(award.isShowing());

        // today is signed: the button gives nothing more
        assertFalse(button.isEnabled());
        button.performClick();
        idle(100);
        assertEquals(tips + 1, tips());

        // a past day: make-up asks for a video, none fills, nothing is granted
        RecyclerView days = sign.getView().findViewById(R.id.sign_rv);
        idle(100);
        java.util.List<?> cells = items(days);
        for (int i = 0; i < cells.size(); i++) {
            Object item = cells.get(i);
            if (item instanceof DailySignItem && ((DailySignItem) item).getDateState() == 0) {
                days.scrollToPosition(i);
                days.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY),
                        View.MeasureSpec.makeMeasureSpec(1280, View.MeasureSpec.EXACTLY));
                days.layout(0, 0, 720, 1280);
                Thread.sleep(300); // AppUtils.isActionDebounced goes by the wall clock
                days.findViewHolderForAdapterPosition(i).itemView.performClick();
                idle(3000);
                assertEquals(tips + 1, tips());
                assertFalse(((DailySignItem) item).isSignState());
                assertTrue(ShadowDialog.getLatestDialog() == award);
                break;
            }
        }
    }

    @Test
    public void dailyTasksListTodaysTasksAndAFinishedOnePaysOnce() throws Exception {
        DailyTaskFragment tasks = (DailyTaskFragment) bonusPage(0);
        RecyclerView list = tasks.getView().findViewById(R.id.bonus_daily_des_rv);
        waitUntil(() -> list.getAdapter().getItemCount() >= 3);
        idle(100);

        // the first task is finished: claiming pays its hints once
        TaskItem done = (TaskItem) items(list).get(0);
        done.setHasDoneCount(done.getCompleteCount());
        done.setGetState(1);
        list.getAdapter().notifyItemChanged(0);
        idle(100);
        int tips = tips();
        list.findViewHolderForAdapterPosition(0).itemView.performClick();
        idle(100);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog instanceof DailyTaskRewardDialog);
        dialog.findViewById(R.id.close_iv).performClick();
        idle(1000);
        assertEquals(tips + done.getRewardCount(), tips());
        assertEquals(2, done.getGetState());

        list.findViewHolderForAdapterPosition(0).itemView.performClick();
        idle(1000);
        assertEquals(tips + done.getRewardCount(), tips());
    }

    /** The list an adapter of the page shows. */
    private static java.util.List<?> items(RecyclerView list) throws Exception {
        Field items = list.getAdapter().getClass().getDeclaredField("items");
        items.setAccessible(true);
        return (java.util.List<?>) items.get(list.getAdapter());
    }

    private int tips() {
        return ColorUserStore.getInstance().getTipCount(uid);
    }

    /** Opens the bonus screen from home and returns its page (0 daily tasks, 1 sign-in). */
    private Fragment bonusPage(int position) throws Exception {
        activity.findViewById(R.id.home_bonus_btn).performClick();
        idle(500);
        assertEquals(R.id.mainFragment, nav(activity).getCurrentDestination().getId());
        ViewPager main = shown(activity).getView().findViewById(R.id.main_f_pager);
        waitUntil(() -> main.getCurrentItem() == 2);
        BonusFragment bonus = (BonusFragment) page(main, 2);
        ViewPager pager = bonus.getView().findViewById(R.id.bonus_pager);
        waitUntil(() -> pager.getAdapter() != null);
        pager.setCurrentItem(position, false);
        return page(pager, position);
    }

    private static Fragment page(ViewPager pager, int position) throws Exception {
        Fragment page = (Fragment) pager.getAdapter().instantiateItem(pager, position);
        pager.getAdapter().finishUpdate(pager);
        waitUntil(() -> page.getView() != null && page.isResumed());
        return page;
    }
}

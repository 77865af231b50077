/*
 * Tests the bonus screen's sign-in and daily-task pages and the task records behind them. Before
 * each test, reflection nulls the static "instance" field of SignCalendar and BonusTaskManager so
 * both are rebuilt, and then the main activity starts. The UI tests reach a page through
 * bonusPage, which clicks home's bonus button, waits for the main pager to settle on index 2 and
 * brings up the inner pager's fragment. The storage tests write today's task list as JSON under
 * "DBTBOUNS", mark pictures done through ColorUserStore, and poll the stored JSON until every task
 * reads as expected.
 */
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
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.dorratro.app.MainNavActivity;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.miribex.tada.material.MaterialInfo;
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
import achievement.DailyManager;
import achievement.FlameManager;
import achievement.LanleZoManager;
import achievement.SignCalendar;
import achievement.UserColorHolder;
import app.bitmap.DateUtils;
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
            // This needs a static field named exactly "instance"; if it is renamed,
            // getDeclaredField throws NoSuchFieldException and every test in the class fails.
            Field instance = type.getDeclaredField("instance");
            instance.setAccessible(true);
            // The receiver is null because the field is static.
            instance.set(null, null);
        }
        activity = startMain();
        uid = UserColorHolder.getInstance().getUserColorInfo().userId;
    }

    @Test
    public void signInGivesItsTipOnceMakeUpAsksForAVideoAndTheMilestoneIsOffered() throws Exception {
        Calendar today = Calendar.getInstance();
        // The month key adds 1 to Calendar.MONTH, which starts at 0, so January gives "_1"; the
        // number has no zero padding.
        String month = "SIGN_" + today.get(Calendar.YEAR) + "_" + (today.get(Calendar.MONTH) + 1);
        // Six stored days plus today's sign-in make seven, which is the milestone checked later.
        MmkvStore.saveValue(activity, month, "SIGN_ACC_COUNT", 6); // signed in on 6 days so far

        DailySignFragment sign = (DailySignFragment) bonusPage(1);
        // The page's main layout becoming visible is taken as the sign that the page has loaded.
        waitUntil(() -> sign.getView().findViewById(R.id.sign_cl).getVisibility() == View.VISIBLE);
        int tips = tips();
        View button = sign.getView().findViewById(R.id.sign_in_tv);
        button.performClick();
        idle(100);
        // ShadowDialog.getLatestDialog returns the dialog created most recently, so the sign-in
        // result dialog must be the last one made by the click.
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog instanceof DailySignDialog);
        assertEquals(tips + 1, tips());
        assertTrue(SignCalendar.getInstance().isTodaySigned());
        // Six stored days plus today give a total of 7.
        assertEquals(7, SignCalendar.getInstance().getAccSignCount());

        // closing it offers the 7-day milestone: 100 diamonds, given as it shows
        int diamonds = FlameManager.getInstance().getDiamondCount();
        dialog.findViewById(R.id.close_iv).performClick();
        idle(1000);
        Dialog award = ShadowDialog.getLatestDialog();
        assertTrue(award instanceof ClaimRewardDialog2 && award.isShowing());
        // The diamonds are already counted before the claim button is tapped, so the milestone
        // pays when the dialog is shown.
        assertEquals(diamonds + 100, FlameManager.getInstance().getDiamondCount());
        award.findViewById(R.id.chenjiu_get_claim_bg).performClick();
        idle(100);
        assertFalse(award.isShowing());

        // today is signed: the button gives nothing more
        assertFalse(button.isEnabled());
        // View.performClick calls the listener even when the view is disabled, so this click
        // reaches the listener, and the unchanged tip count shows the listener itself grants
        // nothing more.
        button.performClick();
        idle(100);
        assertEquals(tips + 1, tips());

        // a past day: make-up asks for a video, none fills, nothing is granted
        RecyclerView days = sign.getView().findViewById(R.id.sign_rv);
        idle(100);
        // The cells are read from the adapter's own "items" field by reflection.
        java.util.List<?> cells = items(days);
        for (int i = 0; i < cells.size(); i++) {
            Object item = cells.get(i);
            // The first DailySignItem with dateState 0 is used; entries of other types are
            // skipped.
            if (item instanceof DailySignItem && ((DailySignItem) item).getDateState() == 0) {
                days.scrollToPosition(i);
                // A fixed 720 by 1280 measure and layout pass gives the scrolled-to row a
                // ViewHolder, since findViewHolderForAdapterPosition returns null for rows that
                // are not laid out.
                days.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY),
                        View.MeasureSpec.makeMeasureSpec(1280, View.MeasureSpec.EXACTLY));
                days.layout(0, 0, 720, 1280);
                Thread.sleep(300); // AppUtils.isActionDebounced goes by the wall clock
                days.findViewHolderForAdapterPosition(i).itemView.performClick();
                idle(3000);
                // No tip, the day still unsigned, and the award still the latest dialog: the tap
                // granted nothing and created no new Dialog.
                assertEquals(tips + 1, tips());
                assertFalse(((DailySignItem) item).isSignState());
                assertTrue(ShadowDialog.getLatestDialog() == award);
                // Only the first matching day is tried; if no cell has dateState 0, the loop ends
                // and these checks never run.
                break;
            }
        }
    }

    @Test
    public void fiveFinishedPicturesMakeThePictureTaskClaimableAndItPaysOnce() throws Exception {
        // Five distinct ids, 9101 to 9105, match the "5/5" expected on the picture task.
        for (int id = 9101; id <= 9105; id++) {
            ColorUserStore.getInstance().markItemDone(uid, new MaterialInfo(id));
        }
        // This is a plain substring match on the stored JSON, and it must hold before the page
        // opens so the page reads the finished count.
        waitUntil(() -> storedTasks().contains("\"hasDoneCount\":5"));
        DailyTaskFragment tasks = (DailyTaskFragment) bonusPage(0);
        RecyclerView list = tasks.getView().findViewById(R.id.bonus_daily_des_rv);
        waitUntil(() -> list.getAdapter().getItemCount() >= 3);
        idle(100);
        // The first item has to be the "All" task, the one that counts finished pictures.
        TaskItem pictures = (TaskItem) items(list).get(0);
        assertEquals("All", pictures.getCompleteType());
        View row = list.findViewHolderForAdapterPosition(0).itemView;
        assertEquals(activity.getString(R.string.projet_str_Completepictures), text(row, R.id.chenjiu_des_item_title));
        assertEquals("5/5", text(row, R.id.chenjiu_des_item_number));
        // A "get" label marks the task as ready to claim.
        assertEquals(activity.getString(R.string.projet_str_get), text(row, R.id.chenjiu_des_item_btn_tv));

        int tips = tips();
        row.performClick();
        idle(100);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog instanceof DailyTaskRewardDialog);
        dialog.findViewById(R.id.close_iv).performClick();
        idle(1000);
        // The tips arrive once the reward dialog is closed, and the amount is the task's own
        // rewardCount.
        assertEquals(tips + pictures.getRewardCount(), tips());
        // The row is looked up again because the claim rebinds it; the label must now read
        // "Claimed".
        row = list.findViewHolderForAdapterPosition(0).itemView;
        assertEquals(activity.getString(R.string.projet_str_Claimed), text(row, R.id.chenjiu_des_item_btn_tv));

        row.performClick();
        idle(1000);
        // A second tap creates no dialog and pays nothing.
        assertTrue(ShadowDialog.getLatestDialog() == dialog);
        assertEquals(tips + pictures.getRewardCount(), tips());
    }

    @Test
    public void aFinishCountsTheTasksItsPictureFitsOnceAndNoTaskGoesPastItsCountOrBackFromClaimed() throws Exception {
        // The day key is year*10000 + month*100 + day, so month 3, day 7 adds 307. The seed has
        // three tasks: All needs 2, DailyToday needs 1, and MysteryBox is already 2 of 2 with
        // state 2.
        MmkvStore.saveValue(activity, "DBTBOUNS", "TODAY_" + (DateUtils.getYear() * 10000 + DateUtils.getMonth() * 100 + DateUtils.getDayOfMonth()),
                "[{\"completeType\":\"All\",\"completeCount\":2},{\"completeType\":\"DailyToday\",\"completeCount\":1},"
                        + "{\"completeType\":\"MysteryBox\",\"completeCount\":2,\"hasDoneCount\":2,\"getState\":2}]");
        // Only the picture whose id is selected here is meant to count toward DailyToday.
        DailyManager.getInstance().setSelectedId(9201);
        // This picture is neither the selected id nor free of the blind-box flag, so it tests that
        // a full, claimed MysteryBox task does not move.
        MaterialInfo otherDay = new MaterialInfo(9202);
        otherDay.dailyId = 7;
        otherDay.isDiamondBlindBox = true;
        MaterialInfo today = new MaterialInfo(9201);
        today.dailyId = 8;

        ColorUserStore.getInstance().markItemDone(uid, otherDay);
        // The other-day picture raises only All, to 1 of 2; DailyToday stays at 0, and MysteryBox
        // keeps 2 of 2 with state 2 even though the picture is a blind box.
        assertTasks("All 1/2 0", "DailyToday 0/1 0", "MysteryBox 2/2 2");
        ColorUserStore.getInstance().markItemDone(uid, today);
        // The same picture is marked twice, yet All ends at 2 of 2 rather than 3: a repeat must
        // not count again, and state 1 appears once the count is reached.
        ColorUserStore.getInstance().markItemDone(uid, today);
        assertTasks("All 2/2 1", "DailyToday 1/1 1", "MysteryBox 2/2 2");
        // A new picture after All is full leaves it at 2 of 2 in state 1, so no count goes past
        // its target.
        ColorUserStore.getInstance().markItemDone(uid, new MaterialInfo(9203));
        assertTasks("All 2/2 1", "DailyToday 1/1 1", "MysteryBox 2/2 2");
    }

    @Test
    public void aThemeGroupPictureCountsTheThemeTaskAndTheLastButOneRetiresTheKind() throws Exception {
        // This seeds a single Theme task that needs two pictures.
        MmkvStore.saveValue(activity, "DBTBOUNS", "TODAY_" + (DateUtils.getYear() * 10000 + DateUtils.getMonth() * 100 + DateUtils.getDayOfMonth()),
                "[{\"completeType\":\"Theme\",\"completeCount\":2}]");
        java.util.List<Integer> done = new java.util.ArrayList<>();
        for (int id = 1; id <= 28; id++) {
            // Twenty-eight ids are stored as finished, so one new theme picture leaves one left,
            // given the count in the existing comment.
            done.add(-id); // 28 of the 30 theme pictures were finished before
        }
        MmkvStore.saveValue(activity, "DBTBOUNS", "USER_COMPLETED_THEME", new Gson().toJson(done));
        java.util.concurrent.atomic.AtomicReference<Object> groups = new java.util.concurrent.atomic.AtomicReference<>();
        // Loading all groups fills materialToGroup; the first key is taken as a picture that
        // belongs to a theme group, and an empty map would make next() throw
        // NoSuchElementException.
        LanleZoManager.getInstance().loadAllGroups(groups::set);
        waitUntil(() -> groups.get() != null);
        int themed = LanleZoManager.getInstance().materialToGroup.keySet().iterator().next();

        // The picture with id 9301 is not expected to count, so after both marks the Theme task
        // reads 1 of 2 with state 0.
        ColorUserStore.getInstance().markItemDone(uid, new MaterialInfo(9301));
        ColorUserStore.getInstance().markItemDone(uid, new MaterialInfo(themed));
        assertTasks("Theme 1/2 0");
        done.add(themed);
        // Comparing Gson output checks the exact stored list: the 28 seeded ids in order, with the
        // themed id added at the end.
        assertEquals(new Gson().toJson(done), MmkvStore.getValue(activity, "DBTBOUNS", "USER_COMPLETED_THEME", ""));

        // one theme picture is left: no later day offers the kind
        Field instance = BonusTaskManager.class.getDeclaredField("instance");
        instance.setAccessible(true);
        // The manager is rebuilt so it reads the updated list of finished theme pictures before
        // day tasks are generated.
        instance.set(null, null);
        for (int day = 1; day <= 20; day++) {
            // Twenty day keys, 30000001 to 30000020, are each checked, and none of them may
            // contain a Theme task.
            for (Object task : BonusTaskManager.generateDayTasks(BonusTaskManager.getInstance(), 30000000 + day)) {
                assertFalse("Theme".equals(((TaskItem) task).getCompleteType()));
            }
        }
    }

    /** Waits until today's stored tasks read, as "type done/count state", as expected. */
    private void assertTasks(String... expected) throws Exception {
        // Each poll parses the stored JSON again and compares the arrays with Arrays.equals, so
        // the order and the number of tasks must match as well as their values.
        waitUntil(() -> {
            java.util.List<TaskItem> stored = new Gson().fromJson(storedTasks(), new TypeToken<java.util.List<TaskItem>>() {
            }.getType());
            String[] actual = new String[stored.size()];
            for (int i = 0; i < actual.length; i++) {
                TaskItem task = stored.get(i);
                actual[i] = task.getCompleteType() + " " + task.getHasDoneCount() + "/" + task.getCompleteCount() + " " + task.getGetState();
            }
            return java.util.Arrays.equals(expected, actual);
        });
    }

    /**
     * The key uses the same day formula as the seeds, and "" is returned when nothing is stored.
     */
    private String storedTasks() {
        return (String) MmkvStore.getValue(activity, "DBTBOUNS",
                "TODAY_" + (DateUtils.getYear() * 10000 + DateUtils.getMonth() * 100 + DateUtils.getDayOfMonth()), "");
    }

    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    /** The list an adapter of the page shows. */
    private static java.util.List<?> items(RecyclerView list) throws Exception {
        // getDeclaredField looks only in the adapter's own class, so the "items" field must be
        // declared there and not in a superclass.
        Field items = list.getAdapter().getClass().getDeclaredField("items");
        items.setAccessible(true);
        return (java.util.List<?>) items.get(list.getAdapter());
    }

    /**
     * The tip balance of the user read in start().
     */
    private int tips() {
        return ColorUserStore.getInstance().getTipCount(uid);
    }

    /** Opens the bonus screen from home and returns its page (0 daily tasks, 1 sign-in). */
    private Fragment bonusPage(int position) throws Exception {
        // The bonus button is expected to stay on mainFragment and move its pager to index 2.
        activity.findViewById(R.id.home_bonus_btn).performClick();
        idle(500);
        assertEquals(R.id.mainFragment, nav(activity).getCurrentDestination().getId());
        ViewPager main = shown(activity).getView().findViewById(R.id.main_f_pager);
        waitUntil(() -> main.getCurrentItem() == 2);
        BonusFragment bonus = (BonusFragment) page(main, 2);
        ViewPager pager = bonus.getView().findViewById(R.id.bonus_pager);
        waitUntil(() -> pager.getAdapter() != null);
        // Passing false jumps straight to the page without a smooth scroll.
        pager.setCurrentItem(position, false);
        return page(pager, position);
    }

    private static Fragment page(ViewPager pager, int position) throws Exception {
        // instantiateItem returns the page's fragment, and finishUpdate lets the adapter commit
        // its pending fragment transaction, so the fragment gets attached.
        Fragment page = (Fragment) pager.getAdapter().instantiateItem(pager, position);
        pager.getAdapter().finishUpdate(pager);
        // The fragment is returned only once its view exists and it is resumed, so callers can
        // look up views at once.
        waitUntil(() -> page.getView() != null && page.isResumed());
        return page;
    }
}

/*
 * Builds and tracks a daily list of bonus tasks that reward tips. loadTasks returns today's list
 * from memory, or hands a TaskLoader to a background executor. The loader reads the list stored
 * under the day's key or builds a new one, sets it through setTodayTasks and calls back on the
 * main thread. countTask advances the matching tasks and rewrites the stored list. Its id variant
 * also records finished items per kind, and isTaskExhausted uses these to leave out kinds with
 * fewer than two items left when later lists are built. All data is kept as Gson JSON in the
 * DBTBOUNS store of MmkvStore.
 */
package achievement;

import android.text.TextUtils;

import app.bitmap.AppUtils;
import app.bitmap.DateUtils;
import app.bitmap.MmkvStore;
import app.paint.debug.Logger2;
import game.sdk.bridge.ResultCallback;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.dorratro.app.base.BaseApplication;
import com.myproject.paintcore.bean.bonus.TaskItem;
import game.sdk.bridge.SdkHelper;

import java.util.ArrayList;
import java.util.Locale;

@SuppressWarnings("unchecked")
public class BonusTaskManager {
    private static BonusTaskManager instance;
    /**
     * Today's list in memory; todayTasksKey records the date key it was set for, so loadTasks can
     * drop it once the date changes.
     */
    private ArrayList<TaskItem> todayTasks;
    private int todayTasksKey;
    private ArrayList<TaskItem> taskCache = new ArrayList<>();

    /**
     * Lists of finished item ids per kind, filled from storage by their getters on first use and
     * then kept in memory.
     */
    public ArrayList<Integer> mysteryBoxCompleted;
    public ArrayList<Integer> themeCompleted;
    public ArrayList<Integer> challengeCompleted;
    public ArrayList<Integer> holidayCompleted;

    private BonusTaskManager() {

    }

    public static BonusTaskManager getInstance() {
        if (instance == null) {
            synchronized (BonusTaskManager.class) {
                if (instance == null) {
                    instance = new BonusTaskManager();
                }
            }
        }
        return instance;
    }

    private int getDateKey() {
        // Packs year, month and day as decimal digits; for example, month 3 and day 7 add 307 to
        // year*10000.
        return DateUtils.getYear() * 10000 + DateUtils.getMonth() * 100 + DateUtils.getDayOfMonth();
    }

    private String loadDayTasksJson(int dateKey) {
        String todayKey = "TODAY_" + dateKey;
        // Returns "" when nothing was stored for that day, which TaskLoader treats as the signal
        // to build a new list.
        return (String) MmkvStore.getValue(BaseApplication.cur().getMainAct(), "DBTBOUNS", todayKey, "");
    }

    private void saveDayTasks(int dateKey, String json) {
        String todayKey = "TODAY_" + dateKey;
        MmkvStore.saveValue(BaseApplication.cur().getMainAct(), "DBTBOUNS", todayKey, json);
    }

    private TaskItem createTask(String name, String type, int completeCount, int rewardCount) {
        TaskItem taskItem = new TaskItem();
        taskItem.setCompleteCount(completeCount);
        taskItem.setName(name);
        taskItem.setRewardCount(rewardCount);
        taskItem.setCompleteType(type);
        taskItem.setRewardType("tip");
        Logger2.log("BonusTask", "创建每日任务可以获得的任务：" + name);
        return taskItem;
    }

    private ArrayList<Integer> getCompletedMysteryBoxes() {
        // Loads from storage only while the field is null; an absent or empty stored value gives
        // an empty list, kept in the field so later additions count.
        if (mysteryBoxCompleted == null) {
            String str = (String) MmkvStore.getValue(BaseApplication.cur().getMainAct(), "DBTBOUNS", "USER_COMPLETED_MYSTERYBOX", "");
            if (!TextUtils.isEmpty(str)) {
                Gson gson = new Gson();
                mysteryBoxCompleted = gson.fromJson(str, new TypeToken<ArrayList<Integer>>() {
                }.getType());
            }
        }
        if (mysteryBoxCompleted == null) {
            mysteryBoxCompleted = new ArrayList<>();
        }
        return mysteryBoxCompleted;
    }

    private ArrayList<Integer> getCompletedThemes() {
        // Same loading pattern as getCompletedMysteryBoxes, for finished themes.
        if (themeCompleted == null) {
            String str = (String) MmkvStore.getValue(BaseApplication.cur().getMainAct(), "DBTBOUNS", "USER_COMPLETED_THEME", "");
            if (!TextUtils.isEmpty(str)) {
                Gson gson = new Gson();
                themeCompleted = gson.fromJson(str, new TypeToken<ArrayList<Integer>>() {
                }.getType());
            }
        }
        if (themeCompleted == null) {
            themeCompleted = new ArrayList<>();
        }
        return themeCompleted;
    }

    private ArrayList<Integer> getCompletedChallenges() {
        // Same loading pattern, for finished challenges.
        if (challengeCompleted == null) {
            String str = (String) MmkvStore.getValue(BaseApplication.cur().getMainAct(), "DBTBOUNS", "USER_COMPLETED_CHALLENGE", "");
            if (!TextUtils.isEmpty(str)) {
                Gson gson = new Gson();
                challengeCompleted = gson.fromJson(str, new TypeToken<ArrayList<Integer>>() {
                }.getType());
            }
        }
        if (challengeCompleted == null) {
            challengeCompleted = new ArrayList<>();
        }
        return challengeCompleted;
    }

    private ArrayList<Integer> getCompletedHolidays() {
        // Same loading pattern, for finished holiday items.
        if (holidayCompleted == null) {
            String str = (String) MmkvStore.getValue(BaseApplication.cur().getMainAct(), "DBTBOUNS", "USER_COMPLETED_HOLIDAY", "");
            if (!TextUtils.isEmpty(str)) {
                Gson gson = new Gson();
                holidayCompleted = gson.fromJson(str, new TypeToken<ArrayList<Integer>>() {
                }.getType());
            }
        }
        if (holidayCompleted == null) {
            holidayCompleted = new ArrayList<>();
        }
        return holidayCompleted;
    }

    // A task type is exhausted when fewer than two items remain to be completed.
    private boolean isTaskExhausted(String type) {
        int maxTasks;
        int completedTasks;

        if ("MysteryBox".equals(type)) {
            maxTasks = 8;
            completedTasks = getCompletedMysteryBoxes().size();
        } else if ("Theme".equals(type)) {
            maxTasks = 30;
            completedTasks = getCompletedThemes().size();
        } else if ("Challenge".equals(type)) {
            maxTasks = 16;
            completedTasks = getCompletedChallenges().size();
        } else if ("Holiday".equals(type)) {
            maxTasks = 16;
            completedTasks = getCompletedHolidays().size();
        } else {
            return false;
        }

        // Example: Theme with 29 finished leaves 1 and is exhausted, while 28 finished leaves 2
        // and is not. Unknown types are never exhausted.
        int remaining = maxTasks - completedTasks;
        return remaining < 2;
    }

    private ArrayList<TaskItem> buildDayTasks(int dateKey) {
        // The picture task is always the first candidate. Other kinds join only when their
        // platform or purchase checks pass and they aren't exhausted.
        ArrayList<TaskItem> selectedTasks = new ArrayList<>();

        ArrayList<TaskItem> candidates = new ArrayList<>();
        candidates.add(createTask("projet_str_Completepictures", "All", 5, 2));
        if (SdkHelper.getVersionCode() < 31) {
            candidates.add(createTask("projet_str_CompleteDaily", "DailyToday", 1, 2));
        }
        candidates.add(createTask("projet_str_UseHint", "UseHint", 2, 2));
        if (AppUtils.isSupported() && !isTaskExhausted("MysteryBox")) {
            candidates.add(createTask("projet_str_CompleteMysteryBox", "MysteryBox", 2, 2));
        }
        if (!isTaskExhausted("Theme")) {
            candidates.add(createTask("projet_str_CompleteThemeCollection", "Theme", 2, 2));
        }
        if (AppUtils.isAdHidden() && !isTaskExhausted("Challenge")) {
            candidates.add(createTask("projet_str_CompleteChallengeMode", "Challenge", 2, 2));
        }
        if (PayManager2.getInstance().isAdsRemoved() && !isTaskExhausted("Holiday")) {
            candidates.add(createTask("projet_str_CompleteHolidayEvent", "Holiday", 2, 2));
        }
        // Example with five candidates: the first is kept, then one is drawn from the other four,
        // then one from the remaining three, giving three tasks with no repeats.
        if (candidates.size() <= 3) {
            selectedTasks.addAll(candidates);
        } else {
            selectedTasks.add(candidates.remove(0));
            // The bounds 0 and size-1 span the indices of the candidates still in the list.
            int index = Logger2.randomInt(0, candidates.size() - 1);
            Logger2.log("BonusTask", "每日任务可以获得的任务随机一个：" + index);
            TaskItem selected = candidates.remove(index);
            selectedTasks.add(selected);
            Logger2.log("BonusTask", "每日任务可以获得的任务随机一个：" + selected.getName());
            index = Logger2.randomInt(0, candidates.size() - 1);
            Logger2.log("BonusTask", "每日任务可以获得的任务随机两个：" + index);
            selected = candidates.remove(index);
            selectedTasks.add(selected);
            Logger2.log("BonusTask", "每日任务可以获得的任务随机两个：" + selected.getName());
        }

        Gson gson = new Gson();
        String json = gson.toJson(selectedTasks);
        // Saved at once, so a later TaskLoader on the same day restores this list instead of
        // drawing again.
        saveDayTasks(dateKey, json);
        return selectedTasks;
    }

    public void refreshTasks() {
        // If nothing is in memory, the list is first restored or built, then written back under
        // today's key.
        loadTasks(new ResultCallback<ArrayList<TaskItem>>() {
            @Override
            public void onResult(ArrayList<TaskItem> result) {
                Gson gson = new Gson();
                String json = gson.toJson(result);
                int key = getDayKey(BonusTaskManager.this);
                storeDayTasks(BonusTaskManager.this, key, json);
            }
        });
    }

    /**
     * A non-empty cached list from today is returned at once on the caller's thread. Otherwise the list is
     * loaded in the background and the callback runs on the main thread. A cached empty list
     * counts as not loaded.
     */
    public void loadTasks(ResultCallback<ArrayList<TaskItem>> callback) {
        // Drops a list that was set on an earlier date, so the loader restores or builds today's
        // list.
        if (todayTasks != null && todayTasksKey != getDateKey()) {
            todayTasks = null;
        }
        if (todayTasks != null && !todayTasks.isEmpty()) {
            if (callback != null) {
                callback.onResult(todayTasks);
            }
        } else {
            BackgroundExecutor.getInstance().post(new TaskLoader(this, callback));
        }
    }

    /**
     * Counts one event of the given completeType on today's list: the matching task moves towards
     * its completeCount and can be claimed (1) when it gets there; a claimed task stays 2.
     */
    public void countTask(final String completeType) {
        loadTasks(new ResultCallback<ArrayList<TaskItem>>() {
            @Override
            public void onResult(ArrayList<TaskItem> result) {
                for (TaskItem task : result) {
                    // Only tasks still short of completeCount advance, so events past the target
                    // are ignored; every task of that type advances.
                    if (completeType.equals(task.getCompleteType()) && task.getHasDoneCount() < task.getCompleteCount()) {
                        task.setHasDoneCount(task.getHasDoneCount() + 1);
                        // The state moves only from 0 to 1; a task already at 1 or 2 keeps its
                        // state.
                        if (task.getHasDoneCount() == task.getCompleteCount() && task.getGetState() == 0) {
                            task.setGetState(1);
                        }
                    }
                }
                // result is the same object as todayTasks, so memory already holds the change; the
                // save keeps storage in step.
                saveDayTasks(getDateKey(), new Gson().toJson(result));
            }
        });
    }

    /**
     * Counts a newly finished picture of a kind that can run out and adds its id, once, to that
     * kind's stored list, which isTaskExhausted reads.
     */
    public void countTask(String completeType, int id) {
        // Each call advances the daily count, even for an id already recorded; only the id list
        // skips duplicates.
        countTask(completeType);
        // Any type other than MysteryBox, Theme or Challenge is recorded in the holiday list.
        ArrayList<Integer> completed = "MysteryBox".equals(completeType) ? getCompletedMysteryBoxes()
                : "Theme".equals(completeType) ? getCompletedThemes()
                : "Challenge".equals(completeType) ? getCompletedChallenges() : getCompletedHolidays();
        if (!completed.contains(id)) {
            completed.add(id);
            // The key is built from the upper-cased type, for example Theme gives
            // USER_COMPLETED_THEME, which is the key the matching getter reads.
            MmkvStore.saveValue(BaseApplication.cur().getMainAct(), "DBTBOUNS",
                    "USER_COMPLETED_" + completeType.toUpperCase(Locale.ROOT), new Gson().toJson(completed));
        }
    }

    /**
     * These static helpers let TaskLoader and the refresh callback reach the private members.
     */
    public static void storeDayTasks(BonusTaskManager manager, int todayKey, String tasksJson) {
        manager.saveDayTasks(todayKey, tasksJson);
    }

    public static ArrayList getTodayTasks(BonusTaskManager manager) {
        return manager.todayTasks;
    }

    public static int getDayKey(BonusTaskManager manager) {
        return manager.getDateKey();
    }

    public static ArrayList generateDayTasks(BonusTaskManager manager, int todayKey) {
        return manager.buildDayTasks(todayKey);
    }

    public static ArrayList setTodayTasks(BonusTaskManager manager, ArrayList tasks) {
        manager.todayTasks = tasks;
        // Stamps the list with today's date key, which loadTasks compares to expire it.
        manager.todayTasksKey = manager.getDateKey();
        return tasks;
    }

    public static String readDayTasks(BonusTaskManager manager, int key) {
        return manager.loadDayTasksJson(key);
    }

}

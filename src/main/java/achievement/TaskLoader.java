/*
 * Background step of BonusTaskManager.loadTasks: restores today's stored task list or builds and
 * stores a new one, sets it as today's list, then posts a ResultNotifier to the main thread.
 */
package achievement;

import android.text.TextUtils;

import app.bitmap.PaintActions;
import game.sdk.bridge.ResultCallback;
import com.google.gson.Gson;
import com.myproject.paintcore.bean.bonus.TaskItem;

import java.util.ArrayList;

public class TaskLoader implements Runnable {
    public final BonusTaskManager manager;
    public final ResultCallback callback;

    public TaskLoader(BonusTaskManager manager, ResultCallback callback) {
        this.manager = manager;
        this.callback = callback;
    }

    @Override
    public void run() {
        int todayKey = BonusTaskManager.getDayKey(manager);
        String json = BonusTaskManager.readDayTasks(manager, todayKey);

        // No stored JSON for today means a new day, so the list is drawn and saved by
        // generateDayTasks.
        if (TextUtils.isEmpty(json)) {
            ArrayList<TaskItem> generated = BonusTaskManager.generateDayTasks(manager, todayKey);
            BonusTaskManager.setTodayTasks(manager, generated);
        } else {
            Gson gson = new Gson();
            ArrayList<TaskItem> restored = gson.fromJson(json, new TaskListType(this).getType());
            BonusTaskManager.setTodayTasks(manager, restored);
        }

        PaintActions.runOnMainThread(new ResultNotifier(this));
    }
}

/*
 * Posts a ReportEvent built from AppConfig.getDefaultOne() and 0 to the app event bus after a
 * delay, using a Handler the caller supplies. start records the start time and posts the task.
 * cancel removes the task and stores the elapsed time in delayMillis. schedule then re-posts the
 * task with that time clamped to 2000–20000 ms.
 */
package achievement;

import bus.AppEventBus;
import android.os.Handler;

import app.bitmap.AppConfig;
import events.ReportEvent;

/**
 * 定时行为
 */
public class DelayedAction {
    public long startTime = 0;
    public int delayMillis = 0;
    public Runnable task = new Runnable() {
        @Override
        public void run() {
            sendTimerEvent();
        }
    };

    private void sendTimerEvent() {
        AppEventBus.getDefault().post(new ReportEvent(AppConfig.getDefaultOne(), 0));
    }

    public void cancel(Handler timerHandler) {
        // Elapsed time since start, cast to int; for example, cancelling 5300 ms after start
        // stores 5300 for schedule to reuse.
        delayMillis = (int) (System.currentTimeMillis() - startTime);
        timerHandler.removeCallbacks(task);
    }

    public void schedule(Handler timerHandler) {
        // For example, 500 becomes 2000 and 25000 becomes 20000.
        if (delayMillis > 20000) {
            delayMillis = 20000;
        }
        if (delayMillis < 2000) {
            delayMillis = 2000;
        }
        timerHandler.postDelayed(task, delayMillis);
    }

    public void start(Handler handler, long dequeGameTime) {
        startTime = System.currentTimeMillis();
        // Removing first leaves only the one copy of task posted next pending on this handler.
        handler.removeCallbacks(task);
        handler.postDelayed(task, dequeGameTime);
    }
}

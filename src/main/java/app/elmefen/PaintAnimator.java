/*
 * Plays a drawing animation on a java.util.Timer: every period milliseconds a PaintTimerTask adds
 * period to elapsedTime, and once that reaches itemDuration it resets the count and asks nextItem
 * for an area. nextItem reads the first id in the session record's nextPaintItemIds and resolves
 * it through PaintResourceCache. All listener callbacks except onStart are posted to the main
 * thread through the three Runnable classes. The run ends when maxItems areas have been taken or
 * no id remains: onEnd is posted and stop cancels the timer. The timer, elapsedTime, paintedCount
 * and progress are shared between the timer thread and the main-thread runnables.
 */
package app.elmefen;

import com.myproject.paintcore.bean.PaintProgressRecord;
import com.myproject.paintcore.model.AreaInfo;

import achievement.PaintResourceCache;
import app.bitmap.PaintActions;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

/**
 * 绘画动画管理器类，用于控制绘画过程的动画播放
 * 
 * 该类通过定时器封装轮廓绘制过程，每隔一定时间取一个轮廓进行绘制
 * 支持开始、停止动画以及获取进度和项目的功能
 */
public class PaintAnimator {
    
    /**
     * 时间间隔，表示动画执行的周期间隔
     */
    public long period = 20;
    
    /**
     * 定时器，用于调度绘画动画任务
     */
    private Timer timer;
    
    /**
     * 绘画会话对象，包含绘画所需的所有信息
     */
    private final PaintSession session;
    
    /**
     * 定时任务，执行具体的绘画动画逻辑
     */
    private TimerTask task;

    /**
     * 绘制进度接口
     */
    public interface PaintListener {
        /**
         * 开始绘制时调用
         */
        void onStart();

        /**
         * 绘制进度更新时调用
         * 
         * @param progress 绘制进度，范围0-1
         */
        void onProgress(float progress);

        /**
         * 绘制单个项目时调用
         * 
         * @param item 当前绘制的项目
         * @param progress 绘制进度，范围0-1
         */
        void onItem(AreaInfo item, float progress);

        /**
         * 绘制结束时调用
         */
        void onEnd();
    }
    
    /**
     * 构造函数，初始化绘画动画管理器
     * 
     * @param session 绘画会话对象
     */
    public PaintAnimator(PaintSession session) {
        // Java runs field initializers before this body, even though the fields are declared below
        // it, so maxItems is already 30 here and paintedCount is already 0.
        this.session = session;
        
        // 初始化已绘制数量
        paintedCount = 0;
        
        // 获取待绘制项目列表
        PaintProgressRecord record = session.loadPaintRecord();
        ArrayList<Integer> paintedIds = record.getPaintedItemIds();

        // Areas are looked up by the item id turned into a string plus the session's zip path;
        // fetchNextItem uses the same key pair.
        List<AreaInfo> areas = PaintResourceCache.getInstance().getAreas(session.getItem().getId() + "", session.getZipPath());

        // 计算最大绘制项目数量
        if (paintedIds != null && !paintedIds.isEmpty() && areas != null && !areas.isEmpty()) {
            int totalAreas = areas.size();
            int remainingAreas = totalAreas - paintedIds.size();
            // The cap is the remaining area count, bounded by the current maxItems and at least 1.
            // For example, 100 areas with 90 painted gives min(10, 30) = 10, and 100 painted out
            // of 100 gives max(1, 0) = 1.
            maxItems = Math.max(1, Math.min(remainingAreas, maxItems));
        }
    }

    /**
     * 已绘制项目数量
     */
    public int paintedCount = 0;
    
    /**
     * 已绘制时间计数
     */
    public int elapsedTime = 0;
    
    /**
     * 每个项目的绘制时长（毫秒）
     */
    public int itemDuration = 150;
    
    /**
     * 最大绘制项目数量
     */
    public int maxItems = 30;
    
    /**
     * 获取下一个待绘制项目
     * 
     * @return 下一个待绘制的项目，如果没有更多项目则返回null
     */
    private AreaInfo fetchNextItem() {
        // 检查是否有下一个待绘制项目
        if (session.loadPaintRecord().nextPaintItemIds == null || session.loadPaintRecord().nextPaintItemIds.isEmpty()) {
            // A null result makes nextItem return null, which the timer task treats as the end of
            // the animation.
            return null;
        }
        
        // 获取第一个待绘制项目ID
        Integer nextItemId = session.loadPaintRecord().nextPaintItemIds.get(0);

        // 根据ID获取对应的轮廓项目
        AreaInfo area = PaintResourceCache.getInstance().findAreaById(nextItemId, session.getItem().getId() + "", session.getZipPath());

        return area;
    }

    // 绘制进度
    private float progress;
    
    /**
     * 绘画定时任务类，执行具体的绘画动画逻辑
     */
    static class PaintTimerTask extends TimerTask {
        /**
         * 动画管理器引用
         */
        private final PaintAnimator paintAnimator;
        
        /**
         * 绘制监听器
         */
        private final PaintListener listener;
        
        /**
         * 构造函数，初始化定时任务
         * 
         * @param paintAnimator 动画管理器引用
         * @param listener 绘制监听器
         */
        public PaintTimerTask(PaintAnimator paintAnimator, PaintListener listener) {
            this.paintAnimator = paintAnimator;
            this.listener = listener;
        }

        /**
         * Runs on the timer thread. With period 20 and itemDuration 150, elapsedTime goes 20, 40,
         * … 140, and each of those ticks posts a progress update. At 160 it resets to 0 and takes
         * an item, so one item is taken every 8 ticks, or 160 ms.
         */
        @Override
        public void run() {
            // 检查定时器和会话是否有效
            if (paintAnimator.timer == null || paintAnimator.session == null) {
                return;
            } else {
                // 更新已绘制时间
                paintAnimator.elapsedTime += paintAnimator.period;

                // 检查是否需要取下一个项目
                if (paintAnimator.elapsedTime >= paintAnimator.itemDuration) {
                    // 重置绘制时间计数
                    paintAnimator.elapsedTime = 0;

                    // 获取下一个项目
                    AreaInfo item = paintAnimator.nextItem();
                    // onEnd is posted before stop runs. stop nulls the timer, so any tick that
                    // still runs afterwards returns at the null check above.
                    if (item == null) {
                        // 没有更多项目，结束绘制
                        PaintActions.runOnMainThread(new EndRunnable(this));
                        paintAnimator.stop();
                        return;
                    }

                    // 通知项目绘制完成
                    PaintActions.runOnMainThread(new ItemRunnable(this, item));
                } else {
                    // 在项目绘制过程中，更新进度
                    PaintActions.runOnMainThread(new ProgressRunnable(this));
                }
            }
        }
    }

    /**
     * These static accessors let the nested task and runnables read and write the animator's
     * private state.
     */
    public static float getProgress(PaintAnimator paintAnimator) {
        return paintAnimator.progress;
    }

    public static float setProgress(PaintAnimator paintAnimator, float progress) {
        paintAnimator.progress = progress;
        return paintAnimator.progress;
    }

    public static float addProgress(PaintAnimator paintAnimator, float progress) {
        paintAnimator.progress += progress;
        return paintAnimator.progress;
    }

    public static Timer getTimer(PaintAnimator paintAnimator) {
        return paintAnimator.timer;
    }

    public static PaintSession getSession(PaintAnimator paintAnimator) {
        return paintAnimator.session;
    }

    /**
     * 启动动画，开始执行定时绘画任务
     * 
     * 该方法会停止当前正在执行的动画（如果有的话），然后创建新的定时器并开始执行绘画任务。
     * 绘画任务会按照设定的周期定期检查是否需要取下一个轮廓并进行绘制。
     * 
     * 该方法还会通知绘制监听器绘制已开始。
     * 
     * @param listener 绘制监听器，用于接收绘制过程的事件通知
     */
    public void start(PaintListener listener) {
        // 停止当前正在执行的动画（如果有的话）
        stop();

        // 如果定时器不存在，则创建新的定时器
        if (timer == null) {
            // stop has just set both timer and task to null, so a new Timer and a new
            // PaintTimerTask bound to this listener are created on every start.
            timer = new Timer();
        }

        // 如果定时任务不存在，则创建新的定时任务
        if (task == null) {
            task = new PaintTimerTask(this, listener);
        }

        // 检查监听器是否有效，有效则通知绘制已开始
        if (listener != null) {
            // onStart runs synchronously on the caller's thread, unlike the other callbacks, which
            // are posted to the main thread.
            listener.onStart();
        }

        // 启动定时任务，按照设定的周期执行
        timer.scheduleAtFixedRate(task, period, period);
    }
    
    /**
     * 停止动画，终止当前正在执行的绘画任务
     */
    public void stop() {
        // 重置已取数量
        paintedCount = 0;
        
        // 取消定时任务
        if (task != null) {
            // stop clears paintedCount, but elapsedTime and progress keep their values into the
            // next start.
            task.cancel();
            task = null;
        }
        
        // 取消定时器
        if (timer != null) {
            timer.cancel();
            timer = null;
        }
    }
    
    /**
     * 获取下一个待绘制项目
     * 
     * 该方法从待绘制项目列表中获取下一个项目，并增加已绘制数量计数。
     * 如果已绘制数量达到最大限制，则返回null。
     * 
     * @return 下一个待绘制的项目，如果没有更多项目或已绘制数量达到最大限制则返回null
     */
    public AreaInfo nextItem() {
        AreaInfo item;
        // 检查是否达到最大绘制项目数量或没有更多项目
        if (paintedCount >= maxItems || (item = fetchNextItem()) == null) {
            return null;
        }

        // 增加已绘制数量计数
        paintedCount++;
        
        return item;
    }

    static class ItemRunnable implements Runnable {
        private final PaintTimerTask timerTask;

        private final AreaInfo item;

        public ItemRunnable(PaintTimerTask paintTimerTask, AreaInfo item) {
            timerTask = paintTimerTask;
            this.item = item;
        }

        @Override
        public void run() {
            if (timerTask.listener != null) {
                // Passes the progress last set by ProgressRunnable; taking an item does not
                // recompute it.
                timerTask.listener.onItem(item, getProgress(timerTask.paintAnimator));
            }
        }
    }

    static class EndRunnable implements Runnable {
        private final PaintTimerTask timerTask;

        public EndRunnable(PaintTimerTask paintTimerTask) {
            timerTask = paintTimerTask;
        }

        @Override
        public void run() {
            if (timerTask.listener != null) {
                // Posted just once per run, when nextItem returns null.
                timerTask.listener.onEnd();
            }
        }
    }

    static class ProgressRunnable implements Runnable {
        private final PaintTimerTask timerTask;

        public ProgressRunnable(PaintTimerTask paintTimerTask) {
            timerTask = paintTimerTask;
        }

        @Override
        public void run() {
            if (timerTask.listener != null) {
                // Progress is the fraction of finished items plus the fraction of the current
                // item's duration, divided by maxItems. For example, with maxItems 10,
                // paintedCount 3, elapsedTime 60 and itemDuration 150, the result is 0.3 +
                // 60/150/10 = 0.34.
                setProgress(timerTask.paintAnimator, timerTask.paintAnimator.paintedCount / (timerTask.paintAnimator.maxItems * 1f));
                addProgress(timerTask.paintAnimator, timerTask.paintAnimator.elapsedTime / (timerTask.paintAnimator.itemDuration * 1f) / timerTask.paintAnimator.maxItems);

                timerTask.listener.onProgress(getProgress(timerTask.paintAnimator));
            }
        }
    }
}

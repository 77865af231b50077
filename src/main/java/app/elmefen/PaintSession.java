/*
 * Holds one coloring level's state for one user. downloadLevel fetches the level zip through
 * PaintResourceCache and hands the result to DownloadCallback, which fills zipPath, paintRecord
 * and ready through the static accessors. After that, getGroups builds the list of unfinished
 * color groups from the zip's groups and areas plus the saved record. selectGroupItems and
 * compareGroup move the record forward through ColorCreationManager, and finishSession reports
 * time and progress. Methods that read zipPath or paintRecord depend on the download and
 * loadPaintRecord having run first.
 */
package app.elmefen;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.animation.DecelerateInterpolator;

import com.dorratro.app.base.BaseApplication;
import com.miribex.tada.material.MaterialInfo;
import com.myproject.paintcore.model.AreaInfo;
import com.myproject.paintcore.model.PlateItem;
import com.myproject.paintcore.bean.PaintProgressRecord;
import com.myproject.paintcore.model.UserInfo;
import com.myproject.paintcore.entity.UserPaintData;

import java.util.ArrayList;
import java.util.List;

import achievement.ColorCreationManager;
import achievement.ColorUserStore;
import achievement.PaintResourceCache;
import achievement.UserColorHolder;
import app.bitmap.AppUtils;
import app.bitmap.FlutterPrefs;
import app.bitmap.GameEvents;
import game.sdk.bridge.SdkHelper;
import callback.Pair2;
import game.sdk.bridge.ResultCallback;

/**
 * 涂色会话类：负责单次涂色会话的核心逻辑
 * 主要功能：
 * 1. 涂色资源下载和加载
 * 2. 涂色进度管理和记录
 * 3. 分组和颜色管理
 * 4. 动画效果管理
 * 注：通过 callback 向调用方反馈事件
 */
public class PaintSession {
    private MaterialInfo item;// 当前涂色项目信息
    public long startTime;// 涂色会话开始时间（毫秒级）
    private String key;
    public final boolean isFree;
    /**
     * Set by DownloadCallback to the unpacked level's local path; it is null after a failed
     * download.
     */
    private String zipPath; //资源
    /**
     * Replaced from ColorCreationManager by compareGroup and selectGroupItems, so later reads see
     * the store's latest state.
     */
    private PaintProgressRecord paintRecord; //记录
    private boolean fromCache;
    private boolean isPreview;
    private String sourceName;
    /**
     * Guards animateProgress so the progress animation runs at most once per session.
     */
    private boolean animationStarted = false;
    /** 是否已就绪（资源加载完成） */
    private boolean ready = false;
    /** 是否已启动会话 */
    private boolean started = false;
    private String label = "";
    /**
     * Built lazily by getGroups and then reused; later count changes go through decrementUnpaint
     * rather than a rebuild.
     */
    private ArrayList<PlateItem> groups;
    private ValueAnimator animator;

    /**
     * 构造方法：初始化涂色会话
     * @param item 涂色项目信息
     */
    public PaintSession(MaterialInfo item, String key, boolean fromCache, boolean isPreview, String sourceName, boolean isFree) {
        this.item = item;
        this.key = key;
        this.fromCache = fromCache;
        this.isPreview = isPreview;
        this.sourceName = sourceName;
        this.isFree = isFree;
    }

    /**
     * These static accessors let DownloadCallback and ColorInitCallback reach private fields; each
     * setter returns the value it stored.
     */
    public static PaintProgressRecord paintRecordOf(PaintSession session) {
        return session.paintRecord;
    }

    public static PaintProgressRecord assignPaintRecord(PaintSession session, PaintProgressRecord record) {
        session.paintRecord = record;
        return record;
    }

    public static boolean setReadyFlag(PaintSession session, boolean value) {
        session.ready = value;
        return value;
    }

    public static String assignZipPath(PaintSession session, String path) {
        session.zipPath = path;
        return path;
    }

    /**
     * 设置涂色记录
     * @param paintRecord 涂色记录
     */
    public void setPaintRecord(PaintProgressRecord paintRecord) {
        this.paintRecord = paintRecord;
    }

    /**
     * 下载涂色资源
     * @param context 上下文
     * @param item 涂色项目
     * @param url 资源地址
     * @param sourceName 资源来源
     * @param callback 完成回调
     */
    public void downloadLevel(Context context, MaterialInfo item, String url, String sourceName, Pair2<Boolean, app.paint.PaintSession> callback) {
        // This local value, not the startTime field, is what DownloadCallback measures
        // download-and-parse time against.
        long startTime = System.currentTimeMillis();
        // The item id is passed as a string; the same id string keys the cache lookups in
        // getGroups and compareGroup.
        PaintResourceCache.getInstance().loadPage(BaseApplication.cur().getMainAct(), item.getId() + "", item.getMaterialName(), url,
                new DownloadCallback(this, startTime, item, callback, sourceName));
    }

    /** 加载涂色记录（优先使用内存记录，否则从存储中加载） */
    public PaintProgressRecord loadPaintRecord() {
        // With no record in memory, first try the saved state for the current user and start a new
        // record only when none exists; later calls return the cached one.
        if (paintRecord == null) {
            paintRecord = ColorCreationManager.getInstance().getPaintState(UserColorHolder.getInstance().getUserColorInfo().userId, item.getId() + "");
            if (paintRecord == null) {
                paintRecord = ColorCreationManager.getInstance().startPaint(item.getId() + "");
            }
        }
        return paintRecord;
    }

    /**
     * 分组进度推进及完成判定
     * @return -1 全部完成，1 下一组已变化，0 仍为当前组
     */
    public int compareGroup(int group) {
        // Captured before advancing so the result can show whether the next group id changed.
        int nextPaintId = paintRecord.nextPaintGroupId;
        List<AreaInfo> areas = PaintResourceCache.getInstance().getAreas(item.getId() + "", zipPath);
        // A result of -1 is treated as the whole level being finished; any other value is compared
        // with the id saved above, e.g. saved 2 and result 3 returns 1, while result 2 returns 0.
        int res = ColorCreationManager.getInstance().advancePaint(areas, item.getId() + "", group);
        UserInfo user = UserColorHolder.getInstance().getUserColorInfo();
        // Reload the record so later reads see what advancePaint wrote.
        paintRecord = ColorCreationManager.getInstance().getPaintState(user.userId, item.getId() + "");
        if (res == -1) {
            abandon();
            return -1;
        } else if (res != nextPaintId) {
            return 1;
        } else {
            return 0;
        }
    }

    public double getProgress() {
        // Loads the record first if none is cached yet.
        return loadPaintRecord().progress;
    }

    public boolean hasZipPath() {
        return !TextUtils.isEmpty(zipPath);
    }

    /** 记录本次进入时间戳（用于计算涂色时长） */
    public void markStartTime() {
        startTime = System.currentTimeMillis();
    }

    /** 上报本次涂色时长和当前进度 */
    public void finishSession() {
        // startTime is 0 unless markStartTime ran since the last finish, so a duration is never
        // reported twice.
        if (startTime > 0L) {
            int spentTime = (int)(System.currentTimeMillis() - startTime);
            // Durations go out in milliseconds for playtime and in whole seconds for the game
            // events, e.g. 65432 ms becomes 65.
            if (spentTime > 0) {
                SdkHelper.reportEventDuration(BaseApplication.cur(), "playtime", "1", spentTime);
                GameEvents.reportLevelGaming(item, spentTime / 1000);
                GameEvents.reportGaming(item, spentTime / 1000);
            }
        }
        startTime = 0L;
        // Progress is scaled by 1000 and truncated, e.g. 0.4567 becomes 456.
        GameEvents.reportGameProgress(item, (int) (paintRecord.getProgress() * 1000));
    }

    public void animateProgress(ResultCallback<Integer> callback) {
        // Only the first call animates; later calls, even with another callback, do nothing.
        if(animationStarted) return;
        animationStarted = true;

        // Emits ints 1 to 100 over 2000 ms, slowing toward the end, and passes each frame's value
        // to the callback when it is not null.
        animator = ValueAnimator.ofInt(1, 100);
        animator.setDuration(2000);
        animator.setInterpolator(new DecelerateInterpolator());
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator valueAnimator) {
                int value = (int) valueAnimator.getAnimatedValue();
                if (callback != null) {
                    callback.onResult(value);
                }
            }
        });
        animator.start();
    }

    public UserPaintData getUserPaintData() {
        UserInfo user = UserColorHolder.getInstance().getUserColorInfo();
        return ColorUserStore.getInstance().loadUserData(user.userId);
    }

    public String getZipPath() {
        return zipPath;
    }

    /**
     * Called by compareGroup when the level finishes: takes the item off the user's in-progress
     * list, marks it done, and reports the finish click and completion with 0.
     */
    public void abandon() {
        ColorUserStore.getInstance().removeIngItem(UserColorHolder.getInstance().getUserColorInfo().userId, item);
        ColorUserStore.getInstance().markItemDone(UserColorHolder.getInstance().getUserColorInfo().userId, item);
        SdkHelper.reportViewClick("coloring_creation", "coloring_creation_finish_leave");
        GameEvents.reportGameComplete(item, 0);
    }

    public ArrayList<Integer> selectGroupItems(int group) {
        // group is 1-based as in PlateItem, while the stored group id is 0-based, so group
        // 3 selects id 2.
        paintRecord = ColorCreationManager.getInstance().setNextPaintGroup("" + item.id, group - 1);
        // Returns the item ids the store now lists for the chosen group.
        return paintRecord.nextPaintItemIds;
    }

    public MaterialInfo getItem() {
        return item;
    }

    /**
     * index is 0-based while PlateItem groups are 1-based, so index 2 changes group 3; the count
     * stops at 0 rather than going negative.
     */
    public void decrementUnpaint(ArrayList<PlateItem> groups, int index) {
        for (PlateItem g : groups) {
            if (g.getGroup() == index + 1) {
                g.setUnPaintSize(Math.max(g.getUnPaintSize() - 1, 0));
            }
        }
    }

    public ArrayList<PlateItem> getGroups() {
        // Built only once; later calls return the same list even if the record has changed since.
        if (groups == null) {
            groups = new ArrayList<>();
            PaintProgressRecord record = loadPaintRecord();
            ArrayList<Integer> paintedGroupIds = record.paintedGroupIds;
            ArrayList<Integer> unPaintGroupIds = record.unPaintGroupIds;
            ArrayList<Integer> paintedItemIds = record.paintedItemIds;
            int paintGroupId = record.nextPaintGroupId;
            // Missing lists are treated as empty so the size and contains checks below work.
            if (paintedGroupIds == null) {
                paintedGroupIds = new ArrayList<>();
            }
            if (paintedItemIds == null) {
                paintedItemIds = new ArrayList<>();
            }
            if (unPaintGroupIds == null) {
                unPaintGroupIds = new ArrayList<>();
            }

            // Total group count is painted plus unpainted ids, e.g. 4 painted and 6 unpainted
            // gives 10.
            AppUtils.setCurrentGroupSize(BaseApplication.cur().getMainAct(), paintedGroupIds.size() + unPaintGroupIds.size());
            FlutterPrefs.saveLong("SOURCE_PROP_GIFT_FILE_" + record.getPaintId(), 3L);

            List<List<Integer>> groups2 = PaintResourceCache.getInstance().getGroups(item.getId() + "", zipPath);
            List<AreaInfo> areas = PaintResourceCache.getInstance().getAreas(item.getId() + "", zipPath);
            // A group's position j in the zip is its 0-based id; groups already listed in
            // paintedGroupIds are left out.
            for (int j = 0; j < groups2.size(); j++) {
                List<Integer> items = groups2.get(j);
                int indexGroup = j;
                if (!paintedGroupIds.contains(indexGroup)) {
                    PlateItem groupRes = new PlateItem();
                    Integer color = null;
                    int size = items.size();
                    for (int i = 0; i < items.size(); i++) {
                        // The color comes from the first item that matches an area, reading
                        // originColor as red, green, blue, alpha at indexes 0 to 3; it stays null
                        // if no item matches.
                        if (color == null) {
                            //获取分组的颜色数据
                            for (AreaInfo area : areas) {
                                if (area.identify == items.get(i)) {
                                    color = Color.argb(area.originColor[3], area.originColor[0], area.originColor[1], area.originColor[2]);
                                    break;
                                }
                            }
                        }
                        // Each already painted item lowers the remaining count, e.g. 8 items with
                        // 3 painted leaves 5.
                        if (paintedItemIds.contains(items.get(i))) {
                            size--;
                        }
                    }

                    groupRes.setOriginColor(color);
                    // Stored 1-based; decrementUnpaint and selectGroupItems convert back by one.
                    groupRes.setGroup(indexGroup + 1);
                    groupRes.setTotalSize(items.size());
                    groupRes.setUnPaintSize(size);
                    // The group equal to the record's next group id starts out selected.
                    if (indexGroup == paintGroupId) {
                        groupRes.setSelected(true);
                    }
                    groups.add(groupRes);
                }
            }
        }
        return groups;
    }

    /** 启动会话 */
    public void startSession() {
        // Guarded so the store toggle runs only once per session.
        if (started) return;
        started = true;
        ColorUserStore.getInstance().togglePaintingItem(UserColorHolder.getInstance().getUserColorInfo().userId, item);
    }
}

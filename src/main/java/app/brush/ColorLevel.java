/*
 * Holds the state of one coloring level: its material, free and lock flags, the play record from
 * ColorRecordStore, and the stamps and brush template used while drawing. startPlayTimer and
 * stopPlayTimer bracket a session, turning elapsed milliseconds into whole seconds for reporting
 * and adding them to the record. loadStamps parses the stamp list on a background executor and
 * publishes it on the main thread. download fetches the level archive through PaintResourceCache,
 * sets zipPath and then sets downloaded on the main thread before calling back.
 */
package app.brush;

import android.text.TextUtils;

import com.dorratro.app.base.BaseApplication;
import com.miribex.tada.material.MaterialInfo;
import com.google.gson.reflect.TypeToken;
import com.myproject.paintcore.model.ParticleTemplate;
import com.myproject.paintcore.model.DrawRecord;
import com.myproject.paintcore.model.ToolItem;

import java.util.ArrayList;
import java.util.List;

import achievement.AssetCipher;
import achievement.PaintResourceCache;
import app.bitmap.AppUtils;
import app.bitmap.GameEvents;
import app.bitmap.PaintActions;
import app.lanlezo.TaskExecutors;
import app.colors.ColorRecordStore;
import app.colors.PenCatalog;
import app.paint.debug.Logger2;
import game.sdk.bridge.ResultCallback;
import game.sdk.bridge.SdkHelper;

/**
 * 封装一个关卡的信息
 * - MaterialInfo素材信息
 * - 下载信息
 */
public class ColorLevel {
    public MaterialInfo item;
    public String source;
    public boolean isFree;
    public boolean isLocked;
    /**
     * Set from the constructor's isShowCollection argument and fixed afterwards.
     */
    public final boolean isPremium;
    public String zipPath;
    public boolean downloaded = false;
    public boolean loaded = false;
    public int cacheCount = 0;
    public List<MaterialInfo> levels = new ArrayList<>();
    public ToolItem currentStamp = null;

    private ParticleTemplate database;

    public DrawRecord playRecord;
    public long playStartTime;  //游戏开始记录时间
    public ArrayList<ToolItem> stamps; //图章列表

    public ColorLevel(MaterialInfo itemEntity, String sign, String source, boolean isFree, boolean isLocked, boolean isShowCollection){
        this.item=itemEntity;
        this.source=source;
        this.isFree=isFree;
        this.isLocked=isLocked;
        this.isPremium=isShowCollection;

        // The record is fetched or created by ColorRecordStore from the item and sign, so play
        // time adds onto an existing record when there is one.
        playRecord = ColorRecordStore.getInstance().getOrCreateRecord(itemEntity,sign);
    }

    //关卡-停止时计算游戏时长
    public void stopPlayTimer() {
        // 只要有开始时间，就执行更新逻辑。
        if (playStartTime > 0) {
            // Elapsed time is in milliseconds and is reported as whole seconds; for example, 65400
            // ms reports 65, and a session under one second still reports 0 because only time > 0
            // is checked.
            int time = (int) (System.currentTimeMillis() - playStartTime);

            // 确保游戏时间有效再汇报
            if (time > 0) {
                GameEvents.reportLevelGaming(this.item, time / 1000);
                GameEvents.reportGaming(this.item, time / 1000);

                // 只有当记录存在时，才去更新总时长
                if (playRecord != null) {
                    playRecord.totalPlayTime += (time / 1000);
                    // The updated record is stored back under item.id so the added seconds are
                    // kept in ColorRecordStore.
                    ColorRecordStore.getInstance().addRecord(item.id, playRecord);
                }
            }
        }

        // 处理完成后再清零
        playStartTime = 0;
    }


    //给关卡预先加载图章
    public void loadStamps(final ResultCallback<ArrayList<ToolItem>> callback) {
        // stamps stays null until the main-thread assignment below runs, so only calls made after
        // a finished load get the cached list at once.
        if (stamps != null) {
            if (callback != null) callback.onResult(stamps);
            return;
        }
        TaskExecutors.getInstance().executeColorIn(new Runnable() {
            @Override
            public void run() {
                //获取当前关卡的图章信息（解析stamp_list.json）
                String data =
                        AssetCipher.getInstance().readEncryptedAsset(BaseApplication.cur(), "stamp/stamp_list.json");

                ArrayList<ToolItem> list = new ArrayList<>();
                // An empty asset string leaves an empty list, which later sets currentStamp to
                // null.
                if (!TextUtils.isEmpty(data)) {
                    list = PaintActions.getGson().fromJson(data,
                            new TypeToken<ArrayList<ToolItem>>() {
                            }.getType());
                }
                if (!list.isEmpty()) {
                    for (int i = 0; i < list.size(); i++) {
                        // Only the first stamp is marked selected, matching the currentStamp
                        // picked on the main thread.
                        list.get(i).selected = (i == 0);
                    }
                }
                final ArrayList<ToolItem> result = list;
                AppUtils.runOnMainThread(new Runnable() {
                    @Override
                    public void run() {
                        stamps = result;
                        currentStamp = stamps.isEmpty() ? null : stamps.get(0);
                        if (callback != null) callback.onResult(stamps);
                    }
                });
            }
        });
    }



    /**
     * Adds the seconds since playStartTime to the record and returns the new total, without
     * resetting playStartTime or storing the record through ColorRecordStore; a null record yields
     * 0.
     */
    public int accumulatePlayTime() {
        if (playRecord == null) return 0;
        int now = (int) (System.currentTimeMillis() - playStartTime);
        playRecord.totalPlayTime += now / 1000;
        return playRecord.totalPlayTime;
    }


    //关卡 - 开始时记录时间
    public void startPlayTimer(){
        playStartTime=System.currentTimeMillis();

    }


    //下载并解析关卡资源
    public void download(final ResultCallback<Boolean> callback) {
        // Cleared first so callers see false until this load's callback has run.
        downloaded = false;
        final long start = System.currentTimeMillis();

        // 调用缓存接口
        PaintResourceCache.getInstance().loadPage(
                BaseApplication.cur().getMainAct(),
                "" + item.getId(),
                item.getMaterialName(),
                item.getSourceUrl(),
                new ResultCallback<String>() {
                    @Override
                    public void onResult(final String path) {
                        zipPath = path;

                        int time = (int) (System.currentTimeMillis() - start);
                        Logger2.log("ColorIn", "downAndParesZip time:" + time);
                        SdkHelper.reportEventDuration(BaseApplication.cur(), "YTuseshu", "LevelEnterTime_" + item.getId(), time);
                        // A null path marks failure: failure events are reported and zipPath
                        // becomes null, yet downloaded is still set true and the callback receives
                        // false.
                        if (path == null) {
                            SdkHelper.reportOldEvent(BaseApplication.cur(), "YTuseshu", "LevelEnterFalse_" + item.id);
                            GameEvents.reportGameLoadFail(item, time);
                        } else {
                            GameEvents.reportUiOpen(item, "coloring_creation", source);
                            GameEvents.reportLoadOver(item, time);
                        }

                        PaintActions.runOnMainThread(new Runnable() {
                            @Override
                            public void run() {
                                downloaded = true;
                                if (callback != null) callback.onResult(path != null);
                            }
                        });
                    }
                }
        );
    }


    /**
     * Falls back lazily to PenCatalog's first template when none was set through setDatabase.
     */
    public ParticleTemplate getDatabase() {
        if (this.database == null) {
            this.database = PenCatalog.getInstance().getFirst();
        }
        return this.database;
    }

    public void setDatabase(ParticleTemplate dbEntity) {
        this.database = dbEntity;
    }

}

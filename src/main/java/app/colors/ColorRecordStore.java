/*
 * Keeps the user's drawing records and many small persisted flags and counters behind one lazily
 * created shared instance. Records are read once from the preference file "ZY_DATA" as a JSON list
 * and indexed by sourceId in recordsBySource. addRecord and deleteRecord update both structures,
 * and saveRecords writes the whole list back. Unlock checks for colour groups, stamps and pens
 * treat model 0 as free and model 1 as free when AppUtils.canUseSave is true. Otherwise they read
 * a flag set by the matching unlock method, whose key gains the selected source id while
 * AppConfig.isOpenUnlockMoreAd is on. Reward, push and guide counters live in FlutterPrefs.
 */
package app.colors;

import game.sdk.bridge.SdkHelper;

import android.text.TextUtils;

import com.dorratro.app.base.BaseApplication;
import com.miribex.tada.material.MaterialInfo;
import com.google.gson.reflect.TypeToken;
import com.myproject.paintcore.model.ColorGroupBean;
import com.myproject.paintcore.model.DrawRecord;
import com.myproject.paintcore.model.ParticleTemplate;
import com.myproject.paintcore.model.ToolItem;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.UUID;

import app.bitmap.AppConfig;
import app.bitmap.AppUtils;
import app.bitmap.FlutterPrefs;
import app.media.MediaConfig;
import theme.model.ThemeItem;
import app.media.GsonHolder;
import util.PrefHelper;

public class ColorRecordStore {
    // 类变量
    private static ColorRecordStore instance;
    // 成员变量
    public HashMap<Integer, ArrayList<DrawRecord>> recordsBySource;
    /**
     * Null until getRecords first runs; after that it stays the in-memory copy that saveRecords
     * serializes.
     */
    public ArrayList<DrawRecord> records;

    private ColorRecordStore() {
        // The index map exists from construction but is only filled by getRecords and addRecord,
        // so reads go through getRecordsBySource.
        this.recordsBySource = new HashMap<>();
    }

    public boolean isShareDesShownInFinishPage() {
        return ((Integer) PrefHelper.get("showedShareDesInFinishPage", Integer.valueOf(0))).intValue() == 1;
    }

    public boolean isColorUnlocked(ColorGroupBean colorGroupBean) {
        if (colorGroupBean.getUnlockModel() == 0) {
            return true;
        }
        // Model 1 is free only while AppUtils.canUseSave is true; it falls through to the stored
        // flag otherwise.
        if (colorGroupBean.getUnlockModel() == 1 && AppUtils.canUseSave()) {
            return true;
        }
        int platUnlockStatusBySourceId = 0;
        if (AppConfig.isOpenUnlockMoreAd()) {
            // With no selected source the suffix is empty, so the key equals the plain form; with
            // source id 5 and group id "X" it is "platUnlock_X5", the key unlockPlatform("X")
            // writes.
            String valueOf = MediaConfig.selectedSource != null ? MediaConfig.selectedSource.id + "" : "";
            platUnlockStatusBySourceId = ((Integer) PrefHelper.get("platUnlock_" + colorGroupBean.uniqueId + valueOf, 0)).intValue();
        } else {
            platUnlockStatusBySourceId = ((Integer) PrefHelper.get("platUnlock_" + colorGroupBean.uniqueId, 0)).intValue();
        }
        return platUnlockStatusBySourceId == 1;
    }

    public String getLastMineName() {
        return (String) PrefHelper.get("lastMineName", "");
    }

    public boolean hasRecordForMaterial(MaterialInfo materialInfo) {
        ArrayList<DrawRecord> records = getRecords();
        if (!records.isEmpty()) {
            Iterator<DrawRecord> it = records.iterator();
            while (it.hasNext()) {
                // Matches the material id, as text, against each record's own id rather than its
                // sourceId.
                if (it.next().id.equals("" + materialInfo.getId())) {
                    return true;
                }
            }
        }
        return false;
    }

    public DrawRecord getLatestRecord(MaterialInfo materialInfo) {
        ArrayList<DrawRecord> recordsFor = getRecordsFor(materialInfo);
        DrawRecord colorRecord = null;
        if (recordsFor != null && !recordsFor.isEmpty()) {
            for (DrawRecord colorRecord2 : recordsFor) {
                // Strictly greater keeps the first record of a tie; returns null when the material
                // has no records.
                if (colorRecord == null || colorRecord2.updateTime > colorRecord.updateTime) {
                    colorRecord = colorRecord2;
                }
            }
        }
        return colorRecord;
    }

    public boolean isDiyCoverUnlocked(ThemeItem themeItem) {
        if (themeItem.style == 0) {
            return true;
        }
        if (themeItem.style == 1 && AppUtils.canUseSave()) {
            return true;
        }
        return ((Integer) PrefHelper.get("diyCover_" + themeItem.name, 0)).intValue() == 1;
    }

    /**
     * Builds a record but does not store it; the caller must pass it to addRecord for it to be
     * kept and indexed.
     */
    public DrawRecord createRecord(MaterialInfo materialInfo, String str) {
        DrawRecord colorRecord = new DrawRecord();
        colorRecord.sourceId = materialInfo.id;
        colorRecord.id = str;
        // The two timestamps come from separate clock reads, so they can differ by a millisecond.
        colorRecord.genaraTime = System.currentTimeMillis();
        colorRecord.updateTime = System.currentTimeMillis();
        colorRecord.materialEntity = materialInfo;
        return colorRecord;
    }

    public boolean isStampUnlocked(ToolItem toolItem) {
        if (toolItem.unlockModel == 0) {
            return true;
        }
        if (toolItem.unlockModel == 1 && AppUtils.canUseSave()) {
            return true;
        }
        // Same key rule as isColorUnlocked, with prefix "stampUnlock_" and the tool name;
        // unlockStamp writes the matching key.
        return (AppConfig.isOpenUnlockMoreAd() ? ((Integer) PrefHelper.get("stampUnlock_" + toolItem.name + (MediaConfig.selectedSource != null ? "" + MediaConfig.selectedSource.id : ""), 0)).intValue() : ((Integer) PrefHelper.get("stampUnlock_" + toolItem.name, 0)).intValue()) == 1;
    }

    public int getSquarePushTimes(int i) {
        return FlutterPrefs.getInt("SquarePushTimes_" + i, 0);
    }

    public void unlockStamp(ToolItem toolItem) {
        if (AppConfig.isOpenUnlockMoreAd()) {
            PrefHelper.put("stampUnlock_" + toolItem.name + (MediaConfig.selectedSource != null ? "" + MediaConfig.selectedSource.id : ""), 1);
        } else {
            PrefHelper.put("stampUnlock_" + toolItem.name, 1);
        }
    }

    public void setSquareGuideShown(boolean z) {
        // Stores "1" for true and "0" for false, because the int 0 is turned into text by the
        // concatenation.
        FlutterPrefs.saveString("showedSquareGuide", "" + (z ? "1" : 0));
    }

    public void unlockPen(String str) {
        if (AppConfig.isOpenUnlockMoreAd()) {
            PrefHelper.put("penUnlock_" + str + (MediaConfig.selectedSource != null ? "" + MediaConfig.selectedSource.id : ""), 1);
        } else {
            PrefHelper.put("penUnlock_" + str, 1);
        }
    }

    public HashMap<Integer, ArrayList<DrawRecord>> getRecordsBySource() {
        // Called only for its side effect of loading and indexing records on first use.
        getRecords();
        return this.recordsBySource;
    }

    public void setLastMineName(String str) {
        PrefHelper.put("lastMineName", str);
    }

    public boolean isStoreBackRewardShown() {
        return "1".equals(FlutterPrefs.getString("showStoreBackReward", "0"));
    }

    public boolean isSquareGuideShown() {
        // Old users count as having seen the guide, whatever the stored value.
        if (SdkHelper.isOldUser()) {
            return true;
        }
        return "1".equals(FlutterPrefs.getString("showedSquareGuide", "0"));
    }

    public boolean isBackRewardFull(int i) {
        // Full once two claims are recorded for that id; incrementBackRewardClaim does not enforce
        // this limit itself.
        return getBackRewardClaimCount(i) >= 2;
    }

    public String getLastHisName() {
        return (String) PrefHelper.get("lastHisName", "");
    }

    public boolean isTiktokShareSuccess() {
        // The key includes the app version code, so a success recorded under one version code is
        // not found under another.
        return ((Integer) PrefHelper.get("shareTiktokSuccess_" + SdkHelper.getVersionCode(), 0)).intValue() == 1;
    }

    /**
     * Finds a stored record by id; if none matches it returns a new record that is not yet stored.
     */
    public DrawRecord getOrCreateRecord(MaterialInfo materialInfo, String str) {
        ArrayList<DrawRecord> records = getRecords();
        if (!records.isEmpty()) {
            Iterator<DrawRecord> it = records.iterator();
            while (it.hasNext()) {
                DrawRecord next = it.next();
                if (str.equals(next.id)) {
                    return next;
                }
            }
        }
        return createRecord(materialInfo, str);
    }

    public ArrayList<DrawRecord> getRecords() {
        if (this.records == null) {
            // The records are read only once; later calls return the cached list and do not reread
            // the preference.
            String str = (String) PrefHelper.getValue(BaseApplication.cur(), "ZY_DATA", "ZY_COLOR_INFOS", "");
            if (!TextUtils.isEmpty(str)) {
                this.records = (ArrayList) GsonHolder.getGson().fromJson(str, new TypeToken<ArrayList<DrawRecord>>() {}.getType());
            } else {
                this.records = new ArrayList<>();
            }
            // Builds the sourceId index from the loaded list in list order; this is the only place
            // it is filled in bulk.
            if (!this.records.isEmpty()) {
                for (int i = 0; i < this.records.size(); i++) {
                    DrawRecord colorRecord = this.records.get(i);
                    ArrayList<DrawRecord> arrayList = this.recordsBySource.get(colorRecord.sourceId);
                    if (arrayList == null) {
                        arrayList = new ArrayList<>();
                        this.recordsBySource.put(colorRecord.sourceId, arrayList);
                    }
                    arrayList.add(colorRecord);
                }
            }
        }
        return this.records;
    }

    public void deleteRecord(DrawRecord colorRecord) {
        // Uses the record's equals to remove it from the list and from its source bucket, and
        // writes to storage only if the main list held it.
        boolean remove = getRecords().remove(colorRecord);
        ArrayList<DrawRecord> arrayList = getRecordsBySource().get(Integer.valueOf(colorRecord.sourceId));
        if (arrayList != null) {
            arrayList.remove(colorRecord);
        }
        if (remove) {
            saveRecords();
        }
    }

    public void addRecord(int i, DrawRecord colorRecord) {
        ArrayList<DrawRecord> records = getRecords();
        // A record whose id is already stored is ignored, so adding it twice neither duplicates it
        // nor saves again.
        if (!records.isEmpty()) {
            Iterator<DrawRecord> it = records.iterator();
            while (it.hasNext()) {
                if (it.next().id.equals(colorRecord.id)) {
                    return;
                }
            }
        }
        // Newest records go to the front of both the main list and their source bucket, and the
        // list is saved before the index is updated.
        records.add(0, colorRecord);
        saveRecords();
        ArrayList<DrawRecord> arrayList = this.recordsBySource.get(Integer.valueOf(colorRecord.sourceId));
        if (arrayList == null) {
            arrayList = new ArrayList<>();
            this.recordsBySource.put(Integer.valueOf(colorRecord.sourceId), arrayList);
        }
        arrayList.add(0, colorRecord);
    }

    public void setStoreBackRewardShown(boolean z) {
        FlutterPrefs.saveString("showStoreBackReward", "" + (z ? "1" : 0));
    }

    public void setLastHisName(String str) {
        PrefHelper.put("lastHisName", str);
    }

    public int incrementBackRewardClaim(int i) {
        // Reads, adds one and writes back, returning the new count, e.g. 1 becomes 2.
        int backRewardClaimCount = getBackRewardClaimCount(i) + 1;
        FlutterPrefs.saveInt("BackRewardClaim_" + i, backRewardClaimCount);
        return backRewardClaimCount;
    }

    /**
     * Must be given the same id that isColorUnlocked reads, the group's uniqueId, for the unlock
     * to take effect.
     */
    public void unlockPlatform(String str) {
        if (AppConfig.isOpenUnlockMoreAd()) {
            PrefHelper.put("platUnlock_" + str + (MediaConfig.selectedSource != null ? "" + MediaConfig.selectedSource.id : ""), 1);
        } else {
            PrefHelper.put("platUnlock_" + str, 1);
        }
    }

    public int incrementSquarePushTimes(int i) {
        int squarePushTimes = getSquarePushTimes(i) + 1;
        FlutterPrefs.saveInt("SquarePushTimes_" + i, squarePushTimes);
        return squarePushTimes;
    }

    public void markShareDesShownInFinishPage() {
        PrefHelper.put("showedShareDesInFinishPage", 1);
    }

    public boolean isPenUnlocked(ParticleTemplate particleTemplate) {
        if (particleTemplate.getUnlockType() == 0) {
            return true;
        }
        // Same free rules as the other unlock checks, using the template's unlock type and name
        // with prefix "penUnlock_", which unlockPen writes.
        if (particleTemplate.getUnlockType() == 1 && AppUtils.canUseSave()) {
            return true;
        }
        int penUnlockStatus;
        if (AppConfig.isOpenUnlockMoreAd()) {
            String valueOf = MediaConfig.selectedSource != null ? "" + MediaConfig.selectedSource.id : "";
            penUnlockStatus = ((Integer) PrefHelper.get("penUnlock_" + particleTemplate.name + valueOf, 0)).intValue();
        } else {
            penUnlockStatus = ((Integer) PrefHelper.get("penUnlock_" + particleTemplate.name, 0)).intValue();
        }
        return penUnlockStatus == 1;
    }

    public void unlockDiyCover(String str) {
        // Sets the flag that isDiyCoverUnlocked reads for a theme of that name; no source id is
        // appended here.
        PrefHelper.put("diyCover_" + str, 1);
    }

    public void saveRecords() {
        // Writes the whole list as one JSON string, so every change rewrites all records.
        ArrayList<DrawRecord> records = getRecords();
        String json = GsonHolder.getGson().toJson(records);
        PrefHelper.putValue(BaseApplication.cur(), "ZY_DATA", "ZY_COLOR_INFOS", json);
    }

    public void markTiktokShareSuccess() {
        PrefHelper.put("shareTiktokSuccess_" + SdkHelper.getVersionCode(), 1);
    }

    public int getBackRewardClaimCount(int i) {
        return FlutterPrefs.getInt("BackRewardClaim_" + i, 0);
    }

    public boolean isDailyShown(int i) {
        return ((Integer) PrefHelper.get("showedDaily_" + i, 0)).intValue() == 1;
    }

    public ArrayList<DrawRecord> getRecordsFor(MaterialInfo materialInfo) {
        // Returns null, not an empty list, when the material has no records.
        return getRecordsBySource().get(materialInfo.id);
    }

    public void markDailyShown(int i) {
        PrefHelper.put("showedDaily_" + i, 1);
    }

    public boolean canSquarePush(int i) {
        // Without save rights only one push is allowed per id, since the stored count must still
        // be 0.
        if (AppUtils.canUseSave()) {
            return true;
        }
        return FlutterPrefs.getInt("SquarePushTimes_" + i, 0).intValue() < 1;
    }

    public DrawRecord createRandomRecord(MaterialInfo materialInfo) {
        // The random UUID gives the new record an id that does not match any stored record's id.
        return createRecord(materialInfo, UUID.randomUUID().toString());
    }

    public static ColorRecordStore getInstance() {
        // Creates the instance lazily, checking again inside the class lock so that two threads
        // racing here build only one.
        if (instance == null) {
            synchronized (ColorRecordStore.class) {
                if (instance == null) {
                    instance = new ColorRecordStore();
                }
            }
        }
        return instance;
    }
}

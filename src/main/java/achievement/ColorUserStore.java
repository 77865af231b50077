/*
 * Keeps one user's painting progress in memory: the in-progress, finished and collected material
 * lists, plus the hint and auto-paint counters. Every public accessor first calls loadUserData,
 * which reuses the cached UserPaintData for the same user id and otherwise rebuilds it from stored
 * preferences, converting an older stored record once when one is present. Mutators change the
 * cached object in place and then call notifyChanged. Nothing reaches storage until saveUserData
 * serializes the cache under the "COLOR_USER_ALL2_" key. Server records become MaterialInfo
 * through toAppItem, which during conversion also fills the old-to-new id map in ConfigCache.
 */
package achievement;

import android.text.TextUtils;

import com.dorratro.app.base.BaseApplication;
import com.miribex.tada.material.MaterialInfo;
import com.google.gson.reflect.TypeToken;
import com.myproject.paintcore.entity.LegacyUserData;
import com.myproject.paintcore.bean.PaintProgressRecord;
import com.myproject.paintcore.entity.ServerMaterial;
import com.myproject.paintcore.entity.UserPaintData;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import app.media.GsonHolder;
import app.bitmap.AppConfig;
import app.bitmap.AppSettings;
import app.bitmap.AppUtils;
import app.bitmap.ConfigCache;
import app.bitmap.FlutterPrefs;
import app.bitmap.GameEvents;
import app.bitmap.PaintActions;

public class ColorUserStore {
    private static ColorUserStore instance;
    /**
     * Cached data for currentUser; it is null until the first loadUserData call and is reset
     * whenever a different user id is requested.
     */
    public UserPaintData userData;
    /**
     * Id the cache belongs to; loadUserData compares it with the requested id to detect a user
     * switch.
     */
    public String currentUser;

    private ColorUserStore() {
    }

    public static ColorUserStore getInstance() {
        if (instance == null) {
            synchronized (ColorUserStore.class) {
                if (instance == null) {
                    instance = new ColorUserStore();
                }
            }
        }
        return instance;
    }

    public void notifyChanged(String userId) {

    }

    /**
     * Matches by id only, so a different MaterialInfo object with the same id counts as present;
     * an empty list gives false.
     */
    public boolean containsItem(List<MaterialInfo> data, MaterialInfo item) {
        for (MaterialInfo info : data) {
            if (info.id == item.id) {
                return true;
            }
        }

        return false;
    }

    /**
     * Moves the item to the front of the in-progress list. It returns 1 when no entry with that id
     * existed and the item was prepended. It returns -1 when List.indexOf, which relies on
     * MaterialInfo.equals, finds the item at position 0, and nothing changes. Otherwise the stored
     * same-id entry is removed, the passed object is inserted first, and it returns 0. Example:
     * with [A(3), B(5)] and item B(5), the list becomes [B(5), A(3)] and the result is 0.
     */
    public int togglePaintingItem(String userId, MaterialInfo item) {
        UserPaintData data = loadUserData(userId);
        if (data.ingPaintIds == null) {
            data.ingPaintIds = new ArrayList<>();
        }
        if (containsItem(data.ingPaintIds, item)) {
            int index = data.ingPaintIds.indexOf(item);
            if (index == 0) {
                return -1;
            }
            //去掉副本
            MaterialInfo materialInfo = null;
            for (MaterialInfo info : data.ingPaintIds) {
                if (info.id == item.id) {
                    materialInfo = info;
                    break;
                }
            }
            if (materialInfo != null) {
                data.ingPaintIds.remove(materialInfo);
            }
            //保存到第一位置
            data.ingPaintIds.add(0, item);
            notifyChanged(userId);
            return 0;
        } else {
            data.ingPaintIds.add(0, item);
            notifyChanged(userId);
            return 1;
        }
    }

    /**
     * Returns the live cached list, so callers that add or remove entries change the user's state
     * directly; a missing list is first replaced with an empty one.
     */
    public List<MaterialInfo> getFinishedItems(String userId) {
        UserPaintData data = loadUserData(userId);
        if (data.donePaintIds == null) {
            data.donePaintIds = new ArrayList<>();
        }
        return data.donePaintIds;
    }

    /**
     * Only the first entry with the item's id is removed. The result is true whenever such an
     * entry was present; otherwise it is false and the list is left unchanged.
     */
    public boolean removeIngItem(String userId, MaterialInfo item) {
        UserPaintData data = loadUserData(userId);
        if (data.ingPaintIds == null) {
            data.ingPaintIds = new ArrayList<>();
        }
        if (containsItem(data.ingPaintIds, item)) {
            MaterialInfo info = null;
            for (MaterialInfo item1 : data.ingPaintIds) {
                if (item1.id == item.id) {
                    info = item1;
                    break;
                }
            }
            if (info != null) {
                data.ingPaintIds.remove(info);
                notifyChanged(userId);
            }
            return true;
        }
        return false;
    }

    /**
     * num is added as given, with no floor or cap, so a negative value can take the count below
     * zero; the new total is returned.
     */
    public int addTips(String userId, int num) {
        UserPaintData data = loadUserData(userId);
        data.tipCount = data.tipCount + num;
        notifyChanged(userId);
        return data.tipCount;
    }

    /**
     * The paint state is looked up with the item id as a string. With no next ids it returns -1
     * and leaves the tips alone. Otherwise it spends one tip if any remain, never going below
     * zero, and returns the first next id even when no tip was available.
     */
    public int unlockNextPaintItem(String userId, MaterialInfo item) {
        PaintProgressRecord paintStateInfo = ColorCreationManager.getInstance().getPaintState(userId, item.id + "");
        if (paintStateInfo.nextPaintItemIds.isEmpty()) {
            return -1;
        } else {
            UserPaintData data = loadUserData(userId);
            if (data.tipCount > 0) {
                data.tipCount = data.tipCount - 1;
            }
            notifyChanged(userId);
            return paintStateInfo.nextPaintItemIds.get(0);
        }
    }

    /**
     * 用户id变更时内存清空
     */
    public UserPaintData loadUserData(String userId) {
        // Switching to another user id drops the cache before the new id is recorded, so any of
        // the previous user's data not yet written by saveUserData is lost.
        if (currentUser != null && !currentUser.equals(userId)) {
            userData = null;
        }
        currentUser = userId;

        if (userData != null) {
            return userData;
        }
        // A fresh object starts with the global tip and auto-paint counts from AppUtils; either
        // storage branch below may replace it entirely.
        userData = new UserPaintData();
        userData.setTipCount(AppUtils.getTipsCount());
        userData.setAutoPaintCount(AppUtils.getAutoDjCount());

        String value = FlutterPrefs.getString("COLOR_USER_ALL_" + userId, "");

        // Older-record path: the record is parsed and its key emptied right away, so this branch
        // runs at most once per user. The converted data stays in memory only until saveUserData
        // stores it under the new key.
        if (!TextUtils.isEmpty(value)) {
            LegacyUserData userByUserId = PaintActions.parseLoyalInfo(value);
            FlutterPrefs.saveString("COLOR_USER_ALL_" + userId, "");

            // The decrypted asset supplies the map that toAppItem reads by material id.
            // levelUnlocks is cleared so it holds only pairs found in this user's converted items.
            String json = AssetCipher.getInstance().readEncryptedAsset(BaseApplication.cur(), "json/oldID.json");
            ConfigCache.levelStars = GsonHolder.getGson().fromJson(json, new TypeToken<HashMap<Integer, Integer>>() {
            }.getType());
            ConfigCache.levelUnlocks.clear();
            // Tip and auto-paint counts come from the older record here, overriding the AppUtils
            // values. The converted data has no collected list, so that list ends up empty.
            userData = convertLegacyData(userByUserId);

            // The id pairs are saved only when at least one converted item had an entry, so later
            // loads can restore them in the else branch.
            if (!ConfigCache.levelUnlocks.isEmpty()) {
                FlutterPrefs.saveString("SP_KEY_NEWID_2_OLDID", GsonHolder.getGson().toJson(ConfigCache.levelUnlocks));
            }
        } else {
            String idString = FlutterPrefs.getString("SP_KEY_NEWID_2_OLDID", "");
            if (!TextUtils.isEmpty(idString)) {
                ConfigCache.levelUnlocks = GsonHolder.getGson().fromJson(idString, new TypeToken<HashMap<Integer, Integer>>() {
                }.getType());
            }

            // When no stored record exists, the fresh object with the AppUtils counts is kept.
            String int2Value = FlutterPrefs.getString("COLOR_USER_ALL2_" + userId, "");
            if (!TextUtils.isEmpty(int2Value)) {
                userData = PaintActions.parseSourceData(int2Value);
            }

        }
        //收藏列表优先使用进行中或已完成列表里同 id 的对象
        ArrayList<MaterialInfo> collectPaintIds = new ArrayList<>();
        // The in-progress list is searched before the finished one. Because the same instance then
        // sits in both lists, progress set through one is visible through the other. Example: a
        // collected entry with id 7 and an in-progress object with id 7 leave the collected list
        // holding that in-progress object.
        if (userData.collectPaintIds != null && !userData.collectPaintIds.isEmpty()) {
            for (MaterialInfo item : userData.collectPaintIds) {
                boolean hasPaintItem = false;
                if (userData.ingPaintIds != null) {
                    for (MaterialInfo paintItem : userData.ingPaintIds) {
                        if (paintItem.id == item.id) {
                            collectPaintIds.add(paintItem);
                            hasPaintItem = true;
                            break;
                        }
                    }
                }
                boolean hasDoneItem = false;
                if (!hasPaintItem) {
                    if (userData.donePaintIds != null) {
                        for (MaterialInfo doneItem : userData.donePaintIds) {
                            if (doneItem.id == item.id) {
                                collectPaintIds.add(doneItem);
                                hasDoneItem = true;
                                break;
                            }
                        }
                    }
                }
                if (!hasPaintItem && !hasDoneItem) {
                    collectPaintIds.add(item);
                }
            }
        }
        // The rebuilt list replaces the old one on every fresh load and is empty when nothing was
        // collected.
        userData.collectPaintIds = collectPaintIds;
        PaintActions.onItemsLoaded(userData.ingPaintIds);
        PaintActions.onItemsLoaded(userData.collectPaintIds);
        return userData;
    }

    /**
     * Copies both counters and converts the finished and in-progress lists; ConfigCache.levelStars
     * must already be set, because toAppItem reads it.
     */
    private UserPaintData convertLegacyData(LegacyUserData userByUserId) {
        UserPaintData userData = new UserPaintData();
        userData.tipCount = userByUserId.tipCount;
        userData.autoPaintCount = userByUserId.autoPaintCount;
        userData.donePaintIds = convertItems(userByUserId.donePaintIds);
        userData.ingPaintIds = convertItems(userByUserId.ingPaintIds);
        return userData;
    }

    public MaterialInfo toAppItem(ServerMaterial source) {
        MaterialInfo target = new MaterialInfo();

        // Looks up the material id in ConfigCache.levelStars, which must be non-null. When an
        // entry is found, it records oldId mapped to the material id in levelUnlocks, the map that
        // loadUserData persists.
        Integer oldId = ConfigCache.levelStars.get(source.id);
        if (oldId != null) {
            ConfigCache.levelUnlocks.put(oldId, source.id);
        }

        target.id = source.id;
        target.materialName = source.materialName;
        target.sort = source.sort;
        target.property = source.property;
        target.sourceImg = source.smallImg;
        target.sourceUrl = toFullUrl(source.source);

        // A positive diamond price gives unlock type 3 regardless of the ads flag. Otherwise an
        // isAdsUnlock of 1 gives 2 and any other value gives 0. Example: unlockDiamond 0 with
        // isAdsUnlock 1 yields type 2 and unlockNumber 0.
        target.unlockNumber = source.unlockDiamond;
        if (target.unlockNumber > 0) {
            target.unlockType = 3;
        } else {
            target.unlockType = source.isAdsUnlock == 1 ? 2 : 0;
        }
        target.isDiamondBlindBox = (source.isDiamondManhe() == 1);
        target.materialLabel = source.getLabel();
        target.isWallpaper = source.isWallpaper == 1;
        target.dailyId = source.dailyId;

        return target;
    }

    /**
     * Values already starting with "http", including https ones, pass through unchanged. Anything
     * else is treated as a relative path and prefixed with the fixed base address. A null source
     * throws.
     */
    public String toFullUrl(String source) {
        if (source.startsWith("http")) {
            return source;
        } else {
            return "https://cdn.paintstore.example/" + source;
        }
    }

    /**
     * Null or empty input yields an empty list. Null elements are skipped and order is kept, so
     * the result can be shorter than the source.
     */
    public ArrayList<MaterialInfo> convertItems(ArrayList<ServerMaterial> source) {
        ArrayList<MaterialInfo> target = new ArrayList<>();
        if (source != null && !source.isEmpty()) {
            for (int i = 0; i < source.size(); i++) {
                ServerMaterial serverMaterial = source.get(i);
                if (serverMaterial != null) {
                    target.add(toAppItem(serverMaterial));
                }
            }
        }
        return target;
    }

    /**
     * Returns the live cached collected list, so changes made by callers alter the user's state.
     */
    public List<MaterialInfo> getCollectedItems(String userId) {
        UserPaintData data = loadUserData(userId);
        if (data.collectPaintIds == null) {
            data.collectPaintIds = new ArrayList<>();
        }
        return data.collectPaintIds;
    }

    /**
     * Returns the live in-progress list; the front entry is the one togglePaintingItem last moved
     * or added.
     */
    public List<MaterialInfo> getIngItems(String userId) {
        UserPaintData data = loadUserData(userId);
        if (data.ingPaintIds == null) {
            data.ingPaintIds = new ArrayList<>();
        }
        return data.ingPaintIds;
    }

    public int getTipCount(String userId) {
        UserPaintData data = loadUserData(userId);
        return data.tipCount;
    }

    /**
     * num is added without bounds, like addTips; consumeAutoPaint is the path that keeps the count
     * at zero or above.
     */
    public int addAutoPaint(String userId, int num) {
        UserPaintData data = loadUserData(userId);
        data.autoPaintCount = data.autoPaintCount + num;
        notifyChanged(userId);
        return data.autoPaintCount;
    }

    /**
     * Returns false without counting any task when an entry with the same id is already finished.
     * Otherwise the item is prepended and the "All" task is always counted.
     */
    public boolean markItemDone(String userId, MaterialInfo item) {
        UserPaintData data = loadUserData(userId);
        if (data.donePaintIds == null) {
            data.donePaintIds = new ArrayList<>();
        }
        if (containsItem(data.donePaintIds, item)) {
            return false;
        }
        data.donePaintIds.add(0, item);
        notifyChanged(userId);
        BonusTaskManager.getInstance().countTask("All");
        // DailyToday is counted only when the item carries a daily id and is also the item
        // DailyManager currently has selected.
        if (item.getDailyId() > 0 && item.getId() == DailyManager.getInstance().getSelectedId()) {
            BonusTaskManager.getInstance().countTask("DailyToday");
        }
        if (item.festivalsId > 0) {
            BonusTaskManager.getInstance().countTask("Holiday", item.getId());
        }
        if (item.challengesId > 0) {
            BonusTaskManager.getInstance().countTask("Challenge", item.getId());
        }
        if (item.isDiamondBlindBox) {
            BonusTaskManager.getInstance().countTask("MysteryBox", item.getId());
        }
        if (LanleZoManager.getInstance().getGroupOfMaterial(item.getId()) != null) {
            BonusTaskManager.getInstance().countTask("Theme", item.getId());
        }

        // Diamonds are granted only when AchievementManager.markDone returns true: 30 for the
        // selected daily item, else 5 when AppConfig.isAvcFeatureOff() is true, else none.
        // lastLevelId takes the same amount. The event is reported after adding, so its balance
        // includes the reward.
        if (AchievementManager.getInstance().markDone(item.id)) {
            //成就
            AchievementManager.getInstance().startTaskByType(item.getGroupName());
            boolean isSelected = item.getId() == DailyManager.getInstance().getSelectedId();
            if (item.getDailyId() > 0 && isSelected) {
                AppSettings.lastLevelId = 30;
                FlameManager.getInstance().addDiamonds(30);
                GameEvents.reportItemGet(null, 101, 30, FlameManager.getInstance().getDiamondCount(), "diamToday");
            } else if (AppConfig.isAvcFeatureOff()) {
                AppSettings.lastLevelId = 5;
                FlameManager.getInstance().addDiamonds(5);
                GameEvents.reportItemGet(null, 101, 5, FlameManager.getInstance().getDiamondCount(), "completePic");
            }
        }

        return true;
    }

    /**
     * Removes the first same-id entry and does nothing when none exists; unlike removeIngItem, it
     * gives the caller no result.
     */
    public void removeDoneItem(String userId, MaterialInfo item) {
        UserPaintData data = loadUserData(userId);
        if (data.donePaintIds == null) {
            data.donePaintIds = new ArrayList<>();
        }
        if (containsItem(data.donePaintIds, item)) {
            MaterialInfo info = null;
            for (MaterialInfo item1 : data.donePaintIds) {
                if (item1.id == item.id) {
                    info = item1;
                    break;
                }
            }
            if (info != null) {
                data.donePaintIds.remove(info);
                notifyChanged(userId);
            }
        }
    }

    /**
     * Goes through loadUserData, so passing a user id other than the cached one reloads that user
     * from storage and writes it back, instead of saving the data held in memory.
     */
    public void saveUserData(String userId) {
        UserPaintData data = loadUserData(userId);
        FlutterPrefs.saveString("COLOR_USER_ALL2_" + userId, PaintActions.toJsonSource(data));

    }

    /**
     * Never goes below zero; it returns the remaining count, which is 0 when none was left.
     */
    public int consumeAutoPaint(String userId) {
        UserPaintData data = loadUserData(userId);
        if (data.autoPaintCount > 0) {
            data.autoPaintCount = data.autoPaintCount - 1;
        }
        notifyChanged(userId);
        return data.autoPaintCount;
    }
}

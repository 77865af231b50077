/*
 * Supplies a fixed list of ten mosaic items whose image paths are built from an asset base plus
 * each key. It also tracks the selected uid and per-uid unlocks in MmkvStore. getMosaicList builds
 * the list once and caches it, and the position of two items depends on
 * AppConfig.isAltMosaicOrder. getSelectedMosaic matches the stored uid against that list.
 * isUnlocked lets three keys through and lets everything through when canUseFilter is true.
 */
package achievement;

import android.text.TextUtils;

import androidx.annotation.NonNull;

import app.bitmap.AppConfig;
import app.bitmap.AppUtils;
import app.bitmap.MmkvStore;

import com.myproject.paintcore.bean.mosaic.MosaicItem;

import java.util.ArrayList;

public class MosaicManager {
    /**
     * Built lazily by getMosaicList and kept for later calls. The order flag is read only on that
     * first build.
     */
    public ArrayList<MosaicItem> mosaicList;


    private static MosaicManager instance;

    private final String keyNone = "none";
    private final String keyHeibai = "heibai";
    private final String keyZhise = "zhise";

    private MosaicManager() {
    }

    public static MosaicManager getInstance() {
        if (instance == null) {
            synchronized (MosaicManager.class) {
                if (instance == null) {
                    instance = new MosaicManager();
                }
            }
        }
        return instance;
    }

    private String getCoverMinPath(String key) {
        return getAssetBase() + key + "/mosaic_2.png";
    }

    private String getCoverPath(String key) {
        return getAssetBase() + key + "/mosaic_3.png";
    }

    /**
     * When nothing has been saved, "heibai" is returned, so a first run selects that item rather
     * than "none".
     */
    private String getSelectedUid() {
        String def = "heibai";
        Object value = MmkvStore.getData("SP_KEY_MOSAIC_SELECT_UID", def);
        return (String) value;
    }

    private void setSelectedUid(String uid) {
        MmkvStore.saveData("SP_KEY_MOSAIC_SELECT_UID", uid);
    }

    private String getLogoPath(String key) {
        return getAssetBase() + key + "/mosaic_1.png";
    }

    private String getSrcPath(String key) {
        return getAssetBase() + key + "/mosaic.png";
    }

    private MosaicItem createItem(String key, int index) {
        MosaicItem data = new MosaicItem();
        data.setUId(key);
        data.setName(key);
        data.setIndex(index);
        data.setLogoPath(getLogoPath(key));
        data.setCoverPath(getCoverPath(key));
        data.setCoverMinPath(getCoverMinPath(key));
        data.setSrcPath(getSrcPath(key));
        return data;
    }

    /**
     * Does nothing when canUseFilter is true, since isUnlocked already returns true then. An
     * unlock is stored per uid under the prefix plus the uid.
     */
    public void unlockMosaic(String uid) {
        if (AppUtils.canUseFilter()) {
            return;
        }
        MmkvStore.saveData("SP_KEY_MOSAIC_UNLOCK_UID" + uid, uid);
    }

    /**
     * A null item is ignored. A uid missing from the list is still saved, and getSelectedMosaic
     * then falls back to the first item.
     */
    public void selectMosaic(MosaicItem data) {
        if (data != null) {
            setSelectedUid(data.getUId());
        }
    }

    public ArrayList<MosaicItem> getMosaicList() {
        if (mosaicList == null) {
            mosaicList = new ArrayList<>();
            mosaicList.add(createItem("none", 0));
            mosaicList.add(createItem("heibai", 1));
            // Only items two and three swap places, and each index matches the item's list
            // position in both orders.
            if (AppConfig.isAltMosaicOrder()) {
                mosaicList.add(createItem("zhise", 2));
                mosaicList.add(createItem("binqilin", 3));
            } else {
                mosaicList.add(createItem("binqilin", 2));
                mosaicList.add(createItem("zhise", 3));
            }
            mosaicList.add(createItem("huluobo", 4));
            mosaicList.add(createItem("taozi", 5));
            mosaicList.add(createItem("xiangjiao", 6));
            mosaicList.add(createItem("xiaohua", 7));
            mosaicList.add(createItem("xingxing", 8));
            mosaicList.add(createItem("yunduo", 9));
        }

        return mosaicList;
    }

    @NonNull
    public MosaicItem getSelectedMosaic() {
        String selectedUid = getSelectedUid();
        ArrayList<MosaicItem> list = getMosaicList();
        for (MosaicItem item : list) {
            if (item.getUId().equals(selectedUid)) {
                return item;
            }
        }
        // The list always holds ten items, so this falls back to the "none" item and never returns
        // null.
        return list.get(0);
    }

    /**
     * Returns true for "heibai", "zhise" and "none", and for every uid when canUseFilter is true.
     */
    public boolean isUnlocked(String uid) {
        if (AppUtils.canUseFilter()) {
            return true;
        }
        if ("heibai".equals(uid)) {
            return true;
        }
        if ("zhise".equals(uid)) {
            return true;
        }
        if ("none".equals(uid)) {
            return true;
        }
        // Any non-empty value stored under the prefix plus the uid counts as unlocked. For
        // example, unlockMosaic("taozi") writes "taozi" under SP_KEY_MOSAIC_UNLOCK_UIDtaozi.
        return !TextUtils.isEmpty((String) MmkvStore.getData("SP_KEY_MOSAIC_UNLOCK_UID" + uid, ""));
    }

    private String getAssetBase() {
        return "file:///android_asset/mosaic/";
    }
}

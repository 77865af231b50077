/*
 * Keeps the user's decal list in a cached ArrayList, loaded once from MmkvStore
 * "DECALS"/"DECAL_LIST" JSON. The add and remove methods change that list and then rewrite all of
 * it as Gson JSON. It also records unlocked decals under per-uid MmkvStore keys and hands catalog
 * loading to DecorJsonCache.
 */
package achievement;

import android.text.TextUtils;

import com.dorratro.app.base.BaseApplication;
import com.google.gson.Gson;
import com.myproject.paintcore.bean.decal.PaintMaterials;
import com.myproject.paintcore.bean.beautify.BeautifyItem;

import app.bitmap.AppUtils;
import app.bitmap.MmkvStore;
import app.bitmap.PaintActions;

import java.util.ArrayList;

import game.sdk.bridge.ResultCallback;

public class DecalManager {

    private static DecalManager instance;

    public static DecalManager getInstance() {
        if (instance == null) {
            synchronized (DecalManager.class) {
                if (instance == null) {
                    instance = new DecalManager();
                }
            }
        }
        return instance;
    }

    private DecalManager() {
    }

    public ArrayList<PaintMaterials> decals;

    /**
     * Storage is read only on the first call; later calls return the same cached list even if the
     * stored JSON changes elsewhere.
     */
    public ArrayList<PaintMaterials> getDecalList() {
        if (decals == null) {
            decals = new ArrayList<>();
            String str = (String) MmkvStore.getValue(BaseApplication.cur(), "DECALS",
                    "DECAL_LIST", "");
            if (!TextUtils.isEmpty(str)) {
                decals = PaintActions.parseDecalInfoList(str);
            }
        }
        return decals;
    }

    public void addDecal(PaintMaterials decal) {
        ArrayList<PaintMaterials> decalList = getDecalList();
        // Duplicates are detected through PaintMaterials.equals. A decal that is already present is
        // not added again, but the list is still saved.
        if (!decalList.contains(decal)) {
            decalList.add(decal);
        }
        saveDecals();
    }

    /**
     * Rewrites the entire list each time rather than appending the change.
     */
    public void saveDecals() {
        ArrayList<PaintMaterials> decalList = getDecalList();
        String json = new Gson().toJson(decalList);
        MmkvStore.saveValue(BaseApplication.cur(), "DECALS", "DECAL_LIST", json);
    }

    /**
     * A null decal is ignored. Removal matches by equals, and the list is saved even when nothing
     * was removed.
     */
    public void removeDecal(PaintMaterials decal) {
        if (decal == null) {
            return;
        }
        ArrayList<PaintMaterials> decalList = getDecalList();
        decalList.remove(decal);
        saveDecals();
    }

    /**
     * Linear scan that returns the first decal whose paint id matches, or null when none does.
     */
    public PaintMaterials getDecalById(int id) {
        ArrayList<PaintMaterials> decalList = getDecalList();
        PaintMaterials colorDecal = null;
        for (PaintMaterials cd : decalList) {
            if (cd.getPaintId() == id) {
                colorDecal = cd;
                break;
            }
        }
        return colorDecal;
    }


    public void fetchDecalList(ResultCallback<ArrayList<BeautifyItem>> callback) {
        DecorJsonCache.getInstance().loadDecals(callback);
    }


    /**
     * A decal counts as unlocked in three cases: canUseFilter is true, unlockType is 0, or a
     * non-empty marker is stored for its uid.
     */
    public boolean isDecalUnlocked(BeautifyItem item) {
        if (AppUtils.canUseFilter()) {
            return true;
        }
        if (item.getUnlockType() == 0) {
            return true;
        }
        String s = (String) MmkvStore.getData("DECAL_UNLOCK_UID" + item.getUId(), "");
        if (!TextUtils.isEmpty(s)) {
            return true;
        }
        return false;
    }

    /**
     * 解锁 装饰品，传入装饰品 uid
     */
    public void unlockDecal(String uid) {
        // No marker is needed in this case, because isDecalUnlocked already returns true whenever
        // canUseFilter is true.
        if (AppUtils.canUseFilter()) {
            return;
        }
        // The stored value is the uid itself, so isDecalUnlocked sees a non-empty marker when the
        // uid is non-empty.
        MmkvStore.saveData("DECAL_UNLOCK_UID" + uid, uid);
    }
}

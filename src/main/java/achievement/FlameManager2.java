/*
 * Tracks flame decorations. The flame list comes from DecorJsonCache, unlock state is stored per
 * flame id in MmkvStore under "SP_KEY_FLAME_UNLOCK_UID" plus the id, and the flame chosen for each
 * drawing is stored in the "SP_FILE_FLAME_COMPLETE" file keyed by drawing id. Lookups by id or
 * name scan the list in order and return the first match. When nothing matches, drawing lookups
 * fall back to the "none" flame, which is built locally with asset paths if the list lacks it.
 */
package achievement;

import android.text.TextUtils;

import androidx.annotation.Nullable;

import app.bitmap.AppUtils;
import app.bitmap.MmkvStore;

import com.dorratro.app.base.BaseApplication;
import com.myproject.paintcore.bean.beautify.BeautifyItem;

import game.sdk.bridge.ResultCallback;

import java.util.ArrayList;

/**
 * Flame管理类（单例）
 */
public class FlameManager2 {

    private static FlameManager2 instance;

    private final String noneId = "none";
    private final String defaultId = "def";
    private final String haiyangId = "haiyang";
    /**
     * Set by the first getDefaultFlame call and then returned as is, so a later change to the
     * flame list does not replace it.
     */
    private BeautifyItem cachedDefaultFlame;

    private FlameManager2() {
    }

    public static FlameManager2 getInstance() {
        if (instance == null) {
            synchronized (FlameManager2.class) {
                if (instance == null) {
                    instance = new FlameManager2();
                }
            }
        }
        return instance;
    }

    public String getNoneId() {
        return noneId;
    }

    public void markUnlockedLocally(String flameId) {
        // Nothing is written when brushes are usable, since isUnlocked already reports every flame
        // as unlocked in that case.
        if (AppUtils.canUseBrush()) {
            return;
        }

        // The stored value is the id itself; isUnlocked only checks that it is non-empty.
        MmkvStore.saveData("SP_KEY_FLAME_UNLOCK_UID" + flameId, flameId);
    }

    /**
     * 加载所有Flame配置
     */
    public void loadAllFlames(ResultCallback<ArrayList<BeautifyItem>> callback) {
        DecorJsonCache.getInstance().loadFlames(callback);
    }

    /**
     * 获取默认Flame
     */
    public BeautifyItem getDefaultFlame() {
        if (cachedDefaultFlame != null) {
            return cachedDefaultFlame;
        }
        for (BeautifyItem item : getAllFlames()) {
            if (item.getUId().equals(noneId)) {
                cachedDefaultFlame = item;
                return item;
            }
        }
        // Fallback when the list has no "none" entry: unlock type 0, unlockById 0, and marked as
        // wallpaper-adapted.
        cachedDefaultFlame = createFlame(noneId, 0, 0);
        return cachedDefaultFlame;
    }

    /**
     * 判断 Flame 是否已解锁
     */
    public boolean isUnlocked(String flameId) {
        // The checks run in order: brush access, then the three built-in ids, which count as
        // unlocked without reading storage, then any non-empty stored value for the id.
        if (AppUtils.canUseBrush()) {
            return true;
        }
        if (defaultId.equals(flameId)) {
            return true;
        }

        if (noneId.equals(flameId)) {
            return true;
        }

        if (haiyangId.equals(flameId)) {
            return true;
        }
        String data = (String) MmkvStore.getData("SP_KEY_FLAME_UNLOCK_UID" + flameId, "");
        return !TextUtils.isEmpty(data);
    }

    /**
     * 获取所有Flame列表
     */
    public ArrayList<BeautifyItem> getAllFlames() {
        return DecorJsonCache.getInstance().getFlameList();
    }

    /**
     * 获取当前画作的 Flame
     */
    public BeautifyItem getCompletedFlame(int drawingId) {
        String saveKey = "SP_KEY_FLAME_COMP_" + drawingId;
        // A drawing with no saved choice reads as noneId, so it resolves to the "none" flame in
        // the list or, failing that, to getDefaultFlame.
        String savedUid = (String) MmkvStore.getValue(BaseApplication.cur(), "SP_FILE_FLAME_COMPLETE", saveKey, noneId);
        for (BeautifyItem flame : getAllFlames()) {
            if (flame.getUId().equals(savedUid)) {
                return flame;
            }
        }

        return getDefaultFlame();
    }

    public boolean isUnlockedByName(String flameName) {
        BeautifyItem flame = findFlameByName(flameName);
        // A name not found in the list gives false rather than an error.
        return flame != null && isUnlocked(flame.getUId());
    }

    public void loadAdapterFlames(ResultCallback<ArrayList<BeautifyItem>> callback) {
        loadAllFlames(new ResultCallback<ArrayList<BeautifyItem>>() {
            @Override
            public void onResult(ArrayList<BeautifyItem> data) {
                ArrayList<BeautifyItem> result = new ArrayList<>();
                if (data != null) {
                    for (int i = 0; i < data.size(); i++) {
                        BeautifyItem item = data.get(i);
                        // The "none" entry is matched by name, not uid, and kept even when it is
                        // not wallpaper-adapted; every other entry is kept only if
                        // isAdapterWallpaper is true. Order is preserved, and null data still
                        // delivers an empty list.
                        if (noneId.equals(item.getName())) {
                            result.add(item);
                            continue;
                        }
                        if (item.isAdapterWallpaper()) {
                            result.add(item);
                        }
                    }
                }
                if (callback != null) {
                    callback.onResult(result);
                }
            }
        });
    }

    /**
     * Writes the unlock mark unconditionally, unlike markUnlockedLocally, which skips when brushes
     * are usable.
     */
    public void unlockFlame(String flameId) {
        MmkvStore.saveData("SP_KEY_FLAME_UNLOCK_UID" + flameId, flameId);
    }

    /**
     * 获取当前画作使用 Flame id
     */
    public String getCompletedFlameId(int drawingId) {
        BeautifyItem currentFlame = getCompletedFlame(drawingId);
        if (currentFlame != null) {
            return currentFlame.getUId();
        }
        return noneId;
    }

    @Nullable
    public BeautifyItem findFlameByName(String name) {
        // Null or empty names return null without scanning the list.
        if (TextUtils.isEmpty(name)) {
            return null;
        }
        for (BeautifyItem beautifyItem : getAllFlames()) {
            if (beautifyItem.getName().equals(name)) {
                return beautifyItem;
            }
        }
        return null;
    }

    /**
     * 设置当前画作使用 Flame
     */
    public void setCompletedFlame(int drawingId, String flameId) {
        String saveKey = "SP_KEY_FLAME_COMP_" + drawingId;
        MmkvStore.saveValue(BaseApplication.cur(), "SP_FILE_FLAME_COMPLETE", saveKey, flameId);
    }

    private BeautifyItem createFlame(String flameId, int unlockType, int unlockById) {
        return buildFlame(flameId, unlockType, unlockById, true);
    }

    private String getBasePath() {
        return "file:///android_asset/flame/";
    }

    private String getMinPath(String flameId) {
        return getBasePath() + flameId + "/border_1.png";
    }

    private String getBigPath(String flameId) {
        return getBasePath() + flameId + "/border.png";
    }

    private String getWallpaperPath(String flameId) {
        return getBasePath() + flameId + "/border_2.png";
    }

    /**
     * The name is set to the same value as the uid, and needCount is stored through setUnlockById.
     */
    private BeautifyItem buildFlame(
            String flameId,
            int unlockType,
            int needCount,
            boolean adapterWallpaper
    ) {
        BeautifyItem flame = new BeautifyItem();

        flame.setUId(flameId);
        flame.setName(flameId);
        flame.setMinPath(getMinPath(flameId));
        flame.setBigPath(getBigPath(flameId));
        flame.setBigPathWallpaper(getWallpaperPath(flameId));

        flame.setUnlockType(unlockType);
        flame.setUnlockById(needCount);
        flame.setAdapterWallpaper(adapterWallpaper);

        return flame;
    }
}

/*
 * Lists the selectable effects and keeps, in MmkvStore, which one the user picked and which are
 * unlocked. The list is built once with fixed names; each item's index is its position, and its
 * paths are built under the effect asset folder. getSelectedItem matches the stored uid against
 * the list and falls back to the first item, none, when nothing matches. isUnlocked treats none,
 * def and icon_pentagram as unlocked, and treats everything as unlocked while
 * AppUtils.canUseExport() is true; any other item needs the entry that unlock writes.
 */
package achievement;

import android.text.TextUtils;

import androidx.annotation.NonNull;

import app.bitmap.AppUtils;
import app.bitmap.MmkvStore;
import com.myproject.paintcore.bean.mosaic.MosaicItem;

import java.util.ArrayList;

public class EffectStore {
    private static EffectStore instance;

    private final String noneUid = "none";
    private final String defaultUid = "def";
    private final String pentagramUid = "icon_pentagram";

    private EffectStore() {
    }

    private String buildLogoPath(String assetName) {
        // The logo, cover and small cover all point to select.png; only the source path uses
        // texture.png.
        return getBasePath() + assetName + "/select.png";
    }

    private String buildCoverPath(String assetName) {
        return getBasePath() + assetName + "/select.png";
    }

    private String buildCoverMinPath(String assetName) {
        return getBasePath() + assetName + "/select.png";
    }

    private String buildSrcPath(String assetName) {
        return getBasePath() + assetName + "/texture.png";
    }

    private String getBasePath() {
        return "file:///android_asset/effect/";
    }

    private MosaicItem createItem(String assetName, int index) {
        MosaicItem item = new MosaicItem();
        item.setUId(assetName);
        item.setName(assetName);
        item.setIndex(index);
        item.setLogoPath(buildLogoPath(assetName));
        item.setCoverPath(buildCoverPath(assetName));
        item.setCoverMinPath(buildCoverMinPath(assetName));
        item.setSrcPath(buildSrcPath(assetName));
        return item;
    }

    public static EffectStore getInstance() {
        if (instance == null) {
            synchronized (EffectStore.class) {
                if (instance == null) {
                    instance = new EffectStore();
                }
            }
        }

        return instance;
    }

    public boolean isNoneUid(String assetName) {
        return noneUid.equals(assetName);
    }

    public boolean isNoneSelected() {
        return isNoneUid(getSelectedUid());
    }

    public String getSelectedUid() {
        // Never null, because getSelectedItem falls back to the first item.
        MosaicItem item = getSelectedItem();
        return item.getUId();
    }

    public ArrayList<MosaicItem> effects;

    public ArrayList<MosaicItem> getEffects() {
        // Built on the first call; indices run from 0 for none to 8 for icon_orientalcherry.
        if (effects == null) {
            effects = new ArrayList<>();
            effects.add(createItem("none", effects.size()));
            effects.add(createItem("def", effects.size()));
            effects.add(createItem("icon_pentagram", effects.size()));
            effects.add(createItem("icon_bear", effects.size()));
            effects.add(createItem("icon_bubble", effects.size()));
            effects.add(createItem("icon_flower", effects.size()));
            effects.add(createItem("icon_leaves", effects.size()));
            effects.add(createItem("icon_moon", effects.size()));
            effects.add(createItem("icon_orientalcherry", effects.size()));
        }

        return effects;
    }

    @NonNull
    public MosaicItem getSelectedItem() {
        // With nothing saved the default is def, which matches the second item.
        String assetName = loadSelectedUid();
        MosaicItem result = getEffects().get(0);
        for (MosaicItem item : getEffects()) {
            if (item.getUId().equals(assetName)) {
                result = item;
                break;
            }
        }
        return result;
    }

    public void selectItem(MosaicItem info) {
        // A null item is ignored, and the saved choice stays as it was.
        if (info != null) {
            saveSelectedUid(info.getUId());
        }
    }

    public boolean isUnlocked(String assetName) {
        if (AppUtils.canUseExport()) {
            return true;
        }

        // 默认解锁
        if (defaultUid.equals(assetName)) {
            return true;
        }

        if (pentagramUid.equals(assetName)) {
            return true;
        }

        if (noneUid.equals(assetName)) {
            return true;
        }

        // 是否有解锁过
        String uid = (String) MmkvStore.getData("SP_KEY_EFFECT_UNLOCK_UID" + assetName, "");
        return !TextUtils.isEmpty(uid);
    }

    public void unlock(String assetName) {
        // While export is allowed every item already counts as unlocked, so nothing is stored.
        if (AppUtils.canUseExport()) {
            return;
        }
        MmkvStore.saveData("SP_KEY_EFFECT_UNLOCK_UID" + assetName, assetName);
    }

    private void saveSelectedUid(String assetName) {
        MmkvStore.saveData("SP_KEY_EFFECT_SELECT_UID", assetName);
    }

    private String loadSelectedUid() {
        return (String) MmkvStore.getData("SP_KEY_EFFECT_SELECT_UID", defaultUid);
    }
}

/*
 * Lists the selectable outlines and reads from MmkvStore which one is selected and which are
 * unlocked. It is built the same way as EffectStore, but under the outline folder, with flame.png
 * as preview and border.png as source. The order of def and ciban depends on
 * AppConfig.isEFeatureOn(). isUnlocked treats none and def as unlocked, and treats everything as
 * unlocked while AppUtils.canUseAutoDj() is true; any other outline needs the entry written by
 * unlock.
 */
package achievement;

import android.text.TextUtils;

import androidx.annotation.NonNull;

import app.bitmap.AppConfig;
import app.bitmap.AppUtils;
import app.bitmap.MmkvStore;
import com.myproject.paintcore.bean.mosaic.MosaicItem;

import java.util.ArrayList;

public class OutlineStore {
    private static OutlineStore instance;

    private final String defaultUid = "def";
    private final String noneUid = "none";

    private OutlineStore() {
    }

    private String buildLogoPath(String assetName) {
        // The logo, cover and small cover all point to flame.png; only the source path uses
        // border.png.
        return getBasePath() + assetName + "/flame.png";
    }

    private String buildCoverPath(String assetName) {
        return getBasePath() + assetName + "/flame.png";
    }

    private String buildCoverMinPath(String assetName) {
        return getBasePath() + assetName + "/flame.png";
    }

    private String buildSrcPath(String assetName) {
        return getBasePath() + assetName + "/border.png";
    }

    private String getBasePath() {
        return "file:///android_asset/outline/";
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

    public static OutlineStore getInstance() {
        if (instance == null) {
            synchronized (OutlineStore.class) {
                if (instance == null) {
                    instance = new OutlineStore();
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

    public ArrayList<MosaicItem> outlines;

    public ArrayList<MosaicItem> getOutlines() {
        if (outlines == null) {
            outlines = new ArrayList<>();
            outlines.add(createItem("none", outlines.size()));
            // The order of def and ciban decides which of them gets index 1 and which gets index
            // 2.
            if (AppConfig.isEFeatureOn()) {
                outlines.add(createItem("def", outlines.size()));
                outlines.add(createItem("ciban", outlines.size()));
            } else {
                outlines.add(createItem("ciban", outlines.size()));
                outlines.add(createItem("def", outlines.size()));
            }
            outlines.add(createItem("jijia", outlines.size()));
            outlines.add(createItem("sword", outlines.size()));
            outlines.add(createItem("ribbon", outlines.size()));
            outlines.add(createItem("whale", outlines.size()));
            outlines.add(createItem("star", outlines.size()));
        }

        return outlines;
    }

    @NonNull
    public MosaicItem getSelectedItem() {
        // The default "" matches no uid, so with nothing saved the first item, none, is chosen.
        String assetName = loadSelectedUid();
        MosaicItem result = getOutlines().get(0);
        for (MosaicItem item : getOutlines()) {
            if (item.getUId().equals(assetName)) {
                result = item;
                break;
            }
        }
        return result;
    }

    public boolean isUnlocked(String assetName) {
        if (AppUtils.canUseAutoDj()) {
            return true;
        }

        // 默认解锁
        if (defaultUid.equals(assetName)) {
            return true;
        }

        if (noneUid.equals(assetName)) {
            return true;
        }

        // 是否有解锁过
        String uid = (String) MmkvStore.getData("SP_KEY_OUTLINE_UNLOCK_UID" + assetName, "");
        return !TextUtils.isEmpty(uid);
    }

    public void unlock(String assetName) {
        // While AppUtils.canUseAutoDj() is true every outline already counts as unlocked, so
        // nothing is stored.
        if (AppUtils.canUseAutoDj()) {
            return;
        }
        MmkvStore.saveData("SP_KEY_OUTLINE_UNLOCK_UID" + assetName, assetName);
    }

    private String loadSelectedUid() {
        return (String) MmkvStore.getData("SP_KEY_OUTLINE_SELECT_UID", "");
    }
}

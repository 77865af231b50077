/*
 * Holds the colour palette and the current colour choice in one lazily created shared instance.
 * getColorList decodes the palette JSON from getJsonPath once. It gives each child item an id, its
 * group's colour type and its group's index, and seeds colorItemsByIndex with each group's first
 * child. selectColor and selectedIndex then choose which remembered child is current.
 * colorPickMode switches getCurrentColorItem to a one-off item built from selectedPickIndex. Until
 * getColorList or selectColor fills colorItemsByIndex, getCurrentColorItem returns null outside
 * pick mode.
 */
package app.colors;

import android.text.TextUtils;

import com.dorratro.app.base.BaseApplication;
import com.google.gson.reflect.TypeToken;
import com.myproject.paintcore.R;
import com.myproject.paintcore.model.ColorGroupBean;

import java.util.ArrayList;
import java.util.HashMap;

import achievement.AssetCipher;
import app.bitmap.AppConfig;
import app.media.ColorUtil;
import app.media.GsonHolder;

public class ColorPickerManager {
    private static ColorPickerManager instance;
    /**
     * Null until the first getColorList call, then cached, so later changes to the unlock-ad
     * setting do not switch the palette asset.
     */
    public ArrayList<ColorGroupBean> colorList;
    // 成员变量
    private final String jsonPath = "json/color_picker.json";
    private final String jsonPathAlt = "json/color_picker_B.json";
    public boolean colorPickMode;
    /**
     * Index of the group whose remembered child counts as the current colour; reset puts it back
     * to the first group.
     */
    public int selectedIndex = 0;
    /**
     * One remembered child per group index: the group's first child after loading, or the last
     * item passed to selectColor for that group.
     */
    public HashMap<Integer, ColorGroupBean.ColorInfoItemBean> colorItemsByIndex = new HashMap<>();
    /**
     * Packed RGB value read only in pick mode, where getCurrentColorItem turns it into a hex
     * string; reset restores -1.
     */
    private Integer selectedPickIndex = -1;

    private ColorPickerManager() {}

    /**
     * Returns the decrypted JSON text, not a path, and picks the alternate asset only while
     * AppConfig.isOpenUnlockMoreAd is true at call time.
     */
    public String getJsonPath() {
        if (AppConfig.isOpenUnlockMoreAd()) {
            return AssetCipher.getInstance().readEncryptedAsset(BaseApplication.cur(), "json/color_picker_B.json");
        }
        return AssetCipher.getInstance().readEncryptedAsset(BaseApplication.cur(), "json/color_picker.json");
    }

    public void setPickIndex(Integer num) {
        this.selectedPickIndex = num;
    }

    public ArrayList<ColorGroupBean> getColorList() {
        // Runs once: if the decrypted text is empty, colorList stays an empty list and later calls
        // return it without trying again.
        if (this.colorList == null) {
            this.colorList = new ArrayList<>();
            String jsonPath = getJsonPath();
            if (!TextUtils.isEmpty(jsonPath)) {
                ArrayList arrayList = (ArrayList) GsonHolder.getGson().fromJson(jsonPath, new TypeToken<ArrayList<ColorGroupBean>>() {
                }.getType());
                for (int i = 0; i < arrayList.size(); i++) {
                    ColorGroupBean colorGroupBean = (ColorGroupBean) arrayList.get(i);
                    colorGroupBean.uniqueId = colorGroupBean.colorBaseName;
                    for (ColorGroupBean.ColorInfoItemBean colorInfoItemBean : colorGroupBean.childenColors) {
                        // A child's id is its group's colorBaseName plus its colour, or plus its
                        // shapePath when one is set, e.g. group "A" with colour "#fff" gives
                        // "A#fff".
                        colorInfoItemBean.uniqueId = colorGroupBean.uniqueId + colorInfoItemBean.childColor;
                        if (colorInfoItemBean.shapePath != null) {
                            colorInfoItemBean.uniqueId = colorGroupBean.uniqueId + colorInfoItemBean.shapePath;
                        }
                        colorInfoItemBean.colorType = colorGroupBean.colorType;
                        colorInfoItemBean.parentUniqueId = colorGroupBean.uniqueId;
                        // parentIndex is what selectColor later uses to find the group slot in
                        // colorItemsByIndex.
                        colorInfoItemBean.parentIndex = i;
                        // Keeps an entry that already exists, so a selection made before loading
                        // survives; otherwise only the group's first child is stored.
                        if (this.colorItemsByIndex.get(Integer.valueOf(i)) == null) {
                            this.colorItemsByIndex.put(Integer.valueOf(i), colorInfoItemBean);
                        }
                    }
                }
                this.colorList = arrayList;
            }
        }
        return this.colorList;
    }

    public void reset() {
        this.colorPickMode = false;
        this.selectedPickIndex = -1;
        this.selectedIndex = 0;
    }

    public String toSmallImageName(String str) {
        // replaceAll treats "big" as a regular expression and replaces every match, e.g.
        // "big_a_big" becomes "small_a_small".
        return str.replaceAll("big", "small");
    }

    public void setColorPickMode(boolean z) {
        this.colorPickMode = z;
    }

    public ColorGroupBean.ColorInfoItemBean getCurrentColorItem() {
        // Pick mode builds a new item on every call with the fixed id "color_pick" and colour type
        // 0, so it never matches a palette item by reference.
        if (this.colorPickMode) {
            ColorGroupBean.ColorInfoItemBean colorInfoItemBean = new ColorGroupBean.ColorInfoItemBean();
            colorInfoItemBean.uniqueId = "color_pick";
            colorInfoItemBean.colorType = 0;
            colorInfoItemBean.childColor = ColorUtil.rgbToHex(this.selectedPickIndex.intValue());
            return colorInfoItemBean;
        }
        return this.colorItemsByIndex.get(Integer.valueOf(this.selectedIndex));
    }

    public int getIconResId(String str) {
        // Keys are tested in order and the first substring match wins, so a name containing two
        // keys gets the earlier one's icon; empty or unmatched names share the first icon.
        if (TextUtils.isEmpty(str)) {
            return R.mipmap.kj1461715116;
        }
        if (str.contains("bodian")) {
            return R.mipmap.kj1461715116;
        }
        if (str.contains("couxiang")) {
            return R.mipmap.kj072745011;
        }
        if (str.contains("caizhi")) {
            return R.mipmap.kj0972642755;
        }
        if (str.contains("fenjin")) {
            return R.mipmap.kj01359859699;
        }
        if (str.contains("fugu")) {
            return R.mipmap.kj0151998742;
        }
        if (str.contains("katong")) {
            return R.mipmap.kj01556384329;
        }
        if (str.contains("wenyan")) {
            return R.mipmap.kj0207001869;
        }
        return str.contains("yishu") ? R.mipmap.kj1913758969 : R.mipmap.kj1461715116;
    }

    public boolean isCurrentColor(ColorGroupBean.ColorInfoItemBean colorInfoItemBean) {
        // Compares by reference, so only the very object stored for the selected group matches,
        // not an equal copy.
        return colorInfoItemBean == this.colorItemsByIndex.get(Integer.valueOf(this.selectedIndex));
    }

    /**
     * Expects an item from getColorList, whose parentIndex is set; it becomes the selected group
     * and that group's remembered child.
     */
    public void selectColor(ColorGroupBean.ColorInfoItemBean colorInfoItemBean) {
        int i = colorInfoItemBean.parentIndex;
        this.selectedIndex = i;
        this.colorItemsByIndex.put(Integer.valueOf(i), colorInfoItemBean);
    }

    public static ColorPickerManager getInstance() {
        // Creates the instance lazily, checking again inside the class lock so that two threads
        // racing here build only one.
        if (instance == null) {
            synchronized (ColorPickerManager.class) {
                if (instance == null) {
                    instance = new ColorPickerManager();
                }
            }
        }
        return instance;
    }
}

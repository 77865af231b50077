/*
 * Resolves skin images for ImageViews. getSkinConfig lazily builds a default config that names
 * each tab, explore and background image, the tab colours, and the skin name "DEF". applySkinImage
 * uses the bundled resource for the default skin. For other skins it uses a PNG under
 * files/skin/<skin>/ when one exists and otherwise falls back to the bundled resource.
 * applyMyBackground applies the configured "my" background image to a view found by id.
 */
package achievement;

import android.view.View;
import android.widget.ImageView;

import app.bitmap.AssetLoader;
import app.bitmap.ImageLoader;
import app.paint.debug.Logger2;

import com.dorratro.app.base.BaseApplication;
import com.myproject.paintcore.R;
import com.myproject.paintcore.aebn.iksn.Aebnikstbdn;

import java.io.File;

public class SkinManager {

    private static SkinManager instance;

    /**
     * Public, so other code may replace it; getSkinConfig only builds the default values while it
     * is null.
     */
    public Aebnikstbdn skinConfig;

    public final String defaultSkin = "DEF";

    private SkinManager() {
    }

    public static SkinManager getInstance() {
        if (instance == null) {
            synchronized (SkinManager.class) {
                if (instance == null) {
                    instance = new SkinManager();
                }
            }
        }
        return instance;
    }

    // 获取当前皮肤名
    private String getCurrentSkinName() {
        Aebnikstbdn skinConfig = getSkinConfig();
        return skinConfig.getSkinName();
    }

    // 获取皮肤图片路径
    private String getSkinImagePath(String skinName, String fileName) {
        // For example, skin "X" and file "tab_icon_home" give <filesDir>/skin/X/tab_icon_home.png.
        return BaseApplication.cur().getFilesDir() + "/skin/" + skinName + "/" + fileName + ".png";
    }

    // 判断皮肤图片是否存在
    private boolean skinImageExists(String skinName, String fileName) {
        String path = getSkinImagePath(skinName, fileName);
        File f = new File(path);
        return f.exists();
    }

    // 给 ImageView 应用图片
    public boolean applySkinImage(ImageView imageView, String fileName) {
        String skin = getCurrentSkinName();
        // The result is false only when the bundled resource lookup returns 0; a skin file that
        // exists always returns true.
        if (defaultSkin.equals(skin)) {
            int resId = Logger2.getSkinResId(BaseApplication.cur(), fileName);
            if (resId == 0) return false;
            imageView.setImageResource(resId);
            return true;
        } else if (skinImageExists(skin, fileName)) {
            ImageLoader.loadFixedSize(imageView, getSkinImagePath(skin, fileName), Integer.MIN_VALUE, Integer.MIN_VALUE);
            return true;
        } else {
            int resId = Logger2.getSkinResId(BaseApplication.cur(), fileName);
            if (resId == 0) return false;
            imageView.setImageResource(resId);
            return true;
        }
    }

    public Aebnikstbdn getSkinConfig() {
        if (skinConfig == null) {
            skinConfig = new Aebnikstbdn();//默认数据
            skinConfig.setBgMy("bg_my");

            skinConfig.setExpJianxuan("eplore_img_select");
            skinConfig.setExpManhe("eplore_img_blindbox");
            skinConfig.setExpXiaoyuan("eplore_img_college");
            skinConfig.setExpZhuti("eplore_img_theme");

            skinConfig.setTabHome("tab_icon_home");
            skinConfig.setTabExp("tab_icon_found");
            skinConfig.setTabAct("tab_icon_activity");
            skinConfig.setTabMy("tab_icon_my");

            skinConfig.setTabHomePer("tab_icon_home_pre");
            skinConfig.setTabExpPer("tab_icon_found_pre");
            skinConfig.setTabActPer("tab_icon_activity_pre");
            skinConfig.setTabMyPer("tab_icon_my_pre");

            skinConfig.setSkinName(defaultSkin);
            skinConfig.setTabColor(AssetLoader.getColor(R.color.main_bottom_text));
            skinConfig.setTabColorPer(AssetLoader.getColor(R.color.main_bottom_text_select));
        }
        return skinConfig;
    }

    public void applyMyBackground(View rootView) {
        ImageView view = rootView.findViewById(R.id.skin_bg_my);
        // A layout without skin_bg_my is left unchanged.
        if (view == null) {
            return;
        }
        SkinManager.getInstance().applySkinImage(view, getSkinConfig().getBgMy());
    }
}

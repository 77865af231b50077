/*
 * Picks language-specific images and strings for the device language and falls back to default
 * assets. getLanguageCode supplies the language code. The asset-based bitmap getters and loadImage
 * try a path with the code in it and fall back to the plain name when AssetCipher has no mapping
 * for it. getTitleBitmap instead chooses among bundled mipmap resources. Translations load lazily
 * once, from online config first and then from an assets JSON, and translate falls back to the key
 * itself.
 */
package achievement;

import android.graphics.Bitmap;
import android.text.TextUtils;
import android.widget.ImageView;

import app.bitmap.BitmapUtils;
import app.bitmap.ImageLoader;
import app.bitmap.PaintActions;
import app.paint.debug.DensityUtils;
import app.paint.debug.Logger2;
import com.dorratro.app.base.BaseApplication;
import com.common.common.utils.DevicesUtils;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.myproject.paintcore.R;
import game.sdk.bridge.SdkHelper;

import java.lang.reflect.Type;
import java.util.HashMap;
import java.util.Map;

public class LocalizedImages {
    private static LocalizedImages instance;

    private LocalizedImages() {}

    public static LocalizedImages getInstance() {
        if (instance == null) {
            synchronized (LocalizedImages.class) {
                if (instance == null) {
                    instance = new LocalizedImages();
                }
            }
        }
        return instance;
    }

    // 加载 singn_img_logo
    public Bitmap getLogoBitmap() {
        // With language "es" this tries other/singn_img_logo_es.png; if AssetCipher has no mapping
        // for it, the plain file is loaded instead.
        String path = "other/singn_img_logo_" + getLanguageCode() + ".png";
        String fallback = "other/singn_img_logo.png";
        if (!AssetCipher.getInstance().hasMappedPath(path)) {
            path = fallback;
        }
        // The bitmap is decoded against the main activity held by BaseApplication.
        return AssetCipher.getInstance().loadEncryptedBitmap(BaseApplication.cur().getMainAct(), path);
    }

    // 水印
    public Bitmap getWatermarkBitmap() {
        // The language code comes before the "_1" suffix, for example
        // other/img_watermark_tr_1.png.
        String path = "other/img_watermark_" + getLanguageCode() + "_1.png";
        String fallback = "other/img_watermark_1.png";
        if (!AssetCipher.getInstance().hasMappedPath(path)) {
            path = fallback;
        }
        return AssetCipher.getInstance().loadEncryptedBitmap(BaseApplication.cur().getMainAct(), path);
    }

    public Bitmap getTitleBitmap() {
        String lang = getLanguageCode();
        Bitmap bitmap = null;
        // Decode errors, including OutOfMemoryError, are caught and printed, so the result can be
        // null.
        try {
            // Matching is case-insensitive; every other code, "en" included, takes the last
            // branch.
            if ("pt".equalsIgnoreCase(lang)) {
                bitmap = BitmapUtils.decodeResourceBitmap(BaseApplication.cur().getMainAct(), R.mipmap.kj01992337971);
            } else if ("es".equalsIgnoreCase(lang)) {
                bitmap = BitmapUtils.decodeResourceBitmap(BaseApplication.cur().getMainAct(), R.mipmap.kj1986785143);
            } else if ("tr".equalsIgnoreCase(lang)) {
                bitmap = BitmapUtils.decodeResourceBitmap(BaseApplication.cur().getMainAct(), R.mipmap.kj01879668409);
            } else if ("ru".equalsIgnoreCase(lang)) {
                bitmap = BitmapUtils.decodeResourceBitmap(BaseApplication.cur().getMainAct(), R.mipmap.kj01934156148);
            } else {
                // 默认英文
                bitmap = BitmapUtils.decodeResourceBitmap(BaseApplication.cur().getMainAct(), R.mipmap.kj1982167538);
            }
        } catch (OutOfMemoryError | Exception error) {
            error.printStackTrace();
        }
        return bitmap;
    }

    // 从 assets 读取语言 json
    private String loadLanguageJson(String key) {
        // For Russian the key is "language_ru", so this reads language/language_ru.json from
        // assets.
        return PaintActions.readAssetText(BaseApplication.cur(), "language/" + key + ".json");
    }

    /**
     * Stays null until loadLanguageMap runs; once set it is not reloaded, so a later language
     * change is not picked up while this instance lives.
     */
    private Map<String, String> translations;

    public void loadLanguageMap() {
        if (translations != null) return;

        // An empty map is assigned before loading, so an empty source or a parse failure still
        // counts as loaded and translate returns keys unchanged without retrying.
        translations = new HashMap<>();
        String key = "language_" + getLanguageCode();
        // A non-empty remote value under the key wins; the bundled asset is read only when the
        // remote value is empty.
        String json = SdkHelper.getOnlineConfig(BaseApplication.cur(), key, "");

        if (TextUtils.isEmpty(json)) {
            json = loadLanguageJson(key);
        }

        if (!TextUtils.isEmpty(json)) {
            try {
                Gson g = new Gson();
                Type type = new TypeToken<Map<String, String>>(){}.getType();
                // On a parse error the exception is printed and the empty map assigned above
                // stays.
                translations = g.fromJson(json, type);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    public String translate(String key) {
        if (translations == null) {
            loadLanguageMap();
        }
        // An exact key match wins; the two aliases below are tried only when the key itself is
        // missing, so "Flower" can resolve to the entry stored under "Flowers".
        if (translations != null && translations.containsKey(key)) {
            return translations.get(key);
        }
        // 注意兼容
        if ("Flower".equals(key) && translations != null && translations.containsKey("Flowers")) return translations.get("Flowers");
        if ("Scenery".equals(key) && translations != null && translations.containsKey("Scenic")) return translations.get("Scenic");
        return key;
    }

    public void setNewImage(ImageView imageView) {
        // Sizes are in dp; loadImage converts them to px for the loader.
        loadImage(imageView, "common_img_new_", "common_img_new_en", 123, 54);
    }

    public void setGameImage(ImageView imageView) {
        loadImage(imageView, "common_img_game_", "common_img_game_en", 123, 54);
    }

    public void setRareImage(ImageView imageView) {
        loadImage(imageView, "common_img_rare_", "common_img_rare_en", 123, 54);
    }

    public void setModalImage(ImageView imageView) {
        loadImage(imageView, "icon_modal_sy_", "icon_modal_sy", 90, 90);
    }

    public void setWatermarkImage(ImageView imageView) {
        loadImage(imageView, "img_watermark_", "img_watermark", 75, 48);
    }

    // 通用加载逻辑封装
    public void loadImage(ImageView imageView, String prefix, String dirName, int widthDp, int heightDp) {
        String lang = getLanguageCode();
        // For example, prefix "common_img_new_" with "es" tries other/common_img_new_es.png and
        // otherwise falls back to other/common_img_new_en.png.
        String path = "other/" + prefix + lang + ".png";
        if (!AssetCipher.getInstance().hasMappedPath(path)) {
            path = "other/" + dirName + ".png";
        }
        ImageLoader.loadAssetImage(imageView,
                path,
                DensityUtils.dp2px(BaseApplication.cur(), widthDp),
                DensityUtils.dp2px(BaseApplication.cur(), heightDp),
                null);
    }

    public String getLanguageCode() {
        String language = DevicesUtils.getLanguage(BaseApplication.cur());
        // Removes each hyphen followed by letters, so "pt-BR" and "zh-Hans-CN" become "pt" and
        // "zh"; a numeric part such as "es-419" is kept.
        String modifiedLanguage = language.replaceAll("-[A-Za-z]+", "");
        Logger2.log("Language", "getCurLanguage:" + modifiedLanguage);
        return modifiedLanguage;
    }
}

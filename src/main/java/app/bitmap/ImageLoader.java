/*
 * Thin wrappers that build Glide RequestOptions and load strings, files or asset paths into an
 * ImageView. Most methods pick a scale transformation (CenterCrop, CenterInside or FitCenter), an
 * override size that applies only when both width and height are non-null, and sometimes
 * placeholder drawables, then hand everything to Glide. Asset paths also go through AssetCipher,
 * which may send them to the Renderer model.
 */
package app.bitmap;

import android.os.Build;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.Priority;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;
import com.bumptech.glide.load.resource.bitmap.CenterCrop;
import com.bumptech.glide.load.resource.bitmap.CenterInside;
import com.bumptech.glide.load.resource.bitmap.FitCenter;
import com.bumptech.glide.request.RequestOptions;
import com.dorratro.app.base.BaseApplication;
import com.myproject.paintcore.R;

import java.io.File;

import achievement.AssetCipher;
import achievement.StateCache;

import loader.Renderer;
import cache.key.ObjectKey;

/**
 * Every load is bound to the main activity from BaseApplication.cur(), so requests follow that activity's
 * lifecycle.
 */
public class ImageLoader {

    /**
     * 加载文件图片
     *
     * @param imageView imageView
     * @param file      路径
     */
    public static void loadImageBasic(ImageView imageView, String file) {
        loadAssetImage(imageView, file, null, null, null);
    }

    /**
     * 加载文件图片,反转
     *
     * @param file      路径
     * @param imageView imageView
     */
    public static void loadImageReversed(String file, ImageView imageView) {
        // The same call as loadImageBasic with the arguments in the other order; nothing is
        // reversed here.
        loadAssetImage(imageView, file, null, null, null);
    }

    /**
     * Goes through loadWithTransform, so the image is fitted with CenterInside at high priority.
     */
    public static void loadImageSimple(ImageView imageView, String resUrl) {
        loadWithTransform(imageView, resUrl, null, null, null);
    }

    public static void loadFile(ImageView imageView, File file, Integer w, Integer h) {
        // Disk caching is off, and the signature comes from StateCache's value for the file path,
        // so a changed value makes Glide treat the same path as a new image instead of reusing its
        // memory cache entry.
        RequestOptions options = new RequestOptions()
                .dontAnimate()
                .priority(Priority.HIGH)
                .diskCacheStrategy(DiskCacheStrategy.NONE);
        if (w != null && h != null) {
            options = options.override(w, h);
        }
        Glide.with(BaseApplication.cur().getMainAct()).load(file).apply(options).signature(new ObjectKey(StateCache.getInstance().getValue(file.getPath()))).into(imageView);
    }


    /**
     * 加载图片
     */
    public static void loadWithPlaceholder(ImageView imageView, String resUrl, Integer
            w, Integer h, BitmapTransformation trans, boolean b) {
        RequestOptions options = new RequestOptions();
        if (trans != null) {
            // b selects CenterInside over CenterCrop. When trans is given, it is passed together with the
            // chosen one.
            options = options.transform(b ? new CenterInside() : new CenterCrop(), trans);
        } else {
            options = options.transform(b ? new CenterInside() : new CenterCrop());
        }
        // Placeholder and error drawables are set only on API 23 and up; older devices show
        // nothing while loading or on failure.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            options = options.placeholder(R.drawable.kj01734093319).error(R.drawable.kj0869813066);
        }

        if (w != null && h != null) {
            options = options.override(w, h);
        }
        Glide.with(BaseApplication.cur().getMainAct()).load(resUrl).apply(options).into(imageView);
    }

    public static void loadWithFade(ImageView imageView, String path, Integer v, Integer v1) {
        RequestOptions options = new RequestOptions().transform(new CenterCrop());
        if (v != null && v1 != null) {
            options = options.override(v, v1);
        }
        // frame takes microseconds, so 1000 * 1000 picks the video frame at one second when the
        // path points to a video.
        options = options.frame(1000 * 1000L);
        Glide.with(BaseApplication.cur().getMainAct()).load(path).apply(options).into(imageView);
    }

    public static void loadWithTransform(ImageView imageView, String resUrl, Integer w, Integer
            h, BitmapTransformation trans) {
        RequestOptions options = new RequestOptions();
        if (trans != null) {
            // CenterInside only scales down and never enlarges a small image, unlike FitCenter in
            // loadAssetImage.
            options = options.transform(new CenterInside(), trans);
        } else {
            options = options.transform(new CenterInside());
        }
        options = options.priority(Priority.HIGH);
        if (w != null && h != null) {
            options = options.override(w, h);
        }
        Glide.with(BaseApplication.cur().getMainAct()).load(resUrl).apply(options).into(imageView);
    }

    /**
     * 加载 assets 图片,已映射的路径通过自定义模型加载
     *
     * @param imageView imageView
     * @param file      文件
     * @param w         宽
     * @param h         高
     * @param trans     变形
     */
    public static void loadAssetImage(ImageView imageView,
                                      String file, Integer w, Integer h,
                                      BitmapTransformation trans) {
        if (file.contains("android_asset")) {
            file = file.replace("file:///android_asset/", "");
        }
        String path = "file:///android_asset/" + AssetCipher.getInstance().mapPath(file);
        RequestOptions options = new RequestOptions();
        if (trans != null) {
            options = options.transform(new FitCenter(), trans);
        } else {
            options = options.transform(new FitCenter());
        }
        options = options.priority(Priority.HIGH);
        if (w != null && h != null) {
            options = options.override(w, h);
        }
        // Mapped paths load through Renderer. All other paths load as a plain asset URI
        // string.
        if (AssetCipher.getInstance().hasMappedPath(file)) {
            Renderer url = new Renderer(path);
            Glide.with(BaseApplication.cur().getMainAct()).load(url).apply(options).into(imageView);
        } else {
            Glide.with(BaseApplication.cur().getMainAct()).load(path)
                    .apply(options).into(imageView);
        }
    }

    public static void loadCenterCrop(ImageView imageView, String file) {
        // false selects CenterCrop; loadCropped passes true for CenterInside.
        loadWithPlaceholder(imageView, file, null, null, null, false);
    }

    public static void loadFixedSize(ImageView imageView, String file, int w, int h) {
        // Both sizes are required and no scale transformation is set; disk caching is off as in
        // loadFile.
        RequestOptions options = new RequestOptions()
                .priority(Priority.HIGH)
                .override(w, h)
                .diskCacheStrategy(DiskCacheStrategy.NONE);
        Glide.with(BaseApplication.cur().getMainAct()).load(file).apply(options).into(imageView);
    }


    public static void loadCropped(ImageView view, String path) {
        loadWithPlaceholder(view, path, null, null, null, true);
    }

    /**
     * Like loadCropped, with an optional override size.
     */
    public static void loadResized(ImageView imageView, String file, Integer w, Integer h) {
        loadWithPlaceholder(imageView, file, w, h, null, true);
    }

    /**
     * Optional-size version of loadImageSimple.
     */
    public static void loadSized(ImageView imageView, String file, Integer w, Integer h) {
        loadWithTransform(imageView, file, w, h, null);
    }

    public static void loadWithFadeTimeout(ImageView imageView, String path, Integer v, Integer v1) {
        RequestOptions options = new RequestOptions().transform(new CenterCrop());
        // Same as loadWithFade, plus placeholder and error drawables on API 23 and up.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            options = options.placeholder(R.drawable.kj1526420341).error(R.drawable.kj1436184690);
        }
        if (v != null && v1 != null) {
            options = options.override(v, v1);
        }
        options = options.frame(1000 * 1000L);
        Glide.with(BaseApplication.cur().getMainAct()).load(path).apply(options).into(imageView);
    }
}

/*
 * Keeps three lazily decoded bitmaps in a singleton and builds a progress image from them on one
 * background thread. startFill may delete the saved progress file, then queues applyProgressFill.
 * That step copies pixels from maskBitmap into resultBitmap wherever sourceBitmap's colour matches
 * the tapped colour. saveProgress is queued on the same thread, so it runs after every earlier
 * fill. It writes resultBitmap as a PNG when a fill has set updating, then drops all three bitmaps
 * so the next fill reloads them. The cached bitmaps and the flag carry no per-picture key, so one
 * picture is handled at a time.
 */
package app.fill;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;

import java.io.File;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import app.bitmap.BitmapUtils2;
import app.bitmap.PathManager;
import app.paint.debug.Logger2;
import pixel.BitmapLoader;

/**
 * 单例管理进度填色的内存状态：mask、source、result。
 * 负责加载解码、筛选填色逻辑、进度保存。
 */
public class ProgressImageManager {
    private static ProgressImageManager instance;
    private Bitmap resultBitmap;
    private Bitmap sourceBitmap;
    private Bitmap maskBitmap;
    private ExecutorService executor;
    private boolean updating = false;
    private ProgressImageManager() {

    }

    /**
     * 获取保存进度的位图
     * @param path 当前绘画图ID
     * @return 进度位图
     */
    private Bitmap loadResultBitmap(String path) {
        // Prefers the saved progress PNG. Without one, it creates an empty bitmap using the same
        // orgPath options as loadMaskBitmap, so a 2048x2048 original with sample size 4 gives
        // 512x512. Coordinates scaled from the mask width then fit the result.
        if (resultBitmap == null) {
          resultBitmap   = loadSavedBitmap(path);
          if (resultBitmap == null) {//新开始填色，通过原图，创建一个空图
              // A zero or negative bound means the original could not be measured, so null is
              // returned and the fill stops early.
              BitmapFactory.Options options3 = createDecodeOptions(PathManager.orgPath(path));

              // 防护机制：检查图片尺寸是否合理
              if(options3.outWidth<=0){
                  return null;
              }
              if(options3.outHeight<=0){
                  return null;
              }
              resultBitmap  = Bitmap.createBitmap(options3.outWidth / options3.inSampleSize, options3.outHeight / options3.inSampleSize, options3.inPreferredConfig);

          }
        }
        return resultBitmap;
    }
    /**
     * 读取已保存的进度位图
     * @param path 当前绘画图ID
     * @return 进度位图，不存在时为null
     */
    private Bitmap loadSavedBitmap(String path) {
        File file = new File(PathManager.progressPath(path));
        if (file.exists()) {
            return BitmapUtils2.decodeSampled(PathManager.progressPath(path),1, true);
        }
        return null;
    }
    /**
     * Lazily creates the single instance under a class lock on first use.
     */
    public static ProgressImageManager getInstance() {
        if (instance == null) {
            synchronized (ProgressImageManager.class) {
                if (instance == null) {
                    instance = new ProgressImageManager();
                }
            }
        }
        return instance;
    }

    /**
     * 读取图片尺寸并按宽度决定采样率（2048或1440宽时为4，否则为2）
     */
    private BitmapFactory.Options createDecodeOptions(String path) {
        // The first decode only reads bounds into outWidth and outHeight. Widths of 2048 and 1440
        // get sample size 4 and all others get 2, so a 1000-pixel-wide image decodes to 500
        // pixels. inJustDecodeBounds is then reset so the same options can decode real pixels.
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        options.inMutable = true;
        Bitmap bitmap = BitmapFactory.decodeFile(path, options);
        if (bitmap != null && !bitmap.isRecycled()) {
            bitmap.recycle();
        }
        if (options.outWidth == 2048 || options.outWidth == 1440) {
            options.inSampleSize = 4;
        } else {
            options.inSampleSize = 2;
        }
        options.inJustDecodeBounds = false;
        options.inPreferredConfig = Bitmap.Config.ARGB_8888;
        return options;
    }
    
    /**
     * 单线程，负责进度位图的更新（进度填色）
     */
    private ExecutorService getExecutor() {
        // One worker thread runs fills and saves in submission order, so a save queued after fills
        // sees all their pixels.
        if (executor == null) {
            executor = Executors.newSingleThreadExecutor();
        }
        return executor;
    }
    
    /**
     * 必要时删除旧进度图，然后提交填色任务
     * @param h 大图高度
     * @param w 大图宽度
     * @param radius 半径
     * @param centerX 填色的图像的横坐标
     * @param centerY 填色的图像的纵坐标
     * @param targetColor 目标色
     * @param path 当前绘画图ID
     * @param  soltId 不大于1时删除已有进度图
     */
    public void startFill(int h,int w, int radius, int centerX, int centerY, int targetColor, String path ,int soltId) {
        // Only the file is removed, on the caller's thread before the task is queued. A
        // resultBitmap already cached in memory stays until saveProgress clears it.
        if (soltId <= 1 ) {//重新涂色或新开始涂色,删除进度图
            Logger2.log("GLSaveProgress", "重新涂色或新开始涂色,删除进度图");
            File mFile3 = new File(PathManager.progressPath(path));
            if (mFile3.exists()) {
                try{
                    mFile3.delete();
                }catch (Exception e2){
                    e2.printStackTrace();
                }
            }
        }
        submitFill(h,w,radius,centerX,centerY,targetColor,path);
    }

    /**
     * 提交填色任务给单线程池
     */
    private void submitFill(int h, int w, int radius, int centerX, int centerY, int targetColor, String path) {
        getExecutor().execute(new Runnable() {
            @Override
            public void run() {
                // Marks the state dirty before filling so that the next saveProgress writes the
                // result.
                setUpdating(true);
                applyProgressFill(h, w, radius, centerX, centerY, targetColor, path);
            }
        });
    }


    /**
     * 把点击区域内与目标色相同的像素从mask复制到进度图
     *
     * @param orgBitmapHeight 原始图像高度
     * @param orgBitmapWidth 原始图像宽度
     * @param radius 半径
     * @param screenX 原图横坐标
     * @param screenY 原图纵坐标
     * @param colorIndex 点击点颜色
     * @param path 当前绘画图ID
     */
    private void applyProgressFill(int orgBitmapHeight, int orgBitmapWidth, int radius, int screenX, int screenY, int colorIndex, String path) {
        Logger2.log("GLSaveProgress", "进度图更新开始");
        Bitmap mMaskBitmap = loadMaskBitmap(path);
        if(mMaskBitmap ==null){
            return;
        }
        Bitmap source = loadSourceBitmap(path);
        if(source ==null){
            return;
        }
        Bitmap resultBitmap = loadResultBitmap(path);
        if(resultBitmap ==null){
            return;
        }
        // Maps original-image coordinates onto the decoded grid. With a 512-wide mask, a 2048-wide
        // original, screenX 1000 and radius 40, the ratio is 0.25, so x runs from 240 up to but
        // not including 260.
        float ratioX = mMaskBitmap.getWidth()*1.0f / orgBitmapWidth ;
        float ratioY = mMaskBitmap.getWidth()*1.0f / orgBitmapWidth ;
        Logger2.log("GLSaveProgress", "缩放比例:"+ratioX);
        int minx = (int) (Math.max(0, screenX - radius) * ratioX);
        int maxx = (int) (Math.min(orgBitmapWidth - 1, screenX + radius) * ratioX);
        int miny = (int) (Math.max(0, screenY - radius) * ratioY);
        int maxy = (int) (Math.min(orgBitmapHeight - 1, screenY + radius) * ratioY);
        for (int x = minx; x < maxx; x++) {
            for (int y = miny; y < maxy; y++) {
                int sourceColor = BitmapLoader.getPixel(x,y,source);
                int mMaskBitmapColor = BitmapLoader.getPixel(x,y,mMaskBitmap);
                // Source pixels equal to 0 are skipped. Other pixels match when their red and
                // green equal the tapped colour's, ignoring blue and alpha, and the mask pixel at
                // the same spot is then written into the result.
                if (sourceColor == 0) {
                    continue;
                }
                if (Color.red(colorIndex) == Color.red(sourceColor)
                        && Color.green(colorIndex) == Color.green(sourceColor)) {
                    BitmapLoader.setPixel(x,y, resultBitmap, mMaskBitmapColor);
                }
            }
        }

        Logger2.log("GLSaveProgress", "进度图更新完成");

    }
    /**
     * Decodes the orgPath image with the shared sample size and caches it until saveProgress
     * resets it; a null decode makes the fill return early.
     */
    private Bitmap loadMaskBitmap(String path) {
        if (maskBitmap == null) {
            BitmapFactory.Options options = createDecodeOptions(PathManager.orgPath(path));
            options.inMutable = false;
            maskBitmap  = BitmapUtils2.decodeSafe(PathManager.orgPath(path),options);
        }
        return maskBitmap;
    }

    /**
     * Uses the mask file when it exists. Otherwise it decodes the combined mask and also calls
     * generateMask so the svg PNG exists.
     */
    private Bitmap loadSourceBitmap(String path) {
        if (sourceBitmap == null) {
            if (new File(PathManager.maskPath(path)).exists()) {

                BitmapFactory.Options options = createDecodeOptions(PathManager.maskPath(path));
                options.inMutable = false;
                sourceBitmap  = BitmapUtils2.decodeSafe(PathManager.maskPath(path),options);
            }else {
                BitmapFactory.Options options = createDecodeOptions(PathManager.maskCombinePath(path));
                options.inMutable = false;
                sourceBitmap  = BitmapUtils2.decodeSafe(PathManager.maskCombinePath(path),options);
                generateMask(path);
            }
        }
        return sourceBitmap;
    }

    /**
     * Builds the svg PNG only when it is missing, turning the blue channel of the combined mask
     * into black with varying alpha.
     */
    public void generateMask(String path) {
        if (!new File(PathManager.svgPngPath(path)).exists()) {
            BitmapFactory.Options options2 = new BitmapFactory.Options();
            options2.inJustDecodeBounds = true;
            options2.inMutable = true;
            Bitmap bm2 = BitmapFactory.decodeFile(PathManager.maskCombinePath(path), options2);
            if (bm2 != null && !bm2.isRecycled()) {
                bm2.recycle();
            }
            if (options2.outWidth == 2048 || options2.outWidth == 1440) {
                options2.inSampleSize = 2;
            }else {
                options2.inSampleSize = 1;
            }
            options2.inJustDecodeBounds = false;
            options2.inPreferredConfig = Bitmap.Config.ARGB_8888;
            options2.inMutable = false;
            Bitmap sourceTexBmp  = BitmapUtils2.decodeSafe(PathManager.maskCombinePath(path),options2);
            int scale = 1;
            Bitmap bmp3 = Bitmap.createBitmap(options2.outWidth / scale, options2.outHeight / scale,options2.inPreferredConfig);
            for (int x = 0; x < bmp3.getWidth(); x++) {
                for (int y = 0; y < bmp3.getHeight(); y++) {
                    int sourceX = x * scale;
                    int sourceY = y * scale;
                    int alpha;
                    if(sourceTexBmp !=null){
                        int bColor = sourceTexBmp.getPixel(sourceX, sourceY);
                        int b = Color.blue(bColor);
                        // Blue outside 50 to 100 leaves the pixel untouched. Inside that range,
                        // alpha scales linearly: blue 75 gives 25/50*255 = 127, and blue 100 gives
                        // 255.
                        if (b < 50 || b > 100){
                            continue;
                        }
                        b -= 50;

                        alpha = (int) (b / 50f *255f);
                        int color = Color.argb(alpha, Color.red(0),Color.green(0),Color.blue(0));
                        bmp3.setPixel(x,y,color);
                    }
                }
            }
            BitmapUtils2.saveAsPng(bmp3,PathManager.svgPngPath(path));
        }
    }
    
    /**
     * 保存进度，进度图如果有更新则保存为png，否则不保存
     * @param mMaskPath mMaskPath
     * @param path 当前绘画图ID
     * @param saveCallback 保存进度回调
     */
    public void saveProgress(String mMaskPath, String path, SaveCallback saveCallback) {
        // Runs on the fill thread after any earlier fills. It writes only when a result exists and
        // a fill has set updating. Afterwards it drops all three cached bitmaps and clears
        // updating, so the next fill reloads from files, including the PNG just written. mMaskPath
        // is only passed through to the callback.
        getExecutor().execute(new Runnable() {
            @Override
            public void run() {
                if (getResultBitmap() != null && isUpdating()) {
                    Logger2.log("GLSaveProgress", "进度图保存开始");
                    BitmapUtils2.saveAsPng(getOrCreateResult(path), PathManager.progressPath(path));
                    if (saveCallback != null) {
                        saveCallback.onSuccess(mMaskPath);
                    }
                    Logger2.log("GLSaveProgress", "进度图保存结束");
                    // 清理资源
                    setResultBitmap(null);
                    setMaskBitmap(null);
                    setSourceBitmap(null);
                    setUpdating(false);
                } else {
                    Logger2.log("GLSaveProgress", "进度图没有开始");
                    if (saveCallback != null) {
                        saveCallback.onSuccess(mMaskPath);
                    }
                    if (saveCallback != null) {
                        saveCallback.onFailure(mMaskPath);
                    }
                }
            }
        });
    }

    public  boolean isUpdating() {
        return updating;
    }

    public  void setUpdating(boolean isProgressUpdating) {
        updating = isProgressUpdating;
    }
    
    /**
     * 获取进度位图(为空时创建进度位图)
     */
    public Bitmap getOrCreateResult(String path) {
       return loadResultBitmap(path);
    }

    /**
     * Returns the cached result without creating one, unlike getOrCreateResult.
     */
    public Bitmap getResultBitmap() {
        return resultBitmap;
    }

    public Bitmap setResultBitmap(Bitmap resultBitmap) {
        this.resultBitmap = resultBitmap;
        return resultBitmap;
    }

    public Bitmap setSourceBitmap(Bitmap mBm2) {
        sourceBitmap = mBm2;
        return sourceBitmap;
    }

    public Bitmap setMaskBitmap(Bitmap mBitmap) {
        maskBitmap = mBitmap;
        return maskBitmap;
    }
}

/*
 * Decodes, writes and composes bitmaps. composeShareImage builds a share picture on a white
 * RGB_565 canvas sized from the frame or the user photo. It paints layers in a fixed order, so
 * later layers cover earlier ones: the photo inset under the frame, then the frame, decals, mask
 * and a tilted watermark. The canvas can be extended downward to hold a QR code with a caption and
 * an app icon. The remaining helpers wrap BitmapFactory, PNG output and AssetCipher loading.
 */
package app.bitmap;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Rect;

import achievement.AssetCipher;
import com.dorratro.app.base.BaseApplication;
import com.myproject.paintcore.R;
import com.myproject.paintcore.widget.DecalView;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.util.List;

public class BitmapUtils {
    /**
     * Returns null both when BitmapFactory cannot decode the file and when decoding runs out of
     * memory; the OutOfMemoryError is printed and not rethrown.
     */
    public static Bitmap decodeFileSafe(String path) {
        Bitmap bitmap = null;
        try {
            bitmap = BitmapFactory.decodeFile(path);
        } catch (OutOfMemoryError e) {
            e.printStackTrace();
        }
        return bitmap;
    }

    public static Bitmap decodeResourceBitmap(Context context, int resId) {
        Resources resources = context.getResources();
        Bitmap bm = BitmapFactory.decodeResource(resources, resId, null);
        return bm;
    }

    /**
     * Creates missing parent folders, then writes lossless PNG (the quality value of 100 has no
     * effect for PNG). Every exception is printed and swallowed, so callers cannot tell a failed
     * write from a successful one. The finally block closes the file stream again in case an
     * exception skipped the closes above.
     */
    public static void saveBitmapPng(Bitmap bitmap, String toFilePath) {
        File file = new File(toFilePath);
        FileOutputStream fileOutputStream = null;
        try {
            if (!file.getParentFile().exists()) {
                file.getParentFile().mkdirs();
            }
            fileOutputStream = new FileOutputStream(file);
            BufferedOutputStream os = new BufferedOutputStream(fileOutputStream);
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, os);
            os.flush();
            os.close();
            fileOutputStream.close();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (fileOutputStream != null) {
                try {
                    fileOutputStream.close();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }

    }


    /**
     * Returns null only when user is null; every other bitmap argument is optional. Canvas size
     * comes from the frame (zsh) when present, otherwise from the user photo.
     */
    public static Bitmap composeShareImage(Bitmap user, Bitmap mask, Bitmap zsh, Bitmap water, List<DecalView.DecalItem> decalItemList, Bitmap appIcon, Bitmap qrBitmap) {
        if (user == null) {
            return null;
        }
        int canvasW = user.getWidth();
        int canvasH = user.getHeight();
        if (zsh != null) {
            canvasW = zsh.getWidth();
            canvasH = zsh.getHeight();
        }
        //生成空白canvas
        Bitmap dbm = null;
        // Extra height is added only when both the QR and the icon are present. Example: a
        // 1080x1080 photo with a 200 px QR and a 120 px icon gives a 1080x1500 canvas
        // (1080+200+120+100). Of that extra space, 15+200+35+108 px is used, leaving 42 px below
        // the icon.
        if (qrBitmap != null && appIcon != null) {
            dbm = Bitmap.createBitmap(canvasW, canvasH + qrBitmap.getHeight() + appIcon.getHeight() + 100, Bitmap.Config.RGB_565);
        } else {
            dbm = Bitmap.createBitmap(canvasW, canvasH, Bitmap.Config.RGB_565);
        }
        // RGB_565 has no alpha channel, so the white fill below is the background wherever no
        // layer is painted.
        Canvas canvas = new Canvas(dbm);
        //填充白色
        canvas.drawColor(Color.WHITE);
        //先画照片
        if (zsh != null) {
            int width = zsh.getWidth();
            int height = zsh.getHeight();
            // Example: a 1000x1200 frame gives padX 50 and padY 60, so the photo is stretched into
            // (50,60)-(950,1140). The frame is then drawn at full size on top, covering the
            // photo's border.
            int padX = (int) (width * 0.05F);
            int padY = (int) (height * 0.05F);
            //用户照片的分辨率可能和框的不一样，需要缩放一下
            canvas.drawBitmap(user, new Rect(0, 0, user.getWidth(), user.getHeight()), new Rect(padX, padY, canvasW - padX, canvasH - padY), null);
            canvas.drawBitmap(zsh, new Rect(0, 0, width, height), new Rect(0, 0, width, height), null);
        } else {
            canvas.drawBitmap(user, new Rect(0, 0, user.getWidth(), user.getHeight()), new Rect(0, 0, user.getWidth(), user.getHeight()), null);
        }
        //贴纸
        if (decalItemList != null && !decalItemList.isEmpty()) {
            // One 9-float scratch buffer is shared across all decals. Each decal's matrix is read
            // only after DecalView.rescaleDecal has been called with that item and the canvas
            // size.
            float[] curFloat = new float[9];
            for (int j = 0; j < decalItemList.size(); j++) {
                DecalView.DecalItem decalItem = decalItemList.get(j);
                DecalView.rescaleDecal(decalItem, curFloat, canvasW, canvasH);
                Matrix m = decalItem.matrix;
                canvas.drawBitmap(decalItem.bitmap, m, null);
            }
        }
        //mask
        if (mask != null) {
            int width = mask.getWidth();
            int height = mask.getHeight();
            float percent = 1F;
            // The mask keeps its own size (scale 1) and is offset by 20% of its own dimensions.
            // Example: a 500x300 mask is drawn with its top-left corner at (100,60).
            float x = width * 0.2f;
            float y = height * 0.2f;
            Matrix matrix = new Matrix();
            matrix.postScale(percent, percent);
            matrix.postTranslate(x, y);
            canvas.drawBitmap(mask, matrix, null);
        }
        //水印
        if (water != null) {
            int width = water.getWidth();
            int height = water.getHeight();
            //放在画布右下角
            float x = canvasW - width;
            float y = canvasH - height;
            // The -20 degree rotation is applied around the bitmap's own top-left corner before
            // the translation. That corner lands at (canvasW - width, canvasH - height), and the
            // rest of the bitmap is tilted around it.
            Matrix matrix = new Matrix();
            matrix.postScale(1, 1);
            matrix.postRotate(-20);
            matrix.postTranslate(x, y);
            canvas.drawBitmap(water, matrix, null);
        }
        //二维码
        float bottomBoundary = 0F;
        if (qrBitmap != null) {
            int width = qrBitmap.getWidth();
            int height = qrBitmap.getHeight();
            Matrix matrix = new Matrix();
            matrix.postScale(1F, 1F);
            // The QR starts 15 px below the picture area and is centred horizontally.
            float y = canvasH + 15;
            float x = canvasW / 2.0F - width / 2.0F;
            matrix.postTranslate(x, y);
            canvas.drawBitmap(qrBitmap, matrix, null);
            // 绘制文字
            Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
            paint.setColor(Color.parseColor("#434242"));
            paint.setTextSize(30);
            paint.setFakeBoldText(true);
            paint.setTextAlign(Paint.Align.CENTER);
            Paint.FontMetrics fontMetrics = paint.getFontMetrics();
            // Centres the text vertically on the QR's middle: the baseline sits (descent -
            // ascent)/2 - descent below that middle. Example: with ascent -28 and descent 7, the
            // baseline is 10.5 px below the QR's centre line.
            float baseline = (height / 2.0F + y) + (fontMetrics.descent - fontMetrics.ascent) / 2 - fontMetrics.descent;
            //文字
            canvas.drawText(BaseApplication.cur().getString(R.string.projet_str_10090) + " |", canvasW / 2.0F - 30, baseline, paint);
            // When there is no QR, bottomBoundary stays 0, so the icon is placed 35 px from the
            // top of the canvas.
            bottomBoundary = y + height;
        }
        if (appIcon != null) {
            int width = appIcon.getWidth();
            int height = appIcon.getHeight();
            Matrix matrix = new Matrix();
            float scale = 0.9F;
            matrix.postScale(scale, scale);
            float y = bottomBoundary + 35;
            // The icon is centred using its scaled width. Example: a 200 px wide icon scaled by
            // 0.9 is 180 px wide, so x = canvasW/2 - 90.
            float x = canvasW / 2.0F - width / 2.0F * scale;
            matrix.postTranslate(x, y);
            canvas.drawBitmap(appIcon, matrix, null);
        }
        canvas.save();
        canvas.restore();
        return dbm;
    }

    /**
     * Returns whatever AssetCipher loads for the asset name; the context parameter is passed
     * through unchanged.
     */
    public static Bitmap renderShareBitmap(Context context, String assetName) {
        Bitmap dbm = AssetCipher.getInstance().loadEncryptedBitmap(context, assetName);
        return dbm;
    }

}

/*
 * Decodes and saves bitmaps, reads plain text files and picks items from AreaInfo lists by index.
 * The decode methods funnel into decodeSafe, which turns decode failures and out-of-memory errors
 * into a null return instead of letting them propagate.
 */
package app.bitmap;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.myproject.paintcore.model.AreaInfo;

import java.io.BufferedOutputStream;
import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import achievement.AssetCipher;

public class BitmapUtils2 {

    /**
     * 获取指定索引区域的颜色
     *
     * @param listIndexList 索引
     * @return 对应区域的颜色列表
     */
    public static List<Integer> mapColors(List<AreaInfo> responsepojoList, List<Integer> listIndexList) {
        // Output order follows listIndexList, and repeated indices repeat colors: [2, 0, 2] yields
        // the colors of areas 2, 0 and 2. A null index list gives an empty list; an index outside
        // responsepojoList throws from List.get.
        List<Integer> copyOnWriteList = new CopyOnWriteArrayList<>();
        if (listIndexList != null) {
            for (Integer pos : listIndexList) {
                AreaInfo response = responsepojoList.get(pos);
                copyOnWriteList.add(response.areaColorARGB);
            }
        }
        return copyOnWriteList;
    }

    public static Bitmap decodeSampled(String path, int inSampleSize, boolean inMutable) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        // An inSampleSize of 2 decodes at half width and half height, a quarter of the pixels;
        // ARGB_8888 keeps 4 bytes per pixel.
        options.inSampleSize = inSampleSize;
        options.inMutable = inMutable;
        options.inJustDecodeBounds = false;
        options.inPreferredConfig = Bitmap.Config.ARGB_8888;
        return decodeSafe(path, options);
    }

    public static Bitmap decodeSafe(String path, BitmapFactory.Options options) {
        Bitmap bitmap = null;
        try {
            // 对sd卡上图片的读取
            bitmap = BitmapFactory.decodeFile(path, options);
        } catch (OutOfMemoryError outOfMemoryError) {
            outOfMemoryError.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return bitmap;
    }

    public static Bitmap decodeFile(String path, boolean inMutable) {
        // Decodes at full resolution and returns null on the same failures as decodeSafe.
        return decodeSampled(path, 1, inMutable);
    }

    public static Bitmap loadBitmapFromAsset(Context mAppContext, String filename) {
        return AssetCipher.getInstance().loadEncryptedBitmap(mAppContext, filename);
    }


    public static void saveAsPng(Bitmap bitmap, String path) {
        File file = new File(path);
        try {
            if (!file.exists()) {
                // Only the file is created; a missing parent directory makes createNewFile throw,
                // and that IOException is printed, not rethrown.
                file.createNewFile();
            }
            BufferedOutputStream bos = new BufferedOutputStream(new FileOutputStream(file));
            try {
                // PNG is lossless, so the quality value has no effect on the output.
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, bos);
                bos.flush();
            } finally {
                bos.close();
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    public static String readTextFile(String path) {
        File file = new File(path);
        StringBuilder stringBuilder = null;
        try {
            // A missing file also reports length 0, so it returns null without opening a stream.
            if (file.length() == 0) {
                return null;
            }
            FileInputStream f = new FileInputStream(file);
            InputStreamReader r = new InputStreamReader(f);
            BufferedReader br = new BufferedReader(r);
            String line;
            stringBuilder = new StringBuilder();
            while ((line = br.readLine()) != null) {
                // Lines are joined with no separator, so a file holding a, a newline, then b
                // returns ab. Any read error discards the partial text and returns null.
                stringBuilder.append(line);
            }
            br.close();
            f.close();
        } catch (Exception e) {
            e.printStackTrace();
            stringBuilder = null;
        }
        return stringBuilder == null ? null : stringBuilder.toString();
    }


    /**
     * 按索引筛选
     *
     * @param lists         原集合
     * @param listIndexList 索引
     * @return 集合中索引对应的数据
     */
    public static List<AreaInfo> selectItems(List<AreaInfo> lists, List<Integer> listIndexList) {
        // Same ordering, null and out-of-range rules as mapColors, but collects the AreaInfo
        // objects themselves.
        List<AreaInfo> copyOnWriteList = new CopyOnWriteArrayList<>();
        if (listIndexList != null) {
            for (Integer pos : listIndexList) {
                copyOnWriteList.add(lists.get(pos));
            }
        }
        return copyOnWriteList;
    }

}

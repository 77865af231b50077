package app.paint;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;

import com.myproject.paintcore.model.AreaInfo;
import com.myproject.paintcore.model.NumberMarker;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import achievement.PaintResourceCache;
import app.bitmap.BitmapUtils2;
import app.bitmap.PathManager;
import game.sdk.bridge.ResultCallback;

/**
 * The picture the number engine paints: the unpacked pack of one material (mask, org, line art,
 * areas) held in Java, the areas of the selected number still to paint, and the mask colours
 * already painted. PaintView, PaintRenderer and its GL layers read it.
 */
public class PaintSession {
    public final String pageId;
    /** The unpacked pack's folder, where progress.png is written. */
    public String resourceKey;
    public boolean released;
    /** No mask.png: maskCombine.png serves as mask and line art. */
    public boolean usingFallback;
    private Bitmap mask, thumbnail, preview, numberBitmap;
    private List<AreaInfo> areas = new ArrayList<>();
    private final List<AreaInfo> selectedItems = new ArrayList<>();
    private final List<Integer> paintedIds = new ArrayList<>();
    private final List<Integer> colors = new ArrayList<>();

    public PaintSession(String materialId) {
        pageId = materialId;
    }

    /**
     * Loads the pack in zipPath on a worker thread; done gets true there once mask and areas are
     * read. painted are restored as fills, next become the areas a tap can fill.
     */
    public void setup(Context context, String property, final String zipPath, final ArrayList<Integer> next,
                      final ArrayList<Integer> painted, final ResultCallback<Boolean> done) {
        resourceKey = zipPath;
        new Thread(new Runnable() {
            @Override
            public void run() {
                usingFallback = !new File(PathManager.maskPath(zipPath)).exists();
                mask = BitmapUtils2.decodeFile(usingFallback ? PathManager.maskCombinePath(zipPath) : PathManager.maskPath(zipPath), false);
                thumbnail = BitmapUtils2.decodeFile(PathManager.orgPath(zipPath), false);
                if (!usingFallback) {
                    preview = BitmapUtils2.decodeFile(PathManager.svgPngPath(zipPath), false);
                }
                // getGroups sets each area's groupId.
                PaintResourceCache.getInstance().getGroups(pageId, zipPath);
                List<AreaInfo> list = PaintResourceCache.getInstance().getAreas(pageId, zipPath);
                if (list != null) {
                    areas = list;
                }
                if (painted != null) {
                    for (Integer id : painted) {
                        for (AreaInfo area : areas) {
                            if (area.identify == id) {
                                paintedIds.add(id);
                                colors.add(area.getAreaColorARGB());
                            }
                        }
                    }
                }
                updateSelection(next);
                done.onResult(mask != null && list != null);
            }
        }).start();
    }

    public int getTotalCount() {
        return areas.size();
    }

    public boolean isLoaded() {
        return mask != null;
    }

    public boolean isPortrait() {
        return getHeight2() > getWidth2();
    }

    public Bitmap loadMask() {
        return released ? null : mask;
    }

    public int getWidth2() {
        return mask == null ? 1 : mask.getWidth();
    }

    public int getHeight2() {
        return mask == null ? 1 : mask.getHeight();
    }

    /** Mask colours of the painted areas, in painting order. */
    public List<Integer> getColors() {
        return colors;
    }

    /** The areas of the selected number that are not painted yet. */
    public List<AreaInfo> getSelectedItems() {
        return selectedItems;
    }

    public void updateSelection(List<Integer> ids) {
        selectedItems.clear();
        if (ids == null) {
            return;
        }
        for (AreaInfo area : areas) {
            if (ids.contains(area.identify) && !paintedIds.contains(area.identify)) {
                selectedItems.add(area);
            }
        }
    }

    /** The area is painted: it leaves the selection and its mask colour joins the fills. */
    public void removeItem(AreaInfo area) {
        selectedItems.remove(area);
        if (!paintedIds.contains(area.identify)) {
            paintedIds.add(area.identify);
            colors.add(area.getAreaColorARGB());
        }
    }

    /** One number marker per unpainted area, added to into (a new list when null). */
    public List<NumberMarker> buildPaints(List<NumberMarker> into) {
        List<NumberMarker> markers = into == null ? new ArrayList<NumberMarker>() : into;
        for (AreaInfo area : areas) {
            if (!paintedIds.contains(area.identify) && area.w > 0 && area.h > 0) {
                markers.add(new NumberMarker(area.outX / (float) area.w, area.outY / (float) area.h,
                        area.outRadius / (float) area.w, area.groupId + 1));
            }
        }
        return markers;
    }

    public Bitmap getThumbnail() {
        return thumbnail;
    }

    public void recycleThumbnail() {
        thumbnail = recycle(thumbnail);
    }

    public Bitmap getPreviewBitmap() {
        return preview;
    }

    public void recyclePreview() {
        preview = recycle(preview);
    }

    /** The digit atlas of the number layer: 0..9 in ten 64 px cells, white on transparent. */
    public Bitmap getNumberBitmap() {
        if (numberBitmap == null) {
            numberBitmap = Bitmap.createBitmap(640, 64, Bitmap.Config.ARGB_8888);
            Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
            paint.setColor(Color.WHITE);
            paint.setTextSize(56f);
            paint.setTextAlign(Paint.Align.CENTER);
            Canvas canvas = new Canvas(numberBitmap);
            for (int i = 0; i < 10; i++) {
                canvas.drawText(String.valueOf(i), i * 64 + 32, 54, paint);
            }
        }
        return numberBitmap;
    }

    public void recycleNumberBitmap() {
        numberBitmap = recycle(numberBitmap);
    }

    /** Frees the bitmaps; the screen leaves, finished (gameOver) or not. */
    public void release(boolean gameOver) {
        released = true;
        mask = recycle(mask);
        recycleThumbnail();
        recyclePreview();
        recycleNumberBitmap();
    }

    private static Bitmap recycle(Bitmap bitmap) {
        if (bitmap != null && !bitmap.isRecycled()) {
            bitmap.recycle();
        }
        return null;
    }
}

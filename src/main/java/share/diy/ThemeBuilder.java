/*
 * Builds the option lists and the video frame sequence for a share screen from a list of
 * ShareItemData. getThemeItems returns fixed option lists per tab and keeps them in themeCache.
 * getExpandedItems flattens each source item into separate "mine" and "his" entries after an empty
 * placeholder, and caches that list. buildResultItems walks the expanded list, fills the
 * placeholder slot with a cover frame picked by index, adds frames per entry plus a closing frame,
 * and puts the given bitmap on the first frame.
 */
package share.diy;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Typeface;
import android.text.TextUtils;

import com.dorratro.app.base.BaseApplication;
import com.miribex.tada.material.MaterialInfo;
import com.myproject.paintcore.R;
import com.myproject.paintcore.creation.ui.share.model.ShareItemData;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import app.bitmap.PathManager;
import theme.model.ThemeItem;
import frame.VideoFrame;

public class ThemeBuilder {

    public ArrayList<ShareItemData> sourceItems;//数据来源

    /**
     * Keyed by tab index; each list is built once and returned as the same instance, so a caller's
     * changes to it persist.
     */
    public Map<Integer, ArrayList<ThemeItem>> themeCache = new HashMap<>();//资源缓存

    /**
     * Once filled, index 0 is an empty placeholder and every later entry carries only mine fields
     * or only his fields.
     */
    public ArrayList<ShareItemData> expandedItems = new ArrayList<>();//展开后的列表

    public ThemeBuilder(ArrayList<ShareItemData> source) {
        this.sourceItems = source;
    }


    public ArrayList<MaterialInfo> getMineSources() {
        ArrayList<MaterialInfo> list = new ArrayList<>();

        // A null or empty source gives a new empty list; null items and items without mineSource
        // are skipped.
        if (sourceItems == null || sourceItems.isEmpty()) {
            return new ArrayList<>();
        }

        for (ShareItemData item : sourceItems) {
            if (item != null && item.mineSource != null) {
                list.add(item.mineSource);
            }
        }
        return list;
    }

    //主题集合
    public ArrayList<ThemeItem> getThemeItems(int tab) {

        ArrayList<ThemeItem> items = themeCache.get(tab);

        if (items != null) {
            return items;
        }

        items = new ArrayList<>();

        // Arguments are name, category, image resource, colour, typeface, style and opacity; a tab
        // other than 0, 1 or 2 gets an empty list, which is still cached.
        if (tab == 0) {

            items.add(new ThemeItem("bg_1", 0, R.mipmap.kj1620587877, Color.parseColor("#DEF3FF"), null, 0, null));
            items.add(new ThemeItem("bg_2", 0, R.mipmap.kj1621511398, Color.parseColor("#EFEBFF"), null, 0, null));
            items.add(new ThemeItem("bg_3", 0, R.mipmap.kj1622434919, Color.parseColor("#FFE8F7"), null, 2, 100));
            items.add(new ThemeItem("bg_4", 0, R.mipmap.kj1623358440, Color.parseColor("#FFE9E9"), null, 0, null));
            items.add(new ThemeItem("bg_5", 0, R.mipmap.kj1624281961, Color.parseColor("#FFF5DC"), null, 2, 50));
            items.add(new ThemeItem("bg_6", 0, R.mipmap.kj1625205482, Color.parseColor("#E6FFF0"), null, 0, null));

        } else if (tab == 1) {

            // The cache means these asset fonts are loaded only on the first request for tab 1.
            Typeface tf1 = Typeface.createFromAsset(BaseApplication.cur().getAssets(), "fonts/1.ttf");
            Typeface tf2 = Typeface.createFromAsset(BaseApplication.cur().getAssets(), "fonts/2.ttf");
            Typeface tf3 = Typeface.createFromAsset(BaseApplication.cur().getAssets(), "fonts/3.ttf");

            items.add(new ThemeItem("font_1", 1, R.mipmap.kj0334510936, Color.parseColor("#F4F4F4"), tf1, 0, null));
            items.add(new ThemeItem("font_2", 1, R.mipmap.kj0333587415, Color.parseColor("#F4F4F4"), tf2, 2, 50));
            items.add(new ThemeItem("font_3", 1, R.mipmap.kj0332663894, Color.parseColor("#F4F4F4"), tf3, 0, null));

        } else if (tab == 2) {
            items.add(new ThemeItem("color_1", 2, null, Color.parseColor("#FFFFFF"), null, 0, null));
            items.add(new ThemeItem("color_2", 2, null, Color.parseColor("#000000"), null, 0, null));
            items.add(new ThemeItem("color_3", 2, null, Color.parseColor("#FF6363"), null, 0, null));
            items.add(new ThemeItem("color_4", 2, null, Color.parseColor("#FFA776"), null, 0, null));
            items.add(new ThemeItem("color_5", 2, null, Color.parseColor("#FFE500"), null, 0, null));
            items.add(new ThemeItem("color_6", 2, null, Color.parseColor("#C4FF8A"), null, 0, null));
            items.add(new ThemeItem("color_7", 2, null, Color.parseColor("#7CD8FF"), null, 0, null));
            items.add(new ThemeItem("color_8", 2, null, Color.parseColor("#72AAFF"), null, 0, null));
            items.add(new ThemeItem("color_9", 2, null, Color.parseColor("#646AFF"), null, 0, null));
            items.add(new ThemeItem("color_10", 2, null, Color.parseColor("#CD64FF"), null, 0, null));
        }

        themeCache.put(tab, items);
        return items;
    }


    //包括首帧图
    public ArrayList<VideoFrame> buildResultItems(int bg, Bitmap firstFrameBitmap) {

        ArrayList<VideoFrame> resultItems = new ArrayList<>();

        // Entry 0 is the placeholder, so the loop treats i == 0 as the cover slot rather than a
        // real item.
        ArrayList<ShareItemData> dataItems = getExpandedItems();

        for (int i = 0; i < dataItems.size(); i++) {
            ShareItemData item = dataItems.get(i);
            if (i == 0) {//首帧
                // bg indexes the expanded list: bg = 0 hits the placeholder, which has no path or
                // mineSource, so no cover frame is added; bg = 1 uses the first real entry.
                VideoFrame resultItem = buildResultItem(bg, dataItems);
                if (resultItem != null) {
                    resultItems.add(resultItem);
                }
                continue;
            }

            // A mine entry adds two 1200 frames: the bare image, then the same image with its
            // progress file, name and colour "#FA6D50".
            if (!TextUtils.isEmpty(item.mineColorUid) && item.mineSource != null) {

                String folder = PathManager.ensureZipDir(item.mineSource.getId() + "");
                String binPath = PathManager.svgPngPath(folder);
                String json = PathManager.rightProgressPath(folder, item.mineColorUid);

                resultItems.add(new VideoFrame(binPath, null, null, null, 1200));
                resultItems.add(new VideoFrame(binPath, json, item.mineName, "#FA6D50", 1200));
            }

            // A his entry adds a single 1200 frame with its name and colour "#CF6AFF".
            if (!TextUtils.isEmpty(item.hisLocalPath)) {
                resultItems.add(new VideoFrame(item.hisLocalPath, item.hisName, "#CF6AFF", 1200));
            }
        }

        // The closing frame is always added, so the list is never empty and get(0) below cannot
        // fail.
        resultItems.add(new VideoFrame(true, 1200));

        // If no cover frame was built and no entries exist, the bitmap ends up on the closing
        // frame.
        VideoFrame frame = resultItems.get(0);
        frame.overlayBitmap = firstFrameBitmap;

        return resultItems;
    }

    //首帧图
    public VideoFrame buildResultItem(int bg, ArrayList<ShareItemData> items) {

        // Only indexes from 0 to size - 1 are accepted; any other value returns null.
        if (bg >= 0 && bg < items.size()) {
        } else {
            return null;
        }

        ShareItemData item = items.get(bg);

        // A his path takes priority over the mine fields when building the cover.
        if (!TextUtils.isEmpty(item.hisLocalPath)) {
            return new VideoFrame(item.hisLocalPath, null, null, null, 1200);
        }

        if (TextUtils.isEmpty(item.mineColorUid) || item.mineSource == null) {
            return null;
        }

        // The folder is derived from the mine source id, and both the image path and the progress
        // path are built inside it.
        String folder = PathManager.ensureZipDir(item.mineSource.getId() + "");
        String binPath = PathManager.svgPngPath(folder);
        String json = PathManager.rightProgressPath(folder, item.mineColorUid);

        return new VideoFrame(binPath, json, null, null, 1200);
    }

    //缓存
    public ArrayList<ShareItemData> getExpandedItems() {

        // The list is built only once, so changing sourceItems after the first call has no effect
        // on the result.
        if (!expandedItems.isEmpty()) {
            return expandedItems;
        }

        expandedItems.clear();

        ShareItemData emptyData = new ShareItemData();
        expandedItems.add(emptyData);

        // A null source is treated as empty, which leaves only the placeholder.
        for (ShareItemData item : sourceItems != null ? sourceItems : new ArrayList<ShareItemData>()) {
            if (item == null) {
                continue;
            }
            // A source item with both parts gives two entries with mine first: sources
            // [A(mine+his), B(his)] become [empty, A-mine, A-his, B-his].
            if (item.mineSource != null) {
                ShareItemData mineData = new ShareItemData();
                mineData.mineSource = item.mineSource;
                mineData.mineColorUid = item.mineColorUid;
                mineData.mineName = item.mineName;
                expandedItems.add(mineData);
            }
            if (!TextUtils.isEmpty(item.hisLocalPath)) {
                ShareItemData hisData = new ShareItemData();
                hisData.hisLocalPath = item.hisLocalPath;
                hisData.hisName = item.hisName;
                expandedItems.add(hisData);
            }
        }

        return expandedItems;
    }

    public int getSpanCount(int tab) {
        // Tab 2 gets a 5-column grid and every other tab gets 3.
        if (tab == 2) {
            return 5;
        } else {
            return 3;
        }
    }
}

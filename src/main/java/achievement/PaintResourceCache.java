/*
 * Process-wide cache of page resources, built from three lazily created maps keyed by the page
 * code: parsed area lists, group lists and resolved local directories. loadPage resolves a page
 * directory in three steps: the memory map, then files already on disk via isCached, then
 * downloadPack, whose callback chain writes localPaths when it succeeds. getAreas parses the
 * position JSON and converts each area's color. getGroups depends on getAreas because it stamps a
 * groupId onto the same AreaInfo objects held in pageCache.
 */
package achievement;

import android.content.Context;
import android.graphics.BitmapFactory;
import android.graphics.Color;

import app.bitmap.ConfigCache;
import app.bitmap.DownloadHelper;
import app.bitmap.FileUtils;
import app.bitmap.PaintActions;
import app.bitmap.PathManager;

import com.myproject.paintcore.model.AreaInfo;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import game.sdk.bridge.ResultCallback;

public class PaintResourceCache {

    private static PaintResourceCache instance;
    /**
     * Each inner list holds the area ids of one group; the group's index in the outer list is its
     * group id.
     */
    public Map<String, List<List<Integer>>> groupCache;
    public Map<String, List<AreaInfo>> pageCache;
    /**
     * Page key to local directory; filled by loadPage from disk and by DownloadResultHandler after
     * a download.
     */
    public Map<String, String> localPaths;

    private PaintResourceCache() {
    }

    public static PaintResourceCache getInstance() {
        if (instance == null) {
            synchronized (PaintResourceCache.class) {
                if (instance == null) {
                    instance = new PaintResourceCache();
                }
            }
        }
        return instance;
    }

    /**
     * Returns the indices 0 to n-1 of the page's groups, e.g. three groups give [0, 1, 2]; returns
     * an empty list when there are none.
     */
    public ArrayList<Integer> getGroupIds(String urlSource) {
        String languageCode = PathManager.zipDirPath(urlSource);
        List<List<Integer>> groups = getGroups(urlSource, languageCode);
        ArrayList<Integer> groupIds = new ArrayList<>();
        if (groups != null && !groups.isEmpty()) {
            for (int g = 0; g < groups.size(); g++) {
                groupIds.add(g);
            }
        }
        return groupIds;
    }

    /**
     * With inJustDecodeBounds only the header is read and no pixels are allocated; a file that
     * cannot be decoded leaves the width or height non-positive.
     */
    public boolean isValidImage(File file) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        boolean haveImage;
        try {
            BitmapFactory.decodeFile(file.getPath(), options);
            haveImage = options.outWidth > 0 && options.outHeight > 0;
        } catch (OutOfMemoryError e) {
            e.printStackTrace();
            haveImage = false;
        }
        return haveImage;
    }

    /**
     * The callback runs immediately on either cache hit, but only later through the
     * PageDownloadCallback chain when a download is needed.
     */
    public void loadPage(Context context, String languageCode, String zipName, String colorUrl, ResultCallback<String> callback) {
        if (localPaths == null) {
            localPaths = new HashMap<>();
        }
        if (localPaths.containsKey(languageCode)) {
            if (callback != null) {
                callback.onResult(localPaths.get(languageCode));
            }
            return;
        }

        if (isCached(languageCode)) {
            String path = PathManager.ensureZipDir(languageCode);
            // Remembering the path means later calls skip the file checks.
            localPaths.put(languageCode, path);
            if (callback != null) {
                callback.onResult(path);
            }
            return;
        }

        downloadPack(context, zipName, colorUrl, languageCode, new PageDownloadCallback(this, languageCode, zipName, colorUrl, callback));
    }


    public AreaInfo findAreaById(int areaId, String urlSource, String languageCode) {
        PaintResourceCache cache = getInstance();
        List<AreaInfo> areas = cache.getAreas(urlSource, languageCode);
        if (areas != null) {
            for (AreaInfo area : areas) {
                if (area.getIdentify() == areaId) {
                    return area;
                }
            }
        }
        return null;
    }

    /**
     * Results are cached per key, and only after a successful parse; otherwise a fresh empty list
     * is returned and the next call retries. For each area, the first group that lists its id
     * wins, e.g. with groups [[4,5],[5,9]] area 5 gets groupId 0. An area listed in no group keeps
     * whatever groupId it had.
     */
    public List<List<Integer>> getGroups(String languageCode, String dir) {
        if (groupCache == null) {
            groupCache = new HashMap<>();
        }
        if (groupCache.containsKey(languageCode)) {
            return groupCache.get(languageCode);
        }
        List<AreaInfo> areas = getAreas(languageCode, dir);
        if (areas != null) {
            String json = FileUtils.readFileAsString(PathManager.groupJsonPath(dir));
            List<List<Integer>> groups = PaintActions.parseIntLists(json);
            if (groups != null) {
                for (AreaInfo area : areas) {
                    for (int g = 0; g < groups.size(); g++) {
                        if (groups.get(g).contains(area.identify)) {
                            area.groupId = g;
                            break;
                        }
                    }
                }
                groupCache.put(languageCode, groups);
                return groups;
            }
        }
        return new ArrayList<>();
    }

    /**
     * A cache hit returns the same list instances, so groupId stamps from getGroups persist. The
     * color array is read as r, g, b, a, e.g. [255, 0, 0, 128] becomes half-transparent red. A
     * null parse result is not cached and is returned as null.
     */
    public List<AreaInfo> getAreas(String languageCode, String dir) {
        if (pageCache == null) {
            pageCache = new HashMap<>();
        }
        if (pageCache.containsKey(languageCode)) {
            List<AreaInfo> areas = pageCache.get(languageCode);
            return areas;
        }
        String json = FileUtils.readFileAsString(PathManager.positionJsonPath(dir));
        List<AreaInfo> areas = PaintActions.parseTypeList(json);
        if (areas != null) {
            for (AreaInfo area : areas) {
                int[] c = area.areaColor;
                area.setAreaColorARGB(Color.argb(c[3], c[0], c[1], c[2]));
            }
            pageCache.put(languageCode, areas);
        }
        return areas;
    }

    /**
     * The plain mask is preferred; the combined mask is checked only when the plain mask is
     * absent. A plain mask that exists but is not a decodable image fails the check even if a
     * combined mask exists. After that, only the position JSON has to exist.
     */
    public boolean isCached(String languageCode) {
        String dir = PathManager.zipDirPath(languageCode);
        // 1. 检查遮罩图是否存在并且是有效图片
        File maskFile = new File(PathManager.maskPath(dir));
        if (!maskFile.exists()) {
            File maskCombineFile = new File(PathManager.maskCombinePath(dir));
            if (!maskCombineFile.exists()) {
                return false;
            } else {
                if (!isValidImage(maskCombineFile)) {
                    return false;
                }
            }
        } else {
            if (!isValidImage(maskFile)) {
                return false;
            }
        }

        // 2. 检查位置数据文件是否存在
        File positionFile = new File(PathManager.positionJsonPath(dir));
        if (!positionFile.exists()) {
            return false;
        }
        return true;
    }

    /**
     * The commas around the name stop partial matches, e.g. "a.zip" does not match ",ba.zip,". A
     * listed name is copied from the local zip; any other name is downloaded from colorUrl. Both
     * paths deliver to the same callback.
     */
    public void downloadPack(Context context, String zipName, String colorUrl, String languageCode, ResultCallback<String> localDirCallback) {
        String destZipPath = PathManager.dataZipPath(PathManager.ensureZipDir(languageCode));
        String tempZipName = zipName + ".zip";
        boolean gUse = ConfigCache.lastKey.contains("," + tempZipName + ",");
        if (gUse) {
            String srcZipPath = PaintActions.getLocalZipPath(tempZipName);
            PaintActions.saveFile(context, srcZipPath, destZipPath, localDirCallback);
        } else {
            DownloadHelper.downloadFile(context, "zip", colorUrl, destZipPath, localDirCallback);
        }
    }

    /**
     * Collects the members of one group that are absent from fillIds, in group order, e.g. group
     * [3,7,9] with fills [7] gives [3,9]. A null fillIds returns the whole group, and an
     * out-of-range groupId returns an empty list.
     */
    public ArrayList<Integer> getMissingIds(String languageCode, List<Integer> fillIds, int groupId) {
        ArrayList<Integer> missingIds = new ArrayList<>();
        String dir = PathManager.zipDirPath(languageCode);
        List<List<Integer>> groups = getGroups(languageCode, dir);
        if (groups != null && !groups.isEmpty()) {
            if (groupId >= 0 && groupId < groups.size()) {
                List<Integer> group = groups.get(groupId);
                for (int i = 0; i < group.size(); i++) {
                    if (fillIds == null || !fillIds.contains(group.get(i))) {
                        missingIds.add(group.get(i));
                    }
                }
            }
        }
        return missingIds;
    }

}

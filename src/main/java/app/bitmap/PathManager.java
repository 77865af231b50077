/*
 * Builds file paths as plain strings. Some paths are relative to a material folder and add a fixed
 * file name; others sit under an app root folder resolved lazily by resolveRootDir and cached in
 * rootDir. Only ensureZipDir creates folders; every other method returns a path without touching
 * the disk.
 */
package app.bitmap;

import android.content.Context;
import android.text.TextUtils;

import com.dorratro.app.base.BaseApplication;

import java.io.File;
import java.util.UUID;

public class PathManager {
    /**
     * Filled by the first successful resolveRootDir call; while it is null or empty, each call
     * tries again.
     */
    public static String rootDir;
    public static String rootDirCache;

    public static String saveVideoPath(String materialPath) {
        return materialPath + "/save.mp4";
    }

    public static String groupJsonPath(String materialPath) {
        String path = materialPath + "/group.json";
        return path;
    }

    public static String upPhotoPath() {
        // A random UUID name means every call returns a new path under save/up.
        String photoName = UUID.randomUUID().toString();
        String root = resolveRootDir();
        String dir = root + "/save/up";
        String upImagePath = dir + "/" + photoName + ".png";
        return upImagePath;
    }

    public static String progressPath(String materialPath) {
        return materialPath + "/progress.png";
    }

    public static String shareVideoPath() {
        String dir = resolveRootDir() + "/save/share";
        // A fixed file name, so each share video overwrites the previous one.
        return dir + "/shareVideo" + ".mp4";
    }

    public static String jinduMixPath(String materialPath, String stageId) {
        // These files sit in a per-stage subfolder named by stageId.
        return materialPath + "/" + stageId + "/jinduMixLine.png";
    }

    public static String maskPath(String materialPath) {
        return materialPath + "/mask.png";
    }

    public static String shareImagePath() {
        String dir = resolveRootDir() + "/save/share";
        return dir + "/shareImage.png";
    }

    public static String dataZipPath(String materialPath) {
        return materialPath + "/data.zip";
    }

    public static String orgWatermarkPath(String materialPath) {
        return materialPath + "/orgWM.png";
    }

    public static String rightProgressPath(String materialPath, String stageId) {
        return materialPath + "/" + stageId + "/right_jindu.png";
    }

    public static String zipDirPath(String materialPath) {
        String root = resolveRootDir();
        // Same location as ensureZipDir but not normalized. Example: for materialPath "a/", this
        // path ends in "zip/a/", while ensureZipDir returns one ending in "zip/a".
        return root + "/save/zip/" + materialPath;
    }

    public static String orgPath(String materialPath) {
        return materialPath + "/org.png";
    }

    public static String svgPngPath(String materialPath) {
        return materialPath + "/svg2png.png";
    }

    public static String resolveRootDir() {
        // Prefers the app's external files folder and falls back to internal storage when it is
        // unavailable. If an exception occurs, rootDir stays null and null is returned. String
        // concatenation by callers then starts their paths with "null".
        if (TextUtils.isEmpty(rootDir)) {
            try {
                Context context = BaseApplication.cur();
                File externalFilesDir = context.getExternalFilesDir(null);
                if (externalFilesDir == null) {
                    externalFilesDir = context.getFilesDir();
                }
                rootDir = externalFilesDir.getPath();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        // rootDirCache is rewritten on every call, so it always mirrors rootDir after the last
        // call.
        rootDirCache = rootDir;
        return rootDir;
    }

    public static String coverAssetUrl(String coverPath) {
        // Returns an android_asset URL that points inside the packaged assets; coverPath is
        // appended unchanged.
        return "file:///android_asset/local_google/covers/" + coverPath;
    }

    public static String tempVideoPath() {
        String dir = resolveRootDir() + "/save/up";
        String file = dir + "/temp.mp4";
        return file;
    }


    public static String maskCombinePath(String materialPath) {
        return materialPath + "/maskCombine.png";
    }

    public static String ensureZipDir(String materialPath) {
        String path = resolveRootDir() + "/save/zip/" + materialPath;
        File zipDir = new File(path);
        try {
            if (!zipDir.exists()) {
                // The mkdirs result is not checked; the path is returned whether or not the folder
                // exists.
                zipDir.mkdirs();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return zipDir.getPath();
    }

    public static String positionJsonPath(String materialPath) {
        return materialPath + "/position.json";
    }

    public static String sharePhotoPath() {
        String root = resolveRootDir();
        // File name comes from PaintActions.randomId(); the share folder is not created here.
        String s = root + "/save/share/" + PaintActions.randomId() + ".png";
        return s;
    }


}

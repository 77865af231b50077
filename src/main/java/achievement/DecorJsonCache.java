/*
 * Builds, caches and serves two lists of decoration items, keyed by decalKey and flameKey, and
 * resolves their image paths. A path containing "android_asset" is used as given; any other path
 * is mapped to the app files directory or through PaintActions.getTuseshuDir. loadList first
 * checks cacheByKey, then the online config for the key, and then falls back to a bundled JSON
 * asset through LoadTask. LoadTask runs either inline or on BackgroundExecutor, and in the second
 * case it returns through ListCallbackTask. Each load that misses the cache ends in mergeAndCache,
 * which adjusts the list by reward ids and VIP state, stores it, and then calls back.
 */
package achievement;

import android.graphics.Bitmap;
import android.text.TextUtils;
import android.widget.ImageView;

import app.bitmap.AppConfig;
import app.bitmap.BitmapUtils;
import app.bitmap.DownloadHelper;
import app.bitmap.ImageLoader;
import app.bitmap.MmkvStore;
import app.bitmap.PaintActions;

import com.dorratro.app.base.BaseApplication;
import com.myproject.paintcore.R;
import com.myproject.paintcore.bean.beautify.BeautifyItem;

import game.sdk.bridge.ResultCallback;
import game.sdk.bridge.SdkHelper;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class DecorJsonCache {
    /**
     * Created lazily by getInstance and shared by every caller.
     */
    private static DecorJsonCache instance;


    /**
     * Serves as both the cacheByKey key and the online config key. mergeAndCache compares keys
     * against this same literal, so a change here must be made there too.
     */
    public final String decalKey = "DecalJson";
    public final String flameKey = "FlameJson";
    /**
     * The bundled asset read by loadLocalJson when the online config for flameKey yields no list.
     */
    private final String flameFileName = "beautify_flame.json";
    private final String decalFileName = "beautify_decal.json";
    /**
     * Holds the merged list per key. Callers receive the stored instance itself, so any change
     * they make shows up in later calls.
     */
    public Map<String, ArrayList<BeautifyItem>> cacheByKey;

    private DecorJsonCache() {
        cacheByKey = new HashMap<>();
    }

    public static DecorJsonCache getInstance() {
        if (instance == null) {
            synchronized (DecorJsonCache.class) {
                if (instance == null) {
                    instance = new DecorJsonCache();
                }
            }
        }
        return instance;
    }

    /**
     * Same behaviour as showImageView: an asset path is loaded directly, and any other path is
     * mapped through getTuseshuDir and loaded cropped.
     */
    public void displayImage(ImageView imageView, String path) {
        if (path.contains("android_asset")) {
            ImageLoader.loadImageBasic(imageView, path);
        } else {
            String path1 = PaintActions.getTuseshuDir(path);
            ImageLoader.loadCropped(imageView,  path1);
        }
    }

    /**
     * Hands the callback a usable path. An asset path is returned unchanged. A file already under
     * the files directory returns its local path synchronously. Otherwise the file is downloaded
     * into that local path, and the callback fires when the download finishes.
     */
    public void fetchLocalFile(String filePath, ResultCallback<String> callBack) {
        if(filePath.contains("android_asset")){
            if (callBack != null) {
                callBack.onResult(filePath);
            }
            return;
        }
        String localPath = getLocalPath(filePath);
        File localFile = new File(localPath);
        if (localFile.exists()) {
            if (callBack != null) {
                callBack.onResult(localPath);
            }
            return;
        }
        // Creates the parent directory so the download can write to localPath.
        if(!localFile.getParentFile().exists()){
            localFile.getParentFile().mkdirs();
        }
        String target = PaintActions.getTuseshuDir(filePath);
        DownloadHelper.downloadFile(BaseApplication.cur(), "widget", target, localPath, new ResultCallback<String>() {
            @Override
            public void onResult(String result) {
                // A null result means the download failed. The toast is shown, but the callback
                // still receives null, so callers must handle it.
                if (result == null) {
                    String message = BaseApplication.cur().getMainAct()
                            .getString(R.string.ColorInLoadingFail);
                    toast.ToastHelper.getInstance().show(message);
                }
                if (callBack != null) {
                    callBack.onResult(result);
                }
            }
        });
    }

    /**
     * Only checks what is already on disk and starts no download. Asset paths always count as
     * present.
     */
    public boolean fileExists(String assetPath) {
        if (assetPath.contains("android_asset")) {
            return true;
        }
        String localPath = getLocalPath(assetPath);
        return new File(localPath).exists();
    }

    /**
     * A synchronous read. On a miss, loadList runs with sync true, so LoadTask runs inline and the
     * cache is filled before the second get. The empty fallback is returned but not stored.
     */
    public ArrayList<BeautifyItem> getFlameList() {
        ArrayList<BeautifyItem> itemArrayList = cacheByKey.get(flameKey);
        if (itemArrayList == null) {
            loadList(true, flameKey, flameFileName, getFlameRewardIds(), null);
            itemArrayList = cacheByKey.get(flameKey);
            if (itemArrayList == null) {
                itemArrayList = new ArrayList<>();
            }
        }
        return itemArrayList;
    }

    /**
     * Builds a placeholder for a reward id missing from the list. For example, "abc" gives
     * widget/abc_big.png and widget/abc_min.png, with unlock type 3.
     */
    public BeautifyItem createDecal(String name) {
        BeautifyItem data = new BeautifyItem();
        data.setUId(name);
        data.setName(name);
        data.setBigPath("widget/" + name + "_big.png");
        data.setMinPath("widget/" + name + "_min.png");
        data.setUnlockType(3);
        return data;
    }

    /**
     * Asynchronous: the callback runs at once on a cache hit or a usable online config, and
     * otherwise only after the asset load posted to BackgroundExecutor.
     */
    public void loadDecals(ResultCallback<ArrayList<BeautifyItem>> callback) {
        loadList(false, decalKey, decalFileName, getDecalRewardIds(), callback);
    }

    /**
     * For example, "beautify_decal.json" is read from local_google/json/beautify_decal.json. Empty
     * content gives null, which LoadTask replaces with an empty list.
     */
    public ArrayList<BeautifyItem> loadLocalJson(String fileName) {
        String assetsPath = "local_google/json/" + fileName;
        String content = PaintActions.readAssetText(BaseApplication.cur(), assetsPath);
        if (!TextUtils.isEmpty(content)) {
            return PaintActions.parseFittingList(content);
        }
        return null;
    }

    /**
     * A comma-separated id string. The default "," splits into no usable ids, so mergeAndCache
     * then adds nothing.
     */
    public String getFlameRewardIds() {
        String spFileName = "SP_FILE_FLAME_COMPLETE";
        String keyName = "SP_KEY_FLAME_FB_REWARD";
        String defValue = ",";
        return (String) MmkvStore.getValue(BaseApplication.cur(), spFileName, keyName, defValue);
    }

    public void showImageView(ImageView imageView,String path) {
        if(path.contains("android_asset")){
            ImageLoader.loadImageBasic(imageView,path);
        }else{
            String path1 = PaintActions.getTuseshuDir(path);
            ImageLoader.loadCropped(imageView,path1);
        }
    }

    /**
     * Like createDecal, but also sets a wallpaper image and the wallpaper flag. For example, "abc"
     * also gives widget/abc_big_w.png.
     */
    public BeautifyItem createFlame(String name) {
        BeautifyItem data = new BeautifyItem();
        data.setUId(name);
        data.setName(name);
        data.setBigPath("widget/" + name + "_big.png");
        data.setBigPathWallpaper("widget/" + name + "_big_w.png");
        data.setMinPath("widget/" + name + "_min.png");
        data.setAdapterWallpaper(true);
        data.setUnlockType(3);
        return data;
    }

    public void loadFlames(ResultCallback<ArrayList<BeautifyItem>> callback) {
        loadList(false, flameKey, flameFileName, getFlameRewardIds(), callback);
    }

    /**
     * Kept under a different store name and key than the flame ids, so the two reward sets are
     * independent.
     */
    public String getDecalRewardIds() {
        String spName = "DECALS";
        String key = "DECAL_FB_REWARDS";
        String def = ",";
        return (String) MmkvStore.getValue(BaseApplication.cur(), spName, key, def);
    }

    /**
     * w and w2 are passed through unchanged, to the asset loader or to the resized local loader.
     */
    public void displayImageSized(ImageView imageView, String assetPath, int w, int w2) {
        if (assetPath.contains("android_asset")) {
            ImageLoader.loadAssetImage(imageView, assetPath, w, w2, null);
        } else {
            String localPath = PaintActions.getTuseshuDir(assetPath);
            ImageLoader.loadResized(imageView, localPath, w, w2);
        }
    }

    /**
     * With sync true, the asset fallback and the callback run on the calling thread. With sync
     * false, this returns at once and the callback comes later. rewardIds is read by the caller
     * before this call.
     */
    public void loadList(boolean sync, String key2, String fileName, String rewardIds, ResultCallback<ArrayList<BeautifyItem>> callback) {
        // A cached list is returned as stored, so reward ids that change after the first load are
        // not merged into it here.
        if (cacheByKey.containsKey(key2)) {
            if (callback != null) {
                callback.onResult(cacheByKey.get(key2));
            }
            return;
        }
        // A non-empty online config wins over the bundled asset. If it parses to null, execution
        // falls through to the asset.
        String content = SdkHelper.getOnlineConfig(BaseApplication.cur().getMainAct(), key2, "");
        ArrayList<BeautifyItem> fittingList = null;
        if (!TextUtils.isEmpty(content)) {
            fittingList = PaintActions.parseFittingList(content);
        }
        if (fittingList != null) {
            mergeAndCache(key2, rewardIds, fittingList, callback);
            return;
        }
        Runnable loadTask = new LoadTask(this,fileName,sync,key2,rewardIds,callback);
        if (sync) {
            loadTask.run();
        } else {
            BackgroundExecutor.getInstance().post(loadTask);
        }
    }

    /**
     * A static bridge that lets LoadTask and ListCallbackTask reach the private mergeAndCache. Its
     * raw types pass the list and callback on unchecked.
     */
    public static void applyLoaded(DecorJsonCache cache, String cacheKey, String rewardIds, ArrayList list, ResultCallback callback) {
        cache.mergeAndCache(cacheKey, rewardIds, list, callback);
    }

    private void mergeAndCache(String key, String rewardIds, ArrayList<BeautifyItem> fittingList, ResultCallback<ArrayList<BeautifyItem>> callback) {
        // unhide rewarded items; ids missing from the list get a placeholder item
        ArrayList<BeautifyItem> extraItems = new ArrayList<>();
        // For example, ",a,b," splits to "", "a" and "b". The empty id is skipped, an existing
        // item "a" is unhidden, and a missing "b" gets a placeholder.
        String[] ids = rewardIds.split(",");
        for (String id : ids) {
            if (TextUtils.isEmpty(id)) {
                continue;
            }
            boolean exists = false;
            for (BeautifyItem item : fittingList) {
                if (id.equals(item.getUId())) {
                    item.setHid(false);
                    exists = true;
                    break;
                }
            }
            if (!exists) {
                // Matches the literal key values, so a key other than these two gets no
                // placeholders.
                if ("FlameJson".equals(key)) {
                    extraItems.add(createFlame(id));
                } else if ("DecalJson".equals(key)) {
                    extraItems.add(createDecal(id));
                }
            }
        }

        if (!extraItems.isEmpty()) {
            // Placeholders go to the front in id order. For example, missing ids b and c turn [x]
            // into [b, c, x].
            fittingList.addAll(0, extraItems);
        }

        // unlock type 2 falls back to 1 when VIP is off
        if (!AppConfig.isVipEnabled()) {
            for (BeautifyItem item : fittingList) {
                if (item.getUnlockType() == 2) {
                    item.setUnlockType(1);
                }
            }
        }

        // The list is stored only after all changes, and the callback gets that same instance.
        cacheByKey.put(key, fittingList);
        if (callback != null) {
            callback.onResult(fittingList);
        }
    }

    /**
     * Returns null for a local file that has not been downloaded yet. Call fetchLocalFile first to
     * obtain one.
     */
    public Bitmap loadBitmap(String assetPath) {
        Bitmap bitmap;
        if (assetPath.contains("android_asset")) {
            bitmap = BitmapUtils.renderShareBitmap(BaseApplication.cur(), assetPath);
        } else {
            String localPath = getLocalPath(assetPath);
            File file = new File(localPath);
            bitmap = file.exists() ? BitmapUtils.decodeFileSafe(file.getPath()) : null;
        }
        return bitmap;
    }

    /**
     * For example, "widget/x_big.png" becomes the files directory path plus "/widget/x_big.png".
     * If getFilesDir is null, the input is returned unchanged.
     */
    public String getLocalPath(String filePath) {
        File filesDir = BaseApplication.cur().getFilesDir();
        if (filesDir != null) {
            filePath = filesDir.getPath() + "/" + filePath;
        }
        return filePath;
    }
}

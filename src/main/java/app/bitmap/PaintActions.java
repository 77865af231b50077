/*
 * Static helpers for the painting screens: they decide what a tap on a material item does (resume
 * it, unlock it by ad or diamonds, or open its finished view), navigate with Bundles through the
 * NavController, compose finished artwork with watermark, frame and decal layers and save or share
 * it, and read and write small preference values. Most calls reach shared state through singletons
 * and BaseApplication.cur().getMainAct(); the only field here is a lazily built Gson. A tap enters
 * through clickItem, which picks clickVideoItem or clickOnItem. Those may go through unlockWithAd,
 * showUnlockAd and showRewardAdOrFail, and a successful ad unlock posts a ConfigListener event
 * that navigateWithSource later turns back into navigation. The heavier save paths decode and
 * compose on BackgroundExecutor and report the result through runOnMainThread.
 */
package app.bitmap;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.Shader;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.Layout;
import android.text.StaticLayout;
import android.text.TextPaint;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.PopupWindow;

import androidx.appcompat.app.AlertDialog;
import androidx.navigation.NavController;
import androidx.navigation.Navigation;

import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.dorratro.app.base.BaseApplication;
import com.miribex.tada.material.MaterialInfo;
import com.common.common.UserApp;
import com.common.common.UserAppHelper;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.reflect.TypeToken;
import com.myproject.paintcore.R;
import com.myproject.paintcore.entity.LegacyUserData;
import com.myproject.paintcore.bean.story.SourceMaterialResponse;
import com.myproject.paintcore.bean.PaintProgressRecord;
import com.myproject.paintcore.entity.UserPaintData;
import com.myproject.paintcore.model.AreaInfo;
import com.myproject.paintcore.model.UserInfo;
import com.myproject.paintcore.model.achievement.AchieveProgress;
import com.myproject.paintcore.model.achievement.AchieveTask;
import com.myproject.paintcore.bean.achieve.UserProgress;
import com.myproject.paintcore.bean.beautify.BeautifyItem;
import com.myproject.paintcore.bean.decal.PaintMaterials;
import com.myproject.paintcore.model.facebook.FacebookActiveEntry;
import com.myproject.paintcore.bean.story.StoryItem;
import com.myproject.paintcore.bean.story.StoryProgress;
import com.myproject.paintcore.model.DrawRecord;
import com.myproject.paintcore.creation.ui.store.StoreDialog;
import com.myproject.paintcore.widget.DecalView;
import com.safedk.android.utils.Logger;

import achievement.AchievementManager;
import achievement.AssetCipher;
import achievement.BackgroundExecutor;
import achievement.LanleZoManager;
import achievement.ColorCreationManager;
import achievement.ColorUserStore;
import achievement.DecorJsonCache;
import achievement.FlameManager;
import achievement.FlameManager2;
import achievement.LocalizedImages;
import achievement.StoryProgressManager;
import achievement.UserColorHolder;
import achievement.VideoAdManager;
import achievement.WatermarkManager;

import app.callback.ChoiceCallback;
import game.sdk.bridge.ResultCallback;

import app.colors.ColorRecordStore;

import crash.ErrorReporter;

import app.paint.debug.DensityUtils;
import app.paint.debug.Logger2;

import app.dialog3.CommonDialog;
import app.dialog3.DiamondUnlockDialog;
import app.dialog3.DiamondUnlockDialog2;
import app.dialog3.SelectUnlockDialog;

import event.ConfigListener;
import event.PermissionRequestEvent;

import bus.AppEventBus;

import app.media.GsonHolder;

import permission.PermissionHelper;

import game.sdk.bridge.SdkHelper;

import toast.ToastHelper;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * All members are static, and gsonCache is the only field, so there is no per-instance state.
 */
public class PaintActions {

    /**
     * Resets the item for the current user rather than recording progress: it removes the item
     * from ColorUserStore's done list and restarts its paint state in ColorCreationManager. Both
     * calls are keyed by the userId from UserColorHolder, and the restart uses the item id as a
     * string.
     */
    public static void markItemPainted(MaterialInfo item) {
        UserInfo userColorInfo = UserColorHolder.getInstance().getUserColorInfo();
        ColorUserStore.getInstance().removeDoneItem(userColorInfo.userId, item);
        ColorCreationManager.getInstance().restartPaint(userColorInfo.userId, item.id + "");
    }

    public static boolean isGameItem(MaterialInfo item) {
        // The literal is on the left, so a null property gives false instead of throwing.
        if ("game".equals(item.getProperty())) {
            return true;
        } else {
            return false;
        }
    }

    public static void onItemSelected(Context context, MaterialInfo item) {
    }

    /**
     * A thin wrapper over item.isWallpaper(); the item must be non-null. The result chooses the
     * 485x780 sizes, the wallpaper frame paths and the wallpaper finish actions used elsewhere in
     * this class.
     */
    public static boolean isWallpaperItem(MaterialInfo item) {
        if (item.isWallpaper()) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * Loads an item's cover into target. The URL is first resolved through DownloadHelper; if it
     * comes back empty, nothing is loaded and the view keeps whatever it showed. With no item, the
     * remote image loads at its natural size. With an item, a cover listed in
     * ConfigCache.lastValue is read from the bundled assets instead of the network. Either source
     * is sized 485x780 for wallpapers and 485x485 for everything else.
     */
    public static void loadMaterialImage(MaterialInfo item, String imgUrl, ImageView target, BitmapTransformation transformation) {
        imgUrl = DownloadHelper.resolveUrl(imgUrl);
        if (TextUtils.isEmpty(imgUrl)) {
            return;
        }
        // The trim runs after the empty check, so a URL made only of spaces still reaches the
        // loader as an empty string.
        imgUrl = imgUrl.trim();
        if (item == null) {
            ImageLoader.loadWithPlaceholder(target, imgUrl, null, null, transformation, true);
        } else {
            String itemImgName = item.materialName + ".jpg";
            // The commas on both sides make this match only a whole entry. With lastValue
            // ",a1.jpg,a12.jpg,", an item named a1 matches ",a1.jpg," and is not confused with the
            // a12 entry, so the stored list must also start and end with a comma for its first and
            // last names to match.
            if (ConfigCache.lastValue.contains("," + itemImgName + ",")) {
                String cachePath = PathManager.coverAssetUrl(itemImgName);
                if (isWallpaperItem(item)) {
                    ImageLoader.loadAssetImage(target, cachePath, 485, 780, transformation);
                } else {
                    ImageLoader.loadAssetImage(target, cachePath, 485, 485, transformation);
                }
            } else {
                if (isWallpaperItem(item)) {
                    ImageLoader.loadWithPlaceholder(target, imgUrl, 485, 780, transformation, true);
                } else {
                    ImageLoader.loadWithPlaceholder(target, imgUrl, 485, 485, transformation, true);
                }
            }
        }
    }

    public static void onItemsLoaded(List<MaterialInfo> items) {

    }

    public static boolean isSupported() {
        return true;
    }

    public static void loadImageByPath(ImageView target, String imgUrl) {
        // Unlike loadMaterialImage, there is no empty check here, so whatever DownloadHelper
        // returns goes straight to loadCropped.
        String cachePath = DownloadHelper.resolveUrl(imgUrl);
        ImageLoader.loadCropped(target, cachePath);
    }

    public static void loadImageDefault(String imgUrl, ImageView target, BitmapTransformation transformation) {
        // Passing a null item skips the asset-cover lookup and the size override, so the remote
        // URL always loads at its natural size.
        loadMaterialImage(null, imgUrl, target, transformation);
    }

    public static void loadSourceImage(MaterialInfo item, ImageView target) {
        // The corner radius is the pixel size of the dp_8_app_dbt dimension, so it scales with
        // screen density.
        loadImageDefault(item.getSourceImg(), target, new RoundedCorners(BaseApplication.cur().getResources().getDimensionPixelSize(R.dimen.dp_8_app_dbt)));
    }

    /**
     * Builds the four-key bundle (sourceItemEntity, lastUIName, isRedraw, isVideoAdLock) that
     * navigateFromView and navigateWithSource also build, so the destination reads the same keys
     * whichever path was used. The controller comes from the main activity's nav_host_fragment.
     * Any exception, for example a null activity, a failed cast or an action unknown from the
     * current destination, is printed and reported as false.
     */
    public static boolean navigateWithArgs(MaterialInfo item, String typeName, boolean isShowRedraw, boolean shouldUnlock, int navId) {
        try {
            Bundle bundle = new Bundle();
            bundle.putSerializable("sourceItemEntity", item);
            bundle.putString("lastUIName", typeName);
            bundle.putBoolean("isRedraw", isShowRedraw);
            bundle.putBoolean("isVideoAdLock", shouldUnlock);
            Activity mainAct = (Activity) BaseApplication.cur().getMainAct();
            NavController controller = Navigation.findNavController(mainAct, R.id.nav_host_fragment);
            controller.navigate(navId, bundle);
            return true;
        } catch (Exception exception) {
            exception.printStackTrace();
            return false;
        }
    }

    /**
     * Same bundle as navigateWithArgs, but the controller is found from the view's own hierarchy.
     * The bundle is built outside the try, so only controller lookup and navigation failures are
     * caught and turned into false.
     */
    public static boolean navigateFromView(MaterialInfo item, String typeName, boolean isShowRedraw, boolean shouldUnlock, View view, int navId) {
        Bundle bundle = new Bundle();
        bundle.putSerializable("sourceItemEntity", item);
        bundle.putString("lastUIName", typeName);
        bundle.putBoolean("isRedraw", isShowRedraw);
        bundle.putBoolean("isVideoAdLock", shouldUnlock);
        try {
            NavController controller = Navigation.findNavController(view);
            controller.navigate(navId, bundle);
            return true;
        } catch (Exception exception) {
            exception.printStackTrace();
            return false;
        }
    }

    /**
     * Rebuilds the four-key bundle from a ConfigListener event, such as those posted after an ad
     * unlock in clickVideoItem and onAdRewardResult, and navigates with the controller the
     * subscriber supplies. A null listener or controller throws inside the try and yields false.
     */
    public static boolean navigateWithSource(ConfigListener configListener, NavController controller) {
        try {
            MaterialInfo sourceItemEntity = configListener.sourceItem;
            String lastUIName = configListener.lastUIName;
            boolean isShowRedraw = configListener.redraw;
            boolean isSkipAdDialog = configListener.videoAdLock;
            int navId = configListener.destinationId;
            Bundle bundle = new Bundle();
            bundle.putSerializable("sourceItemEntity", sourceItemEntity);
            bundle.putString("lastUIName", lastUIName);
            bundle.putBoolean("isRedraw", isShowRedraw);
            bundle.putBoolean("isVideoAdLock", isSkipAdDialog);
            controller.navigate(navId, bundle);
            return true;
        } catch (Exception exception) {
            exception.printStackTrace();
            return false;
        }
    }

    /**
     * Uses a different bundle shape from navigateWithArgs: zipResParentPath plus a fixed lastName
     * of color_in, with no redraw or ad-lock flags. Failures are only printed, so the caller
     * cannot tell whether navigation happened.
     */
    public static void navigateToColorInNoAd(View v, MaterialInfo itemEntity, String unzipName, int actionId) {
        Bundle bundle = new Bundle();
        bundle.putSerializable("sourceItemEntity", itemEntity);
        bundle.putString("zipResParentPath", unzipName);
        bundle.putString("lastName", "color_in");
        try {
            NavController controller = Navigation.findNavController(v);
            controller.navigate(actionId, bundle);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The story item travels under the same fixed key that navigateToStoryFromView uses, and the
     * destination must read it with exactly that spelling. The controller comes from the main
     * activity's nav host.
     */
    public static void navigateToStory(StoryItem storyItem, String lastUIName, int actionId) {
        Bundle bundle = new Bundle();
        bundle.putSerializable("Etiyrotsm", storyItem);
        bundle.putString("lastUIName", lastUIName);
        try {
            Activity activity = BaseApplication.cur().getMainAct();
            NavController controller = Navigation.findNavController(activity, R.id.nav_host_fragment);
            controller.navigate(actionId, bundle);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Same bundle as navigateToStory, but the controller is resolved from the given view, which
     * must sit inside a navigation host.
     */
    public static void navigateToStoryFromView(StoryItem storyItem, String lastUIName, View view, int actionId) {
        Bundle bundle = new Bundle();
        bundle.putSerializable("Etiyrotsm", storyItem);
        bundle.putString("lastUIName", lastUIName);
        try {
            NavController controller = Navigation.findNavController(view);
            controller.navigate(actionId, bundle);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static String resolveLocalPath(String zipName) {
        // Every path helper below starts from PathManager.zipDirPath, so all the files of one item
        // live under that item's directory.
        return PathManager.orgPath(PathManager.zipDirPath(zipName));
    }

    public static String normalizeZipPath(String zipName) {
        // A plain text substitution on every occurrence; for example "a/zipfile/x.zip" becomes
        // "a/hdline2/x.zip", and a name without "zipfile" comes back unchanged.
        return zipName.replace("zipfile", "hdline2");
    }

    public static String decodeLocalPath(String zipName) {
        return PathManager.svgPngPath(PathManager.zipDirPath(zipName));
    }

    public static String decodePath(String zipName) {
        return PathManager.progressPath(PathManager.zipDirPath(zipName));
    }

    public static String normalizeZipPathAlias(String sourceId) {
        // Returns only the item's zip directory; the click and finish flows pass this value as the
        // zipResParentPath argument.
        return PathManager.zipDirPath(sourceId);
    }

    public static String getLocalZipPath(String zipName) {
        // The result is relative, with no leading slash, so whoever opens it decides the base it
        // is resolved against.
        return "local_google/zips/" + zipName;
    }

    public static void showPrompt() {
        // Vibrates without consulting the vibration setting; vibrateIfEnabled is the variant that
        // checks it.
        AppUtils.vibrate(BaseApplication.cur().getMainAct(), null);
    }

    /**
     * Draws coloredBitmap first and currentBitmap on top through composeImage, adds the watermark
     * in the bottom-left corner only for free-trial users whose item has no watermark exemption,
     * and saves the result under a name built from the current time in milliseconds. All three
     * source bitmaps are recycled afterwards, so callers must not use the bitmaps they passed in
     * once this returns.
     */
    private static boolean saveWithWatermark(Bitmap currentBitmap, Bitmap coloredBitmap, MaterialInfo itemEntity, DrawRecord platformItem) {
        Bitmap watermarkBitmap = null;
        if (AppUtils.isFreeTrial() && !WatermarkManager.getInstance().isWatermarkFreeFor(itemEntity.getId() + "")) {
            AssetCipher.getInstance().readEncryptedAsset(BaseApplication.cur().getMainAct(), "share/watermark.png");
            watermarkBitmap = BitmapUtils.decodeResourceBitmap(BaseApplication.cur().getMainAct(), R.mipmap.kj1708975281);
        }
        Bitmap finishBitmap = composeImage(currentBitmap, coloredBitmap, watermarkBitmap, null, null);
        boolean success = AppUtils.saveBitmap(System.currentTimeMillis() + "", finishBitmap, BaseApplication.cur());
        // Recycling has to wait until after composeImage and saveBitmap, because drawing a
        // recycled bitmap throws.
        if (currentBitmap != null && !currentBitmap.isRecycled()) {
            currentBitmap.recycle();
        }
        if (coloredBitmap != null && !coloredBitmap.isRecycled()) {
            coloredBitmap.recycle();
        }
        if (watermarkBitmap != null && !watermarkBitmap.isRecycled()) {
            watermarkBitmap.recycle();
        }
        return success;
    }

    public static void reportError(Exception e) {
        ErrorReporter.report(e);
    }

    public static String randomId() {
        // A random UUID in its standard 36-character text form, for example with hyphens after the
        // 8th, 12th, 16th and 20th hex digits.
        UUID uuid = UUID.randomUUID();
        return uuid.toString();
    }

    public static CopyOnWriteArrayList<StoryProgress> parseAlbumList(String jsonStr) {
        // The anonymous TypeToken subclass keeps the generic type at runtime, so Gson builds a
        // CopyOnWriteArrayList of StoryProgress and not a list of maps. There is no try here:
        // malformed JSON throws to the caller, while a null or empty string yields null.
        return new Gson().fromJson(jsonStr, new TypeToken<CopyOnWriteArrayList<StoryProgress>>() {
        }.getType());
    }

    public static void saveFile(Context context, String filePath, String destPath, ResultCallback<String> callback) {
        AsyncFileSaver.saveFileAsync(context, filePath, destPath, callback);
    }

    public static void runOnMainThread(Runnable runnable) {
        // When there is no main activity or it is finishing, the runnable is dropped silently, so
        // the save-result toasts posted from background work can be lost. When the caller is
        // already on the UI thread, runOnUiThread runs the runnable at once.
        Activity activity = BaseApplication.cur().getMainAct();
        if (activity == null || activity.isFinishing()) {
            return;
        }
        activity.runOnUiThread(runnable);
    }

    public static void shareQuick(MaterialInfo itemEntity, DrawRecord platformItem) {
        // With no finish view and no package id, the composite has no captured overlay and goes to
        // the generic share sheet.
        shareItem(itemEntity, platformItem, null);
    }

    public static void shareItem(MaterialInfo itemEntity, DrawRecord platformItem, View finishView) {
        shareToPlatform(itemEntity, platformItem, finishView, null);
    }

    public static boolean saveCompositeBitmap(Bitmap originBitmap, Bitmap coloredBitmap, MaterialInfo itemEntity, DrawRecord platformItem) {
        // Public entry to saveWithWatermark; the caller gives up both bitmaps, which are recycled
        // inside.
        return saveWithWatermark(originBitmap, coloredBitmap, itemEntity, platformItem);
    }

    public static void openFacebookDefault() {
        openFacebookUrl(AppConfig.getFbHomePageUrl());
    }

    /**
     * Works entirely on the calling thread. It decodes the item's line art (sampled with argument
     * 2) and the progress image, captures finishView if one is given, and layers these with the
     * tip image through composeFinishBitmap. The captured view becomes the content layer, which
     * sets the output size. The PNG is written to the item's watermark path and then shared. Only
     * the three decoded or captured bitmaps are recycled at the end.
     */
    public static void shareToPlatform(MaterialInfo itemEntity, DrawRecord platformItem, View finishView, String packageId) {
        String zipDirPath = PathManager.zipDirPath(itemEntity.id + "");
        Bitmap bookItemBitmap = BitmapUtils2.decodeSampled(PathManager.svgPngPath(zipDirPath), 2, false);
        String orgProgressPath = PathManager.rightProgressPath(zipDirPath, platformItem.id);
        Bitmap progressBitmap;
        File savePath = new File(orgProgressPath);
        // The record-specific progress file takes precedence; when it is missing, the item's
        // generic progress image is used instead.
        if (savePath.exists()) {
            progressBitmap = BitmapUtils.decodeFileSafe(orgProgressPath);
        } else {
            String progressPath = PathManager.progressPath(zipDirPath);
            progressBitmap = BitmapUtils.decodeFileSafe(progressPath);
        }
        Bitmap finishImgBitmap = null;
        if (finishView != null) {
            finishImgBitmap = captureView(finishView);
        }
        Bitmap tipBitmap = BitmapUtils.decodeResourceBitmap(BaseApplication.cur().getMainAct(), R.mipmap.kj1708975281);
        Bitmap finishBitmap = composeFinishBitmap(bookItemBitmap, progressBitmap, tipBitmap, null, finishImgBitmap);
        String orgPath = PathManager.orgWatermarkPath(zipDirPath);
        BitmapUtils.saveBitmapPng(finishBitmap, orgPath);
        // A null or empty package id opens the generic share sheet, and "FB" and "INS" go to their
        // dedicated helpers. Any other value still writes the PNG but shares nothing.
        if (TextUtils.isEmpty(packageId)) {
            ShareHelper.shareImage(BaseApplication.cur().getMainAct(), orgPath);
        } else {
            if ("FB".equals(packageId)) {
                ShareHelper.shareToFacebook(BaseApplication.cur().getMainAct(), orgPath);
            } else if ("INS".equals(packageId)) {
                ShareHelper.shareToInstagram(BaseApplication.cur().getMainAct(), orgPath);
            }
        }
        if (bookItemBitmap != null && !bookItemBitmap.isRecycled()) {
            bookItemBitmap.recycle();
        }
        if (progressBitmap != null && !progressBitmap.isRecycled()) {
            progressBitmap.recycle();
        }
        if (finishImgBitmap != null && !finishImgBitmap.isRecycled()) {
            finishImgBitmap.recycle();
        }
    }

    public static ArrayList<BeautifyItem> parseFittingList(String jsonStr) {
        // Malformed JSON is caught and gives null, so callers must handle null as well as an empty
        // list.
        Gson gson = new Gson();
        try {
            return gson.fromJson(jsonStr, new TypeToken<ArrayList<BeautifyItem>>() {
            }.getType());
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    public static double getProgress(String itemId) {
        // Reads the current user's saved paint state; an item with no record reports 0.
        // clickOnItem treats values of 1 or more as finished and values of 0 or less as not yet
        // started.
        UserInfo userInfo = UserColorHolder.getInstance().getUserColorInfo();
        PaintProgressRecord paintState = ColorCreationManager.getInstance().getPaintState(userInfo.userId, itemId);
        if (paintState != null) {
            return paintState.progress;
        }
        return 0f;
    }

    public static void openFacebookUrl(String fbUrl) {
        Logger2.logDebug("appdev", "gameOpenFaceBookUrl..>" + fbUrl);
        if (fbUrl.isEmpty()) {
            return;
        }
        try {
            Uri uri2 = Uri.parse("fb://facewebmodal/f?href=" + fbUrl);
            Intent intent = new Intent();
            // NEW_TASK is needed because the activity is started from the Application context, not
            // from an Activity.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.setData(uri2);
            startApplicationActivity(UserAppHelper.curApp(), intent);
            Logger2.logDebug("appdev", "open Facebook..app.>" + uri2);
        } catch (Exception e) {
            e.printStackTrace();
            try {
                Uri uri = Uri.parse(fbUrl);
                Logger2.logDebug("appdev", "open Facebook web...>" + fbUrl);
                startApplicationActivity(UserAppHelper.curApp(), new Intent(Intent.ACTION_VIEW, uri).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }
    }

    /**
     * Renders the view at its current size into an ARGB_8888 bitmap. The view must already be laid
     * out: a width or height of 0 makes createBitmap throw IllegalArgumentException.
     */
    public static Bitmap captureView(View view) {
        Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        return bitmap;
    }

    /**
     * Runs on the calling thread and starts the achievement task even when nothing ends up being
     * shared. If the finished image at the item's org path cannot be decoded, it stops there.
     * Otherwise it gathers the optional layers (frame, captured view, watermark, and logo plus
     * search box when the record logo is enabled) and merges them with the decals through
     * BitmapUtils.composeShareImage. It then writes a PNG and routes the share by package id, as
     * shareToPlatform does.
     */
    public static void saveAndShare(String dirPrefix, MaterialInfo itemEntity, View finishView, String packageId, List<DecalView.DecalItem> decalDrawingItemList) {
        AchievementManager.getInstance().startYztlTask();
        String orgPath = PathManager.orgPath(dirPrefix);
        Bitmap doneBitmap = BitmapUtils2.decodeFile(orgPath, false);
        if (doneBitmap != null) {
            Bitmap alphaBitmap = null;
            Bitmap finishImgBitmap = null;
            if (isWallpaperItem(itemEntity)) {
                // This compares references, so the frame bitmap is loaded only when FlameManager2
                // returns something other than its default-frame instance; an equal but distinct
                // default object would still be loaded. Wallpapers use the wallpaper-sized frame
                // path, as in the else branch below.
                if (FlameManager2.getInstance().getCompletedFlame(itemEntity.getId()) != FlameManager2.getInstance().getDefaultFlame()) {
                    alphaBitmap = DecorJsonCache.getInstance().loadBitmap(FlameManager2.getInstance().getCompletedFlame(itemEntity.getId()).getBigPathWallpaper());
                }
            } else {
                if (FlameManager2.getInstance().getCompletedFlame(itemEntity.getId()) != FlameManager2.getInstance().getDefaultFlame()) {
                    alphaBitmap = DecorJsonCache.getInstance().loadBitmap(FlameManager2.getInstance().getCompletedFlame(itemEntity.getId()).getBigPath());
                }
            }
            if (finishView != null) {
                finishImgBitmap = captureView(finishView);
            }
            Bitmap watermarkBitmap = null;
            // The watermark rule is the same one saveWithWatermark applies: free-trial users only,
            // unless WatermarkManager exempts this item id.
            if (AppUtils.isFreeTrial() && !WatermarkManager.getInstance().isWatermarkFreeFor(itemEntity.getId() + "")) {
                watermarkBitmap = LocalizedImages.getInstance().getWatermarkBitmap();
            }
            // Both record-logo bitmaps depend on the same config flag, so they are either both
            // present or both null.
            Bitmap logoBitmap = AppConfig.isRecordLogoEnabled() ? BitmapUtils.renderShareBitmap(BaseApplication.cur(), "recordLogo/img_google.png") : null;
            Bitmap searchBoxBitmap = AppConfig.isRecordLogoEnabled() ? BitmapUtils.renderShareBitmap(BaseApplication.cur(), "recordLogo/img_search_box.png") : null;
            Bitmap finishBitmap = BitmapUtils.composeShareImage(doneBitmap, watermarkBitmap, alphaBitmap, finishImgBitmap, decalDrawingItemList, logoBitmap, searchBoxBitmap);
            String savePath = PathManager.orgWatermarkPath(dirPrefix);
            BitmapUtils.saveBitmapPng(finishBitmap, savePath);
            if (TextUtils.isEmpty(packageId)) {
                ShareHelper.shareImage(BaseApplication.cur().getMainAct(), savePath);
            } else {
                if ("FB".equals(packageId)) {
                    ShareHelper.shareToFacebook(BaseApplication.cur().getMainAct(), savePath);
                } else if ("INS".equals(packageId)) {
                    ShareHelper.shareToInstagram(BaseApplication.cur().getMainAct(), savePath);
                }
            }
        }
    }

    public static void shareWithList(String dirPrefix, MaterialInfo itemEntity, View finishView, List<DecalView.DecalItem> decalDrawingItemList) {
        // A null package id sends the composed image to the generic share sheet.
        saveAndShare(dirPrefix, itemEntity, finishView, null, decalDrawingItemList);
    }

    /**
     * Starts a rewarded video for the remove_watermark page. A null item is still passed to
     * VideoAdManager, but the material id falls back to "1". The callback receives
     * VideoAdManager's integer result; elsewhere in this class 1 means unlocked and 2 means
     * failure.
     */
    public static void unlockWatermark(MaterialInfo itemEntity, ResultCallback<Integer> callback) {
        String pageId = "remove_watermark";
        String materialId = "1";
        if (itemEntity != null) {
            materialId = itemEntity.getId() + "";
        }
        VideoAdManager.getInstance().handleVideoClick(itemEntity, (Activity) BaseApplication.cur().getMainAct(), pageId, "1", materialId, callback);
    }

    /**
     * Same flow as unlockWatermark, reported under the page id unlock_decal.
     */
    public static void unlockDecal(MaterialInfo itemEntity, ResultCallback<Integer> callback) {
        String pageId = "unlock_decal";
        String materialId = "1";
        if (itemEntity != null) {
            materialId = itemEntity.getId() + "";
        }
        VideoAdManager.getInstance().handleVideoClick(itemEntity, (Activity) BaseApplication.cur().getMainAct(), pageId, "1", materialId, callback);
    }

    /**
     * Same flow as unlockWatermark, reported under the page id unlock_effect.
     */
    public static void unlockEffect(MaterialInfo itemEntity, ResultCallback<Integer> callback) {
        String pageId = "unlock_effect";
        String materialId = "1";
        if (itemEntity != null) {
            materialId = itemEntity.getId() + "";
        }
        VideoAdManager.getInstance().handleVideoClick(itemEntity, (Activity) BaseApplication.cur().getMainAct(), pageId, "1", materialId, callback);
    }

    /**
     * Same flow as unlockWatermark, reported under the page id unlock_frame.
     */
    public static void unlockFrame(MaterialInfo itemEntity, ResultCallback<Integer> callback) {
        String pageId = "unlock_frame";
        String materialId = "1";
        if (itemEntity != null) {
            materialId = itemEntity.getId() + "";
        }
        VideoAdManager.getInstance().handleVideoClick(itemEntity, (Activity) BaseApplication.cur().getMainAct(), pageId, "1", materialId, callback);
    }

    /**
     * Same flow as unlockWatermark, reported under the page id unlock_outline.
     */
    public static void unlockOutline(MaterialInfo itemEntity, ResultCallback<Integer> callback) {
        String pageId = "unlock_outline";
        String materialId = "1";
        if (itemEntity != null) {
            materialId = itemEntity.getId() + "";
        }
        VideoAdManager.getInstance().handleVideoClick(itemEntity, (Activity) BaseApplication.cur().getMainAct(), pageId, "1", materialId, callback);
    }

    /**
     * Same flow as unlockWatermark, reported under the page id unlock_mosaic.
     */
    public static void unlockMosaic(MaterialInfo itemEntity, ResultCallback<Integer> callback) {
        String pageId = "unlock_mosaic";
        String materialId = "1";
        if (itemEntity != null) {
            materialId = itemEntity.getId() + "";
        }
        VideoAdManager.getInstance().handleVideoClick(itemEntity, (Activity) BaseApplication.cur().getMainAct(), pageId, "1", materialId, callback);
    }

    public static boolean clickItem(View v, MaterialInfo itemEntity, String location, String typeValue) {
        // Items with a zyGroupID go through clickVideoItem with the Zy color-in and finish
        // actions; all others go through clickOnItem with the standard pair. Both start with
        // isRedraw set to false.
        if (itemEntity.zyGroupID != null) {
            return clickVideoItem(v, itemEntity, location, typeValue, false, R.id.action_global_toZyColorIn, R.id.action_global_toZyFinish);
        }
        return clickOnItem(v, itemEntity, location, typeValue, false, R.id.action_global_toColorIn, R.id.action_global_toArfniammorfhsinifrolocg);
    }

    /**
     * Returns true when the tap was handled (navigation started, an ad flow began, or a dialog or
     * the store opened) and false when it was debounced, blocked by a locked set or type-6 item,
     * or navigation failed. The checks run in a fixed order: debounce, usage report, existing
     * record, ad lock, diamond or set lock, then navigation.
     */
    public static boolean clickVideoItem(View v, MaterialInfo itemEntity, String location, String typeValue, boolean isRedraw, int navShowId, int navFinishId) {
        if (AppUtils.isActionDebounced()) {
            return false;
        }
        GameEvents.reportElementUse(itemEntity, "sourceClick");
        // An item that already has a saved record goes straight to the finish destination, and
        // every unlock check below is skipped.
        if (ColorRecordStore.getInstance().hasRecordForMaterial(itemEntity)) {
            navigateToColorInNoAd(v, itemEntity, normalizeZipPathAlias(itemEntity.getId() + ""), navFinishId);
            return true;
        }
        // For an ad-locked type (see needsUnlock) that VideoAdManager does not block, this returns
        // true at once. Navigation happens later: result 1 records the unlock and posts a
        // ConfigListener event for a subscriber to act on, result 2 shows a failure toast, and any
        // other code does nothing.
        if (needsUnlock(itemEntity.unlockType) && !VideoAdManager.getInstance().isAdBlocked(String.valueOf(itemEntity.id), itemEntity.unlockType)) {
            VideoAdManager.getInstance().handleVideoClick(itemEntity, (Activity) BaseApplication.cur().getMainAct(), location, "1", String.valueOf(itemEntity.getId()), new ResultCallback<Integer>() {
                @Override
                public void onResult(Integer isOk) {
                    if (isOk == 1) {
                        VideoAdManager.getInstance().unlockVideo(String.valueOf(itemEntity.id));
                        AppEventBus.getDefault().post(new ConfigListener(System.currentTimeMillis(), itemEntity, typeValue, isRedraw, true, navShowId));
                    } else if (isOk == 2) {
                        ToastHelper.getInstance().show(BaseApplication.cur().getMainAct().getResources().getString(R.string.videoAdFail));
                    }
                }
            });
            return true;
        } else {
            // Type 3 reaches this point when needsUnlock(3) is false
            // (AppConfig.isNotHuaweiForeign() true) or the ad is blocked. An item inside a story
            // group is unlocked only if that group's progress lists its id; a loose item asks
            // FlameManager for a diamond unlock. If it is locked, the diamond count decides: with
            // 30 diamonds and an unlock number of 50, the store opens and the insufficient toast
            // shows; with 50 or more, the purchase dialog appears.
            if (itemEntity.getUnlockType() == 3) {
                StoryItem unlockSetItem = LanleZoManager.getInstance().getGroupOfMaterial(itemEntity.getId());
                boolean isUnlock = false;
                if (unlockSetItem != null) {
                    StoryProgress unlockSetProgress = StoryProgressManager.getInstance().getStoryProgress(unlockSetItem.getId());
                    // A group with no stored progress counts as neither locked nor unlocked: the
                    // tap is dropped without a dialog.
                    if (unlockSetProgress == null) {
                        return false;
                    }
                    isUnlock = unlockSetProgress.getUnlockedSourceIds().contains(itemEntity.getId());
                } else {
                    isUnlock = FlameManager.getInstance().isDiamondUnlocked(String.valueOf(itemEntity.id));
                }
                if (!isUnlock) {
                    if (FlameManager.getInstance().getDiamondCount() >= itemEntity.getUnlockNumber()) {
                        DiamondUnlockDialog2 dialog = new DiamondUnlockDialog2(BaseApplication.cur().getMainAct(), itemEntity, "ziyou_pic");
                        dialog.show();
                    } else {
                        navigateToDiamondTopUp();
                        AppUtils.showToastRes(BaseApplication.cur(), R.string.projet_str_insufficient);
                    }
                    return true;
                }
            } else if (itemEntity.getUnlockType() == 6) {
                StoryItem unlockSetItem = LanleZoManager.getInstance().getGroupOfMaterial(itemEntity.getId());
                boolean isUnlock = false;
                if (unlockSetItem != null) {
                    StoryProgress unlockSetProgress = StoryProgressManager.getInstance().getStoryProgress(unlockSetItem.getId());
                    if (unlockSetProgress == null) {
                        return false;
                    }
                    isUnlock = unlockSetProgress.getUnlockedSourceIds().contains(itemEntity.getId());
                } else {
                    isUnlock = FlameManager.getInstance().isDiamondUnlocked(String.valueOf(itemEntity.id));
                }
                if (!isUnlock) {
                    return false;
                }
            }
        }
        // Unlocked items and every other unlock type open the color-in screen with isVideoAdLock
        // false.
        return navigateWithArgs(itemEntity, typeValue, isRedraw, false, navShowId);
    }

    /**
     * Unboxes isOk, so a null result throws. Only true posts the event; false does nothing here,
     * because the failure toast or dialog has already been handled upstream in showRewardAdOrFail.
     */
    private static void onAdRewardResult(MaterialInfo itemEntity, String typeValue, boolean isRedraw, int finishActionId, Boolean isOk) {
        if (isOk) {
            AppEventBus.getDefault().post(new ConfigListener(System.currentTimeMillis(), itemEntity, typeValue, isRedraw, true, finishActionId));
        }
    }

    /**
     * Like clickVideoItem but keyed on saved progress rather than on a saved record. Finished
     * items open the finish screen, and unstarted items pass the ad, diamond or set checks. Partly
     * painted items skip every lock and resume painting directly.
     */
    public static boolean clickOnItem(View v, MaterialInfo itemEntity, String location, String typeValue, boolean isRedraw, int showId, int finishId) {
        if (AppUtils.isActionDebounced()) {
            return false;
        }
        GameEvents.reportElementUse(itemEntity, "sourceClick");
        boolean isCompleted = false;
        UserInfo userInfo = UserColorHolder.getInstance().getUserColorInfo();
        PaintProgressRecord paintState = ColorCreationManager.getInstance().getPaintState(userInfo.userId, itemEntity.id + "");
        double progress = getProgress(itemEntity.getId() + "");
        // Progress of 1 or more counts as finished only when the paint state also has a
        // painted-ids list. For example, progress 1.0 with a null list is treated as unfinished
        // and continues into the branch below.
        if (progress >= 1f) {
            if (paintState != null && paintState.getPaintedItemIds() != null) {
                isCompleted = true;
            }
        }
        if (isCompleted) {
            if (isWallpaperItem(itemEntity)) {
                // Wallpapers always use the fixed wallpaper finish action, whatever finishId the
                // caller passed.
                return navigateToFinish(v, itemEntity, normalizeZipPathAlias(itemEntity.getId() + ""), R.id.action_global_toWallpaper_finish);
            }
            return navigateToFinish(v, itemEntity, normalizeZipPathAlias(itemEntity.getId() + ""), finishId);
        } else {
            // Only an unstarted item (progress 0 or less) can be ad-locked. This path uses
            // unlockWithAd with its dialogs, not the direct video call in clickVideoItem, and the
            // later event carries showId.
            if (progress <= 0f && needsUnlock(itemEntity.unlockType) && !VideoAdManager.getInstance().isAdBlocked(String.valueOf(itemEntity.id), itemEntity.unlockType)) {
                unlockWithAd(itemEntity, location, unlocked -> onAdRewardResult(itemEntity, typeValue, isRedraw, showId, unlocked));
                return true;
            } else {
                // A partly painted item, for example at progress 0.4, skips both the type-3 and
                // type-6 checks and goes straight to navigateWithArgs, so an unlock is never asked
                // for twice once painting has begun.
                if (progress <= 0f) {
                    if (itemEntity.getUnlockType() == 3) {
                        StoryItem unlockSetItem = LanleZoManager.getInstance().getGroupOfMaterial(itemEntity.getId());
                        boolean isUnlock = false;
                        if (unlockSetItem != null) {
                            StoryProgress unlockSetProgress = StoryProgressManager.getInstance().getStoryProgress(unlockSetItem.getId());
                            if (unlockSetProgress == null) {
                                return false;
                            }
                            isUnlock = unlockSetProgress.getUnlockedSourceIds().contains(itemEntity.getId());
                        } else {
                            isUnlock = FlameManager.getInstance().isDiamondUnlocked(String.valueOf(itemEntity.id));
                        }
                        if (!isUnlock) {
                            if (FlameManager.getInstance().getDiamondCount() >= itemEntity.getUnlockNumber()) {
                                // Same diamond rule as clickVideoItem; only the source tag passed
                                // to the dialog differs.
                                DiamondUnlockDialog2 dialog = new DiamondUnlockDialog2(BaseApplication.cur().getMainAct(), itemEntity, "shuzi_pic");
                                dialog.show();
                            } else {
                                navigateToDiamondTopUp();
                                AppUtils.showToastRes(BaseApplication.cur(), R.string.projet_str_insufficient);
                            }
                            return true;
                        }
                    } else if (itemEntity.getUnlockType() == 6) {
                        StoryItem unlockSetItem = LanleZoManager.getInstance().getGroupOfMaterial(itemEntity.getId());
                        boolean isUnlock = false;
                        if (unlockSetItem != null) {
                            StoryProgress unlockSetProgress = StoryProgressManager.getInstance().getStoryProgress(unlockSetItem.getId());
                            if (unlockSetProgress == null) {
                                return false;
                            }
                            isUnlock = unlockSetProgress.getUnlockedSourceIds().contains(itemEntity.getId());
                        } else {
                            isUnlock = FlameManager.getInstance().isDiamondUnlocked(String.valueOf(itemEntity.id));
                        }
                        if (!isUnlock) {
                            return false;
                        }
                    }
                }
                return navigateWithArgs(itemEntity, typeValue, isRedraw, false, showId);
            }
        }
    }

    /**
     * Runs on BackgroundExecutor, so the callback is also called on that background thread and
     * must switch threads itself before touching UI. The unzip directory is ensured first. The
     * archive at fileName is decrypted in place when AssetCipher recognises it as encrypted, so
     * later reads see plain bytes, and is then unzipped into that directory. On success the
     * callback gets the directory name; on any Exception it gets null.
     */
    public static void downloadAndWriteFile(String fileName, String zipPath, ResultCallback<String> callback) {
        BackgroundExecutor.getInstance().post(new Runnable() {
            @Override
            public void run() {
                String unzipName = PathManager.ensureZipDir(zipPath);
                try {
                    byte[] bytes = FileUtils.readFileBytes(fileName);
                    // The decrypted bytes are written back over the source file, so a second call
                    // finds it no longer encrypted and skips this step.
                    if (AssetCipher.getInstance().isEncrypted(bytes)) {
                        bytes = XorCipher.decrypt(bytes);
                        FileUtils.writeBytesToFile(bytes, fileName);
                    }
                    FileUtils.unzipAndRenameSvg(new File(fileName), unzipName);
                    if (callback != null) {
                        callback.onResult(unzipName);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    if (callback != null) {
                        callback.onResult(null);
                    }
                }
            }
        });
    }

    /**
     * Below Android Q without WRITE_EXTERNAL_STORAGE, it shows a toast, requests the permission
     * with request code 957, posts PermissionRequestEvent unless SdkHelper reports an overseas
     * location, and returns without saving; the caller must invoke it again once permission is
     * granted. Otherwise the decoding and composing run in the background, and the success or
     * failure toast is posted to the main thread.
     */
    public static void saveImageAsync(String filePath, MaterialInfo itemEntity, List<DecalView.DecalItem> decalDrawingItemList) {
        Context context = BaseApplication.cur().getMainAct();
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.Q
                && !PermissionHelper.hasPermission(UserApp.curApp().getMainAct(), "android.permission.WRITE_EXTERNAL_STORAGE")) {
            Context permissionContext = BaseApplication.cur().getMainAct();
            ToastHelper.getInstance().show(permissionContext.getResources().getString(R.string.allow_permission));
            String[] permission;
            permission = new String[]{"android.permission.WRITE_EXTERNAL_STORAGE"};
            PermissionHelper.requestPermissions((Activity) permissionContext, permission, 957);
            if (!SdkHelper.isOverseasLocation()) {
                AppEventBus.getDefault().post(new PermissionRequestEvent());
            }
            return;
        }
        BackgroundExecutor.getInstance().post(new Runnable() {
            @Override
            public void run() {
                // If the finished image cannot be decoded, isOk stays false and the failure toast
                // is shown.
                Bitmap doneBitmap = BitmapUtils2.decodeFile(filePath, false);
                boolean isOk = false;
                if (doneBitmap != null) {
                    Bitmap watermarkBitmap = null;
                    Bitmap alphaBitmap = null;
                    if (isWallpaperItem(itemEntity)) {
                        if (FlameManager2.getInstance().getCompletedFlame(itemEntity.getId()) != FlameManager2.getInstance().getDefaultFlame()) {
                            alphaBitmap = DecorJsonCache.getInstance().loadBitmap(FlameManager2.getInstance().getCompletedFlame(itemEntity.getId()).getBigPathWallpaper());
                        }
                    } else {
                        if (FlameManager2.getInstance().getCompletedFlame(itemEntity.getId()) != FlameManager2.getInstance().getDefaultFlame()) {
                            alphaBitmap = DecorJsonCache.getInstance().loadBitmap(FlameManager2.getInstance().getCompletedFlame(itemEntity.getId()).getBigPath());
                        }
                    }
                    if (AppUtils.isFreeTrial() && !WatermarkManager.getInstance().isWatermarkFreeFor(itemEntity.getId() + "")) {
                        watermarkBitmap = LocalizedImages.getInstance().getWatermarkBitmap();
                    }

                    // Unlike saveAndShare, there is no captured view and no logo layers here; only
                    // the frame, watermark and decals are added.
                    Bitmap finishBitmap = BitmapUtils.composeShareImage(doneBitmap, watermarkBitmap, alphaBitmap, null, decalDrawingItemList, null, null);
                    isOk = AppUtils.saveBitmap(System.currentTimeMillis() + "", finishBitmap, BaseApplication.cur());
                }
                // isOk is reassigned above, so a final copy is needed for the anonymous Runnable
                // to capture it.
                boolean savedOk = isOk;
                runOnMainThread(new Runnable() {
                    @Override
                    public void run() {
                        if (savedOk) {
                            AppUtils.showToastRes(context, R.string.save_success);
                        } else {
                            AppUtils.showToastRes(context, R.string.save_failed);
                        }
                    }
                });
            }
        });
    }

    public static void saveVideoToGallery(String videoPath, MaterialInfo itemEntity) {
        Context context = BaseApplication.cur().getMainAct();
        // This permission check applies below Android Q only, and the save runs on the calling
        // thread.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q
                || PermissionHelper.hasPermission(context, "android.permission.WRITE_EXTERNAL_STORAGE")) {
            // The usage event is reported only when VideoSaver reports success; a failed save just
            // shows the failure toast.
            if (VideoSaver.saveToGallery(videoPath, BaseApplication.cur().getMainAct())) {
                AppUtils.showToastRes(BaseApplication.cur().getMainAct(), R.string.save_success);
                GameEvents.reportElementUse(itemEntity, "save_video_success");
            } else {
                AppUtils.showToastRes(context, R.string.save_failed);
            }
        } else {
            // The permission path matches saveImageAsync: a toast, a request with code 957, and
            // the PermissionRequestEvent unless the location is overseas. The video is not saved
            // on this call.
            Context permissionContext = BaseApplication.cur().getMainAct();
            ToastHelper.getInstance().show(permissionContext.getResources().getString(R.string.allow_permission));
            String[] permission;
            permission = new String[]{"android.permission.WRITE_EXTERNAL_STORAGE"};
            PermissionHelper.requestPermissions((Activity) permissionContext, permission, 957);
            if (!SdkHelper.isOverseasLocation()) {
                AppEventBus.getDefault().post(new PermissionRequestEvent());
            }
        }
    }

    public static void navigateUpMain() {
        // Pops the main nav host's back stack; with no main activity or host, the failure is only
        // printed.
        try {
            Activity activity = BaseApplication.cur().getMainAct();
            NavController controller = Navigation.findNavController(activity, R.id.nav_host_fragment);
            controller.navigateUp();
        } catch (Exception exception) {
            exception.printStackTrace();
        }
    }

    public static void navigateUpFrom(View v) {
        // Same as navigateUpMain but resolves the controller from the given view.
        try {
            NavController controller = Navigation.findNavController(v);
            controller.navigateUp();
        } catch (Exception exception) {
            exception.printStackTrace();
        }
    }

    public static SourceMaterialResponse parseNetworkConfig(String jsonStr) {
        Gson gson = new Gson();
        try {
            // Malformed JSON is caught and gives null, like parseFittingList.
            return gson.fromJson(jsonStr, SourceMaterialResponse.class);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    public static String resolveCachePath(String imgUrl) {
        return DownloadHelper.resolveUrl(imgUrl);
    }

    public static void dismissDialog(AlertDialog dialog) {
        // Null-safe, and dismisses only a dialog that is currently showing.
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
    }

    /**
     * Lazily created by getGson. The check-then-set has no lock, so concurrent first calls can
     * each build an instance, and the last write wins.
     */
    private static Gson gsonCache;

    public static Gson getGson() {
        if (gsonCache == null) {
            // Lenient parsing applies only to this shared instance; the other parse helpers in
            // this class use a default new Gson() or GsonHolder.
            gsonCache = new GsonBuilder().setLenient().create();
        }
        return gsonCache;
    }

    /**
     * Types 2, 4 and 5 always need an ad unlock. Type 3 needs one only when
     * AppConfig.isNotHuaweiForeign() is false; otherwise it is left to the diamond path in the
     * click handlers. All other types return false.
     */
    public static boolean needsUnlock(int unlockType) {
        if (unlockType == 2 || unlockType == 4 || unlockType == 5) {
            return true;
        }
        if (!AppConfig.isNotHuaweiForeign() && unlockType == 3) {
            return true;
        }
        return false;
    }

    public static void showTipDialog(String text) {
        // The main activity is cast to Activity, so this must run while that activity exists.
        StoreDialog dialog = new StoreDialog((Activity) BaseApplication.cur().getMainAct(), text);
        dialog.show();
    }

    public static ArrayList<AchieveProgress> parseAchieveProgressList(String jsonStr) {
        // No try here: malformed JSON throws to the caller.
        return new Gson().fromJson(jsonStr, new TypeToken<ArrayList<AchieveProgress>>() {
        }.getType());
    }

    public static ArrayList<AchieveTask> parseEntries(String jsonStr) {
        // Same unguarded parse as parseAchieveProgressList, for the task list.
        return new Gson().fromJson(jsonStr, new TypeToken<ArrayList<AchieveTask>>() {
        }.getType());
    }

    public static void navigateToChenjiu(String shown, AchieveTask taskEntity) {
        // The task is handed over through AchievementManager before navigating, and no bundle is
        // passed, so the destination reads the task from there.
        AchievementManager.getInstance().setActiveTask(taskEntity);
        try {
            Activity activity = BaseApplication.cur().getMainAct();
            NavController controller = Navigation.findNavController(activity, R.id.nav_host_fragment);
            controller.navigate(R.id.action_global_toChenjiuFrag, null);
        } catch (Exception exception) {
            exception.printStackTrace();
        }
    }

    public static void navigateToShare(String typeValue, String unzipName, MaterialInfo itemEntity) {
        // Same zipResParentPath and sourceItemEntity keys as the color-in helpers, but lastName
        // carries the caller's typeValue instead of a fixed value.
        Bundle bundle = new Bundle();
        bundle.putString("zipResParentPath", unzipName);
        bundle.putString("lastName", typeValue);
        bundle.putSerializable("sourceItemEntity", itemEntity);
        try {
            Activity activity = BaseApplication.cur().getMainAct();
            NavController navController = Navigation.findNavController(activity, R.id.nav_host_fragment);
            navController.navigate(R.id.action_global_toShareOrg, bundle);
        } catch (Exception exception) {
            exception.printStackTrace();
        }
    }

    public static void setBeepEnabled(boolean value) {
        // The beep on/off flag lives in FlutterPrefs, while the beep sound flag lives in MmkvStore
        // under a different key; each getter reads from the same store its setter writes to.
        FlutterPrefs.saveBoolean("SP_KEY_BEEP_STATE", value);
    }

    public static void setLastPaintId(String id) {
        // The id is read back by getLastPaintId, with an empty default when nothing has been
        // stored.
        MmkvStore.saveData("SP_KEY_LAST_PAINT_ID", id);
    }

    public static String getLastPaintId() {
        return (String) MmkvStore.getData("SP_KEY_LAST_PAINT_ID", "");
    }

    public static void clearLastPaintId() {
        // Writes an empty value rather than removing the key; hasLastPaintId then reports no id,
        // because TextUtils.isEmpty treats empty and null alike.
        MmkvStore.saveData("SP_KEY_LAST_PAINT_ID", "");
    }

    public static boolean hasLastPaintId() {
        return !TextUtils.isEmpty(getLastPaintId());
    }

    public static PaintProgressRecord parseProgressInfo(String jsonStr) {
        // Paired with toJsonProgress for round-tripping a progress record; malformed JSON throws
        // here.
        return new Gson().fromJson(jsonStr, PaintProgressRecord.class);
    }

    public static String toJsonProgress(PaintProgressRecord progressInfo) {
        return new Gson().toJson(progressInfo);
    }

    /**
     * The first time (stored counter below 1) this shows CommonDialog; every later call goes
     * straight to the rewarded video. A success from either path records the achievement task,
     * marks the item unlocked in VideoAdManager and reports true. A failure falls through to
     * showRewardAdOrFail. A video result code other than 1 or 2 never calls the callback.
     */
    public static void showUnlockAd(MaterialInfo itemEntity, String location, ResultCallback<Boolean> callback) {
        int showTime = (int) MmkvStore.getData("SP_KEY_SHOW_AD_UNLOCK_COUNT", 0);
        if (showTime < 1) {
            CommonDialog commonDialog = new CommonDialog(BaseApplication.cur().getMainAct(), itemEntity, location);
            commonDialog.setCallback(new CommonDialog.UnlockCallback() {
                @Override
                public void onUnlocked() {
                    AchievementManager.getInstance().startYspscjTask();
                    VideoAdManager.getInstance().unlockVideo(itemEntity.id + "");
                    if (callback != null) {
                        callback.onResult(true);
                    }
                }

                @Override
                public void onFailed() {
                    showRewardAdOrFail(itemEntity, callback);
                }
            });
            // The counter is raised before show(), so the dialog is not offered again even if the
            // user dismisses it without choosing.
            MmkvStore.saveData("SP_KEY_SHOW_AD_UNLOCK_COUNT", showTime + 1);
            commonDialog.show();
        } else {
            VideoAdManager.getInstance().handleVideoClick(itemEntity, (Activity) BaseApplication.cur().getMainAct(), location, "1", String.valueOf(itemEntity.getId()), new ResultCallback<Integer>() {
                @Override
                public void onResult(Integer isOk) {
                    if (isOk == 1) {
                        AchievementManager.getInstance().startYspscjTask();
                        VideoAdManager.getInstance().unlockVideo(itemEntity.id + "");
                        if (callback != null) {
                            callback.onResult(true);
                        }
                    } else if (isOk == 2) {
                        showRewardAdOrFail(itemEntity, callback);
                    }
                }
            });
        }
    }

    /**
     * When MP4 recording is disabled, the image choice (0) is reported at once and no popup
     * appears. Otherwise both rows dismiss the popup before reporting: 0 for the image row and 1
     * for the video row. showVideo only hides or shows the video-done icon; it does not remove the
     * video row.
     */
    public static void showPopupChoice(View view, boolean showVideo, ChoiceCallback callback) {
        if (!AppConfig.isOpenRecordMp4()) {
            if (callback != null) {
                callback.onChoice(0);
            }
            return;
        }
        View popupView = View.inflate(BaseApplication.cur(), R.layout.kj1765728396, null);
        popupView.findViewById(R.id.pop_video_done_iv).setVisibility(showVideo ? View.VISIBLE : View.GONE);
        PopupWindow popupWindow = PopupUtils.showPopupAboveView(view, popupView);
        popupView.findViewById(R.id.pop_image_ll).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (popupWindow.isShowing()) {
                    popupWindow.dismiss();
                }
                if (callback != null) {
                    callback.onChoice(0);
                }
            }
        });
        popupView.findViewById(R.id.pop_video_ll).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (popupWindow.isShowing()) {
                    popupWindow.dismiss();
                }
                if (callback != null) {
                    callback.onChoice(1);
                }
            }
        });
    }

    /**
     * When select-unlock is enabled, SelectUnlockDialog decides: true records the unlock and
     * reports true, and false falls back to showRewardAdOrFail. Otherwise the flow is
     * showUnlockAd. Either way the callback gets one Boolean, unless a video result code other
     * than 1 or 2 ends the flow silently.
     */
    public static void unlockWithAd(MaterialInfo itemEntity, String location, ResultCallback<Boolean> callback) {
        if (AppConfig.isSelectUnlockEnabled()) {
            SelectUnlockDialog.showSelectUnlock(itemEntity, location, new ResultCallback<Boolean>() {
                @Override
                public void onResult(Boolean isOk) {
                    if (isOk) {
                        AchievementManager.getInstance().startYspscjTask();
                        VideoAdManager.getInstance().unlockVideo(itemEntity.id + "");
                        if (callback != null) {
                            callback.onResult(true);
                        }
                    } else {
                        showRewardAdOrFail(itemEntity, callback);
                    }
                }
            });
            return;
        }
        showUnlockAd(itemEntity, location, callback);
    }

    public static void showRewardAdOrFail(MaterialInfo itemEntity, ResultCallback<Boolean> callback) {
        // When the reward dialog is enabled, its Boolean passes straight to the callback, and the
        // unlock and achievement task are recorded only on true. Otherwise the ad-failure toast
        // shows and false is reported. A null result from the dialog would throw when unboxed.
        if (AppConfig.isRewardDialogEnabled()) {
            DiamondUnlockDialog.showDiamondUnlock(itemEntity, new ResultCallback<Boolean>() {
                @Override
                public void onResult(Boolean isOk) {
                    if (isOk) {
                        AchievementManager.getInstance().startYspscjTask();
                        VideoAdManager.getInstance().unlockVideo(itemEntity.id + "");
                    }
                    if (callback != null) {
                        callback.onResult(isOk);
                    }
                }
            });
        } else {
            ToastHelper.getInstance().show(BaseApplication.cur().getMainAct().getResources().getString(R.string.videoAdFail));
            if (callback != null) {
                callback.onResult(false);
            }
        }
    }

    public static boolean isBeepEnabled() {
        // The default comes from defaultBeepEnabled, so a fresh install has the beep on.
        return FlutterPrefs.getBoolean("SP_KEY_BEEP_STATE", defaultBeepEnabled());
    }

    public static boolean defaultBeepEnabled() {
        return true;
    }

    public static void setBeepSound(boolean value) {
        MmkvStore.saveData("SP_KEY_BEEP_STATE_SOUND", value);
    }

    public static boolean isBeepSoundEnabled() {
        // The default is true when no value has been stored; the cast requires the stored value to
        // be a Boolean.
        return (boolean) MmkvStore.getData("SP_KEY_BEEP_STATE_SOUND", true);
    }

    public static boolean isVibrationEnabled() {
        // Read from FlutterPrefs with a default of true, mirroring isBeepEnabled.
        return FlutterPrefs.getBoolean("SP_KEY_VIBRATION_STATE", defaultVibrationEnabled());
    }

    public static boolean defaultVibrationEnabled() {
        return true;
    }

    public static void setVibrationEnabled(boolean value) {
        FlutterPrefs.saveBoolean("SP_KEY_VIBRATION_STATE", value);
    }

    public static void setVibrationValue(int value) {
        MmkvStore.saveData("SP_KEY_VIBRATION_VALUE", value);
    }

    public static int getVibrationValue() {
        // The default is 50 when unset; the cast requires the stored value to be an Integer.
        return (int) MmkvStore.getData("SP_KEY_VIBRATION_VALUE", 50);
    }

    public static int getProjectTimes() {
        return (int) MmkvStore.getData("SP_KEY_projet_str_TIMES", 0);
    }

    /**
     * A non-atomic read-modify-write that returns the new count: a stored 4 becomes 5, and the
     * first call ever returns 1. Two concurrent calls can both read the same value and store the
     * same result.
     */
    public static int incrementTimes() {
        int times = getProjectTimes();
        times += 1;
        MmkvStore.saveData("SP_KEY_projet_str_TIMES", times);
        return times;
    }

    public static void vibrateIfEnabled() {
        // vibrateIfEnabled checks only the on/off flag; the stored vibration value is not passed
        // to AppUtils.vibrate here.
        if (isVibrationEnabled()) {
            AppUtils.vibrate(BaseApplication.cur().getMainAct(), null);
        }
    }

    // Ranks the device as low (1), mid (2) or high (3) end from its memory and CPU figures.
    public static int getDeviceLevel(Context context) {
        float memory = Logger2.getMemorySize(context);
        float cpu = Logger2.getCpuFrequency();
        // Each test is written as !(x < limit), so a value equal to a limit passes. For example,
        // memory 4.0 with cpu 2.4 returns 3, memory 3.5 with cpu 2.2 returns 2, and memory 6 with
        // cpu 2.0 returns 1. A NaN reading also passes every such test.
        if (!(memory < 3.0F)) {
            double cpuValue = cpu;
            if (!(cpuValue < 2.1)) {
                if (!(memory < 4.0F) && !(cpuValue < 2.4)) {
                    Logger2.log("\u9ad8\u7aef\u673a CUP:" + cpu + " \u5185\u5b58\uff1a" + memory);
                    return 3;
                }
                Logger2.log("\u4e2d\u7aef\u673a CUP:" + cpu + " \u5185\u5b58\uff1a" + memory);
                return 2;
            }
        }
        Logger2.log("\u4f4e\u7aef\u673a CUP:" + cpu + " \u5185\u5b58\uff1a" + memory);
        return 1;
    }

    public static void noop() {
    }

    /**
     * Returns true once navigation is requested and false if the controller lookup or the
     * navigation throws; the click handlers pass this value back to their callers.
     */
    public static boolean navigateToFinish(View v, MaterialInfo itemEntity, String unzipName, int actionId) {
        Bundle bundle = new Bundle();
        bundle.putSerializable("sourceItemEntity", itemEntity);
        bundle.putString("zipResParentPath", unzipName);
        try {
            NavController controller = Navigation.findNavController(v);
            controller.navigate(actionId, bundle);
            return true;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    public static void bindGameBadge(MaterialInfo itemEntity, ImageView gameBadge) {
        // The badge is shown with its localized image only for items whose property is "game", and
        // is fully gone for all others, so a recycled row view never keeps a stale badge.
        if (isGameItem(itemEntity)) {
            gameBadge.setVisibility(View.VISIBLE);
            LocalizedImages.getInstance().setGameImage(gameBadge);
        } else {
            gameBadge.setVisibility(View.GONE);
        }
    }

    public static String toJsonSource(UserPaintData sourceInfo) {
        // Paired with parseSourceData for a plain default-Gson round trip of UserPaintData.
        return new Gson().toJson(sourceInfo);
    }

    public static UserPaintData parseSourceData(String jsonStr) {
        return new Gson().fromJson(jsonStr, UserPaintData.class);
    }

    public static String toJsonUserInfo(UserInfo userInfo) {
        return new Gson().toJson(userInfo);
    }

    public static UserInfo parseUserInfo(String jsonStr) {
        return new Gson().fromJson(jsonStr, UserInfo.class);
    }

    public static ArrayList<PaintMaterials> parseDecalInfoList(String jsonStr) {
        return new Gson().fromJson(jsonStr, new TypeToken<ArrayList<PaintMaterials>>() {
        }.getType());
    }

    public static LegacyUserData parseLoyalInfo(String jsonStr) {
        // Uses the shared GsonHolder instance instead of a new default Gson, so this parse follows
        // that instance's settings.
        return GsonHolder.getGson().fromJson(jsonStr, LegacyUserData.class);
    }

    public static void navigateToSetting(View view) {
        // The destination takes no arguments; an action unknown from the current destination
        // throws and is only printed.
        try {
            NavController controller = Navigation.findNavController(view);
            controller.navigate(R.id.action_global_toSetting, null);
        } catch (Exception exception) {
            exception.printStackTrace();
        }
    }

    /**
     * Both actions start from the color-in fragment: wallpapers go to the wallpaper finish screen
     * and other items to the regular finish screen. Navigation errors are only printed.
     */
    public static void navigateToColorIn(View v, MaterialInfo itemEntity, String unzipName) {
        Bundle bundle = new Bundle();
        bundle.putSerializable("sourceItemEntity", itemEntity);
        bundle.putString("zipResParentPath", unzipName);
        bundle.putString("lastName", "color_in");
        try {
            if (isWallpaperItem(itemEntity)) {
                NavController controller = Navigation.findNavController(v);
                controller.navigate(R.id.action_colorIn_to_WallpaperFinish, bundle);
            } else {
                NavController controller = Navigation.findNavController(v);
                controller.navigate(R.id.action_colorInFragment_to_elmeFenFragment, bundle);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static String readAssetText(Context context, String assetPath) {
        return AssetCipher.getInstance().readAssetPath(context, assetPath);
    }

    /**
     * Uses the same permission gate as saveImageAsync. In the background it decodes the line art
     * and the progress image (the record-specific file first, otherwise the generic one) and hands
     * both to saveCompositeBitmap, which recycles them. An OutOfMemoryError while decoding or
     * composing shows the failure toast instead of crashing the executor thread.
     */
    public static void saveImageToGallery(MaterialInfo itemEntity, DrawRecord platformItem) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.Q
                && !PermissionHelper.hasPermission(BaseApplication.cur().getMainAct(), "android.permission.WRITE_EXTERNAL_STORAGE")) {
            ToastHelper.getInstance().show(BaseApplication.cur().getResources().getString(R.string.allow_permission));
            String[] permission;
            permission = new String[]{"android.permission.WRITE_EXTERNAL_STORAGE"};
            PermissionHelper.requestPermissions(BaseApplication.cur().getMainAct(), permission, 957);
            if (!SdkHelper.isOverseasLocation()) {
                AppEventBus.getDefault().post(new PermissionRequestEvent());
            }
            return;
        }
        BackgroundExecutor.getInstance().post(new Runnable() {
            @Override
            public void run() {
                try {
                    String zipDirPath = PathManager.zipDirPath(itemEntity.id + "");
                    Bitmap bookItemBitmap = BitmapUtils2.decodeSampled(PathManager.svgPngPath(zipDirPath), 2, false);
                    String orgProgressPath = PathManager.rightProgressPath(zipDirPath, platformItem.id + "");
                    File savePath = new File(orgProgressPath);
                    Bitmap progressBitmap;
                    if (savePath.exists()) {
                        progressBitmap = BitmapUtils.decodeFileSafe(orgProgressPath);
                    } else {
                        String progressPath = PathManager.progressPath(zipDirPath);
                        progressBitmap = BitmapUtils.decodeFileSafe(progressPath);
                    }
                    boolean isOk = saveCompositeBitmap(bookItemBitmap, progressBitmap, itemEntity, platformItem);
                    runOnMainThread(new Runnable() {
                        @Override
                        public void run() {
                            if (isOk) {
                                AppUtils.showToastRes(BaseApplication.cur().getMainAct(), R.string.save_success);
                            } else {
                                AppUtils.showToastRes(BaseApplication.cur().getMainAct(), R.string.save_failed);
                            }
                        }
                    });
                } catch (OutOfMemoryError error) {
                    error.printStackTrace();
                    runOnMainThread(new Runnable() {
                        @Override
                        public void run() {
                            AppUtils.showToastRes(BaseApplication.cur().getMainAct(), R.string.save_failed);
                        }
                    });
                }
            }
        });
    }

    /**
     * Builds a share card: the artwork area sized from the line art (or, without it, the painted
     * image), replaced by the captured content's size when one is given, plus a 200-pixel band
     * below. For content of 1000x1200, the insets are 50 and 60, the art is drawn into
     * (50,60)-(950,1140), and the canvas is 1000x1400. The painted layer goes first and the line
     * art on top, then the content at its own size, so the order keeps the outlines and the
     * captured overlay visible.
     */
    public static Bitmap composeFinishBitmap(Bitmap bookItemBitmap, Bitmap paintedBitmap, Bitmap finishImgBitmap, Bitmap finishInImgBitmap, Bitmap contentInImgBitmap) {
        if (bookItemBitmap == null && paintedBitmap == null) {
            return null;
        }
        int fWidth = 0;
        int fHeight = 0;
        if (bookItemBitmap != null) {
            fWidth = bookItemBitmap.getWidth();
            fHeight = bookItemBitmap.getHeight();
        } else {
            fWidth = paintedBitmap.getWidth();
            fHeight = paintedBitmap.getHeight();
        }
        int finalWidth = fWidth;
        int finalHeight = fHeight;
        if (contentInImgBitmap != null) {
            finalWidth = contentInImgBitmap.getWidth();
            finalHeight = contentInImgBitmap.getHeight();
        }
        int resultWidth = finalWidth;
        int resultHeight = finalHeight;
        int addRectHeight = 200;
        // ARGB_4444 keeps transparency at half the memory of ARGB_8888; the band below the art
        // starts transparent until the strip image covers it.
        Bitmap resultBitmap = Bitmap.createBitmap(resultWidth, resultHeight + addRectHeight, Bitmap.Config.ARGB_4444);
        Canvas canvas = new Canvas(resultBitmap);
        canvas.drawColor(Color.TRANSPARENT);
        Paint colorPaint = new Paint();
        // The gradient spans only the artwork area, from the top at the first color down to the
        // second at finalHeight.
        LinearGradient mLg1 = new LinearGradient(0, 0, 0, finalHeight, Color.parseColor("#FFBBBA"), Color.parseColor("#FFFFFF"), Shader.TileMode.CLAMP);
        colorPaint.setShader(mLg1);
        canvas.drawRect(0, 0, resultWidth, resultHeight, colorPaint);
        int space = DensityUtils.dpToPx(BaseApplication.cur(), 14.0F);
        if (contentInImgBitmap != null) {
            int cWidth = contentInImgBitmap.getWidth();
            int cHeight = contentInImgBitmap.getHeight();
            int bounds = (int) (cWidth * 0.05F);
            int botHeight = (int) (cHeight * 0.05F);
            {
                if (paintedBitmap != null) {
                    Rect src = new Rect(0, 0, paintedBitmap.getWidth(), paintedBitmap.getHeight());
                    Rect dst = new Rect(bounds, botHeight, resultWidth - bounds, resultHeight - botHeight);
                    canvas.drawBitmap(paintedBitmap, src, dst, null);
                }
                if (bookItemBitmap != null) {
                    Rect src = new Rect(0, 0, fWidth, fHeight);
                    Rect dst = new Rect(bounds, botHeight, resultWidth - bounds, resultHeight - botHeight);
                    canvas.drawBitmap(bookItemBitmap, src, dst, null);
                }
            }
            {
                Rect src = new Rect(0, 0, cWidth, cHeight);
                Rect dst = new Rect(0, 0, cWidth, cHeight);
                canvas.drawBitmap(contentInImgBitmap, src, dst, null);
            }
        } else {
            if (paintedBitmap != null) {
                Rect src = new Rect(0, 0, paintedBitmap.getWidth(), paintedBitmap.getHeight());
                // Without captured content, both layers are inset by 14 dp on every side, so the
                // gradient shows as a border around them.
                Rect dst = new Rect(space, space, finalWidth - space, finalHeight - space);
                canvas.drawBitmap(paintedBitmap, src, dst, null);
            }
            if (bookItemBitmap != null) {
                Rect src = new Rect(0, 0, finalWidth, finalHeight);
                Rect dst = new Rect(space, space, finalWidth - space, finalHeight - space);
                canvas.drawBitmap(bookItemBitmap, src, dst, null);
            }
        }
        if (finishImgBitmap != null) {
            int imgWidth = finishImgBitmap.getWidth();
            int imgHeight = finishImgBitmap.getHeight();
            Matrix matrix = new Matrix();
            matrix.postScale(1, 1);
            // Places the bitmap at the bottom-left of the artwork area, offset by a fifth of its
            // own width: a 200x100 image on a 1200-high area lands at x 40, y 1200-100-40=1060.
            float scaleX = 0.20F * imgWidth;
            float scaleY = finalHeight - imgHeight - (0.20F * imgWidth);
            matrix.postTranslate(scaleX, scaleY);
            canvas.drawBitmap(finishImgBitmap, matrix, null);
        }
        if (finishInImgBitmap != null) {
            int imgWidth = finishInImgBitmap.getWidth();
            int imgHeight = finishInImgBitmap.getHeight();
            Matrix matrix = new Matrix();
            matrix.postScale(1, 1);
            // Rotating by -20 degrees about the origin and then translating puts the unrotated
            // box's corner at the bottom-right, so the tilted image can extend past the edges.
            matrix.postRotate(-20f);
            matrix.postTranslate(finalWidth - imgWidth, finalHeight - imgHeight);
            canvas.drawBitmap(finishInImgBitmap, matrix, null);
        }
        {
            Bitmap sparkleBitmap = BitmapUtils.decodeResourceBitmap(BaseApplication.cur().getMainAct(), R.mipmap.kj01627340168);
            Rect src = new Rect(0, 0, sparkleBitmap.getWidth(), sparkleBitmap.getHeight());
            // The strip image is stretched to fill the whole 200-pixel band, whatever its own
            // aspect ratio.
            Rect dst = new Rect(0, finalHeight, finalWidth, finalHeight + addRectHeight);
            canvas.drawBitmap(sparkleBitmap, src, dst, null);
        }
        {
            TextPaint tp = new TextPaint(Paint.ANTI_ALIAS_FLAG);
            tp.setColor(Color.parseColor("#000000"));
            tp.setTextSize(DensityUtils.spToPx(BaseApplication.cur(), 15.0F));
            tp.setFakeBoldText(true);
            tp.setTextAlign(Paint.Align.CENTER);
            // The translation is not undone and moves the origin to the band's horizontal centre,
            // a third of the way down it (finalHeight plus about 66.7), where the centred, bold 15
            // sp text is laid out up to resultWidth minus 50 wide.
            canvas.translate(resultWidth / 2.0F, finalHeight + (addRectHeight / 3.0f));
            StaticLayout sl = new StaticLayout(BaseApplication.cur().getString(R.string.projet_str_80035), tp, resultWidth - 50, Layout.Alignment.ALIGN_NORMAL, 1.0f, 0.0f, true);
            sl.draw(canvas);
        }
        canvas.save();
        canvas.restore();
        return resultBitmap;
    }

    /**
     * Same layering as composeFinishBitmap without the gradient, band or caption. The output is
     * RGB_565 on white, so any transparency in the inputs shows as white. Without content, both
     * layers are stretched to the full canvas: 512x512 painted art under 1024x1024 line art is
     * scaled up to 1024x1024.
     */
    public static Bitmap composeImage(Bitmap bookItemBitmap, Bitmap paintedBitmap, Bitmap finishImgBitmap, Bitmap finishInImgBitmap, Bitmap contentInImgBitmap) {
        if (bookItemBitmap == null && paintedBitmap == null) {
            return null;
        }
        int fWidth = 0;
        int fHeight = 0;
        if (bookItemBitmap != null) {
            fWidth = bookItemBitmap.getWidth();
            fHeight = bookItemBitmap.getHeight();
        } else {
            fWidth = paintedBitmap.getWidth();
            fHeight = paintedBitmap.getHeight();
        }
        int finalWidth = fWidth;
        int finalHeight = fHeight;
        if (contentInImgBitmap != null) {
            finalWidth = contentInImgBitmap.getWidth();
            finalHeight = contentInImgBitmap.getHeight();
        }
        int newBitmapWidth = finalWidth;
        int newBitmapHeight = finalHeight;
        Bitmap resultBitmap = Bitmap.createBitmap(newBitmapWidth, newBitmapHeight, Bitmap.Config.RGB_565);
        Canvas canvas = new Canvas(resultBitmap);
        canvas.drawColor(Color.WHITE);
        if (contentInImgBitmap != null) {
            int cWidth = contentInImgBitmap.getWidth();
            int cHeight = contentInImgBitmap.getHeight();
            int bounds = (int) (cWidth * 0.05F);
            int botHeight = (int) (cHeight * 0.05F);
            {
                if (paintedBitmap != null) {
                    Rect src = new Rect(0, 0, paintedBitmap.getWidth(), paintedBitmap.getHeight());
                    Rect dst = new Rect(bounds, botHeight, newBitmapWidth - bounds, newBitmapHeight - botHeight);
                    canvas.drawBitmap(paintedBitmap, src, dst, null);
                }
                if (bookItemBitmap != null) {
                    Rect src = new Rect(0, 0, fWidth, fHeight);
                    Rect dst = new Rect(bounds, botHeight, newBitmapWidth - bounds, newBitmapHeight - botHeight);
                    canvas.drawBitmap(bookItemBitmap, src, dst, null);
                }
            }
            {
                Rect src = new Rect(0, 0, cWidth, cHeight);
                Rect dst = new Rect(0, 0, cWidth, cHeight);
                canvas.drawBitmap(contentInImgBitmap, src, dst, null);
            }
        } else {
            if (paintedBitmap != null) {
                Rect src = new Rect(0, 0, paintedBitmap.getWidth(), paintedBitmap.getHeight());
                Rect dst = new Rect(0, 0, newBitmapWidth, newBitmapHeight);
                canvas.drawBitmap(paintedBitmap, src, dst, null);
            }
            if (bookItemBitmap != null) {
                Rect src = new Rect(0, 0, finalWidth, finalHeight);
                Rect dst = new Rect(0, 0, newBitmapWidth, newBitmapHeight);
                canvas.drawBitmap(bookItemBitmap, src, dst, null);
            }
        }
        if (finishImgBitmap != null) {
            int imgWidth = finishImgBitmap.getWidth();
            int imgHeight = finishImgBitmap.getHeight();
            Matrix matrix = new Matrix();
            matrix.postScale(1, 1);
            float scaleX = 0.20F * imgWidth;
            float scaleY = finalHeight - imgHeight - (0.20F * imgWidth);
            matrix.postTranslate(scaleX, scaleY);
            canvas.drawBitmap(finishImgBitmap, matrix, null);
        }
        if (finishInImgBitmap != null) {
            int imgWidth = finishInImgBitmap.getWidth();
            int imgHeight = finishInImgBitmap.getHeight();
            Matrix matrix = new Matrix();
            matrix.postScale(1, 1);
            matrix.postRotate(-20f);
            matrix.postTranslate(finalWidth - imgWidth, finalHeight - imgHeight);
            canvas.drawBitmap(finishInImgBitmap, matrix, null);
        }
        canvas.save();
        canvas.restore();
        return resultBitmap;
    }

    public static List<List<Integer>> parseIntLists(String jsonStr) {
        // A nested integer list; malformed JSON throws to the caller.
        return new Gson().fromJson(jsonStr, new TypeToken<List<List<Integer>>>() {
        }.getType());
    }

    public static List<AreaInfo> parseTypeList(String jsonStr) {
        // Same unguarded parse pattern, producing a list of AreaInfo.
        return new Gson().fromJson(jsonStr, new TypeToken<List<AreaInfo>>() {
        }.getType());
    }

    public static void showFeedbackPage() {
        // Hands the main activity to SdkHelper, which shows the feedback page.
        Activity activity = BaseApplication.cur().getMainAct();
        SdkHelper.showFeedbackPage(activity);
    }

    public static boolean isGuideNew() {
        // Any stored value other than 0 means the guide has been done; markGuideDone stores 1.
        int guideNew = (int) MmkvStore.getData("SP_KEY_GUID_NEW_DONE", 0);
        return guideNew == 0;
    }

    public static void markGuideDone() {
        MmkvStore.saveData("SP_KEY_GUID_NEW_DONE", 1);
    }

    /**
     * The dialog is shown before its content view is set, because AlertDialog installs its own
     * layout when it is first shown, which would replace a view set earlier. The empty
     * ColorDrawable replaces the default window background, so only the custom layout is visible.
     * The returned dialog is already showing and is closed by back or an outside tap.
     */
    public static AlertDialog createBlankDialog() {
        AlertDialog dialog = new AlertDialog.Builder(BaseApplication.cur().getMainAct()).create();
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable());
        dialog.setCancelable(true);
        dialog.show();
        dialog.setCanceledOnTouchOutside(true);
        dialog.setContentView(R.layout.kj02070260161);
        return dialog;
    }

    public static void navigateToMosaicSetting(View view) {
        // Navigates by a settings action, so the view must currently be hosted at the settings
        // destination; otherwise the failure is only printed.
        try {
            NavController controller = Navigation.findNavController(view);
            controller.navigate(R.id.action_settingToMosaic, null);
        } catch (Exception exception) {
            exception.printStackTrace();
        }
    }

    public static ArrayList<UserProgress> parseWallpaperList(String jsonStr) {
        // Parses into a list of UserProgress; malformed JSON throws.
        return new Gson().fromJson(jsonStr, new TypeToken<ArrayList<UserProgress>>() {
        }.getType());
    }

    public static ArrayList<FacebookActiveEntry> parseFacebookActiveList(String jsonStr) {
        // Malformed JSON is caught and gives null.
        try {
            return new Gson().fromJson(jsonStr, new TypeToken<ArrayList<FacebookActiveEntry>>() {
            }.getType());
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    public static void navigateToDiamondTopUp() {
        // Opens the store on its diamond tab; clickVideoItem and clickOnItem call this when the
        // balance is below the unlock price.
        navigateToDiamondStore("diam");
    }

    public static void navigateToDiamondStore(String typeValue) {
        try {
            Bundle bundle = new Bundle();
            // The String is stored with putSerializable, so the store must read it back as a
            // Serializable under selectType.
            bundle.putSerializable("selectType", typeValue);
            Activity activity = BaseApplication.cur().getMainAct();
            NavController navController = Navigation.findNavController(activity, R.id.nav_host_fragment);
            navController.navigate(R.id.action_global_toDiamondStoreFragment, bundle);
        } catch (Exception exception) {
            exception.printStackTrace();
        }
    }

    public static void shareToSystem(String filePath) {
        // The achievement task starts before the video share sheet opens, whether or not the user
        // completes the share.
        AchievementManager.getInstance().startYztlTask();
        Context context = BaseApplication.cur().getMainAct();
        ShareHelper.shareVideo(context, filePath);
    }

    public static boolean isMystery(String filterKey) {
        // Null-safe, because the literal is on the left.
        return "mystery".equals(filterKey);
    }

    public static String getTuseshuDir(String fileName) {
        // The base URL and the fixed subpath are joined with no separator added, so the base must
        // end with a slash to form a valid path.
        String baseUrl = DownloadHelper.getBaseUrl();
        return baseUrl + "app/tuseshu/" + fileName;
    }

    // Starts an activity from the application context; a null intent is ignored.
    public static void startApplicationActivity(Application application, Intent intent) {
        // The marker line is logged before the null check, so it appears even when nothing is
        // started.
        Logger.d("SafeDK-Special|SafeDK: Call> Landroid/app/Application;->startActivity(Landroid/content/Intent;)V");
        if (intent == null) return;
        // Starting from an Application context requires FLAG_ACTIVITY_NEW_TASK, which
        // openFacebookUrl adds to both of its intents.
        application.startActivity(intent);
    }
}

/*
 * Static helpers shared across the app: toasts and vibration, cached screen and version values,
 * feature and ad gating, call throttling, small counters kept in key-value stores, and saving a
 * bitmap to disk and to the system gallery. Most gating checks read AppConfig first, then
 * VipManager, then PayManager2, and return as soon as one of them matches. Values read once from
 * online config or from the package manager stay in static fields for the rest of the process.
 * isActionDebounced and isCalledWithin share lastCallTime, so a call to either one moves the mark
 * the other one sees.
 */
package app.bitmap;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Point;
import android.net.Uri;
import android.os.Vibrator;
import android.provider.MediaStore;
import android.util.Log;
import android.view.WindowManager;
import android.widget.Toast;

import com.dorratro.app.base.BaseApplication;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;

import achievement.PayManager2;
import achievement.VipManager;
import achievement.VipTrial;

import app.dialog3.ReviewDialog;

import config.ConfigStore;

import game.sdk.bridge.SdkHelper;

public class AppUtils {

    //延时
    private static long lastCallTime = 0L;
    // 版本号
    private static Integer versionCode;
    // 自动 DJ 次数
    private static Integer autoDjCount;
    // 提示次数
    private static Integer tipsCount;

    /**
     * 显示文本
     *
     * @param message 文本
     */
    public static void showToast(Context context, String message) {
        // The toast uses BaseApplication.cur() as its context, not the context that is passed in.
        Toast.makeText(BaseApplication.cur(), message, Toast.LENGTH_SHORT).show();
    }

    /**
     * Like showToast, this ignores the context argument; messageId is a string resource id
     * resolved against BaseApplication.cur().
     */
    public static void showToastRes(Context context, int messageId) {
        Toast.makeText(BaseApplication.cur(), messageId, Toast.LENGTH_SHORT).show();
    }

    public static boolean isVibrationEnabled() {
        return true;
    }


    /**
     * A null duration means the default length, PaintActions.getVibrationValue() plus 10
     * milliseconds; a given duration is used as is. Any exception from the vibrator service is
     * printed and swallowed, so callers never see a failure.
     */
    public static void vibrate(Context context, Long duration) {
        Vibrator vib = (Vibrator) context.getSystemService(Context.VIBRATOR_SERVICE);
        try {
            if (duration == null) {
                vib.vibrate(PaintActions.getVibrationValue() + 10);
            } else {
                vib.vibrate(duration);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Reads the full physical display size through the main activity's window, not through the
     * passed context, so the result includes areas covered by system bars and a main activity must
     * exist.
     */
    public static int getScreenWidth(Context context) {
        WindowManager wm = BaseApplication.cur().getMainAct().getWindow().getWindowManager();
        Point size = new Point();
        wm.getDefaultDisplay().getRealSize(size);
        return size.x;
    }

    /**
     * Uses the same source as getScreenWidth and returns the height in pixels.
     */
    public static int getScreenHeight(Context context) {
        WindowManager wm = BaseApplication.cur().getMainAct().getWindow().getWindowManager();
        Point size = new Point();
        wm.getDefaultDisplay().getRealSize(size);
        return size.y;
    }

    /**
     * Computed once per process: the online AutoDJCount value is parsed on the first call and
     * kept. The field is set to 1 before parsing, so a value that fails to parse leaves 1 in
     * place.
     */
    public static int getAutoDjCount() {
        if (autoDjCount == null) {
            autoDjCount = 1;
            String count = SdkHelper.getOnlineConfig(BaseApplication.cur().getMainAct(), "AutoDJCount", "1");
            try {
                autoDjCount = Integer.parseInt(count);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return autoDjCount;
    }

    /**
     * Returns the negation of AppConfig.isFeatureSwitchOff(), the same value isAdHidden returns.
     */
    public static boolean isDebounced() {
        return !AppConfig.isFeatureSwitchOff();
    }

    public static boolean isReady() {
        return true;
    }

    public static boolean isFreeTrial() {
        if (AppConfig.isNotEnabledByConfig()) {
            return false;
        }
        if (VipManager.getInstance().isVip()) {
            return false;
        }
        if (PayManager2.getInstance().isRemoveAds2Owned()) {
            return true;
        }
        return true;
    }

    /**
     * Read from PackageManager on the first call and cached; if the package cannot be found, 1 is
     * stored and returned from then on.
     */
    public static int getVersionCode(Context context) {
        if (versionCode == null) {
            PackageManager pm = context.getPackageManager();
            try {
                PackageInfo pi = pm.getPackageInfo(context.getPackageName(), 0);
                versionCode = pi.versionCode;
            } catch (PackageManager.NameNotFoundException e) {
                e.printStackTrace();
                versionCode = 1;
            }
        }
        return versionCode;
    }

    public static void showReviewDialog() {
        ReviewDialog dialog = new ReviewDialog(BaseApplication.cur().getMainAct());
        dialog.show();
    }

    /**
     * 好评弹窗显示一次
     *
     * @return 是否显示了一次
     */
    public static boolean showReviewOnce() {
        // Hidden versions never show the dialog and never touch the counter.
        if (SdkHelper.isHiddenVersion(BaseApplication.cur().getMainAct())) {
            return false;
        }
        // ZY_SHOW_REVIEW_COUNT works as a shown-flag: it is written as 1 before the dialog opens,
        // so the dialog appears at most once while that stored value lasts, even if it is
        // dismissed at once.
        int i = (int) MmkvStore.getData("ZY_SHOW_REVIEW_COUNT", 0);
        if (i == 0) {
            MmkvStore.saveData("ZY_SHOW_REVIEW_COUNT", 1);
            showReviewDialog();
            return true;
        }
        return false;
    }

    /**
     * Returns true as soon as any of these holds: the config check reports not enabled, the user
     * is a VIP, ads are removed, or the online openInterAD value is 0 (default 1); only when none
     * holds does it return false.
     */
    public static boolean shouldShowInterstitial() {
        if (AppConfig.isNotEnabledByConfig()) {
            return true;
        }
        if (VipManager.getInstance().isVip()) {
            return true;
        }
        if (PayManager2.getInstance().isAdsRemoved()) {
            return true;
        }
        if (ConfigStore.getInt("openInterAD", 1) == 0) {
            return true;
        }
        return false;
    }


    public static boolean isSupported() {
        return true;
    }

    public static boolean isEnabled() {
        return true;
    }

    public static boolean isActionDebounced() {
        long now = System.currentTimeMillis();
        long diff = now - lastCallTime;
        // With lastCallTime at 1000, a call at 1200 gives a diff of 200, counts as frequent and
        // leaves the mark alone; a call at 1350 gives 350, is not frequent and moves the mark to
        // 1350. A diff of zero or less counts as not frequent, and so does the very first call,
        // whose diff is the whole current time.
        boolean isFrequent = 0 < diff && diff < 300;
        // 只有不频繁时才记录本次时间
        if (!isFrequent) {
            lastCallTime = now;
        }
        return isFrequent;
    }

    /**
     * Same rule as isActionDebounced, but the window in milliseconds comes from the caller and the
     * same lastCallTime is used; an interval of 1 or less never reports frequent.
     */
    public static boolean isCalledWithin(int interval) {
        long now = System.currentTimeMillis();
        long diff = now - lastCallTime;
        boolean isFrequent = 0 < diff && diff < interval;
        if (!isFrequent) {
            lastCallTime = now;
        }
        return isFrequent;
    }

    public static boolean isDisabledByDefault() {
        return false;
    }

    public static boolean isBlockedByDefault() {
        return false;
    }

    /**
     * Unlike canUseFilter and its siblings, this check uses isAdsRemoved rather than
     * isRemoveAds2Owned.
     */
    public static boolean canUseTipsFeature() {
        if (AppConfig.isNotEnabledByConfig()) {
            return true;
        }
        if (VipManager.getInstance().isVip()) {
            return true;
        }
        if (PayManager2.getInstance().isAdsRemoved()) {
            return true;
        }
        return false;
    }

    /**
     * Drops the callback silently when there is no main activity or it is finishing; otherwise
     * runOnUiThread runs it at once if already on the UI thread, or posts it.
     */
    public static void runOnMainThread(Runnable callback) {
        if (BaseApplication.cur().getMainAct() != null) {
            Activity act = BaseApplication.cur().getMainAct();
            if (act.isFinishing()) {
                return;
            }
            act.runOnUiThread(callback);
        }
    }


    /**
     * Stored as a long in FlutterPrefs under current_group_size; the context is not used, and
     * getCurrentGroupSize reads it back as 0 when unset.
     */
    public static void setCurrentGroupSize(Context context, int size) {
        FlutterPrefs.saveLong("current_group_size", (long) size);
    }

    public static int getCurrentGroupSize(Context context) {
        return FlutterPrefs.getLong("current_group_size", 0).intValue();
    }


    public static boolean isConfigUnlocked() {
        if (AppConfig.isNotEnabledByConfig()) {
            return true;
        }
        return false;
    }

    /**
     * canUseFilter, canUseAutoDj, canUseBrush, canUsePremium and canUseExport all apply the same
     * three checks in the same order: config not enabled, VIP, then isRemoveAds2Owned.
     */
    public static boolean canUseFilter() {
        if (AppConfig.isNotEnabledByConfig()) {
            return true;
        }
        if (VipManager.getInstance().isVip()) {
            return true;
        }
        if (PayManager2.getInstance().isRemoveAds2Owned()) {
            return true;
        }
        return false;
    }

    public static boolean canUseAutoDj() {
        if (AppConfig.isNotEnabledByConfig()) {
            return true;
        }
        if (VipManager.getInstance().isVip()) {
            return true;
        }
        if (PayManager2.getInstance().isRemoveAds2Owned()) {
            return true;
        }
        return false;
    }

    public static boolean canUseBrush() {
        if (AppConfig.isNotEnabledByConfig()) {
            return true;
        }
        if (VipManager.getInstance().isVip()) {
            return true;
        }
        if (PayManager2.getInstance().isRemoveAds2Owned()) {
            return true;
        }
        return false;
    }

    public static boolean canUsePremium() {
        if (AppConfig.isNotEnabledByConfig()) {
            return true;
        }
        if (VipManager.getInstance().isVip()) {
            return true;
        }
        if (PayManager2.getInstance().isRemoveAds2Owned()) {
            return true;
        }
        return false;
    }

    public static boolean isAdHidden() {
        return AppConfig.isFeatureSwitchOff() == false;
    }


    /**
     * True only while the remind counter is at most 4 and the use counter at most 2.
     * incrementBrushUse stops the use counter at 3: reads of 0, 1 and 2 become 1, 2 and 3, and at
     * 3 it returns early, which also makes this check false from then on.
     */
    public static boolean isBrushRemindAvailable() {
        int brushRemind = FlutterPrefs.getLong("PROP_BRUSH_REMIND_KEY", 0).intValue();
        int brushUseCount = FlutterPrefs.getLong("PROP_BRUSH_USE_KEY", 0).intValue();
        return brushRemind <= 4 && brushUseCount <= 2;
    }

    public static void incrementBrushUse() {
        int brushUseCount = FlutterPrefs.getLong("PROP_BRUSH_USE_KEY", 0).intValue();
        if (brushUseCount > 2) {
            return;
        }
        brushUseCount++;
        FlutterPrefs.saveLong("PROP_BRUSH_USE_KEY", (long) brushUseCount);
    }

    /**
     * 画质
     *
     * @return boolean
     */
    public static boolean canUseExport() {
        if (AppConfig.isNotEnabledByConfig()) {
            return true;
        }
        if (VipManager.getInstance().isVip()) {
            return true;
        }
        if (PayManager2.getInstance().isRemoveAds2Owned()) {
            return true;
        }
        return false;
    }

    /**
     * 保存
     *
     * @return boolean
     */
    public static boolean canUseSave() {
        // The same checks as canUseExport, plus one more way in: an active VipTrial.
        if (AppConfig.isNotEnabledByConfig()) {
            return true;
        }
        if (VipManager.getInstance().isVip()) {
            return true;
        }
        if (PayManager2.getInstance().isRemoveAds2Owned()) {
            return true;
        }
        if (VipTrial.getInstance().isTrialActive()) {
            return true;
        }
        return false;
    }

    public static boolean isAlwaysEnabled() {
        return true;
    }


    /**
     * Cached like getAutoDjCount: tipsDJCount comes from online config with a default of 3, which
     * stays if parsing fails. A parsed 0 is raised to 1; negative values are kept as parsed.
     */
    public static int getTipsCount() {
        if (tipsCount == null) {
            tipsCount = 3;
            String count = SdkHelper.getOnlineConfig(BaseApplication.cur().getMainAct(), "tipsDJCount", "3");
            try {
                tipsCount = Integer.valueOf(count);
            } catch (Exception e) {
                e.printStackTrace();
            }
            if (tipsCount == 0) {
                tipsCount = 1;
            }
        }
        return tipsCount;
    }


    public static boolean hasPermission() {
        return true;
    }

    public static boolean isAvailable() {
        return true;
    }

    public static ArrayList<String> imagePaths = new ArrayList<String>();

    //保存到本地 内存卡
    public static boolean saveBitmap(String name, Bitmap bmp, Context c) {
        Log.d("Save Bitmap", "Ready to save picture");
        boolean result = false;
        // Files go under images/ in the app's private files directory, which is created when
        // missing; a file with the same name is overwritten.
        String DIRECTORY = c.getFilesDir() + "/images/";
        Log.d("Save Bitmap", "Save Path=" + DIRECTORY);
        File path = new File(DIRECTORY);
        if (!path.exists()) {
            path.mkdirs();
        }

        File file = new File(DIRECTORY, name);
        try {
            FileOutputStream out = new FileOutputStream(file);
            try {
                // JPEG at quality 80, so any alpha channel is lost in this copy.
                bmp.compress(Bitmap.CompressFormat.JPEG, 80, out);
                out.flush();
            } finally {
                out.close();
            }
            Log.d("Save Bitmap", "The picture is save to your phone!");
            // 其次把文件插入到系统图库
            MediaStore.Images.Media.insertImage(c.getContentResolver(), bmp, name, null);
            // 最后通知图库更新
            Intent intent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
            // The scan request points at the images directory, not at the saved file.
            intent.setData(Uri.fromFile(path));
            c.sendBroadcast(intent);

            // result becomes true only after every step; an exception at any step, including the
            // gallery insert after the file is written, leaves false while the file stays on disk.
            result = true;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }


}

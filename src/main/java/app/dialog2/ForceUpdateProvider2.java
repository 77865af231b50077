/*
 * Shows a forced-upgrade dialog when online config turns it on. startCheck reads the
 * "ForceUpgrade" flag and, when it is "1", the target app ID, then posts a ShowDialogTask to the
 * UI thread. That task creates the dialog, stores it here and attaches a
 * ForceUpdateDismissListener. Both report an app_force_upgrade event, with state "1" for shown and
 * "2" for dismissed.
 */
package app.dialog2;

import android.app.Activity;
import android.text.TextUtils;

import com.common.common.BaseActivityHelper;
import com.common.common.utils.StatisticUtils;
import com.common.route.upgrade.ForceUpdateProvider;

import java.util.HashMap;

import dialog.ForceUpdateDialog;
import app.paint.debug.Logger2;
import util.PriceFormatter;

public class ForceUpdateProvider2 implements ForceUpdateProvider {
    private static String TAG = "COM-ForceUpdateProvider";

    private ForceUpdateDialog dialog;
    private String upgradeAppId = null;
    private String forceUpgradeFlag = null;


    @Override
    public boolean isShowing() {
        // Reflects only the most recently created dialog.
        if (dialog != null) {
            return dialog.isShowing();
        }
        return false;
    }

    @Override
    public void startCheck(Activity activity) {
        // The flag is fetched only while it is empty, so once set it is not read again. The app ID
        // is read again on each enabled check.
        if (TextUtils.isEmpty(forceUpgradeFlag)) {
            forceUpgradeFlag = PriceFormatter.getStringOrDefault(BaseActivityHelper.getOnlineConfigParams("ForceUpgrade"), null);
        }
        if ("1".equals(forceUpgradeFlag) && activity != null) {
            upgradeAppId = PriceFormatter.getStringOrDefault(BaseActivityHelper.getOnlineConfigParams("UpgradeAppID"), null);
            activity.runOnUiThread(new ShowDialogTask(ForceUpdateProvider2.this, activity));
        }
    }

    ForceUpdateDialog getDialog() {
        return dialog;
    }

    void setDialog(ForceUpdateDialog dialog) {
        this.dialog = dialog;
    }

    String getUpgradeAppId() {
        return upgradeAppId;
    }

    static String getTag() {
        return TAG;
    }

    void reportDialogSkipped() {
        HashMap<String, Object> params = new HashMap<>();
        params.put("state", "2");
        StatisticUtils.onNewEvent("app_force_upgrade", params);
        Logger2.logWithTag(TAG, "强制升级弹窗跳转事件上报");
    }

    void reportDialogShown() {
        HashMap<String, Object> params = new HashMap<>();
        params.put("state", "1");
        StatisticUtils.onNewEvent("app_force_upgrade", params);
        Logger2.logWithTag(TAG, "强制升级弹窗展示事件上报");
    }
}

/*
 * Handles dismissal of the force-update dialog by reporting the skip event and then sending the
 * user to a store page. If the provider has an upgrade app ID from online config, that app's page
 * is opened for the current channel. Otherwise the app's own store page is opened.
 */
package app.dialog2;

import android.content.DialogInterface;
import android.text.TextUtils;

import com.common.common.utils.CommonUtil;
import com.common.common.utils.StoreJumpUtil;

import app.paint.debug.Logger2;

class ForceUpdateDismissListener implements DialogInterface.OnDismissListener {
    private final ShowDialogTask task;

    public ForceUpdateDismissListener(ShowDialogTask showDialogTask) {
        this.task = showDialogTask;

    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        task.provider.reportDialogSkipped();
        if (!TextUtils.isEmpty(task.provider.getUpgradeAppId())) {
            Logger2.logWithTag(ForceUpdateProvider2.getTag(), "onDismiss: 跳转指定的页面 " + task.provider.getUpgradeAppId());
            StoreJumpUtil.jumpToAppPage(task.activity, task.provider.getUpgradeAppId(), CommonUtil.getChannelApp(), false);
        } else {
            Logger2.logWithTag(ForceUpdateProvider2.getTag(), "onDismiss:  跳转自己的商店页面 ");
            StoreJumpUtil.jumpToOwnStorePage(task.activity);
        }
    }

}

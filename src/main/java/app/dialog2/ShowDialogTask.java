/*
 * Runs on the UI thread to create the force-update dialog, register it with the provider, attach
 * the dismiss listener and report the shown event before showing it.
 */
package app.dialog2;

import android.app.Activity;

import dialog.ForceUpdateDialog;

class ShowDialogTask implements Runnable {
    final Activity activity;
    final ForceUpdateProvider2 provider;

    public ShowDialogTask(ForceUpdateProvider2 provider, Activity activity) {
        this.provider = provider;
        this.activity = activity;

    }

    @Override
    public void run() {
        provider.setDialog(new ForceUpdateDialog(activity));
        provider.getDialog().setOnDismissListener(new ForceUpdateDismissListener(ShowDialogTask.this));
        provider.reportDialogShown();
        provider.getDialog().show();
    }
}

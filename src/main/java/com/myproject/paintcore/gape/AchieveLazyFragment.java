/*
 * Runs the base lazy setup, then calls AchieveGetDialog.showIfReady() on each lazy init.
 */
package com.myproject.paintcore.gape;

import app.dialog3.AchieveGetDialog;

public class AchieveLazyFragment extends BaseFragment {
    @Override
    public void lazyInit() {
        super.lazyInit();
        AchieveGetDialog.showIfReady();
    }
}

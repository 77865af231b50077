// Stands in for the ad mediation core of the maker's platform SDK: one "SDK init adapter" serves a group of
// platform ids; at app start the core calls initAdsSdk for each group that a configured platform id belongs to.
package com.ads.adapters;

import android.app.Application;

import com.common.common.BaseActivityHelper;

import config.AdUnitConfig;

public abstract class AdsSdkAdapterBase {

    public abstract int[] getPLAT_IDS();

    public abstract void initAdsSdk(Application application, String initValues);

    public void updatePrivacyStates() {
    }

    public boolean isFastApp() {
        return false;
    }

    /** Whether the SDK must be started before the splash ad is requested. */
    public boolean splashInitAdvance() {
        return false;
    }

    public void addUnitId(int platId, String unitId, AdUnitConfig adzConfig) {
    }

    /** True when the online config key (e.g. "inmobi_initsdk_delay") asks to init this SDK later, at its first request. */
    public boolean specialDelayInit(String key) {
        return "1".equals(BaseActivityHelper.getOnlineConfigParams(key));
    }
}

// Stands in for the ad mediation core of the maker's platform SDK: the ironSource SDK manager. Adapters load
// demand-only interstitials and rewarded videos through it by instance id; it sets one listener of each kind on
// the ironSource SDK (stand-in) and passes each event to the listener of that instance. There is no ironSource
// SDK to start here: starting succeeds whenever an app key is given. Mediation mode is off (demand-only).
package com.ads.adapters;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;

import com.common.common.UserAppHelper;
import com.ironsource.mediationsdk.IronSource;
import com.ironsource.mediationsdk.logger.IronSourceError;
import com.ironsource.mediationsdk.sdk.ISDemandOnlyInterstitialListener;
import com.ironsource.mediationsdk.sdk.ISDemandOnlyRewardedVideoListener;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class IronSourceSdkManager extends BaseSdkInitManager {

    public interface IronSourceListener extends ISDemandOnlyInterstitialListener {
        void onAdFailedToLoad(int errorCode, String errorMessage);

        void onAdFailedToShow(int errorCode, String errorMessage);
    }

    public interface RewardedVideoListener2 extends ISDemandOnlyRewardedVideoListener {
        void onAdFailedToLoad(int errorCode, String errorMessage);

        void onAdFailedToShow(int errorCode, String errorMessage);
    }

    private static IronSourceSdkManager instance;

    private final Map<String, IronSourceListener> interstitialListeners = new ConcurrentHashMap<>();
    private final Map<String, RewardedVideoListener2> rewardedListeners = new ConcurrentHashMap<>();

    private IronSourceSdkManager() {
        TAG = "IronSourceSdkManager ";
        IronSource.setISDemandOnlyInterstitialListener(new ISDemandOnlyInterstitialListener() {
            @Override
            public void onInterstitialAdReady(String instanceId) {
                IronSourceListener l = interstitialListeners.get(instanceId);
                if (l != null) {
                    l.onInterstitialAdReady(instanceId);
                }
            }

            @Override
            public void onInterstitialAdLoadFailed(String instanceId, IronSourceError error) {
                IronSourceListener l = interstitialListeners.get(instanceId);
                if (l != null) {
                    l.onInterstitialAdLoadFailed(instanceId, error);
                }
            }

            @Override
            public void onInterstitialAdOpened(String instanceId) {
                IronSourceListener l = interstitialListeners.get(instanceId);
                if (l != null) {
                    l.onInterstitialAdOpened(instanceId);
                }
            }

            @Override
            public void onInterstitialAdClosed(String instanceId) {
                IronSourceListener l = interstitialListeners.get(instanceId);
                if (l != null) {
                    l.onInterstitialAdClosed(instanceId);
                }
            }

            @Override
            public void onInterstitialAdShowFailed(String instanceId, IronSourceError error) {
                IronSourceListener l = interstitialListeners.get(instanceId);
                if (l != null) {
                    l.onInterstitialAdShowFailed(instanceId, error);
                }
            }

            @Override
            public void onInterstitialAdClicked(String instanceId) {
                IronSourceListener l = interstitialListeners.get(instanceId);
                if (l != null) {
                    l.onInterstitialAdClicked(instanceId);
                }
            }
        });
        IronSource.setISDemandOnlyRewardedVideoListener(new ISDemandOnlyRewardedVideoListener() {
            @Override
            public void onRewardedVideoAdLoadSuccess(String instanceId) {
                RewardedVideoListener2 l = rewardedListeners.get(instanceId);
                if (l != null) {
                    l.onRewardedVideoAdLoadSuccess(instanceId);
                }
            }

            @Override
            public void onRewardedVideoAdLoadFailed(String instanceId, IronSourceError error) {
                RewardedVideoListener2 l = rewardedListeners.get(instanceId);
                if (l != null) {
                    l.onRewardedVideoAdLoadFailed(instanceId, error);
                }
            }

            @Override
            public void onRewardedVideoAdOpened(String instanceId) {
                RewardedVideoListener2 l = rewardedListeners.get(instanceId);
                if (l != null) {
                    l.onRewardedVideoAdOpened(instanceId);
                }
            }

            @Override
            public void onRewardedVideoAdClosed(String instanceId) {
                RewardedVideoListener2 l = rewardedListeners.get(instanceId);
                if (l != null) {
                    l.onRewardedVideoAdClosed(instanceId);
                }
            }

            @Override
            public void onRewardedVideoAdShowFailed(String instanceId, IronSourceError error) {
                RewardedVideoListener2 l = rewardedListeners.get(instanceId);
                if (l != null) {
                    l.onRewardedVideoAdShowFailed(instanceId, error);
                }
            }

            @Override
            public void onRewardedVideoAdClicked(String instanceId) {
                RewardedVideoListener2 l = rewardedListeners.get(instanceId);
                if (l != null) {
                    l.onRewardedVideoAdClicked(instanceId);
                }
            }

            @Override
            public void onRewardedVideoAdRewarded(String instanceId) {
                RewardedVideoListener2 l = rewardedListeners.get(instanceId);
                if (l != null) {
                    l.onRewardedVideoAdRewarded(instanceId);
                }
            }
        });
    }

    public static IronSourceSdkManager getInstance() {
        if (instance == null) {
            synchronized (IronSourceSdkManager.class) {
                if (instance == null) {
                    instance = new IronSourceSdkManager();
                }
            }
        }
        return instance;
    }

    @Override
    public void initPlatforSDK(Context context) {
        if (TextUtils.isEmpty(FIRSTID)) {
            OnInitFaile("no app key");
            return;
        }
        OnInitSuccess("");
    }

    public boolean isMediationMode() {
        return false;
    }

    public void loadInterstitial(String instanceId, IronSourceListener listener) {
        Activity act = UserAppHelper.getInstance().getMainAct();
        if (act == null) {
            listener.onAdFailedToLoad(IronSourceError.ERROR_CODE_NO_ADS_TO_SHOW, "no activity");
            return;
        }
        interstitialListeners.put(instanceId, listener);
        IronSource.loadISDemandOnlyInterstitial(act, instanceId);
    }

    public void loadRewardedVideo(String instanceId, RewardedVideoListener2 listener) {
        Activity act = UserAppHelper.getInstance().getMainAct();
        if (act == null) {
            listener.onAdFailedToLoad(IronSourceError.ERROR_CODE_NO_ADS_TO_SHOW, "no activity");
            return;
        }
        rewardedListeners.put(instanceId, listener);
        IronSource.loadISDemandOnlyRewardedVideo(act, instanceId);
    }
}

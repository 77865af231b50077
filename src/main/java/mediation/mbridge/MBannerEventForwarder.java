/*
 * Relays MBridge banner events to an AdMob MediationBannerListener, always passing the stored
 * adapter. It also reports loads, failures, clicks and impressions to AdReporter with the
 * placement id and extra. requestId is filled from the banner view on a successful load and then
 * sent with click and impression reports, so those carry null if they come before a load.
 */
package mediation.mbridge;

import android.view.View;

import com.google.android.gms.ads.mediation.MediationBannerAdapter;
import com.google.android.gms.ads.mediation.MediationBannerListener;
import com.mbridge.msdk.out.BannerAdListener;
import com.mbridge.msdk.out.MBBannerView;
import com.mbridge.msdk.out.MBridgeIds;

import report.AdReporter;

public class MBannerEventForwarder implements BannerAdListener {

    private final String TAG = MBannerEventForwarder.class.getSimpleName();
    private MediationBannerListener mediationListener;
    private MBBannerView bannerView;
    private MediationBannerAdapter mediationAdapter;
    public String placementId;
    /**
     * Set only in onLoadSuccessed.
     */
    public String requestId;
    private String extra;

    public MBannerEventForwarder(MediationBannerListener listener, MBBannerView mBannerView, MediationBannerAdapter adapter, String placementId, String extra) {
        this.mediationListener = listener;
        this.bannerView = mBannerView;
        this.mediationAdapter = adapter;
        this.placementId = placementId;
        this.extra = extra;
    }

    @Override
    public void closeFullScreen(MBridgeIds mBridgeIds) {
        if (this.mediationListener != null) {
            this.mediationListener.onAdClosed(this.mediationAdapter);
        }
    }

    @Override
    public void onClick(MBridgeIds mBridgeIds) {
        // Click reporting sits inside the null check, so with no listener nothing is reported.
        if (this.mediationListener != null) {
            this.mediationListener.onAdClicked(this.mediationAdapter);
            AdReporter.getInstance().reportClickAd(placementId, requestId, extra);
        }
    }

    /**
     * Banner close is not forwarded.
     */
    @Override
    public void onCloseBanner(MBridgeIds mBridgeIds) {
    }

    @Override
    public void onLeaveApp(MBridgeIds mBridgeIds) {
        if (this.mediationListener != null) {
            this.mediationListener.onAdLeftApplication(this.mediationAdapter);
        }
    }

    @Override
    public void onLoadFailed(MBridgeIds mBridgeIds, String s) {
        if (null != this.mediationListener) {
            // The listener always gets code 3 and the report code 0; the MBridge message s goes
            // only to the report.
            this.mediationListener.onAdFailedToLoad(this.mediationAdapter, 3);
            AdReporter.getInstance().reportRequestAdError(placementId, 0, s, extra);
        }
    }

    @Override
    public void onLoadSuccessed(MBridgeIds mBridgeIds) {
        if (this.mediationListener != null) {
            // Captured before onAdLoaded, so later click and impression reports carry this load's
            // id.
            requestId = this.bannerView.getRequestId();
            this.mediationListener.onAdLoaded(this.mediationAdapter);
            // The banner is made visible only here, after a successful load.
            bannerView.setVisibility(View.VISIBLE);
            AdReporter.getInstance().reportRequestAdScucess(placementId, extra);
        }

    }

    @Override
    public void onLogImpression(MBridgeIds mBridgeIds) {
        // Reported even without a listener, unlike clicks and loads.
        AdReporter.getInstance().reportShowAd(placementId, requestId, extra);
    }

    @Override
    public void showFullScreen(MBridgeIds mBridgeIds) {
        if (this.mediationListener != null) {
            this.mediationListener.onAdOpened(this.mediationAdapter);
        }
    }
}

/*
 * Bids for and shows a 320x50 Amazon banner, with the bid made before the load. preLoadBid reads a
 * key and a slot id from adIdVals, starts the SDK and asks for a bid; its callback keeps the bid
 * info in bidInfo and reports the price. startRequestAd then builds a DTBAdView that fetches with
 * that bid info, and the listener turns view events into load, click, show and close notices.
 * startShowAd puts the view in the middle of rootView, and onFinishClearCache destroys it.
 */
package com.ads.adapters;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;

import com.amazon.device.ads.AdError;
import com.amazon.device.ads.DTBAdCallback;
import com.amazon.device.ads.DTBAdInterstitialListener;
import com.amazon.device.ads.DTBAdRequest;
import com.amazon.device.ads.DTBAdResponse;
import com.amazon.device.ads.DTBAdSize;
import com.amazon.device.ads.DTBAdView;
import com.amazon.device.ads.SDKUtilities;
import com.common.common.utils.CommonUtil;

import com.ads.adapters.AdAdzConfig;
import com.ads.adapters.BidRequest;
import com.ads.adapters.AdPlatConfigHolder;
import com.ads.adapters.AdViewFactory;
import logging.AdLogger;

/**
 * 描述：Amazon C2S Banner
 */
public class AmazonBannerAdapter extends BaseBannerAdapter {

    public static final int ADPLAT_C2S_ID = 872; // 渠道ID
    /**
     * Created on the UI thread by startRequestAd and set back to null by onFinishClearCache;
     * startShowAd, onPause and onResume do nothing while it is null.
     */
    private DTBAdView adView;
    /**
     * Set only by a successful bid in preLoadBid, so startRequestAd relies on that bid having
     * finished before it runs.
     */
    private String bidInfo;

    public AmazonBannerAdapter(ViewGroup viewGroup, Context context,
                               AdViewFactory factory, AdPlatConfigHolder adPlatConfig, AdAdzConfig adAdzConfig) {
        super(viewGroup, context, factory, adPlatConfig, adAdzConfig);
    }

    @Override
    public boolean startRequestAd() {
        log(" startRequestAd");

        // ctx must be an Activity, because it is cast for isFinishing and runOnUiThread; a
        // finishing Activity makes the request fail at once.
        if (ctx == null || ((Activity) ctx).isFinishing()) {
            return false;
        }

        ((Activity) ctx).runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // A new view is made for each request and wired to the shared listener, whose
                // callbacks report the outcome; the method returns true before the fetch has
                // finished.
                adView = new DTBAdView(ctx, listener);
                adView.fetchAd(bidInfo);
            }
        });

        return true;
    }

    @Override
    public void onFinishClearCache() {
        log(" onFinishClearCache");
        if (adView != null) {
            adView.destroy();
            adView = null;
        }
    }

    @Override
    public boolean isPreLoadBid() {
        return true;
    }

    @Override
    public void startShowAd() {
        log("startShowAd ");
        if (ctx == null || ((Activity) ctx).isFinishing()) {
            return;
        }

        ((Activity) ctx).runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (rootView == null || adView == null) {
                    return;
                }

                rootView.removeAllViews();
                // The 320x50 size here is turned from dp to pixels and matches the DTBAdSize asked
                // for in preLoadBid, so the creative fills its slot.
                RelativeLayout.LayoutParams rllp = new RelativeLayout.LayoutParams(
                        CommonUtil.dip2px(AmazonBannerAdapter.this.ctx, 320),
                        CommonUtil.dip2px(AmazonBannerAdapter.this.ctx, 50));
                rllp.addRule(RelativeLayout.CENTER_IN_PARENT, RelativeLayout.TRUE);
                rootView.addView(adView, rllp);
            }
        });
    }

    @Override
    public boolean canShowOrCacheLoad() {
        return false;
    }


    @Override
    public void onPause() {
        log(" onPause");
        if (adView != null) {
            adView.onPause();
        }
    }

    @Override
    public void onResume() {
        log(" onResume");
        if (adView != null) {
            adView.onResume();
        }
    }

    /**
     * The banner view reports through this listener: a load, a failure, a click, a close and a
     * fired impression each become the matching notify call, while open and left-application
     * events are only logged.
     */
    private DTBAdInterstitialListener listener = new DTBAdInterstitialListener() {
        @Override
        public void onAdClicked(View view) {
            log(" onAdClicked ");
            notifyClickAd();
        }

        @Override
        public void onAdClosed(View view) {
            log(" onAdClosed ");
            notifyCloseAd();
        }

        @Override
        public void onAdFailed(View view) {
            log(" onAdFailed ");
            // No error detail reaches this callback, so the failure is reported with an empty
            // reason.
            notifyRequestAdFail("");
        }

        @Override
        public void onAdLeftApplication(View view) {
            log(" onAdLeftApplication ");
        }

        @Override
        public void onAdLoaded(View view) {
            log(" onAdLoaded ");
            notifyRequestAdSuccess();
        }

        @Override
        public void onAdOpen(View view) {
            log(" onAdOpen ");
        }

        @Override
        public void onImpressionFired(View view) {
            log(" onImpressionFired ");
            notifyShowAd();
        }
    };

    /**
     * Returns a BidRequest at once; the price itself comes later through notifyBidPrice from the
     * callback below.
     */
    @Override
    public BidRequest preLoadBid() {
        log(" preLoadBid");
        if (ctx == null || ((Activity) ctx).isFinishing()) {
            return null;
        }

        // adIdVals must hold at least two comma-separated parts, the key and then the slot id, as
        // in "k,s"; a single part returns null with no bid, and any part after the second is
        // ignored.
        String adIdVal = adPlatConfig.adIdVals;
        String[] arr = adIdVal.split(",");
        if (arr.length < 2) {
            return null;
        }

        String key = arr[0];
        String uuid = arr[1];
        AmazonSdkManager.getInstance().initSDK(ctx, key, null);

        DTBAdRequest dtbAdReq = new DTBAdRequest();
        dtbAdReq.setSizes(new DTBAdSize(320, 50, uuid));
        dtbAdReq.loadAd(new DTBAdCallback() {
            @Override
            public void onFailure(@NonNull AdError adError) {
                log(" onFailure");
                // A failed bid is reported as a price of 0 so the caller still gets a result.
                notifyBidPrice(0);
            }

            @Override
            public void onSuccess(@NonNull DTBAdResponse dtbAdResponse) {
                log(" onSuccess");
                String bidPricePicks = SDKUtilities.getPricePoint(dtbAdResponse);
                double price = AmazonSdkManager.getPrice(bidPricePicks);
                // The price from getPrice is divided by 1000 before it is reported; for example
                // 1500 becomes 1.5.
                double priceFinal = price / 1000;
                // Saved for the fetchAd call in startRequestAd, and the creative id is recorded
                // before the price is reported.
                bidInfo = SDKUtilities.getBidInfo(dtbAdResponse);
                String creativeId = dtbAdResponse.getCrid();
                log("creativeId:" + creativeId);
                setCreativeId(creativeId);
                notifyBidPrice(priceFinal);
            }
        });

        return new BidRequest();
    }

    private void log(String msg) {
        String tag = adPlatConfig.platId + "------Amazon C2S banner ";
        AdLogger.LogDByDebug(tag + "-" + msg);
    }
}

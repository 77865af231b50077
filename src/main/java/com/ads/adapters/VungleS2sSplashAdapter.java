/*
 * Server-to-server bidding adapter that shows a Vungle interstitial as a splash ad, with calls
 * that must run in order. preLoadBid reads the app and placement ids and builds a BidRequest
 * carrying a Vungle bidding token. onBidResult keeps the bid payload as the ad markup and reports
 * the price. startRequestAd loads an InterstitialAd with that markup, and startShowAd plays it on
 * the UI thread once it can play. receiveBidResult passes the win or loss on with the bid's notice
 * urls, while mInterstitialAdListener maps SDK events to the inherited notify methods.
 */
package com.ads.adapters;

import android.app.Activity;
import android.content.Context;
import android.view.ViewGroup;

import androidx.annotation.NonNull;

import logging.AdLogger;
import config.AdPlatConfig;
import config.AdzConfig;
import params.AdParamsHolder;
import com.ads.adapters.BidRequest;
import bid.BidResult;
import format.PriceFormatter;

import com.common.common.UserAppHelper;
import com.vungle.ads.AdConfig;
import com.vungle.ads.BaseAd;
import com.vungle.ads.InterstitialAd;
import com.vungle.ads.InterstitialAdListener;
import com.vungle.ads.VungleAds;
import com.vungle.ads.VungleError;

import java.util.Map;

public class VungleS2sSplashAdapter extends BaseSplashAdapter {
    public static final int ADPLAT_S2S_ID = 790;
    private static final String TAG = "------Vungle S2S HotSplashAdapter ";

    /**
     * Kept from onBidResult so that receiveBidResult can pass on its win and loss urls; it stays
     * null until a bid result arrives.
     */
    private BidResult resultBidder;
    private InterstitialAd mInterstitialAd;
    private String placementId = null;
    /**
     * The payload from the bid result, which startRequestAd passes to load.
     */
    private String adMarkup;

    private InterstitialAdListener mInterstitialAdListener = new InterstitialAdListener() {

        @Override
        public void onAdClicked(@NonNull BaseAd ad) {
            log("onAdClicked ");
            notifyClickAd();
        }

        @Override
        public void onAdEnd(@NonNull BaseAd ad) {
            log("onAdEnd ");
            notifyCloseAd();
        }

        @Override
        public void onAdLeftApplication(@NonNull BaseAd ad) {
        }

        @Override
        public void onAdFailedToLoad(@NonNull BaseAd ad, @NonNull VungleError e) {
            log("onAdFailedToLoad " + e.getErrorMessage());
            notifyRequestAdFail(e.getErrorMessage());
        }

        @Override
        public void onAdFailedToPlay(@NonNull BaseAd ad, @NonNull VungleError e) {
            log("onAdFailedToPlay:" + e.getErrorMessage());
            // A play failure reports the error code and message first and then a close.
            notifyShowAdError(e.getCode(),e.getErrorMessage());
            notifyCloseAd();
        }

        @Override
        public void onAdImpression(@NonNull BaseAd ad) {
            log("onAdImpression ");
            notifyShowAd();
        }

        @Override
        public void onAdLoaded(@NonNull BaseAd ad) {
            log("onAdLoaded");

            // Although ad is annotated @NonNull, a null ad still yields an empty creative id
            // rather than an exception.
            setCreativeId(ad != null ?  ad.getCreativeId() : "" );


            notifyRequestAdSuccess();
        }

        @Override
        public void onAdStart(@NonNull BaseAd ad) {

        }
    };


    public VungleS2sSplashAdapter(ViewGroup viewGroup,Context ctx, AdPlatConfig adPlatConfig, AdzConfig adzConfig,
            AdParamsHolder adParamsHolder) {
        super(viewGroup,ctx, adPlatConfig, adzConfig, adParamsHolder);
    }

    private void log(final String msg) {
        AdLogger.LogDByDebug(
                adPlatConfig.platId + TAG + msg);
    }

    @Override
    public boolean isLoaded() {
        // True only when an interstitial was created and the SDK reports that it can play.
        return mInterstitialAd != null && mInterstitialAd.canPlayAd();
    }

    @Override
    public void onBidResult(BidResult bidResult) {
        log(" onBidResult");

        resultBidder = bidResult;
        adMarkup = resultBidder.getPayLoad();
        double price = resultBidder.getPrice();
        notifyBidPrice(price);
    }

    @Override
    public void onFinishClearCache() {
        log(" onFinishClearCache");
    }

    @Override
    public BidRequest preLoadBid() {
        log(" preLoadBid:" + adPlatConfig.adIdVals);

        String[] vkeys = adPlatConfig.adIdVals.split(",");

        // adIdVals needs at least two comma-separated values, app id first and placement id
        // second; for example "app,place" gives app id "app" and placement id "place".
        if (vkeys.length < 2) {

            return null;
        }
        // placementId is stored before the init check, so it is set even when this call returns
        // null.
        placementId = vkeys[1];

        // Without SDK init, init is started with the app id and null is returned, so no bid is
        // made this time.
        if (!AdsSdkManager.getInstance().isInit()) {
            AdsSdkManager.getInstance().initSDK(ctx, vkeys[0], null);
            log(" vungle s2s not init");
            return null;
        }
        String token = VungleAds.getBiddingToken(UserAppHelper.curApp().getApplicationContext());

        return new BidRequest().setAppId(vkeys[0])
                .setPlacementId(placementId)
                .setPlatId(PriceFormatter.format(7))
                .setAdzTag(PriceFormatter.format(adPlatConfig.platId))
                .setInstl(1)
                .setToken(token)
                .setzKey(adzConfig.adzCode)
                .setAdzType(adzConfig.adzType);
    }

    @Override
    public void receiveBidResult(boolean isWin, double secondPrice, String resultCode,
            Map<String, Object> maps) {
        super.receiveBidResult(isWin, secondPrice, resultCode, maps);

        // Without a stored bid result there are no urls to report, so only the base class is told
        // of the outcome.
        if (resultBidder == null) {

            return;
        }

        notifyDisplayWinner(isWin, resultBidder.getNurl(), resultBidder.getLurl(), secondPrice, resultCode);
    }

    @Override
    public void requestTimeOut() {
        log(" requestTimeOut");
    }

    @Override
    public boolean startRequestAd() {
        log("广告开始  placementId:" + placementId);

        // Uses the placementId and adMarkup set by preLoadBid and onBidResult, so those two must
        // have run first.
        mInterstitialAd = new InterstitialAd(ctx, placementId, new AdConfig());
        mInterstitialAd.setAdListener(mInterstitialAdListener);

        mInterstitialAd.load(adMarkup);
        return true;
    }

    @Override
    public void startShowAd() {

        log(" startShowAd");

        if (ctx == null || ((Activity) ctx).isFinishing()) {
            return;
        }
        ((Activity) ctx).runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // isLoaded is checked again inside the Runnable, because the ad may stop being
                // playable before the Runnable runs.
                if (isLoaded()) {
                    mInterstitialAd.play(ctx);
                }
            }
        });
    }
}

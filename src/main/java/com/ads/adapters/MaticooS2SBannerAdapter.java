/*
 * Runs a server-to-server Maticoo banner bid, with calls needed in order. preLoadBid builds a
 * BidRequest with a bidding token and saves placementId. onBidResult keeps the result and its bid
 * id as requestId. startRequestAd then loads a banner with both values, and the listener caches
 * the ready view for startShowAd to attach. receiveBidResult passes the win and loss URLs to
 * notifyDisplayWinner, and onFinishClearCache destroys the banner.
 */
package com.ads.adapters;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;

import com.maticoo.sdk.ad.banner.BannerAd;
import com.maticoo.sdk.ad.banner.BannerAdListener;
import com.maticoo.sdk.ad.banner.BannerAdOptions;
import com.maticoo.sdk.core.MaticooAds;

import java.util.Map;

import com.ads.adapters.AdAdzConfig;
import com.ads.adapters.BidRequest;
import bid.BidResult;
import com.ads.adapters.AdPlatConfigHolder;
import com.ads.adapters.AdViewFactory;
import logging.AdLogger;

public class MaticooS2SBannerAdapter extends BaseBannerAdapter {

    public static final int ADPLAT_S2S_ID = 256;

    private static final String TAG = "------ZMaticoo S2S Banner ";
    private BannerAd mBannerAd;
    /**
     * Banner view from onBannerAdReady, held until startShowAd attaches it.
     */
    private View cacheView = null;

    /**
     * Kept so receiveBidResult can send the win and loss URLs from this bid.
     */
    private BidResult resultBidder;
    private String requestId;
    private String placementId;
    public MaticooS2SBannerAdapter(ViewGroup rootView, Context ctx, AdViewFactory factory, AdPlatConfigHolder config, AdAdzConfig adAdzConfig) {
        super(rootView, ctx, factory, config, adAdzConfig);
    }

    private BannerAdListener mBannerAdListener = new BannerAdListener() {
        @Override
        public void onBannerAdReady(String placementId, View view) {
            // A ready callback without a view counts as a failed request.
            if(view!=null){
                cacheView = view;
                log("onBannerAdReady ");
                notifyRequestAdSuccess();
            }else {
                log("onBannerAdFailed ");
                notifyRequestAdFail("view is null");
            }
        }
        @Override
        public void onBannerAdShow(String placementId) {
            log("onBannerAdShow ");
            notifyShowAd();
        }

        @Override
        public void onBannerAdShowFailed(String placementId, com.maticoo.sdk.ad.utils.error.Error error) {
            log("onBannerAdShowFailed ");
            notifyShowAdError(error.getCode(),error.getMessage());
        }

        @Override
        public void onBannerAdClicked(String placementId) {
            log("onBannerAdClicked ");
            notifyClickAd();
        }
        @Override
        public void onBannerAdClosed(String placementId) {
        }
        @Override
        public void onBannerAdFailed(String placementId, com.maticoo.sdk.ad.utils.error.Error error) {
            // The error detail is only logged; the failure itself is reported with an empty
            // reason.
            String reason = "";
            if (error != null) {
                reason = "errcode: " + error.getCode() + " errMsg: "+error.getMessage();
            }
            log("onBannerAdFailed "+reason);
            notifyRequestAdFail("");

        }

    };



    @Override
    public boolean startRequestAd() {
        // requestId is set only by onBidResult, so no banner loads before a bid result arrives.
        if (ctx == null || ((Activity)ctx).isFinishing() || TextUtils.isEmpty(requestId) ) {
            return false;
        }
        log("startRequestAd ");
        lodeBanner(placementId);
        return true;
    }

    private void log(String msg) {
        AdLogger.LogDByDebug(adPlatConfig.platId+ TAG + msg);
    }

    @Override
    public void onBidResult(BidResult bidder) {
        log(" onBidResult");
        resultBidder = bidder;
        // The bid id is what lodeBanner passes to loadAd.
        requestId = resultBidder.getBidId();// 加载广告时需要用到
        notifyBidPrice(resultBidder.getPrice());//通知sdk 返回的竞价结果（价格）
    }
    @Override
    public void startShowAd() {
        log(" startShowAd ");
        if (ctx == null || ((Activity)ctx).isFinishing()) {
            return ;
        }
        ((Activity)ctx).runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // If no view was cached, nothing is shown and no error is reported.
                if(cacheView!=null){
                    showBannerView(cacheView);
                }
            }
        });

    }
    @Override
    public void onFinishClearCache() {
        log("onFinishClearCache ");
        // The banner is removed and destroyed only when rootView exists.
        if(mBannerAd!=null){
            if(rootView!=null){
                rootView.removeView(mBannerAd);
                mBannerAd.destroy();
                mBannerAd=null;
            }
        }
        if(cacheView!=null){
            cacheView = null;
        }
    }

    @Override
    public void receiveBidResult(boolean isWinBid, double win_price, String loseReason, Map<String, Object> extMap) {
        super.receiveBidResult(isWinBid,win_price,loseReason,extMap);
        // Without a stored bid result there are no URLs to report, so only super's handling runs.
        if(resultBidder==null){
            return;
        }
        notifyDisplayWinner(isWinBid,resultBidder.getNurl(),resultBidder.getLurl(),win_price,loseReason);
    }

    private void lodeBanner(String placementId){
        // Auto refresh is off, so the banner stays with the single bid it was loaded for.
        BannerAdOptions options = new BannerAdOptions.Builder(placementId)
                .setAutoRefresh(false)
                .build();
        mBannerAd = new BannerAd(ctx, options);
        mBannerAd.setAdListener(mBannerAdListener);
        mBannerAd.loadAd(requestId);
    }
    private void showBannerView(View showView) {
        // A View can have only one parent, so it is detached from any earlier container before
        // addAdView adds it.
        if (showView.getParent() != null) {
            ((ViewGroup)showView.getParent()).removeView(showView);
        }
        addAdView(showView);
    }
    @Override
    public BidRequest preLoadBid() {
        log(" preLoadBid:"+adPlatConfig.adIdVals);
        String[] adId_vals = adPlatConfig.adIdVals.split(",");
        // Needs at least "appId,placementId"; otherwise no bid request is made.
        if (adId_vals.length < 2) {
            return null;
        }
        String mAppId = adId_vals[0];
        // If the SDK is not initialised, start initialisation and skip this bid round by returning
        // null.
        if(!MaticooInitManager.getInstance().isInit()){
            MaticooInitManager.getInstance().initSDK(ctx,mAppId,null);
            return null;
        }
        // Saved here for startRequestAd, which is why preLoadBid must run before a request.
        placementId = adId_vals[1];
        long nowTimeStamp = System.currentTimeMillis();
        // The token is made for this placement and timestamp, and the same timestamp goes into the
        // request.
        String token = MaticooAds.getBiddingToken(placementId,nowTimeStamp);
        BidRequest reqBidderBuidler = new BidRequest();
        reqBidderBuidler.setAppId(mAppId)//appId
                .setPlacementId(placementId) //代码位Id
                .setPlatId("163") //平台标识id
                .setAdzTag(""+adPlatConfig.platId)
                .setToken(token)
                .setTimestamp(nowTimeStamp)
                .setzKey(adzConfig.adzCode)
                .setAdzType(adzConfig.adzType)
        ;
        return reqBidderBuidler;
    }

}

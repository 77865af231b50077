/*
 * Loads and shows a Bigo reward video, either as a plain request or, when isBidding() is true, as
 * a client-side bid with a price. startRequestAd reads the app id and slot id and starts the Bigo
 * SDK. Only its init-success callback loads the ad, through the shared loadListener field.
 * loadListener stores the ad, routes its interaction events to the notify methods and reports
 * success. receiveBidResult passes the auction outcome back to the ad's bid object, and
 * onFinishClearCache destroys the ad.
 */
package com.ads.adapters;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import java.util.Map;

import com.ads.adapters.AdVideoAdzConfig;
import com.ads.adapters.AdPlatConfigHolder;
import com.ads.adapters.AdVideoConfig;
import sg.bigo.ads.api.AdBid;
import sg.bigo.ads.api.AdError;
import sg.bigo.ads.api.AdLoadListener;
import sg.bigo.ads.api.RewardAdInteractionListener;
import sg.bigo.ads.api.RewardVideoAd;
import sg.bigo.ads.api.RewardVideoAdLoader;
import sg.bigo.ads.api.RewardVideoAdRequest;
import logging.AdLogger;

public class BigoRewardVideoAdapter extends AdapterBase2 {
    public static final int ADPLAT_ID = 154;
    public static final int ADPLAT_C2S_ID = 224;
    private RewardVideoAd mRewardVideoAd;


    public BigoRewardVideoAdapter(Context context, AdVideoConfig adVideoConfig, AdPlatConfigHolder config, AdVideoAdzConfig adAdzConfig) {
        super(context, adVideoConfig, config, adAdzConfig);
    }

    @Override
    public boolean isLoaded() {
        // Counts as loaded only while an ad is held and Bigo does not report it expired.
        return (mRewardVideoAd != null && !mRewardVideoAd.isExpired());
    }

    @Override
    public boolean startRequestAd() {
        log(" startRequestAd 广告开始");
        String[] adId_vals = adPlatConfig.adIdVals.split(",");
        // Needs at least "appId,slotId"; for "a,b" the app id is "a" and the slot is "b".
        if (adId_vals.length < 2) {
            return false;
        }
        final String mAppId = adId_vals[0];
        final String mPid = adId_vals[1];
        log("pid : " + mPid);
        // The slot id is only null-checked, so an empty slot passes this check.
        if (TextUtils.isEmpty(mAppId) || mPid == null) {
            return false;
        }
        if (ctx == null || ((Activity) ctx).isFinishing()){
            return false;
        }
        // Loading starts only inside the init-success callback, so returning true means the
        // request has started and its result arrives later.
        BigoSdkManager.getInstance().initSDK(ctx,mAppId,new AdapterCallbacks.InitListener()  {
            @Override
            public void onInitSucceed(Object o) {
                RewardVideoAdRequest request = new RewardVideoAdRequest.Builder().withSlotId(mPid).build();
                RewardVideoAdLoader.Builder builder = new RewardVideoAdLoader.Builder();
                RewardVideoAdLoader rewardVideoAdLoader = builder.withAdLoadListener(loadListener).build();
                rewardVideoAdLoader.loadAd(request);
            }
            @Override
            public void onInitFail(Object o) {
                log("onInitFail : " + o);
                // After a timeout the request is already over, so the init failure is not
                // reported.
                if (isTimeOut) {
                    return;
                }
                notifyRequestAdFail("onInitFail");

            }
        });
        return true;
    }

    @Override
    public void startShowAd() {
        log(" startShowAd");
        if (ctx == null || ((Activity)ctx).isFinishing()) {
            return ;
        }
        ((Activity)ctx).runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (mRewardVideoAd != null && !mRewardVideoAd.isExpired()) {
                    mRewardVideoAd.show((Activity)ctx);
                }
            }
        });

    }

    @Override
    public void requestTimeOut() {
        log(" requestTimeOut");
        finish();
    }
    @Override
    public void onResume() {

    }
    @Override
    public void onPause() {

    }
    @Override
    public void onFinishClearCache() {
        if (mRewardVideoAd != null) {
            mRewardVideoAd.destroy();
            mRewardVideoAd = null;
        }
    }
    private void log(String msg) {
        String tag= "";
        if (isBidding()) {
            tag = "------Bigo C2S Video ";
        }else {
            tag = "------Bigo Video ";
        }
        AdLogger.LogDByDebug(adPlatConfig.platId + tag + msg);
    }

    /**
     * Calls super first, then tells Bigo the outcome only for bids that have a bid object. The
     * loss price is win_price times 1000, the inverse of the division at load: 1.5 becomes 1500.
     */
    @Override
    public void receiveBidResult(boolean isWinBid, double win_price, String loseReason ,Map<String,Object> extMap){
        super.receiveBidResult(isWinBid,win_price,loseReason,extMap);
        if(isBidding()){
            // c2s
            if(mRewardVideoAd !=null && mRewardVideoAd.getBid() != null){
                AdBid bid = mRewardVideoAd.getBid();
                if(isWinBid){
                    bid.notifyWin(0,""); //我方竞胜获得广告变现权
                }else{
                    bid.notifyLoss(win_price*1000,"", 101); //我方竞败广告变现权
                }
            }
        }
    }

    public AdLoadListener<RewardVideoAd> loadListener = new AdLoadListener<RewardVideoAd>() {
        @Override
        public void onAdLoaded(@NonNull RewardVideoAd ad) {
            // Late loads after a timeout are dropped without storing the ad.
            if (isTimeOut){
                return;
            }
            if(ctx == null || ((Activity)ctx).isFinishing()){
                return;
            }
            if(ad == null){
                notifyRequestAdFail("RewardVideoAd null");
                return;
            }
            // Stored before the listener and price steps so startShowAd and receiveBidResult can
            // reach it.
            mRewardVideoAd = ad;
            String creativeId = mRewardVideoAd.getCreativeId();
            log("creativeId:"+creativeId);
            setCreativeId(creativeId);
            mRewardVideoAd.setAdInteractionListener(new RewardAdInteractionListener() {
                @Override
                public void onAdOpened() {
                    log("onAdOpened");
                }

                @Override
                public void onAdClosed() {
                    log("onAdClosed");
                    notifyCloseVideoAd();
                }

                @Override
                public void onAdImpression() {
                    log("onAdImpression");
                    notifyVideoStarted();
                }

                @Override
                public void onAdClicked() {
                    log("onAdClicked");
                    notifyClickAd();
                }

                @Override
                public void onAdRewarded() {
                    log("onAdRewarded");
                    notifyVideoCompleted();
                    notifyVideoRewarded("");
                }

                @Override
                public void onAdError(@NonNull AdError adError) {
                    String msg = adError.getMessage() ;
                    int code = adError.getCode();
                    log("onAdError : " + adError.getMessage());
                    notifyShowAdError(code,msg);
                }
            });
            // A bid needs a positive Bigo price, which is divided by 1000; for example 2500
            // reports 2.5. A missing bid or a price of 0 or less fails the request.
            if (isBidding()) {
                if(mRewardVideoAd.getBid() != null && mRewardVideoAd.getBid().getPrice() > 0){
                    double mBigoRealPrice = mRewardVideoAd.getBid().getPrice()/1000D;
                    notifyRequestAdSuccess(mBigoRealPrice);//通知sdk，c2s竞价广告请求成功返回出价
                }else{
                    notifyRequestAdFail("bidding price null");
                }
            }else{
                // A plain request reports success with no price.
                notifyRequestAdSuccess();
            }
        }

        @Override
        public void onError(@NonNull AdError adError) {
            log("onError : " + adError.getMessage());

            // The error is logged even after a timeout, but is reported only while the request is
            // still live.
            if (isTimeOut){
                return;
            }
            if(ctx == null || ((Activity)ctx).isFinishing()){
                return;
            }
            notifyRequestAdFail("onError");
        }
    };
}

/*
 * Serves Mintegral banners through client-side bidding. isPreLoadBid returns true and preLoadBid
 * performs the bid: it makes sure the SDK is initialized, sends a bid for the unit id, stores the
 * response and reports its price. receiveBidResult sends a win or loss notice on that stored
 * response, startRequestAd builds the banner view on the UI thread and loads it from the
 * response's bid token, and startShowAd attaches the view. The fields responsed, mUnitid and
 * mMBBannerView carry state from one step to the next, so bid, request and show have to run in
 * that order.
 */
package com.ads.adapters;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.view.ViewGroup;

import com.common.common.UserAppHelper;
import com.common.common.utils.CommonUtil;
import com.mbridge.msdk.mbbid.out.BannerBidRequestParams;
import com.mbridge.msdk.mbbid.out.BidListennning;
import com.mbridge.msdk.mbbid.out.BidLossCode;
import com.mbridge.msdk.mbbid.out.BidManager;
import com.mbridge.msdk.mbbid.out.BidResponsed;
import com.mbridge.msdk.out.BannerAdListener;
import com.mbridge.msdk.out.BannerSize;
import com.mbridge.msdk.out.MBBannerView;
import com.mbridge.msdk.out.MBridgeIds;

import java.util.Map;

import com.ads.adapters.BidRequest;
import config.AdsStatusListener;
import config.AdzConfig;
import k2.AdBannerCoreListener;
import logging.AdLogger;

public class MintegralC2SBannerAdapter extends AdsBaseAdapter {

    public static final int ADPLAT_C2S_ID = 326;
    /**
     * Created on the UI thread in startRequestAd and null before that, which is why pause, resume,
     * release and show each check it first.
     */
    private MBBannerView mMBBannerView;
    /**
     * Unit id from the third config field, set by preLoadBid and used again when startRequestAd
     * initialises the view.
     */
    public String mUnitid;
    /**
     * Bid response from the last successful bid; null after a failed or empty bid, in which case
     * no win or loss notice is sent and no load from token happens.
     */
    private BidResponsed responsed;

    public MintegralC2SBannerAdapter(ViewGroup adsContainerView, Context context, AdsStatusListener adsStatusListener,
                                     AdzConfig adzConfig, AdBannerCoreListener corelistener) {
        super(adsContainerView, context, adsStatusListener, adzConfig, corelistener);
    }

    private void log(String msg) {
        String tag = "------Mintegral C2S Banner ";
        AdLogger.LogDByDebug(adPlatConfig.platId +tag+ msg);
    }

    @Override
    public void onFinishClearCache() {
        log(" onFinishClearCache");
        // The banner is released on the UI thread and only while the activity is not finishing.
        if (ctx != null && !((Activity) ctx).isFinishing()) {
            ((Activity) ctx).runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (mMBBannerView != null) {
                        mMBBannerView.release();
                    }
                }
            });
        }
    }

    @Override
    public void onPause() {
        if(mMBBannerView!=null){
            mMBBannerView.onPause();
        }
    }

    @Override
    public void onResume() {
        if(mMBBannerView!=null){
            mMBBannerView.onResume();
        }
    }

    @Override
    public BidRequest preLoadBid() {
        log(" preLoadBid");
        // Config format is "appid,appkey,unitid"; with "a,k,u" the unit id is u, and fewer than
        // three fields gives no bid.
        String[] pids = adPlatConfig.adIdVals.split(",");
        if (pids.length < 3) return null;
        mUnitid = pids[2];

        if (TextUtils.isEmpty(mUnitid)) return null;
        if (ctx == null || ((Activity) ctx).isFinishing()) return null;

        boolean sdkinited = MintegralSdkManager.getInstance().isInit();
        // If the SDK is not initialized, init is started with the whole config string and null is
        // returned, so this round produces no bid.
        if(!sdkinited){
            MintegralSdkManager.getInstance().initSDK(ctx, adPlatConfig.adIdVals,null);
            return null;
        }

        // The bid size matches the portrait banner: full screen width by 56 dp converted to
        // pixels.
        BannerBidRequestParams mBannerBidRequestParams = new BannerBidRequestParams("",
                mUnitid, CommonUtil.getScreenWidth(ctx), CommonUtil.dip2px(ctx, 56.0F));
        BidManager bidManager = new BidManager(mBannerBidRequestParams);
        bidManager.setBidListener(new BidListennning() {
            @Override
            public void onFailed(String msg) {
                log(  "onFailed msg " + msg);
                responsed = null;
                notifyBidPrice(0);
            }

            @Override
            public void onSuccessed(BidResponsed bidResponsed) {
                log(    "onSuccessed bidResponsed " + bidResponsed);

                // A missing response, bid token or price counts as a zero bid and clears the
                // stored response.
                if(bidResponsed==null || TextUtils.isEmpty(bidResponsed.getBidToken()) || TextUtils.isEmpty(bidResponsed.getPrice())){
                    //返回的竞价结果为空
                    responsed = null;
                    notifyBidPrice(0);
                    return;
                }
                // The price is divided by 1000 before reporting, so a price string of "1500" is
                // reported as 1.5; a non-numeric price would throw NumberFormatException here.
                double price = Double.parseDouble(bidResponsed.getPrice()) / 1000;
                responsed = bidResponsed;
                notifyBidPrice(price);
            }
        });
        bidManager.bid();
        // An empty BidRequest is returned at once; the actual price arrives later through
        // notifyBidPrice.
        return new BidRequest();
    }

    @Override
    public void receiveBidResult(boolean isWinBid, double secondPrice, String diss, Map<String, Object> extInfo) {
        // The base class handles the result first; the notice to Mintegral is only sent when a
        // response was stored.
        super.receiveBidResult(isWinBid, secondPrice, diss, extInfo);
        if(responsed == null) return;
        if (isWinBid) {
            responsed.sendWinNotice(ctx);
        } else {
            // Every loss is reported with the not-highest-price code, regardless of the other
            // arguments.
            BidLossCode bidLossCode = BidLossCode.bidPriceNotHighest();
            responsed.sendLossNotice(ctx, bidLossCode);
        }
    }

    @Override
    public boolean startRequestAd() {
        log(" 广告开始");
        String[] pidStrings = adPlatConfig.adIdVals.split(",");
        if(pidStrings.length<3) return false;
        String appid = pidStrings[0];//appid
        String appkey = pidStrings[1];//appKey
        String pid = pidStrings[2];//add unitid
        log(  " unitid: " + pid);

        // Only the app id and unit id must be non-empty; the app key is not checked.
        if(TextUtils.isEmpty(appid) || TextUtils.isEmpty(pid)) return false;
        if (ctx == null || ((Activity) ctx).isFinishing()) return false;

        ((Activity) ctx).runOnUiThread(new Runnable() {
            @Override
            public void run() {
                int dw = CommonUtil.getScreenWidth(UserAppHelper.curApp());
                int dh = CommonUtil.getScreenHeight(UserAppHelper.curApp());

                mMBBannerView = new MBBannerView(ctx);
                // Wider-than-tall screens get a fixed 320x50 banner size; otherwise the banner
                // spans the screen width at 56 dp, e.g. 1080 px wide at density 3 gives 1080x168.
                // Both branches use mUnitid from preLoadBid, not the pid parsed above.
                if (dw > dh) {
                    mMBBannerView.init(new BannerSize(4, 320, 50), "", mUnitid);
                } else {
                    mMBBannerView.init(new BannerSize(5,
                            CommonUtil.getScreenWidth(ctx),
                            CommonUtil.dip2px(ctx, 56.0F)), "", mUnitid);
                }

                //控制banner的关闭按钮
                mMBBannerView.setAllowShowCloseBtn(false);
                //设置banner刷新时间
                mMBBannerView.setRefreshTime(0);
                mMBBannerView.setBannerAdListener(new BannerAdListener() {
                    @Override
                    public void closeFullScreen(MBridgeIds mBridgeIds) {
                        log(    "banner closeFullScreen");
                    }

                    @Override
                    public void onClick(MBridgeIds mBridgeIds) {
                        log( "banner Clicked");
                        notifyClickAd();
                    }

                    @Override
                    public void onCloseBanner(MBridgeIds mBridgeIds) {
                        log(" onCloseBanner");
                        notifyCloseAd();
                    }

                    @Override
                    public void onLeaveApp(MBridgeIds mBridgeIds) {
                        log(  "banner onLeaveApp");
                    }

                    @Override
                    public void onLoadFailed(MBridgeIds mBridgeIds, String msg) {
                        log(  "onLoadFailed: " + msg);
                        notifyRequestAdFail("");
                    }

                    @Override
                    public void onLoadSuccessed(MBridgeIds mBridgeIds) {
                        log(  "onLoadSuccessed");
                        notifyRequestAdSuccess();

                        // The request id is stored as the creative id after success has been
                        // reported.
                        String creativeId = mMBBannerView.getRequestId();
                        log(  "creativeId:" + creativeId);
                        setCreativeId(creativeId);

                    }

                    @Override
                    public void onLogImpression(MBridgeIds mBridgeIds) {
                        log(  "onLogImpression");
                        // The impression logged by the SDK triggers notifyShowAd, not the attach
                        // done in startShowAd.
                        notifyShowAd();
                    }

                    @Override
                    public void showFullScreen(MBridgeIds mBridgeIds) {
                        log(  "banner showFullScreen");
                    }
                });

                // The load uses the stored bid token, so a load is only issued after a successful
                // bid; the view is created either way.
                if (mMBBannerView != null && responsed != null) {
                    mMBBannerView.loadFromBid(responsed.getBidToken());
                }

            }
        });
        // True means the view setup was posted to the UI thread; load success or failure arrives
        // through the banner listener.
        return true;
    }

    @Override
    public boolean isPreLoadBid() {
        return true;
    }

    @Override
    public void startShowAd() {
        log(  " startShowAd "  );

        if (ctx == null || ((Activity) ctx).isFinishing()) return;

        ((Activity) ctx).runOnUiThread(new Runnable() {
            @Override
            public void run() {

                 if (mMBBannerView != null) {
                     // Attaching the view is the whole show step; impression reporting waits for
                     // onLogImpression.
                     addAdView(mMBBannerView);
                }
            }
        });

    }

}

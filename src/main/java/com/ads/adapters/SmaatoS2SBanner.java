/*
 * Shows a server-to-server bid banner. preLoadBid builds a bid request from the configured ids,
 * onBidResult stores the returned media bean and reports its price, and receiveBidResult forwards
 * the win and loss URLs. startRequestAd renders that bean on the UI thread, either as HTML in a
 * WebView (media type 1) or as a downloaded bitmap (media type 2), inside bannerLayout, then
 * reports success. startShowAd places bannerLayout in rootView and fires the impression trackers.
 * A click opens the target URL with an ACTION_VIEW intent and fires the click trackers. The flags
 * canTrackShow and canTrackClick make each tracker batch fire at most once per arming, and
 * singleton carries the image and tracker requests until onFinishClearCache clears it.
 */
package com.ads.adapters;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import app.webview.CrashSafeWebViewClient;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.VolleySingleton;
import com.android.volley.toolbox.ImageRequest;
import com.android.volley.toolbox.StringRequest;
import com.common.common.UserApp;
import com.common.common.utils.CommonUtil;
import com.facebook.biddingkit.bidbean.BidMediaBean;
import com.safedk.android.utils.Logger;

import com.ads.adapters.BidRequest;
import bid.BidResult;
import com.ads.adapters.AdPlatConfigHolder;
import com.ads.adapters.AdViewFactory;
import com.ads.adapters.AdAdzConfig;
import logging.AdLogger;
import util.ProcessorFormatter;

import java.util.Map;

/**
 * Smaato S2S 横幅广告
 */
public class SmaatoS2SBanner extends BaseBannerAdapter {

    //当前定义的是886
    public static final int ADPLAT_S2S_ID = 886;//平台id

    private BidResult resultBidder;
    private BidMediaBean bidMediaBean;
    private RelativeLayout bannerLayout;
    /**
     * Set to true when a banner has been rendered, and cleared by trackShow so that impression
     * trackers fire once for that banner.
     */
    private boolean canTrackShow;
    /**
     * Set to true only in doShow, so clicks before the first show send no click trackers.
     */
    private boolean canTrackClick;
    private ImageRequest mImageRequest;
    /**
     * Fetched in startRequestAd and nulled in onFinishClearCache; when it is null, doTrack drops
     * tracker requests and renderImageBanner fails the request.
     */
    private VolleySingleton singleton;

    public SmaatoS2SBanner(ViewGroup viewGroup, Context context, AdViewFactory adViewFactory, AdPlatConfigHolder adPlatConfig, AdAdzConfig adzConfig) {
        super(viewGroup, context, adViewFactory,adPlatConfig,adzConfig);
    }

    /**
     * The activity is started before notifyClickAd and trackClick, so if the launch throws (for
     * example when no app handles the URI), the exception is printed and neither the click
     * callback nor the click trackers run.
     */
    private void doClick(Uri uri) {
        try {
            Intent i = new Intent(Intent.ACTION_VIEW, uri);
            if (ctx != null) {
                safedk_Context_startActivity_97cb3195734cf5c9cc3418feeafa6dd6(ctx, i);
                notifyClickAd();
                trackClick();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Clears rootView and centres bannerLayout with wrap-content width and 50 dp height.
     * notifyShowAd and trackShow still run when rootView or bannerLayout is null.
     */
    private void doShow() {
        if (rootView != null) {
            rootView.removeAllViews();
            RelativeLayout.LayoutParams rlb = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, CommonUtil.dip2px(UserApp.curApp(), 50));
            rlb.addRule(RelativeLayout.CENTER_IN_PARENT, RelativeLayout.TRUE);
            if (null != bannerLayout) {
                bannerLayout.setLayoutParams(rlb);
                rootView.addView(bannerLayout);
            }
        }

        notifyShowAd();
        // Click tracking is armed only here, after the banner is shown.
        canTrackClick = true;
        trackShow();

    }

    /**
     * Sends a one-off GET to a tracker URL; the response body is ignored and only success or
     * failure is logged.
     */
    private void doTrack(String url) {
        StringRequest stringRequest = new StringRequest(url, new Response.Listener<String>() {
            @Override
            public void onResponse(String s) {
                log(" onResponse ");
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                log(" onErrorResponse " + volleyError);
            }
        }) {
            public String getBizName() {
                return "";
            }
        };

        if (singleton != null) {
            singleton.addToRequestQueue(stringRequest);
        }
    }

    /**
     * Uses the bean passed in, which shadows the field. The image is sized 320x50 dp, and taps
     * open the bean's CTA URL only when it is non-empty.
     */
    private void initImageBannerView(Bitmap bitmap, BidMediaBean bidMediaBean) {
        bannerLayout = new RelativeLayout(ctx);
        ImageView imageView = new ImageView(ctx);
        imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                log(" onAdClicked ");
                String ctaUrl = bidMediaBean.getCtaUrl();
                if (!TextUtils.isEmpty(ctaUrl)) {
                    Uri uri = Uri.parse(ctaUrl);
                    doClick(uri);
                }
            }
        });
        imageView.setImageBitmap(bitmap);
        RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(CommonUtil.dip2px(ctx, 320), CommonUtil.dip2px(ctx, 50));
        bannerLayout.addView(imageView, lp);
        // Arms impression tracking before reporting success, so the next show fires the trackers.
        canTrackShow = true;
        notifyRequestAdSuccess();
        log(" imageView");
    }

    private void log(String message) {
        String tag = adPlatConfig.platId + "------" + "Smaato S2S banner ";
        AdLogger.LogDByDebug(tag + message);
    }

    /**
     * Fetches the image with Volley, scaled to at most 320x50 dp using FIT_XY and RGB_565. The
     * request fails on an empty URL, a null bitmap, a network error, or a missing request queue.
     */
    private void renderImageBanner() {
        String imgUrl = bidMediaBean.getImgUrl();
        if (!TextUtils.isEmpty(imgUrl)) {
            mImageRequest = new ImageRequest(imgUrl, new Response.Listener<Bitmap>() {
                @Override
                public void onResponse(Bitmap bitmap) {
                    if (bitmap != null) {
                        log(" onResponse 请求图片成功");
                        initImageBannerView(bitmap, bidMediaBean);
                    } else {
                        log(" onResponse 请求图片错误");
                        notifyRequestAdFail("image null");
                    }
                }
            }, (CommonUtil.dip2px(ctx, 320)), CommonUtil.dip2px(ctx, 50), ImageView.ScaleType.FIT_XY, Bitmap.Config.RGB_565, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError volleyError) {
                    log(" onResponse 请求图片错误");
                    notifyRequestAdFail("image null");
                }
            }) {
                public String getBizName() {
                    return "";
                }
            };

            if (singleton != null) {
                singleton.addToRequestQueue(mImageRequest);
            } else {
                notifyRequestAdFail("");
            }
        } else {
            notifyRequestAdFail("");
        }

    }

    private void renderWebiewBanner() {
        String mediaContent = bidMediaBean.getMediaContent();
        if (!TextUtils.isEmpty(mediaContent)) {
            // Renders the bid markup directly as HTML, with JavaScript and DOM storage enabled and
            // caching disabled.
            WebView webView = new WebView(ctx);
            webView.setVerticalScrollBarEnabled(false);
            webView.setHorizontalScrollBarEnabled(false);

            //支持javascript
            WebSettings settings = webView.getSettings();
            settings.setJavaScriptEnabled(true);
            settings.setCacheMode(WebSettings.LOAD_NO_CACHE);
            // 默认的编码格式。
            settings.setDefaultTextEncodingName("utf-8");
            // 打开域内缓存功能。
            settings.setDomStorageEnabled(true);
            // setMixedContentMode exists only from API 21, so older devices keep their default.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                settings.setMixedContentMode(WebSettings.MIXED_CONTENT_ALWAYS_ALLOW);
            }

            settings.setLoadsImagesAutomatically(true);
            settings.setBlockNetworkImage(false);
            // 加载方式，false为所需即所得；true为缩放格式，默认缩小屏幕。
            settings.setLoadWithOverviewMode(true);
            settings.setJavaScriptCanOpenWindowsAutomatically(true);
            settings.setMediaPlaybackRequiresUserGesture(false);

            settings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NARROW_COLUMNS);

            webView.setWebViewClient(new CrashSafeWebViewClient() {
                @Override
                public boolean shouldOverrideUrlLoading(WebView view, String url) {
                    log(" shouldOverrideUrlLoading Url " + url);
                    // 点击监听
                    if (!TextUtils.isEmpty(url)) {
                        Uri uri = Uri.parse(url);
                        doClick(uri);
                    }
                    // Returning true stops the WebView from loading the URL itself, so the banner
                    // content never navigates away.
                    return true;
                }
            });
            bannerLayout = new RelativeLayout(ctx);
            RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(CommonUtil.dip2px(ctx, 320), CommonUtil.dip2px(ctx, 50));
            bannerLayout.addView(webView, lp);
            // A null base URL loads the markup with no origin of its own.
            webView.loadDataWithBaseURL(null, mediaContent, "text/html", "utf-8", null);
            canTrackShow = true;
            notifyRequestAdSuccess();
            log(" webView");
        } else {
            notifyRequestAdFail("");
        }

    }

    /**
     * The flag is cleared before the loop, so repeated clicks after one show send the click
     * trackers only once; a later doShow re-arms it.
     */
    private void trackClick() {
        if (canTrackClick) {
            canTrackClick = false;
            for (String clickUrl : bidMediaBean.getClicktrackers()) {
                doTrack(clickUrl);
            }
        }
    }

    /**
     * Impression trackers fire only on the first show after a render, because canTrackShow is
     * re-armed only by a successful render.
     */
    private void trackShow() {
        if (canTrackShow) {
            canTrackShow = false;
            for (String imgUrl : bidMediaBean.getImpressiontrackers()) {
                doTrack(imgUrl);
            }
        }
    }

    @Override
    public void onBidResult(BidResult bidResultBean) {
        // Each bid result replaces the previous one, so rendering and win/loss reporting always
        // use the latest bid.
        this.resultBidder = bidResultBean;
        bidMediaBean = bidResultBean.getBidMediaBean();
        notifyBidPrice(bidResultBean.getPrice());
    }

    @Override
    public void onFinishClearCache() {
        log(" onFinishClearCache");
        if (bannerLayout != null) {
            if (rootView != null) {
                rootView.removeView(bannerLayout);
            }
            bannerLayout = null;
        }

        if (singleton != null) {
            singleton = null;
        }

        if (mImageRequest != null) {
            mImageRequest.cancel();
            mImageRequest = null;
        }

    }

    /**
     * Returns null when adIdVals lacks an "appId,placementId" pair, for example a value with no
     * comma. The platform id is formatted from 31, and the adz tag is formatted from this
     * adapter's platId.
     */
    @Override
    public BidRequest preLoadBid() {
        log(" prLoadBid");
        String adIdVal = adPlatConfig.adIdVals;
        String[] adIdSplit = adIdVal.split(",");

        if (adIdSplit.length < 2) {
            return null;
        }
        String appId = adIdSplit[0];
        String placementId = adIdSplit[1];
        BidRequest bidRequest = new BidRequest().setAppId(appId)
                .setPlacementId(placementId)
                .setPlatId(ProcessorFormatter.formatId(31))
                .setAdzTag(ProcessorFormatter.formatId(adPlatConfig.platId))
                .setzKey(adzConfig.adzCode)
                .setAdzType(adzConfig.adzType);
        return bidRequest;
    }

    @Override
    public void receiveBidResult(boolean isWinner, double secondPrice, String currency, Map<String, Object> innerParams) {
        super.receiveBidResult(isWinner, secondPrice, currency, innerParams);
        // Without a stored bid result there are no win or loss URLs, so only the superclass
        // handling runs.
        if (resultBidder == null) {
            return;
        }
        notifyDisplayWinner(isWinner, resultBidder.getNurl(),resultBidder.getLurl(), secondPrice,currency);
    }

    @Override
    public boolean startRequestAd() {

        log(" 广告开始");

        if (ctx == null || ((Activity) ctx).isFinishing()) {
            return false;
        }

        // A request can proceed only after onBidResult has supplied media to render.
        if (bidMediaBean == null) {
            return false;
        }

        singleton = VolleySingleton.getInstance(UserApp.curApp());

        ((Activity) ctx).runOnUiThread(new Runnable() {
            @Override
            public void run() {
                int mediaType = bidMediaBean.getMediaType();
                // Media types other than 1 and 2 render nothing and report neither success nor
                // failure, although the method still returns true.
                switch (mediaType) {
                    case 1:
                        renderWebiewBanner();
                        break;
                    case 2:
                        renderImageBanner();
                        break;
                }

            }
        });

        return true;
    }

    @Override
    public void startShowAd() {
        log(" startShowAd ");
        if (ctx == null || ((Activity) ctx).isFinishing()) {
            return;
        }
        ((Activity) ctx).runOnUiThread(new Runnable() {
            @Override
            public void run() {
                doShow();
            }
        });

    }


    /**
     * Wraps Context.startActivity with a debug log line; a null intent returns without starting
     * anything.
     */
    public static void safedk_Context_startActivity_97cb3195734cf5c9cc3418feeafa6dd6(Context context, Intent intent) {
        Logger.d("SafeDK-Special|SafeDK: Call> Landroid/content/Context;->startActivity(Landroid/content/Intent;)V");
        if (intent == null) {
            return;
        }

        context.startActivity(intent);
    }
}

/*
 * Loads one native ad through the imported native ad SDK, renders it into a banner view, and adds
 * that view to the root container when a show is requested. startRequestAd reads an app id and
 * placement id from the configured ad id string. If the SDK is not initialised, it starts
 * initialisation and returns false; otherwise lodeBanner starts an asynchronous load. On load
 * success, the listener stores the ad and calls renderBannerView. Only when rendering succeeds is
 * the view kept in cacheBannerView, its text views registered for clicks, and the request reported
 * as successful. startShowAd later attaches cacheBannerView on the UI thread, and
 * onFinishClearCache detaches the view and destroys the ad.
 */
package com.ads.adapters;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.common.common.utils.CommonUtil;
import com.maticoo.sdk.ad.nativead.AdLoader;
import com.maticoo.sdk.ad.nativead.NativeAd;
import com.maticoo.sdk.ad.nativead.NativeAdListener;
import com.maticoo.sdk.ad.nativead.NativeAdOptions;
import com.maticoo.sdk.ad.nativead.view.MediaView;
import com.maticoo.sdk.ad.nativead.view.NativeAdView;
import com.maticoo.sdk.ad.utils.AdSize;
import com.maticoo.sdk.ad.video.VideoOptions;

import com.ads.adapters.AdPlatConfigHolder;
import com.ads.adapters.AdViewFactory;
import com.ads.adapters.AdAdzConfig;
import logging.AdLogger;
import render.NativeAdRenderer;

import java.util.ArrayList;
import java.util.List;

public class MaticooNativeBanner extends BaseBannerAdapter {

	private static final String TAG = "------ZMaticoo NativeBanner ";
	// 平台id
	public static final int ADPLAT_ID = 259;

	private NativeAd mNativeAd;
	private NativeAdRenderer mNativeBannerView;

	public MaticooNativeBanner(ViewGroup viewGroup, Context context, AdViewFactory adViewFactory, AdPlatConfigHolder adPlatConfig, AdAdzConfig adzConfig) {

		super(viewGroup, context, adViewFactory,adPlatConfig,adzConfig);
	}


	/**
	 * Builds one load for placementId with a 100x56 ad size, the required elements held by
	 * MaticooInitManager, and video starting muted. Results arrive later through
	 * mNativeAdListener, whose current value is read here when the options are built.
	 */
	private void lodeBanner(String placementId) {
		NativeAdOptions mNativeAdOptions = new NativeAdOptions.Builder()
				.setAdSize(new AdSize(100, 56))
				.setRequiredElements(MaticooInitManager.getInstance().getElementList())
				.setLoadListener(mNativeAdListener)
				.build();
		VideoOptions videoOptions = new VideoOptions.Builder()
				.setStartMuted(true)// mute video
				.build();
		AdLoader adLoader = new AdLoader.Builder(ctx, placementId)
				.setNativeAdOptions(mNativeAdOptions)
				.setVideoOptions(videoOptions)
				.build();
		adLoader.loadAd();
	}


	private void log(String logString) {
		AdLogger.LogDByDebug(adPlatConfig.platId + TAG + logString);
	}

	@Override
	public void onFinishClearCache() {
		log("onFinishClearCache");
		mNativeAdListener =null;
		// The rendered view is removed and dropped only when both it and rootView exist.
		if (null != rootView && null != mNativeBannerView){
			rootView.removeView(mNativeBannerView);
			mNativeBannerView = null;
		}
		// Destroys the loaded ad before dropping the reference, so its SDK resources are released
		// rather than just forgotten.
		if (null != mNativeAd) {
			mNativeAd.destroy();
			mNativeAd = null;
		}
		if (null != cacheBannerView){
			cacheBannerView = null;
		}
	}

	@Override
	public boolean startRequestAd() {
		// ctx is cast to Activity, so the adapter requires an Activity context; a finishing
		// activity reports that no request was started.
		if (null == ctx || ((Activity) ctx).isFinishing()) {
			return false;
		}
		log("startRequestAd ");

		String adIdVal = adPlatConfig.adIdVals;
		// adIdVals is expected as "appId,placementId", e.g. "a1,p9" splits into two parts; a value
		// with no comma gives one part and fails the check below.
		String[] split = adIdVal.split(",");

		if (split.length < 2) {
			log("参数配置错误 ");
			return false;
		}
		String appId = split[0];
		String placementId = split[1];

		// When the SDK is not ready, this call only starts initialisation with no callback and
		// reports false, so the actual load happens on a later call after isInit turns true.
		if (!MaticooInitManager.getInstance().isInit()){
			MaticooInitManager.getInstance().initSDK(ctx,appId,null);
			return false;
		}

		lodeBanner(placementId);

		return true;
	}


	private com.maticoo.sdk.ad.nativead.NativeAdListener mNativeAdListener = new NativeAdListener() {

		@Override
		public void onAdLoadSuccess(String id, NativeAd nativeAd) {

			// A success callback carrying a null ad is treated as a failed load with an empty
			// message.
			if (null != nativeAd){
				mNativeAd =nativeAd;
				log("onAdLoadSuccess ");
				renderBannerView(nativeAd);
			}else {
				log("onAdLoadFailed ");
				notifyRequestAdFail("");
			}

		}

		@Override
		public void onAdLoadFailed(String id, com.maticoo.sdk.ad.utils.error.Error error) {
			// The failure text becomes "errcode: <code> errMsg: <message>", or empty when the SDK
			// gives no error object.
			String errorMsg =null;
			if (null !=error){
				errorMsg ="errcode: "+error.getCode()+" errMsg: "+error.getMessage();
			}else {
				errorMsg ="";
			}
			log("onAdLoadFailed "+errorMsg);
			notifyRequestAdFail(errorMsg);

		}

		@Override
		public void onAdDisplayed(String id) {
			log("onAdDisplayed ");
			notifyShowAd();
		}

		@Override
		public void onAdDisplayFailed(String id, com.maticoo.sdk.ad.utils.error.Error error) {
			log("onAdDisplayFailed ");
			notifyShowAdError(error.getCode(),error.getMessage());
		}

		@Override
		public void onAdClicked(String id) {
			log("onAdClicked ");
			notifyClickAd();
		}

		@Override
		public void onAdClosed(String id) {
		}

	};
	/**
	 * Set only in onRenderSuccess, so it stays null after a failed render and startShowAd then
	 * adds nothing.
	 */
	private NativeAdRenderer cacheBannerView;

	private void renderBannerView(NativeAd nativeAd){

		// Rendering creates views from ctx, so it is skipped once the activity is finishing, and
		// in that case neither success nor failure is reported.
		if (ctx == null || ((Activity) ctx).isFinishing()) {
			return;
		}

		NativeAdView	mNativeAdLayout = new NativeAdView(ctx);
		mNativeAdLayout.setNativeAd(nativeAd);
		MediaView mediaView = new MediaView(ctx);
		mediaView.setMediaContent(nativeAd.getMediaContent());

		TextView title =new TextView(ctx);
		TextView desc =new TextView(ctx);
		TextView ctaView =new TextView(ctx);

		// The media size of 100 by 56 dp, converted to pixels, matches the 100x56 AdSize requested
		// in lodeBanner.
		NativeAdRenderer.NativeRenderBuilder nativeRenderBuilder = new NativeAdRenderer.NativeRenderBuilder()
				.setRenderType(1)
				.setNativeAdLayout(mNativeAdLayout)
				.setMediaView(mediaView)
				.setTitle(nativeAd.getHeadline())
				.setTitleView(title)
				.setDesc(nativeAd.getBody())
				.setDescView(desc)
				.setCtaText(nativeAd.getCallToAction())
				.setActionView(ctaView)
				.setMediaLayoutType(1)
				.setMediaH(CommonUtil.dip2px(ctx,56))
				.setMediaW(CommonUtil.dip2px(ctx,100));
		NativeAdRenderer mediaLayout =nativeRenderBuilder.build(ctx);
		// Success is reported here, after rendering, not when the ad loads, so a load that cannot
		// be rendered still ends as a failed request.
		mediaLayout.render(new NativeAdRenderer.NativeRenderListener() {
			@Override
			public void onRenderSuccess(NativeAdRenderer nativeAdRenderer) {
				cacheBannerView=nativeAdRenderer;
				List<View> clickViews = new ArrayList<>();
				clickViews.add(title);
				clickViews.add(desc);
				clickViews.add(ctaView);
				// The title, description and call-to-action views are registered as click targets,
				// and the media view is passed separately.
				nativeAd.registerViewForInteraction(cacheBannerView,mediaView,clickViews);
				log("onRenderSuccess ");
				notifyRequestAdSuccess();
			}

			@Override
			public void onRenderFail(String errorMsg) {
				notifyRequestAdFail(errorMsg);
				log("onRenderFail "+errorMsg);
			}

		});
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
				if (null != cacheBannerView) {
					addAdView(cacheBannerView);
				}
			}
		});

	}

}

/*
 * Popup that unlocks a mosaic item by having the player watch a video ad, with an optional
 * subscription shortcut. onCreate sets up a transparent full-screen window, loads the cover image,
 * starts a rotating light and shows the subscription entry only for non-VIP users when AppUtils
 * allows. It then wires the close and ad buttons and tracks a ui_open event. Outcomes go to the
 * caller through two Boolean callbacks, which are read at click time, so they can be set any time
 * before the player taps.
 */
package app.dialog3;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;

import androidx.annotation.NonNull;

import com.dorratro.app.base.BaseApplication;
import com.miribex.tada.material.MaterialInfo;
import com.myproject.paintcore.R;
import com.myproject.paintcore.bean.mosaic.MosaicItem;

import java.util.HashMap;

import achievement.VideoAdManager;
import achievement.VipManager;
import app.bitmap.AppUtils;
import app.bitmap.ImageLoader;
import app.bitmap.PaintActions;
import game.sdk.bridge.SdkHelper;
import game.sdk.bridge.ResultCallback;

public class MosaicUnlockDialog extends BaseDialog {

	/**
	 * Either callback may be left null; a null unlock callback skips notification, and a null sub
	 * callback makes the sub icon do nothing.
	 */
	private ResultCallback<Boolean> unlockCallback, subCallback;
	private MosaicItem cover;
	private MaterialInfo item;

	public MosaicUnlockDialog(@NonNull Context context, MosaicItem cover, MaterialInfo item) {
		super(context);
		this.cover = cover;
		this.item = item;
	}

	private void bindCloseButtons() {
		findViewById(R.id.close_iv).setOnClickListener(new android.view.View.OnClickListener() {
			@Override
			public void onClick(android.view.View v) {
				dismiss();
			}
		});
		// 看视频解锁
		findViewById(R.id.btn_iv).setOnClickListener(new android.view.View.OnClickListener() {
			@Override
			public void onClick(android.view.View v) {
				watchAdToUnlock();
			}
		});
	}

	private void watchAdToUnlock() {
		PaintActions.unlockMosaic(item, new ResultCallback<Integer>() {
			@Override
			public void onResult(final Integer result) {
				// Result 2 shows an ad-failure toast and leaves the dialog open; result 1
				// dismisses, shows success and reports true. Null or any other code is ignored.
				if (null != result && result == 2) {
					AppUtils.showToast(BaseApplication.cur(), BaseApplication.cur().getString(R.string.videoAdFail));
				}
				if (null != result && result == 1) {
					dismiss();
					AppUtils.showToastRes(BaseApplication.cur(), R.string.projet_str_unlock_success);
					if (unlockCallback != null) {
						unlockCallback.onResult(true);
					}
				}

			}
		});
	}

	private void initViews() {
		ImageView coverIv = findViewById(R.id.src_iv);
		ImageLoader.loadImageBasic(coverIv, cover.getCoverMinPath());

		ImageView lightIv = (ImageView) findViewById(R.id.light_iv);
		Animation rAnim = AnimationUtils.loadAnimation(BaseApplication.cur().getMainAct(), R.anim.kj1138137355);
		LinearInterpolator lin = new LinearInterpolator();//沿着一个方向匀速旋转
		rAnim.setInterpolator(lin);
		lightIv.startAnimation(rAnim);

		View subIcon = findViewById(R.id.sub_iv);
		View subLayout = findViewById(R.id.sub_ll);
		// The subscription row is visible only when the user is not VIP and
		// AppUtils.isBlockedByDefault() returns true; otherwise both views are hidden.
		if (!VipManager.getInstance().isVip() && AppUtils.isBlockedByDefault()) {
			subIcon.setVisibility(View.VISIBLE);
			subLayout.setVisibility(View.VISIBLE);
			subIcon.setOnClickListener(new android.view.View.OnClickListener() {
				@Override
				public void onClick(android.view.View v) {
					// Dismisses only when a callback is set, so without one the tap leaves the
					// dialog open.
					if (subCallback != null) {
						dismiss();
						subCallback.onResult(true);
					}
				}
			});
		} else {
			subIcon.setVisibility(View.GONE);
			subLayout.setVisibility(View.GONE);
		}
	}

	public void setSubCallback(ResultCallback<Boolean> subCallback) {
		this.subCallback = subCallback;
	}

	public void setUnlockCallback(ResultCallback<Boolean> unlockCallback) {
		this.unlockCallback = unlockCallback;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// setContentView has to run before initViews and bindCloseButtons, because both look up
		// views.
		setContentView(R.layout.kj379653145);
		setCanceledOnTouchOutside(true);
		Window window = getWindow();
		window.setBackgroundDrawable(new ColorDrawable(0));
		window.setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT);
		window.setGravity(Gravity.CENTER);
		window.setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);

		initViews();
		bindCloseButtons();
		initExtras();
		HashMap<String, Object> map = new HashMap<>();
		map.put("ui_name", "mosaic_window");
		SdkHelper.trackEvent("ui_open", map);
		VideoAdManager.getInstance().trackVideoStatus();

	}

	private void initExtras() {

	}
}

/*
 * Popup that announces a flame decoration reward identified by name. showPendingDialog shows one
 * for the cached key in AppSettings and clears it, so each cached key is shown once. facebookMode
 * swaps the top logo and the analytics window name. The close and claim buttons only dismiss, and
 * taps outside the window do not close it.
 */
package app.dialog3;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;

import androidx.annotation.NonNull;

import com.dorratro.app.base.BaseApplication;
import com.myproject.paintcore.R;
import com.myproject.paintcore.bean.beautify.BeautifyItem;

import achievement.DecorJsonCache;
import achievement.FlameManager2;
import app.bitmap.AppSettings;
import app.bitmap.GameEvents;

public class RewardFlameDialog extends BaseDialog {

	/**
	 * Name looked up in FlameManager2 to find the decoration image to show.
	 */
	private final String pageId;
	private final boolean facebookMode;
	
	
	public RewardFlameDialog(@NonNull Context context, String foamId, boolean facebook) {
		super(context, R.style.Theme_Light_NoTitle_Dialog);
		this.pageId = foamId;
		this.facebookMode = facebook;
	}

	public static void showPendingDialog() {
		if (AppSettings.cachedKey != null) {
			new RewardFlameDialog(BaseApplication.cur().getMainAct(), AppSettings.cachedKey, false).show();
			// Clearing the key after show stops a repeated call from opening the same reward
			// again.
			AppSettings.cachedKey = null;
		}
	}

	private void setupViews() {
		if (facebookMode) {
			ImageView logoIv = this.findViewById(R.id.top_logo_iv);
			logoIv.setImageResource(R.mipmap.kj249277003);
		}
		
		findViewById(R.id.close_iv).setOnClickListener(new android.view.View.OnClickListener() {
			@Override
			public void onClick(android.view.View v) {
				dismiss();
			}
		});
		findViewById(R.id.claim_tv).setOnClickListener(new android.view.View.OnClickListener() {
			@Override
			public void onClick(android.view.View v) {
				dismiss();
			}
		});
		ImageView centerIv = findViewById(R.id.center_iv);
		// If no decoration matches the name, the centre image keeps the layout's default.
		BeautifyItem foam = FlameManager2.getInstance().findFlameByName(pageId);
		if(foam!=null){
			DecorJsonCache.getInstance().showImageView(centerIv,foam.getBigPath());
		}

	}
	private void startLightAnimation() {
		View v= findViewById(R.id.iv_light_bg);
		Animation rAnim = AnimationUtils.loadAnimation(BaseApplication.cur().getMainAct(), R.anim.kj1138137355);
		LinearInterpolator lin = new LinearInterpolator();//沿着一个方向匀速旋转
		rAnim.setInterpolator(lin);
		v.startAnimation(rAnim);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.kj0295810417);
		if(facebookMode){
			GameEvents.reportUiOpen(null, "reward_flame_window_facebook", "home");
		}else{
			GameEvents.reportUiOpen(null, "reward_flame_window", "finish");
		}
		// Unlike the other popups here, outside taps leave this one open, so only the two buttons
		// close it.
		setCanceledOnTouchOutside(false);
		Window window = getWindow();
		window.setBackgroundDrawable(new ColorDrawable(0));
		window.setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT);
		window.setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		// The views exist only after setContentView, so the listeners and the animation are set up
		// after it.
		setupViews();
		startLightAnimation();

	}
}

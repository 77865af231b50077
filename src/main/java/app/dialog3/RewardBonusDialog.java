/*
 * Reward popup that lets the player take a reward plainly or as a multiplied version, and reports
 * the choice when the dialog goes away. mode only picks the analytics ui_name. rewardType picks
 * the tip icon and a triple or quadruple label. The count appears as an image or as "+count" text,
 * depending on what the layout provides. Each button sets the confirmed flag and dismisses. The
 * dismiss override then calls onConfirmed or onClosed on the listener.
 */
package app.dialog3;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.dorratro.app.base.BaseApplication;
import com.myproject.paintcore.R;
import com.myproject.paintcore.aebn.CountEntity;

import java.util.HashMap;

import achievement.VideoAdManager;
import game.sdk.bridge.SdkHelper;

public class RewardBonusDialog extends BaseDialog {

	private LinearLayout getLayout;
	private RelativeLayout buttonLayout;
	private LinearLayout doubleRewardLayout;
	private LinearLayout commonBg;
	private ImageView rewardTipsIcon;
	private View countView;
	private CountEntity reward;
	private int rewardType ;
	private int mode;
	private ResultListener resultListener;
	/**
	 * Starts false, so any dismissal that does not come through the multiplied-reward button, such
	 * as back, reports onClosed.
	 */
	private boolean confirmed = false;
	public RewardBonusDialog(@NonNull Context context, CountEntity reward,int rewardType,int mode) {
		super(context, R.style.Theme_Light_NoTitle_Dialog);
		this.reward = reward;
		this.rewardType = rewardType;
		this.mode= mode;
	}

	/**
	 * Runs on every dismissal path, including cancel, and calls the listener after the window is
	 * removed.
	 */
	@Override
	public void dismiss() {
		super.dismiss();
		Log.d("Olaiddrawerporpg", "dismiss: ");
		if(resultListener != null){
			if(confirmed){

				resultListener.onConfirmed(reward);
			}else{
				resultListener.onClosed(reward);
			}
		}
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.kj01907560583);
		HashMap<String, Object> map = new HashMap<>();
		// Modes 1 and 2 have their own names; 0 and any other value fall back to tool_window.
		if(mode==0){
			map.put("ui_name", "tool_window");
		}else if(1 ==mode){
			map.put("ui_name", "float_window");
		}else if(2 ==mode){
			map.put("ui_name", "gif_window");
		}else{
			map.put("ui_name", "tool_window");
		}
		SdkHelper.trackEvent("ui_open", map);
		commonBg = findViewById(R.id.view_common_dialog_bg);
		countView = findViewById(R.id.iv_counts);
		buttonLayout = findViewById(R.id.ll_button);
		doubleRewardLayout = findViewById(R.id.ll_double_reward);
		rewardTipsIcon = findViewById(R.id.iv_reward_tips_count);
		getLayout = findViewById(R.id.ll_get);
		TextView doubleRewardTv = findViewById(R.id.claim_tv);
		// A rewardType other than 0 or 1, or a missing tip icon, leaves the layout's default icon
		// and label.
		if(rewardType==0 && rewardTipsIcon != null){
			rewardTipsIcon.setImageResource(R.mipmap.kj1800674292);
			doubleRewardTv.setText(R.string.projet_str_triple_reward);
		}else if(rewardType==1 && rewardTipsIcon != null){
			rewardTipsIcon.setImageResource(R.mipmap.kj01250678177);
			doubleRewardTv.setText(R.string.projet_str_quadruple_reward);
		}
		
		
		if(reward !=null){
			int count = reward.getCount();
			// With an image count view, a count of 1 uses one image and every other count uses the
			// second; a text view shows, for example, "+5".
			if(countView instanceof ImageView){
				ImageView numberIv = (ImageView) countView;				
				int resId = count ==1?R.mipmap.kj834180678:R.mipmap.kj835104199;
				numberIv.setImageResource(resId);
			}else{
				((TextView)countView).setText("+"+count);
			}
		}
		doubleRewardLayout.setOnClickListener(new android.view.View.OnClickListener() {
			@Override
			public void onClick(android.view.View v) {
				// Setting the flag before dismiss is what makes the override report onConfirmed.
				confirmed = true;
				dismiss();
			}
		});
		getLayout.setOnClickListener(new android.view.View.OnClickListener() {
			@Override
			public void onClick(android.view.View v) {
				confirmed = false;
				dismiss();
			}
		});
		
		View lightBg = findViewById(R.id.iv_light_bg);
		Animation rAnim = AnimationUtils.loadAnimation(BaseApplication.cur().getMainAct(), R.anim.kj1138137355);
		LinearInterpolator lin = new LinearInterpolator();//沿着一个方向匀速旋转
		rAnim.setInterpolator(lin);
		lightBg.startAnimation(rAnim);

		VideoAdManager.getInstance().trackVideoStatus();

	}

	public interface ResultListener {

		void onClosed(CountEntity reward);

		void onConfirmed(CountEntity reward);
	}

	/**
	 * Must be set before the dialog is dismissed, or no result is reported.
	 */
	public void setResultListener(ResultListener resultListener) {
		this.resultListener = resultListener;
	}
}

/*
 * Shows a full-screen popup announcing a finished achievement level, and decides through a static
 * check whether to show it at all. showIfReady reads the achievement manager's dirty flag, its
 * last task and a config switch, looks up the current level in that task's progress, shows the
 * dialog, then clears the flag and posts an ActionEvent. On creation the dialog fills in the level
 * image, title, description, the next step's target and a win line, and starts a rotating light
 * animation. Its close and claim buttons both dismiss and report an event, and claim also
 * navigates with the task.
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
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.dorratro.app.base.BaseApplication;
import com.myproject.paintcore.R;
import com.myproject.paintcore.model.achievement.AchieveLevel;
import com.myproject.paintcore.model.achievement.AchieveProgress;
import com.myproject.paintcore.model.achieve.AchieveStep;
import com.myproject.paintcore.model.achievement.AchieveTask;

import java.util.ArrayList;

import achievement.AchievementManager;
import app.bitmap.AppConfig;
import app.bitmap.GameEvents;
import app.bitmap.ImageLoader;
import app.bitmap.PaintActions;
import app.bitmap.StringFormatter;
import app.paint.debug.Logger2;
import bus.AppEventBus;
import event.ActionEvent;

public class AchieveGetDialog extends BaseDialog {

	/**
	 * Level being announced; it picks the big image and the description text.
	 */
	private final AchieveLevel levelInfo;
	private AchieveTask achieve;

	public AchieveGetDialog(@NonNull Context context,AchieveTask achieve,AchieveLevel level) {
		super(context);
		this.achieve = achieve;
		levelInfo = level;
	}

	/**
	 * Returns true only when all three conditions hold and the dialog was shown. Because the dirty
	 * flag is cleared after show, a second call returns false until the manager marks it dirty
	 * again. The dialog's context is the main activity from BaseApplication, so this must run
	 * while that activity is available.
	 */
	public static boolean showIfReady() {
		if (AchievementManager.getInstance().isDirty()
				&& AchievementManager.getInstance().getLastTask()!=null
				&&AppConfig.isAchievePopupEnabled()) {
			AchieveTask achieve = AchievementManager.getInstance().getLastTask();
			AchieveProgress progress = AchievementManager.getInstance().getOrCreateChapter(achieve);
			int levelIndex = progress.getCurIngIndex();
			// The progress entry at the in-progress index is cast to AchieveLevel, so that list
			// must hold an AchieveLevel at this index or the cast throws.
			AchieveLevel achieveLevel = (AchieveLevel) progress.getList().get(levelIndex);
			AchieveGetDialog achieveGetDialog = new AchieveGetDialog(BaseApplication.cur().getMainAct(), achieve,achieveLevel);
			achieveGetDialog.show();
			AchievementManager.getInstance().setDirty(false);
			AppEventBus.getInstance().post(new ActionEvent(true));
			return true;
		}
		return false;
	}

	private void initViews() {
		ImageView imageView = findViewById(R.id.src_iv);
		// The big image path is built from the task name plus the level's value.
		ImageLoader.loadImageReversed(AchievementManager.getInstance().bigImagePath(achieve.getName(), levelInfo.getLeve()), imageView);

		TextView titleTv = (TextView) findViewById(R.id.title_tv);
		titleTv.setText(Logger2.getStringResId(BaseApplication.cur(), achieve.getResStringName()));
		TextView descri = findViewById(R.id.task_tv);
		descri.setText(AchievementManager.getInstance().buildDescription(achieve,levelInfo));

		AchieveProgress progress = AchievementManager.getInstance().getOrCreateChapter(achieve);
		int levelIndex = progress.getCurIngIndex();
		ArrayList<AchieveStep> list = achieve.getList();
		TextView nextTopTv = (TextView) findViewById(R.id.next_top_tv);
		TextView nextTv = (TextView) findViewById(R.id.next_tv);
		// The next-step row shows only when a step follows the current index. For example, with 3
		// steps and index 1 it shows step 2's count, but with index 2 (or a null list) both next
		// views are hidden.
		if(list!=null&&levelIndex<(list.size()-1)){
			levelIndex ++;
			AchieveStep nextDescription = list.get(levelIndex);
			// The string resource is looked up by the task's resource name plus "_task", then
			// formatted with the next step's completion count.
			String str = BaseApplication.cur().getString(Logger2.getStringResId(BaseApplication.cur(),achieve.getResStringName()+"_task"));
			nextTv.setText(StringFormatter.formatIntArg(str, nextDescription.getCompleteCount()));
		}else{
			nextTv.setVisibility(View.GONE);
			nextTopTv.setVisibility(View.GONE);
		}
		ImageView lightIv = (ImageView) findViewById(R.id.light_iv);
		Animation rAnim = AnimationUtils.loadAnimation(BaseApplication.cur().getMainAct(), R.anim.kj1138137355);
		LinearInterpolator lin = new LinearInterpolator();//沿着一个方向匀速旋转
		rAnim.setInterpolator(lin);
		lightIv.startAnimation(rAnim);

		View closeIv = findViewById(R.id.close_iv);
		closeIv.setOnClickListener(new android.view.View.OnClickListener() {
			@Override
			public void onClick(android.view.View v) {
				dismiss();
				GameEvents.reportElementUse(null, "window_achieve_get_close");

			}
		});
		// The number in the win line comes from Logger2.randomInt(70, 95) each time the dialog is
		// created, so it does not depend on any player data.
		String tasksCount = StringFormatter.formatIntArg(BaseApplication.cur().getString(R.string.projet_str_Youbeatup80players), Logger2.randomInt(70, 95));
		TextView winTv = findViewById(R.id.chengjiu_get_win_tv);
		winTv.setText(tasksCount);

		View claimView = findViewById(R.id.chenjiu_get_claim_tv);
		claimView.setOnClickListener(new android.view.View.OnClickListener() {
			@Override
			public void onClick(android.view.View v) {
				dismiss();
				// Claim passes this dialog's task, through the static accessor, to the navigation
				// together with the source name.
				PaintActions.navigateToChenjiu("window_achieve_get",getAchieve(AchieveGetDialog.this));
				GameEvents.reportElementUse(null, "window_achieve_get_into");

			}
		});
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The layout must be set before initViews, because every findViewById there depends on it.
		setContentView(R.layout.kj180349356);
		setCanceledOnTouchOutside(true);		
		Window window = getWindow();
		// A transparent background and a MATCH_PARENT layout let the layout draw its own dimmed
		// full-screen backdrop.
		window.setBackgroundDrawable(new ColorDrawable(0));
		window.setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT);
		window.setGravity(Gravity.CENTER);
		window.setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
	
		initViews();
		GameEvents.reportUiOpen(null, "window_achieve_get", "");

	}
	/**
	 * Static accessor the claim listener uses to reach the task field.
	 */
	public static AchieveTask getAchieve(AchieveGetDialog dialog){
		return dialog.achieve;
	}
}

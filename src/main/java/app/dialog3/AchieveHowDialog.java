/*
 * Shows a full-screen dialog that explains how to earn one achievement level. The dialog shows a
 * title looked up from a string resource by name, a large image chosen by task name and level, a
 * built description, and the reward amounts. The action button dismisses the dialog and turns the
 * task's completion type into a ResumeEvent, which it both stores in the shared extras map and
 * posts on the app event bus. Both buttons report their use to analytics, and opening the dialog
 * is reported once per onCreate.
 */
package app.dialog3;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;

import app.bitmap.AppSettings;
import app.bitmap.GameEvents;
import app.bitmap.ImageLoader;

import app.paint.debug.Logger2;

import com.dorratro.app.base.BaseApplication;
import com.myproject.paintcore.R;
import com.myproject.paintcore.model.achievement.AchieveLevel;
import com.myproject.paintcore.model.achieve.AchieveStep;
import com.myproject.paintcore.model.achievement.AchieveTask;

import achievement.AchievementManager;

import events.ResumeEvent;

import bus.AppEventBus;

public class AchieveHowDialog extends BaseDialog {

    /**
     * The task, reward and level come from the constructor and are dereferenced in bindViews
     * without null checks, so all three must be non-null.
     */
    private AchieveTask achieve;
    private final AchieveStep reward;
    private final AchieveLevel progress;

    public AchieveHowDialog(@NonNull Context context, AchieveTask achieve, AchieveStep reward, AchieveLevel progress) {
        super(context, R.style.Theme_Light_NoTitle_Dialog);
        this.achieve = achieve;
        this.reward = reward;
        this.progress = progress;
    }

    /**
     * Needs the layout set by setContentView in onCreate; before that, every findViewById here
     * returns null.
     */
    private void bindViews() {
        TextView titileTv = findViewById(R.id.chenjiu_how_title);
        titileTv.setText(Logger2.getStringByName(BaseApplication.cur(), achieve.getResStringName()));
        ImageView bigIv = findViewById(R.id.chenjiu_how_iv);
        ImageLoader.loadImageReversed(AchievementManager.getInstance().bigImagePath(achieve.getName(), progress.getLeve()), bigIv);
        TextView desTv = findViewById(R.id.chenjiu_how_tv);
        desTv.setText(AchievementManager.getInstance().buildDescription(achieve, progress));
        View diamondLl = findViewById(R.id.chenjiu_des_item_diam_ll);
        TextView diamondNumTv = findViewById(R.id.chenjiu_des_item_diam_num);
        TextView tipNumTv = findViewById(R.id.chenjiu_des_item_tip_num);
        // The diamond row appears only for a positive diamond reward: 5 shows "+5", while 0 hides
        // the row. The tip count below is always shown, so a zero reward reads "+0".
        if (reward.getAwardDiamCount() > 0) {
            diamondLl.setVisibility(View.VISIBLE);
            diamondNumTv.setText("+" + reward.getAwardDiamCount());
        } else {
            diamondLl.setVisibility(View.GONE);
        }
        tipNumTv.setText("+" + reward.getAwardCount());
        findViewById(R.id.cehnjiu_how_btn).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Dismisses first and then publishes the event, so the dialog is already closing
                // when listeners react.
                dismiss();
                ResumeEvent event = new ResumeEvent(achieve.getCompleteType());
                // The same event instance goes into the extras map and onto the bus, so code
                // reading either one sees the same object.
                AppSettings.extras.put("Rarbilpmujtnevey", event);
                AppEventBus.getInstance().post(event);
                GameEvents.reportElementUse(null, "window_achieve_how_get");
            }
        });
        findViewById(R.id.close_iv).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                dismiss();
                GameEvents.reportElementUse(null, "window_achieve_how_close");
            }
        });
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.kj1356915110);
        setCanceledOnTouchOutside(true);
        Window window = getWindow();
        // The transparent background and MATCH_PARENT layout let the inflated layout draw its own
        // panel over the whole screen, and FLAG_FULLSCREEN hides the status bar.
        window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        window.setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT);
        window.setGravity(Gravity.CENTER);
        window.setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        bindViews();
        GameEvents.reportUiOpen(null, "window_achiev_how", "");
    }

}

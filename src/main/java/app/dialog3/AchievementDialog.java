/*
 * Shows a full-screen, transparent-backed popup for one completed achievement task at one level.
 * onCreate sets up the window and the layout, then bindContent fills in the artwork, title and
 * description and starts the rotating light. The task and level given to the constructor are read
 * only inside bindContent, so both must be non-null when the dialog is shown. Opening the popup
 * also reports a UI-open event for the completion window.
 */
package app.dialog3;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;

import achievement.AchievementManager;
import app.bitmap.GameEvents;
import app.bitmap.ImageLoader;
import app.paint.debug.Logger2;
import com.dorratro.app.base.BaseApplication;
import com.myproject.paintcore.R;
import com.myproject.paintcore.model.achievement.AchieveLevel;
import com.myproject.paintcore.model.achievement.AchieveTask;

public class AchievementDialog extends BaseDialog {


        private AchieveTask achievement;
        private final AchieveLevel level;

        public AchievementDialog(@NonNull Context context, AchieveTask achievement, AchieveLevel level) {
            super(context);
            this.achievement = achievement;
            this.level = level;
        }

        /**
         * Must run after setContentView, because every findViewById here looks in the achievement
         * layout and would return null before it exists. The large image path is looked up in the
         * AchievementManager singleton using the task name and the level's value. The title comes
         * from the task's string resource name, and the description is built from the task and
         * level together.
         */
        private void bindContent() {
            ImageView srcImg = this.findViewById(R.id.src_iv);
            ImageLoader.loadImageReversed(AchievementManager.getInstance().bigImagePath(this.achievement.getName(), this.level.getLeve()), srcImg);
            ImageLoader.loadImageBasic(srcImg, AchievementManager.getInstance().bigImagePath(this.achievement.getName(), this.level.getLeve()));
            ((TextView) findViewById(R.id.title_tv)).setText(Logger2.getResString(BaseApplication.cur(), this.achievement.getResStringName()));
            ((TextView) this.findViewById(R.id.task_tv)).setText(AchievementManager.getInstance().buildDescription(achievement, level));
            ImageView sun = this.findViewById(R.id.light_iv);
            // The animation uses the main activity as its context, and the linear interpolator
            // keeps the light turning at a steady speed instead of easing at each repeat.
            Animation anim = AnimationUtils.loadAnimation(BaseApplication.cur().getMainAct(), R.anim.rotate_angle);
            anim.setInterpolator(new LinearInterpolator());
            sun.startAnimation(anim);

            this.findViewById(R.id.close_iv).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dismiss();
                }
            });


        }

        @Override
        public void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            setContentView(R.layout.dialog_achievement);
            setCanceledOnTouchOutside(true);
            Window win = this.getWindow();
            win.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            win.setLayout(WindowManager.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            win.setGravity(Gravity.CENTER);
            // The fullscreen flag, the MATCH_PARENT layout and the transparent background let the
            // layout's own backdrop cover the whole screen while the popup is open.
            win.setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
            bindContent();
            GameEvents.reportUiOpen(null,"window_achiev_completed","");
        }

    }

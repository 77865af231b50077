/*
 * Shows a full-screen five-star rating prompt and sends the user on according to the stars tapped.
 * Four or five stars show the not-now button, hide the feedback bar and, 100 ms later, open the
 * store review through SdkHelper. One to three stars show the feedback bar instead, whose button
 * opens the feedback page. Both of those routes store a per-version "done" flag in FlutterPrefs,
 * while not-now and cancel each add one to a per-version rejection counter. All views are looked
 * up in bindViews, so the rating helpers depend on onCreate having run.
 */
package app.dialog3;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;

import androidx.annotation.NonNull;

import com.dorratro.app.base.BaseApplication;
import com.myproject.paintcore.R;

import app.bitmap.AppUtils;
import app.bitmap.FlutterPrefs;
import game.sdk.bridge.SdkHelper;

public class ReviewDialog extends BaseDialog {
    /**
     * Shown for ratings 1 to 3 and made INVISIBLE for 4 or 5, so it keeps its space and the layout
     * does not shift.
     */
    private View feedbackBar;
    private View cancelButton;
    private View notNowButton;
    private View feedbackButton;
    private ImageView star1;
    private ImageView star2;
    private ImageView star3;
    private ImageView star4;
    private ImageView star5;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.kj2058581277);
        setCanceledOnTouchOutside(true);
        Window window = getWindow();
        if (window != null) {
            // A color of 0 is fully transparent, so only the layout's own content is drawn over
            // the full-screen window.
            ColorDrawable transparent = new ColorDrawable(0);
            window.setBackgroundDrawable(transparent);
            window.setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT);
            window.setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        }
        // Must follow setContentView, because findViewById finds nothing before the layout is
        // inflated.
        bindViews();
    }

    public ReviewDialog(@NonNull Context context) {
        super(context);
    }

    /**
     * INVISIBLE rather than GONE keeps the surrounding layout fixed when the button toggles.
     */
    private void setNotNowVisible(boolean show) {
        if (show) {
            notNowButton.setVisibility(View.VISIBLE);
        } else {
            notNowButton.setVisibility(View.INVISIBLE);
        }
    }

    private void bindViews() {
        feedbackBar = findViewById(R.id.review_feedback_bar);
        feedbackButton = findViewById(R.id.review_feedback);
        cancelButton = findViewById(R.id.review_cancel);
        notNowButton = findViewById(R.id.review_not_now);

        star1 = findViewById(R.id.review_star_1);
        star2 = findViewById(R.id.review_star_2);
        star3 = findViewById(R.id.review_star_3);
        star4 = findViewById(R.id.review_star_4);
        star5 = findViewById(R.id.review_star_5);

        star1.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                applyRating(1);
            }
        });
        star2.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                applyRating(2);
            }
        });
        star3.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                applyRating(3);
            }
        });
        star4.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                applyRating(4);
            }
        });
        star5.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                applyRating(5);
            }
        });

        feedbackButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // The key joins a fixed prefix with the app version code, so the flag is kept
                // separately per version; version 42 gives "SP_KEY_COMMENT_ED42".
                FlutterPrefs.saveBoolean("SP_KEY_COMMENT_ED" + AppUtils.getVersionCode(BaseApplication.cur()), true);
                SdkHelper.showFeedbackPage(BaseApplication.cur().getMainAct());
                dismiss();
            }
        });
        notNowButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // Reads this version's rejection count, defaulting to 0 when nothing is stored,
                // and writes it back plus one; a stored 2 becomes 3.
                int deny = FlutterPrefs.getLong("SP_KEY_COMMENT_REJECT" + AppUtils.getVersionCode(BaseApplication.cur()), 0L).intValue();
                FlutterPrefs.saveLong("SP_KEY_COMMENT_REJECT" + AppUtils.getVersionCode(BaseApplication.cur()), (long) (deny + 1));
                dismiss();
            }
        });
        // Cancel counts as a rejection exactly like not-now.
        cancelButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                int deny = FlutterPrefs.getLong("SP_KEY_COMMENT_REJECT" + AppUtils.getVersionCode(BaseApplication.cur()), 0L).intValue();
                FlutterPrefs.saveLong("SP_KEY_COMMENT_REJECT" + AppUtils.getVersionCode(BaseApplication.cur()), (long) (deny + 1));
                dismiss();
            }
        });
    }

    /**
     * Every tap redraws the stars and buttons, so a different star can be tapped to change the
     * rating before anything is opened.
     */
    private void applyRating(int rating) {
        updateStars(rating);
        updateButtons(rating);
        if (rating >= 4) {
            (new Handler()).postDelayed(new Runnable() {
                public void run() {
                    openStoreReview();
                }
            }, 100L);
        }
    }

    /**
     * Clears all five stars first, then fills stars 1 through the rating; rating 3 fills stars 1
     * to 3 and leaves 4 and 5 empty.
     */
    private void updateStars(int rating) {
        resetStars();
        if (rating >= 1) {
            star1.setImageResource(R.mipmap.kj0962198927);
        }
        if (rating >= 2) {
            star2.setImageResource(R.mipmap.kj0962198927);
        }
        if (rating >= 3) {
            star3.setImageResource(R.mipmap.kj0962198927);
        }
        if (rating >= 4) {
            star4.setImageResource(R.mipmap.kj0962198927);
        }
        if (rating >= 5) {
            star5.setImageResource(R.mipmap.kj0962198927);
        }
    }

    private void resetStars() {
        star1.setImageResource(R.mipmap.kj0460772467);
        star2.setImageResource(R.mipmap.kj0460772467);
        star3.setImageResource(R.mipmap.kj0460772467);
        star4.setImageResource(R.mipmap.kj0460772467);
        star5.setImageResource(R.mipmap.kj0460772467);
    }

    /**
     * The threshold of 4 matches the one in applyRating, so the not-now button shows exactly when
     * the store review is about to open.
     */
    private void updateButtons(int rating) {
        if (rating >= 4) {
            setNotNowVisible(true);
            setFeedbackBarVisible(false);
        } else {
            setNotNowVisible(false);
            setFeedbackBarVisible(true);
        }
    }

    private void setFeedbackBarVisible(boolean show) {
        if (show) {
            feedbackBar.setVisibility(View.VISIBLE);
        } else {
            feedbackBar.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * Stores the done flag before handing the main activity to the review flow, then closes the
     * dialog.
     */
    private void openStoreReview() {
        FlutterPrefs.saveBoolean("SP_KEY_COMMENT_ED" + AppUtils.getVersionCode(BaseApplication.cur()), true);
        Activity act = BaseApplication.cur().getMainAct();
        SdkHelper.reviewApp(act);
        dismiss();
    }
}

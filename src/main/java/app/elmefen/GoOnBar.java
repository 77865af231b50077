/*
 * Drives a card that offers to resume the last painting. After attach, bindViews finds the card
 * and hides it. If its one-shot autoSave flag is set and a last-paint id exists, scheduleReveal
 * posts showGoOnItem at 2 s and slideOut at 10 s. showGoOnItem matches the id against the user's
 * in-progress items, loads two rounded images, slides the card in and makes it open that painting.
 * Every method that looks up views works on the attached layout, so attach must run first.
 */
package app.elmefen;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.appcompat.app.AlertDialog;

import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.dorratro.app.base.BaseApplication;
import com.miribex.tada.material.MaterialInfo;
import com.myproject.paintcore.R;

import java.util.List;

import app.media.MediaConfig;
import achievement.ColorUserStore;
import achievement.FlameManager;
import achievement.UserColorHolder;
import app.bitmap.AppSettings;
import app.bitmap.AppUtils;
import app.bitmap.ImageLoader;
import app.bitmap.PaintActions;
import ui.StatusBarHelper;
import app.paint.debug.DensityUtils;

/**
 * Manages the "continue last painting" card overlay.
 *
 * Controls the slide-in /slide-out animation of the card, displays
 * its progress image, handles back navigation from the container view,
 * and schedules automatic dismissal of the overlay after a delay.
 */
public class GoOnBar extends AttachableView<View> {

    private final GroupListModel dataSource;

    /** Root card view. */
    private View bar;
    /** Thumbnail showing the last painted image. */
    private ImageView goOnIv;
    /** Progress image of the resumable painting. */
    private ImageView progressIv;

    /** Dialog dismissed by {@link #dismissDialog()}. */
    private AlertDialog dialog;

    private boolean pending = true;

    public GoOnBar(GroupListModel dataSource) {
        this.dataSource = dataSource;
    }

    /** Animate the card sliding out of view. */
    private void slideOut(boolean started) {
        Activity mainAct = (Activity) BaseApplication.cur().getMainAct();

        // Skips sliding out when the card is not showing, for example when showGoOnItem found no
        // matching item and left it GONE, or when there is no main activity.
        if ((bar != null && bar.getVisibility() != View.VISIBLE) || mainAct == null) {
            return;
        }

        if (mainAct.isFinishing()) {
            return;
        }

        // The value of started is captured when scheduleReveal runs. When it is true, both posted
        // tasks do nothing.
        if (started) {
            return;
        }

        // Slides to the same 300 dp offset that showGoOnItem starts from, so the card leaves the
        // way it came in; at density 3 that is 900 px.
        int width = DensityUtils.dpToPx(BaseApplication.cur(), 300f);
        ObjectAnimator animator = ObjectAnimator.ofFloat(bar, "translationX", 0f, (float) width);

        animator.setDuration(1000);
        animator.start();

        animator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);

                // Once the card is GONE, later slideOut calls return early through the visibility
                // check.
                if (bar != null) {
                    bar.setVisibility(View.GONE);
                }
            }
        });
    }

    /** Whether a last-paint id is available to resume. */
    private boolean shouldShowPopup() {
        return PaintActions.hasLastPaintId();
    }

    /** Display the card and populate it with the last painting. */
    private void showGoOnItem(boolean started, boolean loaded) {
        Activity mainAct = BaseApplication.cur().getMainAct();
        if (mainAct == null || mainAct.isFinishing() || started) {
            return;
        }

        // When loaded is false, nothing is shown and the last-paint id is kept.
        if (loaded) {
            MaterialInfo selected = null;
            String goOnId = PaintActions.getLastPaintId();
            List<MaterialInfo> itemsIng = ColorUserStore.getInstance().getIngItems(UserColorHolder.getInstance().getUserColorInfo().userId);

            if (itemsIng != null && !itemsIng.isEmpty()) {
                for (MaterialInfo item : itemsIng) {
                    // Ids are compared as strings, so an item id of 42 matches a stored "42".
                    // goOnId is dereferenced here; scheduleReveal checks that an id exists before
                    // posting this call.
                    if (goOnId.equals(item.getId() + "")) {
                        selected = item;
                        break;
                    }
                }
            }

            if (selected != null) {
                String path = PaintActions.decodeLocalPath(selected.getId() + "");
                String progressPath = PaintActions.decodePath(selected.getId() + "");
                Context context = BaseApplication.cur().getMainAct();
                RoundedCorners transform = new RoundedCorners(DensityUtils.dpToPx(context, 10f));
                ImageLoader.loadWithTransform(goOnIv, path, null, null, transform);
                ImageLoader.loadWithTransform(progressIv, progressPath, null, null, transform);
                int width = DensityUtils.dpToPx(BaseApplication.cur(), 300f);
                float from = (float) width;
                // Moving the card off-screen before making it visible keeps it from flashing at
                // its resting place before the animation starts.
                bar.setTranslationX(from);
                bar.setVisibility(View.VISIBLE);
                ObjectAnimator animator = ObjectAnimator.ofFloat(bar, "translationX", from, 0f);
                animator.setDuration(1000);
                animator.start();
                final MaterialInfo go = selected;

                bar.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Taps inside the debounce window are dropped, so one tap cannot start two
                        // navigations.
                        if (AppUtils.isActionDebounced()) {
                            return;
                        }

                        PaintActions.navigateFromView(go, "", false, false, bar, R.id.action_global_toColorIn);
                    }
                });
            }

            // The id is cleared whenever loaded is true, even when no item matched, so each stored
            // id is offered at most once.
            PaintActions.clearLastPaintId();
        }
    }

    /** Look up the bar's views once the view tree is ready. */
    public void bindViews() {
        // findView reads the attached view, so this needs attach first. The card starts hidden
        // until showGoOnItem reveals it.
        bar = findView(R.id.main_go_on_bar);
        bar.setVisibility(View.GONE);
        goOnIv = findView(R.id.main_go_on_iv);
        progressIv = findView(R.id.main_go_on_iv_progress);
    }

    @Override
    public void detach() {
        // Hides the card before the base class runs onDetached and drops its view.
        if (bar != null) {
            bar.setVisibility(View.GONE);
        }

        super.detach();
    }

    /** Consume the one-time flag and schedule {@link #onTimeout()} when the gift conditions are met. */
    public void checkFirstRun() {
        // Goes on only at the second gift launch, with the countdown at or below zero and
        // featureEnabled still set.
        if (!(FlameManager.getInstance().getGiftLaunchTimes() == 2 && FlameManager.getInstance().getGiftCountdown() <= 0L && AppSettings.featureEnabled)) {
            return;
        }

        // Clearing the flag first makes repeat calls return early.
        AppSettings.featureEnabled = false;
        FlameManager.getInstance().incrementAutoShowGiftCount();
        view.postDelayed(new Runnable() {
            @Override
            public void run() {
                // After one second, the hook runs only if the view is still attached and the lock
                // is held; onTimeout is empty here.
                if (isAttached() && isLocked()) {
                    GoOnBar.this.onTimeout();
                }
            }
        }, 1000);
    }

    /** Wire back button click handler. */
    public void bindBackButton() {
        findView(R.id.go_back_main).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Debounced taps are dropped; otherwise MediaConfig.minCount is reset to 1 before
                // going back up to the main screen.
                if (AppUtils.isActionDebounced()) {
                    return;
                }

                MediaConfig.minCount = 1;
                PaintActions.navigateUpMain();
            }
        });
    }

    /** Apply top padding to the header linear layout based on status bar height. */
    public void applyTopPadding() {
        LinearLayout llHeader = findView(R.id.ll_header);
        int statusBarHeight = StatusBarHelper.of(BaseApplication.cur().getMainAct()).getStatusBarHeight();
        // A zero or negative height leaves the header's existing padding untouched.
        if (statusBarHeight > 0) {
            llHeader.setPadding(0, statusBarHeight, 0, 0);
        }
    }

    /** Schedule the overlay show/hide with timers. */
    public void scheduleReveal(Handler handler, final boolean started, final boolean loaded) {
        // autoSave acts as a one-shot switch. It is cleared on the first call, so later calls
        // return at once even if that first call found no id.
        if (!AppSettings.autoSave) {
            return;
        }

        AppSettings.autoSave = false;

        if (!shouldShowPopup()) {
            return;
        }

        // Timeline: the card starts sliding in at 2 s, is fully in at 3 s, and starts sliding out
        // at 10 s, so it stays fully shown for about 7 s.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                GoOnBar.this.showGoOnItem(started, loaded);
            }
        }, 2000);

        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                GoOnBar.this.slideOut(started);
            }
        }, 10000);
    }

    /** Dismiss the dialog if one was created. */
    public void dismissDialog() {
        if (dialog != null) {
            PaintActions.dismissDialog(dialog);
        }
    }

    // ---------------------------------------------------------------
    // No-op hooks
    // ---------------------------------------------------------------

    public void onShown() {
    }

    public void onHidden() {
    }

    public void onTimeout() {
    }

    public void onStarted() {
    }

    public void onLoaded() {
    }
}

/*
 * Runs the controls around a paint-by-number canvas. It creates the PaintView once its container
 * is ready and routes stroke callbacks into the host session's group check, the progress bar and
 * the colour plate. It also turns the hint and auto-paint buttons into item unlocks, video-reward
 * flows and grant animations. Rewards pass through openRewardDialog into applyTipReward, which
 * writes to ColorUserStore; updateTipView then refreshes the counters and plays a floating "+N"
 * badge. The bind* methods must run before the delayed runnable from scheduleGameStart fires,
 * because it adds the view to gameContainer and its listener uses colorPalette. Many callbacks
 * stop early when isAttached() is false or when the gameOver flag, set once the last group is
 * finished, is true.
 */
package app.elmefen;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.app.Activity;
import android.os.Handler;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.airbnb.lottie.LottieAnimationView;
import com.dorratro.app.base.BaseApplication;
import com.myproject.paintcore.R;
import com.myproject.paintcore.etpadar.ColorPropAdapter;
import com.myproject.paintcore.aebn.CountEntity;
import com.myproject.paintcore.bean.PaintProgressRecord;
import com.myproject.paintcore.bean.TabOption;
import com.myproject.paintcore.entity.UserPaintData;
import com.myproject.paintcore.model.AreaInfo;
import com.myproject.paintcore.model.UserInfo;
import com.myproject.paintcore.bean.mosaic.MosaicItem;
import com.myproject.paintcore.bean.story.StoryItem;
import com.myproject.paintcore.eivmotsucw.ColorPlateView;
import com.myproject.paintcore.eivmotsucw.CountdownView;
import com.myproject.paintcore.olaidg.EffectSettingDialog;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

import achievement.BonusTaskManager;
import achievement.AssetCipher;
import achievement.LanleZoManager;
import achievement.ColorCreationManager;
import achievement.ColorUserStore;
import achievement.DelayedAction;
import achievement.FlameManager;
import achievement.PaintResourceCache;
import achievement.RedTipConfig;
import achievement.UserColorHolder;
import achievement.VideoAdManager;
import app.bitmap.AppConfig;
import app.bitmap.AppUtils;
import app.bitmap.GameEvents;
import app.bitmap.PaintActions;
import callback.SelectionListener;
import game.sdk.bridge.ResultCallback;
import callback.TipDialogListener;
import app.dialog3.DoubleRewardDialog;
import app.dialog3.RewardBonusDialog;
import app.dialog3.RewardChoiceDialog;
import app.dialog3.VibrationDialog;
import messages.ChannelMessage;
import app.paint.PaintView;
import app.paint.StrokeListener;
import app.paint.debug.DensityUtils;
import bus.AppEventBus;
import game.sdk.bridge.SdkHelper;

public class TipsPanel extends AttachableView<View> {

    /**
     * Session being painted; it supplies the item, paint record, progress and group data used
     * throughout, and it receives start and finish timing calls.
     */
    private final PaintSession host;
    /**
     * Started by onPointUp with a 30 s or 20 s delay, depending on whether the first-time guide
     * played.
     */
    public DelayedAction scheduler;
    /**
     * Set once in onSelect when compareGroup reports -1; from then on taps, prop clicks and badge
     * animation updates are ignored.
     */
    private boolean gameOver;
    public boolean resumed;
    /**
     * Holds the PaintAnimator from the most recent auto-paint run so that onResumeHook can stop
     * it.
     */
    private PaintAnimator flowController;
    /**
     * Latches true the first time progress falls inside the reward window, so updateProgress shows
     * the double-reward dialog at most once per panel.
     */
    private boolean hintTriggered;
    private CountdownView rewardView;

    /**
     * Total count taken from the session in scheduleGameStart; updateProgress uses it to size the
     * progress window for the reward popup.
     */
    private int targetIndex;

    private ColorPropAdapter tipsAdapter;
    /**
     * Counter rows for the horizontal prop list: index 0 is hints, and index 1 exists only when
     * auto-paint is enabled in AppConfig.
     */
    private ArrayList<TabOption> tipItems;
    private PaintView gameView;
    private TextView tipText;
    private LottieAnimationView lottieView;
    private View tipAddView;
    private ColorPlateView colorPalette;
    private AnimatorSet animSet;
    private ViewGroup gameContainer;
    private ImageView guideImage;
    private ProgressBar progressBar;
    /**
     * True while the hint text is on screen, which blocks a second showTipAnimation until
     * hideAfterDelay clears it.
     */
    private boolean hintShown;

    /**
     * Only sets the flags and stores the collaborators; no views are touched until the bind*
     * methods run.
     */
    public TipsPanel(PaintSession session, DelayedAction action) {
        gameOver = false;
        hintShown = false;
        hintTriggered = false;
        host = session;
        scheduler = action;
    }

    /**
     * Shows the reward dialog for counter; strategy 0 means a x3 boost and anything else x4, and
     * from (0 prop list, 1 floating countdown, other reward) picks the ad key prefix. For example,
     * count 1, strategy 0 and from 0 give the key "tips_tools+1_x3".
     */
    private void openRewardDialog(final CountEntity counter, int strategy, final int from) {
        if (!isAttached()) {
            return;
        }
        if (!AppUtils.isEnabled()) {
            return;
        }
        final String key;
        // Computed up front because it feeds both the ad key and the multiplication applied after
        // a watched video.
        final int multiplier = strategy == 0 ? 3 : 4;
        if (from == 0) {
            key = "tips_tools+" + counter.getCount() + "_x" + multiplier;
        } else if (1 == from) {
            key = "float_tips_+" + counter.getCount() + "_x" + multiplier;
        } else {
            key = "reward_tips_+" + counter.getCount() + "_x" + multiplier;
        }
        final RewardBonusDialog dialog = new RewardBonusDialog(BaseApplication.cur().getMainAct(), counter, strategy, from);
        dialog.setCanceledOnTouchOutside(false);
        dialog.setResultListener(new RewardBonusDialog.ResultListener() {
            @Override
            public void onClosed(CountEntity entity) {
                applyTipReward(entity);
            }

            @Override
            public void onConfirmed(final CountEntity entity) {
                // Watching the video: result 1 grants count times multiplier, so 2 hints with x4
                // become 8. Result 2 shows a failure toast and still grants the base count, and
                // any other result grants the base count.
                VideoAdManager.getInstance().handleVideoClick(host.getItem(),
                        (Activity) BaseApplication.cur().getMainAct(), key, "1", host.getItem().getId() + "",
                        new ResultCallback<Integer>() {
                            @Override
                            public void onResult(Integer result) {
                                if (result == 2) {
                                    AppUtils.showToast(BaseApplication.cur(), BaseApplication.cur().getString(R.string.videoAdFail));
                                    applyTipReward(entity);
                                } else if (result == 1) {
                                    int count = entity.getCount();
                                    entity.setCount(count * multiplier);
                                    applyTipReward(entity);
                                } else {
                                    applyTipReward(entity);
                                }
                            }
                        }
                );
            }
        });
        dialog.show();
    }

    /**
     * Only type 0 shows anything: it fades in tipText and schedules a fade-out after 5 s. Other
     * types, and calls made while a hint is already shown, return without change.
     */
    private void showTipAnimation(int i) {
        if (hintShown) return;
        Animation fadeInFadeOutAnim = AnimationUtils.loadAnimation(BaseApplication.cur().getMainAct(), R.anim.kj1310461664);
        fadeInFadeOutAnim.setInterpolator(new LinearInterpolator());
        if (i == 0) {
            if (tipText != null) {
                hintShown = true;
                tipText.setVisibility(View.VISIBLE);
                tipText.startAnimation(fadeInFadeOutAnim);
                hideAfterDelay(5000, tipText);
            }
        }
    }

    /**
     * A null delay hides the view at once; otherwise the reset and fade-out run on a Handler after
     * the given milliseconds, and hintShown stays true until then.
     */
    private void hideAfterDelay(Integer millis, final View view) {
        if (millis != null) {
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    hintShown = false;
                    fadeOutView(view);
                }
            }, millis);
        } else {
            hintShown = false;
            fadeOutView(view);
        }
    }

    /**
     * Plays the fade-out animation and sets the view to GONE only after that animation's duration,
     * so the fade is seen before the view disappears.
     */
    private void fadeOutView(final View view) {
        if (view == null) return;
        if (!isAttached()) return;
        // Views that are already hidden are skipped, which makes repeated calls harmless.
        if (view.getVisibility() == View.VISIBLE) {
            view.clearAnimation();
            Animation anim = AnimationUtils.loadAnimation(BaseApplication.cur().getMainAct(), R.anim.kj902904931);
            anim.setInterpolator(new LinearInterpolator());
            view.startAnimation(anim);
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (!isAttached()) return;
                    //做最后一次检查，可能动画时间内view得visibility又发生改变了
                    if (view.getVisibility() == View.VISIBLE) {
                        view.setVisibility(View.GONE);
                    }
                }
            }, anim.getDuration());
        }
    }

    /**
     * Adds the granted amount to hints (type 0) or auto-paints (other types) for the current user,
     * then reports and shows the grant.
     */
    private void applyTipReward(CountEntity countEntity) {
        // Read before the add so the report's running total is old plus new; for example 2 held
        // and 3 granted reports 5.
        int currentCount;
        if (countEntity.getType() == 0) {
            // Falls back to the app-wide counter when the session has no user paint data.
            if (host.getUserPaintData() == null)
                currentCount = AppUtils.getTipsCount();
            else
                currentCount = host.getUserPaintData().getTipCount();
            ColorUserStore.getInstance().addTips(UserColorHolder.getInstance().getUserColorInfo().userId, countEntity.getCount());
        } else {
            if (host.getUserPaintData() == null)
                currentCount = AppUtils.getAutoDjCount();
            else
                currentCount = host.getUserPaintData().getAutoPaintCount();
            ColorUserStore.getInstance().addAutoPaint(UserColorHolder.getInstance().getUserColorInfo().userId, countEntity.getCount());
        }

        // Reports the granted amount and the resulting total, then refreshes the counters and
        // badge through updateTipView.
        GameEvents.reportItemGet(host.getItem(), 1, countEntity.getCount(), countEntity.getCount() + currentCount, "tipDj");
        updateTipView(countEntity, tipAddView);
    }

    private void applyEffect(MosaicItem effect) {
        if (isAttached()&&gameView!=null){
            gameView.applyEffect(effect);
        }
    }

    private void bindSharePanelButton() {
        // The share button opens a VibrationDialog for the current item.
        findView(R.id.projet_str_shark).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                new VibrationDialog(BaseApplication.cur().getMainAct(), host.getItem()).show();
            }
        });
    }

    /**
     * If the current group's next-item list is present but empty, first moves the record to the
     * first unpainted group and shows its layers. It then uses one auto-paint and lets a fresh
     * PaintAnimator replay strokes onto the view.
     */
    private void autoPaintNextGroup() {
        // A null list skips the group switch entirely; only an empty, non-null list triggers it.
        if (host.loadPaintRecord().getNextPaintItemIds() != null && host.loadPaintRecord().getNextPaintItemIds().isEmpty()) {
            ArrayList<Integer> unPaintGroupIds = host.loadPaintRecord().unPaintGroupIds;
            if (!unPaintGroupIds.isEmpty()) {
                int groupId = unPaintGroupIds.get(0);
                PaintProgressRecord paintState = ColorCreationManager.getInstance().setNextPaintGroup(host.getItem().getId() + "", groupId);
                host.setPaintRecord(paintState);
                gameView.setLayers(paintState.nextPaintItemIds);
            }
        }

        //autoDj
        SdkHelper.reportViewClick("coloring_creation", "coloring_creation_automatic");
        // The auto-paint is consumed before the animation starts, so a run that is stopped early
        // still costs one use.
        ColorUserStore.getInstance().consumeAutoPaint(UserColorHolder.getInstance().getUserColorInfo().userId);
        flowController = new PaintAnimator(host);
        flowController.start(new PaintAnimator.PaintListener() {
            @Override
            public void onStart() {
                // The canvas view is reset before the first stroke arrives.
                gameView.resetView();
                onResetHook();
            }

            @Override
            public void onItem(AreaInfo item, float percent) {
                // The stroke position is passed as the area's x and y divided by its width and
                // height.
                gameView.selectStrokeAt(item, item.getX() / (item.getW() * 1.0f), item.getY() / (item.getH() * 1.0f));
            }

            @Override
            public void onEnd() {
                // Flushes the render once the animator reports the end.
                gameView.flushRender();
                onClosedHook();
            }

            @Override
            public void onProgress(float percent) {
                // Only fractions in [0, 1] are passed on; values outside that range are dropped.
                if (percent >= 0 && percent <= 1) {
                    gameView.setStrokeWidth(percent);
                }
            }
        });
    }

    /**
     * Refreshes the hint or auto-paint counter from stored user data, then, if the badge view is
     * idle, plays a one-second rise-and-fade "+N" badge.
     */
    private void updateTipView(CountEntity entity, final View tipAddView) {
        if (tipItems != null && tipsAdapter != null) {
            // Uses the session's paint data if present, else loads it from ColorUserStore for the
            // current user, so the displayed count is the stored value and not a local sum.
            final UserPaintData paintData = host.getUserPaintData() != null ? host.getUserPaintData()
                    : ColorUserStore.getInstance().loadUserData(UserColorHolder.getInstance().getUserColorInfo().userId);
            if (entity.getType() == 0) {
                final int count = paintData.tipCount;
                TabOption item = tipItems.get(0);
                item.setText(count);
            } else {
                // Row 1 exists only when auto-paint is enabled, matching how setupTipList builds
                // the list.
                if (AppConfig.isAutoDJOpen()) {
                    final int count = paintData.autoPaintCount;
                    TabOption item = tipItems.get(1);
                    item.setText(count);
                }
            }
            tipsAdapter.notifyDataSetChanged();
        }
        // A badge that is already visible is left alone, so grants that arrive close together do
        // not restart its animation.
        if (tipAddView != null && tipAddView.getVisibility() != View.VISIBLE) {
            int addCount = entity.getCount();
            // Image badges have artwork for counts 1, 2, 3, 4, 6 and 8 only; any other count keeps
            // whatever image was set before. Text badges show "+N".
            if (tipAddView instanceof ImageView) {
                ImageView iv = (ImageView) tipAddView;
                if (addCount == 1) {
                    iv.setImageResource(R.mipmap.kj1570520334);
                } else if (addCount == 2) {
                    iv.setImageResource(R.mipmap.kj1571443855);
                } else if (addCount == 3) {
                    iv.setImageResource(R.mipmap.kj1572367376);
                } else if (addCount == 4) {
                    iv.setImageResource(R.mipmap.kj1573290897);
                } else if (addCount == 6) {
                    iv.setImageResource(R.mipmap.kj1575137939);
                } else if (addCount == 8) {
                    iv.setImageResource(R.mipmap.kj1576984981);
                }
            } else {
                ((TextView) tipAddView).setText("+" + addCount);
            }
            // Resets alpha and offset so that each run starts from the same place, whatever the
            // last run left behind.
            tipAddView.setAlpha(0f);
            tipAddView.setTranslationY(0f);
            tipAddView.setVisibility(View.VISIBLE);

            // The rise is one pixel per animation frame rather than per unit of time, so the total
            // distance depends on the frame rate over the 1000 ms.
            final float risePerFrame = 1f;
            final float startAlpha = 1f;
            ValueAnimator animator = ValueAnimator.ofFloat(0, 1.0f);
            animator.setDuration(1000L);
            animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator valueAnimator) {
                    if (!isAttached() || gameOver) {
                        return;
                    }
                    float p = (float) valueAnimator.getAnimatedValue();
                    if (tipAddView != null && !gameOver) {
                        // Opacity falls linearly as p rises: at p = 0.25 the badge is at 0.75
                        // alpha, and at p = 1 it is fully transparent.
                        float alpha = Math.min(1.0f, startAlpha - p);
                        tipAddView.setAlpha(alpha);
                        tipAddView.setTranslationY(tipAddView.getTranslationY() - risePerFrame);
                        // On the last frame the badge is hidden, and after 500 ms the matching
                        // hint text is offered.
                        if (p >= 1.0f) {
                            tipAddView.setVisibility(View.GONE);
                            new Handler().postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    showTipAnimation(entity.getType());
                                }
                            }, 500L);
                        }
                    }
                }
            });
            animator.start();
        }
    }

    /**
     * Mirrors progress (a 0 to 1 fraction) onto the 0 to 100 bar and may open the one-time
     * double-reward dialog.
     */
    private void updateProgress(double progress) {
        if (progressBar != null) {
            progressBar.setProgress((int) (progress * 100));
        }
        if (hintTriggered) {
            return;
        }
        if (!AppConfig.isOpenProgReward()) return;
        // guide[0] is the minimum target count for the popup to apply, and guide[1] is the
        // progress fraction where it appears.
        float[] guide = AppConfig.getProgRewardGuige();
        if (targetIndex <= guide[0]) {
            return;
        }
        // The window is guide[1] plus or minus one step of 1/targetIndex. With 200 steps and
        // guide[1] = 0.5, begin is 99/200 = 0.495 and end is 101/200 = 0.505, so only a progress
        // strictly between these opens the dialog.
        float begin = (targetIndex * guide[1] - 1) / (targetIndex * 1.0f);
        float end = (targetIndex * guide[1] + 1) / (targetIndex * 1.0f);
        if (progress > begin && progress < end) {
            hintTriggered = true;
            DoubleRewardDialog dialog = new DoubleRewardDialog(BaseApplication.cur().getMainAct(), host.getItem());
            dialog.setListener(new DoubleRewardDialog.RewardListener() {
                @Override
                public void onRewardClaimed(int i) {
                    UserInfo user = UserColorHolder.getInstance().getUserColorInfo();
                    ColorUserStore.getInstance().addTips(user.getUserId(), i);
                    GameEvents.reportItemGetNamed(host.getItem(), 3, "tipDJ");
                    CountEntity countEntity = new CountEntity(0, i);
                    updateTipView(countEntity, tipAddView);
                }
            });
            dialog.show();
        }
    }

    private void bindSettingButton() {
        findView(R.id.projet_str_setting_iv).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opening settings also clears the settings red-dot tip.
                RedTipConfig.getInstance().disableTip("TIP_POP_SETTING");
                EffectSettingDialog panel = new EffectSettingDialog(BaseApplication.cur().getMainAct(), host.getItem());
                panel.setListener(new SelectionListener() {
                    @Override
                    public void onMosaicSelected(MosaicItem mosaicItem) {
                        applyColor(mosaicItem);
                    }

                    @Override
                    public void onEffectSelected(MosaicItem effect) {
                        applyEffect(effect);
                    }
                });
                panel.show();
            }
        });
    }

    /**
     * Sets the brush on the canvas only while the panel is attached and the canvas exists.
     */
    private void applyColor(MosaicItem item) {
        if (isAttached() && gameView != null) {
            gameView.setBrush(item);
        }
    }

    /**
     * Starts the floating countdown offer for count items of type rewardMode. It returns false and
     * shows nothing unless the panel is attached, a video is ready, both AppUtils checks allow it
     * and bindRewardView has run.
     */
    public boolean tryShowFloatingTip(final int count, final int rewardMode) {
        boolean ready = VideoAdManager.getInstance().isVideoReady();
        if (!isAttached() || !ready
                || AppUtils.isDebounced()
                || !AppUtils.isReady() || rewardView == null) {
            return false;
        }
        CountEntity entity = new CountEntity(rewardMode, count);
        rewardView.setVisibility(View.VISIBLE);
        rewardView.setCountType(entity);
        rewardView.startCountdown();
        return true;
    }

    /**
     * Saves and pauses the canvas and stops the countdown when the session has a zip path, and
     * always stops any running auto-paint animation.
     */
    @Override
    public void onResumeHook() {
        if (host != null && host.hasZipPath()) {
            if (gameView != null) {
                gameView.saveAndPause();
                if (rewardView != null) {
                    rewardView.stopAll();
                }
            }
        }
        if (flowController != null) {
            flowController.stop();
        }
    }

    /**
     * Binds the floating countdown and wires what happens when it is tapped or runs out.
     */
    public void bindRewardView(int viewID) {
        rewardView = findView(viewID);
        rewardView.setVisibility(View.INVISIBLE);
        rewardView.setOnAllAnimFinish(new CountdownView.OnAnimFinishListener() {

            // Result 1 (video watched) opens the reward dialog with from = 1, so its key uses the
            // "float_tips_+" prefix. Result 2 only shows the failure toast, and other results do
            // nothing.
            private void handleResult(final CountEntity countEntity, final int i, Integer result) {
                if (result == 1) {
                    openRewardDialog(countEntity, i, 1);
                } else if (result == 2) {
                    AppUtils.showToast(BaseApplication.cur(), BaseApplication.cur().getString(R.string.videoAdFail));
                }
            }

            @Override
            public void onCountClick(final CountEntity countEntity) {
                // nextInt(2) yields 0 or 1, which becomes the x3 or x4 boost offered in the
                // follow-up dialog.
                final int strategy = new Random().nextInt(2);
                rewardView.setVisibility(View.GONE);
                rewardView.stopAll();
                int type = rewardView.getCountType();
                int count = countEntity.getCount();
                // Hint offers use a count-specific key; all other types share "gift_reward".
                String key = type == 0 ? ("float_tips_+" + count) : "gift_reward";
                VideoAdManager.getInstance().handleVideoClick(host.getItem(),
                        (Activity) BaseApplication.cur().getMainAct(), key, "1", host.getItem().getId() + "",
                        result -> handleResult(countEntity, strategy, result));
            }

            // When the countdown ends untouched, it is hidden and a hint is offered instead.
            @Override
            public void onFinish() {
                if (!isAttached()) {
                    return;
                }
                rewardView.setVisibility(View.INVISIBLE);
                rewardView.stopAll();
                if (rewardView.getCountType() == 0) {
                    showTipAnimation(0);
                } else {
                    showTipAnimation(1);
                }
            }
        });
    }

    /**
     * Builds the hint and auto-paint counters from stored user data and handles prop taps. Both
     * rows follow the same pattern: if AppUtils.isDebounced() the action runs at once, if the
     * count is zero or less a purchase or video path is offered, and otherwise the shown count
     * drops by one and the action runs.
     */
    public void setupTipList(int viewID) {
        RecyclerView rv = findView(viewID);
        UserPaintData userPaintData = ColorUserStore.getInstance().loadUserData(UserColorHolder.getInstance().getUserColorInfo().userId);
        tipItems = new ArrayList<>();
        TabOption e1 = new TabOption(R.mipmap.kj756884977, userPaintData.tipCount, false);
        tipItems.add(e1);
        if (AppConfig.isAutoDJOpen()) {
            TabOption e2 = new TabOption(R.mipmap.kj1618566791, userPaintData.autoPaintCount, false);
            tipItems.add(e2);
        }
        tipsAdapter = new ColorPropAdapter(BaseApplication.cur().getMainAct(), tipItems);
        LinearLayoutManager manager = new LinearLayoutManager(BaseApplication.cur().getMainAct(), RecyclerView.HORIZONTAL, false);
        rv.setLayoutManager(manager);
        rv.setAdapter(tipsAdapter);

        tipsAdapter.setListener(new ColorPropAdapter.OnPropSelectListener() {
            @Override
            public void onPropSelected(int position, TabOption item) {
                if (!isAttached()) {
                    return;
                }
                if (gameOver) {
                    return;
                }
                switch (position) {
                    case 0:
                        //tips
                        if (tipText != null) {
                            fadeOutView(tipText);
                        }
                        // When this check is true, the hint is used without touching the shown
                        // counter or reporting a cost.
                        boolean isFree = AppUtils.isDebounced();
                        if (isFree) {
                            // A result of -1 means no item could be unlocked in the current group.
                            // The code then moves to the first unpainted group, loads its layers
                            // and tries once more; if no unpainted groups remain, the tap does
                            // nothing.
                            int newId = ColorUserStore.getInstance().unlockNextPaintItem(UserColorHolder.getInstance().getUserColorInfo().userId, host.getItem());
                            if (newId == -1) {
                                PaintProgressRecord p1 = host.loadPaintRecord();
                                ArrayList<Integer> unPaintGroupIds = p1.unPaintGroupIds;
                                if (unPaintGroupIds == null || unPaintGroupIds.isEmpty()) return;
                                int groupId = unPaintGroupIds.get(0);
                                PaintProgressRecord nextPaintGroup = ColorCreationManager.getInstance().setNextPaintGroup("" + host.getItem().id, groupId);
                                gameView.setLayers(nextPaintGroup.nextPaintItemIds);
                                newId = ColorUserStore.getInstance().unlockNextPaintItem(UserColorHolder.getInstance().getUserColorInfo().userId, host.getItem());
                            }
                            if (newId != -1) {
                                SdkHelper.reportViewClick("coloring_creation", "coloring_creation_tips");
                                BonusTaskManager.getInstance().countTask("UseHint");
                                // Finds the area whose identify matches the unlocked id and
                                // focuses the canvas on it at its normalized position.
                                List<AreaInfo> areas = PaintResourceCache.getInstance().getAreas("" + host.getItem().id, host.getZipPath());
                                if (areas != null && !areas.isEmpty()) {
                                    for (AreaInfo area : areas) {
                                        if (area.identify == newId) {
                                            float x1 = area.getX() / (area.getW() * 1.0f);
                                            float y1 = area.getY() / (area.getH() * 1.0f);
                                            gameView.focusStroke(area, x1, y1);
                                            break;
                                        }
                                    }
                                }
                            }
                        } else {
                            // The displayed counter is used as the available hint count.
                            int tType = item.getText();
                            if (tType <= 0) {
                                int diamondCount = FlameManager.getInstance().getDiamondCount();
                                // With at least 50 diamonds and ads enabled, a choice dialog
                                // offers buying one hint or watching a video. Otherwise the video
                                // flow starts directly.
                                if (diamondCount >= 50 && AppConfig.isShowAd()) {
                                    RewardChoiceDialog.showBuyTip(50, new TipDialogListener() {
                                        @Override
                                        public void onTipByAd() {
                                            CountEntity entity = new CountEntity(0, 1);
                                            // nextInt(1) always returns 0, so this route always
                                            // opens the dialog with strategy 0, which gives x3.
                                            int strategy = new Random().nextInt(1);
                                            openRewardDialog(entity, strategy, 0);
                                        }

                                        @Override
                                        public void onTipBought() {
                                            CountEntity entity = new CountEntity(0, 1);
                                            applyTipReward(entity);
                                        }
                                    });
                                } else {
                                    VideoAdManager.getInstance().handleVideoClick(host.getItem(),
                                            (Activity) BaseApplication.cur().getMainAct(), "tips_tools", "1",
                                            host.getItem().getId() + "", new ResultCallback<Integer>() {
                                                @Override
                                                public void onResult(Integer result) {
                                                    if (result == 2) {
                                                        AppUtils.showToast(BaseApplication.cur(), BaseApplication.cur().getString(R.string.videoAdFail));
                                                    } else if (result == 1) {
                                                        CountEntity entity = new CountEntity(0, 1);
                                                        int strategy = new Random().nextInt(2);
                                                        openRewardDialog(entity, strategy, 0);
                                                    }
                                                }
                                            }
                                    );
                                }
                            } else {
                                // Only the displayed counter is lowered here; the unlock call that
                                // follows uses the store for the current user.
                                TabOption propEntity = tipItems.get(0);
                                propEntity.setText(tType - 1);
                                tipsAdapter.notifyDataSetChanged();

                                GameEvents.reportItemCost(host.getItem(), 1);
                                int newId = ColorUserStore.getInstance().unlockNextPaintItem(UserColorHolder.getInstance().getUserColorInfo().userId, host.getItem());
                                if (newId == -1) {
                                    PaintProgressRecord p1 = host.loadPaintRecord();
                                    ArrayList<Integer> unPaintGroupIds = p1.unPaintGroupIds;
                                    if (unPaintGroupIds == null || unPaintGroupIds.isEmpty()) return;
                                    int groupId = unPaintGroupIds.get(0);
                                    PaintProgressRecord nextPaintGroup = ColorCreationManager.getInstance().setNextPaintGroup("" + host.getItem().id, groupId);
                                    gameView.setLayers(nextPaintGroup.nextPaintItemIds);
                                    newId = ColorUserStore.getInstance().unlockNextPaintItem(UserColorHolder.getInstance().getUserColorInfo().userId, host.getItem());
                                }
                                if (newId != -1) {
                                    SdkHelper.reportViewClick("coloring_creation", "coloring_creation_tips");
                                    BonusTaskManager.getInstance().countTask("UseHint");
                                    List<AreaInfo> areas = PaintResourceCache.getInstance().getAreas("" + host.getItem().id, host.getZipPath());
                                    if (areas != null && !areas.isEmpty()) {
                                        for (AreaInfo area : areas) {
                                            if (area.identify == newId) {
                                                float x1 = area.getX() / (area.getW() * 1.0f);
                                                float y1 = area.getY() / (area.getH() * 1.0f);
                                                gameView.focusStroke(area, x1, y1);
                                                break;
                                            }
                                        }
                                    }
                                }
                            }
                        }
                        break;
                    case 1:
                        // The same check as for hints: when true, auto-paint runs without changing
                        // the counter.
                        boolean isFree2 = AppUtils.isDebounced();
                        if (isFree2) {
                            autoPaintNextGroup();
                        } else {
                            int tType = item.getText();
                            if (tType <= 0) {
                                VideoAdManager.getInstance().handleVideoClick(host.getItem(),
                                        (Activity) BaseApplication.cur().getMainAct(), "auto_tools", "1",
                                        host.getItem().getId() + "", new ResultCallback<Integer>() {
                                            @Override
                                            public void onResult(Integer result) {
                                                if (result == 2) {
                                                    AppUtils.showToast(BaseApplication.cur(), BaseApplication.cur().getString(R.string.videoAdFail));
                                                } else if (result == 1) {
                                                    // tType is the count captured at tap time, so after
                                                    // a watched video the shown count becomes that value
                                                    // plus one, matching the single auto-paint added to
                                                    // the store.
                                                    GameEvents.reportItemGet(host.getItem(), 2, 1, tType + 1, "autoDj");
                                                    ColorUserStore.getInstance().addAutoPaint(UserColorHolder.getInstance().getUserColorInfo().userId, 1);
                                                    //  AutoDj 图标
                                                    TabOption propEntity = tipItems.get(1);
                                                    propEntity.setText(tType + 1);
                                                    tipsAdapter.notifyDataSetChanged();
                                                }
                                            }
                                        }
                                );
                                // Without a stored auto-paint, a tap only offers the video;
                                // auto-paint does not start until the user taps again.
                                return;
                            }
                            TabOption propEntity = tipItems.get(1);
                            propEntity.setText(tType - 1);
                            tipsAdapter.notifyDataSetChanged();

                            GameEvents.reportItemCost(host.getItem(), 2);
                            // The brush-use counter is raised only on this paid path, not on the
                            // free path above.
                            AppUtils.incrementBrushUse();
                            autoPaintNextGroup();
                        }
                        break;
                    default:
                }
            }
        });
    }

    /**
     * Marks the panel resumed; with a zip path and a canvas, it resumes the canvas and restarts
     * the session timer.
     */
    @Override
    public void lock() {
        resumed = true;
        if (host != null && host.hasZipPath()) {
            if (gameView != null) {
                gameView.onResume();
                host.markStartTime();
            }
        }
    }

    /**
     * Marks the panel not resumed; with a zip path and a canvas, it refreshes the renderer with
     * the current gameOver state and finishes the session.
     */
    @Override
    public void unlock() {
        resumed = false;
        if (host != null && host.hasZipPath()) {
            if (gameView != null) {
                gameView.refreshRenderer(gameOver);
                host.finishSession();
            }
        }
    }

    public void bindTipAddView() {
        tipAddView = findView(R.id.projet_str_tip_add_iv);
    }

    /**
     * Runs only while attached; the share and settings buttons get their listeners here.
     */
    public void bindAllViews() {
        if (isAttached()) {
            bindSharePanelButton();
            onInitHook();
            bindSettingButton();
        }
    }

    /**
     * Stores the target count for the progress reward and, 100 ms later on the given handler,
     * creates the PaintView with a StrokeListener and inserts it into gameContainer. By then
     * gameContainer and colorPalette must already be bound.
     */
    public void scheduleGameStart(final app.paint.PaintSession session, final Handler handler) {
        // Without a host nothing is scheduled, so the canvas is never created.
        if (host == null) {
            return;
        }
        targetIndex = session.getTotalCount();
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (!isAttached()) {
                    return;
                }
                StrokeListener listener = new StrokeListener() {
                    @Override
                    public void onPointDown(int pointerId, float x, float y) {
                        if (isAttached()) {
                            host.startSession();
                            PaintActions.setLastPaintId(host.getItem().getId() + "");
                        }
                    }

                    @Override
                    public void onPointUp() {
                        colorPalette.setChangeable(true);
                        boolean result = playGuideAnimation();
                        if (scheduler != null) {
                            if (result) {
                                scheduler.start(handler, 30000L);
                            } else {
                                scheduler.start(handler, 20000L);
                            }
                        }
                    }

                    @Override
                    public void onSelect(int index, int id, float x, float y, int[] extra) {
                        if (gameOver) {
                            return;
                        }
                        if (isAttached()) {
                            // compareGroup decides the outcome: -1 means the picture is finished,
                            // 1 moves to a new group with vibration and a scroll effect, and
                            // anything else is an ordinary fill with a stroke effect.
                            int result = host.compareGroup(id);
                            if (result == -1) {
                                // Finishing sets gameOver, hides the plate and, if the item
                                // belongs to a story group, posts a ChannelMessage. The canvas
                                // then animates back to its default state before going to the
                                // colour-in screen.
                                gameOver = true;
                                gameView.setGameOver(true);
                                colorPalette.setVisibility(View.INVISIBLE);
                                PaintActions.clearLastPaintId();

                                StoryItem storyItem = LanleZoManager.getInstance().getGroupOfMaterial(host.getItem().id);
                                if (storyItem != null) {
                                    ChannelMessage message = new ChannelMessage(host.getItem().getId(), storyItem.getId(), host.getItem().getSort());
                                    AppEventBus.getDefault().post(message);
                                }
                                //colorIn 动画
                                gameView.animateToDefaultThen(new Runnable() {
                                    @Override
                                    public void run() {
                                        PaintActions.navigateToColorIn(gameView, host.getItem(), host.getZipPath());
                                    }
                                });
                            } else if (result == 1) {
                                gameView.setLayers(host.loadPaintRecord().nextPaintItemIds);
                                if (PaintActions.isSupported()) {
                                    PaintActions.vibrateIfEnabled();
                                }
                                host.decrementUnpaint(colorPalette.getWorksDataEntities(), index);
                                // The plate is updated with the next group id plus one.
                                colorPalette.updatePlate(true, host.loadPaintRecord().nextPaintGroupId + 1);
                                gameView.commitStrokes();
                                gameView.applyScrollFrame(x, y, extra, 0.4f);
                            } else {
                                host.decrementUnpaint(colorPalette.getWorksDataEntities(), index);
                                colorPalette.updatePlate(false, host.loadPaintRecord().nextPaintGroupId + 1);
                                gameView.commitStrokes();
                                gameView.applyStrokeFrame(x, y, extra, 0.4f);
                            }

                            // Runs for every outcome, including the finishing one, so the bar and
                            // reward window see the final progress.
                            double progress = host.getProgress();

                            updateProgress(progress);
                        }
                    }

                    @Override
                    public void onPointMove(float x, float y) {
                    }

                    @Override
                    public void onZoomChanged(float zoomPercent, boolean isOverThreshold) {
                        if (isAttached()) {
                            playLottieState(isOverThreshold);
                        }
                    }

                    @Override
                    public void onDrawCommand(int command, int action, float focusStrength) {
                        if (isAttached()) {
                            if (gameView != null) {
                                gameView.cancelStrokeAnimation();
                            }
                            if (animSet != null && animSet.isRunning()) {
                                animSet.cancel();
                            }
                        }
                    }
                };

                gameView = new PaintView(BaseApplication.cur().getMainAct(), session, listener);
                ViewGroup.LayoutParams lp = new ViewGroup.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT,
                        ViewGroup.LayoutParams.MATCH_PARENT);
                // Inserted at index 0 so the canvas lies beneath the container's other children.
                gameContainer.addView(gameView, 0, lp);
                //记录绘画进度
                savePaintProgress(TipsPanel.this.host, host.getItem().getId() + "");
            }
        }, 100);
    }

    public void bindTipText() {
        tipText = findView(R.id.projet_str_tip_tv);
    }

    public void bindGameContainer(int viewID) {
        gameContainer = findView(viewID);
        guideImage = findView(R.id.projet_str_gl_guid_iv);
        guideImage.setVisibility(View.GONE);
    }

    /**
     * Plays the pointer guide only for a user who is not old and whose guide flag is new, and
     * marks the flag done right away so it runs once. It zooms to the first pending item, then
     * swings the hand image between a point offset 30 dp from the centre and the centre itself.
     * Returns true only when the guide played.
     */
    public boolean playGuideAnimation() {
        if (SdkHelper.isOldUser()) {
            return false;
        }
        boolean result = PaintActions.isGuideNew();
        if (!result) {
            return false;
        }
        PaintActions.markGuideDone();
        UserInfo userData = UserColorHolder.getInstance().getUserColorInfo();
        PaintProgressRecord paintState = ColorCreationManager.getInstance().getPaintState(userData.getUserId(), "" + host.getItem().id);
        if (paintState != null && paintState.nextPaintItemIds != null && !paintState.nextPaintItemIds.isEmpty()) {
            Integer id = paintState.nextPaintItemIds.get(0);
            List<AreaInfo> areas = PaintResourceCache.getInstance().getAreas("" + host.getItem().id, host.getZipPath());
            if (areas != null && !areas.isEmpty()) {
                for (AreaInfo area : areas) {
                    if (area.identify == id) {
                        float x1 = area.getX() / (area.getW() * 1.0f);
                        float y1 = area.getY() / (area.getH() * 1.0f);
                        gameView.zoomToStroke(600L, area, x1, y1);
                        break;
                    }
                }
            }
        }
        // Both ends of the swing are measured from the container's centre, so the container must
        // be laid out by now for a non-zero size.
        int x = gameContainer.getWidth() / 2;
        int y = gameContainer.getHeight() / 2;
        int ringSize = DensityUtils.dp2px(BaseApplication.cur(), 30.0f);
        final float x1 = x + ringSize;
        final float y1 = y + ringSize;
        guideImage.setTranslationX(x1);
        guideImage.setTranslationY(y1);
        guideImage.setImageResource(R.mipmap.kj1416258258);

        // The image appears after 600 ms, when the zoom starts and the animator's start delay
        // ends.
        guideImage.postDelayed(new Runnable() {
            @Override
            public void run() {
                guideImage.setVisibility(View.VISIBLE);
            }
        }, 600L);

        ObjectAnimator xAnim = ObjectAnimator.ofFloat(guideImage, "translationX", x1, x, x1);
        // A repeat count of 2 gives three passes of 1000 ms for each axis, ending back at the
        // offset point, after which the listener hides the image.
        xAnim.setRepeatCount(2);
        ObjectAnimator yAnim = ObjectAnimator.ofFloat(guideImage, "translationY", y1, y, y1);
        yAnim.setRepeatCount(2);
        animSet = new AnimatorSet();
        animSet.playTogether(xAnim, yAnim);
        animSet.setDuration(1000L);
        animSet.setStartDelay(600L);
        animSet.setInterpolator(new LinearInterpolator());
        animSet.start();

        // Added after start(), yet it still receives the end event because the set is still
        // running.
        animSet.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                guideImage.setVisibility(View.GONE);
            }
        });
        return true;
    }

    /**
     * Tracks the target state in the view's tag ("isMax" or "isMin") and returns if already there.
     * When idle, it sets the speed sign to match the direction and plays from 0 (expand) or from 1
     * (collapse). When an animation is running, it reverses the speed so the motion turns back
     * midway.
     */
    public void playLottieState(boolean isOver) {
        if (isOver) {//  放大
            if ("isMax".equals(lottieView.getTag())) {
                return;
            }
            lottieView.setTag("isMax");
            if (!lottieView.isAnimating()) {
                if (lottieView.getSpeed() < 0) {
                    lottieView.reverseAnimationSpeed();
                }
                lottieView.setProgress(0);
                lottieView.playAnimation();
            } else {
                lottieView.reverseAnimationSpeed();
            }
        } else {
            if ("isMin".equals(lottieView.getTag())) {
                return;
            }
            lottieView.setTag("isMin");

            if (!lottieView.isAnimating()) {
                if (lottieView.getSpeed() > 0) {
                    lottieView.reverseAnimationSpeed();
                }
                lottieView.setProgress(1.0f);
                lottieView.playAnimation();
            } else {
                lottieView.reverseAnimationSpeed();
            }
        }
    }

    private void onInitHook() {
    }

    /**
     * Reports a continued game when the saved progress is non-zero and a new game otherwise, then
     * marks the item drawn and starts the session timer.
     */
    public void savePaintProgress(PaintSession paintData, String pid) {
        if (paintData.loadPaintRecord().progress != 0) {
            GameEvents.reportGameContinue(paintData.getItem());
        } else {
            GameEvents.reportGameStart(paintData.getItem());
        }
        ColorCreationManager.getInstance().markDrawn(pid);
        paintData.markStartTime();
    }

    private void onResetHook() {
    }

    /**
     * Loads the host's groups into the plate. Selecting position 1 or above switches the canvas
     * layers to that group; position 0, and any selection after the game is over, is ignored.
     */
    public void bindColorPalette(int viewID) {
        colorPalette = findView(viewID);
        colorPalette.setPlateData(host.getGroups());
        colorPalette.setIColorInViewClickListener(new ColorPlateView.OnColorClickListener() {
            @Override
            public void onSpecialItem() {
                // showTipAnimation shows text only for type 0, so this call changes nothing on
                // screen.
                showTipAnimation(1);
            }

            @Override
            public void onColorSelected(int position, int colorId) {
                if (isAttached()) {
                    if (!gameOver) {
                        if (position < 1) return;
                        gameView.setLayers(host.selectGroupItems(position));
                    }
                }
            }

            @Override
            public void onCenterChanged(int position, int colorId) {

            }
        });

    }

    private void onClosedHook() {
    }

    /**
     * Fits the canvas to the screen or resets its zoom, then syncs the zoom toggle animation with
     * the new state; the zoom callbacks ignore their result.
     */
    public void setPanelExpanded(boolean isExpanded) {
        if (gameView != null) {
            if (isExpanded) {
                gameView.fitToScreen(new ResultCallback<Float>() {
                    @Override
                    public void onResult(Float aFloat) {

                    }
                });
            } else {
                gameView.resetZoom(new ResultCallback<Float>() {
                    @Override
                    public void onResult(Float aFloat) {

                    }
                });
            }
            playLottieState(isExpanded);
        }
    }

    @Override
    public void onDetached() {
        super.onDetached();
    }

    public void bindProgressBar(int viewID) {
        progressBar = findView(viewID);
        // Shows the host's current progress right away, scaled from 0 to 1 up to 0 to 100.
        progressBar.setProgress((int) (host.getProgress() * 100));
    }

    /**
     * Loads the zoom toggle animation from an encrypted asset and starts it in the "isMin" state,
     * so the first tap expands. The speed is 1.5x with no repeat.
     */
    public void bindLottieView(int viewID) {
        lottieView = findView(viewID);
        lottieView.setVisibility(View.VISIBLE);
        String big_or_small = AssetCipher.getInstance().readEncryptedAsset(BaseApplication.cur(), "lottie/big_or_small.json");
        lottieView.setAnimationFromJson(big_or_small, "big_or_small");
        //  指定一个Tag
        lottieView.setTag("isMin");

        //lottieComposition 动画速度
        lottieView.setSpeed(1.5f);
        //-1表示无限循环，0不循环
        lottieView.setRepeatCount(0);

        lottieView.cancelAnimation();

        lottieView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!isAttached() || gameOver) {
                    return;
                }

                // The tag decides the direction: "isMin" expands, and any other tag collapses.
                setPanelExpanded("isMin".equals(lottieView.getTag()));
            }
        });
    }

}

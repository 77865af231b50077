/*
 * Builds the settings screen. onViewCreated finds each row and switch, shows or hides rows by SDK
 * and config checks, wires clicks to analytics, store, feedback, policy and subscription actions,
 * and then calls helper methods for more rows. Sound, bee and vibration controls read their state
 * from PaintActions and write changes back there, and the vibration switch and seek bar keep each
 * other in step. The fragment registers on AppEventBus in onViewCreated and unregisters in
 * onDestroyView. While it is registered, restore and subscription-status events dismiss the blank
 * dialog that a restore click stores in subscribeDialog.
 */
package com.myproject.paintcore.fragment;

import bus.AppEventBus;
import android.annotation.SuppressLint;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.Switch;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;

import app.bitmap.AppConfig;
import app.bitmap.AppUtils;
import app.bitmap.GameEvents;
import app.bitmap.ImageLoader;
import app.bitmap.PaintActions;

import app.dialog.FeedbackDialog;

import achievement.LanleZoManager;
import achievement.MosaicManager;
import achievement.MusicPlayer;
import achievement.PayManager2;
import achievement.RedTipConfig;
import achievement.VipManager;

import com.dorratro.app.base.BaseApplication;
import com.myproject.paintcore.R;
import com.myproject.paintcore.bean.mosaic.MosaicItem;
import com.myproject.paintcore.gape.BaseFragment;
import com.myproject.paintcore.eventbus.SubscribeStatusEvent;
import com.myproject.paintcore.event.RestoreResultEvent;

import game.sdk.bridge.AppState;
import game.sdk.bridge.ResultCallback;
import game.sdk.bridge.SdkHelper;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import ui.StatusBarHelper;

/**
 * 设置
 */
public class SettingFragment extends BaseFragment {
    //返回按钮
    private ImageView backButton;
    //订阅弹窗
    private AlertDialog subscribeDialog;
    /**
     * Kept as a field because the seek bar listener in setupVibration checks and unchecks it.
     */
    @SuppressLint("UseSwitchCompatOrMaterialCode")
    private Switch shakeSwitch;
    /**
     * The checked state mirrors PaintActions.isBeepSoundEnabled and also starts or stops
     * background music.
     */
    @SuppressLint("UseSwitchCompatOrMaterialCode")
    private Switch soundSwitch;

    //隐私设置行
    private RelativeLayout privacyRow;
    //服务协议设置行
    private RelativeLayout agreementRow;
    //反馈设置行
    private RelativeLayout feedbackRow;
    //分享设置行
    private RelativeLayout shareRow;
    //GDPR设置行
    private RelativeLayout gdprRow;
    //头部布局
    private LinearLayout headerLayout;


    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.kj1275645150, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Runs each time the view is created, before any row is set up.
        LanleZoManager.getInstance().saveMaterialPages();

        //注册事件订阅
        AppEventBus.getDefault().register(this);

        //返回按钮
        backButton = (ImageView) view.findViewById(R.id.iv_setting_back);
        //分享行
        shareRow = (RelativeLayout) view.findViewById(R.id.rl_share);
        // The share row is shown only when the SDK reports sharing as shown.
        if (SdkHelper.isShareShown()) {
            shareRow.setVisibility(View.VISIBLE);
        } else {
            shareRow.setVisibility(View.GONE);
        }

        //反馈行
        feedbackRow = (RelativeLayout) view.findViewById(R.id.rl_feedback);
        //隐私设置行
        privacyRow = (RelativeLayout) view.findViewById(R.id.rl_privacy);
        //服务协议设置行
        agreementRow = (RelativeLayout) view.findViewById(R.id.rl_agreement);
        //GDPR行
        gdprRow = (RelativeLayout) view.findViewById(R.id.rl_gdpr);

        //顶部布局
        headerLayout = (LinearLayout) view.findViewById(R.id.ll_header);
        //状态栏高度
        int statusBarHeight = StatusBarHelper.from(BaseApplication.cur().getMainAct()).getStatusBarHeight();
        // Height comes from the main activity; a height of 0 or below leaves the header padding as
        // the layout set it. Example: a height of 72 gives a top padding of 72 and sets the left,
        // right and bottom padding to 0.
        if (statusBarHeight > 0) {
            headerLayout.setPadding(0, statusBarHeight, 0, 0);
        }

        // The GDPR row appears only when the SDK is ready.
        if (SdkHelper.isSdkReady()) {
            gdprRow.setVisibility(View.VISIBLE);
        } else {
            gdprRow.setVisibility(View.GONE);
        }

        /**
         * 1、返回按钮
         * 2、设置--声音开关
         * 3、设置--sw_bee开关
         * 4、设置--分享
         * 5、设置--反馈
         * 6、隐私政策
         * 7、服务协议
         * 8、GDPR
         */
        //返回按钮
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Navigation starts from the back button view.
                PaintActions.navigateUpFrom(backButton);
            }
        });

        //设置--声音（Switch）开关
        boolean beepSound = PaintActions.isBeepSoundEnabled();
        soundSwitch = (Switch) view.findViewById(R.id.sw_sound);
        // The stored state is applied before the listener is attached, so this initial setChecked
        // does not start or pause music.
        soundSwitch.setChecked(beepSound);
        soundSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                PaintActions.setBeepSound(isChecked);
                //启停背景音乐播放
                if (isChecked) {
                    // When the player can resume, playback continues; otherwise bgm1 starts from
                    // the beginning.
                    if (MusicPlayer.getInstance().canPlay()) {
                        MusicPlayer.getInstance().resume();
                    } else {
                        MusicPlayer.getInstance().play(R.raw.bgm1);
                    }
                } else {
                    // Turning sound off only pauses, so a later switch-on can resume.
                    MusicPlayer.getInstance().pause();
                }
            }
        });

        //设置--sw_bee Switch
        Switch beeSwitch = (Switch) view.findViewById(R.id.sw_bee);
        // As with the sound switch, the state is set before the listener exists, so loading it
        // writes nothing back.
        beeSwitch.setChecked(PaintActions.isBeepEnabled());
        beeSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // The only effect is storing the flag.
                PaintActions.setBeepEnabled(isChecked);
            }
        });

        //设置--分享
        shareRow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //设置页面点分享打点
                GameEvents.reportElementUse(null, "setting_share");
                // Skipped with no activity; getResources below needs the fragment to be attached.
                if (getActivity() != null) {
                    String storeUrl = getResources().getString(R.string.share_content);
                    // Example: with default share content the text is share_content; otherwise
                    // projet_str_10102 replaces it. Overseas locations then call rateOnPlayStore,
                    // and all others call openStoreUrl with an empty third argument.
                    if (!AppConfig.isShareContentDefault()) {
                        storeUrl = getResources().getString(R.string.projet_str_10102);
                    }
                    if (SdkHelper.isOverseasLocation()) {
                        SdkHelper.rateOnPlayStore(getActivity(), storeUrl);
                    } else {
                        SdkHelper.openStoreUrl(getActivity(), storeUrl, "");
                    }
                }
            }
        });

        //设置--反馈
        feedbackRow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //设置页面点反馈打点
                GameEvents.reportElementUse(null, "setting_feedback");
                if (getActivity() != null) {
                    // The activity check only gates the call; showFeedbackPage itself is not given
                    // the activity.
                    PaintActions.showFeedbackPage();
                }
            }
        });

        //设置--隐私政策
        privacyRow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (getActivity() != null) {
                    // The policy page opens on this fragment's activity.
                    SdkHelper.showPrivacyPolicy(getActivity());
                }
            }
        });
        //设置--服务协议
        agreementRow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (getActivity() != null) {
                    // Same activity check as the privacy row.
                    SdkHelper.showTermsOfService(getActivity());
                }
            }
        });
        //设置--GDPR
        gdprRow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (getActivity() != null) {
                    // The GDPR row opens the same showUpdateDialog that setupPrivacy uses for its
                    // row.
                    SdkHelper.showUpdateDialog(getActivity());
                }
            }
        });

        // setupFlameFuck sets the flame bar's visibility, then setupMosaic sets up the mosaic
        // entry; hideFlame always hides the setting_f_flame item.
        setupFlameFuck(view);
        setupMosaic(view);
        hideFlame(view);
        setupReward(view);
        //震动功能
        setupVibration(view);
        //恢复订阅
        setupRestoreSub(view);
        setupPrivacy(view);
        setupRecallPrivacy(view);
        setupContribute(view);
    }


    //设置--贡献
    private void setupContribute(View view) {
        // The contribute row is always clickable; it has no visibility check.
        View contributeRow = view.findViewById(R.id.rl_contribute);
        contributeRow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The dialog opens on the main activity from BaseApplication, not on this
                // fragment's activity, and its result callback does nothing.
                FeedbackDialog.showDialog(BaseApplication.cur().getMainAct(), new ResultCallback<Boolean>() {
                    @Override
                    public void onResult(Boolean isGoodVideo) {

                    }
                });
            }
        });
    }

    /**
     * 奖励入口
     */
    private void setupReward(View view) {
        View rewardRow = view.findViewById(R.id.rl_reward);
        // In the hidden version the reward row is hidden; otherwise a click opens the market for
        // this app's own package name.
        if (!SdkHelper.isHiddenVersion(BaseApplication.cur().getMainAct())) {
            rewardRow.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    SdkHelper.openMarket(BaseApplication.cur(), BaseApplication.cur().getPackageName(), true);
                }
            });
        } else {
            rewardRow.setVisibility(View.GONE);
        }
    }


    /**
     * 恢复订阅
     */
    private void setupRestoreSub(View view) {
        RelativeLayout subRL = view.findViewById(R.id.setting_f_sub_rl);
        // The subscription layout is always hidden, whatever the config says.
        subRL.setVisibility(View.GONE);
        View scanSub = view.findViewById(R.id.rl_restore_sub_vip);
        // The restore row is hidden when AppConfig.isGLSaveOnPauseDisabled() returns true.
        if (AppConfig.isGLSaveOnPauseDisabled()) {
            scanSub.setVisibility(View.GONE);
        } else {
            scanSub.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    //判断是否Vip
                    if (VipManager.getInstance().isVip()) {
                        //显示Vip已订阅
                        AppUtils.showToastRes(BaseApplication.cur(), R.string.projet_str_sub_success);
                    } else {
                        // Assigned before startRestore, so a result event delivered during that
                        // call still finds the dialog to dismiss; VIP users never get the dialog,
                        // only a toast.
                        subscribeDialog = PaintActions.createBlankDialog();
                        //启动恢复（订阅）
                        PayManager2.getInstance().startRestore();
                    }
                }
            });
        }
    }

    /**
     * Flame选项栏显示控制
     */
    private void setupFlameFuck(View view) {
        View flameBar = view.findViewById(R.id.setting_f_mosaic_flame_bar);

        // Either check on its own is enough to show the flame bar.
        if (AppUtils.hasPermission() || AppUtils.isAlwaysEnabled()) {
            flameBar.setVisibility(View.VISIBLE);
        } else {
            flameBar.setVisibility(View.GONE);
        }
    }

    /**
     * 隐藏Flame设置项
     */
    private void hideFlame(View view) {
        View hideFlame = view.findViewById(R.id.setting_f_flame);
        // Hidden on every call, with no condition.
        hideFlame.setVisibility(View.GONE);
    }

    private void setupVibration(View view) {
        // Read once; the switch and seek bar listeners keep PaintActions updated from then on.
        boolean vibrationEnabled = PaintActions.isVibrationEnabled();
        shakeSwitch = (Switch) view.findViewById(R.id.sw_shake);
        shakeSwitch.setChecked(vibrationEnabled);

        SeekBar vibrationSeekBar = (SeekBar) view.findViewById(R.id.setting_f_vib_seekbar);
        // A disabled state shows 0 on the bar even though a stored value remains, so 0 on the bar
        // means off.
        if (vibrationEnabled) {
            vibrationSeekBar.setProgress(PaintActions.getVibrationValue());
        } else {
            vibrationSeekBar.setProgress(0);
        }
        vibrationSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {

            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            //震动功能
            @Override
            public void onStopTrackingTouch(SeekBar bar) {
                // Storage is only written on release; dragging without releasing changes nothing,
                // since onProgressChanged is empty.
                int progress = bar.getProgress();
                // Example: a release at 0 turns vibration off and unchecks the switch, and the
                // stored value is kept for a later switch-on.
                if (progress <= 0) {
                    PaintActions.setVibrationEnabled(false);
                    shakeSwitch.setChecked(false);
                } else {
                    // Example: a release at 40 stores 40 before enabling. setChecked calls the
                    // switch listener only when the state changes, and that listener then reads
                    // back 40 from storage.
                    PaintActions.setVibrationValue(progress);
                    PaintActions.setVibrationEnabled(true);
                    shakeSwitch.setChecked(true);
                    PaintActions.showPrompt();
                }
            }
        });

        //震动功能
        shakeSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                //震动功能
                PaintActions.setVibrationEnabled(isChecked);
                // Switching on puts the stored strength back on the bar. setProgress from code
                // does not call onStopTrackingTouch, so the two listeners do not loop.
                if (isChecked) {
                    int progressStatus = PaintActions.getVibrationValue();
                    vibrationSeekBar.setProgress(progressStatus);
                    PaintActions.showPrompt();
                } else {
                    // Only the bar goes to 0; the stored strength is kept for the next switch-on.
                    vibrationSeekBar.setProgress(0);
                }
            }
        });
    }


    /**
     * 马赛克入口
     */
    private void setupMosaic(View view) {
        final View ivMosaic = view.findViewById(R.id.setting_f_mosaic);
        // The mosaic entry needs both the permission and AppState.isPremium; otherwise it is
        // hidden.
        if (AppUtils.hasPermission() && AppState.isPremium) {

            final View typeNewView = view.findViewById(R.id.setting_f_mosaic_select_tip);
            // The red "new" tip follows the TIP_SETTING_MOSAIC flag in RedTipConfig.
            if (RedTipConfig.getInstance().isTipEnabled("TIP_SETTING_MOSAIC")) {
                typeNewView.setVisibility(View.VISIBLE);
            } else {
                typeNewView.setVisibility(View.GONE);
            }

            ivMosaic.setVisibility(View.VISIBLE);
            ivMosaic.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The first click clears the flag for good and hides the tip at once, before
                    // navigating.
                    RedTipConfig.getInstance().disableTip("TIP_SETTING_MOSAIC");
                    typeNewView.setVisibility(View.GONE);
                    //打开马赛克设置页面
                    PaintActions.navigateToMosaicSetting(ivMosaic);
                }
            });

            MosaicItem mosaic = MosaicManager.getInstance().getSelectedMosaic();
            // The cover loads only when a mosaic is selected; otherwise the image view keeps what
            // the layout gave it.
            if (mosaic != null) {
                ImageView mosaicIv = view.findViewById(R.id.setting_f_mosaic_select_iv);
                ImageLoader.loadImageBasic(mosaicIv, mosaic.getCoverPath());
            }
        } else {
            ivMosaic.setVisibility(View.GONE);
        }
    }

    /**
     * 隐私设置
     */
    private void setupPrivacy(View view) {
        View privacyRow = view.findViewById(R.id.rl_privacy_setting);
        // Both privacy rows follow the same isAvcActive check and are hidden when it is false.
        if (AppConfig.isAvcActive()) {
            privacyRow.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Opens on the main activity from BaseApplication.
                    SdkHelper.showUpdateDialog(BaseApplication.cur().getMainAct());
                }
            });
        } else {
            privacyRow.setVisibility(View.GONE);
        }
    }

    /**
     * 召回隐私
     */
    private void setupRecallPrivacy(View view) {
        View recallPrivacyRow = view.findViewById(R.id.rl_recall_privacy);
        if (AppConfig.isAvcActive()) {
            recallPrivacyRow.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The recall row calls dismissPrompt on the main activity.
                    SdkHelper.dismissPrompt(BaseApplication.cur().getMainAct());
                }
            });
        } else {
            recallPrivacyRow.setVisibility(View.GONE);
        }
    }


    /**
     * Static setter that assigns the dialog field and returns the value it assigned.
     */
    public static AlertDialog setSubscribeDialog(SettingFragment fragment, AlertDialog subscribeDialog1) {
        return fragment.subscribeDialog = subscribeDialog1;
    }

    /**
     * Static read access to the back button field.
     */
    public static ImageView getBackButton(SettingFragment fragment) {
        return fragment.backButton;
    }

    /**
     * Static read access to the vibration switch field.
     */
    public static Switch getShakeSwitch(SettingFragment fragment) {
        return fragment.shakeSwitch;
    }


    @Override
    public void onDestroyView() {
        // The unregister pairs with the register in onViewCreated, so each view lifetime has one
        // registration.
        super.onDestroyView();
        //取消事件订阅
        AppEventBus.getDefault().unregister(this);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onGetMessage(RestoreResultEvent message) {
        if (message == null) {
            return;
        }

        // Returns early when the inherited isDestroyed flag is set.
        if (isDestroyed) {
            return;
        }

        // Any restore result dismisses the dialog, whatever the outcome.
        if (subscribeDialog != null) {
            PaintActions.dismissDialog(subscribeDialog);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onGetMessage(SubscribeStatusEvent message) {
        // The event is ignored unless AppUtils.isEnabled() returns true.
        if (message == null || !AppUtils.isEnabled()) {
            return;
        }
        // Example: "1" shows the subscribed toast, "0" the not-subscribed toast, and both dismiss
        // the dialog; any other status, null included, does nothing and leaves the dialog showing.
        String status = message.subStatus;
        //订阅成功
        if ("1".equals(status)) {
            AppUtils.showToastRes(BaseApplication.cur(), R.string.projet_str_sub_subscribed);
            if (subscribeDialog != null) {
                PaintActions.dismissDialog(subscribeDialog);
            }
        } else if ("0".equals(status)) {
            AppUtils.showToastRes(BaseApplication.cur(), R.string.projet_str_sub_no);
            if (subscribeDialog != null) {
                PaintActions.dismissDialog(subscribeDialog);
            }
        }

    }
}

/*
 * One dialog with two modes, chosen through the public mode field before show(). Mode 3, set by
 * showDiamondReward, announces a diamond amount. Its top button only closes with a toast, and its
 * bottom button plays an ad and then adds twice the amount. Every other mode shows a tip offer:
 * the top button plays an ad and calls onTipByAd, and the bottom button spends cost diamonds and
 * calls onTipBought. updateContent and onClick branch on the same mode value, so the labels and
 * the actions always match.
 */
package app.dialog3;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;

import achievement.FlameManager;
import achievement.VideoAdManager;
import app.bitmap.AppSettings;
import app.bitmap.AppUtils;
import app.bitmap.GameEvents;
import app.bitmap.StringFormatter;
import app.paint.debug.Logger2;
import com.dorratro.app.base.BaseApplication;
import com.myproject.paintcore.R;
import game.sdk.bridge.ResultCallback;
import callback.TipDialogListener;

public class RewardChoiceDialog extends BaseDialog implements View.OnClickListener {

    public RewardChoiceDialog(@NonNull Context context) {
        super(context);
    }
    /**
     * Defaults to 1. Only the value 3 is treated specially; every other value gives the tip layout
     * and actions.
     */
    public int mode=1;
    /**
     * The diamond price for a tip. A value of 0 makes the purchase free and skips spending.
     */
    public int cost=50;
    /**
     * Used only in mode 3, for the displayed text and the ad bonus.
     */
    public int rewardAmount;
    /**
     * Consumes the pending value once and clears it, so a repeat call shows nothing until a new
     * value is stored.
     */
    public static void showPendingReward() {
        if (AppSettings.lastLevelId != null) {
            showDiamondReward(AppSettings.lastLevelId);
            AppSettings.lastLevelId =null;
        }
    }
    /**
     * Sets the price, the tip mode and the listener before show(), because onCreate reads all
     * three.
     */
    public static void showBuyTip(int cost ,TipDialogListener listener) {
        RewardChoiceDialog dialog=new RewardChoiceDialog(BaseApplication.cur().getMainAct());
        dialog.cost=cost;
        dialog.mode=1;
        dialog.listener=listener;
        dialog.show();
    }
    public static void showDiamondReward(int rewardValue) {
        RewardChoiceDialog dialog=new RewardChoiceDialog(BaseApplication.cur().getMainAct());
        dialog.rewardAmount=rewardValue;
        dialog.mode=3;
        dialog.show();
    }


    private void bindViews() {
        View closeBtn = findViewById(R.id.close_iv);
        closeBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        titleText =  findViewById(R.id.top_tv);
        contentText =   findViewById(R.id.content_tv);
        iconView =  findViewById(R.id.dj_iv);

        // Both button containers send their clicks to this dialog's onClick, which tells them
        // apart by view id.
        topButton = findViewById(R.id.top_btn_ll);
        topButton.setOnClickListener(this);
        topButtonText =  findViewById(R.id.top_btn_tv);
        topAdIcon = findViewById(R.id.top_btn_ad_iv);

        bottomButton = findViewById(R.id.bottom_btn_ll);
        bottomButton.setOnClickListener(this);
        bottomButtonText = findViewById(R.id.bottom_btn_tv);
        bottomAdIcon = findViewById(R.id.bottom_btn_ad_iv);
        bottomThirdIcon = findViewById(R.id.bottom_btn_3_iv);
    }

    private TextView titleText;
    private TextView contentText;
    private ImageView iconView;

    private View topButton;
    private TextView topButtonText;
    private View topAdIcon;
    private View bottomButton;
    private TextView bottomButtonText;
    private View bottomAdIcon;
    private View bottomThirdIcon;

    private void updateContent() {
        // The diamond layout shows the ad icons on the bottom button only. The tip layout shows
        // the ad icon on the top button and puts the price on the bottom button.
        if(mode==3) {
            titleText.setText(R.string.projet_str_10076);
            String content= BaseApplication.cur().getString(R.string.projet_str_10013);
            content= StringFormatter.formatIntArg(content,rewardAmount);
            contentText.setText(content);
            iconView.setImageResource(R.mipmap.kj01230533175);
            topButtonText.setText(R.string.projet_str_10008);
            topAdIcon.setVisibility(View.GONE);
            bottomButtonText.setText(R.string.projet_str_triple_reward);
            bottomAdIcon.setVisibility(View.VISIBLE);
            bottomThirdIcon.setVisibility(View.VISIBLE);
        }else {
            titleText.setText(R.string.projet_str_10048);
            contentText.setText(R.string.projet_str_10049);
            iconView.setImageResource(R.mipmap.kj1188947749);
            topButtonText.setText(R.string.projet_str_10008);
            topAdIcon.setVisibility(View.VISIBLE);
            String content= BaseApplication.cur().getString(R.string.projet_str_10077);
            // The price is formatted into the bottom label, for example 50 with the default cost.
            content= StringFormatter.formatIntArg(content,cost);

            bottomButtonText.setText(content);
            bottomAdIcon.setVisibility(View.GONE);
            bottomThirdIcon.setVisibility(View.GONE);
        }
    }

    @Override
    public void onClick(View v) {
        if(this.mode==3) {
            if (v.getId() == R.id.top_btn_ll) {
                GameEvents.reportElementUse(null,"window_get_diam_reward");
                // Claiming in mode 3 reports the event, closes and shows a toast. This branch
                // calls no FlameManager method.
                dismiss();
                Logger2.showToast(BaseApplication.cur(), BaseApplication.cur().getString(R.string.projet_str_10089));
            }else if (v.getId() == R.id.bottom_btn_ll) {
                GameEvents.reportElementUse(null,"window_get_3_ad");
                VideoAdManager.getInstance().clickVideo(null,(Activity) BaseApplication.cur().getMainAct(),"diam_get_3_ad",new ResultCallback<Integer>() {
                    @Override
                    public void onResult(Integer integer) {
                        if(integer==2){
                            Logger2.showToast(BaseApplication.cur(), BaseApplication.cur().getString(R.string.videoAdFail));
                        }
                        if (integer == 1) {
                            dismiss();
                            Logger2.showToast(BaseApplication.cur(), BaseApplication.cur().getString(R.string.projet_str_10089));
                            // A successful ad adds twice the stored amount. For example, 30 adds
                            // 60, and the report logs 60 along with the new balance, under the tag
                            // diamX3.
                            FlameManager.getInstance().addDiamonds(rewardAmount *2);
                            GameEvents.reportItemGet(null,101, rewardAmount *2, FlameManager.getInstance().getDiamondCount(),"diamX3");
                        }
                    }
                });
            }
        }else {
            if (v.getId() == R.id.top_btn_ll) {
                GameEvents.reportElementUse(null,"window_get_tip_ad");
                VideoAdManager.getInstance().clickVideo(null,(Activity) BaseApplication.cur().getMainAct(),"tips_tools",new ResultCallback<Integer>() {
                    @Override
                    public void onResult(Integer integer) {
                        if(integer==2){
                            Logger2.showToast(BaseApplication.cur(), BaseApplication.cur().getString(R.string.videoAdFail));
                        }
                        if (integer == 1) {
                            dismiss();
                            if(listener!=null)
                                listener.onTipByAd();
                        }
                    }
                });
            }else if (v.getId() == R.id.bottom_btn_ll) {
                GameEvents.reportElementUse(null,"window_buy_tip_diam");
                // The purchase goes ahead if it is free or the balance covers the price. With a
                // balance of 40 and a cost of 50, the toast shows, the method returns and the
                // dialog stays open. With a balance of 50, the cost is spent and the balance drops
                // to 0.
                if (cost == 0||FlameManager.getInstance().getDiamondCount() >= cost) {

                } else {
                    AppUtils.showToast(BaseApplication.cur(), BaseApplication.cur().getString(R.string.projet_str_insufficient));
                    return;
                }
                // Spending is skipped when the cost is not positive, so a free tip leaves the
                // balance untouched.
                if(cost>0)
                    FlameManager.getInstance().spendDiamonds(cost);
                // Reported after spending, so the logged balance is the one left after the
                // purchase.
                GameEvents.reportItemCostDetailed(null,101,cost,FlameManager.getInstance().getDiamondCount(),"buyTip");
                dismiss();
                if(listener!=null)
                    listener.onTipBought();
            }
        }

    }
    public TipDialogListener listener;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.kj1822227998);
        // The open event name depends on mode, which is another reason mode must be set before
        // show().
        if(mode==3) {
            GameEvents.reportUiOpen(null,"window_get_diam","");
        }else {
            GameEvents.reportUiOpen(null,"window_get_tip","");
        }
        setCanceledOnTouchOutside(false);
        Window window = getWindow();
        if (window != null) {
            window.setBackgroundDrawable(new ColorDrawable(0));
            window.setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT);
            window.setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        }
        // bindViews fills the view fields that updateContent writes to, so this order is required.
        bindViews();
        updateContent();
    }
}

/*
 * Lets the user donate a chosen number of diamonds to the item identified by itemId. bindViews
 * reads the diamond balance and wires minus and plus buttons that keep count at 1 or more and,
 * once known, within the server's reward limit; onCreate fetches that limit in the background.
 * Confirming runs submitDonation, which refetches user info, checks count and then asks
 * WorkRepository to record the donation. On success it spends the diamonds locally, reports the
 * cost and passes count to the caller's callback.
 */
package app.dialog;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.dorratro.app.base.BaseApplication;
import com.myproject.paintcore.R;
import com.myproject.paintcore.main.data.bean.UserInfo;

import achievement.FlameManager;
import app.bitmap.AppUtils;
import app.bitmap.PaintActions;
import app.dialog3.BaseDialog;
import app.network2.WorkRepository;
import app.paint.debug.Logger2;
import game.sdk.bridge.ErrorCallback;
import game.sdk.bridge.ResultCallback;
import game.sdk.bridge.SdkHelper;
import app.bitmap.GameEvents;

public class DonateDialog extends BaseDialog {
    /**
     * Diamond balance as read in bindViews; nothing updates it while the dialog is open.
     */
    private int balance;
    private int count = 1;
    /**
     * A value of 1 makes submitDonation refuse with a toast; a successful donation sets it to 1.
     */
    private int state;
    private final long itemId;
    private TextView numberView;
    private ResultCallback<Integer> callback;
    /**
     * Filled by the user-info query started in onCreate; until that answers it is null, and the
     * plus button skips the limit clamp.
     */
    public UserInfo rewardInfo = null;

    public void setCallback(ResultCallback<Integer> callback) {
        this.callback = callback;
    }

    public DonateDialog(@NonNull Context context, long itemId, int state) {
        super(context);
        this.itemId = itemId;
        this.state = state;
    }


    /**
     * Blocks overlapping submissions; every exit path of submitDonation, including both network
     * callbacks, sets it back to false.
     */
    private boolean requesting = false;

    private void submitDonation() {
        if (requesting) return;
        requesting = true;
        // User info is fetched again here, so the limit check uses the value this query returns
        // rather than rewardInfo.
        WorkRepository.getInstance().queryUserInfo(false, new ResultCallback<UserInfo>() {
            @Override
            public void onResult(UserInfo userInfo) {
                if (userInfo != null) {
                    // Checks run in order (minimum, balance, limit, state), and the first failure
                    // stops the request. Example: with balance 3, limit 10 and count 5, the
                    // balance check fails first, so the empty-diamond dialog opens instead of the
                    // limit toast.
                    if (count < 1) {
                        Logger2.showToast(DonateDialog.this.getContext(), R.string.projet_a_257);
                        requesting = false;
                        return;
                    }
                    if (count > balance) {
                        dismiss();
                        // This dialog is already dismissed, so the empty-diamond dialog is shown
                        // on the main activity; a result of 1 from it opens the top-up screen.
                        DiamondEmptyDialog.showDiamondEmpty(BaseApplication.cur().getMainAct(), new ResultCallback<Integer>() {
                            @Override
                            public void onResult(Integer integer) {
                                if (integer != null && integer == 1) {
                                    PaintActions.navigateToDiamondTopUp();
                                }
                            }
                        });
                        requesting = false;
                        return;
                    }
                    if (count > userInfo.reward_coins_limit) {
                        Logger2.showToast(DonateDialog.this.getContext(), R.string.projet_a_259);
                        requesting = false;
                        return;
                    }
                    if (state == 1) {
                        Logger2.showToast(DonateDialog.this.getContext(), R.string.projet_a_295);
                        requesting = false;
                        return;
                    }
                    WorkRepository.getInstance().setItemNeedSyncStatic(itemId, count, new ErrorCallback() {
                        @Override
                        public void onSuccess(String result) {
                            requesting = false;
                            // A null result counts as failure even inside onSuccess; only a
                            // non-null result spends diamonds locally.
                            if (result != null) {
                                dismiss();
                                state = 1;
                                // The value spendDiamonds returns is reported as the balance,
                                // together with the amount under the "donate" tag.
                                int finalBalance = FlameManager.getInstance().spendDiamonds(count);
                                GameEvents.reportItemCostDetailed(null, 101, count, finalBalance, "donate");
                                if (callback != null) callback.onResult(count);
                                Logger2.showToast(DonateDialog.this.getContext(), R.string.projet_a_260);
                            } else {
                                Logger2.showToast(DonateDialog.this.getContext(), R.string.projet_a_261);
                            }
                        }

                        @Override
                        public void onError(int code, String msg) {
                            requesting = false;
                            // Error code 120 gets its own message; every other code shows the
                            // generic failure toast.
                            if (code == 120) {
                                Logger2.showToast(DonateDialog.this.getContext(), R.string.projet_a_304);
                            } else {
                                Logger2.showToast(DonateDialog.this.getContext(), R.string.projet_a_261);
                            }
                        }
                    });
                } else {
                    requesting = false;
                    Logger2.showToast(DonateDialog.this.getContext(), R.string.projet_a_261);
                }
            }
        });
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.kj0415489227);
        setCanceledOnTouchOutside(true);
        Window window = getWindow();
        window.setBackgroundDrawable(new ColorDrawable(0));
        window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        window.setGravity(Gravity.CENTER);
        window.setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        SdkHelper.reportUiOpen("donate");
        bindViews();
        WorkRepository.getInstance().queryUserInfo(false, new ResultCallback<UserInfo>() {
            @Override
            public void onResult(UserInfo userInfo) {
                rewardInfo = userInfo;
            }
        });
    }

    private void bindViews() {
        balance = FlameManager.getInstance().getDiamondCount();
        findViewById(R.id.close_iv).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (AppUtils.isActionDebounced()) return;
                dismiss();
            }
        });
        findViewById(R.id.donate_ok).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (AppUtils.isActionDebounced()) return;
                submitDonation();
            }
        });
        numberView = findViewById(R.id.donate_numb);
        numberView.setText("" + count);
        findViewById(R.id.donate_minus).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (AppUtils.isActionDebounced()) return;
                count--;
                // Dropping below 1 resets count to 1 and shows the minimum toast; the text already
                // reads 1, so it is left alone.
                if (count <= 0) {
                    count = 1;
                    Logger2.showToast(DonateDialog.this.getContext(), R.string.projet_a_257);
                } else {
                    numberView.setText("" + count);
                }
            }
        });
        findViewById(R.id.donate_add).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (AppUtils.isActionDebounced()) return;
                count++;
                // Resets to 0 if the increment overflowed past Integer.MAX_VALUE.
                if (count < 0) count = 0;
                // The clamp applies only when the limit is known and at least 5. Example: with
                // limit 10 and count 10, plus gives 11, which is cut back to 10 with the limit
                // toast. With limit 3 there is no clamp here, and submitDonation rejects larger
                // counts.
                if (rewardInfo != null && rewardInfo.reward_coins_limit >= 5 && count > rewardInfo.reward_coins_limit) {
                    count = rewardInfo.reward_coins_limit;
                    numberView.setText("" + count);
                    Logger2.showToast(DonateDialog.this.getContext(), R.string.projet_a_259);
                    return;
                }
                numberView.setText("" + count);
            }
        });
    }

    public static void showDonate(Context context, long itemId, int state, ResultCallback<Integer> callback) {
        DonateDialog dialog = new DonateDialog(context, itemId, state);
        dialog.setCallback(callback);
        dialog.show();
    }
}

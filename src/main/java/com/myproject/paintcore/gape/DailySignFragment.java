/*
 * Runs a monthly daily sign-in screen with two grids: a 7-column calendar of days and a 3-column
 * list of rewards for reaching a total number of sign-ins, both filled from the SignCalendar
 * singleton. lazyInit sizes the notch spacer and then calls initWithViews, which assigns the text
 * views, button and adapters that every later method uses, so nothing else may run before it.
 * Tapping today's cell or the sign button opens DailySignDialog. Tapping an earlier unsigned day,
 * while make-up chances remain, opens ClaimRewardDialog, with a video ad first when the config
 * check allows. Both flows add tips and mark the day through onSignedIn, and when either dialog
 * closes, claimAvailableAwards offers any reward that the new total has just reached, which
 * claimAward pays out and saves.
 */
package com.myproject.paintcore.gape;

import android.app.Activity;
import android.graphics.Rect;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.dorratro.app.base.BaseApplication;
import com.myproject.paintcore.R;
import com.myproject.paintcore.model.UserInfo;
import com.myproject.paintcore.bean.bonus.SignAwardInfo;
import com.myproject.paintcore.bean.bonus.DailySignItem;
import com.myproject.paintcore.eivmotsucw.SafeRecyclerView;
import com.myproject.paintcore.widget.SpacingItemDecoration;
import com.myproject.paintcore.adapter.AccumulateSignAdapter;
import com.myproject.paintcore.adapter.DailySignAdapter;

import androidx.recyclerview.widget.GridLayoutManager;

import java.util.ArrayList;

import achievement.ColorUserStore;
import achievement.FlameManager;
import achievement.SignCalendar;
import achievement.SkinManager;
import achievement.UserColorHolder;
import achievement.VideoAdManager;
import achievement.VipManager;

import grid.SpanItem;

import app.bitmap.AppConfig;
import app.bitmap.AppUtils;
import app.bitmap.GameEvents;
import app.bitmap.PaintActions;
import app.bitmap.StringFormatter;

import app.dialog3.ClaimRewardDialog;
import app.dialog3.ClaimRewardDialog2;
import app.dialog3.DailySignDialog;

import app.paint.debug.Logger2;

import ui.StatusBarHelper;

import game.sdk.bridge.ResultCallback;

public class DailySignFragment extends BaseFragment {

    /**
     * Shows the remaining make-up count; it is rewritten by refreshMakeupCount after each make-up
     * sign-in.
     */
    private TextView repairCountText;
    private TextView signTotalText;

    private SafeRecyclerView signRecycler;
    private DailySignAdapter signAdapter;
    /**
     * Typed as Object because an optional SpanItem offset can come before the DailySignItem
     * entries, so adapter positions are not day numbers.
     */
    private ArrayList<Object> signItems;

    private SafeRecyclerView awardRecycler;
    private AccumulateSignAdapter awardAdapter;
    private ArrayList<SignAwardInfo> awardItems;
    /**
     * Its text, background, enabled state and click listener are all reset by updateSignInButton.
     */
    private TextView signButton;

    /**
     * Fills the localized template with the accumulated sign count; it runs at setup and again
     * after every sign-in.
     */
    private void refreshSignTotal() {
        String tmp = BaseApplication.cur().getString(R.string.projet_str_singintotal);
        String str = StringFormatter.formatIntArg(tmp, SignCalendar.getInstance().getAccSignCount());
        signTotalText.setText(str);
    }

    private void refreshMakeupCount() {
        String tmp = BaseApplication.cur().getString(R.string.projet_str_makeupdaysmonth);
        String str = StringFormatter.formatIntArg(tmp, SignCalendar.getInstance().getRemainingMakeUp());
        repairCountText.setText(str);
    }

    private void initAwardRecycler(View view) {
        awardRecycler = view.findViewById(R.id.top_bar_rv);
        // Three reward cells per row.
        GridLayoutManager layoutManager = new GridLayoutManager(BaseApplication.cur().getMainAct(), 3);
        awardRecycler.setLayoutManager(layoutManager);
        int vt = BaseApplication.cur().getResources().getDimensionPixelSize(R.dimen.dp_6_app_dbt);
        int ht = BaseApplication.cur().getResources().getDimensionPixelSize(R.dimen.dp_7_app_dbt);
        // Horizontal inset on both sides, vertical inset on top only, and zero at the bottom.
        Rect rect = new Rect(ht, vt, ht, 0);
        SpacingItemDecoration itemDecoration = new SpacingItemDecoration(rect);
        awardRecycler.addItemDecoration(itemDecoration);
        // This is a new list, but it holds the same SignAwardInfo objects that getAccRewards()
        // returned. So setSignState in claimAward changes the calendar's objects too.
        awardItems = new ArrayList<>();
        ArrayList<SignAwardInfo> awardList = SignCalendar.getInstance().getAccRewards();
        awardItems.addAll(awardList);
        awardAdapter = new AccumulateSignAdapter(awardItems);
        awardRecycler.setAdapter(awardAdapter);
    }

    private void initSignRecycler(View view) {
        signRecycler = view.findViewById(R.id.sign_rv);
        // One column per weekday, so the offset item decides which column day 1 lands in.
        GridLayoutManager layoutManager = new GridLayoutManager(BaseApplication.cur().getMainAct(), 7);
        signRecycler.setLayoutManager(layoutManager);
        int vt = BaseApplication.cur().getResources().getDimensionPixelSize(R.dimen.dp_6_app_dbt);
        int ht = BaseApplication.cur().getResources().getDimensionPixelSize(R.dimen.dp_3_app_dbt);
        Rect rect = new Rect(ht, vt, ht, 0);
        SpacingItemDecoration itemDecoration = new SpacingItemDecoration(rect);
        signRecycler.addItemDecoration(itemDecoration);
        signItems = new ArrayList<>();
        // 月初前面的空白格
        int weekDay = SignCalendar.getInstance().getFirstWeekday() - 1;
        // One SpanItem holds the whole offset before day 1 of the month. A getFirstWeekday()
        // of 1 adds none; a value of 4 adds one item holding 3.
        if (weekDay > 0) {
            SpanItem noSignItem = new SpanItem(weekDay);
            signItems.add(noSignItem);
        }
        ArrayList<DailySignItem> signDays = SignCalendar.getInstance().getSignDays();
        signItems.addAll(signDays);
        signAdapter = new DailySignAdapter(signItems);
        signRecycler.setAdapter(signAdapter);

        signAdapter.setListener(new ResultCallback<DailySignItem>() {
            @Override
            public void onResult(DailySignItem obj) {
                // Taps that arrive too soon after the last action are dropped, so rapid taps
                // cannot open a second dialog.
                if (AppUtils.isActionDebounced()) {
                    return;
                }
                // Signed days ignore taps; a dateState of 1 is today and 0 is an earlier day, and
                // any other value does nothing.
                if (!obj.isSignState()) {
                    if (obj.getDateState() == 1) { //当前日期，弹出签到奖励页面
                        showSignInDialog(obj);
                    } else if (obj.getDateState() == 0) {
                        //非当天, 如果可以补签
                        if (SignCalendar.getInstance().hasMakeUpChances()) {
                            requestRepairWithAd(obj);
                        }
                    }
                }
            }
        });
    }


    /**
     * The text views and the button must be assigned before their refresh methods run, because
     * those methods use the fields directly.
     */
    private void initWithViews(View view) {
        View signLayout = view.findViewById(R.id.sign_cl);
        //签到奖励的总天数
        signTotalText = view.findViewById(R.id.sign_acc_tv);
        refreshSignTotal();

        TextView dateTime = view.findViewById(R.id.sign_year_month_tv);
        dateTime.setText(SignCalendar.getInstance().getYearMonth());

        repairCountText = view.findViewById(R.id.sgin_buqian_tv);
        refreshMakeupCount();

        signButton = view.findViewById(R.id.sign_in_tv);
        updateSignInButton();

        initAwardRecycler(view);
        initSignRecycler(view);

        // The layout is made visible only after every view and grid has been filled.
        signLayout.setVisibility(View.VISIBLE);
        final View backButton = view.findViewById(R.id.top_bar_back);
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                PaintActions.navigateUpFrom(v);
            }
        });
    }

    private void showSignInDialog(final DailySignItem item) {
        GameEvents.reportElementUse(null, "daily_sign_today");

        DailySignDialog dialog = new DailySignDialog(BaseApplication.cur().getMainAct(), item);
        // The dialog's result picks 2 tips when true and 1 when false; the day is then marked as a
        // normal sign-in, not a make-up.
        dialog.setOnShownCallback(new ResultCallback<Boolean>() {
            @Override
            public void onResult(Boolean result) {
                applySignState(item, result);
                onSignedIn(item, false);
            }
        });
        // The double callback adds one more single tip through applySignState(false).
        dialog.setDoubleCallback(new ResultCallback<Boolean>() {
            @Override
            public void onResult(Boolean result) {
                applySignState(item, false);
            }
        });
        // Rewards are checked only after the dialog closes, so any reward dialog comes after the
        // sign-in dialog.
        dialog.setDismissCallback(new ResultCallback<Boolean>() {
            @Override
            public void onResult(Boolean result) {
                claimAvailableAwards();
            }
        });
        dialog.show();
    }

    /**
     * A make-up always adds 1 tip and calls onSignedIn with fromMakeUp true, which uses up a
     * make-up chance and refreshes the remaining count.
     */
    private void showRepairDialog(final DailySignItem item) {
        GameEvents.reportElementUse(null, "daily_sign_repair");

        ClaimRewardDialog dialog = new ClaimRewardDialog(BaseApplication.cur().getMainAct(), item);
        dialog.setShowCallback(new ResultCallback<Boolean>() {
            @Override
            public void onResult(Boolean result) {
                applySignState(item, false);
                // 主动点击补签
                onSignedIn(item, true);
            }
        });
        dialog.setDismissCallback(new ResultCallback<Boolean>() {
            @Override
            public void onResult(Boolean result) {
                claimAvailableAwards();
            }
        });

        dialog.show();
    }

    /**
     * Payment happens only in the claim callback; if the dialog closes without it, the reward
     * stays unclaimed.
     */
    private void showAwardDialog(final SignAwardInfo sri) {
        ClaimRewardDialog2 dialog2 = new ClaimRewardDialog2(BaseApplication.cur().getMainAct(), sri);
        dialog2.setClaimCallback(new ResultCallback<Boolean>() {
            @Override
            public void onResult(Boolean result) {
                claimAward(sri);
            }
        });
        dialog2.show();
    }

    /**
     * Updates the shared item, saves it through markSigned, counts a make-up if one was used, then
     * refreshes the grid, the total text and possibly the button.
     */
    private void onSignedIn(DailySignItem item, boolean fromMakeUp) {
        item.setSignState(true);
        SignCalendar.getInstance().markSigned(item);
        if (fromMakeUp) {
            SignCalendar.getInstance().addMakeUp();
            //刷新补签可用总数
            refreshMakeupCount();
        }
        // When this make-up used the last chance, every cell is rebound instead of just this one.
        if (fromMakeUp && !SignCalendar.getInstance().hasMakeUpChances()) {
            signAdapter.notifyDataSetChanged();
        } else {
            // Looks the item up by identity because the offset item shifts positions; with an
            // offset present, day 1 sits at index 1, not 0.
            int sourceIndex = signItems.indexOf(item);
            if (sourceIndex >= 0) {
                signAdapter.notifyItemChanged(sourceIndex);
            }
        }

        refreshSignTotal();

        // Only signing today's cell changes isTodaySigned, so only then is the button refreshed.
        if (item.getDateState() == 1) {//当前日期,按钮要置灰
            updateSignInButton();
        }
    }

    private void updateSignInButton() {
        if (SignCalendar.getInstance().isTodaySigned()) {
            //已经签过到了
            signButton.setEnabled(false);
            // Clearing the listener stops the disabled button from opening another sign-in dialog.
            signButton.setOnClickListener(null);
            signButton.setText(R.string.projet_str_singedin);
            signButton.setBackgroundResource(R.mipmap.kj01893732553);
        } else {
            signButton.setEnabled(true);
            signButton.setBackgroundResource(R.mipmap.kj01293926965);
            signButton.setText(R.string.projet_str_signin);
            signButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Today's item is fetched when the button is clicked, not when the listener is
                    // set.
                    showSignInDialog(SignCalendar.getInstance().getTodaySignDay());
                }
            });
        }
    }

    /**
     * Marks the shared reward object as claimed and saves the list before paying out: "Vip" grants
     * VIP days, "Diam" adds diamonds, and any other type, null included, adds tips to the current
     * user.
     */
    private void claimAward(SignAwardInfo sri) {
        sri.setSignState(true);
        SignCalendar.getInstance().saveAccRewards();

        if ("Vip".equals(sri.getAwardType())) {
            VipManager.getInstance().grantVipDays(sri.getAwardCount());
        }else if ("Diam".equals(sri.getAwardType())){
            FlameManager.getInstance().addDiamonds(sri.getAwardCount());
        } else {
            UserInfo userInfo = UserColorHolder.getInstance().getUserColorInfo();
            int tips = sri.getAwardCount();
            ColorUserStore pm = ColorUserStore.getInstance();
            pm.addTips(userInfo.getUserId(), tips);
        }

        // Finds the cell by identity so only that reward cell is rebound.
        int idx = awardItems.indexOf(sri);
        if (idx >= 0) {
            awardAdapter.notifyItemChanged(idx);
        }
    }

    /**
     * A reward matches only when its count exactly equals the total; with a total of 7, only
     * unclaimed entries whose accCount is 7 are shown, one dialog per match, and an entry whose
     * count was passed earlier is not offered here.
     */
    private void claimAvailableAwards() {
        int signDays = SignCalendar.getInstance().getAccSignCount();
        final int N = awardItems.size();
        for (int i = 0; i < N; i++) {
            SignAwardInfo sri = awardItems.get(i);
            if (!sri.isSignState() && (sri.getAccCount() == signDays)) {
                showAwardDialog(sri);
            }
        }
    }

    private void requestRepairWithAd(final DailySignItem item) {
        // When the config check returns true, the repair dialog opens without an ad.
        if (AppConfig.isNotEnabledByConfig()) {
            showRepairDialog(item);
        } else {

            // The ad result arrives in the lambda and is handled by onRepairAdResult.
            VideoAdManager.getInstance().handleVideoClick(null, (Activity) BaseApplication.cur().getMainAct(), "daily_sign_repair", "1", "1", integer -> onRepairAdResult(item, integer));
        }
    }

    /**
     * Code 1 opens the repair dialog, code 2 shows the ad-failure toast, and any other code does
     * nothing.
     */
    private void onRepairAdResult(DailySignItem item, Integer integer) {
        if (integer == 1) {
            showRepairDialog(item);
        } else if (integer == 2) {
            AppUtils.showToast(BaseApplication.cur(), BaseApplication.cur().getString(R.string.videoAdFail));
        }
    }

    /**
     * Adds 2 tips when doubly is true and 1 otherwise, credited to the current user's id.
     */
    private void applySignState(DailySignItem item, boolean doubly) {
        UserInfo userInfo = UserColorHolder.getInstance().getUserColorInfo();
        int tips = doubly ? 2 : 1;
        ColorUserStore pm = ColorUserStore.getInstance();
        pm.addTips(userInfo.getUserId(), tips);
    }

    @Override
    public void lazyInit() {
        super.lazyInit();
        // With no view yet there is nothing to bind, so setup is skipped.
        if (getView() == null) {
            return;
        }

        LinearLayout linearLayout = getView().findViewById(R.id.notch_ll);
        int notchHeight = StatusBarHelper.get(BaseApplication.cur().getMainAct()).getNotchHeight();
        // The spacer takes the notch height only when it is positive; otherwise it keeps its
        // height from the layout.
        if (notchHeight > 0){
            ViewGroup.LayoutParams params = linearLayout.getLayoutParams();
            params.height = notchHeight;
            linearLayout.setLayoutParams(params);
        }

        initWithViews(getView());
    }

    @Override
    public void onLazyInit() {
        super.onLazyInit();
        // Reports that the sign-in screen was opened.
        GameEvents.reportUiOpen(null, "daily_sign", "");
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Logger2.log("onCreateView:" + this.getClass().getSimpleName());
        // Inflates without attaching to the container, as the fragment framework attaches the view
        // itself.
        return inflater.inflate(R.layout.kj141544497, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Applies the current skin background once the view exists.
        SkinManager.getInstance().applyMyBackground(view);
    }
}

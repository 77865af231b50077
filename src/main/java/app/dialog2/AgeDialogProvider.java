/*
 * Decides whether to show the age-check dialog, shows it and stores the answer. showAge asks
 * isAgeDialogNeeded, which requires the passed config to match the online "age_control" value and
 * then needs either isDialogDue or shouldRetryAfterInterval. Both of those read the stored age
 * value and the last show time from SharedPreferences. The answer is saved, tracked as a
 * statistics event, and passed to the call's callback and to the registered listener.
 */
package app.dialog2;

import android.app.Activity;
import android.text.TextUtils;

import com.common.common.BaseActivityHelper;
import com.common.common.utils.CommonUtil;
import com.common.common.utils.SharedPreferencesUtil;
import com.common.common.utils.StatisticUtils;
import com.common.route.age.AgeOptionListener;
import com.common.route.age.AgeProvider;
import com.common.route.age.ShowAgeCallBack;

import java.util.HashMap;

import dialog.AgeDialog;
import app.paint.debug.Logger2;
import util.PriceFormatter;

public class AgeDialogProvider implements AgeProvider {


    private String ageValue;
    private String ageControlConfig;

    private AgeOptionListener ageListener;


    @Override
    public String getAgeValue() {
        // With no answer in memory yet, falls back to the stored value, which is "0" if none was
        // ever saved.
        if (TextUtils.isEmpty(ageValue)) {
            return SharedPreferencesUtil.getInstance().getString("IS_AGE_ABOVE_13", "0");
        }
        return ageValue;
    }

    @Override
    public void setAgeOptionListener(AgeOptionListener listener) {
        this.ageListener = listener;
    }

    @Override
    public void showAge(Activity activity, String ageControlConfig, ShowAgeCallBack callBack) {
        if (isAgeDialogNeeded(ageControlConfig)) {
            trackAgeEvent("age_dialog_show");
            Logger2.log("年龄弹窗展示");
            SharedPreferencesUtil.getInstance().setLong("show_dialog_time", System.currentTimeMillis());
            // Stores "4" before the dialog is answered. If it is never answered, the next check
            // still sees a value that isDialogDue treats as needing the dialog.
            SharedPreferencesUtil.getInstance().setString("IS_AGE_ABOVE_13", "4");
            activity.runOnUiThread(() -> new AgeDialog(activity).showAgeDialog(new ShowAgeCallBack() {

                @Override
                public void ageFinish(String age, Boolean closeFlag) {
                    Logger2.log("年龄弹窗展示结束，年龄大于13：" + age + "\n");
                    ageValue = age;
                    SharedPreferencesUtil.getInstance().setString("IS_AGE_ABOVE_13", age);
                    // "1" is tracked as above 13, "2" as below, and anything else as a close.
                    if (TextUtils.equals(age, "1")) {
                        trackAgeEvent("age_above_click");
                    } else if (TextUtils.equals(age, "2")) {
                        trackAgeEvent("age_below_click");
                    } else {
                        trackAgeEvent("age_dialog_close");
                    }
                    if (callBack != null) {
                        callBack.ageFinish(age, closeFlag);
                    }
                    if (ageListener != null) {
                        ageListener.onResult(closeFlag);
                    }
                }
            }));
        } else if (callBack != null) {
            // When no dialog is needed, the callback still gets the current age value, with
            // closeFlag false.
            callBack.ageFinish(getAgeValue(), false);
        }
    }

    private boolean isAgeDialogNeeded(String ageValue) {
        // The online config is fetched once and cached. The ageValue parameter is the caller's
        // config, which is compared with that cached value.
        String temp = this.ageControlConfig;
        if (temp == null) {
            temp = PriceFormatter.getStringOrDefault(BaseActivityHelper.getOnlineConfigParams("age_control"), "0");
        }
        this.ageControlConfig = temp;
        return TextUtils.equals(ageValue, ageControlConfig)
                && (isDialogDue() || shouldRetryAfterInterval());
    }

    private boolean shouldRetryAfterInterval() {
        String localAgeValue = getAgeValue();
        int intervalTime = 0;
        // Only stored answers "1" and "2" have a retry interval; any other value, or an interval
        // below 1, gives false. Example: stored "2", child_retry_interval 7 and a last show 8 days
        // ago give true.
        if (TextUtils.equals(localAgeValue, "1")) {
            String onlineConfigParams = BaseActivityHelper.getOnlineConfigParams("adult_retry_interval");
            intervalTime = PriceFormatter.parseIntOrDefault(onlineConfigParams, 0);
        } else if (TextUtils.equals(localAgeValue, "2")) {
            String onlineConfigParams = BaseActivityHelper.getOnlineConfigParams("child_retry_interval");
            intervalTime = PriceFormatter.parseIntOrDefault(onlineConfigParams, 0);
        }
        if (intervalTime >= 1 && isIntervalElapsed(intervalTime)) {
            return true;
        }
        return false;
    }

    private boolean isDialogDue() {
        String onlineConfigParams = BaseActivityHelper.getOnlineConfigParams("age_dialog_interval");
        int intervalDay = PriceFormatter.parseIntOrDefault(onlineConfigParams, 0);

        String localAgeValue = getAgeValue();
        boolean needShow = "0".equals(localAgeValue) || "3".equals(localAgeValue) || "4".equals(localAgeValue);
        // Only an interval of exactly 1 adds a day check. Example: stored "4" with a show earlier
        // today gives false until the day count reaches 1.
        if (intervalDay == 1) {
            if (!needShow) {
                return false;
            } else return isIntervalElapsed(1);
        }
        return needShow;
    }

    private boolean isIntervalElapsed(int intervalDay) {
        // With no recorded show time, the last time is 0.
        long lastShowTime = SharedPreferencesUtil.getInstance().getLong("show_dialog_time", 0L);
        int dc = CommonUtil.getIntervalDay(lastShowTime, System.currentTimeMillis());

        return dc >= intervalDay;
    }

    private void trackAgeEvent(String eventName) {
        HashMap<String, Object> params = new HashMap<>();
        params.put("type", eventName);
        StatisticUtils.onNewEvent("age_dialog", params);
    }
}

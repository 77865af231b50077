/*
 * Daily check-in calendar for the month captured when the singleton is built; year, month and day
 * are never refreshed afterwards. Every stored value goes under a per-month key, so each month
 * keeps separate day lists, counts and reward lists. getSignDays loads or builds the day list and
 * recomputes each day's state against the captured day. markSigned flips one day, bumps the
 * running count and persists the list.
 */
package achievement;

import android.text.TextUtils;

import com.dorratro.app.base.BaseApplication;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.myproject.paintcore.bean.bonus.SignAwardInfo;
import com.myproject.paintcore.bean.bonus.DailySignItem;

import app.bitmap.MmkvStore;

import java.util.ArrayList;
import java.util.Calendar;

public class SignCalendar {

    private static SignCalendar instance;
    private ArrayList<DailySignItem> signDays;
    private ArrayList<SignAwardInfo> accRewards;
    /**
     * Null means not yet computed; resetCanSign forces false after a sign-in without rereading
     * storage.
     */
    public Boolean canSignCache;

    private int year, month, day;

    private SignCalendar() {
        Calendar calendar = Calendar.getInstance();
        year = calendar.get(Calendar.YEAR);
        // Calendar.MONTH is zero-based, so March becomes 3 here.
        month = calendar.get(Calendar.MONTH) + 1;
        day = calendar.get(Calendar.DAY_OF_MONTH);
    }

    /**
     * Saves only the in-memory list, so nothing is written unless getSignDays has already filled
     * it.
     */
    private void saveSignDays() {
        if (signDays != null) {
            Gson gson = new Gson();
            String json = gson.toJson(signDays);
            MmkvStore.saveValue(BaseApplication.cur().getMainAct(),signKey(), "SIGN_JSON", json);
        }
    }

    private String signKey() {
        // Year and month are both part of the key, so a new month starts with no stored data.
        return "SIGN_" + year + "_" + month;
    }

    public static SignCalendar getInstance() {
        if (instance == null) {
            synchronized (SignCalendar.class) {
                if (instance == null) {
                    instance = new SignCalendar();
                }
            }
        }
        return instance;
    }

    //签到总天数
    public int getAccSignCount() {
        return (int) MmkvStore.getValue(BaseApplication.cur().getMainAct(),signKey(), "SIGN_ACC_COUNT", 0);
    }

    /**
     * Computed once, then reused; later sign changes are only reflected through resetCanSign.
     */
    public boolean canSign() {
        if (canSignCache == null) {
            canSignCache = !isTodaySigned();
        }
        return canSignCache;
    }

    public int getMakeUpCount() {
        return (int) MmkvStore.getValue(BaseApplication.cur().getMainAct(), signKey(), "MAKE_UP_COUNT", 0);
    }

    public boolean hasMakeUpChances() {
        return getRemainingMakeUp() > 0;
    }

    public void resetCanSign() {
        canSignCache = false;
    }

    public String getYearMonth() {
        return year + "-" + month;
    }

    public DailySignItem getTodaySignDay() {
        ArrayList<DailySignItem> signItems = getSignDays();
        if (signItems != null) {
            for (DailySignItem signItem : signItems) {
                // 状态 1 表示当天
                if (signItem.getDateState() == 1) {
                    return signItem;
                }
            }
        }
        // The fallback is a new item that is not in the list, so saveSignDays never stores it.
        return new DailySignItem();
    }

    public boolean isTodaySigned() {
        ArrayList<DailySignItem> signItems = getSignDays();
        if (signItems != null) {
            for (DailySignItem signItem : signItems) {
                if (signItem.getDateState() == 1) {
                    return signItem.isSignState();
                }
            }
        }
        return false;
    }

    /**
     * A cached non-empty list is returned as is. Stored entries whose accCount is 3 are dropped.
     * When nothing remains, three defaults are built: 7 days for 100 Diam, 15 for 300 Diam and 25
     * for 3 Vip. These defaults are only persisted by saveAccRewards.
     */
    public ArrayList<SignAwardInfo> getAccRewards() {
        if (accRewards != null && !accRewards.isEmpty()) {
            return accRewards;
        }
        String listJson = (String) MmkvStore.getValue(BaseApplication.cur().getMainAct(), signKey(), "ACC_SIGN_JSON", "");
        if (!TextUtils.isEmpty(listJson)) {
            Gson gson = new Gson();
            ArrayList<SignAwardInfo> list = gson.fromJson(listJson, new TypeToken<ArrayList<SignAwardInfo>>() {
            }.getType());
            accRewards = new ArrayList<SignAwardInfo>();
            for (SignAwardInfo accRecord : list) {
                if (accRecord.getAccCount() != 3) {
                    accRewards.add(accRecord);
                }
            }
        }
        if (accRewards == null || accRewards.isEmpty()) {
            accRewards = new ArrayList<SignAwardInfo>();
            SignAwardInfo item = new SignAwardInfo();
            item.setAccCount(7);
            item.setAwardCount(100);
            item.setAwardType("Diam");

            SignAwardInfo item2 = new SignAwardInfo();
            item2.setAccCount(15);
            item2.setAwardCount(300);
            item2.setAwardType("Diam");

            SignAwardInfo item3 = new SignAwardInfo();
            item3.setAccCount(25);
            item3.setAwardCount(3);
            item3.setAwardType("Vip");

            accRewards.add(item);
            accRewards.add(item2);
            accRewards.add(item3);
        }
        return accRewards;
    }

    /**
     * Uses the current clock rather than the captured month; returns 1 for Sunday through 7 for
     * Saturday.
     */
    public int getFirstWeekday() {
        Calendar calendar = Calendar.getInstance();
        calendar.set(Calendar.DAY_OF_MONTH, 1);
        return calendar.get(Calendar.DAY_OF_WEEK);
    }

    /**
     * A cached non-empty list is reused without recomputing the states. A missing stored list, or
     * one that parses to empty, is rebuilt from the month length.
     */
    public ArrayList<DailySignItem> getSignDays() {
        if (signDays != null && !signDays.isEmpty()) {
            return signDays;
        }

        String listJson = (String) MmkvStore.getValue(BaseApplication.cur().getMainAct(), signKey(), "SIGN_JSON", "");
        if (!TextUtils.isEmpty(listJson)) {
            Gson gson = new Gson();
            signDays = gson.fromJson(listJson, new TypeToken<ArrayList<DailySignItem>>() {
            }.getType());
        }
        if (signDays == null || signDays.isEmpty()) {
            // E.g. captured day 10 in a 30-day month gives days 1 to 9 state 0, day 10 state 1 and
            // days 11 to 30 state 2.
            int dayCount = daysInMonth(year, month);
            signDays = new ArrayList<DailySignItem>();
            for (int i = 0; i < dayCount; i++) {
                DailySignItem signItem = new DailySignItem();
                signItem.setDay(i + 1);
                if (signItem.getDay() > day) {
                    signItem.setDateState(2);
                } else if (signItem.getDay() == day) {
                    signItem.setDateState(1);
                } else {
                    signItem.setDateState(0);
                }
                signDays.add(signItem);
            }
        } else {//校正下date
            // Stored states may date from an earlier day, so they are recomputed while sign flags
            // are kept.
            for (int i = 0; i < signDays.size(); i++) {
                DailySignItem signItem = signDays.get(i);
                if (signItem.getDay() > day) {
                    signItem.setDateState(2);
                } else if (signItem.getDay() == day) {
                    signItem.setDateState(1);
                } else {
                    signItem.setDateState(0);
                }
            }
        }
        return signDays;
    }

    /**
     * Increments the stored make-up count and returns the new value, e.g. 2 becomes 3.
     */
    public int addMakeUp() {
        int make = getMakeUpCount();
        make++;
        MmkvStore.saveValue(BaseApplication.cur().getMainAct(), signKey(),"MAKE_UP_COUNT", make);
        return make;
    }

    /**
     * The count is derived from storage plus one, so each call adds a sign even for a day that is
     * already signed.
     */
    public void markSigned(DailySignItem signDay) {
        signDay.setSignState(true);
        int signCount = getAccSignCount() + 1;
        MmkvStore.saveValue(BaseApplication.cur().getMainAct(), signKey(),"SIGN_ACC_COUNT", signCount);
        saveSignDays();
    }

    public void saveAccRewards() {
        if (accRewards != null) {
            Gson gson = new Gson();
            String json = gson.toJson(accRewards);
            MmkvStore.saveValue(BaseApplication.cur().getMainAct(), signKey(),"ACC_SIGN_JSON", json);
        }
    }

    /**
     * Six make-ups per month; the result goes negative once more than six are recorded, and
     * hasMakeUpChances is false at zero or below.
     */
    public int getRemainingMakeUp() {
        return 6 - getMakeUpCount();
    }

    /**
     * Gregorian leap rule: 2000 gives 29 and 1900 gives 28. A month outside 1 to 12 returns 0,
     * which makes getSignDays build an empty list.
     */
    public int daysInMonth(int year, int month) {
        int daysInFeb = (year % 4 == 0 && year % 100 != 0) || (year % 400 == 0) ? 29 : 28;
        switch (month) {
            case 1:
            case 3:
            case 5:
            case 7:
            case 8:
            case 10:
            case 12:
                return 31;
            case 4:
            case 6:
            case 9:
            case 11:
                return 30;
            case 2:
                return daysInFeb;
            default:
                return 0;
        }
    }

}

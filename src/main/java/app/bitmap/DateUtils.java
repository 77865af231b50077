/*
 * Date helpers built on Calendar, Date and SimpleDateFormat; parsing and formatting use the
 * yyyy-MM-dd pattern with an English locale, and each formatter is created per call.
 */
package app.bitmap;

import java.text.ParsePosition;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

public class DateUtils {

    /**
     * 获取当前时间
     *
     * @return date
     */
    public static Date getNow() {
        return new Date();
    }

    /**
     * 获取月
     *
     * @return month
     */
    public static int getMonth() {
        // Calendar.MONTH counts from 0, so adding 1 gives 1 for January through 12 for December.
        return Calendar.getInstance().get(Calendar.MONTH) + 1;
    }

    /**
     * 获取年
     *
     * @return year
     */
    public static int getYear() {
        return Calendar.getInstance().get(Calendar.YEAR);
    }

    /**
     * 获取天
     *
     * @return day
     */
    public static int getDayOfMonth() {
        return Calendar.getInstance().get(Calendar.DAY_OF_MONTH);
    }


    /**
     * 解析日期
     *
     * @param endTime 结束时间
     * @return 解析后日期
     */
    public static Date parseDate(String endTime) {
        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd", Locale.ENGLISH);
        // With a ParsePosition, a string that doesn't match returns null instead of throwing, and
        // any text after the date is ignored.
        return dateFormat.parse(endTime, new ParsePosition(0));
    }


    /**
     * 获取年月日
     *
     * @param timeStampString timeStampString
     * @return 指定格式
     */
    public static String formatTimestamp(String timeStampString) {
        try {
            // The input is seconds since the epoch: 86400 becomes 86400000 ms, one day after the
            // epoch, formatted in the default time zone. Non-numeric or null input returns an
            // empty string.
            long timeStamp = Long.parseLong(timeStampString) * 1000;
            Date date = new Date(timeStamp);
            SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd", Locale.ENGLISH);
            return simpleDateFormat.format(date);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "";
    }

    /**
     * 获取当前和结束相差秒数
     *
     * @param endTime 结束时间
     * @return 秒
     */

    public static long getSecondsUntil(String endTime) {
        if (endTime == null || endTime.equals("")) {
            return 0;
        }
        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd", Locale.ENGLISH);
        try {
            // The end date is midnight at the start of that day in the default time zone. Math.abs
            // makes past dates positive too, so 12 hours before or after that midnight both give
            // 43200. A parse failure returns 0, as does null or empty input.
            Date endDate = dateFormat.parse(endTime);
            long currentTimeMillis = System.currentTimeMillis();
            return Math.abs((endDate.getTime() - currentTimeMillis) / 1000);
        } catch (Exception e) {
            e.printStackTrace();
            return 0;
        }
    }
}

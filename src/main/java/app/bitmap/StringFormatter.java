/*
 * String helpers for the UI: format-string filling with fallback to the raw template, compact K/M
 * counters, and price rescaling by an exchange rate. Formatting errors are printed and passed to
 * PaintActions.reportError instead of being thrown.
 */
package app.bitmap;

import android.text.TextUtils;

import com.dorratro.app.base.BaseApplication;

import java.text.DecimalFormat;

public class StringFormatter {

    public static String formatIntArg(String template, int value) {
        try {
            // On a bad template or argument, the unformatted template is returned.
            template = String.format(template, value);
        } catch (Exception e) {
            e.printStackTrace();
            PaintActions.reportError(e);
        }
        return template;
    }

    public static String formatCount(int count) {
        // Comparisons are strict and digits are truncated, not rounded. Examples: 1,234,567 gives
        // 1.2M, 1,999 gives 1.9K, and exactly 1000 stays 1000. Exactly 1,000,000 becomes 1000.0K.
        // Negative counts are returned as plain numbers.
        if (count > 1000000) {
            int mod = count % 1000000 / 100000;
            int mil = count / 1000000;
            String sub = mil + "." + mod + "M";
            return sub;
        }
        if (count > 1000) {
            int mod = count % 1000 / 100;
            int mil = count / 1000;
            String sub = mil + "." + mod + "K";
            return sub;
        }
        String sub = count + "";
        return sub;
    }

    public static String scalePriceText(String text, float exchangeRate) {
        if (TextUtils.isEmpty(text)) {
            return "------";
        }
        String reg = "[^0-9.]";
        // First removes dots not preceded by a digit or comma, then keeps only digits and dots.
        // Example: $1,299.00 becomes 1299.00. Two separate numbers in one text, such as 1.99 and
        // 2.99, merge into an unparseable string, which returns dashes.
        String num = text.replaceAll("(?<![0-9,])\\.", "").replaceAll(reg, "");
        double targetPrice = 0;
        try {
            targetPrice = Double.parseDouble(num) * exchangeRate;
            // The pattern uses the default locale's separators, and .## drops trailing zeros.
            // Example: 1299.00 at rate 0.5 becomes 649.5, and the text becomes $649.5.
            DecimalFormat df = new DecimalFormat("#,###.##");

            // Every run of digits in the original text is replaced with the same converted value.
            String newText = text.replaceAll("[0-9][0-9.,]*", df.format(targetPrice));
            return newText;
        } catch (Exception e) {
            e.printStackTrace();
            return "------";
        }
    }

    public static String getFormattedResource(int res_id, int value) {
        String template = BaseApplication.cur().getString(res_id);
        String s = formatIntArg(template, value);
        return s;
    }

    public static String getFormattedStringResource(int resId, String replacement) {
        String template = BaseApplication.cur().getString(resId);
        try {
            // Same fallback as formatIntArg, but with a String argument.
            template = String.format(template, replacement);
        } catch (Exception e) {
            e.printStackTrace();
            PaintActions.reportError(e);
        }
        return template;
    }

}

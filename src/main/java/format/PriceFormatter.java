package format;

import java.math.BigDecimal;

/**
 * Turns ad prices into the strings the reports carry: a revenue given in micro units (revenue * 1000000) as a
 * whole number, and platform ids as plain numbers.
 */
public class PriceFormatter {

    /**
     * E.g. 0.0025 * 1000000 = 2500.0 gives "2500".
     */
    public static String format(double price) {
        return new BigDecimal(price).setScale(0, BigDecimal.ROUND_HALF_UP).toPlainString();
    }

    /**
     * Keeps two decimals, e.g. 2500.456 gives "2500.46".
     */
    public static String formatPrice(double price) {
        return new BigDecimal(price).setScale(2, BigDecimal.ROUND_HALF_UP).toPlainString();
    }

    public static String format(int id) {
        return String.valueOf(id);
    }

    /**
     * The text of a value, or the default when it is null or empty.
     */
    public static String format(String value, String defaultValue) {
        return value == null || value.isEmpty() ? defaultValue : value;
    }
}

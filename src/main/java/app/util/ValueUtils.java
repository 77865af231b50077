/*
 * Converts loosely typed values into ints and reverses strings. Null, the empty string and the
 * text "null" count as zero in parse; other strings go through Integer.parseInt, numbers are
 * truncated by intValue, so 3.9 gives 3, and anything else is parsed from its toString.
 */
package app.util;

public class ValueUtils {
    public static int toInt(Object num) {
        return ValueUtils.IntParser.parse(num);
    }
    /**
     * Returns i for the same empty inputs and for any parse failure, so "1.5" or "abc" yields i
     * instead of throwing.
     */
    public static int toIntOrDefault(Object obj, int i) {
        try {
            if (obj == null) {
                return i;
            }
            if ("".equals(obj)) {
                return i;
            }
            if ("null".equals(obj)) {
                return i;
            }
            return ValueUtils.IntParser.parse(obj);
        } catch (Exception e) {
            return i;
        }
    }

    /**
     * 字符串, 入参不一定合法需要做校验
     */
    public static class IntParser {
        public static int parse(Object obj) {
            if (obj == null) {
                return 0;
            }
            if ("".equals(obj)) {
                return 0;
            }
            if ("null".equals(obj)) {
                return 0;
            }
            if (obj instanceof String) {
                return Integer.parseInt((String) obj);
            }
            if (obj instanceof Number) {
                return ((Number) obj).intValue();
            }
            return Integer.parseInt(obj.toString());
        }
    }

    public static String reverse2(String originString) {
        String ret = new StringBuilder().append(originString).reverse().toString();
        Logger2.debug("NDStatistic.Info","reverseOriginString: " + originString + " output: " + ret);
        return ret;
    }
}

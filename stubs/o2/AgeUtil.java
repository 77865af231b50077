// Stands in for the age state of the maker's platform SDK ad layer: what the app's age gate stored under
// "IS_AGE_ABOVE_13" ("1" 13 or older, "2" under 13, anything else not answered).
package o2;

import com.common.common.utils.SharedPreferencesUtil;

public class AgeUtil {
    private static String ageValue() {
        return SharedPreferencesUtil.getInstance().getString("IS_AGE_ABOVE_13", "0");
    }

    /** Whether the user has told the age gate an age. */
    public static boolean canReturnAge() {
        String age = ageValue();
        return "1".equals(age) || "2".equals(age);
    }

    /** Whether the user said they are under 13. */
    public static boolean isAgeRestrictedUser() {
        return "2".equals(ageValue());
    }
}

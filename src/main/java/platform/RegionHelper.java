package platform;

import java.util.Locale;

/**
 * The user's region: the country of the device's locale, e.g. "US".
 */
public class RegionHelper {
    private static RegionHelper instance;

    public static RegionHelper getInstance() {
        if (instance == null) {
            synchronized (RegionHelper.class) {
                if (instance == null) {
                    instance = new RegionHelper();
                }
            }
        }
        return instance;
    }

    public String getRegion() {
        return Locale.getDefault().getCountry();
    }
}

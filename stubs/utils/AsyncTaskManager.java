// Stands in for the privacy state of the maker's platform SDK ad layer (the adapters reach it under this
// name): whether the user is in the EEA, told here by the device locale's country, and whether personalised
// ads are allowed. This app asks for no GDPR consent, so in the EEA they are not.
package utils;

import android.content.Context;

import java.util.Arrays;
import java.util.HashSet;
import java.util.Locale;
import java.util.Set;

public class AsyncTaskManager {
    private static final Set<String> EEA_COUNTRIES = new HashSet<>(Arrays.asList(
            "AT", "BE", "BG", "HR", "CY", "CZ", "DK", "EE", "FI", "FR", "DE", "GR", "HU", "IE", "IT", "LV",
            "LT", "LU", "MT", "NL", "PL", "PT", "RO", "SK", "SI", "ES", "SE", "IS", "LI", "NO"));

    private static final AsyncTaskManager instance = new AsyncTaskManager();

    public static AsyncTaskManager getInstance() {
        return instance;
    }

    public boolean isLocationEea(Context context) {
        return EEA_COUNTRIES.contains(Locale.getDefault().getCountry().toUpperCase(Locale.US));
    }

    public boolean isAllowPersonalAds(Context context) {
        return !isLocationEea(context);
    }
}

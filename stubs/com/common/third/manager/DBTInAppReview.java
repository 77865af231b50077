// Stands in for the maker's platform SDK class com.common.third.manager.DBTInAppReview: the store's in-app
// review (Google Play's own review sheet). No store sheet is part of this build; the request is only logged.
package com.common.third.manager;

import android.util.Log;

public class DBTInAppReview {

    public static void reviewToGooglePlay() {
        Log.d("COM-DBTInAppReview", "reviewToGooglePlay: no store review sheet in this build");
    }
}

// Stands in for SafeDK's com.safedk.android.analytics.brandsafety.DetectTouchUtils (the touch hook its
// byte-code weaving adds to views). No SafeDK here: the hook records nothing.
package com.safedk.android.analytics.brandsafety;

import android.view.MotionEvent;
import android.view.View;

public class DetectTouchUtils {
    public static void viewOnTouch(String sdkPackageName, View view, MotionEvent event) {
    }
}

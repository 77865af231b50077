// Stands in for Digital Turbine Ignite's obfuscated com.digitalturbine.ignite.authenticator.events.iYdo_2
// (no public name known; kept as the code names it): the event reporter. No Ignite analytics here: an
// event goes to the Android log.
package com.digitalturbine.ignite.authenticator.events;

import android.util.Log;

public class iYdo_2 {
    public static void C(d_2 event, String key, Object value) {
        Log.d("Ignite", event + " " + key + "=" + value);
    }
}

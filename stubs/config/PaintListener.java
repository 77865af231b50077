// Stands in for the Unity Ads SCAR adapter's request extras (the code names it config.PaintListener): the
// request agent and the AdMob network extras every AdMob request of the adapter carries.
package config;

import android.os.Bundle;

public class PaintListener {
    private final String requestAgent;
    private final Bundle extras;

    public PaintListener(String requestAgent, Bundle extras) {
        this.requestAgent = requestAgent;
        this.extras = extras;
    }

    public String getRequestAgent() {
        return requestAgent;
    }

    public Bundle getExtras() {
        return extras;
    }
}

/*
 * Builds AdMob ad requests whose request agent and AdMobAdapter network extras come from the
 * PaintListener given at construction. Both request methods start from createBuilder, so every
 * request carries the same agent and extras.
 */
package ads.admob.request;

import com.google.ads.mediation.admob.AdMobAdapter;
import com.google.android.gms.ads.AdRequest;

import config.PaintListener;

public class AdRequestFactory  {
    private PaintListener config;

    public AdRequestFactory(PaintListener config) {
        this.config = config;
    }

    public AdRequest.Builder createBuilder() {
        AdRequest.Builder builder = new AdRequest.Builder();
        builder.setRequestAgent(config.getRequestAgent());
        builder.addNetworkExtrasBundle(AdMobAdapter.class, config.getExtras());
        return builder;
    }

    public AdRequest createRequest() {
        return this.createBuilder().build();
    }

    public AdRequest createRequestWithAdString(String adString) {
        return this.createBuilder().setAdString(adString).build();
    }
}

// Stands in for Bigo Ads' sg.bigo.ads.api.RewardVideoAd. The stand-in loader never fills, so no
// instance is ever handed out.
package sg.bigo.ads.api;

import android.app.Activity;

public interface RewardVideoAd {
    boolean isExpired();

    void show(Activity activity);

    void destroy();

    AdBid getBid();

    String getCreativeId();

    void setAdInteractionListener(RewardAdInteractionListener listener);
}

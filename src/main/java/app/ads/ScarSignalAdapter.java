/*
 * Builds Google Mobile Ads query signals for a placement. generateSignal wraps the caller's
 * DispatchGroup, the query callback given at construction and the ad unit configuration in a
 * RemoteApi, hands that to a QueryInfoCallback, and then starts QueryInfo.generate with a default
 * AdRequest and the mapped ad format. A request without a placement id generates nothing; it goes
 * to the inherited requestSignal with a fixed message instead.
 */
package app.ads;

import android.content.Context;

import com.google.android.gms.ads.AdFormat;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.query.QueryInfo;
import com.unity3d.scar.adapter.common.scarads.UnityAdFormat;

import signals.Document;
import signals.PaintRepository;
import signals.RemoteApi;
import signals.SignalCallback;

public class ScarSignalAdapter extends PaintRepository {

  private SignalCallback<QueryInfo> queryCallback;

  public ScarSignalAdapter(SignalCallback<QueryInfo> callback) {
    this.queryCallback = callback;
  }

  @Override
  public void generateSignal(
      Context context, String adId, UnityAdFormat adFormat, com.unity3d.scar.adapter.common.DispatchGroup listener,
      Document adUnitConfiguration) {

    // The AdRequest is built with no targeting or extras, so every signal request is a plain
    // default request.
    AdRequest adRequest = new AdRequest.Builder().build();

    QueryInfoCallback queryInfoCallback = new QueryInfoCallback(adId, new RemoteApi<QueryInfo>(
        listener, queryCallback, adUnitConfiguration));

    QueryInfo.generate(context, toAdFormat(adFormat), adRequest, queryInfoCallback);
  }

  @Override
  public void generateSignalWithoutPlacement(
      Context context, UnityAdFormat adFormat, com.unity3d.scar.adapter.common.DispatchGroup listener,
      Document adUnitConfiguration) {
    requestSignal("GMA v2000 - SCAR signal retrieval without a placementId not relevant", listener,
        adUnitConfiguration);
  }

  /**
   * Any format other than INTERSTITIAL or REWARDED, BANNER included, maps to AdFormat.BANNER.
   */
  public AdFormat toAdFormat(UnityAdFormat unityAdFormat) {
    switch (unityAdFormat) {
      case INTERSTITIAL:
        return AdFormat.INTERSTITIAL;
      case REWARDED:
        return AdFormat.REWARDED;
      case BANNER:
      default:
        return AdFormat.BANNER;
    }
  }
}

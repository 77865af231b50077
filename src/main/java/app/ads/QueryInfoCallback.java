/*
 * Adapts the Google Mobile Ads query-info generation callback to a PaintListener. On success it
 * passes on the stored ad id, the generated query string and the QueryInfo; on failure it passes
 * the message through.
 */
package app.ads;

import com.google.android.gms.ads.query.QueryInfo;
import com.google.android.gms.ads.query.QueryInfoGenerationCallback;

import signals.PaintListener;

public class QueryInfoCallback extends QueryInfoGenerationCallback {

  private PaintListener listener;
  private String adId;

  public QueryInfoCallback(String adId, PaintListener listener) {
    this.adId = adId;
    this.listener = listener;
  }

  @Override
  public void onSuccess(QueryInfo queryInfo) {
    listener.onSuccess(adId, queryInfo.getQuery(), queryInfo);
  }

  @Override
  public void onFailure(String s) {
    listener.onFailure(s);
  }
}

// Stands in for Bigo Ads' sg.bigo.ads.api.AdLoadListener: the result of a load.
package sg.bigo.ads.api;

public interface AdLoadListener<T> {
    void onAdLoaded(T ad);

    void onError(AdError error);
}

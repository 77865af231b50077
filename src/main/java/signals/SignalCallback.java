package signals;

/**
 * Receives each query info generated for an ad id, so that the ad load of that id can use it later.
 */
public interface SignalCallback<T> {
    void onSignal(String adId, T queryInfo);
}

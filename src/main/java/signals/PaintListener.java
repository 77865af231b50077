package signals;

/**
 * Hears the outcome of one signal (query) generation: the ad id with its query string and the full query
 * info, or the error.
 */
public interface PaintListener<T> {
    void onSuccess(String adId, String query, T queryInfo);

    void onFailure(String error);
}

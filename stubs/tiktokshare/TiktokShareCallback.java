package tiktokshare;

/**
 * Stands in for the result callback of the maker's TikTok share module.
 */
public interface TiktokShareCallback {
    void onSuccess(boolean isSuccess);

    void onError(String msg);
}

package game.sdk.bridge;

/**
 * checkVideoStatus calls this exactly once per check, with 0, 1 or 2.
 */
public interface AdStatusCallback {
    void onStatus(int status); // 0:不可用 1:未就绪 2:可播放
}

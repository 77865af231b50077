/*
 * Receives the mask path that saveProgress was given, called from its worker thread.
 */
package app.fill;

/**
 * 保存结果回调
 */
public interface SaveCallback {
    void onSuccess(String outPath);
    void  onFailure(String errorMsg);
}

/*
 * Static shortcuts onto the DownloadManager singleton: one starts a download that reports to a
 * PurchaseCallback, one cancels by key, one cancels everything.
 */
package game.sdk.bridge;

import app.core.DownloadManager;

public class GameCallbackBridge {
    public static void bindListener(String str, String str2, PurchaseCallback purchaseCallback) {
        DownloadManager.getInstance().download(str,str2,purchaseCallback);
    }

    public static void notifyResult(String str) {
        DownloadManager.getInstance().cancel(str);
    }

    public static void resetState() {
        DownloadManager.getInstance().cancelAll();
    }
}

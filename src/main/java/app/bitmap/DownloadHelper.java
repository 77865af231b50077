/*
 * Downloads a resource to a local path and reports the start, failure and finish of each download
 * to GameEvents, with elapsed time in whole seconds. A relative URL gets a CDN base domain
 * prefixed. The SDK supplies that domain once and a static field keeps it. The transfer itself is
 * handed to GameCallbackBridge.bindListener. Its PurchaseCallback methods are mapped onto failure
 * (onProgress, which passes null to the caller) and success (onPurchaseError, which passes the
 * save path).
 */
package app.bitmap;

import android.content.Context;

import game.sdk.bridge.ResultCallback;
import app.paint.debug.Logger2;
import app.core.DownloadManager;
import game.sdk.bridge.GameCallbackBridge;
import game.sdk.bridge.PurchaseCallback;
import game.sdk.bridge.SdkHelper;

public class DownloadHelper {

    /**
     * Null gives null. A string containing "http" anywhere is returned unchanged. Anything else is
     * appended to the base with no separator added, so "img/a.png" becomes base + "img/a.png".
     */
    public static String resolveUrl(String url){
        if(url == null) return null;

        if(url.contains("http")){
            return url;
        }else{
            return getBaseUrl() + url;
        }
    }

    private static String cachedBaseUrl = null;

    /**
     * SdkHelper is asked again on every call while the cache is still null, so a null answer is
     * not cached.
     */
    public static String getBaseUrl(){
        if(cachedBaseUrl == null){
            cachedBaseUrl = SdkHelper.getGameCdnDomain();
        }
        return cachedBaseUrl;
    }


    /**
     * Only the shared DownloadManager task map is emptied; cachedBaseUrl is kept.
     */
    public static void clearCache(){
        DownloadManager.getInstance().getTaskMap().clear();
    }

    public static void downloadFile(final Context context, final String resId, String url, final String savePath, final ResultCallback<String> callback){
        // Elapsed time is reported as (now - startAt) / 1000 with integer division, so 2500 ms is
        // reported as 2.
        final long startAt = System.currentTimeMillis();
        final String newUrl = resolveUrl(url);
        Logger2.log("devuser", "开始下载使用地址：" + newUrl);

        GameEvents.reportResDownloadStart(resId, newUrl);

        GameCallbackBridge.bindListener(newUrl, savePath, new PurchaseCallback() {

            // download failed
            @Override
            public void onProgress(int code,String message){

                // The failure is always reported with reason "noNet", whatever code and message
                // arrive.
                GameEvents.reportResDownloadFail(resId, newUrl, (int)((System.currentTimeMillis() - startAt) / 1000), "noNet");
                if(callback != null){
                    callback.onResult(null);
                }
            }

            // download finished
            @Override
            public void onPurchaseError(String message) {
                GameEvents.reportResDownloadOver(resId, newUrl, (int)((System.currentTimeMillis() - startAt) / 1000));
                if(callback != null){
                    // The caller gets back its own savePath, not a path taken from the bridge.
                    callback.onResult(savePath);
                }
            }
        });

    }



}

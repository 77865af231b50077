// Stands in for the maker's platform SDK class com.common.common.helper.AdsManagerHelper. Video ads count as
// allowed, so every gate that rests on "video not allowed" stays in force; whether a video is ready is a
// separate question (GameActHelper.isVideoReadyStatic), and it never is.
package com.common.common.helper;

public class AdsManagerHelper {
    private static AdsManagerHelper instance;

    public static AdsManagerHelper getInstance() {
        if (instance == null) {
            synchronized (AdsManagerHelper.class) {
                if (instance == null) {
                    instance = new AdsManagerHelper();
                }
            }
        }
        return instance;
    }

    public boolean isAllowShowVideo() {
        return true;
    }
}

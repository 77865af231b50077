/*
 * Builds deferred remove notifications for the two Five ad kinds. Each factory captures a listener
 * and its ad object and returns a Runnable. The Runnable calls that listener's onRemove with that
 * ad, and only when it is run.
 */
package app.ad;

import androidx.annotation.NonNull;

import com.five_corp.ad.FiveAdCustomLayout;
import com.five_corp.ad.FiveAdCustomLayoutEventListener;
import com.five_corp.ad.FiveAdNative;
import com.five_corp.ad.FiveAdNativeEventListener;

public final class AdRemoveHelper {
    @NonNull
    public static Runnable createCustomLayoutRemover(@NonNull final FiveAdCustomLayoutEventListener listener,
                                                @NonNull final FiveAdCustomLayout layout) {
        return () -> listener.onRemove(layout);
    }

    @NonNull
    public static Runnable createNativeRemover(@NonNull final FiveAdNativeEventListener listener,
                                          @NonNull final FiveAdNative nativeAd) {
        return () -> listener.onRemove(nativeAd);
    }
}

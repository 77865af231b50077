/*
 * Keeps one process-wide registry of ad handler objects, split into three maps by handler type and
 * keyed by unit id. Callers get the shared instance through getInstance. They store a handler with
 * the matching put method and later fetch it with the matching get method, which returns null when
 * nothing was stored for that id. The three maps are plain HashMaps shared by every caller of the
 * instance.
 */
package ad.handler;

import com.mbridge.msdk.interstitialvideo.out.MBInterstitialVideoHandler;
import com.mbridge.msdk.newinterstitial.out.MBNewInterstitialHandler;
import com.mbridge.msdk.out.MBRewardVideoHandler;

import java.util.HashMap;
import java.util.Map;

public final class AdHandlerCache {
    private Map<String, MBRewardVideoHandler> rewardVideoHandlers;
    private Map<String, MBInterstitialVideoHandler> interstitialVideoHandlers;
    private Map<String, MBNewInterstitialHandler> newInterstitialHandlers;

    private AdHandlerCache() {
        this.rewardVideoHandlers = new HashMap<>();
        this.interstitialVideoHandlers = new HashMap<>();
        this.newInterstitialHandlers = new HashMap<>();
    }

    /**
     * Holder idiom: INSTANCE is built when InstanceHolder is first touched, which happens on the
     * first getInstance call, and class initialization runs only once.
     */
    private static final class InstanceHolder {
        private static final AdHandlerCache INSTANCE = new AdHandlerCache();

        public static AdHandlerCache getInstance() {
            return INSTANCE;
        }
    }

    public static AdHandlerCache getInstance() {
        return InstanceHolder.getInstance();
    }

    /**
     * Stores one handler per unit id; a second put with the same id replaces the earlier handler.
     */
    public void putRewardVideoHandler(String unitId, MBRewardVideoHandler handler) {
        if (rewardVideoHandlers != null) {
            rewardVideoHandlers.put(unitId, handler);
        }
    }

    public MBRewardVideoHandler getRewardVideoHandler(String unitId) {
        if (rewardVideoHandlers == null) {
            return null;
        }
        // A missing id yields null, and so does an id that was stored with a null handler.
        return rewardVideoHandlers.containsKey(unitId) ? rewardVideoHandlers.get(unitId) : null;
    }

    public void putInterstitialVideoHandler(String unitId, MBInterstitialVideoHandler handler) {
        if (interstitialVideoHandlers != null) {
            interstitialVideoHandlers.put(unitId, handler);
        }
    }

    public MBInterstitialVideoHandler getInterstitialVideoHandler(String unitId) {
        if (interstitialVideoHandlers == null) {
            return null;
        }
        return interstitialVideoHandlers.containsKey(unitId) ? interstitialVideoHandlers.get(unitId) : null;
    }

    public void putNewInterstitialHandler(String unitId, MBNewInterstitialHandler handler) {
        if (newInterstitialHandlers != null) {
            newInterstitialHandlers.put(unitId, handler);
        }
    }

    public MBNewInterstitialHandler getNewInterstitialHandler(String unitId) {
        if (newInterstitialHandlers == null) {
            return null;
        }
        return newInterstitialHandlers.containsKey(unitId) ? newInterstitialHandlers.get(unitId) : null;
    }
}

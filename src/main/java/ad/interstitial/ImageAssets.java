package ad.interstitial;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import com.ads.adapters.AdapterBase;
import com.ads.adapters.InterstitialAdapter;
import com.utils.ExploratoryPriceRequestStatus;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import config.AdSlotConfig;
import config.AdzConfig;
import logging.AdLogger;

/**
 * Base of the interstitial ad controllers: one controller serves one slot. It makes an adapter for
 * each platform the slot config names (the adapter class is matched on its ADPLAT_ID, ADPLAT_C2S_ID
 * or ADPLAT_S2S_ID), runs request rounds over them, and shows the best loaded ad. A round ends when
 * every adapter has answered, or at the latest a little after the longest request time out; the
 * subclass then decides in notifyGroupRequestEnd whether to retry.
 */
public abstract class ImageAssets {

    public interface ShowListener {
        void onAdFailedToShow(String error);

        void onAdSuccessShow();
    }

    public static final int AD_STATE_IDLE = 0;
    public static final int AD_STATE_REQUESTING = 1;
    public static final int AD_STATE_ROUND_END = 2;

    /**
     * Extra wait after the longest adapter time out before a round is ended without all answers.
     */
    private static final int ROUND_MARGIN = 1000;

    private static final String[] PLAT_ID_FIELDS = {"ADPLAT_ID", "ADPLAT_C2S_ID", "ADPLAT_S2S_ID"};

    public AdSlotConfig config;
    public String AdType;
    /**
     * The adapter classes of this ad kind, from AdapterManager.
     */
    public List<Class<?>> adapters;
    public Handler mHandler;
    public volatile int AdState = AD_STATE_IDLE;

    private final List<InterstitialAdapter> adapterList = new ArrayList<>();
    private final Set<InterstitialAdapter> pending = new HashSet<>();
    private InterstitialAdapter showingAdapter;
    private boolean outAdvanceShowController;
    private boolean paused;
    private boolean closed;
    private int currentTryTimes;
    private ExploratoryPriceRequestStatus exploratoryPriceRequestStatus = ExploratoryPriceRequestStatus.DEFAULT;

    /**
     * The shown ad did not confirm its show in time: it counts as closed, so the app goes on.
     */
    public final Runnable TimeShowRunnable = new Runnable() {
        @Override
        public void run() {
            log("show time out");
            onCloseAd(showingAdapter);
        }
    };

    private final Runnable roundTimeOutRunnable = new Runnable() {
        @Override
        public void run() {
            log("round time out, unanswered: " + pending.size());
            endRound();
        }
    };

    /**
     * Makes the adapter of one platform of the slot, or null when it can't be made.
     */
    public abstract AdapterBase newDAUAdsdapter(Class<?> adapterClass, AdzConfig zonecfg);

    /**
     * A request round is over.
     */
    public abstract void notifyGroupRequestEnd();

    public abstract void onCloseAd(InterstitialAdapter adapter);

    private void log(String msg) {
        AdLogger.LogDByDebug("DAUAdsController " + AdType + " - " + msg);
    }

    /**
     * Makes the adapters of the platforms in config and starts the first request round.
     */
    protected void init(Context context) {
        mHandler = new Handler(Looper.getMainLooper());
        if (config != null && adapters != null) {
            for (AdzConfig zone : config.adPlatDistribConfigs) {
                Class<?> adapterClass = findAdapterClass(zone.platId);
                if (adapterClass == null) {
                    log("no adapter for platform " + zone.platId);
                    continue;
                }
                AdapterBase adapter = newDAUAdsdapter(adapterClass, zone);
                if (adapter instanceof InterstitialAdapter) {
                    adapterList.add((InterstitialAdapter) adapter);
                }
            }
        }
        log("adapters: " + adapterList.size());
        setExploratoryPriceRequestStatus(ExploratoryPriceRequestStatus.REQUEST);
        requestAdapters();
    }

    private Class<?> findAdapterClass(int platId) {
        for (Class<?> adapterClass : adapters) {
            for (String name : PLAT_ID_FIELDS) {
                try {
                    Field field = adapterClass.getField(name);
                    if (field.getInt(null) == platId) {
                        return adapterClass;
                    }
                } catch (Exception e) {
                    // the class has no id of this kind
                }
            }
        }
        return null;
    }

    /**
     * Starts a request round over all adapters; a round already running is left to end.
     */
    public void requestAdapters() {
        if (closed || AdState == AD_STATE_REQUESTING) {
            return;
        }
        mHandler.removeCallbacks(roundTimeOutRunnable);
        pending.clear();
        AdState = AD_STATE_REQUESTING;
        int outTime = 0;
        for (InterstitialAdapter adapter : adapterList) {
            pending.add(adapter);
            outTime = Math.max(outTime, adapter.getReqOutTime());
        }
        mHandler.postDelayed(roundTimeOutRunnable, outTime + ROUND_MARGIN);
        log("request round, adapters: " + adapterList.size());
        for (InterstitialAdapter adapter : new ArrayList<>(adapterList)) {
            adapter.handle(0);
        }
    }

    private void answered(InterstitialAdapter adapter) {
        pending.remove(adapter);
        if (AdState == AD_STATE_REQUESTING && pending.isEmpty()) {
            endRound();
        }
    }

    private void endRound() {
        if (AdState != AD_STATE_REQUESTING) {
            return;
        }
        mHandler.removeCallbacks(roundTimeOutRunnable);
        pending.clear();
        AdState = AD_STATE_ROUND_END;
        notifyGroupRequestEnd();
    }

    public void onAdLoaded(InterstitialAdapter adapter) {
        answered(adapter);
    }

    public void onAdFailedToLoad(InterstitialAdapter adapter, String error) {
        log("load failed " + (adapter != null ? adapter.getAdPlatId() : 0) + ": " + error);
        answered(adapter);
    }

    /**
     * A bidding adapter told its price (0 when its bid failed).
     */
    public void onAdBidPrice(InterstitialAdapter adapter) {
        answered(adapter);
    }

    public void onAdClosed(InterstitialAdapter adapter) {
        mHandler.removeCallbacks(TimeShowRunnable);
        showingAdapter = null;
    }

    public boolean isLoaded() {
        return bestLoadedAdapter() != null;
    }

    private InterstitialAdapter bestLoadedAdapter() {
        InterstitialAdapter best = null;
        for (InterstitialAdapter adapter : adapterList) {
            if (adapter.isLoaded() && (best == null || adapter.getAdPrice() > best.getAdPrice())) {
                best = adapter;
            }
        }
        return best;
    }

    /**
     * Shows the loaded ad with the highest price.
     */
    public void show(ShowListener listener) {
        InterstitialAdapter adapter = bestLoadedAdapter();
        if (adapter == null) {
            listener.onAdFailedToShow("no ad loaded");
            return;
        }
        showingAdapter = adapter;
        try {
            adapter.startShowAd();
        } catch (RuntimeException e) {
            showingAdapter = null;
            listener.onAdFailedToShow(String.valueOf(e.getMessage()));
            return;
        }
        listener.onAdSuccessShow();
    }

    /**
     * Shows a bid ad that is already loaded while the round still runs.
     */
    public void tryExploratoryAdvanceShow(ShowListener listener) {
        if (!isLoadBidStatus()) {
            listener.onAdFailedToShow("no bid ad loaded");
            return;
        }
        setOutAdvanceShowController(true);
        show(listener);
    }

    /**
     * A bidding adapter has a loaded ad with a price.
     */
    public boolean isLoadBidStatus() {
        for (InterstitialAdapter adapter : adapterList) {
            if (adapter.isBidding() && adapter.getAdPrice() > 0 && adapter.isLoaded()) {
                return true;
            }
        }
        return false;
    }

    public double getBestPrice() {
        InterstitialAdapter adapter = bestLoadedAdapter();
        return adapter != null ? adapter.getAdPrice() : 0;
    }

    public int getShowOutTime() {
        return showingAdapter != null ? showingAdapter.getShowOutTime() : AdapterBase.SHOW_OUT_TIME;
    }

    /**
     * The slot's group kind (see AdSlotConfig.groupType).
     */
    public int getExploratoryPriceMode() {
        return config != null ? config.groupType : 0;
    }

    /**
     * Retries run only while the app is in front and the controller is open.
     */
    public boolean isCanStartRetryRequest() {
        return !paused && !closed;
    }

    /**
     * The bottom group of the slot: some platform in it takes any price (floor 0).
     */
    public boolean isMinimumExploratoryPriceGroup() {
        for (InterstitialAdapter adapter : adapterList) {
            if (adapter.floorPrice <= 0) {
                return true;
            }
        }
        return false;
    }

    public int getCurrentTryTimes() {
        return currentTryTimes;
    }

    public void addCurrentTryTimes() {
        currentTryTimes++;
    }

    public void resetCurrentTryTimes() {
        currentTryTimes = 0;
    }

    public ExploratoryPriceRequestStatus getExploratoryPriceRequestStatus() {
        return exploratoryPriceRequestStatus;
    }

    public void setExploratoryPriceRequestStatus(ExploratoryPriceRequestStatus status) {
        exploratoryPriceRequestStatus = status;
    }

    public boolean isExploratoryPriceRequestDefault() {
        return exploratoryPriceRequestStatus == ExploratoryPriceRequestStatus.DEFAULT;
    }

    public boolean isOutAdvanceShowController() {
        return outAdvanceShowController;
    }

    public void setOutAdvanceShowController(boolean outAdvanceShowController) {
        this.outAdvanceShowController = outAdvanceShowController;
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        for (InterstitialAdapter adapter : adapterList) {
            adapter.onActivityResult(requestCode, resultCode, data);
        }
    }

    public void onBackPressed() {
    }

    public void pause() {
        paused = true;
        for (InterstitialAdapter adapter : adapterList) {
            adapter.onPause();
        }
    }

    public void resume() {
        paused = false;
        for (InterstitialAdapter adapter : adapterList) {
            adapter.onResume();
        }
    }

    /**
     * Stops every request and releases the adapters.
     */
    public void close() {
        closed = true;
        if (mHandler != null) {
            mHandler.removeCallbacksAndMessages(null);
        }
        for (InterstitialAdapter adapter : adapterList) {
            adapter.finish();
        }
        adapterList.clear();
        pending.clear();
    }
}

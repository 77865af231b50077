// Stands in for the ad mediation core of the maker's platform SDK (com.adv.core.AdsManager): it reads the ad
// settings, starts the ad SDKs of the configured platforms, and for each slot ("video", "inters", "banner",
// "splash") runs a waterfall: it creates the adapter class of each configured platform id in turn (by reflection,
// with the constructor shape that adapter has), calls handle() on it, and hears the result through its listener;
// a failure moves on to the next platform. An interstitial slot of groupType 1 (exploratory prices) hands its
// waterfall platforms to the app's InterstitialExploratoryController instead; its client-side bidders stay here.
// At a cold start the app-open ad (AppOpenAdManager) loads; when the main activity comes back from the background
// the splash slot (the hot splash adapters) loads. GameActHelper's statics come here. At a cold start it also
// calls, as the platform does, the route table's age gate and force-update check (the app's providers decide).
package com.adv.core;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.ads.adapters.AdPlatConfigHolder;
import com.ads.adapters.AdapterBase;
import com.ads.adapters.AdsSdkAdapterBase;
import com.ads.adapters.AppOpenAdManager;
import com.ads.adapters.InterstitialAdapter;
import com.applovin.mediation.MaxAd;
import com.common.common.UserAppHelper;
import com.common.route.age.AgeProvider;
import com.common.route.age.ShowAgeCallBack;
import com.common.route.upgrade.ForceUpdateProvider;
import com.utils.AdsBidType;

import org.json.JSONArray;
import org.json.JSONObject;

import java.lang.reflect.Constructor;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import ad.interstitial.InterstitialExploratoryController;
import adlistener.ExploratoryAdListener;
import adlistener.ExploratoryCallbackListener;
import admanager.AdapterManager;
import app.router.Router;
import config.AdSlotConfig;
import config.AdzConfig;
import listeners.AdCoreListener;
import logging.AdLogger;

public class AdsManager {
    private static final String TAG = "AdsManager";

    public static final String VIDEO = "video";
    public static final String INTERS = "inters";
    public static final String BANNER = "banner";
    public static final String SPLASH = "splash";

    /** How long a slot rests after a round in which no platform filled, before it may load again. */
    public static final long RETRY_DELAY = 30 * 1000;
    /** showBanner position that puts the banner at the top; any other puts it at the bottom. */
    public static final int BANNER_TOP = 2;
    /** groupType of a slot whose waterfall platforms an exploratory-price controller runs. */
    public static final int EXPLORATORY_GROUP = 1;

    /** What a shown video comes to. */
    public interface VideoResultListener {
        void onVideoResult(boolean rewarded);
    }

    private static AdsManager instance;

    private final Handler handler = new Handler(Looper.getMainLooper());
    private final Map<String, Round> rounds = new HashMap<>();
    private Activity activity;
    private Application application;
    private boolean inBackground;
    private InterstitialExploratoryController exploratory;
    private boolean removeAds;
    private FrameLayout bannerContainer;
    private boolean bannerWanted;
    private int bannerPosition;
    private double lastEcpm;

    public static AdsManager getInstance() {
        if (instance == null) {
            synchronized (AdsManager.class) {
                if (instance == null) {
                    instance = new AdsManager();
                }
            }
        }
        return instance;
    }

    // ---- start ----

    /**
     * Starts the ad layer on the app's main activity once: the SDKs of the configured platforms, the app-open ad
     * of a cold start, then the video and interstitial slots load. A new main activity (after a restart) takes
     * over the slots.
     */
    public synchronized void start(Activity act) {
        if (act == null || act == activity) {
            return;
        }
        boolean first = activity == null;
        boolean coldStart = act.getApplication() != application;
        activity = act;
        for (Round r : rounds.values()) {
            r.reset();
        }
        rounds.clear();
        closeExploratory();
        if (first) {
            initSdks(act.getApplication());
        }
        if (coldStart) {
            application = act.getApplication();
            application.registerActivityLifecycleCallbacks(new MainActivityWatcher(application));
            inBackground = false;
            loadAppOpen(act);
            checkGates(act);
        }
        round(VIDEO).load();
        if (!removeAds) {
            startInterstitials();
        }
    }

    /**
     * The interstitial slot: an exploratory group (groupType 1) gets a controller for its waterfall platforms,
     * which requests them at once and retries on its own; the slot's client-side bidders load here.
     */
    private void startInterstitials() {
        AdSlotConfig slot = slotConfig(INTERS);
        if (slot.groupType == EXPLORATORY_GROUP) {
            AdLogger.LogD(TAG, "inters exploratory group " + slot.adzCode);
            ExploratoryListener l = new ExploratoryListener();
            exploratory = new InterstitialExploratoryController(part(slot, false), activity, l, l);
        }
        round(INTERS).load();
    }

    private void closeExploratory() {
        if (exploratory != null) {
            exploratory.close();
            exploratory = null;
        }
    }

    /** The platforms of the slot that are (or are not) client-side bidders (their adapter's ADPLAT_C2S_ID). */
    private static AdSlotConfig part(AdSlotConfig slot, boolean bidders) {
        AdSlotConfig part = new AdSlotConfig();
        slot.copyTo(part);
        part.adPlatDistribConfigs = new ArrayList<>();
        for (AdzConfig plat : slot.adPlatDistribConfigs) {
            Class<?> c = AdapterManager.getInstance().getAdapterClass(slot.AdType, plat.platId);
            boolean bidder;
            try {
                bidder = c != null && c.getField("ADPLAT_C2S_ID").getInt(null) == plat.platId;
            } catch (Exception e) {
                bidder = false;
            }
            if (bidder == bidders) {
                part.adPlatDistribConfigs.add(plat);
            }
        }
        return part;
    }

    /** The app-open ad of a cold start (AppLovin's app-open unit): shown if it loads in time, else the app goes on. */
    private void loadAppOpen(Activity act) {
        String unit = AdsSettings.read(act).optString("appOpenUnit");
        if (removeAds || unit.isEmpty()) {
            return;
        }
        final AppOpenAdManager appOpen = AppOpenAdManager.getInstance();
        appOpen.initSplash(act);
        appOpen.setAdListener(new AppOpenAdManager.AppOpenSplashListener() {
            @Override
            public void onAdClicked(MaxAd ad) {
            }

            @Override
            public void onAdLoaded(MaxAd ad) {
                appOpen.showSplash();
            }

            @Override
            public void onAdLoadFailed(String adUnitId, int errorCode, String errorMessage) {
                AdLogger.LogD(TAG, "app open not loaded: " + errorCode + " " + errorMessage);
            }

            @Override
            public void onAdDisplayed(MaxAd ad) {
                AdLogger.LogD(TAG, "app open shown");
            }

            @Override
            public void onAdHidden(MaxAd ad) {
                AdLogger.LogD(TAG, "app open closed");
            }

            @Override
            public void onAdDisplayFailed(MaxAd ad, int errorCode, String errorMessage) {
                AdLogger.LogD(TAG, "app open show failed: " + errorMessage);
            }
        });
        appOpen.loadSplash(unit);
    }

    /**
     * The platform's calls at a cold start on the route contracts the app fills: the age gate for the start's
     * age-control mode "1" (the provider asks when the online "age_control" is the same and the question is due)
     * and the force-update check (the provider shows its dialog when the online "ForceUpgrade" is "1").
     */
    private static void checkGates(Activity act) {
        Router.getInstance().getSingle(AgeProvider.class).showAge(act, "1", new ShowAgeCallBack() {
            @Override
            public void ageFinish(String age, Boolean closeFlag) {
                AdLogger.LogD(TAG, "age gate ended: " + age + " closed " + closeFlag);
            }
        });
        Router.getInstance().getSingle(ForceUpdateProvider.class).startCheck(act);
    }

    /**
     * Follows the main activity: when it was fully out of sight (the app in the background), its next resume
     * loads the splash slot (hot splash); pause and resume go to the interstitial controller.
     */
    private class MainActivityWatcher implements Application.ActivityLifecycleCallbacks {
        private final Application app;

        MainActivityWatcher(Application app) {
            this.app = app;
        }

        @Override
        public void onActivityResumed(Activity a) {
            if (app != application || a != activity) {
                return;
            }
            if (exploratory != null) {
                exploratory.resume();
            }
            if (inBackground) {
                inBackground = false;
                AdLogger.LogD(TAG, "back from the background: hot splash");
                loadSplash((ViewGroup) a.findViewById(android.R.id.content), null);
            }
        }

        @Override
        public void onActivityPaused(Activity a) {
            if (app == application && a == activity && exploratory != null) {
                exploratory.pause();
            }
        }

        @Override
        public void onActivityStopped(Activity a) {
            if (app == application && a == activity && !a.isChangingConfigurations()) {
                inBackground = true;
            }
        }

        @Override
        public void onActivityCreated(Activity a, Bundle state) {
        }

        @Override
        public void onActivityStarted(Activity a) {
        }

        @Override
        public void onActivitySaveInstanceState(Activity a, Bundle state) {
        }

        @Override
        public void onActivityDestroyed(Activity a) {
        }
    }

    /** The main activity the ads run on, starting the ad layer when it first appears; null before. */
    private Activity activity() {
        Activity main = UserAppHelper.getInstance().getMainAct();
        if (main != null && main != activity) {
            start(main);
        }
        return activity;
    }

    private void initSdks(Application app) {
        JSONObject settings = AdsSettings.read(app);
        JSONArray names = settings.optJSONArray("sdkAdapters");
        Set<Integer> configured = new HashSet<>();
        Map<Integer, String> ids = new HashMap<>();
        JSONObject slots = settings.optJSONObject("slots");
        if (slots != null) {
            JSONArray kinds = slots.names();
            for (int i = 0; kinds != null && i < kinds.length(); i++) {
                for (AdzConfig plat : slotConfig(kinds.optString(i)).adPlatDistribConfigs) {
                    configured.add(plat.platId);
                    if (!ids.containsKey(plat.platId)) {
                        ids.put(plat.platId, plat.adIdVals);
                    }
                }
            }
        }
        for (int i = 0; names != null && i < names.length(); i++) {
            try {
                AdsSdkAdapterBase sdk = (AdsSdkAdapterBase) Class.forName(names.getString(i)).newInstance();
                for (int platId : sdk.getPLAT_IDS()) {
                    if (configured.contains(platId)) {
                        AdLogger.LogD(TAG, "init sdk " + sdk.getClass().getSimpleName() + " for " + platId);
                        sdk.initAdsSdk(app, ids.get(platId));
                        break;
                    }
                }
            } catch (Exception e) {
                AdLogger.LogD(TAG, "no sdk adapter " + names.optString(i) + ": " + e);
            }
        }
    }

    // ---- what the app asks (through GameActHelper) ----

    public boolean isVideoReady() {
        if (activity() == null) {
            return false;
        }
        Round r = round(VIDEO);
        if (r.ready() != null) {
            return true;
        }
        r.loadIfRested();
        return false;
    }

    /**
     * Shows a loaded video, or, when none is loaded, runs a round now and shows what it loads. The listener hears
     * once whether the user earned the reward; no fill ends as not rewarded.
     */
    public void showVideo(int type, final VideoResultListener listener) {
        if (activity() == null) {
            listener.onVideoResult(false);
            return;
        }
        final Round r = round(VIDEO);
        r.videoListener = listener;
        r.rewarded = false;
        AdLogger.LogD(TAG, "showVideo type " + type);
        if (!r.show()) {
            r.afterRound(new Runnable() {
                @Override
                public void run() {
                    if (!r.show()) {
                        r.endVideo(false);
                    }
                }
            });
            r.load();
        }
    }

    public void trackVideo(int step) {
        AdLogger.LogD(TAG, "video step " + step + " ready " + (round(VIDEO).ready() != null));
    }

    public boolean isInterstitialReady() {
        return !removeAds && activity() != null
                && ((exploratory != null && exploratory.isLoaded()) || round(INTERS).ready() != null);
    }

    /**
     * Shows a loaded interstitial (the controller's first); when none is loaded, the controller counts the show
     * as a close and the bidders load for the next time. The app does not wait.
     */
    public void showInterstitial(String page, String type) {
        if (removeAds || activity() == null) {
            return;
        }
        Round r = round(INTERS);
        AdLogger.LogD(TAG, "showInterstitial " + page + " " + type);
        if (exploratory != null && exploratory.isLoaded()) {
            exploratory.show();
            return;
        }
        if (!r.show()) {
            if (exploratory != null) {
                exploratory.show();
            }
            r.load();
        }
    }

    /** Puts the banner slot on screen (top or bottom) and loads it; a banner that fills shows at once. */
    public void showBanner(int position, boolean show) {
        Activity act = activity();
        if (removeAds || act == null || !show) {
            return;
        }
        bannerWanted = true;
        if (bannerContainer == null || bannerPosition != position) {
            removeBannerContainer();
            bannerPosition = position;
            bannerContainer = new FrameLayout(act);
            FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT, position == BANNER_TOP ? Gravity.TOP : Gravity.BOTTOM);
            ViewGroup content = act.findViewById(android.R.id.content);
            if (content != null) {
                content.addView(bannerContainer, lp);
            }
        }
        bannerContainer.setVisibility(android.view.View.VISIBLE);
        Round r = round(BANNER);
        if (r.ready() == null) {
            r.load();
        }
    }

    public void hideBanner() {
        bannerWanted = false;
        Round r = rounds.remove(BANNER);
        if (r != null) {
            r.reset();
        }
        removeBannerContainer();
    }

    private void removeBannerContainer() {
        if (bannerContainer != null && bannerContainer.getParent() instanceof ViewGroup) {
            ((ViewGroup) bannerContainer.getParent()).removeView(bannerContainer);
        }
        bannerContainer = null;
    }

    /** After a purchase of "remove ads": no interstitial, splash or banner any more; rewarded videos stay. */
    public void setRemoveAds() {
        removeAds = true;
        Round r = rounds.remove(INTERS);
        if (r != null) {
            r.reset();
        }
        closeExploratory();
        hideBanner();
    }

    public boolean isRemoveAds() {
        return removeAds;
    }

    /** Revenue of a shown ad, as the adapters report it (adzType of the slot, revenue in dollars). */
    public void ecpmCallBack(int adzType, double revenue) {
        lastEcpm = revenue;
        AdLogger.LogD(TAG, "ecpm adzType " + adzType + " revenue " + revenue);
    }

    /** Loads the splash slot into the given container (app open, or back from the background). */
    public void loadSplash(ViewGroup container, VideoResultListener closed) {
        if (removeAds || activity() == null) {
            return;
        }
        Round r = round(SPLASH);
        r.container = container;
        r.videoListener = closed;
        if (!r.show()) {
            r.load();
        }
    }

    // ---- slots ----

    private Round round(String kind) {
        Round r = rounds.get(kind);
        if (r == null) {
            AdSlotConfig slot = slotConfig(kind);
            if (INTERS.equals(kind) && slot.groupType == EXPLORATORY_GROUP) {
                slot = part(slot, true);
            }
            r = new Round(kind, slot);
            rounds.put(kind, r);
        }
        return r;
    }

    private AdSlotConfig slotConfig(String kind) {
        AdSlotConfig slot = new AdSlotConfig();
        slot.AdType = kind;
        Context context = activity != null ? activity : UserAppHelper.curApp();
        JSONObject slots = AdsSettings.read(context).optJSONObject("slots");
        JSONObject s = slots == null ? null : slots.optJSONObject(kind);
        if (s == null) {
            return slot;
        }
        slot.adzId = s.optString("adzId");
        slot.adzCode = s.optString("adzCode");
        slot.adzType = s.optInt("adzType");
        slot.groupType = s.optInt("groupType");
        JSONObject filter = s.optJSONObject("priceFilter");
        JSONArray names = filter == null ? null : filter.names();
        for (int i = 0; names != null && i < names.length(); i++) {
            slot.priceFilterMap.put(names.optString(i), filter.optDouble(names.optString(i)));
        }
        JSONArray plats = s.optJSONArray("plats");
        for (int i = 0; plats != null && i < plats.length(); i++) {
            JSONObject p = plats.optJSONObject(i);
            AdzConfig plat = new AdzConfig();
            plat.platId = p.optInt("platId");
            plat.adIdVals = p.optString("adIdVals");
            plat.price = p.optDouble("price", 0);
            plat.groupId = p.optInt("groupId");
            plat.percent = p.optDouble("percent", 1);
            plat.priority = p.optInt("priority");
            slot.adPlatDistribConfigs.add(plat);
        }
        return slot;
    }

    /**
     * One slot: its waterfall of platforms, the adapter now loading, the adapter that has filled, and who waits
     * for the end of the round.
     */
    private class Round {
        final String kind;
        final AdSlotConfig slot;
        final Listener listener = new Listener(this);
        final List<Runnable> waiters = new ArrayList<>();
        int index;
        boolean running;
        long restedAt;
        Object current;
        Object loaded;
        Object showing;
        ViewGroup container;
        VideoResultListener videoListener;
        boolean rewarded;

        Round(String kind, AdSlotConfig slot) {
            this.kind = kind;
            this.slot = slot;
        }

        void load() {
            if (running || ready() != null) {
                return;
            }
            running = true;
            index = 0;
            next();
        }

        void loadIfRested() {
            if (SystemClock.elapsedRealtime() - restedAt >= RETRY_DELAY || restedAt == 0) {
                load();
            }
        }

        void afterRound(Runnable r) {
            waiters.add(r);
        }

        /** Tries the next platform of the waterfall, or ends the round when none is left. */
        void next() {
            while (index < slot.adPlatDistribConfigs.size()) {
                AdzConfig plat = slot.adPlatDistribConfigs.get(index++);
                Class<?> c = AdapterManager.getInstance().getAdapterClass(kind, plat.platId);
                if (c == null) {
                    AdLogger.LogD(TAG, kind + " no adapter for platform " + plat.platId);
                    continue;
                }
                Object adapter = create(c, plat);
                if (adapter == null) {
                    continue;
                }
                current = adapter;
                AdLogger.LogD(TAG, kind + " request " + plat.platId + " " + c.getSimpleName());
                try {
                    AdapterBase base = (AdapterBase) adapter;
                    if (base instanceof InterstitialAdapter && base.getBiddingType() == AdsBidType.C2S) {
                        // a client-side bid loads first and answers with a price (onBidPrice)
                        ((InterstitialAdapter) base).handleBidder();
                    } else {
                        base.handle(0);
                    }
                } catch (RuntimeException e) {
                    AdLogger.LogD(TAG, kind + " " + c.getSimpleName() + " failed: " + e);
                    onFailed(adapter, e.toString());
                }
                return;
            }
            end();
        }

        void end() {
            running = false;
            current = null;
            if (loaded == null) {
                restedAt = SystemClock.elapsedRealtime();
                AdLogger.LogD(TAG, kind + " no fill from any platform");
                if (BANNER.equals(kind) && bannerWanted) {
                    handler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            if (bannerWanted && rounds.get(BANNER) == Round.this) {
                                load();
                            }
                        }
                    }, RETRY_DELAY);
                }
            } else if (BANNER.equals(kind) || SPLASH.equals(kind)) {
                show();
            }
            List<Runnable> done = new ArrayList<>(waiters);
            waiters.clear();
            for (Runnable r : done) {
                r.run();
            }
        }

        void onLoaded(Object adapter) {
            if (adapter != current) {
                return;
            }
            loaded = adapter;
            end();
        }

        void onFailed(Object adapter, String error) {
            if (adapter != current) {
                return;
            }
            AdLogger.LogD(TAG, kind + " " + adapter.getClass().getSimpleName() + " failed: " + error);
            current = null;
            ((AdapterBase) adapter).finish();
            next();
        }

        /** The loaded adapter, if it still holds its ad. */
        Object ready() {
            if (loaded != null && !((AdapterBase) loaded).isLoaded()) {
                ((AdapterBase) loaded).finish();
                loaded = null;
            }
            return loaded;
        }

        boolean show() {
            Object a = ready();
            if (a == null) {
                return false;
            }
            loaded = null;
            showing = a;
            ((AdapterBase) a).startShowAd();
            return true;
        }

        void onClosed(Object adapter) {
            if (adapter != showing) {
                return;
            }
            showing = null;
            if (VIDEO.equals(kind) || SPLASH.equals(kind)) {
                endVideo(rewarded || SPLASH.equals(kind));
            }
            ((AdapterBase) adapter).finish();
            if (!BANNER.equals(kind)) {
                load();
            }
        }

        void endVideo(boolean ok) {
            VideoResultListener l = videoListener;
            videoListener = null;
            rewarded = false;
            if (l != null) {
                l.onVideoResult(ok);
            }
        }

        void reset() {
            waiters.clear();
            for (Object a : new Object[]{current, loaded, showing}) {
                if (a != null) {
                    ((AdapterBase) a).finish();
                }
            }
            current = null;
            loaded = null;
            showing = null;
            running = false;
        }

        /**
         * Makes the adapter with the first public constructor whose parameters the core can give: the activity,
         * the slot's container, the slot config and the platform config (in the config classes the constructor
         * names), and the slot's listener.
         */
        Object create(Class<?> c, AdzConfig plat) {
            for (Constructor<?> ctor : c.getConstructors()) {
                Class<?>[] types = ctor.getParameterTypes();
                Object[] args = new Object[types.length];
                boolean ok = true;
                for (int i = 0; i < types.length && ok; i++) {
                    args[i] = argument(types[i], plat);
                    ok = args[i] != null;
                }
                if (!ok) {
                    continue;
                }
                try {
                    return ctor.newInstance(args);
                } catch (Exception e) {
                    AdLogger.LogD(TAG, "cannot make " + c.getSimpleName() + ": " + e);
                    return null;
                }
            }
            AdLogger.LogD(TAG, "no usable constructor in " + c.getSimpleName());
            return null;
        }

        private Object argument(Class<?> type, AdzConfig plat) throws RuntimeException {
            try {
                if (type == Context.class || type == Activity.class) {
                    return activity;
                }
                if (ViewGroup.class.isAssignableFrom(type)) {
                    ViewGroup group = BANNER.equals(kind) ? bannerContainer : container;
                    return type.isInstance(group) ? group : null;
                }
                if (AdSlotConfig.class.isAssignableFrom(type)) {
                    AdSlotConfig copy = (AdSlotConfig) type.newInstance();
                    slot.copyTo(copy);
                    return copy;
                }
                if (AdPlatConfigHolder.class.isAssignableFrom(type)) {
                    AdPlatConfigHolder copy = (AdPlatConfigHolder) type.newInstance();
                    copy.platId = plat.platId;
                    copy.adIdVals = plat.adIdVals;
                    copy.price = plat.price;
                    copy.groupId = plat.groupId;
                    copy.percent = plat.percent;
                    copy.priority = plat.priority;
                    copy.admobPlatVirIds = plat.admobPlatVirIds;
                    return copy;
                }
                if (type.isInstance(listener)) {
                    return listener;
                }
            } catch (InstantiationException | IllegalAccessException e) {
                AdLogger.LogD(TAG, "cannot make " + type.getSimpleName() + ": " + e);
            }
            return null;
        }
    }

    /** What the interstitial controller tells the core: logged; the app does not wait for an interstitial. */
    private static class ExploratoryListener implements ExploratoryCallbackListener, ExploratoryAdListener {
        @Override
        public void onReceiveAdSuccess() {
            AdLogger.LogD(TAG, "inters exploratory loaded");
        }

        @Override
        public void onReceiveAdFailed(String error) {
            AdLogger.LogD(TAG, "inters exploratory show failed: " + error);
        }

        @Override
        public void onShowAd() {
            AdLogger.LogD(TAG, "inters exploratory shown");
        }

        @Override
        public void onClickAd() {
        }

        @Override
        public void onCloseAd() {
            AdLogger.LogD(TAG, "inters exploratory closed");
        }

        @Override
        public void onAdLoadSuccess(InterstitialExploratoryController controller) {
            AdLogger.LogD(TAG, "inters exploratory round filled");
        }

        @Override
        public void onAdLoadFail(String error, InterstitialExploratoryController controller) {
            AdLogger.LogD(TAG, "inters exploratory round: no fill (" + error + ")");
        }

        @Override
        public void onAdClose(InterstitialExploratoryController controller) {
        }
    }

    /** What the adapters of one slot report, under every listener name the adapters' constructors use. */
    private class Listener implements AdCoreListener, listener.AdAdapterFactoryParam, com.ads.adapters.AdVideoAdzConfig,
            k2.AdBannerCoreListener, com.ads.adapters.AdAdzConfig, adlistener.BannerAdListenerHolder,
            params.AdParamsHolder, adlistener.AdListenerHolder {
        private final Round round;

        Listener(Round round) {
            this.round = round;
        }

        // interstitial adapters

        @Override
        public void onReceiveAdSuccess(InterstitialAdapter adapter) {
            round.onLoaded(adapter);
        }

        @Override
        public void onReceiveAdFailed(InterstitialAdapter adapter, String error) {
            round.onFailed(adapter, error);
        }

        @Override
        public void onShowAd(InterstitialAdapter adapter) {
            AdLogger.LogD(TAG, round.kind + " shown " + adapter.getAdPlatId());
        }

        @Override
        public void onClickAd(InterstitialAdapter adapter) {
        }

        @Override
        public void onCloseAd(InterstitialAdapter adapter) {
            round.onClosed(adapter);
        }

        /** A client-side bid that came to no price is a platform that did not fill. */
        @Override
        public void onBidPrice(InterstitialAdapter adapter) {
            bidPrice(adapter);
        }

        // the other adapters

        @Override
        public void onReceiveAdSuccess(AdapterBase adapter) {
            round.onLoaded(adapter);
        }

        @Override
        public void onReceiveAdFailed(AdapterBase adapter, String error) {
            round.onFailed(adapter, error);
        }

        @Override
        public void onShowAd(AdapterBase adapter) {
            AdLogger.LogD(TAG, round.kind + " shown " + adapter.getAdPlatId());
        }

        @Override
        public void onShowAdError(AdapterBase adapter, String error) {
            AdLogger.LogD(TAG, round.kind + " show failed " + error);
            if (adapter == round.showing && !BANNER.equals(round.kind)) {
                round.onClosed(adapter);
            }
        }

        @Override
        public void onClickAd(AdapterBase adapter) {
        }

        @Override
        public void onCloseAd(AdapterBase adapter) {
            round.onClosed(adapter);
        }

        @Override
        public void onVideoRewarded(AdapterBase adapter, String reward) {
            if (adapter == round.showing) {
                round.rewarded = true;
            }
        }

        @Override
        public void onBidPrice(AdapterBase adapter) {
            bidPrice(adapter);
        }

        /**
         * A bid without a price is a platform that did not fill. A priced bid is the only one of its round, so it
         * wins: the adapter hears it, and an interstitial one then reports its load (handle).
         */
        private void bidPrice(AdapterBase adapter) {
            if (adapter != round.current) {
                return;
            }
            if (adapter.getAdPrice() <= 0) {
                round.onFailed(adapter, "no bid price");
                return;
            }
            adapter.receiveBidResult(true, adapter.getAdPrice(), "", new HashMap<String, Object>());
            if (adapter instanceof InterstitialAdapter) {
                adapter.handle(0);
            } else if (adapter.isLoaded()) {
                round.onLoaded(adapter);
            }
        }
    }
}

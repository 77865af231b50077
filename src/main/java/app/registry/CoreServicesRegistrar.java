/*
 * Binds the ads, install referrer, announcement, statistics, device info, GAID, gift and logging
 * contracts to their implementations on the Router singleton. Each call to register constructs a
 * fresh instance of every implementation, so running it again creates new objects.
 */
package app.registry;

import com.adv.core.AdsManagerImp;
import com.common.route.ads.AdsManagerProvider;
import com.common.route.announcement.AnnouncementProvider;
import com.common.route.deviceinfo.DeviceInfoProvider;
import com.common.route.gaid.GaidProvider;
import com.common.route.givengift.GivenGiftProvider;
import com.common.route.installreferrer.InstallReferrerProvider;
import com.common.route.log.LogRecordProvider;
import com.common.route.logcat.LogcatProvider;
import com.common.route.statistic.af.AppsFlyerProvider;
import com.common.route.statistic.bugly.BuglyProvider;
import com.common.route.statistic.firebase.FirebaseProvider;

import app.provider.AnnouncementProviderImpl;
import app.provider.AppsFlyerProviderImpl;
import app.provider.BuglyProviderImpl;
import app.provider.DeviceInfoProviderImpl;
import app.provider.FirebaseProviderImpl;
import app.provider.GaidProviderImpl;
import app.provider.GivenGiftProviderImpl;
import app.provider.LogRecordProviderImpl;
import app.provider.LogcatProviderImpl;
import app.router.Router;
import install.referrer.InstallReferrerManager;

/**
 * 核心服务注册器。
 * <p>
 * 把广告、统计、设备信息、日志等服务契约绑定到其默认实现。
 */
public final class CoreServicesRegistrar {

    /**
     * 注册核心服务。
     */
    public void register() {
        // The ads manager comes from the com.adv.core library rather than from app.provider like
        // most of the others.
        Router.getInstance().registerSingle(AdsManagerProvider.class, new AdsManagerImp());
        // Install referrer is served by InstallReferrerManager from the install.referrer package,
        // not by a Provider implementation class.
        Router.getInstance().registerSingle(InstallReferrerProvider.class, new InstallReferrerManager());
        Router.getInstance().registerSingle(AnnouncementProvider.class, new AnnouncementProviderImpl());
        Router.getInstance().registerSingle(AppsFlyerProvider.class, new AppsFlyerProviderImpl());
        Router.getInstance().registerSingle(DeviceInfoProvider.class, new DeviceInfoProviderImpl());
        Router.getInstance().registerSingle(FirebaseProvider.class, new FirebaseProviderImpl());
        Router.getInstance().registerSingle(GaidProvider.class, new GaidProviderImpl());
        Router.getInstance().registerSingle(GivenGiftProvider.class, new GivenGiftProviderImpl());
        Router.getInstance().registerSingle(LogcatProvider.class, new LogcatProviderImpl());
        Router.getInstance().registerSingle(LogRecordProvider.class, new LogRecordProviderImpl());
        // Bugly alone is registered with registerMultiple; every other contract in this method
        // uses registerSingle.
        Router.getInstance().registerMultiple(BuglyProvider.class, new BuglyProviderImpl());
    }
}

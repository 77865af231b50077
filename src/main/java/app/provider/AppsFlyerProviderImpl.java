package app.provider;

import com.common.route.statistic.af.AppsFlyerProvider;

/**
 * AppsFlyer statistics service bound in the route table; the contract asks nothing of it here.
 */
public final class AppsFlyerProviderImpl implements AppsFlyerProvider {
}

package app.provider;

import com.common.route.statistic.bugly.BuglyProvider;

/**
 * Bugly crash-report service bound in the route table; the contract asks nothing of it here.
 */
public final class BuglyProviderImpl implements BuglyProvider {
}

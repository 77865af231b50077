package app.provider;

import com.common.route.logcat.LogcatProvider;

/**
 * Logcat capture service bound in the route table; the contract asks nothing of it here.
 */
public final class LogcatProviderImpl implements LogcatProvider {
}

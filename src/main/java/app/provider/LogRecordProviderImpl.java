package app.provider;

import com.common.route.log.LogRecordProvider;

/**
 * Log record service bound in the route table; the contract asks nothing of it here.
 */
public final class LogRecordProviderImpl implements LogRecordProvider {
}

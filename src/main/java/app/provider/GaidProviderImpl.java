package app.provider;

import com.common.route.gaid.GaidProvider;

/**
 * Advertising id service bound in the route table; the contract asks nothing of it here.
 */
public final class GaidProviderImpl implements GaidProvider {
}

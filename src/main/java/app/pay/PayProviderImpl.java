package app.pay;

import com.common.route.pay.PayProvider;

/**
 * Payment service bound in the route table; the contract asks nothing of it here (billing goes through PayManager2).
 */
public final class PayProviderImpl implements PayProvider {
}

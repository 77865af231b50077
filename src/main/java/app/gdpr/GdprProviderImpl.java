package app.gdpr;

import com.common.route.privacy.GDPRProvider;

/**
 * GDPR consent service bound in the route table; the contract asks nothing of it here.
 */
public final class GdprProviderImpl implements GDPRProvider {
}

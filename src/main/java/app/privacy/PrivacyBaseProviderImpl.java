package app.privacy;

import com.common.route.privacy.PrivacyBaseProvider;

/**
 * Privacy policy service bound in the route table; the contract asks nothing of it here.
 */
public final class PrivacyBaseProviderImpl implements PrivacyBaseProvider {
}

package app.provider;

import com.common.route.statistic.firebase.FirebaseProvider;

/**
 * Firebase statistics service bound in the route table; the contract asks nothing of it here.
 */
public final class FirebaseProviderImpl implements FirebaseProvider {
}

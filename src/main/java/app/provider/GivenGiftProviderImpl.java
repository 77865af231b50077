package app.provider;

import com.common.route.givengift.GivenGiftProvider;

/**
 * Gift service bound in the route table; the contract asks nothing of it here.
 */
public final class GivenGiftProviderImpl implements GivenGiftProvider {
}

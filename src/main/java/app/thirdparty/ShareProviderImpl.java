package app.thirdparty;

import com.common.route.share.ShareProvider;

/**
 * Share service bound in the route table; the contract asks nothing of it here.
 */
public final class ShareProviderImpl implements ShareProvider {
}

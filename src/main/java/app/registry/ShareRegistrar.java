/*
 * Binds the ShareProvider contract to a new ShareProviderImpl from app.thirdparty through
 * registerSingle on the Router singleton.
 */
package app.registry;

import com.common.route.share.ShareProvider;

import app.router.Router;
import app.thirdparty.ShareProviderImpl;

/**
 * 分享服务注册器。
 */
public final class ShareRegistrar {

    /**
     * 注册分享提供方。
     */
    public void register() {
        Router.getInstance().registerSingle(ShareProvider.class, new ShareProviderImpl());
    }
}

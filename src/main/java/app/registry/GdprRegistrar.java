/*
 * Binds the GDPRProvider contract to a newly created GdprProviderImpl on the Router singleton when
 * register runs.
 */
package app.registry;

import com.common.route.privacy.GDPRProvider;

import app.gdpr.GdprProviderImpl;
import app.router.Router;

/**
 * 隐私合规服务注册器。
 */
public final class GdprRegistrar {

    /**
     * 注册 GDPR 提供方。
     */
    public void register() {
        Router.getInstance().registerSingle(GDPRProvider.class, new GdprProviderImpl());
    }
}

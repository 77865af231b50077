/*
 * Binds the PrivacyBaseProvider contract to a new PrivacyBaseProviderImpl through registerSingle
 * on the Router singleton when register runs.
 */
package app.registry;

import com.common.route.privacy.PrivacyBaseProvider;

import app.privacy.PrivacyBaseProviderImpl;
import app.router.Router;

/**
 * 基础隐私服务注册器。
 */
public final class PrivacyRegistrar {

    /**
     * 注册基础隐私提供方。
     */
    public void register() {
        Router.getInstance().registerSingle(PrivacyBaseProvider.class, new PrivacyBaseProviderImpl());
    }
}

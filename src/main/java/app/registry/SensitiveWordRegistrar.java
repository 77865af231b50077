/*
 * Binds SensitiveWordProvider to SensitiveWordProviderImpl via registerSingle;
 * FeedbackBanhaoRegistrar registers an empty provider for the same contract via registerLogger.
 */
package app.registry;

import com.common.route.sensitiveword.SensitiveWordProvider;

import app.router.Router;
import app.thirdparty.SensitiveWordProviderImpl;

/**
 * 敏感词审核服务注册器。
 */
public final class SensitiveWordRegistrar {

    /**
     * 注册敏感词提供方。
     */
    public void register() {
        Router.getInstance().registerSingle(SensitiveWordProvider.class, new SensitiveWordProviderImpl());
    }
}

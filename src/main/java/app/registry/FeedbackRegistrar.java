/*
 * Binds FeedBackProvider to FeedbackProviderImpl via registerSingle, the same contract
 * FeedbackBanhaoRegistrar fills with an empty provider.
 */
package app.registry;

import com.common.route.feedback.FeedBackProvider;

import app.feedback.FeedbackProviderImpl;
import app.router.Router;

/**
 * 用户反馈服务注册器。
 */
public final class FeedbackRegistrar {

    /**
     * 注册反馈提供方。
     */
    public void register() {
        Router.getInstance().registerSingle(FeedBackProvider.class, new FeedbackProviderImpl());
    }
}

/*
 * Registers the empty feedback, Banhao and sensitive-word providers through registerLogger.
 * FeedbackRegistrar and SensitiveWordRegistrar bind real implementations of two of these same
 * contracts through registerSingle.
 */
package app.registry;

import com.common.route.banhao.BanhaoProvider;
import com.common.route.feedback.FeedBackProvider;
import com.common.route.sensitiveword.SensitiveWordProvider;

import app.router.Router;

/**
 * 反馈、备案和敏感词占位注册器。
 */
public final class FeedbackBanhaoRegistrar {

    /**
     * 注册反馈、备案和敏感词的空提供方。
     */
    public void register() {
        Router.getInstance().registerLogger(FeedBackProvider.class, new EmptyFeedbackProvider());
        Router.getInstance().registerLogger(BanhaoProvider.class, new EmptyBanhaoProvider());
        Router.getInstance().registerLogger(SensitiveWordProvider.class, new EmptySensitiveWordProvider());
    }
}

/*
 * Binds the PayProvider contract to a new PayProviderImpl through registerSingle on the Router
 * singleton whenever register is called.
 */
package app.registry;

import com.common.route.pay.PayProvider;

import app.pay.PayProviderImpl;
import app.router.Router;

/**
 * 支付服务注册器。
 * <p>
 * 把支付契约绑定到应用的支付实现。
 */
public final class PayProviderRegistrar {

    /**
     * 注册支付提供方。
     */
    public void register() {
        Router.getInstance().registerSingle(PayProvider.class, new PayProviderImpl());
    }
}

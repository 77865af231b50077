/*
 * Binds the ForceUpdateProvider contract to a new ForceUpdateProvider2 from the app.dialog2
 * package on the Router singleton.
 */
package app.registry;

import com.common.route.upgrade.ForceUpdateProvider;

import app.dialog2.ForceUpdateProvider2;
import app.router.Router;

/**
 * 强制更新服务注册器。
 */
public final class ForceUpdateRegistrar {

    /**
     * 注册强制更新提供方。
     */
    public void register() {
        Router.getInstance().registerSingle(ForceUpdateProvider.class, new ForceUpdateProvider2());
    }
}

/*
 * Binds the AgeProvider contract to a new AgeDialogProvider through the Router singleton each time
 * register runs.
 */
package app.registry;

import com.common.route.age.AgeProvider;

import app.dialog2.AgeDialogProvider;
import app.router.Router;

/**
 * 年龄验证服务注册器。
 */
public final class AgeRegistrar {

    /**
     * 注册年龄验证提供方。
     */
    public void register() {
        Router.getInstance().registerSingle(AgeProvider.class, new AgeDialogProvider());
    }
}

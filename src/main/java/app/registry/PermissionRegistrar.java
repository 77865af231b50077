/*
 * Binds PermissionRequestProvider to the library's PermissionRequestProviderImp, constructing a
 * new instance on the Router singleton each time register is called.
 */
package app.registry;

import com.common.common.permission.PermissionRequestProviderImp;
import com.common.route.permission.PermissionRequestProvider;

import app.router.Router;

/**
 * 运行时权限服务注册器。
 * <p>
 * 将权限契约绑定到共享的权限请求辅助类。
 */
public final class PermissionRegistrar {

    /**
     * 注册权限提供方。
     */
    public void register() {
        Router.getInstance().registerSingle(PermissionRequestProvider.class, new PermissionRequestProviderImp());
    }
}

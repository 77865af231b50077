/*
 * Registers the placeholder EmptyPlatformInfo for the PlatformInfo contract through registerLogger
 * rather than registerSingle.
 */
package app.registry;

import app.sdk.PlatformInfo;

import app.router.Router;

/**
 * 平台 SDK 信息注册器。
 */
public final class PlatformInfoRegistrar {

    /**
     * 注册空的平台信息实现。
     */
    public void register() {
        Router.getInstance().registerLogger(PlatformInfo.class, new EmptyPlatformInfo());
    }
}

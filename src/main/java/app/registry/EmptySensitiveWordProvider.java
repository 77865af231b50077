/*
 * Leaves both sensitive-word calls empty; checkThirdSensitiveInfo never invokes its callback, so
 * callers waiting for a result receive none.
 */
package app.registry;

import com.common.route.sensitiveword.SensitiveWordProvider;

import game.sdk.bridge.ResultCallback;

/**
 * 敏感词网关的空实现。
 */
public final class EmptySensitiveWordProvider implements SensitiveWordProvider {

    @Override
    public void init() {
    }

    @Override
    public void checkThirdSensitiveInfo(int scene, String content, String user, ResultCallback<String> callback) {
    }
}

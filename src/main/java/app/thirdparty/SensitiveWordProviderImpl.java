package app.thirdparty;

import com.common.route.sensitiveword.SensitiveWordProvider;

import game.sdk.bridge.ResultCallback;

/**
 * Sensitive-word check bound in the route table. No third-party checking service is part of this
 * build, so a text passes as it is: the callback gets the content back unchanged.
 */
public final class SensitiveWordProviderImpl implements SensitiveWordProvider {

    @Override
    public void init() {
    }

    @Override
    public void checkThirdSensitiveInfo(int scene, String content, String user, ResultCallback<String> callback) {
        if (callback != null) {
            callback.onResult(content);
        }
    }
}

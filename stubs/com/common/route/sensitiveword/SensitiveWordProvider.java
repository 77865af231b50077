// Stands in for the maker's platform SDK route contract com.common.route.sensitiveword.SensitiveWordProvider:
// the check of user text for sensitive words.
package com.common.route.sensitiveword;

import game.sdk.bridge.ResultCallback;
import provider.PaintListener;

public interface SensitiveWordProvider extends PaintListener {

    void init();

    void checkThirdSensitiveInfo(int scene, String content, String user, ResultCallback<String> callback);
}

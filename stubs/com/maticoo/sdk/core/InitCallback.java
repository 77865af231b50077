// Stands in for Maticoo's com.maticoo.sdk.core.InitCallback: the result of SDK init.
package com.maticoo.sdk.core;

import com.maticoo.sdk.utils.error.InternalError;

public interface InitCallback {
    void onSuccess();

    void onError(InternalError error);
}

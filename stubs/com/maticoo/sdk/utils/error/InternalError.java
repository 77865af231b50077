// Stands in for Maticoo's com.maticoo.sdk.utils.error.InternalError: why SDK init failed.
package com.maticoo.sdk.utils.error;

public class InternalError {
    InternalError() {
    }
}

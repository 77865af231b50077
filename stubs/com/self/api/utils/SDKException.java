// Stands in for the maker's platform SDK's self-hosted ad API library (com.self.api.utils.SDKException): an
// answer of the ad API that is not a success.
package com.self.api.utils;

public class SDKException extends Exception {
    public SDKException(String message) {
        super(message);
    }
}

// Stands in for Maticoo (Zmaticoo) com.maticoo.sdk.InitConfiguration: the app key and log switch the SDK
// is initialised with.
package com.maticoo.sdk;

public class InitConfiguration {
    InitConfiguration() {
    }

    public static class Builder {
        public Builder appKey(String appKey) {
            return this;
        }

        public Builder logEnable(boolean enable) {
            return this;
        }

        public InitConfiguration build() {
            return new InitConfiguration();
        }
    }
}

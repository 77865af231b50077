// Stands in for the maker's platform SDK enum com.common.common.AppType: the kind of host the SDK runs in.
package com.common.common;

public enum AppType {
    APP,
    SDK
}

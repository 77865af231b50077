// Stands in for the maker's platform SDK class com.common.common.HostConstants: the services its requests go to,
// by the business name the platform's own Volley build sorts requests by. Stock Volley has no such name; the
// name is only given.
package com.common.common;

public enum HostConstants {
    ADSAPI("adsapi");

    private final String bizName;

    HostConstants(String bizName) {
        this.bizName = bizName;
    }

    public String getBizName() {
        return bizName;
    }
}

package com.myproject.paintcore.model;

/**
 * The local player: a random id made on first launch and kept in the preferences.
 */
public class UserInfo {
    public String userId;

    public UserInfo() {
    }

    public UserInfo(String userId) {
        this.userId = userId;
    }

    public String getUserId() {
        return userId;
    }
}

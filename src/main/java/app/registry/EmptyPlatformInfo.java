/*
 * Returns fixed placeholder platform details: a constant message string and the version "0.0".
 */
package app.registry;

import app.sdk.PlatformInfo;

/**
 * 平台 SDK 信息的空实现。
 */
public final class EmptyPlatformInfo implements PlatformInfo {

    @Override
    public String getPlatformMessage(){
        return "SDK信息缺失";
    }
    @Override
    public String getPlatformVersion(){
        return "0.0";
    }
}

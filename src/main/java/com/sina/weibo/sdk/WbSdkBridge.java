/*
 * Sits inside the SDK's own package so that the one-letter registration type can be named; it
 * offers only a static accessor and no instances.
 */
package com.sina.weibo.sdk;

import com.sina.weibo.sdk.auth.AuthInfo;

/**
 * The app's own bridge into the Weibo SDK package: the SDK's registration class here is named
 * {@code a}, like its sub-package {@code com.sina.weibo.sdk.a}, so code elsewhere cannot name it.
 * {@link #getRegisteredAuthInfo()} answers the AuthInfo that {@code IWBAPI.registerApp} stored, and throws while the
 * SDK is not yet registered.
 */
public final class WbSdkBridge {

    private WbSdkBridge() {
    }

    public static AuthInfo getRegisteredAuthInfo() {
        return a.b();
    }
}

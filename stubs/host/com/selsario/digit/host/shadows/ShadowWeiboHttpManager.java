/*
 * Robolectric shadow standing in for the native part of Weibo's HttpManager (io.github.sinaweibosdk:core):
 * its class loads libweibosdkcore.so, which a JVM can't. Here the class loads without it.
 */
package com.selsario.digit.host.shadows;

import com.sina.weibo.sdk.net.HttpManager;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

@Implements(value = HttpManager.class, isInAndroidSdk = false)
public class ShadowWeiboHttpManager {
    /**
     * Empty, so the class loads no native library.
     */
    @Implementation
    protected static void __staticInitializer__() {
    }
}

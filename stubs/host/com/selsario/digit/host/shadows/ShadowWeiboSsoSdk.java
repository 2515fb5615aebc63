/*
 * Robolectric shadow standing in for the native part of Weibo's SSO SDK (com.weibo.ssosdk, inside
 * io.github.sinaweibosdk:core), which IWBAPI.registerApp reaches: its class loads libsharewind.so and
 * its constructor starts threads that sign requests natively. Here nothing is loaded or started, and
 * the visitor login, which needs Weibo's server, answers with an empty visitor id, as a device without
 * network gets, so registerApp completes.
 */
package com.selsario.digit.host.shadows;

import com.weibo.ssosdk.VisitorLoginListener;
import com.weibo.ssosdk.WeiboSsoSdk;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.util.ReflectionHelpers;

@Implements(value = WeiboSsoSdk.class, isInAndroidSdk = false)
public class ShadowWeiboSsoSdk {
    @Implementation
    protected static void __staticInitializer__() {
    }

    @Implementation
    protected void __constructor__() {
    }

    @Implementation
    protected void visitorLogin(VisitorLoginListener listener) {
        // At once hands back a VisitorLoginInfo made by its no-argument constructor; getAid always
        // gives an empty string.
        if (listener != null) listener.handler(ReflectionHelpers.callConstructor(WeiboSsoSdk.VisitorLoginInfo.class));
    }

    @Implementation
    protected String getAid() {
        return "";
    }
}

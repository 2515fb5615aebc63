/*
 * Holds the app IDs and settings for the WX, QQ and Weibo SDKs, builds a configured API object for
 * each, and checks whether each app is installed. ShareActivity and AuthorizeActivity get their QQ
 * and Weibo objects from createQQApi and initWbSdk.
 */
package com.app.base.share;

import android.content.Context;
import android.os.SystemClock;

import com.app.tool.Tools;
import com.sina.weibo.sdk.WbSdkBridge;
import com.sina.weibo.sdk.auth.AuthInfo;
import com.sina.weibo.sdk.openapi.IWBAPI;
import com.sina.weibo.sdk.openapi.WBAPIFactory;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.tencent.tauth.Tencent;

public class ShareSDK {

    public static final String WX_APP_ID = "YOUR_WX_APP_ID";

    public static final String WB_APP_ID = "YOUR_WB_APP_ID";
    public static final String WB_CALLBACK_URI = "http://www.shareapp.example";
    public static final String WB_APP_SCOPE = "share,authorize,access_token";

    public static final String QQ_APP_ID = "YOUR_QQ_APP_ID";

    /**
     * Passed to the WX factory; being static and mutable, a change affects every later createWxApi
     * call.
     */
    public static boolean checkSignature = true;

    public static IWXAPI createWxApi(Context context) {
        IWXAPI api = WXAPIFactory.createWXAPI(context,
                WX_APP_ID,
                checkSignature);
        // Registration happens on each call, including the one made only to check installation.
        api.registerApp(WX_APP_ID);
        return api;
    }

    public static Tencent createQQApi(Context context) {
        // Uses the application context and a fixed FileProvider authority string rather than the
        // caller's context.
        return Tencent.createInstance(QQ_APP_ID, context.getApplicationContext(), "com.selsario.digit.fileprovider");
    }

    public static boolean isInstallWXApp(Context context) {
        return createWxApi(context).isWXAppInstalled();
    }

    public static boolean isInstallQQApp(Context context) {
        return createQQApi(context).isQQInstalled(context.getApplicationContext());
    }

    public static boolean isInstallWBApp() {
        // Checks by package name through Tools.App rather than through the Weibo SDK.
        return Tools.App.isInstallApp("com.sina.weibo");
    }

    public static IWBAPI initWbSdk(Context context) {
        AuthInfo authInfo = new AuthInfo(context, WB_APP_ID, WB_CALLBACK_URI, WB_APP_SCOPE);
        IWBAPI wbAPI = WBAPIFactory.createWBAPI(context);
        wbAPI.registerApp(context, authInfo);
        // Repeats the call, 100 ms apart, until it returns without throwing or 3 s have passed: the
        // SDK may finish registering on another thread. Each failure is only logged, and this
        // method then returns the API all the same.
        for (int i = 0; i < 30; i++) {
            try {
                WbSdkBridge.getRegisteredAuthInfo();
                break;
            } catch (Exception e) {
                e.printStackTrace();
                SystemClock.sleep(100);
            }
        }
        return wbAPI;
    }

}

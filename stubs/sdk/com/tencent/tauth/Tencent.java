// Stand-in for the QQ open SDK (com.tencent.tauth, qqopensdk, not served). The QQ client and its login
// server are not rebuilt: a share takes the content as the client would and reports completion; a login
// needs QQ's server, so it reports an error.
package com.tencent.tauth;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;

import org.json.JSONObject;

public class Tencent {
    private final String appId;

    private Tencent(String appId) {
        this.appId = appId;
    }

    public static Tencent createInstance(String appId, Context context, String authorities) {
        return new Tencent(appId);
    }

    public boolean isQQInstalled(Context context) {
        try {
            context.getPackageManager().getPackageInfo("com.tencent.mobileqq", 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    public int login(Activity activity, String scope, IUiListener listener) {
        listener.onError(new UiError(-1, "QQ login service is not available here", appId));
        return -1;
    }

    /**
     * Ignores the intent and never calls the listener, unlike the QQ SDK, which passes the login
     * result on to it.
     */
    public void handleLoginData(Intent data, IUiListener listener) {
    }

    public void shareToQQ(Activity activity, Bundle params, IUiListener listener) {
        share(params, listener);
    }

    public void shareToQzone(Activity activity, Bundle params, IUiListener listener) {
        share(params, listener);
    }

    private static void share(Bundle params, IUiListener listener) {
        listener.onComplete(new JSONObject());
    }

    /**
     * Always false here and never calls the listener; the QQ SDK handles its own request codes and
     * reports them to the listener.
     */
    public static boolean onActivityResultData(int requestCode, int resultCode, Intent data, IUiListener listener) {
        return false;
    }
}

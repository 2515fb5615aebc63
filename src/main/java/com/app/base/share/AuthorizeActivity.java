/*
 * Runs a QQ or Weibo login for a caller and reports the outcome to an OnAuthorizeListener handed
 * over through the static field in AuthorizeCallback. onCreate takes and clears that listener,
 * picks the platform from the "type" extra and starts the SDK login. The SDK answers through
 * onActivityResult, which passes the result back to that platform's callback. Each completion,
 * error or cancel callback turns the SDK result into an AccessToken, an error code and message, or
 * a cancel, tells the listener if there is one, and closes the screen.
 */
package com.app.base.share;

import android.content.Intent;
import android.os.Bundle;

import androidx.activity.ComponentActivity;

import com.sina.weibo.sdk.auth.Oauth2AccessToken;
import com.sina.weibo.sdk.auth.WbAuthListener;
import com.sina.weibo.sdk.common.UiError;
import com.sina.weibo.sdk.openapi.IWBAPI;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;

import org.json.JSONException;
import org.json.JSONObject;

public class AuthorizeActivity extends ComponentActivity {

    /**
     * Taken from AuthorizeCallback in onCreate and may be null; then each callback skips reporting
     * but still closes the screen.
     */
    private OnAuthorizeListener listener;

    class QQCallback implements IUiListener {
        @Override
        public void onComplete(Object response) {
            if (listener != null) {
                try {
                    // The QQ SDK returns the login response as a JSON object; a missing
                    // "access_token" or "openid" key throws JSONException, which is reported as
                    // failure code -1 with the exception's message.
                    JSONObject jsonObject = (JSONObject) response;
                    String access_token = jsonObject.getString("access_token");
                    String uid = jsonObject.getString("openid");
                    AccessToken accessToken = new AccessToken();
                    accessToken.setToken(access_token);
                    accessToken.setUid(uid);
                    listener.onSuccess(SharePlat.QQ, accessToken);
                } catch (JSONException e) {
                    e.printStackTrace();
                    listener.onFailure(SharePlat.QQ, -1, e.getMessage());
                }
            }
            finish();
        }

        @Override
        public void onError(com.tencent.tauth.UiError uiError) {
            if (listener != null) {
                listener.onFailure(SharePlat.QQ, uiError.errorCode, uiError.errorMessage);
            }
            finish();
        }

        @Override
        public void onCancel() {
            if (listener != null) {
                listener.onCancel(SharePlat.QQ);
            }
            finish();
        }

        @Override
        public void onWarning(int code) {

        }
    }

    /**
     * Kept so onActivityResult hands QQ's returned data to the same callback the login started
     * with; stays null on the Weibo path.
     */
    private QQCallback iUiListener;

    class WbCallback implements WbAuthListener {

        @Override
        public void onComplete(Oauth2AccessToken oauth2AccessToken) {
            if (listener != null) {
                AccessToken accessToken = new AccessToken();
                accessToken.setToken(oauth2AccessToken.getAccessToken());
                accessToken.setUid(oauth2AccessToken.getUid());
                listener.onSuccess(SharePlat.WeiBo, accessToken);
            }
            finish();
        }

        @Override
        public void onError(UiError uiError) {
            if (listener != null) {
                listener.onFailure(SharePlat.WeiBo, uiError.errorCode, uiError.errorMessage);
            }
            finish();
        }

        @Override
        public void onCancel() {
            if (listener != null) {
                listener.onCancel(SharePlat.WeiBo);
            }
            finish();
        }
    }

    /**
     * Set only on the Weibo path, where onActivityResult uses it to pass the result to the Weibo
     * SDK.
     */
    private IWBAPI wbSdk;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        listener = AuthorizeCallback.listener;
        // Cleared at once, so the static field stops holding this caller's listener and only this
        // launch reports to it.
        AuthorizeCallback.listener = null;
        int type = getIntent().getIntExtra("type", 0);
        if (SharePlat.QQ.type == type) {
            Tencent tencent = ShareSDK.createQQApi(this);
            tencent.login(this, "get_user_info", iUiListener = new QQCallback());
        } else if (SharePlat.WeiBo.type == type) {
            wbSdk = ShareSDK.initWbSdk(this);
            wbSdk.authorize(this, new WbCallback());
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (iUiListener != null) {
            ShareSDK.createQQApi(this).handleLoginData(data, iUiListener);
        }
        super.onActivityResult(requestCode, resultCode, data);
        if (wbSdk != null) {
            wbSdk.authorizeCallback(this, requestCode, resultCode, data);
        }
    }
}

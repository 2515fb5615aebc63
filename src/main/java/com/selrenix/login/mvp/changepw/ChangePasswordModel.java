/*
 * Sends the second password-reset request and reports the outcome to a ChangePasswordMvp.Callback
 * as a single success or error message.
 */
package com.selrenix.login.mvp.changepw;

import com.app.base.bean.BaseResult;
import com.selrenix.login.api.LoginApi;
import com.selrenix.network.base.OkHttpResultCallback;
import com.selrenix.network.request.OkRequest;

public class ChangePasswordModel implements ChangePasswordMvp.Model {
    @Override
    public void submit(String password, String token, ChangePasswordMvp.Callback callback) {

        // The same password fills both password and password_check, because the presenter has
        // already required the two entries to match.
        OkRequest.instance(LoginApi.class).changePassword(token, password, password).enqueue(new OkHttpResultCallback<BaseResult>() {
            @Override
            public void onSuccess(BaseResult baseResult) {
                // On success the view shows the server's message rather than a fixed text.
                callback.success(baseResult.getMessage());
            }

            @Override
            public void onError(String msg) {
                callback.error(msg);
            }

            // Network failures are reported like server errors; the numeric code is not passed on.
            @Override
            public void onNetError(int code, String msg) {
                callback.error(msg);
            }
        });
    }
}

/*
 * Network side of password recovery. It requests a verification code either by SMS, together with
 * a captcha result, or by email. It then submits the account with the entered code and the token
 * from the code request. Each request reports through FindPasswordMvp.Callback: code requests call
 * getVerifySuccess with the server's token or getVerifyError, and the check calls checkSuccess
 * with the step token or checkError.
 */
package com.selrenix.login.mvp.findpw;

import com.app.base.bean.BaseResult;
import com.selrenix.common.api.GetEmailCodeModel;
import com.selrenix.common.api.GetSmsCodeApiModel;
import com.selrenix.common.bean.GtResult;
import com.selrenix.common.bean.SmsBean;
import com.selrenix.login.api.LoginApi;
import com.selrenix.network.base.OkHttpResultCallback;
import com.selrenix.network.request.OkRequest;
import com.selrenix.network.request.OnErrorView;
import com.selrenix.network.request.OnResponseView;

public class FindPasswordModel implements FindPasswordMvp.Model {

    @Override
    public void getSmsVerifyCode(String account,GtResult result, FindPasswordMvp.Callback callback) {
        // The SMS request carries the phone number and the captcha result and runs in
        // forget-password mode; errors, whether from the network or the server, reach the callback
        // only as a message.
        new GetSmsCodeApiModel()
                .bindErrorView(new OnErrorView() {
                    @Override
                    public void onError(int code, boolean netError, String message) {
                        callback.getVerifyError(message);
                    }
                })
                .bindView((error, data) -> callback.getVerifySuccess(data.getToken()))
                .setPhone(account)
                .setGtResult(result)
                .forgetPassword()
                .execute();
    }

    @Override
    public void getEmailVerifyCode(String email, FindPasswordMvp.Callback callback) {
        // The email request uses "forgetPassword" as its type; as with SMS, the token from the
        // response is what the later check sends.
        new GetEmailCodeModel()
                .setEmail(email)
                .setType("forgetPassword")
                .bindErrorView(new OnErrorView() {
                    @Override
                    public void onError(int code, boolean netError, String message) {
                        callback.getVerifyError(message);
                    }
                })
                .bindView(new OnResponseView<SmsBean>() {
                    @Override
                    public void onResponse(boolean error, SmsBean data) {
                        callback.getVerifySuccess(data.getToken());
                    }
                })
                .execute();
    }

    @Override
    public void checkSubmit(String account, String code, String smsToken, FindPasswordMvp.Callback callback) {
        // Arguments are reordered to match LoginApi.checkFindPassword: token first, then code,
        // then account.
        OkRequest.instance(LoginApi.class).checkFindPassword(smsToken, code, account).enqueue(new OkHttpResultCallback<BaseResult>() {
            @Override
            public void onSuccess(BaseResult baseResult) {
                // The token in this response is the one the change-password request later sends as
                // first_token.
                callback.checkSuccess(baseResult.getToken());
            }

            @Override
            public void onError(String msg) {
                callback.checkError(msg);
            }

            // Network failures drop the numeric code and are treated like server errors.
            @Override
            public void onNetError(int code, String msg) {
                callback.checkError(msg);
            }
        });
    }
}

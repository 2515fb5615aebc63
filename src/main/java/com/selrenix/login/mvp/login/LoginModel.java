/*
 * Runs the login network requests. Account login and phone login each post their data and, on
 * success, pass the returned JWT to getInfo, which stores it, loads the user profile and only then
 * reports success. Verification code requests go through GetSmsCodeApiModel and hand the returned
 * token back to the callback. Every failure path reports to the callback with the server or
 * network message.
 */
package com.selrenix.login.mvp.login;

import com.app.base.config.AppSwitch;
import com.app.base.db.LoginToken;
import com.app.base.event.LoginEvent;
import com.app.base.utils.LoginUtils;
import com.app.base.utils.UmengUtils;
import com.app.lib.litepal.RxLitePal;
import com.app.tool.Tools;
import com.selrenix.common.api.GetSmsCodeApiModel;
import com.selrenix.common.api.GetUserIStateModel;
import com.selrenix.common.api.GetUserInfoModel;
import com.selrenix.common.api.JPushApiModel;
import com.selrenix.common.bean.SmsBean;
import com.selrenix.login.api.LoginApi;
import com.selrenix.login.bean.LoginBean;
import com.selrenix.network.base.OkHttpResultCallback;
import com.selrenix.network.request.OkRequest;
import com.selrenix.network.request.OnErrorView;
import com.selrenix.network.request.OnResponseView;

import java.util.HashMap;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;

public class LoginModel implements LoginMvp.Model {

    @Override
    public void accountLogin(LoginMvp.AccountModelData data, LoginMvp.Callback callback) {
        Map<String, String> map = new HashMap<>();
        map.put("identifier", data.getAccount());
        map.put("password", data.getPassword());
        // Captcha fields are sent only when a GtResult is present. With null, the request carries
        // just the identifier and password.
        if (data.getGeetest() != null) {
            map.put("geetest_challenge", data.getGeetest().getGeetest_challenge());
            map.put("geetest_validate", data.getGeetest().getGeetest_validate());
            map.put("geetest_seccode", data.getGeetest().getGeetest_seccode());
        }
        OkRequest.instance(LoginApi.class)
                .accountLogin(map)
                .enqueue(new OkHttpResultCallback<LoginBean>() {
                    @Override
                    public void onSuccess(LoginBean s) {
                        getInfo(s, callback);
                    }

                    @Override
                    public void onError(String msg) {
                        callback.loginError(msg);
                    }

                    @Override
                    public void onNetError(int code, String msg) {
                        callback.loginError(msg);
                    }
                });
    }

    @Override
    public void phoneLogin(LoginMvp.PhoneModelData data, LoginMvp.Callback callback) {
        OkRequest.instance(LoginApi.class)
                .fastLogin(Tools.Strings.join(Integer.valueOf(data.getCountryCode()), "|", data.getPhone()), data.getToken(), data.getCode())
                .enqueue(new OkHttpResultCallback<LoginBean>() {
                    @Override
                    public void onSuccess(LoginBean s) {
                        getInfo(s, callback);
                    }

                    @Override
                    public void onError(String msg) {
                        callback.loginError(msg);
                    }

                    @Override
                    public void onNetError(int code, String msg) {
                        callback.loginError(msg);
                    }
                });
    }

    @Override
    public void getVerifyCode(LoginMvp.VerifyModelData data, LoginMvp.Callback callback) {
        new GetSmsCodeApiModel()
                .bindErrorView(new OnErrorView() {
                    @Override
                    public void onError(int code, boolean isNetError, String msg) {
                        callback.verifyError(msg);
                    }
                })
                .bindView(new OnResponseView<SmsBean>() {
                    @Override
                    public void onResponse(boolean isSuccess, SmsBean s) {
                        // The token is saved in AppSwitch as well as passed on, so a newly built
                        // presenter can pick it up. getInfo removes it after a login.
                        AppSwitch.loginVerToken(s.getToken());
                        callback.verifySuccess("验证码已发送", s.getToken());
                    }
                })
                .setPhone(data.getPhone())
                .fastLogin()
                .setGtResult(data.getGeetest())
                .setCode(data.getCountryCode())
                .execute();
    }

    /**
     * The new JWT is saved and set on LoginUtils before the profile request is sent. Success is
     * reported only after the profile arrives, so a failed profile fetch ends the whole login as
     * an error.
     */
    private static void getInfo(LoginBean s, LoginMvp.Callback callback) {
        AppSwitch.removeLoginVerToken();
        RxLitePal.deleteAll(LoginToken.class);
        LoginUtils.saveUserToken(s.getJwt_token());
        LoginUtils.getInstance().setToken(s.getJwt_token());
        new GetUserInfoModel()
                .bindView((isSuccess, dbUser) -> {
                    // The profile is stored first, so the getUserId call in the analytics sign-in
                    // below returns the new user.
                    LoginUtils.getInstance().setUserInfo(dbUser);
                    GetUserIStateModel.renewState();
                    JPushApiModel.registerPush();
                    UmengUtils.onProfileSignIn("phone", LoginUtils.getInstance().getUserId());
                    EventBus.getDefault().post(new LoginEvent(true));
                    callback.loginSuccess("登录成功!");
                })
                .bindErrorView((code, isNetError, msg) -> {
                    // The stored LoginToken rows are cleared again before the error is reported.
                    RxLitePal.deleteAll(LoginToken.class);
                    callback.loginError(msg);
                })
                .execute();
    }

}

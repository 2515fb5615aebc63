/*
 * Declares the contracts of the login screen. The view exposes its input fields and feedback
 * hooks, the presenter turns user actions into requests, and the model runs the network calls and
 * reports through Callback. The data interfaces carry each request's values from the presenter to
 * the model.
 */
package com.selrenix.login.mvp.login;

import android.widget.EditText;

import com.selrenix.common.bean.GtResult;
import com.selrenix.common.gt.IsNeedGt;

public interface LoginMvp {
    /**
     * Implemented by the screen handler. The presenter reads input only through the EditText
     * getters, so those must return views that are bound before any presenter call.
     */
    interface View {
        int getCountryCode();

        EditText getPhoneView();

        EditText getCodeView();

        EditText getPasswordView();

        EditText getAccountView();

        void verifyLoading();

        void verifySuccess(String msg);

        void verifyError(String msg);

        void loading();

        void loginSuccess(String msg);

        void loginFailure(String msg);

        IsNeedGt getGt();
    }

    /**
     * The methods that take a GtResult are called after the captcha step and pass its result on to
     * the model.
     */
    interface Presenter {
        void phoneLogin();

        void accountLogin(GtResult gtResult);

        void getVerifyCode(GtResult gtResult);

    }

    interface Model {
        void accountLogin(AccountModelData data, Callback callback);

        void phoneLogin(PhoneModelData data, Callback callback);

        void getVerifyCode(VerifyModelData data, Callback callback);
    }

    interface AccountModelData {
        /**
         * 获取极验证结果
         *
         * @return GtResult
         */
        GtResult getGeetest();

        /**
         * 获取登录密码
         *
         * @return 密码
         */
        String getPassword();

        /**
         * 获取登录账号
         *
         * @return 账号
         */
        String getAccount();
    }

    interface PhoneModelData {
        /**
         * 获取验证码
         *
         * @return 验证码
         */
        String getCode();

        /**
         * 获取手机号
         *
         * @return 手机号
         */
        String getPhone();

        /**
         * 获取国家代码
         *
         * @return 国家代码
         */
        int getCountryCode();

        /**
         * 获取登录码
         *
         * @return 登录码
         */
        String getToken();
    }

    interface VerifyModelData {
        /**
         * 极验证结果
         *
         * @return 结果
         */
        GtResult getGeetest();

        /**
         * 获取手机号
         *
         * @return 手机号码
         */
        String getPhone();

        /**
         * 获取国家代码
         *
         * @return 国家代码
         */
        int getCountryCode();
    }

    /**
     * Implemented by the presenter; the model reports each finished request through these methods.
     */
    interface Callback {
        void loginSuccess(String msg);

        void loginError(String msg);

        void verifySuccess(String msg, String token);

        void verifyError(String msg);
    }

}

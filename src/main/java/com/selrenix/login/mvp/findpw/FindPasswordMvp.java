/*
 * Contract for the recovery step. The View exposes the account, the code and the captcha provider
 * and shows progress. The Presenter picks the channel and submits, and the Model answers through
 * Callback.
 */
package com.selrenix.login.mvp.findpw;

import android.app.Activity;

import com.selrenix.common.bean.GtResult;
import com.selrenix.common.gt.IsNeedGt;

public interface FindPasswordMvp {

    interface Model {
        /**
         * Needs the captcha result obtained from the View's IsNeedGt before the SMS is requested.
         */
        void getSmsVerifyCode(String phone,GtResult result, Callback callback);

        /**
         * 获取邮箱验证码
         * @param email 邮箱
         */
        void getEmailVerifyCode(String email, Callback callback);

        /**
         * smsToken is the token delivered earlier through getVerifySuccess.
         */
        void checkSubmit(String account, String code, String smsToken, Callback callback);
    }

    interface Callback {
        /**
         * 获取验证码成功
         * @param message 验证码 token
         */
        void getVerifySuccess(String message);

        /**
         * 获取验证码失败
         * @param message 失败信息
         */
        void getVerifyError(String message);

        /**
         * Receives the step token for the change-password screen.
         */
        void checkSuccess(String token);
        void checkError(String message);
    }

    interface Presenter {
        /**
         * 获取短信验证码
         */
        void getSmsVerifyCode(GtResult result);

        /**
         * 输入账号后,判断是邮箱还是手机号,并且发送验证码
         */
        void checkAccount(Activity activity);

        /**
         * 提交
         */
        void checkSubmit();
    }

    interface View {
        /**
         *
         * @return 账号
         */
        String getAccount();

        String getCode();
        /**
         * Provider for the captcha step that comes before an SMS code request.
         */
        IsNeedGt getGt();


        /**
         * Shown while a code request runs; verifyError or verifySuccess follows.
         */
        void verifyLoading();
        void verifyError(String message);
        void verifySuccess();
        void checking();
        /**
         * Receives the step token, not a message for display.
         */
        void checkSuccess(String token);
        void checkError(String message);
    }
}

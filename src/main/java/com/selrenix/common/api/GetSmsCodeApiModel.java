/*
 * Builds the form for an SMS code request from three sources: the form name from TYPE, an optional
 * authentication value from phone and code, and optional captcha fields from GtResult. The named
 * shortcut methods and setType only pick the TYPE. setPhone, setCode and setGtResult fill in the
 * rest before execution.
 */
package com.selrenix.common.api;

import android.text.TextUtils;

import com.selrenix.common.bean.GtResult;
import com.selrenix.common.bean.SmsBean;
import com.selrenix.network.request.RequestDataServer;

import java.util.HashMap;
import java.util.Map;

import retrofit2.Call;

public class GetSmsCodeApiModel extends RequestDataServer<UserApi, SmsBean, GetSmsCodeApiModel> {

    /**
     * Must be set before call runs, since call reads type.getType() without a null check.
     */
    private TYPE type;
    private String phone;
    private GtResult gtResult;
    /**
     * Stays 0 unless setCode is used; zero or a negative value means the phone is sent with no
     * prefix.
     */
    private int code = 0;

    public GetSmsCodeApiModel setMyPhone() {
        this.type = TYPE.setMyPhone;
        return this;
    }

    public GetSmsCodeApiModel resetPassword() {
        this.type = TYPE.resetPassword;
        return this;
    }

    public GetSmsCodeApiModel checkMyOldPhone() {
        this.type = TYPE.checkMyOldPhone;
        return this;
    }

    public GetSmsCodeApiModel setMyPhonePassword() {
        this.type = TYPE.setMyPhonePassword;
        return this;
    }

    public GetSmsCodeApiModel forgetPassword() {
        this.type = TYPE.forgetPassword;
        return this;
    }

    public GetSmsCodeApiModel fastLogin() {
        this.type = TYPE.fastLogin;
        return this;
    }

    @Override
    protected Call<SmsBean> call(UserApi api) {
        Map<String, String> map = new HashMap<>();
        map.put("formName", type.getType());
        if (!TextUtils.isEmpty(phone)) {
            // A positive code is joined to the phone with a bar, so code 86 and phone 5551234 give
            // 86|5551234; otherwise the phone is sent alone, and with no phone the field is left
            // out.
            if (code > 0) {
                map.put("authentication", code + "|" + phone);
            } else {
                map.put("authentication", phone);
            }
        }
        // The three captcha fields are sent together, and only when a GtResult has been set.
        if (gtResult != null) {
            map.put("geetest_challenge", gtResult.getGeetest_challenge());
            map.put("geetest_validate", gtResult.getGeetest_validate());
            map.put("geetest_seccode", gtResult.getGeetest_seccode());
        }
        return api.getSmsCode(map);
    }


    public GetSmsCodeApiModel setCode(int code) {
        this.code = code;
        return this;
    }

    public GetSmsCodeApiModel setGtResult(GtResult gtResult) {
        this.gtResult = gtResult;
        return this;
    }

    public GetSmsCodeApiModel setPhone(String phone) {
        this.phone = phone;
        return this;
    }

    public GetSmsCodeApiModel setType(TYPE type) {
        this.type = type;
        return this;
    }

    public enum  TYPE{
        register("register"),
        resetPassword("resetPassword"),
        checkMyOldPhone("checkMyOldPhone"),
        /**
         * The wire value for fastLogin is all lower case, unlike the constant name.
         */
        fastLogin("fastlogin"),
        setMyPhone("setMyPhone"),
        setMyPhonePassword("setMyPhonePassword"),
        forgetPassword("forgetPassword");

        private String type;
        TYPE(String type) {
            this.type = type;
        }

        public String getType() {
            return type;
        }

        /**
         * Enum constants are shared, so this changes the string for that constant everywhere in
         * the process.
         */
        public void setType(String type) {
            this.type = type;
        }
    }
}

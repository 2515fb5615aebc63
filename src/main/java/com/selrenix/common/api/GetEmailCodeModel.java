/*
 * Requests an email verification code for a form type, optionally for a given address.
 */
package com.selrenix.common.api;

import android.text.TextUtils;

import com.selrenix.common.bean.SmsBean;
import com.selrenix.network.request.RequestDataServer;

import retrofit2.Call;

public class GetEmailCodeModel extends RequestDataServer<UserApi, SmsBean, GetEmailCodeModel> {

    private String email;
    private String type;

    @Override
    protected Call<SmsBean> call(UserApi api) {
        // With no email set (null or empty) the overload that sends only formName is used;
        // otherwise the address goes in the authentication field.
        if(TextUtils.isEmpty(email)){
            return api.getEmailCode(type);
        }
        return api.getEmailCode(email,type);
    }

    public GetEmailCodeModel setEmail(String email) {
        this.email = email;
        return this;
    }

    public GetEmailCodeModel setType(String type) {
        this.type = type;
        return this;
    }
}

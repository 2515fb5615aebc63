/*
 * Mutable value holder that satisfies LoginMvp.VerifyModelData: setters each return the same
 * instance so calls can be chained, and the interface getters read the values back. Fields never
 * set stay null, or 0 for the country code.
 */
package com.selrenix.login.mvp.login;

import com.selrenix.common.bean.GtResult;

public class VerifyModelDataImpl implements LoginMvp.VerifyModelData {
    private GtResult gtResult;
    private String phone;
    private int countryCode;

    @Override
    public int getCountryCode() {
        return countryCode;
    }

    @Override
    public GtResult getGeetest() {
        return gtResult;
    }

    @Override
    public String getPhone() {
        return phone;
    }

    public VerifyModelDataImpl setCountryCode(int countryCode) {
        this.countryCode = countryCode;
        return this;
    }

    public VerifyModelDataImpl setGtResult(GtResult gtResult) {
        this.gtResult = gtResult;
        return this;
    }

    public VerifyModelDataImpl setPhone(String phone) {
        this.phone = phone;
        return this;
    }
}

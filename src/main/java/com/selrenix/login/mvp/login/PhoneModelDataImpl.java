/*
 * Mutable holder for one phone-and-code login request. The presenter fills it through setters that
 * return this, and the model reads it.
 */
package com.selrenix.login.mvp.login;

public class PhoneModelDataImpl implements LoginMvp.PhoneModelData {
    private int countryCode;
    private String code;
    private String phone;
    /**
     * Set from AppSwitch when the presenter is built and replaced after each successful code
     * request. It is passed unchanged to the login call.
     */
    private String token;

    @Override
    public String getCode() {
        return code;
    }

    @Override
    public int getCountryCode() {
        return countryCode;
    }

    @Override
    public String getPhone() {
        return phone;
    }

    @Override
    public String getToken() {
        return token;
    }

    public PhoneModelDataImpl setCode(String code) {
        this.code = code;
        return this;
    }

    public PhoneModelDataImpl setCountryCode(int countryCode) {
        this.countryCode = countryCode;
        return this;
    }

    public PhoneModelDataImpl setPhone(String phone) {
        this.phone = phone;
        return this;
    }

    public PhoneModelDataImpl setToken(String token) {
        this.token = token;
        return this;
    }
}

/*
 * Mutable holder for the account, password and captcha result of one account login. The presenter
 * fills it through chained setters that return this, and LoginModel reads it back through the
 * LoginMvp.AccountModelData getters.
 */
package com.selrenix.login.mvp.login;

import com.selrenix.common.bean.GtResult;

public class AccountModelDataImpl implements LoginMvp.AccountModelData {

    private String password;
    private String account;
    private GtResult gtResult;

    public AccountModelDataImpl setAccount(String account) {
        this.account = account;
        return this;
    }

    public AccountModelDataImpl setGtResult(GtResult gtResult) {
        this.gtResult = gtResult;
        return this;
    }

    public AccountModelDataImpl setPassword(String password) {
        this.password = password;
        return this;
    }

    @Override
    public String getAccount() {
        return account;
    }

    @Override
    public GtResult getGeetest() {
        return gtResult;
    }

    @Override
    public String getPassword() {
        return password;
    }
}

/*
 * Sits between the login view and LoginModel. Each presenter method reads the current field values
 * from the view, checks their length, copies them into a reused data holder and hands it to the
 * model with itself as the callback. The callback methods forward results back to the view. The
 * phone login token is kept in phoneModelData across calls.
 */
package com.selrenix.login.mvp.login;

import com.app.base.config.AppSwitch;
import com.selrenix.common.bean.GtResult;

public class LoginPresenter implements LoginMvp.Presenter, LoginMvp.Callback {
    private LoginMvp.Model model;
    private LoginMvp.View view;

    private AccountModelDataImpl accountModelData;
    private PhoneModelDataImpl phoneModelData;
    private VerifyModelDataImpl verifyModelData;

    public LoginPresenter(LoginMvp.View view) {
        this.view = view;
        model = new LoginModel();
        accountModelData = new AccountModelDataImpl();
        phoneModelData = new PhoneModelDataImpl();
        verifyModelData = new VerifyModelDataImpl();
        // Seeds the token from AppSwitch, so a code token stored there earlier can still be used
        // for phone login by this presenter.
        phoneModelData.setToken(AppSwitch.loginVerToken());
    }

    @Override
    public void phoneLogin() {
        // Only the phone length is checked here: a length of 6 or more passes and 5 is rejected.
        // The code is sent whatever its length.
        if (view.getPhoneView().length() > 5) {
            phoneModelData.setPhone(view.getPhoneView().getText().toString());
            phoneModelData.setCountryCode(view.getCountryCode());
            phoneModelData.setCode(view.getCodeView().getText().toString());
            model.phoneLogin(phoneModelData, this);
        } else {
            view.loginFailure("请输入完整的手机号");
        }
    }

    @Override
    public void accountLogin(GtResult gtResult) {
        if (view.getAccountView().length() <= 0) {
            view.loginFailure("请输入完整的账号密码");
        } else if (view.getPasswordView().length() <= 5) {
            view.loginFailure("请输入完整的账号密码");
        } else {
            accountModelData.setAccount(view.getAccountView().getText().toString());
            accountModelData.setPassword(view.getPasswordView().getText().toString());
            accountModelData.setGtResult(gtResult);
            model.accountLogin(accountModelData, this);
        }
    }

    @Override
    public void getVerifyCode(GtResult gtResult) {
        if (view.getPhoneView().length() > 5) {
            view.verifyLoading();
            verifyModelData.setGtResult(gtResult);
            verifyModelData.setCountryCode(view.getCountryCode());
            verifyModelData.setPhone(view.getPhoneView().getText().toString());
            model.getVerifyCode(verifyModelData, this);
        } else {
            view.verifyError("请输入完整的手机号码");
        }
    }

    @Override
    public void verifySuccess(String msg, String token) {
        phoneModelData.setToken(token);
        view.verifySuccess(msg);
    }

    @Override
    public void verifyError(String msg) {
        view.verifyError(msg);
    }

    @Override
    public void loginSuccess(String msg) {
        view.loginSuccess(msg);
    }

    @Override
    public void loginError(String msg) {
        view.loginFailure(msg);
    }
}

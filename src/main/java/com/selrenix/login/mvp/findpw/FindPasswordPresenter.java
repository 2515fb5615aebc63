/*
 * Runs the recovery step. It sorts the typed account into email or phone and requests a code by
 * the matching route. It keeps the returned token and sends it with the account and code on
 * submit. As the Model's Callback, it forwards each result to the view.
 */
package com.selrenix.login.mvp.findpw;

import android.app.Activity;

import com.app.tool.Tools;
import com.selrenix.common.bean.GtResult;

public class FindPasswordPresenter implements FindPasswordMvp.Presenter, FindPasswordMvp.Callback {

    private FindPasswordMvp.View view;
    private FindPasswordMvp.Model model;
    /**
     * Set by getVerifySuccess and replaced by each new successful code request; it is null if
     * submit happens before any code has been delivered.
     */
    private String smsToken;

    public FindPasswordPresenter(FindPasswordMvp.View view) {
        this.view = view;
        model = new FindPasswordModel();
    }

    @Override
    public void checkAccount(Activity activity) {
        String account = view.getAccount();
        //验证是否是邮箱
        if(Tools.Regex.isEmail(account)) {
            // Email accounts get a code directly; phone numbers first go through the captcha
            // provider, whose listener calls getSmsVerifyCode.
            view.verifyLoading();
            model.getEmailVerifyCode(account, this);
        } else if(Tools.Regex.isMatch("^[1-9]\\d*$", account)){
            view.verifyLoading();
            view.getGt().subscribe(account);
        }else {
            view.verifyError("请输入正确的手机号码或者邮箱");
        }
    }

    @Override
    public void getSmsVerifyCode(GtResult result) {
        // Reads the account from the view again when the captcha returns, so any edits made in the
        // meantime are what gets sent.
        String account = view.getAccount();
        view.verifyLoading();
        model.getSmsVerifyCode(account,result, this);
    }

    @Override
    public void checkSubmit() {
        view.checking();
        String account = view.getAccount();
        String code = view.getCode();
        // Sends whatever smsToken holds from the latest successful code request.
        model.checkSubmit(account, code, smsToken, this);
    }

    @Override
    public void getVerifySuccess(String message) {
        smsToken = message;
        view.verifySuccess();
    }

    @Override
    public void getVerifyError(String message) {
        view.verifyError(message);
    }

    @Override
    public void checkSuccess(String token) {
        view.checkSuccess(token);
    }

    @Override
    public void checkError(String message) {
        view.checkError(message);
    }
}

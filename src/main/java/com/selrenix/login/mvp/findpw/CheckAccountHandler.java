/*
 * Drives the first step of password recovery inside a host activity: the user enters a phone
 * number or email, requests a verification code, types the six-character code and submits it. It
 * acts as the FindPasswordMvp.View for FindPasswordPresenter. It toggles the verify button and a
 * loading spinner during the code request, and shows a progress dialog during the check. The host
 * must call initView before interactionFindPw, because every listener uses the found views, and
 * must be a LifeDataActivity, because getGt casts it. On a successful check it opens
 * ChangePasswordActivity with the returned token and finishes the host.
 */
package com.selrenix.login.mvp.findpw;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ProgressBar;

import com.app.base.utils.ToastUtils;
import com.app.dialoglib.RxProgressDialog;
import com.app.lib.impl.TextWatcherImpl;
import com.app.lifedata.LifeDataActivity;
import com.app.special.ClickButton;
import com.app.special.OnCanClickListener;
import com.app.special.VerifyButton;
import com.app.tool.Tools;
import com.selrenix.common.gt.CancelGtListener;
import com.selrenix.common.gt.IsNeedGt;
import com.selrenix.login.R;
import com.selrenix.login.activity.ChangePasswordActivity;

public class CheckAccountHandler implements FindPasswordMvp.View {


    private Activity activity;
    private EditText etAccount;
    private ImageView ivClear;
    private EditText etCode;
    private ProgressBar loading;
    private VerifyButton verifyButton;
    private ClickButton cbCheck;
    private FindPasswordMvp.Presenter presenter;
    /**
     * Created once with style2 in the constructor and reused for every check.
     */
    private RxProgressDialog progressDialog;

    public CheckAccountHandler(Activity activity) {
        this.activity = activity;
        presenter = new FindPasswordPresenter(this);
        progressDialog = new RxProgressDialog(activity).style2();
    }

    public void initView(){
        etAccount = activity.findViewById(R.id.et_account);
        ivClear = activity.findViewById(R.id.iv_clear);
        etCode = activity.findViewById(R.id.et_code);
        loading = activity.findViewById(R.id.loading);
        verifyButton = activity.findViewById(R.id.verify_button);
        cbCheck = activity.findViewById(R.id.cb_check);
    }

    public void interactionFindPw() {
        // Configures the resend countdown and its label before any code is sent.
        verifyButton.setMaxTime(40L);
        verifyButton.setTimeRegex("重新发送 (##s)");

        etAccount.addTextChangedListener(new TextWatcherImpl() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // The clear icon shows for any text, but the verify button shows only from six
                // characters: "12345" hides it and "123456" shows it.
                Tools.Views.showView(ivClear, s.length() > 0);
                Tools.Views.showView(verifyButton, s.length() > 5);
                // The check button needs a non-empty account and a code of exactly six characters,
                // so a five- or seven-character code keeps it off.
                cbCheck.setCanClick(etAccount.length() > 0 && etCode.length() == 6);
            }
        });

        etCode.addTextChangedListener(new TextWatcherImpl() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                cbCheck.setCanClick(etAccount.length() > 0 && etCode.length() == 6);
            }
        });

        verifyButton.setOnSendVerifyCallback(new VerifyButton.OnSendVerifyCallback() {
            @Override
            public void startSend() {
                // The presenter chooses email or phone from the account's format; the phone route
                // passes through the captcha provider set up below before the SMS request.
                presenter.checkAccount(CheckAccountHandler.this.activity);
            }
        });

        ivClear.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clearing the account also fires the watcher above, which hides the clear icon
                // and the verify button.
                etAccount.setText("");
            }
        });

        cbCheck.setOnCanClickListener(new OnCanClickListener() {
            @Override
            public boolean canClick() {
                presenter.checkSubmit();
                return false;
            }
        });

        // Sets up the captcha provider: its result is handed to the presenter to request the SMS
        // code. A cancel restores the verify button, hides the spinner and recomputes the check
        // button.
        getGt().init(false).setNeedProgress(false).listener((error, result) -> presenter.getSmsVerifyCode(result))
                .cancelListener(new CancelGtListener() {
                    @Override
                    public void cancel(boolean error) {
                        verifyButton.sendFailure();
                        Tools.Views.showView(verifyButton);
                        Tools.Views.hideView(loading);
                        // Recomputes the check button from the current fields, the same way a
                        // failed check does.
                        cbCheck.setCanClick(etAccount.length() > 0 && etCode.length() == 6);
                    }
                });

    }

    @Override
    public String getAccount() {
        return etAccount.getText().toString();
    }

    @Override
    public String getCode() {
        return etCode.getText().toString();
    }

    @Override
    public IsNeedGt getGt() {
        // Throws ClassCastException if the host is not a LifeDataActivity.
        return ((LifeDataActivity)activity).getProvider(IsNeedGt.class);
    }

    @Override
    public void verifyLoading() {
        // While a code request runs, the spinner replaces the verify button; verifyError and
        // verifySuccess swap them back.
        Tools.Views.showView(loading);
        Tools.Views.hideView(verifyButton);
    }

    @Override
    public void verifyError(String message) {
        ToastUtils.showShort(message);
        verifyButton.sendFailure();

        Tools.Views.showView(verifyButton);
        Tools.Views.hideView(loading);

    }

    @Override
    public void verifySuccess() {
        // Both outcomes end with the verify button visible and the spinner hidden; only the call
        // made on the button differs.
        verifyButton.sendSuccess();

        Tools.Views.showView(verifyButton);
        Tools.Views.hideView(loading);
    }

    @Override
    public void checking() {
        progressDialog.message("正在校验").show();
    }

    @Override
    public void checkSuccess(String message) {
        // Once onRecycle has cleared the activity, this returns early so a late result does not
        // start a new screen.
        if (activity == null) {
            return;
        }
        Intent intent = new Intent(activity, ChangePasswordActivity.class);
        // The value is the step token; ChangePasswordActivity reads it from the "token" extra and
        // sends it as first_token.
        intent.putExtra("token", message);
        activity.startActivity(intent);
        cbCheck.setCanClick(etAccount.length() > 0 && etCode.length() == 6);
        // The host finishes after the next screen starts, so back navigation skips this step.
        activity.finish();

        progressDialog.dismiss();
    }

    @Override
    public void checkError(String message) {
        // Reapplies the enable rule, then shows the server's message and closes the dialog.
        cbCheck.setCanClick(etAccount.length() > 0 && etCode.length() == 6);
        ToastUtils.showShort(message);
        progressDialog.dismiss();
    }

    public void onRecycle() {
        // Breaks the link to the host and the presenter; after this, checkSuccess returns without
        // doing anything.
        activity = null;
        presenter = null;
    }
}

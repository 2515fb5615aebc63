/*
 * Screen for setting a new password during password reset. It reads a step token from its launch
 * intent and lets the user type the new password twice, with one show/hide toggle for both fields.
 * Submit is enabled once both fields hold at least six characters. Submitting goes through
 * ChangePasswordPresenter, which reads the fields and the token back through the View methods and
 * then calls submitting, success or error here. The presenter is created in initView and released
 * in onDestroy.
 */
package com.selrenix.login.activity;

import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;

import com.app.base.intface.IActivityInitWithBack;
import com.app.base.intface.IImmerse;
import com.app.base.ui.BaseActivity;
import com.app.base.utils.ToastUtils;
import com.app.base.view.SkinClickButton;
import com.app.dialoglib.RxProgressDialog;
import com.app.lib.impl.TextWatcherImpl;
import com.app.special.OnCanClickListener;
import com.app.tool.Tools;
import com.selrenix.login.R;
import com.selrenix.login.mvp.changepw.ChangePasswordMvp;
import com.selrenix.login.mvp.changepw.ChangePasswordPresenter;

public class ChangePasswordActivity extends BaseActivity implements IImmerse, IActivityInitWithBack, ChangePasswordMvp.View {

    private EditText etPassword1;
    private ImageView ivSee;
    private EditText etPassword2;
    private SkinClickButton cbSubmit;
    private ChangePasswordPresenter presenter;
    /**
     * Starts false, so the setSeeView call in initData shows both fields masked, with the
     * closed-eye icon.
     */
    private boolean isSeePassword = false;
    private String token;

    @Override
    public int onBackId() {
        return R.id.iv_close;
    }

    @Override
    public int contentLayoutRes() {
        return R.layout.activity_change_password;
    }

    @Override
    public void initView() {
        presenter = new ChangePasswordPresenter(this);
        etPassword1 = findViewById(R.id.et_password1);
        ivSee = findViewById(R.id.iv_see);
        etPassword2 = findViewById(R.id.et_password2);
        cbSubmit = findViewById(R.id.cb_submit);
    }

    @Override
    public void initEvent() {
        // Both watchers apply the same rule, length > 5, so the button is enabled only when each
        // field has six or more characters: "abcde" (5) keeps it off and "abcdef" (6) turns it on.
        etPassword1.addTextChangedListener(new TextWatcherImpl() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                cbSubmit.setCanClick(etPassword1.length() > 5 && etPassword2.length() > 5);
            }
        });
        etPassword2.addTextChangedListener(new TextWatcherImpl() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                cbSubmit.setCanClick(etPassword1.length() > 5 && etPassword2.length() > 5);
            }
        });

        ivSee.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isSeePassword = !isSeePassword;
                setSeeView();
            }
        });
    }

    private void setSeeView() {
        // One flag drives the icon and both fields together, so the two inputs always share the
        // same visibility.
        ivSee.setImageResource(isSeePassword? R.drawable.see_open : R.drawable.yanjing_bi);
        Tools.Views.changeEditSeePassword(etPassword1, isSeePassword);
        Tools.Views.changeEditSeePassword(etPassword2, isSeePassword);
    }

    @Override
    public void initData() {
        // Null if the intent carries no "token" extra; the value is passed unchanged to the
        // presenter through token().
        token = getIntent().getStringExtra("token");

        setSeeView();
        cbSubmit.setOnCanClickListener(new OnCanClickListener() {
            @Override
            public boolean canClick() {
                // Submission is delegated to the presenter, which checks that the two entries
                // match before any request is made.
                presenter.submit();
                return false;
            }
        });
    }

    @Override
    public String password1() {
        return etPassword1.getText().toString();
    }

    @Override
    public String password2() {
        return etPassword2.getText().toString();
    }

    @Override
    public void submitting() {
        getProvider(RxProgressDialog.class).style2().message("正在提交").show();
    }

    @Override
    public void success(String message) {
        ToastUtils.showShort(message);
        getProvider(RxProgressDialog.class).dismiss();
        // The screen closes only after the toast is shown and the progress dialog is dismissed.
        finish();
    }

    @Override
    public void error(String message) {
        // Reapplies the six-character rule so that the button matches the current fields after a
        // failed or mismatched submit.
        cbSubmit.setCanClick(etPassword1.length() > 5 && etPassword2.length() > 5);
        ToastUtils.showShort(message);
        getProvider(RxProgressDialog.class).dismiss();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Drops the presenter's view reference so that a late network result does not reach this
        // finished activity.
        presenter.recycler();
    }

    @Override
    public String token() {
        return token;
    }
}

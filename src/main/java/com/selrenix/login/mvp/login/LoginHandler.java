/*
 * Drives the login screen for an Activity and serves as the presenter's view. After construction,
 * initView must bind the widgets and then interactionLogic must attach the listeners, because the
 * listeners and every view getter read those fields. The screen toggles between phone-code and
 * account-password modes. Both the send-code button and the login button first run the captcha
 * provider from getGt, whose single onGt listener then asks the presenter for either a code or an
 * account login. Presenter results come back through the LoginMvp.View methods, which update the
 * buttons, the progress dialog and the toasts.
 */
package com.selrenix.login.mvp.login;

import android.app.Activity;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.app.base.utils.ToastUtils;
import com.app.dialoglib.RxProgressDialog;
import com.app.lib.impl.TextWatcherImpl;
import com.app.lifedata.LifeDataActivity;
import com.app.special.ClickButton;
import com.app.special.VerifyButton;
import com.app.tool.Tools;
import com.selrenix.common.api.CountryCodeModel;
import com.selrenix.common.api.JPushApiModel;
import com.selrenix.common.bean.GtResult;
import com.selrenix.common.country.CountryCodeDialog;
import com.selrenix.common.country.OnSelectCodeListener;
import com.selrenix.common.gt.CancelGtListener;
import com.selrenix.common.gt.IsNeedGt;
import com.selrenix.common.gt.IsNeedGtListener;
import com.selrenix.login.R;

public class LoginHandler implements View.OnClickListener, LoginMvp.View {

    private View loading;
    private TextView tvLoginMode;

    private View layoutPhone;
    private View layoutCode;
    private View layoutAccount;
    private View vTip;
    private View layoutPassword;

    private EditText etPhone;
    private ImageView ivSee;
    private EditText etCode;
    private EditText etAccount;
    private EditText etPassword;
    private ImageView ivClear2;
    private View ivClear;

    private VerifyButton verify;
    private ClickButton cbLogin;
    private CheckBox mCbAgree;
    private TextView tvCode;
    private RxProgressDialog dialog;

    /**
     * Decides which request the shared onGt listener sends: false fetches a phone code and true
     * performs an account login.
     */
    private boolean isAccountLoginMode = false;
    private boolean isCanSeePassword = false;

    /**
     * Default dial code. Only when it is 86 does an 11-character phone number move focus to the
     * code field. The country dialog replaces it.
     */
    private int countryCode = 86;
    private LoginPresenter presenter;

    /**
     * Starts the country code request and builds the presenter. The presenter only stores this
     * view, so no widget is touched before initView.
     */
    public LoginHandler(Activity activity) {
        this.activity = activity;
        this.dialog = new RxProgressDialog(activity).style2();
        new CountryCodeModel().execute();
        presenter = new LoginPresenter(this);
    }

    /**
     * Must run after the Activity's content view is set, because every lookup goes through
     * activity.findViewById.
     */
    public void initView() {
        tvLoginMode = activity.findViewById(R.id.tv_login_mode);
        vTip = activity.findViewById(R.id.v_tip);

        layoutCode = activity.findViewById(R.id.layout_code);
        layoutPhone = activity.findViewById(R.id.layout_phone);
        ivClear2 = activity.findViewById(R.id.iv_clear2);

        layoutAccount = activity.findViewById(R.id.layout_account);
        ivSee = activity.findViewById(R.id.iv_see);
        layoutPassword = activity.findViewById(R.id.layout_password);

        tvCode = activity.findViewById(R.id.tv_code);
        etPhone = activity.findViewById(R.id.et_phone);
        ivClear = activity.findViewById(R.id.iv_clear);
        verify = activity.findViewById(R.id.verify_button);
        etCode = activity.findViewById(R.id.et_code);
        loading = activity.findViewById(R.id.loading);

        etAccount = activity.findViewById(R.id.et_account);
        etPassword = activity.findViewById(R.id.et_password);
        // The cb_check view is the account login button, and it is shown only in account mode.
        cbLogin = activity.findViewById(R.id.cb_check);

        mCbAgree = activity.findViewById(R.id.cb_agree);
    }

    public void interactionLogic() {
        etPhone.addTextChangedListener(new TextWatcherImpl() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // When the phone field is empty, the clear icon, send button and spinner are
                // hidden. From 6 characters the send button becomes visible and clickable; at 5
                // characters it stays hidden.
                if (TextUtils.isEmpty(s)) {
                    Tools.Views.hideView(ivClear, verify, loading);
                    verify.setCanClick(false);
                } else {
                    Tools.Views.showView(ivClear);
                    Tools.Views.hideView(loading);
                    verify.setCanClick(s.length() > 5);
                    verify.setVisibility(s.length() > 5 ? View.VISIBLE : View.GONE);
                    if (countryCode == 86 && s.length() == 11)
                        etCode.requestFocus();
                }
            }
        });

        // The login button needs both account and password to be non-empty, so each of these two
        // watchers checks the other field's length.
        etAccount.addTextChangedListener(new TextWatcherImpl() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (TextUtils.isEmpty(s)) {
                    Tools.Views.hideView(ivClear2);
                    cbLogin.setCanClick(false);
                } else {
                    Tools.Views.showView(ivClear2);
                    cbLogin.setCanClick(etPassword.length() > 0);
                }
            }
        });

        etPassword.addTextChangedListener(new TextWatcherImpl() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (TextUtils.isEmpty(s)) {
                    Tools.Views.hideView(ivSee);
                    cbLogin.setCanClick(false);
                } else {
                    Tools.Views.showView(ivSee);
                    cbLogin.setCanClick(etAccount.length() > 0);
                }
            }
        });

        etCode.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                // Enter on key down submits the same way as the text watcher below. Returning
                // false leaves the key event unconsumed.
                if (keyCode == KeyEvent.KEYCODE_ENTER && event.getAction() == KeyEvent.ACTION_DOWN) {
                    if (isAgreePrivacy()) {
                        if (getPhoneView().length() > 5 && etCode.getText().length() == 6) {
                            dialog.message("验证成功,正在登录").show();
                            presenter.phoneLogin();
                        }
                    } else {
                        ToastUtils.showShort("请阅读并同意软件许可及服务协议和隐私协议");
                    }
                }
                return false;
            }
        });
        etCode.addTextChangedListener(new TextWatcherImpl() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Login fires as soon as the code reaches exactly 6 characters while the phone has
                // at least 6. Typing a seventh character does not trigger it again.
                if (getPhoneView().length() > 5 && s.length() == 6) {
                    if (isAgreePrivacy()) {
                        dialog.message("验证成功,正在登录").show();
                        presenter.phoneLogin();
                    } else {
                        ToastUtils.showShort("请阅读并同意软件许可及服务协议和隐私协议");
                    }
                }
            }
        });
        verify.setOnSendVerifyCallback(new VerifyButton.OnSendVerifyCallback() {
            @Override
            public void startSend() {
                // With agreement, the captcha check starts and the send continues in onGt. Without
                // it, the button is reset through sendFailure.
                if (isAgreePrivacy()) {
                    verifyGeetest();
                } else {
                    verify.sendFailure();
                    ToastUtils.showShort("请阅读并同意软件许可及服务协议和隐私协议");
                }
            }
        });
        cbLogin.setOnCanClickListener(() -> {
            if (isAgreePrivacy()) {
                // The captcha check for account login is keyed by the account text. Its result
                // reaches the same onGt listener, which performs the account login because the
                // screen is in account mode.
                getGt().init(true).setNeedProgress(false).subscribe(getAccountView().getText().toString());
                return false;
            }
            ToastUtils.showShort("请阅读并同意软件许可及服务协议和隐私协议");
            return true;
        });
        tvCode.setOnClickListener(this);
        ivClear.setOnClickListener(this);
        ivClear2.setOnClickListener(this);
        tvLoginMode.setOnClickListener(this);
        ivSee.setOnClickListener(this);

        // Sets a resend countdown of 40, displayed through the ## placeholder in the pattern.
        verify.setMaxTime(40);
        verify.setTimeRegex("重新发送 (##s)");

        // One listener serves both modes, so onGt reads isAccountLoginMode at callback time to
        // choose between a code request and an account login.
        getGt().init(false).listener(new IsNeedGtListener() {
            @Override
            public void onGt(boolean isNeedProgress, GtResult result) {
                // Calls that arrive within 3000 ms of the previous accepted one are dropped. In
                // that case the login button's enabled state and the send-code button are
                // restored. For example, a callback 1200 ms after the last send sends nothing.
                if (System.currentTimeMillis() - sendTime >= 3000) {
                    sendTime = System.currentTimeMillis();
                    if (Tools.Net.isConnected()) {
                        // Account login shows a non-cancelable dialog first; loginSuccess or
                        // loginFailure dismiss it.
                        if (isAccountLoginMode) {
                            dialog.message("正在登录").cancelable(false).show();
                            presenter.accountLogin(result);
                        } else {
                            presenter.getVerifyCode(result);
                        }
                    } else {
                        ToastUtils.showShort("网络请求失败,请检查网络配置");
                        // When there is no network in phone mode, the send button is reset and
                        // shown again and the spinner is hidden.
                        if (!isAccountLoginMode) {
                            verify.sendFailure();
                            Tools.Views.showView(verify);
                            Tools.Views.hideView(loading);
                        }
                    }
                } else {
                    cbLogin.setCanClick(etAccount.length() > 0 && etPassword.length() > 0);
                    if (!isAccountLoginMode) {
                        verify.sendFailure();
                        Tools.Views.showView(verify);
                        Tools.Views.hideView(loading);
                    }
                }
            }
        }).cancelListener(new CancelGtListener() {
            @Override
            public void cancel(boolean isSendVerify) {
                // Cancelling the captcha resets whichever control started it: the send button for
                // a code request, otherwise the login button's enabled state based on the two
                // fields.
                if (isSendVerify) {
                    verify.sendFailure();
                    Tools.Views.showView(verify);
                    Tools.Views.hideView(loading);
                } else {
                    cbLogin.setCanClick(etAccount.length() > 0 && etPassword.length() > 0);
                }
            }
        });
        // Applies the initial hidden-password state to the password field and the eye icon.
        setSeeView();
    }

    /**
     * Because this field is static, the 3000 ms window in onGt is shared by every LoginHandler in
     * the process. Volatile makes writes visible across threads.
     */
    private static volatile long sendTime;

    /**
     * Shows the spinner in place of the send button, then runs the captcha check keyed by the
     * country code, a "|" separator and the phone text.
     */
    private void verifyGeetest() {
        verifyLoading();
        getGt().init(false).setNeedProgress(false)
                .subscribe(Tools.Strings.join(Integer.valueOf(countryCode), "|", getPhoneView().getText().toString()));
    }

    @Override
    public IsNeedGt getGt() {
        // Requires the activity to be a LifeDataActivity, and must be called before recycler
        // clears the activity reference.
        return ((LifeDataActivity) activity).getProvider(IsNeedGt.class);
    }

    /**
     * Swaps the send button for the loading spinner; verifySuccess and verifyError swap them back.
     */
    @Override
    public void verifyLoading() {
        Tools.Views.hideView(verify);
        Tools.Views.showView(loading);
    }

    @Override
    public void verifySuccess(String message) {
        verify.sendSuccess();
        Tools.Views.showView(verify);
        Tools.Views.hideView(loading);
    }

    @Override
    public void verifyError(String message) {
        ToastUtils.showShort(message);
        verify.sendFailure();
        Tools.Views.showView(verify);
        Tools.Views.hideView(loading);
    }

    @Override
    public void loading() {
        dialog.message("正在加载中").cancelable(false).show();
    }

    /**
     * Dismisses the dialog and closes the screen. The null check covers a handler already released
     * by recycler.
     */
    @Override
    public void loginSuccess(String message) {
        JPushApiModel.registerPush();
        ToastUtils.showShort(message);
        dialog.dismiss();
        if (activity != null) {
            activity.finish();
        }
    }

    /**
     * Re-enables the login button from the current field contents, so the user can retry after a
     * failed account login.
     */
    @Override
    public void loginFailure(String message) {
        dialog.dismiss();
        ToastUtils.showShort(message);
        cbLogin.setCanClick(etAccount.length() > 0 && etPassword.length() > 0);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.iv_clear) {
            etPhone.setText("");
        } else if (v.getId() == R.id.iv_clear2) {
            etAccount.setText("");
        } else if (v.getId() == R.id.tv_code) {
            Tools.Keyboard.hideSoftInput(activity);
            new CountryCodeDialog(v.getContext()).listener(new OnSelectCodeListener() {
                @Override
                public void onSelect(int code) {
                    countryCode = code;
                    tvCode.setText("+" + code);
                }
            }).show();
        } else if (v.getId() == R.id.tv_login_mode) {
            changeLoginMode();
        } else if (v.getId() == R.id.iv_see) {
            // The eye icon flips password visibility, and setSeeView applies the new state to the
            // icon and the password field.
            isCanSeePassword = !isCanSeePassword;
            setSeeView();
        }
    }

    private void setSeeView() {
        ivSee.setImageResource(isCanSeePassword ? R.drawable.see_open : R.drawable.yanjing_bi);
        Tools.Views.changeEditSeePassword(etPassword, isCanSeePassword);
    }

    /**
     * Switching mode also unchecks the agreement box, so the user must agree again before sending
     * any request in the new mode.
     */
    public void changeLoginMode() {
        isAccountLoginMode = !isAccountLoginMode;
        mCbAgree.setChecked(false);
        initLoginMode();
    }

    private void initLoginMode() {

        // Account mode hides the tip, phone and code rows and shows the account row, password row
        // and login button; phone mode does the reverse.
        if (isAccountLoginMode) {
            tvLoginMode.setText("使用手机号登录");
            Tools.Views.hideView(vTip, layoutCode, layoutPhone);
            Tools.Views.showView(layoutAccount, layoutPassword, cbLogin);
        } else {
            tvLoginMode.setText("使用密码登录");
            Tools.Views.showView(vTip, layoutCode, layoutPhone);
            Tools.Views.hideView(layoutAccount, layoutPassword, cbLogin);
        }
    }

    /**
     * Every user-triggered request path checks this first and shows the agreement toast when the
     * box is unchecked.
     */
    public boolean isAgreePrivacy() {
        return mCbAgree.isChecked();
    }

    @Override
    public EditText getAccountView() {
        return etAccount;
    }

    @Override
    public EditText getCodeView() {
        return etCode;
    }

    @Override
    public int getCountryCode() {
        return countryCode;
    }

    @Override
    public EditText getPasswordView() {
        return etPassword;
    }

    @Override
    public EditText getPhoneView() {
        return etPhone;
    }

    /**
     * Releases the activity reference. Afterwards loginSuccess skips finish, and getGt can no
     * longer be used.
     */
    public void recycler() {
        activity = null;
    }

    private Activity activity;

}

/*
 * Shows the verification-code step of password recovery. It takes the account from its arguments
 * and passes a GT challenge before asking the server to send a code. On success, a two-minute
 * countdown starts, and resend requests are ignored until it ends. The typed code is checked with
 * the server; if it is accepted, a ResetPasswordFragment is shown on top with the uid, id and sign
 * from the reply. The progress dialog, the GT instance and the countdown timer are shared by these
 * steps. The timer and GT instance are released when the view is destroyed.
 */
package com.selsario.digit.fragment;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.os.CountDownTimer;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import android.text.InputType;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.selsario.digit.R;
import com.selsario.digit.base.BaseFragment;
import com.selsario.digit.component.CircleImageView;
import com.selsario.digit.component.ErrorEditText;
import com.selsario.digit.module.geetest.GT;
import com.selsario.digit.util.AndroidUtils;
import com.selsario.digit.util.StringUtil;
import com.selsario.digit.web.ApiCaller;
import com.selsario.digit.web.XSubscriber;

import java.util.HashMap;

import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action0;
import rx.schedulers.Schedulers;

/**
 * 找回密码：验证码
 */
public class VerifyCodeFragment extends BaseFragment implements View.OnClickListener, GT.Callback {

    /**
     * Stays empty when no "account" argument is given; an empty account means no code request is
     * made on view creation.
     */
    private String account = "";
    /**
     * Any account that is not an email counts as a phone number, and this flag only changes the
     * input hint.
     */
    private boolean isPhone = false;

    private CircleImageView civAvatar;
    private TextView tvName;
    private TextView tvAccount;
    private ErrorEditText eetCode;
    private TextView tvResendCode;
    private Button btnNext;
    private TextView tvHelp;

    /**
     * Holds at most one running GT challenge; any earlier one is terminated before a new one
     * starts.
     */
    protected GT gt;
    /**
     * Non-null only while a countdown runs, because onFinish clears it; requestGeetest checks this
     * to block resends.
     */
    private CountDownTimer timer;
    private ProgressDialog dialog;


    /**
     * Builds the fragment with the account in its arguments, which onCreate reads back.
     */
    public static VerifyCodeFragment newInstance(@NonNull String account) {
        Bundle args = new Bundle();
        args.putString("account", account);
        VerifyCodeFragment fragment = new VerifyCodeFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Arguments are expected to come from newInstance; a fragment built any other way has no
        // Bundle here.
        if (getArguments().containsKey("account")) {
            account = getArguments().getString("account");
            isPhone = !StringUtil.isEmail(account);
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_verify_code, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        dialog = new ProgressDialog(getContext());
        dialog.setMessage("处理中...");
        dialog.setIndeterminate(true);

        // Clicks on the root view fall through to the default branch of onClick, which hides the
        // keyboard.
        view.setOnClickListener(this);
        civAvatar = (CircleImageView) find(R.id.civ_avatar);
        tvName = (TextView) find(R.id.tv_username);
        tvAccount = (TextView) find(R.id.tv_account);
        eetCode = (ErrorEditText) find(R.id.eet_code);
        tvResendCode = (TextView) find(R.id.tv_resend_code);
        btnNext = (Button) find(R.id.btn_next);
        tvHelp = (TextView) find(R.id.tv_help);

        eetCode.setHint(isPhone ? "请输入你收到的短信验证码" : "请输入你收到的邮箱验证码");
        // A numeric keypad with sign and decimal flags is used, so the spaces checked for in
        // onClick must come from other sources.
        eetCode.getEditText().setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_SIGNED
                | InputType.TYPE_NUMBER_FLAG_DECIMAL);
        tvResendCode.setOnClickListener(this);
        btnNext.setOnClickListener(this);
        tvHelp.setOnClickListener(this);
        tvResendCode.setTextColor(0xFF469DE6);
        tvResendCode.setBackgroundResource(R.drawable.btn_get_code);

        // 请求验证码
        if (!TextUtils.isEmpty(account)) {
            // The first code request starts as soon as the view exists; later ones come only from
            // the resend text.
            requestGeetest();
        }
    }

    @Override
    public void onDestroyView() {
        // The timer is cancelled first so onTick cannot touch views after they are gone.
        if (timer != null) {
            timer.cancel();
            timer = null;
        }
        if (gt != null) {
            gt.terminate();
            gt = null;
        }
        super.onDestroyView();
    }

    /**
     * Shows the dialog only when it is hidden, so several requests at once do not stack calls.
     */
    private void showDialog() {
        if (dialog != null && !dialog.isShowing()) {
            dialog.show();
        }
    }

    /**
     * Safe to call when the dialog was never shown, as GT failure and cancel paths do.
     */
    private void dismissDialog() {
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_help:
                Toast.makeText(getContext(), "请发送反馈邮件至 help@mail.example 邮箱", Toast.LENGTH_SHORT).show();
                break;
            case R.id.btn_next:
                // Empty input and input with a space are rejected locally; only other input
                // reaches the server.
                String code = eetCode.getContent();
                if (TextUtils.isEmpty(code)) {
                    eetCode.showError("验证码不能为空");
                } else if (code.contains(" ")) {
                    eetCode.showError("验证码不能包含空格");
                } else {
                    checkCode(code);
                }
                break;
            case R.id.tv_resend_code:
                requestGeetest();
                break;
            default:
                // Reached by clicks on the root view, since only the three buttons have their own
                // cases.
                AndroidUtils.hideSoftInput(eetCode.getEditText());
                break;
        }
    }

    /**
     * 检测验证码
     */
    private void checkCode(String code) {
        // Runs the check on an IO thread, handles the reply on the main thread, and shows the
        // dialog as soon as it subscribes.
        Subscription subscription = ApiCaller.validateCodeO(account, code)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .doOnSubscribe(new Action0() {
                    @Override
                    public void call() {
                        showDialog();
                    }
                })
                .subscribe(new XSubscriber<HashMap<String, String>>() {
                    @Override
                    public void onCompleted() {
                        dismissDialog();
                    }

                    @Override
                    public void onError(Throwable e) {
                        dismissDialog();
                    }

                    @Override
                    public void onNext(HashMap<String, String> result) {
                        // Only a resultid of "200" counts as success; otherwise the server's
                        // message is shown, or a generic error if there is none.
                        if (result.containsKey("resultid") && "200".equals(result.get("resultid"))) {
                            nextStep(result.get("uid"), result.get("id"), result.get("sign"));
                        } else if (result.containsKey("message")) {
                            String errorMessage = result.get("message");
                            eetCode.showError(errorMessage);
                        } else {
                            eetCode.showError("验证码检验失败");
                        }
                    }
                });
        // The subscription is handed to the base fragment so it can be tracked with the fragment's
        // others.
        addSubscription(subscription);
    }

    /**
     * 重置密码步骤
     */
    private void nextStep(String uid, String id, String sign) {
        // Adds the reset fragment and hides this one rather than replacing it, and the back stack
        // entry lets Back show this step again.
        getFragmentManager().beginTransaction()
                .add(R.id.rl_container, ResetPasswordFragment.newInstance(uid, id, sign)
                        , ResetPasswordFragment.class.getName())
                .hide(this)
                .addToBackStack(ResetPasswordFragment.class.getName())
                .commit();
    }

    /**
     * 请求验证码
     */
    private void requestGeetest() {
        // While a countdown is running this does nothing, so repeated taps cannot send codes
        // within the two minutes.
        if (timer == null) {
            if (gt != null) {
                gt.terminate();
                gt = null;
            }
            // GT reports back through onSuccess, onFail or onCancel on this fragment.
            gt = new GT(getContext()).start(this);
        }
    }

    /**
     * 发送验证码
     */
    private void sendCodeTo(String emailOrPhone, @NonNull HashMap<String, String> gtParams) {
        // An empty account sends nothing, leaving the timer unstarted so resend stays possible.
        if (!TextUtils.isEmpty(emailOrPhone)) {
            Subscription subscription = ApiCaller.sendVerifyCode2Observable(emailOrPhone, false, gtParams)
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .doOnSubscribe(new Action0() {
                        @Override
                        public void call() {
                            showDialog();
                        }
                    })
                    .subscribe(new XSubscriber<HashMap<String, String>>() {
                        @Override
                        public void onCompleted() {
                            dismissDialog();
                        }

                        @Override
                        public void onError(Throwable e) {
                            dismissDialog();
                        }

                        @Override
                        public void onNext(HashMap<String, String> result) {
                            if (result.containsKey("resultid") && "200".equals(result.get("resultid"))) {
                                Toast.makeText(getContext(), "验证码已发送", Toast.LENGTH_SHORT).show();
                                eetCode.hideError();
                                // The countdown starts only after the server confirms the send,
                                // not when GT passes.
                                startTimer();
                                AndroidUtils.showSoftInput();
                                eetCode.getEditText().requestFocus();
                            } else if (result.containsKey("message")) {
                                String errorMessage = result.get("message");
                                eetCode.showError(errorMessage);
                            } else {
                                eetCode.showError("发送验证码失败");
                            }
                        }
                    });
            addSubscription(subscription);
        }
    }

    /**
     * 开启倒计时
     */
    private void startTimer() {
        if (this.timer != null) {
            this.timer.cancel();
            this.timer = null;
        }
        tvResendCode.setTextColor(0xFF9A9A9A);
        // Runs 120000 ms with a tick every 1000 ms, so about 120 ticks update the resend text.
        this.timer = new CountDownTimer(120000, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                if (tvResendCode != null) {
                    String format = getString(R.string.resend_after_second);
                    // Whole seconds are left after integer division; for example, 119500 ms shows
                    // 119.
                    tvResendCode.setText(String.format(format, millisUntilFinished / 1000));
                    tvResendCode.setBackgroundResource(R.drawable.btn_get_code_unable);
                }
            }

            @Override
            public void onFinish() {
                if (tvResendCode != null) {
                    tvResendCode.setText("重新发送验证码");
                    tvResendCode.setTextColor(0xFF469DE6);
                    tvResendCode.setBackgroundResource(R.drawable.btn_get_code);
                }
                // Clearing the field here lets requestGeetest accept the next resend tap.
                timer = null;
            }
        };
        this.timer.start();
    }


    @Override
    public void onSuccess(HashMap<String, String> gtParams) {
        // The GT result parameters are sent with the request so the server can check the
        // challenge.
        sendCodeTo(account, gtParams);
    }

    @Override
    public void onFail(String message) {
        Toast.makeText(getContext(), message, Toast.LENGTH_SHORT).show();
        // The progress dialog is dismissed here as well, in case it is showing.
        dismissDialog();
    }

    @Override
    public void onCancel() {
        Toast.makeText(getContext(), "验证已取消", Toast.LENGTH_SHORT).show();
        dismissDialog();
    }
}

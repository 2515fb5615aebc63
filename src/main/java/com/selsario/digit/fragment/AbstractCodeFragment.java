/*
 * Drives the screen where a verification code is entered. Creating the view starts a GT with this
 * fragment as callback, and its onSuccess sends the returned parameters with the target through
 * ApiCaller to request a code. A reply with resultid 200 shows the masked target, starts a
 * two-minute resend countdown and focuses the CodeView. CodeView input then passes phone, email
 * and code to the subclass's action. The resend link calls requestGeetest again, which does
 * nothing while the timer exists. onDestroyView cancels the timer and terminates the GT.
 */
package com.selsario.digit.fragment;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.os.CountDownTimer;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.selsario.digit.R;
import com.selsario.digit.base.BaseFragment;
import com.selsario.digit.module.geetest.GT;
import com.selsario.digit.util.AndroidUtils;
import com.selsario.digit.util.StringUtil;
import com.selsario.digit.view.CodeView;
import com.selsario.digit.web.ApiCaller;
import com.selsario.digit.web.XSubscriber;

import java.util.HashMap;
import java.util.concurrent.TimeUnit;

import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action0;
import rx.schedulers.Schedulers;

/**
 * 填写验证码
 */
public abstract class AbstractCodeFragment extends BaseFragment implements CodeView.InputListener, GT.Callback, View.OnClickListener {

    /**
     * target is overwritten in onCreate and may become null if the key is absent; phone and email
     * stay null unless supplied and are only passed on to action.
     */
    protected String target = "";
    protected String phone;
    protected String email;

    protected TextView tvTarget;
    protected TextView tvResend;
    protected CodeView cvCode;

    /**
     * Non-null exactly while a countdown runs; onFinish and onDestroyView reset it, and
     * requestGeetest relies on this to block resends.
     */
    protected CountDownTimer timer;
    protected ProgressDialog dialog;
    /**
     * Kept so an earlier instance can be terminated before a new one starts and when the view is
     * destroyed.
     */
    protected GT gt;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        target = getArguments().getString("target");
        if (getArguments().containsKey("phone")) {
            phone = getArguments().getString("phone");
        }
        if (getArguments().containsKey("email")) {
            email = getArguments().getString("email");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_verification_code, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        setActivityTitle("填写验证码");

        tvTarget = find(R.id.tv_target);
        tvResend = find(R.id.tv_resend);
        cvCode = find(R.id.cv_code);

        cvCode.setListener(this);

        dialog = new ProgressDialog(getContext());
        dialog.setMessage("请稍候...");
        dialog.setIndeterminate(true);

        // Starts the request flow automatically when the view is created, before the resend
        // listener is attached.
        requestGeetest();

        tvResend.setOnClickListener(this);
    }

    @Override
    public void onDestroyView() {
        if (timer != null) {
            timer.cancel();
            timer = null;
        }

        if (gt != null) {
            gt.terminate();
            gt = null;
        }

        AndroidUtils.hideSoftInput(getActivity().getCurrentFocus());
        super.onDestroyView();
    }

    @Override
    public void onInput(String code) {
        // Called by CodeView with the entered code; checking the code is left to the subclass.
        action(phone, email, code);
    }

    @Override
    public void onSuccess(HashMap<String, String> gtParams) {
        // The parameters from the callback go unchanged into the send-code request.
        sendCodeTo(target, gtParams);
    }

    @Override
    public void onFail(String message) {
        Toast.makeText(getContext(), message, Toast.LENGTH_SHORT).show();
        dialog.dismiss();
        // Both failure and cancellation leave the screen, since a code is requested only from
        // onSuccess.
        getActivity().onBackPressed();
    }

    @Override
    public void onCancel() {
        Toast.makeText(getContext(), "验证已取消", Toast.LENGTH_SHORT).show();
        dialog.dismiss();
        getActivity().onBackPressed();
    }

    private void requestGeetest() {
        // A click during the two-minute countdown is ignored; any earlier GT is terminated first
        // so only one is active.
        if (timer == null) {
            if (gt != null) {
                gt.terminate();
                gt = null;
            }

            gt = new GT(getContext()).start(this);
        }
    }

    private void sendCodeTo(String emailOrPhone, @NonNull HashMap<String, String> gtParams) {
        // A null or empty target skips the request silently, and the dialog is never shown.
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
                            // The timer starts only on resultid 200, so resend stays available
                            // after a failure. Otherwise a server message replaces the target
                            // text, or, lacking one, a generic failure line with the masked target
                            // is shown.
                            if (result.containsKey("resultid") && "200".equals(result.get("resultid"))) {
                                String format = getString(R.string.code_sent_to);
                                tvTarget.setText(String.format(format, StringUtil.maskAccount(target)));
                                startTimer();
                                AndroidUtils.showSoftInput();
                                cvCode.obtainFocus();
                            } else if (result.containsKey("message")) {
                                String errorMessage = result.get("message");
                                tvTarget.setText(errorMessage);
                            } else {
                                String format = "发送验证码到 %s 失败";
                                tvTarget.setText(String.format(format, StringUtil.maskAccount(target)));
                            }
                        }
                    });
            addSubscription(subscription);
        }
    }

    /**
     * 请求验证码后的结果回调
     *
     * @param succeed 是否请求成功
     */
    protected abstract void sendResult(boolean succeed);

    private void showDialog() {
        // The isShowing checks make repeated show or dismiss calls harmless.
        if (dialog != null && !dialog.isShowing()) dialog.show();
    }

    private void dismissDialog() {
        if (dialog != null && dialog.isShowing()) dialog.dismiss();
    }

    private void startTimer() {
        if (timer != null) {
            timer.cancel();
            timer = null;
        }

        // Grey marks the resend link as inactive until onFinish restores the blue colour.
        tvResend.setTextColor(0xFF9A9A9A);

        // Runs 120000 ms with a tick each 1000 ms; integer division truncates, so 119400 ms left
        // displays 119.
        timer = new CountDownTimer(TimeUnit.MINUTES.toMillis(2), TimeUnit.SECONDS.toMillis(1)) {
            @Override
            public void onTick(long millisUntilFinished) {
                if (tvResend != null) {
                    String format = getString(R.string.resend_after_second);
                    tvResend.setText(String.format(format, millisUntilFinished / 1000));
                }
            }

            @Override
            public void onFinish() {
                if (tvResend != null) {
                    tvResend.setText("重新发送验证码");
                    tvResend.setTextColor(0xFF469DE6);
                }
                // Clearing timer here is what lets the next requestGeetest start a new round.
                timer = null;
            }
        };
        timer.start();
    }

    @Override
    public void onClick(View v) {
        // Each click goes through requestGeetest, so a resend repeats the whole GT step and is
        // ignored during the countdown.
        requestGeetest();
    }

    /**
     * 执行接下来的动作
     */
    protected abstract void action(String phone, String email, String code);
}

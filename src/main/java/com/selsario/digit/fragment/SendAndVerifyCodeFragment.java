/*
 * Collects a verification code sent to the account passed in as "target". When the view is
 * created, and on each tap of the resend text, a new GT instance is started with this fragment as
 * its callback. Its onSuccess hands a parameter map to the send request, while onFail and onCancel
 * show a toast and leave the screen. A successful send starts a 120-second countdown, and while
 * the timer field is non-null further resend taps are ignored. Input completed in the CodeView
 * goes to the check request, and a match pops this fragment and reports RESULT_OK to the target
 * fragment if one was set.
 */
package com.selsario.digit.fragment;

import android.app.Activity;
import android.app.ProgressDialog;
import android.os.Bundle;
import android.os.CountDownTimer;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.selsario.digit.R;
import com.selsario.digit.module.geetest.GT;
import com.selsario.digit.util.AndroidUtils;
import com.selsario.digit.util.StringUtil;
import com.selsario.digit.view.CodeView;
import com.selsario.digit.web.ApiCaller;
import com.selsario.digit.web.XSubscriber;

import java.util.HashMap;

import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action0;
import rx.schedulers.Schedulers;

/**
 * <p>功能描述：发送验证码</p>
 */
public class SendAndVerifyCodeFragment
        extends com.selsario.digit.base.BaseFragment
        implements CodeView.InputListener, GT.Callback, View.OnClickListener {

    /**
     * Account the code is sent to and checked against. It is replaced from the arguments in
     * onCreate, and both send and check return early when it ends up empty or null.
     */
    private String target = "";
    /**
     * Non-null only while the resend countdown runs. sendCodeTo() uses it as the guard against
     * resending, and onFinish clears it.
     */
    private CountDownTimer timer;
    private ProgressDialog dialog;
    private TextView tvTarget, tvResend;
    private CodeView cvCode;
    /**
     * Current GT instance, replaced on every send attempt and terminated in onDestroyView.
     */
    private GT gt;

    public SendAndVerifyCodeFragment() {
    }

    /**
     * 单纯发送验证码
     *
     * @param sendTo 发送验证码的目标
     * @return 一个传递了参数的fragment
     */
    public static SendAndVerifyCodeFragment newInstance(@NonNull String sendTo) {
        Bundle args = new Bundle();
        args.putString("target", sendTo);

        SendAndVerifyCodeFragment fragment = new SendAndVerifyCodeFragment();
        // The arguments bundle is required, because onCreate reads it without a null check, so
        // instances should come from one of these factories.
        fragment.setArguments(args);

        return fragment;
    }

    /**
     * 以跳转的形式，发送验证码
     *
     * @param from        目标frame
     * @param sendTo      发送验证码的指定目标
     * @param requestCode 请求码，验证成功之后返回RESULT_OK
     * @return 一个传递了参数的fragment
     */
    public static SendAndVerifyCodeFragment newInstanceForResult(Fragment from, String sendTo, int requestCode) {
        Bundle args = new Bundle();
        args.putString("target", sendTo);

        SendAndVerifyCodeFragment fragment = new SendAndVerifyCodeFragment();
        fragment.setArguments(args);
        // getTargetRequestCode() returns this request code in sendResult, which calls the target's
        // onActivityResult with RESULT_OK and null data.
        fragment.setTargetFragment(from, requestCode);

        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        target = getArguments().getString("target");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_verification_code, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        setActivityTitle("填写验证码");
        tvTarget = (TextView) find(R.id.tv_target);
        tvResend = (TextView) find(R.id.tv_resend);
        cvCode = (CodeView) find(R.id.cv_code);
        cvCode.setListener(this);
        // The dialog is created before sendCodeTo() runs, since showDialog and the GT callbacks
        // dismiss or show it.
        dialog = new ProgressDialog(getContext());
        dialog.setMessage("请稍候...");
        dialog.setIndeterminate(true);
        // timer is null here, either fresh or cleared by onDestroyView, so the guard in
        // sendCodeTo() lets this first send through.
        sendCodeTo();
        tvResend.setOnClickListener(this);
    }

    @Override
    public void onDestroyView() {
        // Cancelling stops onTick and onFinish from writing to tvResend after the views are gone.
        // Clearing the field lets a recreated view send again.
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
        // The CodeView calls this through InputListener, and the full entry is checked against the
        // current target.
        checkCode(target, code);
    }

    private void sendResult() {
        // The pop is requested before the result is delivered. With no target fragment, leaving
        // this screen is the only outcome.
        getFragmentManager().popBackStack();
        Fragment targetFragment = getTargetFragment();
        if (targetFragment != null) {
            targetFragment.onActivityResult(getTargetRequestCode(), Activity.RESULT_OK, null);
        }
    }

    @Override
    public void onSuccess(HashMap<String, String> gtParams) {
        // The GT parameter map is forwarded unchanged with the send request.
        sendCodeTo(target, gtParams);
    }

    @Override
    public void onFail(String message) {
        Toast.makeText(getContext(), message, Toast.LENGTH_SHORT).show();
        dialog.dismiss();
        // The send request is only issued from onSuccess, so after a failure the screen is left
        // instead of waiting.
        getActivity().onBackPressed();
    }

    @Override
    public void onCancel() {
        Toast.makeText(getContext(), "验证已取消", Toast.LENGTH_SHORT).show();
        dialog.dismiss();
        getActivity().onBackPressed();
    }

    private void sendCodeTo() {
        // Resend taps do nothing while a countdown runs. For example, 30 seconds after a
        // successful send the timer is still set and this returns at once.
        if (timer != null) return;
        // 每次启动发送验证码，都需要先做身份认证
        if (gt != null) {
            // The earlier instance is terminated so it is not left running alongside the new one.
            gt.terminate();
            gt = null;
        }
        gt = new GT(getContext()).start(this);
    }

    private void sendCodeTo(String emailOrPhone, @NonNull HashMap<String, String> gtParams) {
        // An empty target sends nothing and never shows the dialog.
        if (TextUtils.isEmpty(emailOrPhone)) return;
        // The request runs on the io scheduler and delivers on the main thread, where the views
        // are updated. The dialog is shown when the subscription starts and dismissed on
        // completion or error.
        Subscription subscription =
                ApiCaller.sendVerifyCode2Observable(emailOrPhone, false, gtParams)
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
                                // A resultid of "200" means the code was sent: the label shows the
                                // account through StringUtil.maskAccount, the countdown starts,
                                // and the CodeView gets focus with the soft keyboard. Otherwise a
                                // server message, if present, is shown, else a fixed failure line.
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

    private void checkCode(String emailOrPhone, String verifyCode) {
        if (TextUtils.isEmpty(emailOrPhone)
                || TextUtils.isEmpty(verifyCode))
            return;
        // The check request passes null as its third argument, unlike the send request, which
        // carries the GT parameters.
        Subscription subcribe =
                ApiCaller.checkVerifyCodeObservable(emailOrPhone, verifyCode, null)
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
                                // Success here is resultid "201", not the "200" used for sending.
                                // Any other reply keeps the screen open and shows the server
                                // message or a fixed error text, so the code can be retyped.
                                if (result.containsKey("resultid")
                                        && result.get("resultid").equals("201")) {
                                    // 验证码验证成功
                                    sendResult();
                                } else {
                                    if (result.containsKey("message")) {
                                        tvTarget.setText(result.get("message"));
                                    } else {
                                        tvTarget.setText("验证码错误");
                                    }
                                }
                            }
                        });

        addSubscription(subcribe);
    }

    private void showDialog() {
        // Both helpers check isShowing, so repeated show or dismiss calls from the subscriber
        // callbacks do nothing extra.
        if (dialog != null && !dialog.isShowing()) {
            dialog.show();
        }
    }

    private void dismissDialog() {
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
    }

    private void startTimer() {
        // A running countdown is cancelled first so two timers never write to tvResend.
        if (timer != null) {
            timer.cancel();
            timer = null;
        }
        // The text is grey while counting down and blue once finished. The colour only marks
        // state, since taps are filtered by the timer check in sendCodeTo().
        tvResend.setTextColor(0xff9a9a9a);
        // The countdown lasts 120 seconds and ticks once per second. onTick gets the remaining
        // milliseconds, so 59600 shows 59 after integer division by 1000.
        timer = new CountDownTimer(120 * 1000, 1000) {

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
                    tvResend.setTextColor(0xff469de6);
                }
                // Clearing the field here is what re-enables resending.
                timer = null;
            }
        };
        timer.start();
    }

    @Override
    public void onClick(View v) {
        // tvResend is the only view given this listener, so every click is a resend request.
        sendCodeTo();
    }
}

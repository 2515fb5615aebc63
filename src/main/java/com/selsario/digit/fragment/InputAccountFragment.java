/*
 * First step of a password-recovery flow. The user types a phone number or email, which is checked
 * locally and then looked up on the server through an Rx call. If the server answers with resultid
 * "250", a verification-code fragment is added over this one. Other answers show an error on the
 * input field, and the help link opens a dialog.
 */
package com.selsario.digit.fragment;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import androidx.annotation.Nullable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import com.selsario.digit.R;
import com.selsario.digit.component.ErrorEditText;
import com.selsario.digit.util.AndroidUtils;
import com.selsario.digit.util.StringUtil;
import com.selsario.digit.web.ApiCaller;

import java.util.HashMap;

import rx.Subscriber;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class InputAccountFragment extends com.selsario.digit.base.BaseFragment implements View.OnClickListener {
    ErrorEditText eetAccount;
    Button btnNext;

    ProgressDialog dialog;

    /**
     * Creates the fragment with an empty argument bundle. No arguments are read back later.
     */
    public static InputAccountFragment newInstance() {
        Bundle args = new Bundle();

        InputAccountFragment fragment = new InputAccountFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The title is set in onCreate, before any view exists.
        setActivityTitle("找回密码");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_input_account, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        eetAccount = (ErrorEditText) find(R.id.etv_account);
        btnNext = (Button) find(R.id.btn_next);
        btnNext.setOnClickListener(this);
        find(R.id.tv_help).setOnClickListener(this);

        // Focus and the soft keyboard are deferred 25 ms through the view's message queue, so they
        // run after onViewCreated has returned rather than during it.
        eetAccount.postDelayed(new Runnable() {
            @Override
            public void run() {
                eetAccount.getEditText().requestFocus();
                AndroidUtils.showSoftInput();
            }
        }, 25);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.btn_next) {
            final String account = eetAccount.getContent();
            // The network lookup starts only when local validation passes. checkAccount has
            // already shown the error otherwise.
            if (checkAccount(account)) {
                // The lookup runs on the io scheduler and delivers its result on the main thread,
                // because the callbacks touch views. An error is shown on the field.
                Subscription subscription = ApiCaller.isAccountAvailableO(account)
                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(new Subscriber<HashMap<String, String>>() {
                            @Override
                            public void onCompleted() {

                            }

                            @Override
                            public void onError(Throwable e) {
                                // Any failure of the lookup, network or otherwise, shows the same
                                // retry message on the field.
                                eetAccount.showError("请求失败, 请检查网络后重试");
                            }

                            @Override
                            public void onNext(HashMap<String, String> result) {
                                // A resultid of "250" advances and clears the error, and "200"
                                // shows the not-registered message. Any other resultid shows the
                                // server's message if there is one. A result with no resultid
                                // shows its message if present, and a result with neither key
                                // changes nothing.
                                if (result.containsKey("resultid")) {
                                    String resultid = result.get("resultid");
                                    if ("250".equals(resultid)) {
                                        nextStep(account);
                                        eetAccount.hideError();
                                    } else if("200".equals(resultid)){
                                        eetAccount.showError("此账号未注册");
                                    } else {
                                        if (result.containsKey("message")) {
                                            eetAccount.showError(result.get("message"));
                                        }
                                    }
                                } else if (result.containsKey("message")) {
                                    eetAccount.showError(result.get("message"));
                                }

                            }
                        });
                // The subscription is registered through addSubscription instead of being dropped.
                addSubscription(subscription);
            }
        }else if (v.getId() == R.id.tv_help) {
            final String str_help = "数字尾巴现已启用全新帐号服务，如您遇到邮箱或手机号提示未注册的现象，请发送邮件至 help@support.example 并" +
                    "附上用户名进行人工找回。";
            // The dialog can be cancelled, and its only button just dismisses it.
            new AlertDialog.Builder(getActivity()).setTitle("需要帮助？")
                    .setMessage(str_help).setCancelable(true)
                    .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                        }
                    }).create().show();
        }
    }

    private boolean checkAccount(String account) {
        boolean isOk = false;
        if (TextUtils.isEmpty(account)) {
            eetAccount.showError("手机号 / 邮箱不能为空");
        } else if (account.contains(" ")) {
            eetAccount.showError("手机号 / 邮箱不能包含空格");
        } else if (StringUtil.isEmail(account) || StringUtil.isMobileNO(account)){
            isOk = true;
        }else {
            eetAccount.showError("手机号 / 邮箱不合法");
        }
        return isOk;
    }

    private void nextStep(String account) {
        // Adds the code step into rl_container and hides this fragment instead of removing it. The
        // transaction goes on the back stack under the class name, so Back pops the code step and
        // shows this fragment again with its view kept.
        getFragmentManager().beginTransaction().add(R.id.rl_container,
                VerifyCodeFragment.newInstance(account),
                VerifyCodeFragment.class.getName()).hide(this).addToBackStack(VerifyCodeFragment.class.getName()).commit();
    }
}

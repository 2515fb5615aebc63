/*
 * Shows a form for a new phone number or email, has the subclass validate it, asks the server
 * whether it is available, and passes an available account to the subclass's action. The arguments
 * read in onCreate set isChange and accountType, and onViewCreated passes them to setup once the
 * views are found. A click runs checkAccount first. Only when it returns true does
 * isAccountAvailable start a request on the io scheduler, with results delivered on the main
 * thread and the subscription passed to addSubscription.
 */
package com.selsario.digit.fragment;

import android.app.ProgressDialog;
import android.os.Bundle;
import androidx.annotation.Nullable;
import android.text.InputType;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.selsario.digit.R;
import com.selsario.digit.base.BaseFragment;
import com.selsario.digit.component.ErrorEditText;
import com.selsario.digit.util.AndroidUtils;
import com.selsario.digit.web.ApiCaller;

import java.util.HashMap;

import rx.Subscriber;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * 绑定/更改 手机 / 邮箱
 */
public abstract class AbstractAccountFragment extends BaseFragment implements View.OnClickListener {

    /**
     * Defaults to binding; it becomes true only when the arguments carry isChange, and it only
     * switches the wording setup builds.
     */
    protected boolean isChange = false; // 绑定/更改
    /**
     * Holds ACCOUNT_TYPE_PHONE or ACCOUNT_TYPE_EMAIL; setup treats any value other than
     * ACCOUNT_TYPE_PHONE as email.
     */
    protected int accountType; // 账号类型

    protected ErrorEditText eetAccount;
    protected TextView tvAccount;
    protected Button btnSend;

    /**
     * Created with an indeterminate wait message in onViewCreated; this class itself never shows
     * or dismisses it.
     */
    protected ProgressDialog dialog;

    public static final int ACCOUNT_TYPE_PHONE = 1;
    public static final int ACCOUNT_TYPE_EMAIL = 2;

    /**
     * These defaults stay when the arguments lack a key, so arguments with neither key give a
     * bind-phone screen.
     */
    public AbstractAccountFragment() {
        isChange = false;
        accountType = ACCOUNT_TYPE_PHONE;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // getArguments() must be non-null here; each key is read only when present, so a missing
        // key keeps the constructor default.
        if (getArguments().containsKey("isChange")) {
            isChange = getArguments().getBoolean("isChange");
        }
        if (getArguments().containsKey("accountType")) {
            accountType = getArguments().getInt("accountType");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_enter_account, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        eetAccount = find(R.id.eet_account);
        tvAccount = find(R.id.tv_account);
        btnSend = find(R.id.btn_send);

        btnSend.setOnClickListener(this);

        dialog = new ProgressDialog(getContext());
        dialog.setMessage("请稍候...");
        dialog.setIndeterminate(true);

        // Runs after the three views are found, because setup writes to tvAccount and eetAccount.
        setup(isChange, accountType);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Focus is requested 25 ms later through the view's message queue rather than at once.
        this.eetAccount.postDelayed(new Runnable() {
            @Override
            public void run() {
                eetAccount.getEditText().requestFocus();
            }
        }, 25);
    }

    @Override
    public void onDestroyView() {
        // Hides the keyboard before the view hierarchy is torn down.
        AndroidUtils.hideSoftInput(getActivity());
        super.onDestroyView();
    }

    @Override
    public void onClick(View v) {
        // The server is queried only for input the subclass accepts; getContent() is read again
        // for the request.
        if (checkAccount(eetAccount.getContent())) {
            isAccountAvailable(eetAccount.getContent());
        }
    }

    private void isAccountAvailable(final String account) {
        Subscription subscription = ApiCaller.isAccountAvailableO(account)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<HashMap<String, String>>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {
                        // Any failure, network or otherwise, is shown inline on the field instead
                        // of propagating.
                        eetAccount.showError("请求失败, 请检查网络后重试");
                    }

                    @Override
                    public void onNext(HashMap<String, String> result) {
                        // 返回的结果. 若`resultid`为200时, 视为该账号可用;
                        if (result.containsKey("resultid")) {
                            // For example, resultid 250 shows the server message, 200 clears the
                            // error and calls action with the checked account, and any other code
                            // shows message only if one is present, otherwise nothing changes.
                            String resultid = result.get("resultid");
                            if ("250".equals(resultid)) {
                                eetAccount.showError(result.get("message"));
                            } else if ("200".equals(resultid)) {
                                // 账号可用
                                eetAccount.hideError();
                                action(account);
                            } else if (result.containsKey("message")) {
                                eetAccount.showError(result.get("message"));
                            }
                        } else if (result.containsKey("message")) {
                            eetAccount.showError(result.get("message"));
                        }
                    }
                });
        addSubscription(subscription);
    }

    /**
     * 是否是合法的手机号 / 邮箱号
     *
     * @param account 手机号 / 邮箱号
     * @return 手机号 / 邮箱号 是否合法
     */
    protected abstract boolean checkAccount(String account);

    /**
     * 动作
     *
     * @param account 手机号 / 邮箱号
     */
    protected abstract void action(String account);

    /**
     * For example, isChange true with ACCOUNT_TYPE_EMAIL gives the title 更改邮箱, the label 邮箱 and
     * the hint 请输入全新邮箱. Subclasses may override this.
     */
    protected void setup(boolean isChange, int accountType) {
        String operation = isChange ? "更改" : "绑定";
        String account = accountType == ACCOUNT_TYPE_PHONE ? "手机号" : "邮箱";
        setActivityTitle(operation + account);
        tvAccount.setText(account);
        eetAccount.setHint("请输入全新" + account);
        if (accountType == ACCOUNT_TYPE_PHONE) {
            // Phone type asks for a phone keypad; email asks for an address keyboard with
            // suggestions turned off.
            eetAccount.getEditText().setInputType(InputType.TYPE_CLASS_PHONE);
        } else {
            eetAccount.getEditText().setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS | InputType.TYPE_TEXT_FLAG_NO_SUGGESTIONS);
        }
    }
}

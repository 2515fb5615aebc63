/*
 * Shows the email currently bound to the account in masked form, with a button that starts
 * changing it and a help line that opens an email composer. The layout is inflated in
 * onCreateView, and onViewCreated wires the views and fills them from AppSettings. onClick sends
 * the two clickable views to their actions.
 */
package com.selsario.digit.fragment;

import android.graphics.Color;
import android.os.Bundle;
import androidx.annotation.Nullable;
import androidx.core.app.ShareCompat;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.selsario.digit.DigitApp;
import com.selsario.digit.R;
import com.selsario.digit.define.AppSettings;
import com.selsario.digit.util.StringUtil;

public class EmailStatusFragment extends com.selsario.digit.base.BaseFragment implements View.OnClickListener {

    private TextView tvEmail;
    private Button btnChange;
    private TextView tvHelp;
    /**
     * This is read from the app instance when each fragment is constructed.
     */
    private AppSettings appSettings = DigitApp.getInstance().getAppSettings();

    static {
        // The static block runs once, when the class is loaded, so persistLoad has run before any
        // instance reads AppSettings in its field initializer.
        DigitApp.getInstance().persistLoad();
    }

    public static EmailStatusFragment newInstance() {

        Bundle args = new Bundle();

        EmailStatusFragment fragment = new EmailStatusFragment();
        fragment.setArguments(args);
        return fragment;
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_email_bound, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        setActivityTitle("绑定邮箱");

        tvEmail = (TextView) find(R.id.tv_email);
        btnChange = (Button) find(R.id.btn_change);
        tvHelp = (TextView) find(R.id.tv_help);
        btnChange.setOnClickListener(this);

        SpannableString ss = new SpannableString(getString(R.string.connect_selrenix));
        ForegroundColorSpan fcs = new ForegroundColorSpan(Color.parseColor("#469de6"));
        // Characters 15 to 29 of the help string are colored; setSpan throws
        // IndexOutOfBoundsException if the string is shorter than 30 characters.
        ss.setSpan(fcs, 15, 30, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE );
        tvHelp.setText(ss);
        tvHelp.setOnClickListener(this);

        // The bound email is masked by StringUtil.maskAccount before it is shown.
        tvEmail.setText(StringUtil.maskAccount(appSettings.emailBind));
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_change:
                // The flag passed to SelectVerifyFragment is false here. This fragment is hidden
                // under the new one rather than removed.
                addAndHideFragment(SelectVerifyFragment.newInstance(false));
                break;
            case R.id.tv_help:
                // The message/rfc822 type and startChooser let the user pick any email app, with
                // the recipient, subject and body template filled in.
                ShareCompat.IntentBuilder.from(getActivity())
                        .setType("message/rfc822")
                        .addEmailTo("help@mail.example")
                        .setSubject("示例应用帐号绑定功能反馈")
                        .setText("用户名：\n问题描述：")
                        .setChooserTitle("发送邮件")
                        .startChooser();
                break;
        }
    }
}

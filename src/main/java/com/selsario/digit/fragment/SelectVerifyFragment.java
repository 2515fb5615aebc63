/*
 * Reads the bound phone and e-mail from the app settings and offers one button for each that is
 * not empty. A button opens CheckIdentityFragment with its own target set and the other passed as
 * null. The change type comes from the changePhone argument.
 */
package com.selsario.digit.fragment;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.selsario.digit.DigitApp;
import com.selsario.digit.define.AppSettings;
import com.selsario.digit.util.StringUtil;

/**
 * Before changing the bound phone (changePhone) or e-mail: choose where the check code goes, the
 * bound phone or the bound e-mail; then CheckIdentityFragment checks it.
 */
public class SelectVerifyFragment extends AccountFormFragment {

    public static SelectVerifyFragment newInstance(boolean changePhone) {
        Bundle args = new Bundle();
        args.putBoolean("changePhone", changePhone);
        SelectVerifyFragment fragment = new SelectVerifyFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The boolean argument picks one of CheckIdentityFragment's two change types. The type
        // stays the same whichever address receives the code.
        final int changeType = getArguments().getBoolean("changePhone")
                ? CheckIdentityFragment.CHANGE_TYPE_PHONE : CheckIdentityFragment.CHANGE_TYPE_EMAIL;
        AppSettings settings = DigitApp.getInstance().getAppSettings();
        final String phone = settings.phone;
        final String email = settings.emailBind;
        LinearLayout ll = column();
        text(ll, "请选择验证方式");
        // A button appears only for a bound address; if neither is bound, the screen shows just
        // the prompt and offers no way forward.
        if (!TextUtils.isEmpty(phone)) {
            // Passing a null e-mail sends the code to the phone; the e-mail button below mirrors
            // this with a null phone.
            button(ll, "通过手机 " + StringUtil.maskAccount(phone) + " 验证",
                    v -> addAndHideFragment(CheckIdentityFragment.newInstance(phone, null, changeType)));
        }
        if (!TextUtils.isEmpty(email)) {
            button(ll, "通过邮箱 " + StringUtil.maskAccount(email) + " 验证",
                    v -> addAndHideFragment(CheckIdentityFragment.newInstance(null, email, changeType)));
        }
        return ll;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        setActivityTitle("身份验证");
    }
}

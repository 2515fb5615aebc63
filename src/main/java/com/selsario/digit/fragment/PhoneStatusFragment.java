/*
 * Shows the bound phone number masked by StringUtil.maskAccount. It offers a change that starts at
 * SelectVerifyFragment, opened for a phone change.
 */
package com.selsario.digit.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.selsario.digit.DigitApp;
import com.selsario.digit.util.StringUtil;

/** The bound phone number (masked), with a way to change it after checking who the user is. */
public class PhoneStatusFragment extends AccountFormFragment {

    public static PhoneStatusFragment newInstance() {
        PhoneStatusFragment fragment = new PhoneStatusFragment();
        fragment.setArguments(new Bundle());
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        LinearLayout ll = column();
        // The number is read from the app settings once, when the view is built. A new binding
        // therefore shows only after the view is created again.
        text(ll, "已绑定手机：" + StringUtil.maskAccount(DigitApp.getInstance().getAppSettings().phone));
        // Passing true selects the phone change type in SelectVerifyFragment.
        button(ll, "更换手机号", v -> addAndHideFragment(SelectVerifyFragment.newInstance(true)));
        return ll;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        setActivityTitle("绑定手机");
    }
}

/*
 * Phone variant of AbstractAccountFragment. newInstance stores isChange and the phone account type
 * in the arguments, and checkAccount accepts only non-empty, space-free input that
 * StringUtil.isMobileNO accepts. action adds the change-phone step or the bind-phone step,
 * depending on isChange. setup adds a watcher that hides the error after each edit.
 */
package com.selsario.digit.fragment;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;

import com.selsario.digit.util.StringUtil;

public class InputPhoneFragment extends AbstractAccountFragment {
    public static InputPhoneFragment newInstance(boolean isChange) {
        Bundle args = new Bundle();
        args.putBoolean("isChange", isChange);
        args.putInt("accountType", ACCOUNT_TYPE_PHONE);
        InputPhoneFragment fragment = new InputPhoneFragment();
        fragment.setArguments(args);
        return fragment;
    }


    @Override
    protected void action(String account) {
        if (isChange) {
            addAndHideFragment(ChangePhoneFragment.newInstance(account));
        } else {
            addAndHideFragment(BindPhoneFragment.newInstance(account));
        }
    }

    @Override
    protected boolean checkAccount(String account) {
        boolean isPhoneValid = false;
        // Calling equals on account requires a non-null value. Every rejection path shows the same
        // hint, and true comes only from a passing isMobileNO.
        if (account.equals("") || account.contains(" ") ) {
            eetAccount.showError("请输入 11 位手机号");
        } else {
            if (StringUtil.isMobileNO(account)){
                isPhoneValid = true;
            }else {
                eetAccount.showError("请输入 11 位手机号");
            }
        }
        return isPhoneValid;
    }

    @Override
    protected void setup(boolean isChange, int accountType) {
        // The parent setup is called before the watcher is added to the field.
        super.setup(isChange, accountType);
        eetAccount.getEditText().addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Hides the error after any text change, so a hint disappears as soon as the input
                // is edited.
                eetAccount.hideError();
            }
        });
    }
}

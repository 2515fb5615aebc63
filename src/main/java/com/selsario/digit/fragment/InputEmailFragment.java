/*
 * Email variant of AbstractAccountFragment. newInstance stores isChange and the email account type
 * in the arguments, and checkAccount accepts only non-empty, space-free input that
 * StringUtil.isEmail accepts. action then adds either the change-email step or the bind-email
 * step, depending on isChange. setup attaches a watcher so that any edit clears a shown error.
 */
package com.selsario.digit.fragment;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;

import com.selsario.digit.util.StringUtil;

public class InputEmailFragment extends AbstractAccountFragment{
    public static InputEmailFragment newInstance(boolean isChange) {
        Bundle args = new Bundle();
        args.putBoolean("isChange", isChange);
        args.putInt("accountType", ACCOUNT_TYPE_EMAIL);
        InputEmailFragment fragment = new InputEmailFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected void action(String account) {
        if (isChange) {
            addAndHideFragment(ChangeEmailFragment.newInstance(account));
        } else {
            addAndHideFragment(BindEmailFragment.newInstance(account));
        }
    }

    @Override
    protected boolean checkAccount(String account) {
        boolean isEmailValid = false;
        // account must not be null, since equals is called on it. Empty input, spaces and a failed
        // isEmail all show the same message, and only the isEmail branch returns true.
        if (account.equals("") || account.contains(" ") ) {
            eetAccount.showError("邮箱格式错误");
        } else {
            if (StringUtil.isEmail(account)){
                isEmailValid = true;
            }else {
                eetAccount.showError("邮箱格式错误");
            }
        }
        return isEmailValid;
    }

    @Override
    protected void setup(boolean isChange, int accountType) {
        // The parent setup runs before the watcher is attached to eetAccount.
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
                // Any edit clears the error, so a message stays visible only until the user types
                // again.
                eetAccount.hideError();
            }
        });
    }
}

/*
 * Builds a password prompt in chained steps: newInstance, then setCallback, setCode and setTitle,
 * each returning the same dialog so the calls chain before it is shown. onCreateDialog wraps a
 * masked EditText in an AlertDialog. The confirm button reads the text and, when it is not empty,
 * passes it with the stored code to the callback. The cancel button has no listener and only
 * closes the dialog.
 */
package com.selsario.digit.activity;

import android.app.Dialog;
import android.os.Bundle;
import android.text.InputType;
import android.text.TextUtils;
import android.widget.EditText;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;

/** Asks for the account password before an action (unbinding, say); the callback gets it with the action's code. */
public class VerifyPasswordDialog extends DialogFragment {

    public interface Callback {
        void onSubmit(String password, int code);
    }

    private Callback callback;
    /**
     * The dialog never reads this value itself; it returns it unchanged to the callback, so one
     * Callback can tell several actions apart. It is 0 unless setCode was called.
     */
    private int code;
    private String title = "";

    public static VerifyPasswordDialog newInstance() {
        return new VerifyPasswordDialog();
    }

    public VerifyPasswordDialog setCallback(Callback callback) {
        this.callback = callback;
        return this;
    }

    public VerifyPasswordDialog setCode(int code) {
        this.code = code;
        return this;
    }

    public VerifyPasswordDialog setTitle(String title) {
        this.title = title;
        return this;
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        final EditText password = new EditText(requireContext());
        // Text class plus the password variation masks the characters as they are typed.
        password.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
        password.setHint("请输入登录密码");
        return new AlertDialog.Builder(requireContext())
                .setTitle(title)
                .setView(password)
                .setNegativeButton("取消", null)
                .setPositiveButton("确定", (dialog, which) -> {
                    String p = password.getText().toString();
                    // Empty input is refused with a toast and never reaches the callback. With no
                    // callback set, a non-empty password goes nowhere.
                    if (TextUtils.isEmpty(p)) {
                        Toast.makeText(getContext(), "密码不能为空", Toast.LENGTH_SHORT).show();
                    } else if (callback != null) {
                        callback.onSubmit(p, code);
                    }
                })
                .create();
    }
}

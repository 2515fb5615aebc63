/*
 * Builds a three-field form and checks it on the main thread. It then sends the change through
 * ApiCaller.modifyUserInfo on AsyncTask's thread pool. The answer is reported back on the main
 * thread, and the screen closes on success.
 */
package com.selsario.digit.fragment;

import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.selsario.digit.web.ApiCaller;

import java.util.HashMap;

/** Changing the login password: the old one, then the new one twice. */
public class PasswordFragment extends AccountFormFragment {

    /**
     * The arguments bundle is empty, because the screen takes no parameters.
     */
    public static PasswordFragment newInstance() {
        PasswordFragment fragment = new PasswordFragment();
        fragment.setArguments(new Bundle());
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        LinearLayout ll = column();
        final EditText old = password(ll, "当前密码");
        final EditText pw = password(ll, "新密码");
        final EditText pw2 = password(ll, "再次输入新密码");
        button(ll, "确定", v -> {
            String o = old.getText().toString(), n = pw.getText().toString();
            // Both the old and the new password must be non-empty. The repeat field needs no
            // emptiness check of its own, since it must equal the new one.
            if (TextUtils.isEmpty(o) || TextUtils.isEmpty(n)) {
                Toast.makeText(getContext(), "密码不能为空", Toast.LENGTH_SHORT).show();
            } else if (!n.equals(pw2.getText().toString())) {
                Toast.makeText(getContext(), "两次输入的新密码不一致", Toast.LENGTH_SHORT).show();
            } else {
                // The thread-pool executor lets the request run beside other AsyncTasks instead of
                // waiting behind them on the default serial executor.
                new ChangeTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, o, n);
            }
        });
        return ll;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        setActivityTitle("修改密码");
    }

    private class ChangeTask extends AsyncTask<String, Void, String> {
        @Override
        protected String doInBackground(String... p) {
            HashMap<String, String> info = new HashMap<>();
            info.put("oldpassword", p[0]);
            info.put("newpassword", p[1]);
            // The repeat field was already checked to equal the new password, so the same value is
            // sent under both keys.
            info.put("newpassword2", p[1]);
            return ApiCaller.modifyUserInfo(info);
        }

        @Override
        protected void onPostExecute(String result) {
            // The fragment may have been detached while the request ran; with no context there is
            // nothing to show a toast on.
            if (getContext() == null) return;
            if (result != null && result.startsWith("true")) {
                Toast.makeText(getContext(), "密码已修改", Toast.LENGTH_SHORT).show();
                // Popping the back stack returns to the screen that opened this one.
                getParentFragmentManager().popBackStack();
            } else {
                // A reply of "false|" followed by text shows that text, so "false|bad password"
                // shows "bad password". A null reply, or any other text, shows the generic failure
                // message.
                String message = result != null && result.startsWith("false|") ? result.substring(6) : "修改失败，请稍后重试";
                Toast.makeText(getContext(), message, Toast.LENGTH_SHORT).show();
            }
        }
    }
}

/*
 * Runs as a FragmentHostActivity whose first fragment is InputAccountFragment, placed in a
 * container with id rl_container instead of the default one.
 */
package com.selsario.digit.activity;

import android.content.Context;
import android.content.Intent;

import androidx.fragment.app.Fragment;

import com.selsario.digit.R;
import com.selsario.digit.fragment.InputAccountFragment;

/** Password recovery: account, then the code sent to it, then the new password. */
public class RetrievePasswordActivity extends FragmentHostActivity {

    /** Opens the first step; it asks for the account itself (callers pass null). */
    public static void start(Context context, String account) {
        context.startActivity(new Intent(context, RetrievePasswordActivity.class).putExtra("account", account));
    }

    @Override
    protected int containerId() {
        // Overridden so the steps' fragments target rl_container; the host still gives this id to
        // its own FrameLayout.
        return R.id.rl_container;
    }

    @Override
    protected Fragment createFragment() {
        return InputAccountFragment.newInstance();
    }
}

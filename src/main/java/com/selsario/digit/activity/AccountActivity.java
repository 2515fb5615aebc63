/*
 * Launches itself for a result and lets FragmentHostActivity place a single AccountFragment in its
 * container.
 */
package com.selsario.digit.activity;

import android.app.Activity;
import android.content.Intent;

import androidx.fragment.app.Fragment;

import com.selsario.digit.fragment.AccountFragment;

/** Account and security (bound phone, e-mail, Weibo, WeChat), opened for a result. */
public class AccountActivity extends FragmentHostActivity {

    /**
     * The requestCode comes back to the caller's onActivityResult, so it has to differ from the
     * caller's other request codes.
     */
    public static void start(Activity activity, int requestCode) {
        activity.startActivityForResult(new Intent(activity, AccountActivity.class), requestCode);
    }

    @Override
    protected Fragment createFragment() {
        return AccountFragment.newInstance();
    }
}

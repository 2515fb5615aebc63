/*
 * Hands the whole launch intent, which carries the Weibo auth string as "auth", to a
 * LoginWeiboView, and turns on fling-to-close handling.
 */
package com.selsario.digit.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.selsario.digit.view.LoginWeiboView;

/** After a Weibo login with no account yet: bind it to an account or register one. */
public class LoginWeiboActivity extends ActivityController {

    /**
     * The caller gets requestCode back in onActivityResult when this screen finishes.
     */
    public static void start(Activity activity, String auth, int requestCode) {
        activity.startActivityForResult(new Intent(activity, LoginWeiboActivity.class).putExtra("auth", auth), requestCode);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(new LoginWeiboView(this, getIntent()));
        setIsgesture(true);
    }
}

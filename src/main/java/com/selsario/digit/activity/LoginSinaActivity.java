/*
 * Passes the "title" and "URL" string extras to a LoginSinaView that fills the screen. The key
 * "URL" is upper case and must match the sender's, or the view gets null.
 */
package com.selsario.digit.activity;

import android.os.Bundle;

import com.selsario.digit.view.LoginSinaView;

/** Old app screen: the Weibo login page (extras "title", "URL"), shown by LoginSinaView. */
public class LoginSinaActivity extends ActivityController {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(new LoginSinaView(this, getIntent().getStringExtra("title"), getIntent().getStringExtra("URL")));
        setIsgesture(true);
    }
}

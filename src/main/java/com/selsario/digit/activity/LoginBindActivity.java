/*
 * Reads the boolean extra "bind", false when absent, and passes it to a LoginBindViewNew that
 * fills the screen, with fling-to-close handling on.
 */
package com.selsario.digit.activity;

import android.os.Bundle;

import com.selsario.digit.view.LoginBindViewNew;

/** Old app screen: binding a third-party login to an account, shown by LoginBindViewNew. */
public class LoginBindActivity extends ActivityController {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(new LoginBindViewNew(this, getIntent().getBooleanExtra("bind", false)));
        setIsgesture(true);
    }
}

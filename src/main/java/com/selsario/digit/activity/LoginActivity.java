/*
 * Fills the screen with a LoginViewNew and turns on the inherited fling handling, so a right fling
 * closes the screen.
 */
package com.selsario.digit.activity;

import android.os.Bundle;

import com.selsario.digit.view.LoginViewNew;

/** Old app screen: login with account and password, shown by LoginViewNew. */
public class LoginActivity extends ActivityController {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(new LoginViewNew(this));
        setIsgesture(true);
    }
}

/*
 * Hands the whole launch intent to a RegisterView that fills the screen, and turns on the
 * inherited fling-to-close handling.
 */
package com.selsario.digit.activity;

import android.os.Bundle;

import com.selsario.digit.view.RegisterView;

/** Old app screen: registration, shown by RegisterView. */
public class RegisterActivity extends ActivityController {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(new RegisterView(this, getIntent()));
        setIsgesture(true);
    }
}

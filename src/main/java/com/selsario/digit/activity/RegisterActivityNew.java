/*
 * Hands the whole launch intent to a RegisterViewNew that fills the screen, and turns on the
 * inherited fling-to-close handling.
 */
package com.selsario.digit.activity;

import android.os.Bundle;

import com.selsario.digit.view.RegisterViewNew;

/** Old app screen: registration (new flow), shown by RegisterViewNew. */
public class RegisterActivityNew extends ActivityController {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(new RegisterViewNew(this, getIntent()));
        setIsgesture(true);
    }
}

/*
 * Hands the whole launch intent to a PersonInfoView that fills the screen, and turns on the
 * inherited fling-to-close handling.
 */
package com.selsario.digit.activity;

import android.os.Bundle;

import com.selsario.digit.view.PersonInfoView;

/** Old app screen: a user's page, shown by PersonInfoView. */
public class PersonInfoActivityNew extends ActivityController {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(new PersonInfoView(this, getIntent()));
        setIsgesture(true);
    }
}

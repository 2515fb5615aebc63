/*
 * Hands the whole launch intent to a PersonInfoSecondHandView that fills the screen, and turns on
 * the inherited fling-to-close handling.
 */
package com.selsario.digit.activity;

import android.os.Bundle;

import com.selsario.digit.view.PersonInfoSecondHandView;

/** Old app screen: a seller's second-hand page, shown by PersonInfoSecondHandView. */
public class PersonInfoShuaiActivity extends ActivityController {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(new PersonInfoSecondHandView(this, getIntent()));
        setIsgesture(true);
    }
}

/*
 * Hands the whole launch intent to a PersonDataView that fills the screen, and turns on the
 * inherited fling-to-close handling.
 */
package com.selsario.digit.activity;

import android.os.Bundle;

import com.selsario.digit.view.PersonDataView;

/** Old app screen: another user's profile data, shown by PersonDataView. */
public class PersonDataActivity extends ActivityController {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(new PersonDataView(this, getIntent()));
        setIsgesture(true);
    }
}

/*
 * Fills the screen with a MyPersonDataView and turns on the inherited fling handling, so a right
 * fling closes the screen.
 */
package com.selsario.digit.activity;

import android.os.Bundle;

import com.selsario.digit.view.MyPersonDataView;

/** Old app screen: the user's own profile data, shown by MyPersonDataView. */
public class MyPersonDataActivity extends ActivityController {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(new MyPersonDataView(this));
        setIsgesture(true);
    }
}

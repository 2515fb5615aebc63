/*
 * Fills the screen with a MyFansView and turns on the inherited fling handling, so a right fling
 * closes the screen.
 */
package com.selsario.digit.activity;

import android.os.Bundle;

import com.selsario.digit.view.MyFansView;

/** Old app screen: the user's fans, shown by MyFansView. */
public class MyFansActivity extends ActivityController {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(new MyFansView(this));
        setIsgesture(true);
    }
}

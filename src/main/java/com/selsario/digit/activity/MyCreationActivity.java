/*
 * Fills the screen with a MyCreationView and turns on the inherited fling handling, so a right
 * fling closes the screen.
 */
package com.selsario.digit.activity;

import android.os.Bundle;

import com.selsario.digit.view.MyCreationView;

/** Old app screen: the user's posts, shown by MyCreationView. */
public class MyCreationActivity extends ActivityController {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(new MyCreationView(this));
        setIsgesture(true);
    }
}

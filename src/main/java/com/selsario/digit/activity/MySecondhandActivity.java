/*
 * Fills the screen with a MySecondhandView and turns on the inherited fling handling, so a right
 * fling closes the screen.
 */
package com.selsario.digit.activity;

import android.os.Bundle;

import com.selsario.digit.view.MySecondhandView;

/** Old app screen: the user's second-hand posts, shown by MySecondhandView. */
public class MySecondhandActivity extends ActivityController {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(new MySecondhandView(this));
        setIsgesture(true);
    }
}

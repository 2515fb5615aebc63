/*
 * Fills the screen with a MyAttentionsView and turns on the inherited fling handling, so a right
 * fling closes the screen.
 */
package com.selsario.digit.activity;

import android.os.Bundle;

import com.selsario.digit.view.MyAttentionsView;

/** Old app screen: the users the user follows, shown by MyAttentionsView. */
public class MyAttentionsActivity extends ActivityController {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(new MyAttentionsView(this));
        setIsgesture(true);
    }
}

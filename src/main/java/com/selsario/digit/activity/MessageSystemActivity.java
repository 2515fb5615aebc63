/*
 * Fills the screen with a MessageSystemView and turns on the inherited fling handling, so a right
 * fling closes the screen.
 */
package com.selsario.digit.activity;

import android.os.Bundle;

import com.selsario.digit.view.MessageSystemView;

/** Old app screen: the system messages, shown by MessageSystemView. */
public class MessageSystemActivity extends ActivityController {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(new MessageSystemView(this));
        setIsgesture(true);
    }
}

/*
 * Hands the whole launch intent to a ReplyView that fills the screen, and turns on the inherited
 * fling-to-close handling.
 */
package com.selsario.digit.activity;

import android.os.Bundle;

import com.selsario.digit.view.ReplyView;

/** Old app screen: writing a reply, shown by ReplyView. */
public class ReplyActivity extends ActivityController {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(new ReplyView(this, getIntent()));
        setIsgesture(true);
    }
}

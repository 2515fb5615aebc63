/*
 * Hands the whole launch intent to a GroupView that fills the screen, and turns on the inherited
 * fling-to-close handling.
 */
package com.selsario.digit.activity;

import android.os.Bundle;

import com.selsario.digit.view.GroupView;

/** Old app screen: one group, shown by GroupView. */
public class GroupActivity extends ActivityController {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(new GroupView(this, getIntent()));
        setIsgesture(true);
    }
}

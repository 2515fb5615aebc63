/*
 * Uses an AllGroupView as its whole content and turns on the inherited fling handling, so a right
 * fling closes the screen.
 */
package com.selsario.digit.activity;

import android.os.Bundle;

import com.selsario.digit.view.AllGroupView;

/** Old app screen: all groups, shown by AllGroupView. */
public class AllGroupActivity extends ActivityController {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(new AllGroupView(this));
        setIsgesture(true);
    }
}

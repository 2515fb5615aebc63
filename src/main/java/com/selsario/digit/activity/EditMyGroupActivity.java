/*
 * Fills the screen with an EditMyGroupView and turns on the inherited fling handling, so a right
 * fling closes the screen.
 */
package com.selsario.digit.activity;

import android.os.Bundle;

import com.selsario.digit.view.EditMyGroupView;

/** Old app screen: editing the groups the user joined, shown by EditMyGroupView. */
public class EditMyGroupActivity extends ActivityController {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(new EditMyGroupView(this));
        setIsgesture(true);
    }
}

/*
 * Fills the screen with a DraftView and turns on the inherited fling handling, so a right fling
 * closes the screen.
 */
package com.selsario.digit.activity;

import android.os.Bundle;

import com.selsario.digit.view.DraftView;

/** Old app screen: the saved drafts, shown by DraftView. */
public class DraftActivity extends ActivityController {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(new DraftView(this));
        setIsgesture(true);
    }
}

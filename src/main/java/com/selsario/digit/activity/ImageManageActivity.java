/*
 * Hands the whole launch intent to an ImageManageView that fills the screen, and turns on the
 * inherited fling handling so a right fling closes it.
 */
package com.selsario.digit.activity;

import android.os.Bundle;

import com.selsario.digit.view.ImageManageView;

/** Old app screen: managing the pictures picked for a post, shown by ImageManageView. */
public class ImageManageActivity extends ActivityController {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(new ImageManageView(this, getIntent()));
        setIsgesture(true);
    }
}

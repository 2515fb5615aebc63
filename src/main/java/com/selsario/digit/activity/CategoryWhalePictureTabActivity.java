/*
 * Fills the screen with a FindWhalePictureView and turns on the inherited fling handling, so a
 * right fling closes the screen.
 */
package com.selsario.digit.activity;

import android.os.Bundle;

import com.selsario.digit.view.FindWhalePictureView;

/** Old app screen: the whale pictures, shown by FindWhalePictureView. */
public class CategoryWhalePictureTabActivity extends ActivityController {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(new FindWhalePictureView(this));
        setIsgesture(true);
    }
}

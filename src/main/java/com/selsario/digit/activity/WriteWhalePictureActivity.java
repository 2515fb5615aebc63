/*
 * Passes the launching intent straight to WriteWhalePictureView, which becomes the whole content,
 * then calls setIsgesture(true) after it is set.
 */
package com.selsario.digit.activity;

import android.os.Bundle;

import com.selsario.digit.view.WriteWhalePictureView;

/** Old app screen: posting a whale picture, shown by WriteWhalePictureView. */
public class WriteWhalePictureActivity extends ActivityController {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(new WriteWhalePictureView(this, getIntent()));
        setIsgesture(true);
    }
}

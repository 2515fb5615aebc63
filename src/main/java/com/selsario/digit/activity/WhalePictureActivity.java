/*
 * Hands the "wid" string extra to WhalePictureView, which becomes the whole screen. The extra is
 * null when the launching intent lacks it.
 */
package com.selsario.digit.activity;

import android.os.Bundle;

import com.selsario.digit.view.WhalePictureView;

/** Old app screen: one whale picture (extra "wid"), shown by WhalePictureView. */
public class WhalePictureActivity extends ActivityController {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(new WhalePictureView(this, getIntent().getStringExtra("wid")));
        setIsgesture(true);
    }
}

/*
 * Gives WhalePictureReplyView the whole launching intent, so the view reads its own extras. The
 * activity only sets the view as content and calls setIsgesture(true).
 */
package com.selsario.digit.activity;

import android.os.Bundle;

import com.selsario.digit.view.WhalePictureReplyView;

/** Old app screen: writing a reply to a whale picture, shown by WhalePictureReplyView. */
public class WhalePictureReplyActivity extends ActivityController {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(new WhalePictureReplyView(this, getIntent()));
        setIsgesture(true);
    }
}

/*
 * Sets WriteFeedBackView as the content, built from the activity alone with no intent extras, then
 * calls setIsgesture(true).
 */
package com.selsario.digit.activity;

import android.os.Bundle;

import com.selsario.digit.view.WriteFeedBackView;

/** Old app screen: writing feedback, shown by WriteFeedBackView. */
public class WriteFeedBackActivity extends ActivityController {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(new WriteFeedBackView(this));
        setIsgesture(true);
    }
}

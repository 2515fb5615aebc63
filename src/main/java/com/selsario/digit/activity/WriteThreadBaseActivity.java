/*
 * Passes the launching intent unopened to WriteThreadBaseView, which becomes the whole content.
 * This activity reads no extras itself.
 */
package com.selsario.digit.activity;

import android.os.Bundle;

import com.selsario.digit.view.WriteThreadBaseView;

/** Old app screen: writing a thread of a chosen kind, shown by WriteThreadBaseView. */
public class WriteThreadBaseActivity extends ActivityController {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(new WriteThreadBaseView(this, getIntent()));
        setIsgesture(true);
    }
}

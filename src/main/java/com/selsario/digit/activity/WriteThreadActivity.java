/*
 * Sets WriteThreadView as the content and passes the launching intent through, so the view reads
 * whatever extras the caller supplied.
 */
package com.selsario.digit.activity;

import android.os.Bundle;

import com.selsario.digit.view.WriteThreadView;

/** Old app screen: writing a thread, shown by WriteThreadView. */
public class WriteThreadActivity extends ActivityController {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(new WriteThreadView(this, getIntent()));
        setIsgesture(true);
    }
}

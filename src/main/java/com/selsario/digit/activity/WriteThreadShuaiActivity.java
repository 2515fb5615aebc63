/*
 * Hosts WriteThreadShuaiViewNew and passes it the launching intent unread, then calls
 * setIsgesture(true) after the content view is set.
 */
package com.selsario.digit.activity;

import android.os.Bundle;

import com.selsario.digit.view.WriteThreadShuaiViewNew;

/** Old app screen: writing a second-hand post, shown by WriteThreadShuaiViewNew. */
public class WriteThreadShuaiActivity extends ActivityController {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(new WriteThreadShuaiViewNew(this, getIntent()));
        setIsgesture(true);
    }
}

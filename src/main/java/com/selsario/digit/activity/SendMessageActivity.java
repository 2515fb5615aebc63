/*
 * Builds SendMessageView from the activity and its launching intent, so the view reads whatever
 * extras the sender put there; this activity reads none itself.
 */
package com.selsario.digit.activity;

import android.os.Bundle;

import com.selsario.digit.view.SendMessageView;

/** Old app screen: writing a private message, shown by SendMessageView. */
public class SendMessageActivity extends ActivityController {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(new SendMessageView(this, getIntent()));
        setIsgesture(true);
    }
}

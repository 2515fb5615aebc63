/*
 * Reads the "aid" and "id" string extras and passes them straight to SecondHandInfoView, which
 * becomes the whole content. Either value is null when the launching intent left it out.
 */
package com.selsario.digit.activity;

import android.os.Bundle;

import com.selsario.digit.view.SecondHandInfoView;

/** Old app screen: one second-hand post (extras "aid", "id"), shown by SecondHandInfoView. */
public class ShuaishuaiActivity extends ActivityController {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(new SecondHandInfoView(this, getIntent().getStringExtra("aid"), getIntent().getStringExtra("id")));
        setIsgesture(true);
    }
}

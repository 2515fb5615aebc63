/*
 * Passes the "tid" string extra, null when absent, to a DailySpeechInfoView that fills the screen,
 * and turns on fling-to-close handling.
 */
package com.selsario.digit.activity;

import android.os.Bundle;

import com.selsario.digit.view.DailySpeechInfoView;

/** Old app screen: one daily speech (extra "tid"), shown by DailySpeechInfoView. */
public class DailySpeechInfoActivity extends ActivityController {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(new DailySpeechInfoView(this, getIntent().getStringExtra("tid")));
        setIsgesture(true);
    }
}

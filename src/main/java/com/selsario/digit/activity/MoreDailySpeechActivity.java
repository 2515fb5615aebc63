/*
 * Passes the "typeId" string extra, null when absent, to a MoreDailySpeechView that fills the
 * screen, and turns on fling-to-close handling.
 */
package com.selsario.digit.activity;

import android.os.Bundle;

import com.selsario.digit.view.MoreDailySpeechView;

/** Old app screen: more daily speeches (extra "typeId"), shown by MoreDailySpeechView. */
public class MoreDailySpeechActivity extends ActivityController {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(new MoreDailySpeechView(this, getIntent().getStringExtra("typeId")));
        setIsgesture(true);
    }
}

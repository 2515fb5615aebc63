/*
 * Passes the "typeId" string extra, null when absent, to a MoreActivityView that fills the screen,
 * and turns on fling-to-close handling.
 */
package com.selsario.digit.activity;

import android.os.Bundle;

import com.selsario.digit.view.MoreActivityView;

/** Old app screen: more activities, shown by MoreActivityView. */
public class MoreActivityActivity extends ActivityController {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(new MoreActivityView(this, getIntent().getStringExtra("typeId")));
        setIsgesture(true);
    }
}

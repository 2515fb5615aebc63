/*
 * Passes the "category" string extra, null when absent, to a CategoryHomeView that fills the
 * screen, and turns on fling-to-close handling.
 */
package com.selsario.digit.activity;

import android.os.Bundle;

import com.selsario.digit.view.CategoryHomeView;

/** Old app screen: the articles of one category (extra "category"), shown by CategoryHomeView. */
public class CategoryHomeActivity extends ActivityController {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(new CategoryHomeView(this, getIntent().getStringExtra("category")));
        setIsgesture(true);
    }
}

/*
 * Fills the screen with a JingXuanView and turns on the inherited fling handling, so a right fling
 * closes the screen.
 */
package com.selsario.digit.activity;

import android.os.Bundle;

import com.selsario.digit.view.JingXuanView;

/** Old app screen: the selected (jingxuan) topics, shown by JingXuanView. */
public class JingXuanActivity extends ActivityController {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(new JingXuanView(this));
        setIsgesture(true);
    }
}

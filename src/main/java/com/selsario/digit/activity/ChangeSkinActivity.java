/*
 * Fills the screen with a SettingNightModelView and turns on the inherited fling handling, so a
 * right fling closes the screen.
 */
package com.selsario.digit.activity;

import android.os.Bundle;

import com.selsario.digit.view.SettingNightModelView;

/** Old app screen: choosing the day or night look, shown by SettingNightModelView. */
public class ChangeSkinActivity extends ActivityController {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(new SettingNightModelView(this));
        setIsgesture(true);
    }
}

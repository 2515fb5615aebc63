/*
 * Hands the whole launch intent to a ModuleView that fills the screen, and turns on the inherited
 * fling-to-close handling.
 */
package com.selsario.digit.activity;

import android.os.Bundle;

import com.selsario.digit.view.ModuleView;

/** Old app screen: one forum module, shown by ModuleView. */
public class ModuleActivity extends ActivityController {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(new ModuleView(this, getIntent()));
        setIsgesture(true);
    }
}

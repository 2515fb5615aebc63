/*
 * Hands the whole launch intent to a ModuleView2 that fills the screen, and turns on the inherited
 * fling-to-close handling.
 */
package com.selsario.digit.activity;

import android.os.Bundle;

import com.selsario.digit.view.ModuleView2;

/** Old app screen: one forum module (second style), shown by ModuleView2. */
public class ModuleActivity2 extends ActivityController {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(new ModuleView2(this, getIntent()));
        setIsgesture(true);
    }
}

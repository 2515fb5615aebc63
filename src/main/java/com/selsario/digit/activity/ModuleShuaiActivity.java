/*
 * Hands the whole launch intent to a ModuleShuaiView that fills the screen, and turns on the
 * inherited fling-to-close handling.
 */
package com.selsario.digit.activity;

import android.os.Bundle;

import com.selsario.digit.view.ModuleShuaiView;

/** Old app screen: the second-hand module, shown by ModuleShuaiView. */
public class ModuleShuaiActivity extends ActivityController {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(new ModuleShuaiView(this, getIntent()));
        setIsgesture(true);
    }
}

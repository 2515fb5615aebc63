/*
 * Sets ZhuanTiView as the content and hands it the launching intent, so the view alone reads the
 * extras.
 */
package com.selsario.digit.activity;

import android.os.Bundle;

import com.selsario.digit.view.ZhuanTiView;

/** Old app screen: one topic collection (zhuanti), shown by ZhuanTiView. */
public class ZhuanTiActivity extends ActivityController {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(new ZhuanTiView(this, getIntent()));
        setIsgesture(true);
    }
}

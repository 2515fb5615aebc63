/*
 * Hosts ZhuanTiListView and passes the launching intent through unread, then calls
 * setIsgesture(true) once the view is set.
 */
package com.selsario.digit.activity;

import android.os.Bundle;

import com.selsario.digit.view.ZhuanTiListView;

/** Old app screen: the topic collections, shown by ZhuanTiListView. */
public class ZhuanTiListActivity extends ActivityController {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(new ZhuanTiListView(this, getIntent()));
        setIsgesture(true);
    }
}

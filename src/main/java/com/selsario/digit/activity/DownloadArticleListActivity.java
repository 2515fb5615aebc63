/*
 * Fills the screen with a DownloadArticleListView and turns on the inherited fling handling, so a
 * right fling closes the screen.
 */
package com.selsario.digit.activity;

import android.os.Bundle;

import com.selsario.digit.view.DownloadArticleListView;

/** Old app screen: the articles downloaded for offline reading, shown by DownloadArticleListView. */
public class DownloadArticleListActivity extends ActivityController {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(new DownloadArticleListView(this));
        setIsgesture(true);
    }
}

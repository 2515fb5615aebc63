/*
 * Fills the screen with a MoreHotTopicView and turns on the inherited fling handling, so a right
 * fling closes it.
 */
package com.selsario.digit.activity;

import android.os.Bundle;

import com.selsario.digit.view.MoreHotTopicView;

/** Old app screen: the hot topics, shown by MoreHotTopicView. */
public class CategoryHotTopicActivity extends ActivityController {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(new MoreHotTopicView(this));
        setIsgesture(true);
    }
}

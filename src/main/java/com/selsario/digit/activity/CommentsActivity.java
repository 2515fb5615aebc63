/*
 * Passes the "aid" and "id" string extras, either null when absent, and true to a TopicView that
 * fills the screen, then turns on fling-to-close handling.
 */
package com.selsario.digit.activity;

import android.os.Bundle;

import com.selsario.digit.view.TopicView;

/** The comments of an article or thread (extras "aid", "id"): TopicView opened at its comment list. */
public class CommentsActivity extends ActivityController {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(new TopicView(this, getIntent().getStringExtra("aid"), getIntent().getStringExtra("id"), true));
        setIsgesture(true);
    }
}

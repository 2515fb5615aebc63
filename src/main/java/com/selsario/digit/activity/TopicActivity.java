/*
 * Reads "aid" and "id" as strings, each null when absent, and "toComment" as a boolean that
 * defaults to false, then hands all three to TopicView.
 */
package com.selsario.digit.activity;

import android.os.Bundle;

import com.selsario.digit.view.TopicView;

/** Old app screen: one topic (extras "aid", "id", "toComment"), shown by TopicView. */
public class TopicActivity extends ActivityController {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(new TopicView(this, getIntent().getStringExtra("aid"), getIntent().getStringExtra("id"), getIntent().getBooleanExtra("toComment", false)));
        setIsgesture(true);
    }
}

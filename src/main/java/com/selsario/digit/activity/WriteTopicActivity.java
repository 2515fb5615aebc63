/*
 * Sets WriteTopicView, given the activity and its launching intent, as the content. The activity
 * itself reads no extras.
 */
package com.selsario.digit.activity;

import android.os.Bundle;

import com.selsario.digit.view.WriteTopicView;

/** Old app screen: writing a topic, shown by WriteTopicView. */
public class WriteTopicActivity extends ActivityController {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(new WriteTopicView(this, getIntent()));
        setIsgesture(true);
    }
}

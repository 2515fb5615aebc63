/*
 * Fills the screen with a FindCommunityView and turns on the inherited fling handling, so a right
 * fling closes the screen.
 */
package com.selsario.digit.activity;

import android.os.Bundle;

import com.selsario.digit.view.FindCommunityView;

/** Old app screen: the community (forum) blocks, shown by FindCommunityView. */
public class CommunityActivity extends ActivityController {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(new FindCommunityView(this));
        setIsgesture(true);
    }
}

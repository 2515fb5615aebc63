/*
 * Builds the second-hand search view in code, makes it the whole content, and then calls
 * setIsgesture(true) once the view is in place.
 */
package com.selsario.digit.activity;

import android.os.Bundle;

import com.selsario.digit.view.SearchSecondhandView;

/** Old app screen: searching the second-hand posts, shown by SearchSecondhandView. */
public class SearchShuaiActvity extends ActivityController {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The view gets only the activity, with no intent extras.
        setContentView(new SearchSecondhandView(this));
        setIsgesture(true);
    }
}

/*
 * Fills the screen with a FavouriteView and turns on the inherited fling handling, so a right
 * fling closes the screen.
 */
package com.selsario.digit.activity;

import android.os.Bundle;

import com.selsario.digit.view.FavouriteView;

/** Old app screen: the user's favourites, shown by FavouriteView. */
public class FavouriteActivity extends ActivityController {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(new FavouriteView(this));
        setIsgesture(true);
    }
}

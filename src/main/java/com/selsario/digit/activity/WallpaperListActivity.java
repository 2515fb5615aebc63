/*
 * Shows FindWhalePictureView, built from the activity alone, as the whole content, then calls
 * setIsgesture(true) once the view is set.
 */
package com.selsario.digit.activity;

import android.os.Bundle;

import com.selsario.digit.view.FindWhalePictureView;

/** Old app screen: the wallpapers, which the site posts as whale pictures, shown by FindWhalePictureView. */
public class WallpaperListActivity extends ActivityController {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(new FindWhalePictureView(this));
        setIsgesture(true);
    }
}

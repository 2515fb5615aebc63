/*
 * Wraps a ContentView built from the launch intent and forwards onStart, onPause, onStop and
 * onDestroy to it, so the view follows the activity's lifecycle.
 */
package com.selsario.digit.activity;

import android.content.Intent;
import android.os.Bundle;

import com.selsario.digit.R;
import com.selsario.digit.view.contentview.ContentView;

/**
 * Article / thread page of the old app: hosts ContentView with the launching intent (aid, id,
 * idtype, needRefresh) and passes its lifecycle on.
 */
public class ContentActivity extends ActivityController {
    /**
     * Set in onCreate; every lifecycle forward below assumes it is non-null.
     */
    private ContentView view;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent = getIntent();
        view = new ContentView(this, intent);
        view.setActivity(this);
        setContentView(view);
        setIsgesture(true);
    }

    @Override
    protected void onStart() {
        super.onStart();
        view.onStart();
    }

    @Override
    protected void onPause() {
        super.onPause();
        view.onPause();
    }

    @Override
    protected void onStop() {
        super.onStop();
        view.onStop();
    }

    @Override
    protected void onDestroy() {
        // The view is torn down before super.onDestroy, so its cleanup runs ahead of the
        // activity's own teardown.
        view.onDestroy();
        super.onDestroy();
    }

    /** Leaves the page, sliding it out to the right. */
    public void closeLayer() {
        finish();
        // Called right after finish, so fade_in and fade_out replace the default exit transition.
        overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
    }
}

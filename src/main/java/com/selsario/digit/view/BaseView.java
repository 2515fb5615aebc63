/*
 * Base LinearLayout for page views: it has empty start, stop, destroy and activity-result hooks
 * that a host can call and subclasses override, and onKeyDown falls back to the default View
 * handling.
 */
package com.selsario.digit.view;

import android.content.Context;
import android.content.Intent;
import android.view.KeyEvent;
import android.widget.LinearLayout;

public class BaseView extends LinearLayout {


    /**
     * The Intent is accepted but not stored.
     */
    public BaseView(Context context, Intent intent) {
        super(context);

    }

    public BaseView(Context context) {
        super(context);
    }

    public void onStart() {
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    }

    public void onStop() {
    }

    public boolean onKeyDown(int keyCode, KeyEvent event) {
        return super.onKeyDown(keyCode, event);
    }


    public void onDestroy() {
    }
}

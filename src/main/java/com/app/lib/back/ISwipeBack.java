package com.app.lib.back;

import android.app.Activity;

/**
 * Implemented by screens that can be closed by a swipe gesture, exposing the activity to finish.
 */
public interface ISwipeBack {

    Activity getBackActivity();

}

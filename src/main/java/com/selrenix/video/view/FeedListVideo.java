/*
 * Adds nothing to ListVideo but its type; both constructors pass straight to the parent, so it
 * behaves exactly as a ListVideo.
 */
package com.selrenix.video.view;

import android.content.Context;
import android.util.AttributeSet;

/**
 * Player of an interest feed row or post; its video is handed on to the full-screen player (SwitchUtil).
 */
public class FeedListVideo extends ListVideo {

    public FeedListVideo(Context context) {
        super(context);
    }

    public FeedListVideo(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}

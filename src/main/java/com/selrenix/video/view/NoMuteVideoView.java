/*
 * LifecycleVideoView with one setup call, initVideo, which turns off looping, touch gestures,
 * automatic full screen by size, the full-screen animation and release on audio-focus loss.
 */
package com.selrenix.video.view;

import android.content.Context;
import android.util.AttributeSet;

/**
 * Full-screen player for splash wallpapers and ads, played with their sound and without controls.
 */
public class NoMuteVideoView extends LifecycleVideoView {

    public NoMuteVideoView(Context context) {
        super(context);
    }

    public NoMuteVideoView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** Sets the player up for a splash: one play, no touch gestures, no switch to a full-screen window. */
    public void initVideo() {
        setLooping(false);
        setIsTouchWiget(false);
        setAutoFullWithSize(false);
        setShowFullAnimation(false);
        setReleaseWhenLossAudio(false);
    }
}

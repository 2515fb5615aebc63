/*
 * Static factories for view animations; each call returns a new, unstarted animation that the
 * caller starts on its view.
 */
package com.app.base.utils;

import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;

/**
 * View animations used by several screens.
 */
public class AnimationUtils {

    /**
     * Slides a view up from one own height below into its place, in the given milliseconds.
     */
    public static TranslateAnimation moveViewBottomToLocation(int duration) {
        // Y runs from 1 to 0 in the view's own heights, so a 200px view starts 200px lower and
        // ends at its laid-out place. X stays put.
        TranslateAnimation animation = new TranslateAnimation(
                Animation.RELATIVE_TO_SELF, 0f, Animation.RELATIVE_TO_SELF, 0f,
                Animation.RELATIVE_TO_SELF, 1f, Animation.RELATIVE_TO_SELF, 0f);
        animation.setDuration(duration);
        return animation;
    }
}

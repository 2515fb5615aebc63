/*
 * An abstract base that implements all three Animation.AnimationListener callbacks as no-ops, so a
 * subclass overrides only the ones it needs, such as onAnimationEnd.
 */
package com.app.lib.impl;

import android.view.animation.Animation;

/** An AnimationListener with empty methods, to override only what is needed. */
public abstract class AnimationListenerImpl implements Animation.AnimationListener {
    @Override
    public void onAnimationStart(Animation animation) {
    }

    @Override
    public void onAnimationEnd(Animation animation) {
    }

    @Override
    public void onAnimationRepeat(Animation animation) {
    }
}

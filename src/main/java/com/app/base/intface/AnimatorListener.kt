/*
 * Stubs three Animator.AnimatorListener callbacks so subclasses only need to implement
 * onAnimationEnd.
 */
package com.app.base.intface

import android.animation.Animator

/**
 * 动画空实现
 */
abstract class AnimatorListener : Animator.AnimatorListener {
    override fun onAnimationStart(animator: Animator) {}
    override fun onAnimationRepeat(animator: Animator) {}
    override fun onAnimationCancel(animator: Animator) {}
}

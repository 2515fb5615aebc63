/*
 * Callback contract with a single hook invoked when an animation finishes.
 */
package com.app.base.intface

/**
 * 动画监听
 */
interface AnimationListener {
    fun onAnimationEnd()
}

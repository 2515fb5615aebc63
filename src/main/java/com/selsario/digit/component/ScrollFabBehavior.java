/*
 * Slides a view out of the bottom of a CoordinatorLayout while content scrolls down, and slides it
 * back while content scrolls up. It reacts only to vertical nested scrolls. The distance is
 * measured once, on the first scroll that starts while the view is visible. The isAnimate flag,
 * set by the animation listeners, stops a new slide from starting while one is running. A
 * cancelled slide starts the opposite slide.
 */
package com.selsario.digit.component;

import android.animation.Animator;
import android.content.Context;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.core.view.ViewCompat;
import androidx.interpolator.view.animation.FastOutSlowInInterpolator;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewPropertyAnimator;
import android.view.animation.Interpolator;

public class ScrollFabBehavior extends CoordinatorLayout.Behavior<View> {

    private static final Interpolator INTERPOLATOR = new FastOutSlowInInterpolator();

    private boolean isAnimate;
    private float viewY;

    public ScrollFabBehavior(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean onStartNestedScroll(CoordinatorLayout coordinatorLayout, View child, View directTargetChild,
                                       View target, int nestedScrollAxes) {
        // Record once how far the view has to move to leave the bottom of the layout
        if (child.getVisibility() == View.VISIBLE && viewY == 0)
            viewY = coordinatorLayout.getHeight() - child.getY();
        // Returning true only for vertical scrolls is what makes onNestedPreScroll get called for
        // this view.
        return (nestedScrollAxes & ViewCompat.SCROLL_AXIS_VERTICAL) != 0;
    }

    @Override
    public void onNestedPreScroll(CoordinatorLayout coordinatorLayout, View child, View target, int dx, int dy,
                                  int[] consumed) {
        // dy >= 0 hides, so a scroll step with dy of zero also counts as scrolling down.
        if (dy >= 0 && !isAnimate && child.getVisibility() == View.VISIBLE) {
            //scroll down
            hide(child);
        } else if (dy < 0 && !isAnimate && child.getVisibility() != View.VISIBLE) {
            //scroll up
            show(child);
        }
    }

    private void hide(final View view) {
        ViewPropertyAnimator animator = view.animate().translationY(viewY)
                .setInterpolator(INTERPOLATOR).setDuration(200);
        animator.setListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animator) {
                isAnimate = true;
            }

            @Override
            public void onAnimationEnd(Animator animator) {
                // The view becomes INVISIBLE rather than GONE, so it keeps its place in the
                // layout. That visibility is also what lets onNestedPreScroll pick show next time.
                view.setVisibility(View.INVISIBLE);
                isAnimate = false;
            }

            @Override public void onAnimationRepeat(Animator animator) { }

            @Override
            public void onAnimationCancel(Animator animator) {
                // If the hide is cancelled, the view slides back into place.
                show(view);
            }
        });
        animator.start();
    }

    private void show(final View view) {
        ViewPropertyAnimator animator = view.animate().translationY(0)
                .setInterpolator(INTERPOLATOR).setDuration(200);
        animator.setListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animator) {
                // Made visible when the slide starts, so the view can be seen while it rises.
                view.setVisibility(View.VISIBLE);
                isAnimate = true;
            }

            @Override
            public void onAnimationEnd(Animator animator) {
                isAnimate = false;
            }

            @Override public void onAnimationRepeat(Animator animator) { }

            @Override
            public void onAnimationCancel(Animator animator) {
                // If the show is cancelled, the view slides back out.
                hide(view);
            }
        });
        animator.start();
    }
}

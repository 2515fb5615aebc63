/*
 * Turns horizontal flings into navigation for every screen that extends it. While the gesture flag
 * is on, dispatchTouchEvent feeds each touch to a GestureDetector built on first use. It then
 * always passes the event on as usual, so child views still receive their touches. Subclasses
 * switch the flag on in onCreate and may install a SlideCallback at any time.
 */
package com.selsario.digit.activity;

import android.view.GestureDetector;
import android.view.MotionEvent;

import androidx.appcompat.app.AppCompatActivity;

/**
 * Base of the old app's screens. With the gesture option on, a horizontal fling goes to the
 * slide callback when one is set, and otherwise a fling to the right closes the screen.
 */
public abstract class ActivityController extends AppCompatActivity {

    /** Told of horizontal flings instead of the default close-on-right-fling. */
    public interface SlideCallback {
        void slideRight();

        void slideLeft();
    }

    /**
     * Off by default; while false, no touch reaches the detector and flings have no effect.
     */
    private boolean isgesture = false;
    private SlideCallback slideCallback;
    /**
     * Built on the first touch seen with the flag on, then kept for the activity's life.
     */
    private GestureDetector gestureDetector;

    public void setIsgesture(boolean isgesture) {
        this.isgesture = isgesture;
    }

    public void setSlideCallback(SlideCallback slideCallback) {
        this.slideCallback = slideCallback;
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        if (isgesture) {
            if (gestureDetector == null) {
                gestureDetector = new GestureDetector(this, new GestureDetector.SimpleOnGestureListener() {
                    @Override
                    public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
                        if (e1 == null || e2 == null) return false;
                        float dx = e2.getX() - e1.getX();
                        float dy = e2.getY() - e1.getY();
                        // only clearly horizontal flings count
                        if (Math.abs(dx) < 2 * Math.abs(dy) || Math.abs(dx) < 120 * getResources().getDisplayMetrics().density) {
                            return false;
                        }
                        if (dx > 0) {
                            if (slideCallback != null) slideCallback.slideRight();
                            else finish();
                        } else if (slideCallback != null) {
                            slideCallback.slideLeft();
                        }
                        return true;
                    }
                });
            }
            gestureDetector.onTouchEvent(ev);
        }
        return super.dispatchTouchEvent(ev);
    }
}

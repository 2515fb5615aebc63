/*
 * Displays a drawable through an image matrix built from two parts. base fits the drawable into
 * the view, zoom holds the user's scale and pan on top of it, and draw is their product, which is
 * handed to setImageMatrix. Gestures change only zoom and then call apply, which re-clamps the
 * picture. fit recomputes base whenever the drawable or the view size changes.
 */
package com.selsario.digit.photoview;

import android.content.Context;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;

import androidx.appcompat.widget.AppCompatImageView;

/**
 * A picture that fits the view and can be zoomed (pinch, or double tap for 2x and back, up to 4x)
 * and moved while zoomed; at its edges it lets the pager take the swipe.
 */
public class PhotoView extends AppCompatImageView {
    /**
     * Zoom is capped at 4x and is never below 1x, both relative to the fitted size.
     */
    private static final float MAX = 4f;
    private final Matrix base = new Matrix();
    private final Matrix zoom = new Matrix();
    private final Matrix draw = new Matrix();
    private final RectF rect = new RectF();
    private final ScaleGestureDetector scaleDetector;
    private final GestureDetector gestureDetector;

    public PhotoView(Context context) {
        this(context, null);
    }

    public PhotoView(Context context, AttributeSet attrs) {
        super(context, attrs);
        super.setScaleType(ScaleType.MATRIX);
        scaleDetector = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
            @Override
            public boolean onScale(ScaleGestureDetector d) {
                float s = scale();
                // Clamps each step so the total stays between 1 and MAX. At 3x, a factor of 1.5 is
                // cut to 4/3, ending at exactly 4x. At 1x, any shrinking factor becomes 1.
                float f = Math.max(1f / s, Math.min(d.getScaleFactor(), MAX / s));
                zoom.postScale(f, f, d.getFocusX(), d.getFocusY());
                apply();
                return true;
            }
        });
        gestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onDoubleTap(MotionEvent e) {
                // The 1.01 threshold lets a scale a hair above 1, left by matrix rounding, count
                // as unzoomed.
                if (scale() > 1.01f) zoom.reset();
                else zoom.postScale(2f, 2f, e.getX(), e.getY());
                apply();
                return true;
            }

            @Override
            public boolean onScroll(MotionEvent e1, MotionEvent e2, float dx, float dy) {
                // At 1x the scroll is not consumed and zoom is left unchanged.
                if (scale() <= 1.01f) return false;
                // The deltas are the distance scrolled since the last event, so they are negated
                // to move the picture with the finger.
                zoom.postTranslate(-dx, -dy);
                apply();
                return true;
            }
        });
    }

    private float scale() {
        float[] v = new float[9];
        zoom.getValues(v);
        // Only the x scale is read, because zoom is always scaled equally on both axes and
        // postTranslate does not change scale.
        return v[Matrix.MSCALE_X];
    }

    @Override
    public void setImageDrawable(Drawable drawable) {
        super.setImageDrawable(drawable);
        if (zoom == null) return; // called from the parent constructor before fields exist
        // A new picture starts unzoomed and is fitted to the view.
        zoom.reset();
        fit();
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // A resize refits base but keeps zoom, which apply then re-clamps to the new bounds.
        fit();
    }

    private void fit() {
        Drawable d = getDrawable();
        // Nothing can be fitted before layout, or for a drawable without an intrinsic size. The
        // next fit call handles it instead.
        if (d == null || getWidth() == 0 || d.getIntrinsicWidth() <= 0) return;
        base.setRectToRect(new RectF(0, 0, d.getIntrinsicWidth(), d.getIntrinsicHeight()),
                new RectF(0, 0, getWidth(), getHeight()), Matrix.ScaleToFit.CENTER);
        apply();
    }

    /** Keeps the zoomed picture covering the view (or centred where it is smaller). */
    private void apply() {
        Drawable d = getDrawable();
        draw.set(base);
        draw.postConcat(zoom);
        if (d != null) {
            rect.set(0, 0, d.getIntrinsicWidth(), d.getIntrinsicHeight());
            draw.mapRect(rect);
            float dx = 0, dy = 0;
            // Take a view 1000 wide and a mapped picture 800 wide at left 50: it is narrower, so
            // dx = 100 - 50 = 50, centring it at left 100. A picture 2000 wide at left 100 gets dx
            // -100, so its left edge meets the view's.
            if (rect.width() <= getWidth()) dx = (getWidth() - rect.width()) / 2 - rect.left;
            else if (rect.left > 0) dx = -rect.left;
            else if (rect.right < getWidth()) dx = getWidth() - rect.right;
            if (rect.height() <= getHeight()) dy = (getHeight() - rect.height()) / 2 - rect.top;
            else if (rect.top > 0) dy = -rect.top;
            else if (rect.bottom < getHeight()) dy = getHeight() - rect.bottom;
            // The correction is folded into zoom, so the next gesture starts from the clamped
            // position. draw is then rebuilt to include it.
            zoom.postTranslate(dx, dy);
            draw.set(base);
            draw.postConcat(zoom);
        }
        setImageMatrix(draw);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        scaleDetector.onTouchEvent(event);
        gestureDetector.onTouchEvent(event);
        boolean zoomed = scale() > 1.01f;
        // While zoomed, or with two or more fingers down, the parent is asked not to intercept, so
        // panning and pinching are not taken as page swipes. At 1x with one finger, the pager may
        // take the swipe.
        if (getParent() != null) getParent().requestDisallowInterceptTouchEvent(zoomed || event.getPointerCount() > 1);
        // Every event is consumed, so the detectors keep receiving the rest of each gesture.
        return true;
    }
}

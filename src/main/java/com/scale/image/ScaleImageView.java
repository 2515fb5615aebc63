/*
 * Zooms and pans by composing three matrices: baseMatrix fits the drawable centred in the view,
 * userMatrix holds the user's zoom and pan, and drawMatrix is base followed by user and is what
 * the view shows. Touch events feed a ScaleGestureDetector for pinch and a GestureDetector for
 * panning, taps and double taps. Each gesture changes userMatrix and calls apply, which keeps the
 * image bounded to the view. fit recomputes the base whenever the drawable or the view size
 * changes.
 */
package com.scale.image;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;

import androidx.appcompat.widget.AppCompatImageView;

/**
 * Image view the user can zoom (pinch, double tap) and pan. It shows a drawable
 * ({@link #setImageDrawable}) or a large image file ({@link #setImage(ImageSource)}), decoded
 * down to at most twice the screen size. The image starts fitted to the view.
 */
public class ScaleImageView extends AppCompatImageView {

    private static final float MAX_SCALE = 4f;
    private static final float DOUBLE_TAP_SCALE = 2.5f;

    private final Matrix baseMatrix = new Matrix();
    private final Matrix userMatrix = new Matrix();
    private final Matrix drawMatrix = new Matrix();
    private final RectF rect = new RectF();
    private final ScaleGestureDetector scaleDetector;
    private final GestureDetector gestureDetector;

    public ScaleImageView(Context context) {
        this(context, null);
    }

    public ScaleImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // The MATRIX scale type is what makes the setImageMatrix call in apply take effect.
        super.setScaleType(ScaleType.MATRIX);
        scaleDetector = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
            @Override
            public boolean onScale(ScaleGestureDetector detector) {
                zoomBy(detector.getScaleFactor(), detector.getFocusX(), detector.getFocusY());
                return true;
            }
        });
        gestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onSingleTapConfirmed(MotionEvent e) {
                return performClick();
            }

            @Override
            public void onLongPress(MotionEvent e) {
                performLongClick();
            }

            @Override
            public boolean onDoubleTap(MotionEvent e) {
                // When zoomed in, with a small float margin above 1, a double tap returns to the
                // fitted view; otherwise it zooms 2.5x around the tap point.
                if (getScale() > 1.01f) {
                    userMatrix.reset();
                    apply();
                } else {
                    zoomBy(DOUBLE_TAP_SCALE, e.getX(), e.getY());
                }
                return true;
            }

            @Override
            public boolean onScroll(MotionEvent e1, MotionEvent e2, float dx, float dy) {
                // dx and dy are the distance scrolled since the last event, which runs opposite to
                // the finger's motion, hence the negation.
                userMatrix.postTranslate(-dx, -dy);
                apply();
                return true;
            }
        });
    }

    public void setImage(ImageSource source) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(source.getPath(), options);
        // The sample size doubles until both sides fit the limit. With a 2340px long screen side
        // the limit is 4680, so a 12000x9000 image gets sample 4 and decodes at 3000x2250.
        int limit = 2 * Math.max(getResources().getDisplayMetrics().widthPixels, getResources().getDisplayMetrics().heightPixels);
        int sample = 1;
        while (options.outWidth / sample > limit || options.outHeight / sample > limit) {
            sample *= 2;
        }
        options.inJustDecodeBounds = false;
        options.inSampleSize = sample;
        Bitmap bitmap = BitmapFactory.decodeFile(source.getPath(), options);
        setImageBitmap(bitmap);
    }

    @Override
    public void setImageDrawable(Drawable drawable) {
        super.setImageDrawable(drawable);
        // The superclass constructor can set a drawable before this class's fields exist, so
        // userMatrix may still be null here.
        if (userMatrix != null) {
            userMatrix.reset();
            fit();
        }
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        fit();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        scaleDetector.onTouchEvent(event);
        gestureDetector.onTouchEvent(event);
        // While zoomed, the parent is asked not to take over the gesture, so drags pan the image;
        // every event is consumed either way.
        if (getScale() > 1.01f) {
            getParent().requestDisallowInterceptTouchEvent(true);
        }
        return true;
    }

    private float getScale() {
        float[] values = new float[9];
        userMatrix.getValues(values);
        // Only uniform scale and translation are ever applied to userMatrix, so its x scale is the
        // zoom level.
        return values[Matrix.MSCALE_X];
    }

    private void zoomBy(float factor, float x, float y) {
        // The target is clamped to 1..4 and turned into a relative factor: at zoom 3, a factor of
        // 2 targets 4, so f is 4/3.
        float target = Math.max(1f, Math.min(MAX_SCALE, getScale() * factor));
        float f = target / getScale();
        userMatrix.postScale(f, f, x, y);
        apply();
    }

    /** The base matrix centres the image fitted inside the view. */
    private void fit() {
        Drawable d = getDrawable();
        if (d == null || getWidth() == 0 || getHeight() == 0 || d.getIntrinsicWidth() <= 0 || d.getIntrinsicHeight() <= 0) {
            return;
        }
        baseMatrix.setRectToRect(new RectF(0, 0, d.getIntrinsicWidth(), d.getIntrinsicHeight()),
                new RectF(0, 0, getWidth(), getHeight()), Matrix.ScaleToFit.CENTER);
        apply();
    }

    /** Keeps the zoomed image over the view (centred where it is smaller), then shows it. */
    private void apply() {
        Drawable d = getDrawable();
        drawMatrix.set(baseMatrix);
        drawMatrix.postConcat(userMatrix);
        if (d != null) {
            rect.set(0, 0, d.getIntrinsicWidth(), d.getIntrinsicHeight());
            drawMatrix.mapRect(rect);
            // An image narrower than the view is centred; a wider one is shifted to close any gap.
            // In a 1000px view, a 2000px-wide image at left 50 shifts by -50, and one at left
            // -1500, right 500 shifts by +500.
            float dx = rect.width() <= getWidth() ? (getWidth() - rect.width()) / 2 - rect.left
                    : Math.min(0, -rect.left) + Math.max(0, getWidth() - rect.right);
            float dy = rect.height() <= getHeight() ? (getHeight() - rect.height()) / 2 - rect.top
                    : Math.min(0, -rect.top) + Math.max(0, getHeight() - rect.bottom);
            // The correction also goes into userMatrix, so later gestures start from the bounded
            // position.
            userMatrix.postTranslate(dx, dy);
            drawMatrix.postTranslate(dx, dy);
        }
        setImageMatrix(drawMatrix);
    }
}

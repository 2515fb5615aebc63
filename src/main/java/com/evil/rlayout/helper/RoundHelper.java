/*
 * Holds the corner radii, the circle flag, the stroke settings and the Path objects that a rounded
 * view draws with, and does that drawing. initAttrs reads the attributes once; the setters update
 * the state and call refresh, which rebuilds the outline and invalidates the view. refreshRegion
 * derives the outline and its complement from the view size, and draw rebuilds both on every
 * frame. drawClipped then runs the view's content inside a saved layer and calls onClipDraw to
 * clear the complement and stroke the edge.
 */
package com.evil.rlayout.helper;

import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import com.selsario.digit.R;

/**
 * Rounded-corner drawing for a view: {@link #mClipPath} is the rounded outline of the view's
 * size ({@link #radii}: top-left, top-right, bottom-right, bottom-left, two values each, or a
 * circle); {@link #onClipDraw(Canvas, boolean)} erases what lies outside it from a layer saved
 * over {@link #mLayer}, and can draw the stroke. With {@link #mClipBackground} the background is
 * clipped too. XML attributes: {@code rl_radius}, {@code rl_radius_top_left}..., {@code rl_round_as_circle},
 * {@code rl_clip_background}, {@code rl_stroke_width}, {@code rl_stroke_color}.
 */
public class RoundHelper {

    /**
     * Eight values, an x and a y radius for each corner, in the order Path.addRoundRect expects;
     * the private setCorner keeps each pair equal.
     */
    public final float[] radii = new float[8];
    public final Path mClipPath = new Path();
    public final RectF mLayer = new RectF();
    public boolean mRoundAsCircle;
    public boolean mClipBackground;
    public int mStrokeWidth;
    public int mStrokeColor;
    private ColorStateList mStrokeColorList;
    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    /**
     * The view's rectangle minus the outline: the area that onClipDraw clears.
     */
    private final Path mOutside = new Path();

    public void initAttrs(Context context, AttributeSet attrs) {
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.RoundLayout);
        try {
            mRoundAsCircle = a.getBoolean(R.styleable.RoundLayout_rl_round_as_circle, false);
            mClipBackground = a.getBoolean(R.styleable.RoundLayout_rl_clip_background, false);
            int radius = a.getDimensionPixelSize(R.styleable.RoundLayout_rl_radius, 0);
            // A per-corner attribute takes precedence over rl_radius. For example, with rl_radius
            // at 8px and rl_radius_top_left at 0, only the top-left corner is square.
            setCorner(TOP_LEFT, a.getDimensionPixelSize(R.styleable.RoundLayout_rl_radius_top_left, radius));
            setCorner(TOP_RIGHT, a.getDimensionPixelSize(R.styleable.RoundLayout_rl_radius_top_right, radius));
            setCorner(BOTTOM_RIGHT, a.getDimensionPixelSize(R.styleable.RoundLayout_rl_radius_bottom_right, radius));
            setCorner(BOTTOM_LEFT, a.getDimensionPixelSize(R.styleable.RoundLayout_rl_radius_bottom_left, radius));
            mStrokeWidth = a.getDimensionPixelSize(R.styleable.RoundLayout_rl_stroke_width, 0);
            // The list is kept so that drawableStateChanged can pick the colour for each state;
            // the starting colour is the list's default, or 0 when no colour is set.
            mStrokeColorList = a.getColorStateList(R.styleable.RoundLayout_rl_stroke_color);
            mStrokeColor = mStrokeColorList != null ? mStrokeColorList.getDefaultColor() : 0;
        } finally {
            a.recycle();
        }
    }

    private void setCorner(int index, float radius) {
        radii[index] = radius;
        radii[index + 1] = radius;
    }

    /** Corner indexes into {@link #radii}, in Path order. */
    public static final int TOP_LEFT = 0;
    public static final int TOP_RIGHT = 2;
    public static final int BOTTOM_RIGHT = 4;
    public static final int BOTTOM_LEFT = 6;

    public void setCorner(View view, int corner, int radius) {
        // corner must be one of the four constants, since both corner and corner+1 are written.
        setCorner(corner, radius);
        refresh(view);
    }

    public float getCorner(int corner) {
        return radii[corner];
    }

    /** Every corner gets {@code radius}. */
    public void setRadius(View view, int radius) {
        for (int i = 0; i < radii.length; i += 2) {
            setCorner(i, radius);
        }
        refresh(view);
    }

    public void setRoundAsCircle(View view, boolean roundAsCircle) {
        mRoundAsCircle = roundAsCircle;
        refresh(view);
    }

    public void setStrokeColor(View view, int color) {
        mStrokeColor = color;
        // Dropping the list makes the colour fixed, so later state changes no longer replace it.
        mStrokeColorList = null;
        view.invalidate();
    }

    public void setStrokeWidth(View view, int width) {
        mStrokeWidth = width;
        refresh(view);
    }

    private void refresh(View view) {
        refreshRegion(view);
        view.invalidate();
    }

    public void onSizeChanged(View view, int w, int h) {
        mLayer.set(0, 0, w, h);
        refreshRegion(view);
    }

    /** Rebuilds the outline for the view's current size and padding-free bounds. */
    public void refreshRegion(View view) {
        int w = view.getWidth();
        int h = view.getHeight();
        mLayer.set(0, 0, w, h);
        mClipPath.reset();
        if (mRoundAsCircle) {
            // The circle fits the shorter side and is centred, and the radii are ignored: a
            // 300x200 view gets a circle of radius 100 at (150, 100).
            mClipPath.addCircle(w / 2f, h / 2f, Math.min(w, h) / 2f, Path.Direction.CW);
        } else {
            mClipPath.addRoundRect(mLayer, radii, Path.Direction.CW);
        }
        mOutside.reset();
        mOutside.addRect(mLayer, Path.Direction.CW);
        // DIFFERENCE leaves the corner areas, or everything outside the circle, for onClipDraw to
        // clear.
        mOutside.op(mClipPath, Path.Op.DIFFERENCE);
    }

    /** Layers need a hardware layer to keep their alpha; software is used when drawing. */
    public void openHardware(View view) {
        // Sets a layer type only when none is set, so a type the view has already chosen is kept.
        if (view.getLayerType() == View.LAYER_TYPE_NONE) {
            view.setLayerType(View.LAYER_TYPE_HARDWARE, null);
        }
    }

    /** A stroke colour list from XML follows the view's state. */
    public void drawableStateChanged(View view) {
        if (mStrokeColorList != null) {
            int color = mStrokeColorList.getColorForState(view.getDrawableState(), mStrokeColorList.getDefaultColor());
            // Invalidating only on a real change avoids a redraw for every state change that maps
            // to the same colour.
            if (color != mStrokeColor) {
                mStrokeColor = color;
                view.invalidate();
            }
        }
    }

    /**
     * Erases everything outside the outline from the saved layer, then, when {@code drawStroke},
     * draws the stroke along the outline.
     */
    public void onClipDraw(Canvas canvas, boolean drawStroke) {
        mPaint.setStyle(Paint.Style.FILL);
        // CLEAR makes the pixels under mOutside transparent; it acts on the saved layer only.
        mPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.CLEAR));
        canvas.drawPath(mOutside, mPaint);
        // The paint is shared, so the transfer mode is reset before the paint is reused for the
        // stroke.
        mPaint.setXfermode(null);
        if (drawStroke && mStrokeWidth > 0) {
            mPaint.setStyle(Paint.Style.STROKE);
            // The stroke is centred on the outline and clipped to its inside, so only half of it
            // shows; doubling the width makes the visible part mStrokeWidth, so 3px is drawn as
            // 6px.
            mPaint.setStrokeWidth(mStrokeWidth * 2f);
            mPaint.setColor(mStrokeColor);
            canvas.save();
            canvas.clipPath(mClipPath);
            canvas.drawPath(mClipPath, mPaint);
            canvas.restore();
        }
    }

    /** The whole draw of a view: background clipped if asked, content clipped to the outline. */
    public void draw(View view, Canvas canvas, Runnable drawBackgroundAndContent) {
        // The outline is rebuilt on every draw, so it follows the current size even without
        // onSizeChanged.
        refreshRegion(view);
        if (mClipBackground) {
            canvas.save();
            canvas.clipPath(mClipPath);
            drawBackgroundAndContent.run();
            canvas.restore();
        } else {
            drawBackgroundAndContent.run();
        }
    }

    /** Draws {@code content} in a layer and clips it to the outline, with the stroke. */
    public void drawClipped(Canvas canvas, Runnable content) {
        // mLayer bounds the layer to the view; restoreToCount composites the trimmed layer back
        // onto the canvas.
        int save = canvas.saveLayer(mLayer, null);
        content.run();
        onClipDraw(canvas, true);
        canvas.restoreToCount(save);
    }
}

/*
 * An ImageView whose rounding, circle, stroke and clip settings all live in a RoundHelper. The
 * constructors read XML attributes into the helper, and the RoundAttrs accessors forward to it.
 * Size and drawable-state changes are passed on as well. The full draw and the image drawing in
 * onDraw each run through the helper, with the superclass call as a callback.
 */
package com.evil.rlayout;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.evil.rlayout.helper.RoundAttrs;
import com.evil.rlayout.helper.RoundHelper;

/**
 * ImageView drawn with rounded corners (or as a circle) and an optional stroke; see {@link RoundHelper}.
 */
public class RoundImageView extends ImageView implements RoundAttrs {

    /**
     * All rounding state lives here; it is final and assigned by the field initializer, so it
     * exists once super(...) has returned.
     */
    protected final RoundHelper mRoundHelper = new RoundHelper();

    public RoundImageView(Context context) {
        // Chains down to the three-argument constructor with defStyleAttr 0, so initAttrs runs
        // once per view.
        this(context, null);
    }

    public RoundImageView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public RoundImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // Attributes are read only after super(...) returns, because the helper field is not
        // assigned before then.
        mRoundHelper.initAttrs(context, attrs);
    }

    public RoundImageView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        // defStyleAttr and defStyleRes go only to the superclass; the helper sees just the
        // attribute set.
        mRoundHelper.initAttrs(context, attrs);
    }

    @Override
    public void setRadius(int radius) {
        mRoundHelper.setRadius(this, radius);
    }

    @Override
    public boolean isClipBackground() {
        // Reads the helper's field directly; the view keeps no copy of the flag.
        return mRoundHelper.mClipBackground;
    }

    @Override
    public void setClipBackground(boolean clipBackground) {
        mRoundHelper.mClipBackground = clipBackground;
        // The flag is written straight into the helper without a helper method, so the redraw is
        // requested here.
        invalidate();
    }

    @Override
    public boolean isRoundAsCircle() {
        return mRoundHelper.mRoundAsCircle;
    }

    @Override
    public void setRoundAsCircle(boolean roundAsCircle) {
        mRoundHelper.setRoundAsCircle(this, roundAsCircle);
    }

    @Override
    public float getTopLeftRadius() {
        // Corner getters return float while the setters take int; the index constant picks the
        // corner inside the helper.
        return mRoundHelper.getCorner(RoundHelper.TOP_LEFT);
    }

    @Override
    public void setTopLeftRadius(int radius) {
        mRoundHelper.setCorner(this, RoundHelper.TOP_LEFT, radius);
    }

    @Override
    public float getTopRightRadius() {
        return mRoundHelper.getCorner(RoundHelper.TOP_RIGHT);
    }

    @Override
    public void setTopRightRadius(int radius) {
        mRoundHelper.setCorner(this, RoundHelper.TOP_RIGHT, radius);
    }

    @Override
    public float getBottomLeftRadius() {
        return mRoundHelper.getCorner(RoundHelper.BOTTOM_LEFT);
    }

    @Override
    public void setBottomLeftRadius(int radius) {
        mRoundHelper.setCorner(this, RoundHelper.BOTTOM_LEFT, radius);
    }

    @Override
    public float getBottomRightRadius() {
        return mRoundHelper.getCorner(RoundHelper.BOTTOM_RIGHT);
    }

    @Override
    public void setBottomRightRadius(int radius) {
        mRoundHelper.setCorner(this, RoundHelper.BOTTOM_RIGHT, radius);
    }

    @Override
    public int getStrokeWidth() {
        return mRoundHelper.mStrokeWidth;
    }

    @Override
    public void setStrokeWidth(int width) {
        mRoundHelper.setStrokeWidth(this, width);
    }

    @Override
    public int getStrokeColor() {
        return mRoundHelper.mStrokeColor;
    }

    @Override
    public void setStrokeColor(int color) {
        mRoundHelper.setStrokeColor(this, color);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // Hands the new width and height to the helper after the superclass has recorded them.
        mRoundHelper.onSizeChanged(this, w, h);
    }

    @Override
    protected void drawableStateChanged() {
        super.drawableStateChanged();
        // The View constructor can get here before this class's fields are set.
        if (mRoundHelper != null) {
            mRoundHelper.drawableStateChanged(this);
        }
    }

    @Override
    public void draw(Canvas canvas) {
        // The whole draw, background included, runs inside the helper; super.draw is passed as a
        // callback, so the helper decides what happens around it.
        mRoundHelper.draw(this, canvas, () -> super.draw(canvas));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // An ImageView has no children to dispatch, so the image content drawn by onDraw is what
        // goes through drawClipped.
        mRoundHelper.drawClipped(canvas, () -> super.onDraw(canvas));
    }
}

/*
 * ImageView that clips itself to rounded corners through RoundHelper and always measures square. A
 * translucent mark covers it in cover or video state, then it draws a centered cover label or a
 * bottom-right video icon. Each radius, stroke and clip setter writes straight into the helper's
 * fields and calls invalidate, so the next draw picks up the change.
 */
package com.selrenix.common.addimage;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.app.base.AdapterUtils;
import com.app.tool.Tools;
import com.selrenix.common.R;
import com.evil.rlayout.helper.RoundAttrs;
import com.evil.rlayout.helper.RoundHelper;

public class AddImageCoverView extends ImageView implements RoundAttrs {

    /**
     * The helper's radii array holds two values per corner, in pairs as these setters index it:
     * 0–1 top-left, 2–3 top-right, 4–5 bottom-left, 6–7 bottom-right.
     */
    RoundHelper mRCHelper;
    boolean isCover = false;
    boolean isVideo = false;
    /**
     * ARGB translucent black (alpha 0x49 of 0xFF), drawn over the image in both cover and video
     * state.
     */
    int coverMarkColor = 0x49000000;
    Tools.Paints paintUtils = new Tools.Paints();

    public AddImageCoverView(Context context) {
        super(context);
        mRCHelper = new RoundHelper();
        mRCHelper.initAttrs(context, null);
        // Every constructor sets up the helper and loads the video icon; this one passes null
        // attributes, so the helper uses its defaults.
        videoDrawable = getResources().getDrawable(R.drawable.ic_video);
    }

    public AddImageCoverView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mRCHelper = new RoundHelper();
        mRCHelper.initAttrs(context, attrs);
        videoDrawable = getResources().getDrawable(R.drawable.ic_video);
    }

    public AddImageCoverView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mRCHelper = new RoundHelper();
        mRCHelper.initAttrs(context, attrs);
        videoDrawable = getResources().getDrawable(R.drawable.ic_video);
    }

    public AddImageCoverView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        mRCHelper = new RoundHelper();
        mRCHelper.initAttrs(context, attrs);
        videoDrawable = getResources().getDrawable(R.drawable.ic_video);
    }


    @Override
    protected void drawableStateChanged() {
        super.drawableStateChanged();
        mRCHelper.drawableStateChanged(this);
    }

    public void setCover(boolean cover) {
        this.isCover = cover;
        invalidate();
    }

    public void setIsVideo(boolean isVideo) {
        this.isVideo = isVideo;
        invalidate();
    }

    public void setCoverMarkColor(int coverMarkColor) {
        this.coverMarkColor = coverMarkColor;
        invalidate();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The width spec is passed for both dimensions, so the height always follows the width: a
        // tile measured 100 px wide is 100 px tall.
        super.onMeasure(widthMeasureSpec, widthMeasureSpec);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        mRCHelper.onSizeChanged(this, w, h);
        // The 5 dp inset for the video icon is computed on each size change, so it is 0 until the
        // first layout.
        this.dp2px = AdapterUtils.dp2px(5.0F);
    }

    private int dp2px;

    @Override
    public void draw(Canvas canvas) {
        // The clip region is refreshed on every frame. When background clipping is on, the whole
        // draw, background included, goes inside the clip path, and save/restore keeps that clip
        // from reaching later drawing.
        mRCHelper.refreshRegion(this);
        if (mRCHelper.mClipBackground) {
            canvas.save();
            canvas.clipPath(mRCHelper.mClipPath);
            super.draw(canvas);
            canvas.restore();
        } else {
            super.draw(canvas);
        }
    }

    private Drawable videoDrawable;
    @Override
    protected void onDraw(Canvas canvas) {
        // Image and mark are drawn into an offscreen layer so that onClipDraw can trim both to the
        // rounded shape together. The restore then draws the layer back.
        canvas.saveLayer(mRCHelper.mLayer, null, Canvas.ALL_SAVE_FLAG);
        super.onDraw(canvas);
        mRCHelper.openHardware(this);
        if (isCover || isVideo) {
            // Cover and video state share this one tint.
            canvas.drawColor(coverMarkColor);
        }
        mRCHelper.onClipDraw(canvas, false);
        canvas.restore();
        // The label and icon are drawn after the layer is restored, so they sit outside the layer
        // that onClipDraw trims.
        if (isCover) {
            paintUtils.getPaint().setTextSize(AdapterUtils.dp2px(13f));
            paintUtils.getPaint().setColor(Color.WHITE);
            paintUtils.drawTextOnCenter(canvas, "封面图", this);
        }
        if (isVideo) {
            int minimumWidth = videoDrawable.getMinimumWidth();
            int minimumHeight = videoDrawable.getMinimumHeight();
            videoDrawable.setBounds(0, 0, minimumWidth, minimumHeight);
            canvas.save();
            int measuredWidth = getWidth();
            int measuredHeight = getHeight();
            // Moves the origin so the icon's bottom-right corner sits one inset in from the
            // view's. E.g. a 100 px view, a 15 px inset and a 48 px icon put the icon at (37, 37).
            canvas.translate(measuredWidth-dp2px-minimumWidth, measuredHeight-dp2px-minimumHeight);
            videoDrawable.draw(canvas);
            canvas.restore();
        }
    }

    @Override
    public void refreshDrawableState() {
        super.refreshDrawableState();
        mRCHelper.drawableStateChanged(this);
    }

    @Override
    public void setRadius(int radius) {
        // Sets all eight entries, so every corner gets the same radius.
        for (int i = 0; i < mRCHelper.radii.length; i++) {
            mRCHelper.radii[i] = radius;
        }
        invalidate();
    }

    @Override
    public boolean isClipBackground() {
        return mRCHelper.mClipBackground;
    }

    @Override
    public void setClipBackground(boolean clipBackground) {
        mRCHelper.mClipBackground = clipBackground;
        invalidate();
    }

    @Override
    public boolean isRoundAsCircle() {
        return mRCHelper.mRoundAsCircle;
    }

    @Override
    public void setRoundAsCircle(boolean roundAsCircle) {
        mRCHelper.mRoundAsCircle = roundAsCircle;
        invalidate();
    }

    @Override
    public float getTopLeftRadius() {
        return mRCHelper.radii[0];
    }

    @Override
    public void setTopLeftRadius(int topLeftRadius) {
        // Each corner setter writes both values of its pair; the matching getter reads the first.
        mRCHelper.radii[0] = topLeftRadius;
        mRCHelper.radii[1] = topLeftRadius;
        invalidate();
    }

    @Override
    public float getTopRightRadius() {
        return mRCHelper.radii[2];
    }

    @Override
    public void setTopRightRadius(int topRightRadius) {
        mRCHelper.radii[2] = topRightRadius;
        mRCHelper.radii[3] = topRightRadius;
        invalidate();
    }

    @Override
    public float getBottomLeftRadius() {
        return mRCHelper.radii[4];
    }

    @Override
    public void setBottomLeftRadius(int bottomLeftRadius) {
        mRCHelper.radii[4] = bottomLeftRadius;
        mRCHelper.radii[5] = bottomLeftRadius;
        invalidate();
    }

    @Override
    public float getBottomRightRadius() {
        return mRCHelper.radii[6];
    }

    @Override
    public void setBottomRightRadius(int bottomRightRadius) {
        mRCHelper.radii[6] = bottomRightRadius;
        mRCHelper.radii[7] = bottomRightRadius;
        invalidate();
    }

    @Override
    public int getStrokeWidth() {
        return mRCHelper.mStrokeWidth;
    }

    @Override
    public void setStrokeWidth(int width) {
        mRCHelper.mStrokeWidth = width;
        invalidate();
    }

    @Override
    public int getStrokeColor() {
        return mRCHelper.mStrokeColor;
    }

    @Override
    public void setStrokeColor(int color) {
        mRCHelper.mStrokeColor = color;
        invalidate();
    }
}

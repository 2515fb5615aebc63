/*
 * Loads an image by path through Glide with centre crop and rounded corners, and remembers whether
 * the path is a GIF. onDraw draws the image and then, only for GIFs, paints a small dark badge
 * with white text at the bottom-right.
 */
package com.selrenix.commonview.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatImageView;

import com.app.tool.Tools;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.CenterCrop;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;

/**
 * Image of a list cell, centre-cropped with round corners, loaded from a path or URL; a GIF is
 * marked with a "GIF" badge in its corner.
 */
public class GifRoundImageView extends AppCompatImageView {
    /**
     * Field initialisers run after the superclass constructor, so density is ready before any
     * method of this class uses it.
     */
    private final float density = getResources().getDisplayMetrics().density;
    private final Paint badgePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF badge = new RectF();
    private String imagePath;
    private boolean isGif;

    public GifRoundImageView(Context context) {
        super(context);
    }

    public GifRoundImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public GifRoundImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public String getImagePath() {
        return imagePath;
    }

    public void setImagePath(String imagePath) {
        this.imagePath = imagePath;
        // A null path never counts as a GIF.
        isGif = imagePath != null && Tools.ImageType.isGif(imagePath);
        // Corners are 4 dp, rounded down, but at least 1 px.
        Glide.with(this).load(imagePath)
                .transform(new CenterCrop(), new RoundedCorners(Math.max(1, (int) (4 * density))))
                .into(this);
        // Redraws so the badge appears or disappears at once for the new path.
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (!isGif) {
            return;
        }
        float w = 26 * density, h = 14 * density, m = 4 * density;
        // The badge is 26 by 14 dp, 4 dp in from the bottom-right corner: on a 200 by 200 px view
        // at density 2 it spans 140,164 to 192,192.
        badge.set(getWidth() - w - m, getHeight() - h - m, getWidth() - m, getHeight() - m);
        // One paint serves both the box and the text, so its colour is set before each use.
        badgePaint.setColor(0x99000000);
        canvas.drawRoundRect(badge, 2 * density, 2 * density, badgePaint);
        badgePaint.setColor(Color.WHITE);
        badgePaint.setTextSize(10 * density);
        badgePaint.setTextAlign(Paint.Align.CENTER);
        canvas.drawText("GIF", badge.centerX(), badge.centerY() - (badgePaint.ascent() + badgePaint.descent()) / 2, badgePaint);
    }
}

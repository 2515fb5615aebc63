/*
 * Leaves draw to subclasses and gives them mPaint, an anti-aliased fill Paint; color, alpha and
 * filter calls go straight to it, and opacity is reported as translucent.
 */
package com.app.lib.drawable;

import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.drawable.Drawable;

public abstract class PaintDrawable extends Drawable {
	protected PaintDrawable() {
		mPaint = new Paint();
		mPaint.setStyle(Paint.Style.FILL);
		mPaint.setAntiAlias(true);
		mPaint.setColor(0xffaaaaaa);
	}
	
	protected Paint mPaint;
	
	/**
	 * Paint.setColor also replaces the alpha, so an earlier setAlpha is lost.
	 */
	public void setColor(int color) {
		mPaint.setColor(color);
	}

	@Override
	public void setAlpha(int alpha) {
		mPaint.setAlpha(alpha);
	}

	@Override
	public void setColorFilter(ColorFilter cf) {
		mPaint.setColorFilter(cf);
	}

	@Override
	public int getOpacity() {
		return PixelFormat.TRANSLUCENT;
	}
}

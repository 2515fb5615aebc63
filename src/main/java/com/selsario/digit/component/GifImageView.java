/*
 * Its state is one flag, set by either isGif overload, and setting it invalidates the view. onDraw
 * draws the picture first. When the flag is on, it then draws a blue rectangle with white bold
 * "GIF" text over the bottom-right corner.
 */
package com.selsario.digit.component;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatImageView;

/** A picture thumbnail that marks animated (GIF) pictures with a "GIF" badge in its corner. */
public class GifImageView extends AppCompatImageView {
    private boolean gif;
    private final Paint bg = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint text = new Paint(Paint.ANTI_ALIAS_FLAG);

    public GifImageView(Context context) {
        this(context, null);
    }

    public GifImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        bg.setColor(Color.parseColor("#469de6"));
        text.setColor(Color.WHITE);
        text.setTextSize(10 * getResources().getDisplayMetrics().density);
        text.setFakeBoldText(true);
    }

    public void isGif(boolean gif) {
        this.gif = gif;
        invalidate();
    }

    /** Marks the view when the url's picture is a GIF. */
    public void isGif(String url) {
        // Case and any query string are ignored, so "A.GIF?w=200" becomes "a.gif" and counts. A
        // null url counts as not a GIF.
        String u = url == null ? "" : url.toLowerCase();
        int q = u.indexOf('?');
        if (q >= 0) u = u.substring(0, q);
        isGif(u.endsWith(".gif"));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (!gif) return;
        float pad = 3 * getResources().getDisplayMetrics().density;
        // The badge size follows the text: its width is the text width plus 3dp on each side, and
        // its height is the text size plus 3dp above and below.
        float w = text.measureText("GIF") + 2 * pad;
        float h = text.getTextSize() + 2 * pad;
        canvas.drawRect(getWidth() - w, getHeight() - h, getWidth(), getHeight(), bg);
        canvas.drawText("GIF", getWidth() - w + pad, getHeight() - pad - text.descent(), text);
    }
}

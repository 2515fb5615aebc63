/*
 * Draws over the loaded image: first the video mark, then the selection frame. Both are worked out
 * from the current size on every draw.
 */
package com.selrenix.remark.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatImageView;

/**
 * A thumbnail of one page of the product pictures: a frame when it is the page shown, a play
 * mark when the page is a video.
 */
public class PageSelectCover extends AppCompatImageView {
    /**
     * Shared by both marks; style and colour are set again before each use.
     */
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private boolean video;
    private boolean check;

    public PageSelectCover(Context context) {
        super(context);
    }

    public PageSelectCover(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setVideo(boolean video) {
        this.video = video;
        invalidate();
    }

    public void setCheck(boolean check) {
        this.check = check;
        // setSelected lets state-based drawables follow the check too.
        setSelected(check);
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int w = getWidth(), h = getHeight();
        if (video) {
            paint.setStyle(Paint.Style.FILL);
            paint.setColor(Color.WHITE);
            // The triangle's side s is a quarter of the shorter edge, and it is centred. An 80 ×
            // 80 view gives s 20 and the points (30,30), (50,40) and (30,50), pointing right.
            float s = Math.min(w, h) / 4f;
            Path play = new Path();
            play.moveTo(w / 2f - s / 2, h / 2f - s / 2);
            play.lineTo(w / 2f + s / 2, h / 2f);
            play.lineTo(w / 2f - s / 2, h / 2f + s / 2);
            play.close();
            canvas.drawPath(play, paint);
        }
        if (check) {
            paint.setStyle(Paint.Style.STROKE);
            // A 2 dp stroke centred on the view's edges, so only its inner half lies inside the
            // view's bounds.
            paint.setStrokeWidth(2 * getResources().getDisplayMetrics().density);
            paint.setColor(Color.BLACK);
            canvas.drawRect(0, 0, w, h, paint);
        }
    }
}

/*
 * Animates a thin filled oval that sweeps down a fixed square area and jumps back to the top,
 * acting as a scan line. init() fixes the area's size and centre in dp, then derives the top and
 * bottom limits and the per-tick step. Attaching the view starts a self-reposting Runnable that
 * moves the line every RUN_TIME ms and requests a redraw. Detaching stops it.
 */
package com.app.home.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import com.app.base.AdapterUtils;
import com.selrenix.home.R;
import com.skin.libs.SkinManager;

/***
 * 用于扫描二维码时的扫描动画控件
 */
public class ScanView extends View implements Runnable {
    private final static int RUN_TIME = 1000 / 60;// 16ms 约每秒60次
    private final static float FREQUENCY = 1.5f * 1000;// 屏幕从上到下需要的时间,单位ms

    protected float mWidth;// 控件的宽度
    protected float mHeight;// 控件的高度
    protected float mRx;// 圆心x坐标
    protected float mRy;// 圆心y坐标
    private Paint paint;// 画笔
    /**
     * True while attached; run() reposts itself only while this is set.
     */
    private boolean isOpenRun = false;
    private int mTopY;// 最上端的Y
    private int mBottomY;// 最下端的Y
    private int mRunHeight;// 每次的高度
    private int mLineOffset;// 当前高度
    private int mOvalHeight;
    private float mRectHeight;


    public ScanView(Context context) {
        super(context);
        init();
    }

    public ScanView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public ScanView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    public ScanView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init();
    }

    private void init() {
        mWidth = AdapterUtils.dp2px(getContext(), 220.0F);
        mHeight = mWidth;
        // The centre is fixed in dp rather than taken from the view's measured size.
        mRx = AdapterUtils.dp2px(getContext(), 180.0F);
        mRy = AdapterUtils.dp2px(getContext(), 245.0F);
        paint = new Paint();
        paint.setAntiAlias(true);
        paint.setStyle(Paint.Style.FILL);
        paint.setColor(SkinManager.getInstance().getColor(R.color.color649BE1));

        mOvalHeight = AdapterUtils.dp2px(getContext(), 3.0F);
        mRectHeight = AdapterUtils.dp2px(getContext(), 4.0F);
        // The limits are inset from the square's edges by two rect heights.
        mTopY = (int) (mRy - mHeight / 2 + mRectHeight * 2);
        mBottomY = (int) (mRy + mHeight / 2 - mRectHeight * 2);
        // The step spreads the travel over FREQUENCY / RUN_TIME = 1500 / 16 = 93.75 ticks, since
        // RUN_TIME is the integer 16. At density 1, top = 245 - 110 + 8 = 143, bottom = 347, and
        // the travel is 204, so the step is (int) 2.18 = 2px and one sweep takes about 102 ticks.
        mRunHeight = (int) ((mBottomY - mTopY) / (FREQUENCY / RUN_TIME));

    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // mLineOffset is an offset from mRy. At 0 the line sits at the centre, which is where it
        // starts. A new RectF is allocated on every frame.
        canvas.drawOval(new RectF(toInt(mRx - mWidth / 2), toInt(mRy - mOvalHeight / 2.0F + mLineOffset), toInt(mRx + mWidth / 2), toInt(mRy + mOvalHeight / 2.0F + mLineOffset)), paint);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        isOpenRun = true;
        postDelayed(this, RUN_TIME);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Removing the pending callback stops the loop, and the cleared flag keeps any later run()
        // from rescheduling.
        removeCallbacks(this);
        isOpenRun = false;
    }

    @Override
    public void run() {
        mLineOffset += mRunHeight;
        // When the line's centre reaches mBottomY, the offset is reset so the centre sits at mTopY
        // and the sweep restarts from the top.
        if (mLineOffset + mRy >= mBottomY) {
            mLineOffset = (int) (mTopY - mRy);
        }
        // postInvalidate is used so that the redraw request works from any thread.
        postInvalidate();
        if (isOpenRun) {
            postDelayed(this, RUN_TIME);
        }
    }

    /**
     * Truncates toward zero; it is protected, so a subclass may override the rounding.
     */
    protected int toInt(float y) {
        return (int) y;
    }
}

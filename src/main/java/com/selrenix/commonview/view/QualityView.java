/*
 * Shows a row of five stars centred horizontally and lets the user set a rating from 0 to 5 by
 * touching or dragging across it. layout caches the view width. onDraw picks lit or empty star
 * drawables for the current rating and draws them one star-width apart, and onTouchEvent maps each
 * touch x through move to a rating. The listener hears onDown and onUp around a gesture, and
 * change only when the rating actually differs; setQuality sets the rating without calling it.
 * apply switches the empty star's tint depending on whether a skin is active.
 */
package com.selrenix.commonview.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.selrenix.commonview.R;
import com.skin.libs.SkinManager;
import com.skin.libs.iface.ISkinItem;

/**
 * @function 评分
 */
public class QualityView extends View implements ISkinItem {
    private OnScrollChangeListener mChangeListener;
    /**
     * Left and right x of the five-star strip, set in layout; with a 500px width and 40px stars
     * they are 150 and 350.
     */
    private int dLeftX;
    private int dRightX;
    private int mDrawableHeight;
    private int mDrawableWidth;
    private int mHeight;
    /**
     * 等级 0 - 5
     */
    private int mQuality = 0;
    private Paint mPaint;
    /**
     * Cached in layout and read by both onDraw and move, so before the first layout the stars are
     * placed around x = 0.
     */
    private int mWidth;
    /**
     * x of the latest touch handled by move.
     */
    private int downX;
    /**
     * When false, touches are still consumed but leave the rating unchanged.
     */
    private boolean canScroll = true;
    private Drawable litDrawable;
    private Drawable emptyDrawable;

    public QualityView(Context context) {
        super(context);
        init();
    }

    public QualityView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public QualityView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    public QualityView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init();
    }

    /**
     * Stores the value as given, without clamping and without notifying the listener.
     */
    public void setQuality(int quality) {
        mQuality = quality;
        postInvalidate();
    }


    private void init() {
        // Both star drawables come through the skin manager, which is what apply retints.
        litDrawable = SkinManager.getInstance().getDrawable(R.drawable.editor_star_light_icon);
        emptyDrawable = SkinManager.getInstance().getDrawable(R.drawable.editor_star_null_icon);
        // All five slots are spaced by the lit star's minimum width; the empty star is placed on
        // the same spacing whatever its own width.
        mDrawableWidth = litDrawable.getMinimumWidth();
        mDrawableHeight = litDrawable.getMinimumHeight();
        // Bounds sit at the origin, and onDraw moves each star into place with a canvas
        // translation.
        litDrawable.setBounds(0, 0, litDrawable.getMinimumWidth(), litDrawable.getMinimumHeight());
        emptyDrawable.setBounds(0, 0, emptyDrawable.getMinimumWidth(), emptyDrawable.getMinimumHeight());
        mPaint = new Paint();
    }

    @Override
    public void layout(int left, int top, int right, int bottom) {
        super.layout(left, top, right, bottom);
        mWidth = getMeasuredWidth();
        mHeight = getMeasuredHeight();
        // mDrawableWidth * 5 is multiplied before the integer halving, so 40px stars give 100px on
        // each side of centre.
        dLeftX = mWidth / 2 - mDrawableWidth * 5 / 2;
        dRightX = mWidth / 2 + mDrawableWidth * 5 / 2;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Index 0 is the leftmost star and index 4 the rightmost.
        Drawable[] drawable = getDrawable(mQuality);
        // x of the middle star; the others sit one and two star widths to either side, all at the
        // top edge.
        int left = mWidth / 2 - mDrawableWidth / 2;
        //中
        canvas.save();
        canvas.translate(left, 0);
        drawable[2].draw(canvas);
        canvas.restore();
        //左1
        canvas.save();
        canvas.translate(left - mDrawableWidth, 0);
        drawable[1].draw(canvas);
        canvas.restore();
        //左2
        canvas.save();
        canvas.translate(left - mDrawableWidth * 2, 0);
        drawable[0].draw(canvas);
        canvas.restore();
        //右1
        canvas.save();
        canvas.translate(left + mDrawableWidth, 0);
        drawable[3].draw(canvas);
        canvas.restore();
        //右2
        canvas.save();
        canvas.translate(left + mDrawableWidth * 2, 0);
        drawable[4].draw(canvas);
        canvas.restore();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // getAction is compared without masking, so only these three plain actions are handled; a
        // cancelled gesture calls neither move nor onUp.
        switch (event.getAction()) {
            case MotionEvent.ACTION_MOVE:
                if (canScroll) {
                    move(event);
                }
                break;
            case MotionEvent.ACTION_DOWN:
                if (canScroll) {
                    // onDown fires before the first move, so the listener sees the gesture start
                    // before any change.
                    if (mChangeListener != null) {
                        mChangeListener.onDown();
                    }
                    move(event);
                }
                break;
            case MotionEvent.ACTION_UP:
                if (canScroll) {
                    // The release position is applied before onUp, so a change from the final
                    // touch arrives first.
                    move(event);
                    if (mChangeListener != null) {
                        mChangeListener.onUp();
                    }
                }
                break;
        }
        // Returning true keeps the view receiving MOVE and UP after DOWN, even when scrolling is
        // off.
        return true;
    }

    private void move(MotionEvent event) {
        // Same middle-star x as onDraw, so the thresholds line up with the drawn stars.
        int left = mWidth / 2 - mDrawableWidth / 2;
        downX = (int) event.getX();
        // Touching inside the nth star yields rating n. With width 500 and 40px stars, left is 230
        // and the bounds are 150, 190, 230, 270 and 310, so x = 200 lands in the second star
        // (190–230) and gives 2. Anything left of the strip gives 0, and anything from the fifth
        // star rightwards gives 5.
        if (downX < left - mDrawableWidth * 2) {
            // Each branch redraws and notifies only if the rating differs, so dragging within one
            // star sends no repeated change calls.
            if (mQuality != 0) {
                mQuality = 0;
                postInvalidate();
                if (mChangeListener != null) {
                    mChangeListener.change(mQuality);
                }
            }
        } else if (downX < left - mDrawableWidth) {
            if (mQuality != 1) {
                mQuality = 1;
                postInvalidate();
                if (mChangeListener != null) {
                    mChangeListener.change(mQuality);
                }
            }
        } else if (downX < left) {
            if (mQuality != 2) {
                mQuality = 2;
                postInvalidate();
                if (mChangeListener != null) {
                    mChangeListener.change(mQuality);
                }
            }
        } else if (downX < left + mDrawableWidth) {
            if (mQuality != 3) {
                mQuality = 3;
                postInvalidate();
                if (mChangeListener != null) {
                    mChangeListener.change(mQuality);
                }
            }
        } else if (downX < left + mDrawableWidth * 2) {
            if (mQuality != 4) {
                mQuality = 4;
                postInvalidate();
                if (mChangeListener != null) {
                    mChangeListener.change(mQuality);
                }
            }
        } else {
            if (mQuality != 5) {
                mQuality = 5;
                postInvalidate();
                if (mChangeListener != null) {
                    mChangeListener.change(mQuality);
                }
            }
        }
    }

    @Override
    public void apply() {
        // One empty-star drawable is shared by all unlit slots, so a single tint call changes
        // every one of them.
        if (SkinManager.getInstance().isHasSkin()) {
            // With a skin active the empty star is tinted dark gray. Without one its tint is
            // cleared.
            emptyDrawable.setTint(0xff48484b);
        } else {
            emptyDrawable.setTintList(null);
        }
        // Redraws so the new tint shows.
        postInvalidate();
    }

    /**
     * 设置 drawable 状态
     */
    private Drawable[] getDrawable(int quality) {
        Drawable[] drawables;
        // Cases 0–4 light that many stars from the left; 5 and any other value, negatives
        // included, light all five.
        switch (quality) {
            case 0:
                drawables = new Drawable[]{
                        emptyDrawable,
                        emptyDrawable,
                        emptyDrawable,
                        emptyDrawable,
                        emptyDrawable
                };
                break;
            case 1:
                drawables = new Drawable[]{
                        litDrawable,
                        emptyDrawable,
                        emptyDrawable,
                        emptyDrawable,
                        emptyDrawable
                };
                break;
            case 2:
                drawables = new Drawable[]{
                        litDrawable,
                        litDrawable,
                        emptyDrawable,
                        emptyDrawable,
                        emptyDrawable
                };
                break;
            case 3:
                drawables = new Drawable[]{
                        litDrawable,
                        litDrawable,
                        litDrawable,
                        emptyDrawable,
                        emptyDrawable
                };
                break;
            case 4:
                drawables = new Drawable[]{
                        litDrawable,
                        litDrawable,
                        litDrawable,
                        litDrawable,
                        emptyDrawable
                };
                break;
            default:
                drawables = new Drawable[]{
                        litDrawable,
                        litDrawable,
                        litDrawable,
                        litDrawable,
                        litDrawable
                };
        }
        return drawables;
    }

    /**
     * 获取等级
     */
    public int getQuality() {
        // Returns the rating last set by touch or by setQuality.
        return mQuality;
    }

    /**
     * 是否可以移动
     */
    public boolean isCanScroll() {
        return canScroll;
    }

    public void setCanScroll(boolean canScroll) {
        this.canScroll = canScroll;
    }

    public void setChangeListener(OnScrollChangeListener listener) {
        mChangeListener = listener;
    }

    public interface OnScrollChangeListener {
        void onDown();

        void onUp();

        /**
         * Called with the new rating (0–5) each time a touch changes it.
         */
        void change(int quality);
    }
}

/*
 * Draws a horizontal strip of CalendarBean labels around a selected index and lets the user change
 * that index by dragging or tapping. setDatas stores the list and selects its middle item, and
 * every later change calls invalidate or postInvalidate so onDraw redraws all labels relative to
 * selectPosition, shifted by the live drag offset anOffset. A touch gesture reports the new
 * selection to SelectListListener once, on ACTION_UP, but only if the selection changed. When the
 * view is attached, it collects every DispatchViewPager ancestor so it can turn their swiping off
 * while a finger is down.
 */
package com.selrenix.whalewen.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;

import com.app.base.AdapterUtils;
import com.selrenix.commonview.view.DispatchViewPager;
import com.selrenix.whalewen.R;
import com.selrenix.whalewen.bean.CalendarBean;

import java.util.ArrayList;
import java.util.List;

/**
 * Horizontal date strip: the selected day sits centred on a highlight drawable, and neighbours are
 * spaced itemSpacing pixels apart. Dragging by itemSpacing pixels steps one day, and a tap picks
 * the tapped column.
 */
public class CalendarView extends View {
    /**
     * anOffset is added to every x coordinate in onDraw, and it goes back to 0 whenever the
     * selection steps or the touch ends.
     */
    private float anOffset; //一个left偏移量
    private int itemSpacing; //每项间距
    /**
     * startX is moved to the current finger position after each one-day step, so the distance for
     * the next step is measured from there.
     */
    private float startX; //滑动起始x位置
    private float downX; //落点X
    private float downY; //落点Y
    private long downTime;//落点时间

    private int mDrawableHeight; //图片的高度
    private int mDrawableWidth; //图片的宽度
    private int width; // view总宽度
    /**
     * setDatas sets this to the middle item and selectPosition(int) sets it without a range check;
     * an out-of-range value makes onDraw draw nothing and getSelectData return null.
     */
    private int selectPosition; //选中索引
    private List<CalendarBean> list = new ArrayList<>(); //显示数据源
    private int visibleSize = 7; //可显示数量
    private TextPaint nearbySelctPain; //前后两天画笔
    private int nearbySelectColor = getResources().getColor(R.color.color282C45);
    private int otherSelectColor = getResources().getColor(R.color.colorD8D8D8);
    private TextPaint otherSelctPain; //其他画笔
    private Paint selectPain;
    private int selectColor = getResources().getColor(R.color.textColorWhite);
    private Drawable mDrawable;
    private Rect rect = new Rect();
    /**
     * textWidth is recomputed only while the selection has a neighbour on both sides; at the first
     * or last index it keeps the value from an earlier frame, which starts at 0.
     */
    private int textWidth; //前后一天平均宽度
    /**
     * textHeight is measured from item 0 on every frame and is used as the baseline offset for
     * every label except the selected one.
     */
    private int textHeight; //文字高度
    private SelectListListener mSelectListListener;
    private List<DispatchViewPager> pagerList;
    /**
     * All three paints share this 16dp size, converted to pixels once when the view is created.
     */
    private float textSize = AdapterUtils.dp2px(getContext(), 16);
    private boolean isFirst = true; //绘制前判断
    private boolean isTouchChangePosition = false; //是否是滑动切换过
    /**
     * This is the vertical centre line for all labels, and taps count only within twice this
     * distance from the top.
     */
    private int height; //top尺寸

    public CalendarView(Context context) {
        this(context, null);
    }

    public CalendarView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CalendarView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // Without setWillNotDraw(false), the framework could skip onDraw for a plain View.
        setWillNotDraw(false);
        setClickable(true);
        initPaint();
    }

    private void initPaint() {
        // Only the paint for the selected label is created with anti-aliasing.
        selectPain = new TextPaint(Paint.ANTI_ALIAS_FLAG);
        selectPain.setTextSize(textSize);
        selectPain.setColor(selectColor);
        selectPain.setFakeBoldText(true);
        nearbySelctPain = new TextPaint();
        nearbySelctPain.setColor(nearbySelectColor);
        nearbySelctPain.setTextSize(textSize);
        nearbySelctPain.setFakeBoldText(true);
        otherSelctPain = new TextPaint();
        otherSelctPain.setColor(otherSelectColor);
        otherSelctPain.setTextSize(textSize);
        otherSelctPain.setFakeBoldText(true);
        mDrawable = getResources().getDrawable(R.drawable.news_calendar_pitch_on);
        // The highlight always uses this fixed 90x80dp box, not the drawable's own size.
        mDrawableWidth = AdapterUtils.dp2px(getContext(), 90);
        mDrawableHeight = AdapterUtils.dp2px(getContext(), 80);
        height = AdapterUtils.dp2px(getContext(), 30);
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        // width is saved at layout time, which happens before the first draw that uses it.
        width = getMeasuredWidth();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (isFirst) {
            // itemSpacing is computed only on the first draw, so a later width change or seeSize
            // call does not respace items. Example: width 1080 with visibleSize 7 gives
            // itemSpacing 154.
            itemSpacing = width / visibleSize;
            isFirst = false;
        }

        // An empty list gives list.size() - 1 = -1, so every position returns here and nothing is
        // drawn.
        if (selectPosition < 0 || selectPosition > list.size() - 1)
            return;
        String text = list.get(selectPosition).getText();
        float measureText = otherSelctPain.measureText(text);
        // Centres the highlight horizontally. Example: width 1080, mDrawableWidth 270 and anOffset
        // 0 give left = 540 - 135 = 405.
        int left = (int) (width / 2 - mDrawableWidth / 2 + anOffset);
        mDrawable.setBounds(left, 0, left + mDrawableWidth, mDrawableHeight);
        mDrawable.draw(canvas);
        selectPain.getTextBounds(text, 0, text.length(), rect);
        int selectTextHeight = rect.height();
        // The baseline is placed half the text height below the line at height, so the glyphs
        // appear vertically centred on it.
        canvas.drawText(text, width / 2 - measureText / 2f + anOffset, height + selectTextHeight / 2, selectPain);
        for (int i = 0; i < list.size(); i++) {
            int distance = Math.abs(selectPosition - i);

            // This block is skipped when the selection is the first or last item, because both
            // neighbours are needed to average their widths.
            if (selectPosition > 0 && selectPosition < list.size() - 1) {
                // Within 2 days of the selection the darker nearby paint is used, otherwise the
                // grey one.
                if (distance <= 2) {
                    nearbySelctPain.getTextBounds(list.get(selectPosition - 1).getText(), 0, list.get(selectPosition - 1).getText().length(), rect);
                } else {
                    otherSelctPain.getTextBounds(list.get(selectPosition - 1).getText(), 0, list.get(selectPosition - 1).getText().length(), rect);
                }
                int preTextWidth = rect.width();
                if (distance <= 2) {
                    nearbySelctPain.getTextBounds(list.get(selectPosition + 1).getText(), 0, list.get(selectPosition + 1).getText().length(), rect);
                } else {
                    otherSelctPain.getTextBounds(list.get(selectPosition + 1).getText(), 0, list.get(selectPosition + 1).getText().length(), rect);
                }
                int lastTextWidth = rect.width();
                // The average neighbour width centres every other label. Example: widths 40 and 60
                // give 50, so each label starts 25 px left of the centre of its slot.
                textWidth = (preTextWidth + lastTextWidth) / 2;
            }
            if (i == 0) {
                if (distance <= 2) {
                    nearbySelctPain.getTextBounds(list.get(0).getText(), 0, list.get(0).getText().length(), rect);
                } else {
                    otherSelctPain.getTextBounds(list.get(0).getText(), 0, list.get(0).getText().length(), rect);
                }
                textHeight = rect.height();
            }

            if (i != selectPosition) {
                if (distance <= 2) {
                    // Example: i = selectPosition + 2 with itemSpacing 154, width 1080, textWidth
                    // 50 and anOffset 0 gives x = 308 + 540 - 25 = 823.
                    canvas.drawText(list.get(i).getText(), (i - selectPosition) * itemSpacing + width / 2 - textWidth / 2 + anOffset, height + textHeight / 2, nearbySelctPain);
                } else {
                    canvas.drawText(list.get(i).getText(), (i - selectPosition) * itemSpacing + width / 2 - textWidth / 2 + anOffset, height + textHeight / 2, otherSelctPain);
                }
            }
        }
    }


    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                downTime = System.currentTimeMillis();
                startX = event.getX();
                downX = event.getX();
                downY = event.getY();
                if (pagerList != null) {
                    for (DispatchViewPager pager : pagerList) {
                        // Parent pagers stop swiping while the finger is down so horizontal drags
                        // stay in this view. They are re-enabled on UP or CANCEL.
                        pager.setScanScroll(false);
                    }
                }
                isTouchChangePosition = false;
                // Returning true on ACTION_DOWN makes the MOVE, UP and CANCEL events of this
                // gesture come to this view.
                return true;
            case MotionEvent.ACTION_MOVE:
                float x = event.getX();
                // A drag to the right (x > startX) moves toward earlier indexes, and a drag to the
                // left moves toward later ones.
                anOffset = x - startX;
                // Each time the drag passes itemSpacing pixels, the selection moves one step and
                // startX is re-based, so one long drag can step several days.
                if (x > startX) {
                    // Example: itemSpacing 154, startX 100, finger at 260 gives a distance of 160
                    // >= 154, so selectPosition goes down by one, startX becomes 260 and anOffset
                    // becomes 0. At index 0 no step happens and the offset keeps growing.
                    if (x - startX >= itemSpacing && selectPosition > 0) {
                        anOffset = 0;
                        selectPosition--;
                        startX = x;
                        isTouchChangePosition = true;
                    }
                } else {
                    if (startX - x >= itemSpacing && selectPosition < list.size() - 1) {
                        anOffset = 0;
                        selectPosition++;
                        startX = x;
                        isTouchChangePosition = true;
                    }
                }
                invalidate();
                return true;
            case MotionEvent.ACTION_UP:
                // The offset is cleared and the pagers are re-enabled before the listener runs, on
                // every release.
                releaseTouch();
                if (mSelectListListener != null && isTouchChangePosition) {
                    // Steps made during ACTION_MOVE are not reported one by one; only the final
                    // position is reported, once for the whole drag.
                    mSelectListListener.select(selectPosition, list.get(selectPosition));
                }
                // A gesture counts as a tap only if no drag step happened, it lasted at most 200
                // ms, and the finger moved at most 5 px on each axis.
                if (!isTouchChangePosition
                        && System.currentTimeMillis() - downTime <= 200
                        && (Math.abs(downX - event.getX()) <= 5)
                        && (Math.abs(downY - event.getY()) <= 5)) {
                    downTime = 0;
                    // Only taps in the top 2 * height pixels are handled.
                    if(event.getY() <= height*2){
                        // The tap grid always has 7 columns, whatever visibleSize is, and column 3
                        // is the middle. Example: width 1080 gives columnWidth 154, and a tap at x
                        // 700 falls in column 4, so tappedPosition = selectPosition + 1.
                        int columnWidth = getMeasuredWidth() / 7;
                        int column = (int) (event.getX() / columnWidth);
                        int tappedPosition = selectPosition + (column - 3);
                        // tappedPosition > 0 excludes index 0, so the first day cannot be picked
                        // by tapping.
                        if (tappedPosition > 0 && tappedPosition <= list.size() - 1 && tappedPosition != selectPosition) {
                            anOffset = 0;
                            selectPosition = tappedPosition;
                            invalidate();
                            if (mSelectListListener != null) {
                                mSelectListListener.select(selectPosition, list.get(selectPosition));
                            }
                        }
                    }

                }
                // The tap and drag flags are reset after every release, whether or not a selection
                // was made.
                downTime = 0;
                isTouchChangePosition = false;
                return true;
            case MotionEvent.ACTION_CANCEL:
                releaseTouch();
                downTime = 0;
                isTouchChangePosition = false;
                return true;
            default:
                return super.onTouchEvent(event);
        }
    }

    /** Ends a touch, released or cancelled: the offset is dropped and the parent pagers swipe again. */
    private void releaseTouch() {
        anOffset = 0;
        invalidate();
        if (pagerList != null) {
            for (DispatchViewPager pager : pagerList) {
                pager.setScanScroll(true);
            }
        }
    }

    /**
     * Only ever shrinks the visible count; it has no effect once itemSpacing has been fixed by the
     * first draw.
     */
    public void seeSize(int size) {
       if(visibleSize > size){
           visibleSize = size;
           invalidate();
       }
    }

    /**
     * Moves the selection one item earlier, stopping at index 0, and does not notify
     * SelectListListener.
     */
    public void scroRight() {
        if (selectPosition > 0) {
            selectPosition--;
            invalidate();
        }
    }

    /**
     * Moves the selection one item later, stopping at the last index, and does not notify
     * SelectListListener.
     */
    public void scroLeft() {
        if (selectPosition < list.size() - 1) {
            selectPosition++;
            invalidate();
        }
    }

    public CalendarBean getSelectData() {
        if (list.size() != 0 && selectPosition >= 0 && selectPosition < list.size()) {
            return list.get(selectPosition);
        }
        return null;
    }

    public void setOnSelectListListener(SelectListListener selectListListener) {
        mSelectListListener = selectListListener;
    }

    public List<CalendarBean> getDatas() {
        return list;
    }

    public void setDatas(List<CalendarBean> datas) {
        // Keeps the caller's list by reference and resets the selection to the middle: 7 items
        // select index 3, and 8 items select index 4.
        this.list = datas;
        selectPosition = list.size() / 2;
        // postInvalidate lets this be called from a thread other than the UI thread.
        postInvalidate();
    }

    public void selectPosition(int index) {
        // Does not check the range and does not notify SelectListListener.
        selectPosition = index;
        postInvalidate();
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // A fresh list is built on each attach, because the ancestors can differ between attaches.
        pagerList = new ArrayList<>();
        printParent(getParent());
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        if (pagerList != null) {
            // After detaching, the view holds no references to its former ancestor pagers.
            pagerList.clear();
        }
    }

    /**
     * Walks up through getParent while each parent is a ViewGroup, collecting DispatchViewPager
     * ancestors from nearest to farthest.
     */
    private void printParent(ViewParent parent) {
        if (parent instanceof ViewGroup) {
            if (parent instanceof DispatchViewPager) {
                pagerList.add(((DispatchViewPager) parent));
            }
            printParent(parent.getParent());
        }
    }


    public interface SelectListListener {
        /**
         * Called on ACTION_UP after a drag that changed the selection, or after a tap on another
         * valid column.
         */
        void select(int position, CalendarBean data);
    }
}

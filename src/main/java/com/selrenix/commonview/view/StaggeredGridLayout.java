/*
 * Arranges children in a set number of equal-width columns, adding each one to whichever column is
 * currently shortest. onMeasure forces the column width onto each child, measures its height and
 * records its rectangle by child index. onLayout only replays those rectangles, so it depends on
 * onMeasure having run first for the same children. Horizontal and vertical gaps come from
 * attributes.
 */
package com.selrenix.commonview.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.util.SparseArray;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;

import com.app.base.AdapterUtils;
import com.selrenix.commonview.R;

public class StaggeredGridLayout extends ViewGroup {
    /**
     * Child index maps to a rectangle. This is rebuilt on every measure pass and read by onLayout.
     */
    private SparseArray<Rect> staggeredArray = new SparseArray<>();
    private float mSpaceWidth;
    private float mSpaceHeight;
    private int mRow;

    public StaggeredGridLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.StaggeredGridLayout);
        // Both gaps default to 0, and the column count defaults to 2.
        mSpaceWidth = typedArray.getDimension(R.styleable.StaggeredGridLayout_grid_h_space, AdapterUtils.dp2px(0));
        mSpaceHeight = typedArray.getDimension(R.styleable.StaggeredGridLayout_grid_v_space, AdapterUtils.dp2px(0));
        mRow = typedArray.getInt(R.styleable.StaggeredGridLayout_grid_row, 2);
        // A count below 1 would divide by zero in the column-width math.
        if (mRow < 1) {
            throw new IllegalArgumentException("grid_row must greater than 0!");
        }
    }

    public StaggeredGridLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public StaggeredGridLayout(Context context) {
        this(context, null);
    }

    /**
     * Only a strictly smaller height moves the index, so ties go to the leftmost column.
     */
    private static int getMinIndex(int[] heights) {
        int index = 0;
        for (int i = 1; i < heights.length; ++i) {
            if (heights[i] < heights[index]) {
                index = i;
            }
        }
        return index;
    }

    /**
     * Ties keep the leftmost column. The index is only used to read the tallest height.
     */
    private static int getMaxIndex(int[] heights) {
        int index = 0;
        for (int i = 1; i < heights.length; ++i) {
            if (heights[i] > heights[index]) {
                index = i;
            }
        }
        return index;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int widthSize = MeasureSpec.getSize(widthMeasureSpec);
        int heightSize = MeasureSpec.getSize(heightMeasureSpec);
        int heightMode = MeasureSpec.getMode(heightMeasureSpec);
        int count = getChildCount();
        // This is the column width after the gaps are taken off: width 1000, 2 columns and a 20 px
        // gap give 490.
        int totalWidth = widthSize;
        if (mRow > 1) {
            totalWidth = (int) ((widthSize - (mRow - 1) * mSpaceWidth) / mRow);
        }
        // Clearing drops rectangles of removed or hidden children so onLayout does not reuse them.
        staggeredArray.clear();
        int totalHeight = 0;
        if (count > 0) {
            // These are the running bottom edges of each column, all starting at 0.
            int[] hs = new int[mRow];
            for (int i = 0; i < count; i++) {
                View child = getChildAt(i);
                // Skipped children get no rectangle, so onLayout leaves them unpositioned.
                if (child instanceof ViewStub || child.getVisibility() == GONE) {
                    continue;
                }
                LayoutParams lp = child.getLayoutParams();
                // Only the width is forced. The child's own height param decides its measured
                // height.
                lp.width = totalWidth;
                child.setLayoutParams(lp);
                measureChild(child, widthMeasureSpec, heightMeasureSpec);
                int h = child.getMeasuredHeight();

                // 放到当前最矮的一列
                int typeIndex = getMinIndex(hs);
                int top = hs[typeIndex];
                // The vertical gap is added only above items that are not first in their column.
                // With heights 100, 50 and 80 and a 10 px gap, the third item goes to column 1 at
                // top 60.
                if (top > 0) {
                    top += mSpaceHeight;
                }
                Rect rect = new Rect();
                // The left edge is column * (width + gap).
                rect.left = (int) (typeIndex * (totalWidth + mSpaceWidth));
                rect.top = top;
                rect.right = rect.left + totalWidth;
                rect.bottom = rect.top + h;
                staggeredArray.put(i, rect);
                hs[typeIndex] = top + h;
                typeIndex = getMaxIndex(hs);
                // After the example above, the columns are [100, 140], so the content height is
                // 140.
                totalHeight = Math.max(hs[typeIndex], totalHeight);
            }
        }
        // An EXACTLY height spec is kept. Otherwise the content height plus vertical padding is
        // used.
        if(heightMode != MeasureSpec.EXACTLY) {
            heightSize = totalHeight + getPaddingTop() + getPaddingBottom();
        }
        setMeasuredDimension(widthSize, heightSize);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int count = getChildCount();
        for (int i = 0; i < count; i++) {
            View child = getChildAt(i);
            Rect rect = staggeredArray.get(i);
            // Children without a recorded rectangle, meaning stubs and GONE views, are skipped.
            if (rect != null) {
                child.layout(rect.left, rect.top, rect.right, rect.bottom);
            }
        }
    }

    @Override
    public LayoutParams generateLayoutParams(AttributeSet attrs) {
        return new ViewGroup.MarginLayoutParams(getContext(), attrs);
    }

    @Override
    protected LayoutParams generateDefaultLayoutParams() {
        return new ViewGroup.MarginLayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
    }

    @Override
    protected LayoutParams generateLayoutParams(LayoutParams layoutParams) {
        return new ViewGroup.MarginLayoutParams(layoutParams);
    }

}

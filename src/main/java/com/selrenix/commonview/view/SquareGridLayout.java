/*
 * Lays children out as equal squares in rows of a set count, with a fixed gap between them.
 * onMeasure derives the square side from the width and forces it onto each child's layout params.
 * onLayout recomputes the same side from getWidth() and places each child by its row and column
 * index.
 */
package com.selrenix.commonview.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

import com.app.base.AdapterUtils;
import com.selrenix.commonview.R;

/**
 * 方形的Grid Layout，每一个图片正方形展示，可设置每行个数
 * 自定义属性：
 * 1，grid_space参数控制图片之间的间距
 * 2，grid_row则是设置每行显示的个数
 */
public class SquareGridLayout extends ViewGroup {

    // 网格之间的间隔
    private float mSpaceWidth;
    // 网格每一行展示的个数
    private int mRow;

    public SquareGridLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.SquareGridLayout);
        // The gap defaults to 10 dp, and grid_row defaults to 2.
        mSpaceWidth = typedArray.getDimension(R.styleable.SquareGridLayout_grid_space, AdapterUtils.dp2px(10));
        mRow = typedArray.getInt(R.styleable.SquareGridLayout_grid_row, 2);
        // A count below 1 would divide by zero in the size and row math, so construction fails
        // instead.
        if (mRow < 1) {
            throw new IllegalArgumentException("grid_row must greater than 0!");
        }
    }

    public SquareGridLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SquareGridLayout(Context context) {
        this(context, null);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int specSizeWidth = MeasureSpec.getSize(widthMeasureSpec);
        int specSizeHeight = MeasureSpec.getSize(heightMeasureSpec);
        int specModeHeight = MeasureSpec.getMode(heightMeasureSpec);
        final int count = getChildCount();
        // 行数
        int line;

        // With one per row a square takes the full width. Otherwise the gaps are taken off first:
        // width 1000, 3 per row and a 30 px gap give (1000 - 60) / 3 = 313.
        int imageSize = specSizeWidth;
        if (mRow > 1) {
            imageSize = (int) ((specSizeWidth - (mRow - 1) * mSpaceWidth) / mRow);
        }
        // 将每个子控件设为正方形并测量
        for (int i = 0; i < count; i++) {
            View child = getChildAt(i);
            ViewGroup.LayoutParams layoutParams = child.getLayoutParams();
            layoutParams.width = imageSize;
            layoutParams.height = imageSize;
            child.setLayoutParams(layoutParams);
            // Children are measured after their params are overwritten, so their own requested
            // size is ignored.
            measureChild(child, widthMeasureSpec, heightMeasureSpec);
        }
        // This is ceiling division: 7 children at 3 per row give 3 rows.
        line = (count + mRow - 1) / mRow;

        // Rows plus the gaps between them: 3 rows of 313 with a 30 px gap give 3 * 313 + 2 * 30 =
        // 999.
        int modelHeight = (int) (line * imageSize + mSpaceWidth * (line - 1));
        // 设置控件大小
        setMeasuredDimension(specSizeWidth, (specModeHeight == MeasureSpec.EXACTLY) ? specSizeHeight : modelHeight + getPaddingTop() + getPaddingBottom());
    }


    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int childCount = getChildCount();
        // Using the laid-out width keeps this side equal to the one set in onMeasure.
        int imageSize = getWidth();
        if (mRow > 1) {
            imageSize = (int) ((getWidth() - (mRow - 1) * mSpaceWidth) / mRow);
        }

        for (int i = 0; i < childCount; i++) {
            View child = getChildAt(i);
            // 控件所在行数
            int line = i / mRow;
            // 控件所在列数
            int column = i % mRow;
            // 确定控件布局,这里全部设置为宽高一致
            int cl = (int) (column * imageSize + column * mSpaceWidth);
            int ct = (int) (line * imageSize + line * mSpaceWidth);
            int cr = cl + imageSize;
            int cb = ct + imageSize;

            child.layout(cl, ct, cr, cb);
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

/*
 * Sizes 2 to 9 children as square tiles arranged in rows of halves and thirds that fill the padded
 * width, with a 10dp gap between tiles. onMeasure picks a pattern from the child count, writes
 * each child's width and height into its layout params, and sets the layout's own height to the
 * rows plus the gaps between them. The code here sets only tile sizes, not positions; where each
 * child sits comes from RelativeLayout's layout rules. For any other child count, the measurement
 * from super.onMeasure stands unchanged.
 */
package com.selrenix.interest.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.app.base.AdapterUtils;

public class SpanImageLayout extends RelativeLayout {
    /**
     * Gap in pixels between tiles, converted from 10dp once in the constructor and used in every
     * pattern below.
     */
    private final int mGap;

    public SpanImageLayout(Context context) {
        this(context, null);
    }

    public SpanImageLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        mGap = AdapterUtils.dp2px(10.0F);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

        // The width comes from the spec size rather than the measured width, and hSp subtracts the
        // padding from it. With a spec of 1090px, no padding and a 30px gap, two tiles get (1090 -
        // 30) / 2 = 530px each.
        int measuredWidth = MeasureSpec.getSize(widthMeasureSpec);
        int hSp = measuredWidth - getPaddingLeft() - getPaddingRight();
        int childCount = getChildCount();
        float size;
        // Each tile size is a float that is truncated to int when stored, so a row can fall short
        // of the width by about a pixel per tile.
        if (childCount == 2) {
            //通过这个计算规则，怎么都能将宽度占满
            size = (hSp - mGap) / 2f;

            for (int i = 0; i < childCount; i++) {

                View child = getChildAt(i);
                ViewGroup.LayoutParams params = child.getLayoutParams();
                params.width = params.height = (int) size;
            }
            //宽度-父容器的padding
            //高度始终等于宽度
            setMeasuredDimension(measuredWidth, (int) size);
        } else if (childCount == 3) {

            //第一张是大图，边长占两张小图加一个间距
            size = (hSp - 2 * mGap) / 3f;
            // The first tile spans two small tiles plus the gap, so its edge matches two small
            // tiles stacked beside it. With hSp 1090 and gap 30: size = 343.33 and bigSize =
            // 716.67, stored as 716 and 343, and the layout is 716 tall.
            float bigSize = 2 * size + mGap;
            for (int i = 0; i < childCount; i++) {

                View child = getChildAt(i);
                ViewGroup.LayoutParams params = child.getLayoutParams();
                if (i == 0) {
                    params.width = params.height = (int) bigSize;
                } else {
                    params.width = params.height = (int) size;
                }
            }
            //高度等于大图的边长
            setMeasuredDimension(measuredWidth, (int) bigSize);
        } else if (childCount == 4) {

            //通过这个计算规则，怎么都能将宽度占满
            size = (hSp - mGap) / 2f;

            for (int i = 0; i < childCount; i++) {

                View child = getChildAt(i);
                ViewGroup.LayoutParams params = child.getLayoutParams();
                // Four tiles form two rows of two, so the height below is two tile edges plus one
                // gap.
                params.width = params.height = (int) size;
            }
            //宽度-父容器的padding
            //高度始终等于宽度*2 +间距
            setMeasuredDimension(measuredWidth, (int) (size * 2 + mGap));
        } else if (childCount == 5) {

            //前两张占二分之一宽，其余三张占三分之一宽
            size = (hSp - mGap) / 2f;//前两张的宽度
            // Here bigSize holds the third-width tile, which is smaller than size (the half-width
            // tile), despite its name. Children 0 and 1 get the half width; children 2 to 4 get
            // the third width.
            float bigSize = (hSp - 2 * mGap) / 3f;//其余三张
            for (int i = 0; i < childCount; i++) {
                View child = getChildAt(i);
                ViewGroup.LayoutParams params = child.getLayoutParams();
                if (i == 0 || i == 1) {
                    params.width = params.height = (int) size;
                } else {
                    params.width = params.height = (int) bigSize;
                }
            }
            // 宽度-父容器的padding,高度：一行两张+间隔+一行三张
            setMeasuredDimension(measuredWidth, (int) (size + bigSize + mGap));
        } else if (childCount == 6) {

            //第一张是大图，其余五张占三分之一宽
            size = (hSp - 2 * mGap) / 3f;
            // The first tile takes two thirds plus a gap. The remaining five are third-width
            // tiles, and the height counts the big tile plus one more row.
            float bigSize = 2 * size + mGap;
            for (int i = 0; i < childCount; i++) {
                View child = getChildAt(i);
                ViewGroup.LayoutParams params = child.getLayoutParams();
                if (i == 0) {
                    params.width = params.height = (int) bigSize;
                } else {
                    params.width = params.height = (int) size;
                }
            }
            // 宽度-父容器的padding,高度：大图+间隔+一行小图
            setMeasuredDimension(measuredWidth, (int) (bigSize + mGap + size));
        } else if (childCount == 7) {

            //前四张占二分之一宽，其余三张占三分之一宽

            size = (hSp - mGap) / 2f;//前四张
            float bigSize = (hSp - 2 * mGap) / 3f;//其余三张
            for (int i = 0; i < childCount; i++) {
                View child = getChildAt(i);
                ViewGroup.LayoutParams params = child.getLayoutParams();
                // Children 0 to 3 form two half-width rows and 4 to 6 one third-width row, so the
                // height sums three rows and two gaps.
                if (i == 0 || i == 1 || i == 2 || i == 3) {
                    params.width = params.height = (int) size;
                } else {
                    params.width = params.height = (int) bigSize;
                }
            }
            // 宽度-父容器的padding,高度：两行两张+一行三张+两个间隔
            setMeasuredDimension(measuredWidth, (int) (size * 2 + bigSize + mGap * 2));
        } else if (childCount == 8) {

            // 前两张占二分之一宽，其余六张占三分之一宽
            size = (hSp - mGap) / 2f;
            // One half-width row (children 0 and 1) and two third-width rows (children 2 to 7)
            // give a height of size + 2 * bigSize + 2 gaps.
            float bigSize = (hSp - 2 * mGap) / 3f;
            for (int i = 0; i < childCount; i++) {
                View child = getChildAt(i);
                ViewGroup.LayoutParams params = child.getLayoutParams();
                if (i == 0 || i == 1) {
                    params.width = params.height = (int) size;
                } else {
                    params.width = params.height = (int) bigSize;
                }
            }
            // 宽度-父容器的padding,高度：一行两张+两行三张+两个间隔
            setMeasuredDimension(measuredWidth, (int) (size + bigSize * 2 + mGap * 2));
        } else if (childCount == 9) {
            // Nine children form a three-by-three grid of third-width tiles. With hSp 1090 and gap
            // 30, each tile is 343 and the height is (int) (1030 + 60) = 1090.
            float bigSize = (hSp - 2 * mGap) / 3f;
            for (int i = 0; i < childCount; i++) {
                View child = getChildAt(i);
                ViewGroup.LayoutParams params = child.getLayoutParams();
                params.width = params.height = (int) bigSize;
            }
            setMeasuredDimension(measuredWidth, (int) (bigSize * 3 + mGap * 2));
        }
    }
}

/*
 * Lays out its children as a grid of square cells separated by a fixed 9 dp gap and sized from the
 * view's width. Five or eight children get two large squares on the first row followed by rows of
 * three small squares. Four children form a two-by-two block of small squares, and other counts
 * fill a three-column grid in order. onMeasure forces each child's size through its LayoutParams
 * and derives the height from the row count; onLayout places each child by index, using the same
 * cell sizes recomputed from getWidth.
 */
package com.selrenix.interest.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

import com.app.base.AdapterUtils;

public class FeedConstraintView  extends ViewGroup {

    /**
     * Gap in pixels between cells, used both horizontally and vertically.
     */
    private final int mSpaceWidth = AdapterUtils.dp2px(9);

    public FeedConstraintView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public FeedConstraintView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public FeedConstraintView(Context context) {
        this(context, null);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {

        // Width is always taken from the spec; height is replaced later unless the spec is
        // EXACTLY.
        int width = MeasureSpec.getSize(widthMeasureSpec);
        int height = MeasureSpec.getSize(heightMeasureSpec);
        int modeHeight = MeasureSpec.getMode(heightMeasureSpec);

        int childCount = getChildCount();

        int h = 0;

        // hMax fits two squares and one gap across the width; w9 fits three squares and two gaps.
        // With a width of 1080 and a 27 px gap, hMax = 526 and w9 = 342, so the big row spans 1079
        // px and a small row 1080 px after integer division.
        if (childCount == 5 || childCount == 8) {
            int hMax = (width - mSpaceWidth) / 2;
            int w9 = (width - mSpaceWidth * 2) / 3;
            for (int w = 0; w < childCount; w++) {
                View childAt = getChildAt(w);
                // Overwriting width and height makes measureChild measure each child at exactly
                // this size, whatever the XML declared.
                LayoutParams params = childAt.getLayoutParams();
                if (w == 0 || w == 1) {
                    params.width = hMax;
                    params.height = hMax;
                } else {
                    params.width = w9;
                    params.height = w9;
                }
                childAt.setLayoutParams(params);
                measureChild(childAt, widthMeasureSpec, heightMeasureSpec);
            }

            // Five children take one big row plus one small row, and eight take one big row plus
            // two small rows; in the example above, eight children give 526 + 684 + 54 = 1264.
            h = childCount == 5 ? (hMax + w9 + mSpaceWidth) : (hMax + w9 * 2 + mSpaceWidth * 2);
        } else {
            int w9 = (width - mSpaceWidth * 2) / 3;
            for (int w = 0; w < childCount; w++) {
                View childAt = getChildAt(w);
                LayoutParams params = childAt.getLayoutParams();
                params.width = w9;
                params.height = w9;
                childAt.setLayoutParams(params);
                measureChild(childAt, widthMeasureSpec, heightMeasureSpec);
            }

            // Counts above 9 leave h at 0, so under a non-exact spec only padding
            // remains.
            if (childCount == 1 || childCount == 2 || childCount == 3) {
                // One to three children fill a single row of height w9.
                h = w9;
            } else if (childCount == 4 || childCount == 6) {
                // Four and six children take two rows plus one gap; four uses the 2x2 placement in
                // onLayout, six uses the three-column grid.
                h = (w9 * 2) + mSpaceWidth;
            }
            else if (childCount == 7 || childCount == 9) {
                // Seven and nine children take three rows and two gaps.
                h = (w9 * 3) + mSpaceWidth * 2;
            }
        }
        // Padding is added only to the computed height; an EXACTLY height is used as given.
        if (modeHeight != MeasureSpec.EXACTLY) {
            height = h + getPaddingTop() + getPaddingBottom();
        }

        setMeasuredDimension(width, height);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {

        int childCount = getChildCount();
        // Four children fill only the left two columns as a 2x2 block of small cells, so the third
        // column stays empty.
        if (childCount == 4) {
            int w9 = (getWidth() - mSpaceWidth * 2) / 3;
            for (int index = 0; index < childCount; index++) {
                View childAt = getChildAt(index);

                int left;
                int top;
                switch (index) {
                    case 1:
                        left = mSpaceWidth + w9;
                        top = 0;
                        break;
                    case 2:
                        left = 0;
                        top = mSpaceWidth + w9;
                        break;
                    case 3:
                        left = mSpaceWidth + w9;
                        top = mSpaceWidth + w9;
                        break;
                    case 0:
                    default:
                        left = 0;
                        top = 0;
                        break;
                }

                childAt.layout(left, top, left + w9, top + w9);
            }
        } else if (childCount == 5 || childCount == 8) {
            int w9 = (getWidth() - mSpaceWidth * 2) / 3;
            // Indexes 0 and 1 take the big cells of the first row; indexes 2 to 4 and 5 to 7 take
            // the small rows below, which start at hMax plus one gap.
            int hMax = (getWidth() - mSpaceWidth) / 2;
            for (int index = 0; index < childCount; index++) {
                View childAt = getChildAt(index);

                int left;
                int top;
                int right;
                int bottom;
                switch (index) {
                    case 1:
                        left = mSpaceWidth + hMax;
                        top = 0;
                        right = left + hMax;
                        bottom = hMax;
                        break;
                    case 2:
                        left = 0;
                        top = hMax + mSpaceWidth;
                        right = w9;
                        bottom = top + w9;
                        break;
                    case 3:
                        left = w9 + mSpaceWidth;
                        top = hMax + mSpaceWidth;
                        right = left + w9;
                        bottom = top + w9;
                        break;
                    case 4:
                        left = w9 * 2 + mSpaceWidth * 2;
                        top = hMax + mSpaceWidth;
                        right = left + w9;
                        bottom = top + w9;
                        break;
                    case 5:
                        left = 0;
                        // The third row starts one small row and one more gap below the second.
                        top = hMax + w9 + mSpaceWidth * 2;
                        right = w9;
                        bottom = top + w9;
                        break;
                    case 6:
                        left = w9 + mSpaceWidth;
                        top = hMax + w9 + mSpaceWidth * 2;
                        right = left + w9;
                        bottom = top + w9;
                        break;
                    case 7:
                        left = w9 * 2 + mSpaceWidth * 2;
                        top = hMax + w9 + mSpaceWidth * 2;
                        right = left + w9;
                        bottom = top + w9;
                        break;
                    case 0:
                    default:
                        left = 0;
                        top = 0;
                        right = hMax;
                        bottom = hMax;
                        break;
                }

                childAt.layout(left, top, right, bottom);
            }
        } else {
            // For indexes 0 to 8, the switch places child i at column i % 3 and row i / 3, each
            // cell w9 square.
            int w9 = (getWidth() - mSpaceWidth * 2) / 3;
            for (int index = 0; index < childCount; index++) {
                View childAt = getChildAt(index);

                int left;
                int top;
                switch (index) {
                    case 1:
                        left = mSpaceWidth + w9;
                        top = 0;
                        break;
                    case 2:
                        left = 2 * w9 + mSpaceWidth * 2;
                        top = 0;
                        break;
                    case 3:
                        left = 0;
                        top = mSpaceWidth + w9;
                        break;
                    case 4:
                        left = mSpaceWidth + w9;
                        top = mSpaceWidth + w9;
                        break;
                    case 5:
                        left = 2 * w9 + mSpaceWidth * 2;
                        top = mSpaceWidth + w9;
                        break;
                    case 6:
                        left = 0;
                        top = w9 * 2 + mSpaceWidth * 2;
                        break;
                    case 7:
                        left = mSpaceWidth + w9;
                        top = mSpaceWidth * 2 + w9 * 2;
                        break;
                    case 8:
                        left = w9 * 2 + mSpaceWidth * 2;
                        top = w9 * 2 + mSpaceWidth * 2;
                        break;
                    case 0:
                    default:
                        left = 0;
                        top = 0;
                        break;
                }

                childAt.layout(left, top, left + w9, top + w9);
            }
        }
    }

    @Override
    public LayoutParams generateLayoutParams(AttributeSet attrs) {
        // Children get MarginLayoutParams, but onMeasure overwrites their width and height and
        // onLayout does not read the margins.
        return new MarginLayoutParams(getContext(), attrs);
    }

    @Override
    protected LayoutParams generateDefaultLayoutParams() {
        return new MarginLayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
    }

    @Override
    protected LayoutParams generateLayoutParams(LayoutParams p) {
        return new MarginLayoutParams(p);
    }
}

/*
 * Sets the spacing around each RecyclerView item. Items with a non-negative view type are laid out
 * as grid cells: they get half the vertical gap above and below, and side insets that depend on
 * their column. All other items get the full gap and the outer insets. The chained setters must
 * run before the decoration is attached, because getItemOffsets reads the fields on every layout
 * pass.
 */
package com.selrenix.idle.adapter;

import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

public class IdleItemDecoration extends RecyclerView.ItemDecoration {
    private int horizontalSpace;
    private int leftSpace;
    private int rightSpace;
    private int middleSpace;

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        int position = parent.getChildAdapterPosition(view);
        int type = parent.getAdapter().getItemViewType(position);
        // Despite its name, horizontalSpace is applied to the top and bottom. For example, with
        // horizontalSpace 20 each cell gets 10 above and 10 below, so two stacked cells end up 20
        // apart.
        if (type >= 0) {
            int space = horizontalSpace / 2;
            int spanIndex = 0;

            // With any other layout manager the span index stays 0, so every item gets the
            // left-column insets.
            if (parent.getLayoutManager() instanceof GridLayoutManager) {
                spanIndex = ((GridLayoutManager.LayoutParams) view.getLayoutParams()).getSpanIndex();
            }
            int left, right;
            // Only span 0 is singled out, and every other span takes the right-edge inset. With
            // middleSpace 16, two neighbouring cells each give 8, which makes a 16 gap between
            // them.
            if (spanIndex == 0) {
                left = leftSpace;
                right = middleSpace / 2;
            } else {
                left = middleSpace / 2;
                right = rightSpace;
            }
            outRect.set(left, space, right, space);
        } else {
            int space = horizontalSpace;
            outRect.set(leftSpace, space, rightSpace, space);
        }
    }

    public IdleItemDecoration horizontalSpace(int space) {
        this.horizontalSpace = space;
        return this;
    }

    public IdleItemDecoration leftSpace(int space) {
        this.leftSpace = space;
        return this;
    }

    public IdleItemDecoration middleSpace(int space) {
        this.middleSpace = space;
        return this;
    }

    public IdleItemDecoration rightSpace(int space) {
        this.rightSpace = space;
        return this;
    }
}

/*
 * Works out each cell's offsets from its adapter position and the span count of a
 * GridLayoutManager.
 */
package com.selrenix.common.addimage;

import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

/**
 * Even gaps of the given size (px) between the cells of a picture grid, none on its outer edges.
 */
public class PicItemDecoration extends RecyclerView.ItemDecoration {
    private final int space;

    public PicItemDecoration(int space) {
        this.space = space;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        // A view with no adapter position gets no offsets.
        int position = parent.getChildAdapterPosition(view);
        if (position < 0) {
            return;
        }
        RecyclerView.LayoutManager manager = parent.getLayoutManager();
        // Any other layout manager counts as one column: no side offsets, and a top gap for every
        // item after the first.
        int spanCount = manager instanceof GridLayoutManager ? ((GridLayoutManager) manager).getSpanCount() : 1;
        int column = position % spanCount;
        // Each cell gives up the same total width: with space 12 and 3 columns, columns 0, 1 and 2
        // get 0/8, 4/4 and 8/0, and every inner gap is 12.
        outRect.left = column * space / spanCount;
        outRect.right = space - (column + 1) * space / spanCount;
        // Only items past the first row get a top gap.
        outRect.top = position >= spanCount ? space : 0;
    }
}

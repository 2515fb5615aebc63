/*
 * Gives every RecyclerView item the same inset on all four sides.
 */
package com.selrenix.remark.adapter;

import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

public class FlowItemDecoration extends RecyclerView.ItemDecoration {

    private int value;

    public FlowItemDecoration(int value) {
        this.value = value;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        // Neighbouring offsets add up, so value 8 leaves 16 between two items and 8 at the list
        // edges.
        outRect.set(value, value, value, value);
    }
}

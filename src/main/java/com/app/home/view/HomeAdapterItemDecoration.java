/*
 * getItemOffsets reserves a strip under each eligible row and onDraw paints that strip, so both go
 * through hasDivider and divider to agree on which rows get one and how tall it is.
 * ItemDecoration.onDraw runs before the rows draw, filling the space the offsets left free.
 */
package com.app.home.view;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.app.base.AdapterUtils;

/**
 * Home feed rows: a thin divider under each row, none under the header or the last row.
 */
public class HomeAdapterItemDecoration extends RecyclerView.ItemDecoration {
    private final Paint paint = new Paint();

    public HomeAdapterItemDecoration() {
        paint.setColor(0xFFEEEEEE);
    }

    private int divider(View view) {
        // At least one pixel, so the half-dp line still shows if the conversion gives zero.
        return Math.max(1, AdapterUtils.dp2px(view.getContext(), 0.5f));
    }

    private boolean hasDivider(View view, RecyclerView parent) {
        RecyclerView.Adapter<?> adapter = parent.getAdapter();
        int position = parent.getChildAdapterPosition(view);
        // Position 0 and the last position get none, and a view being removed reports NO_POSITION
        // (-1) and gets none too; with five items only positions 1, 2 and 3 get a divider.
        return adapter != null && position > 0 && position < adapter.getItemCount() - 1;
    }

    @Override
    public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
        outRect.set(0, 0, 0, hasDivider(view, parent) ? divider(view) : 0);
    }

    @Override
    public void onDraw(@NonNull Canvas c, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
        for (int i = 0; i < parent.getChildCount(); i++) {
            View child = parent.getChildAt(i);
            if (!hasDivider(child, parent)) continue;
            // Adding translationY keeps the line under its row while the row animates.
            float top = child.getBottom() + child.getTranslationY();
            c.drawRect(parent.getPaddingLeft(), top, parent.getWidth() - parent.getPaddingRight(), top + divider(child), paint);
        }
    }
}

/*
 * Pads each RecyclerView item equally on opposite sides, sized by the adapter's view type.
 * getItemOffsets reads the child's adapter position, asks the adapter for that position's type,
 * picks a left and top size, then mirrors them to right and bottom.
 */
package com.selsario.digit.adapter;

import android.graphics.Rect;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.app.base.AdapterUtils;

public class HandpickDecoration extends RecyclerView.ItemDecoration {
    /**
     * Converted to pixels once, when the decoration is built, and reused for every item.
     */
    private int autoSize8 = AdapterUtils.dp2px(8),
            autoSize10 = AdapterUtils.dp2px(10),
            autoSize12 = AdapterUtils.dp2px(12),
            autoSize15 = AdapterUtils.dp2px(15),
            autoSize20 = AdapterUtils.dp2px(20);

    @Override
    public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
        int position = parent.getChildAdapterPosition(view);
        int type = parent.getAdapter().getItemViewType(position);
        int left = 0, top = 0, right = 0, bottom = 0;
        // Type 1 gives left 12dp and top half of it in whole pixels (an odd pixel value rounds
        // down). Types 14, 15, 16 and 5 all get 20dp and 8dp, and any unlisted type gets zero on
        // every side.
        if (type == 1) {
            left = autoSize12;
            top = left / 2;
        } else if (type == 4) {
            left = autoSize12;
            top = left / 2;
        } else if (type == 3) {
            left = autoSize15;
            top = autoSize10;
        } else if (type == 14) {
            left = autoSize20;
            top = autoSize8;
        } else if (type == 15) {
            left = autoSize20;
            top = autoSize8;
        } else if (type == 16) {
            left = autoSize20;
            top = autoSize8;
        } else if (type == 5) {
            left = autoSize20;
            top = autoSize8;
        }
        // symmetric offsets: right mirrors left, bottom mirrors top
        right = left;
        bottom = top;
        outRect.set(left, top, right, bottom);
    }
}

/*
 * Adds spacing around RecyclerView items whose view type is zero or higher, and leaves items with
 * negative view types (such as headers or footers) flush.
 */
package com.selrenix.interest.adapter;

import android.graphics.Rect;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.app.base.AdapterUtils;

public class FeedItemDecoration extends RecyclerView.ItemDecoration {

    /**
     * Fixed 12dp gap, converted to pixels once when the decoration is created.
     */
    private final int space = AdapterUtils.dp2px(12.0F);

    @Override
    public void getItemOffsets(@NonNull Rect rect, @NonNull View view,
                               @NonNull RecyclerView parent,
                               @NonNull RecyclerView.State state) {
        int position = parent.getChildAdapterPosition(view);

        int top = 0, left = 0, right = 0, bottom = 0;

        // Half the gap goes above and half below, so two stacked items end up a full gap apart;
        // for example, if dp2px returns 36, then top and bottom are 18 each and left and right are
        // 36 each.
        if (parent.getAdapter().getItemViewType(position) >= 0) {
            top = space / 2;
            bottom = top;

            left = space;
            right = left;
        }

        rect.set(left, top, right, bottom);
    }
}

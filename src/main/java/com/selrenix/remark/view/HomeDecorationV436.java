/*
 * The offsets make the outer edges a full gap and the two inner halves meet in the middle. Views
 * whose layout params are not staggered get no offset.
 */
package com.selrenix.remark.view;

import android.content.Context;
import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

/**
 * Spacing of the review home's two-column staggered list: the full-width header gets none, each
 * card gets a gap below it and half a gap on its inner side.
 */
public class HomeDecorationV436 extends RecyclerView.ItemDecoration {
    private final int gap;

    public HomeDecorationV436(Context context) {
        // 10 dp in pixels, cut down to an int: a density of 2.75 gives 27.
        gap = (int) (10 * context.getResources().getDisplayMetrics().density);
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        RecyclerView.LayoutParams lp = (RecyclerView.LayoutParams) view.getLayoutParams();
        if (!(lp instanceof StaggeredGridLayoutManager.LayoutParams)
                || ((StaggeredGridLayoutManager.LayoutParams) lp).isFullSpan()) {
            return;
        }
        boolean left = ((StaggeredGridLayoutManager.LayoutParams) lp).getSpanIndex() == 0;
        // The left column gets the full gap outside and gap / 2 inside, and the right column is
        // mirrored. Integer halving of 27 gives 13 per inner side, so the middle gap is 26. There
        // is no top offset, so the first row sits directly under the header.
        outRect.set(left ? gap : gap / 2, 0, left ? gap / 2 : gap, gap);
    }
}

/*
 * Moves a list to an item position and any other scrolling view to its top. AbsListView and
 * RecyclerView use the position. ScrollView, NestedScrollView and plain views ignore it and go to
 * 0, 0.
 */
package com.selsario.digit.util;

import android.view.View;
import android.widget.AbsListView;
import android.widget.ScrollView;

import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

/** Brings a list back to its top: jumps near it first when far away, then scrolls smoothly. */
public class ScrollToTopUtil {
    /**
     * A target more than this many items above the first visible one is reached by an instant jump
     * first.
     */
    private static final int NEAR = 10;

    public static void smoothScrollToPositionFromTop(View view, int position) {
        if (view instanceof AbsListView) {
            AbsListView list = (AbsListView) view;
            // Example: for position 0 with row 50 first visible, the list jumps to row 10 and then
            // animates only the last 10 rows.
            if (list.getFirstVisiblePosition() > position + NEAR) {
                list.setSelection(position + NEAR);
            }
            list.smoothScrollToPositionFromTop(position, 0);
        } else if (view instanceof RecyclerView) {
            RecyclerView rv = (RecyclerView) view;
            RecyclerView.LayoutManager lm = rv.getLayoutManager();
            // Only a LinearLayoutManager, which GridLayoutManager extends, reports its first
            // visible item; other layout managers always animate the whole way.
            if (lm instanceof LinearLayoutManager
                    && ((LinearLayoutManager) lm).findFirstVisibleItemPosition() > position + NEAR) {
                rv.scrollToPosition(position + NEAR);
            }
            rv.smoothScrollToPosition(position);
        } else if (view instanceof ScrollView) {
            ((ScrollView) view).smoothScrollTo(0, 0);
        } else if (view instanceof NestedScrollView) {
            ((NestedScrollView) view).smoothScrollTo(0, 0);
        } else if (view != null) {
            // Other views move their content without animation; null is ignored.
            view.scrollTo(0, 0);
        }
    }
}

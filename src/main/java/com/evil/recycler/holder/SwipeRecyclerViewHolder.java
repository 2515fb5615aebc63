/*
 * Holder for a row wrapped in a SwipeMenuLayout. It hands the menu part to subclasses once, at
 * construction, and can close that menu later.
 */
package com.evil.recycler.holder;

import android.view.View;

import com.evil.recycler.widget.SwipeMenuLayout;

/**
 * Holder of a row with a swipe menu: its view is the {@link SwipeMenuLayout} the adapter built;
 * {@link #initMenu(View)} gets the menu layout.
 */
public abstract class SwipeRecyclerViewHolder<T> extends RecyclerViewHolder<T> {

    public SwipeRecyclerViewHolder(View layout) {
        super(layout);
        // Called in the constructor after the base has already run initView; a row not built as a
        // SwipeMenuLayout gets null.
        initMenu(layout instanceof SwipeMenuLayout ? ((SwipeMenuLayout) layout).getMenuView() : null);
    }

    public abstract void initMenu(View menuLayout);

    public void closeMenu() {
        // Does nothing for a plain row view.
        if (itemView instanceof SwipeMenuLayout) {
            ((SwipeMenuLayout) itemView).closeMenu();
        }
    }
}

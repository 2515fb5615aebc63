/*
 * Queried when scrolling stops at the top; expanded with animation if it reports being collapsed.
 */
package com.xrecyclerview;

/**
 * The app bar above an {@link XRecyclerView}: the list expands it when scrolled back to its top.
 */
public interface AppBarLayoutCallback {
    void setExpanded(boolean expanded, boolean animate);

    boolean isExpanded();
}

/*
 * A single static RecycledViewPool that RecyclerViews can share, so item views are reused across
 * lists.
 */
package com.selrenix.interest;

import androidx.recyclerview.widget.RecyclerView;

public class InterestViewPool {

    public static final RecyclerView.RecycledViewPool VIEW_POOL =
            new RecyclerView.RecycledViewPool();
}

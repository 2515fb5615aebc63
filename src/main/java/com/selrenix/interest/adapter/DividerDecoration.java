package com.selrenix.interest.adapter;

import android.app.Activity;

import androidx.recyclerview.widget.DividerItemDecoration;

/**
 * Draws the set divider drawable between list rows of the given orientation
 * (0 horizontal, 1 vertical), as RecyclerView's DividerItemDecoration does.
 */
public class DividerDecoration extends DividerItemDecoration {

    public DividerDecoration(Activity activity, int orientation) {
        super(activity, orientation);
    }
}

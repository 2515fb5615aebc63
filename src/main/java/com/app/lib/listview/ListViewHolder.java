/*
 * Inflates a row layout without attaching it and links the row to this holder through the row's
 * tag, which ListBaseAdapter.getView reads to reuse the holder. Subclasses look up child views
 * with findViewById.
 */
package com.app.lib.listview;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;

/**
 * Holds one ListView row inflated from a layout.
 */
public abstract class ListViewHolder {
    private final View rootView;

    public ListViewHolder(Context context, int layoutRes) {
        rootView = LayoutInflater.from(context).inflate(layoutRes, null, false);
        rootView.setTag(this);
    }

    public View getRootView() {
        return rootView;
    }

    public Context getContext() {
        return rootView.getContext();
    }

    public View findViewById(int id) {
        return rootView.findViewById(id);
    }
}

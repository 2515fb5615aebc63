/*
 * Callback for a tap on a view pager item, given its data and position.
 */
package com.app.lib.viewpager;

public interface OnViewPagerItemClickListener<T> {
    void onItemClick(T data, int position);
}

/*
 * Lists today's hot items with one holder class and three layouts. The layout is chosen by a view
 * type that getItemViewType adjusts by position.
 */
package com.selrenix.interest.adapter;

import android.view.View;

import com.selrenix.interest.R;
import com.selrenix.interest.bean.TodayHot;
import com.selrenix.interest.otherholder.TodayHotListHolder;
import com.evil.recycler.adapter.ComRecyclerViewAdapter;

public class TodayHotAdapter extends ComRecyclerViewAdapter<TodayHot, TodayHotListHolder> {

    @Override
    public int onCreateLayoutRes(int viewType) {
        // Any view type other than 1 or 2, including 0, falls through to the focus0 layout.
        if (viewType == 1) {
            return R.layout.holder_list_today_hot_focus1;
        } else if (viewType == 2) {
            return R.layout.holder_list_today_hot_focus2;
        }
        return R.layout.holder_list_today_hot_focus0;
    }

    @Override
    public TodayHotListHolder createViewHolder(View view, int viewType) {

        // The same holder serves all three layouts, so TodayHotListHolder must cope with the views
        // of each.
        return new TodayHotListHolder(view);
    }

    @Override
    public boolean attachParent() {
        return false;
    }

    @Override
    public int getItemViewType(int position) {
        int viewType = super.getItemViewType(position);
        // Only a base type of 0 is remapped; any other base type is returned unchanged. For
        // example, with getDataCount() equal to 5, position 1 gets type 1, position 5 gets type 2,
        // and positions 0 and 2 to 4 stay 0.
        if (viewType == 0) {
            if (position == 1) {
                return 1;
            } else if (position == getDataCount()) {
                return 2;
            }
        }
        return viewType;
    }
}

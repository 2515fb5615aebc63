/*
 * Builds tag-square rows in two forms chosen by view type: type 1 gets its own layout and holder,
 * and any other type uses the default pair.
 */
package com.selrenix.interest.adapter;

import android.view.View;

import com.selrenix.interest.R;
import com.selrenix.interest.bean.SquareTagsBean;
import com.selrenix.interest.holder.SquareTagsHolder;
import com.selrenix.interest.holder.SquareTagsHolder1;
import com.evil.recycler.adapter.ComRecyclerViewAdapter;
import com.evil.recycler.holder.RecyclerViewHolder;

public class TagsSquareAdapter extends ComRecyclerViewAdapter<SquareTagsBean,
        RecyclerViewHolder<SquareTagsBean>> {
    @Override
    public int onCreateLayoutRes(final int viewType) {
        // The same viewType == 1 test appears in createViewHolder; both must match, or a holder
        // would be bound to a layout that lacks its views.
        if (viewType == 1) {
            return R.layout.holder_tags_square1;
        }
        return R.layout.holder_tags_square;
    }

    @Override
    public RecyclerViewHolder<SquareTagsBean> createViewHolder(final View view, final int viewType) {
        if (viewType == 1) {
            return new SquareTagsHolder1(view);
        }
        return new SquareTagsHolder(view);
    }

    @Override
    public boolean attachParent() {
        return true;
    }
}

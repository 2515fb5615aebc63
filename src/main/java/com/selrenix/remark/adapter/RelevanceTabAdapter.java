/*
 * Shows BrandInfo entries as selectable tabs, inflating item_relevance_tab for every view type and
 * handing each inflated view to a RelevanceTabHolder, while selection state comes from
 * SelectCheckAdapter.
 */
package com.selrenix.remark.adapter;

import android.view.View;

import com.selrenix.common.adapter.SelectCheckAdapter;
import com.selrenix.remark.R;
import com.selrenix.remark.bean.BrandInfo;
import com.selrenix.remark.holder.RelevanceTabHolder;

public class RelevanceTabAdapter extends SelectCheckAdapter<BrandInfo, RelevanceTabHolder> {
    @Override
    public int onCreateLayoutRes(int viewType) {
        return R.layout.item_relevance_tab;
    }

    @Override
    public RelevanceTabHolder createViewHolder(View view, int viewType) {
        return new RelevanceTabHolder(view);
    }
}

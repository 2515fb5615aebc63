/*
 * Lists ProductBean rows with selection support from SelectCheckAdapter, inflating
 * item_relevance_product for every view type and binding each row through a RelevanceProductHolder
 * built on the inflated view.
 */
package com.selrenix.remark.adapter;

import android.view.View;

import com.selrenix.common.adapter.SelectCheckAdapter;
import com.selrenix.remark.R;
import com.selrenix.remark.bean.ProductBean;
import com.selrenix.remark.holder.RelevanceProductHolder;

public class RelevanceProductAdapter extends SelectCheckAdapter<ProductBean, RelevanceProductHolder> {
    @Override
    public int onCreateLayoutRes(int viewType) {
        return R.layout.item_relevance_product;
    }

    @Override
    public RelevanceProductHolder createViewHolder(View view, int viewType) {
        return new RelevanceProductHolder(view);
    }

}

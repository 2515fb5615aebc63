/*
 * Binds ProductBean items to HotProductViewHolder rows inflated from holder_hot_product_view.
 * Every row uses the same layout and holder because the view type is ignored.
 */
package com.selrenix.remark.adapter;

import android.view.View;

import com.selrenix.remark.R;
import com.selrenix.remark.bean.ProductBean;
import com.selrenix.remark.holder.HotProductViewHolder;
import com.evil.recycler.adapter.ComRecyclerViewAdapter;

public class HotProductAdapter extends ComRecyclerViewAdapter<ProductBean, HotProductViewHolder> {

    @Override
    public HotProductViewHolder createViewHolder(View parent, int type) {
        return new HotProductViewHolder(parent);
    }

    @Override
    public int onCreateLayoutRes(int viewType) {
        return R.layout.holder_hot_product_view;
    }

    @Override
    public boolean attachParent() {
        return false;
    }
}

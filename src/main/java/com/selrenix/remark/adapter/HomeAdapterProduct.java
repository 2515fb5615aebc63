/*
 * Binds ProductBean items to HomeProductHolder rows inflated from item_home_page_holder2.
 */
package com.selrenix.remark.adapter;

import android.view.View;
import android.view.ViewGroup;

import com.app.base.AdapterUtils;
import com.selrenix.remark.R;
import com.selrenix.remark.bean.ProductBean;
import com.selrenix.remark.holder.HomeProductHolder;
import com.evil.recycler.adapter.ComRecyclerViewAdapter;
import com.evil.recycler.holder.BaseRecyclerHolder;

public class HomeAdapterProduct extends ComRecyclerViewAdapter<ProductBean, HomeProductHolder> {
    /**
     * Runs AdapterUtils.adapterDefault with the parent's context before each holder is created,
     * then leaves the rest of creation to the superclass.
     */
    @Override
    public BaseRecyclerHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        AdapterUtils.adapterDefault(parent.getContext());
        return super.onCreateViewHolder(parent, viewType);
    }

    @Override
    public HomeProductHolder createViewHolder(View parent, int type) {
        return new HomeProductHolder(parent);
    }

    @Override
    public int onCreateLayoutRes(int viewType) {
        return R.layout.item_home_page_holder2;
    }

    @Override
    public boolean attachParent() {
        return false;
    }
}

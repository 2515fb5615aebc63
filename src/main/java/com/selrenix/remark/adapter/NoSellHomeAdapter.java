/*
 * Binds ProductBean items to NoSellProductHolder rows inflated from item_home_page_holder4, with
 * one layout and one holder for every row.
 */
package com.selrenix.remark.adapter;

import android.view.View;

import com.selrenix.remark.R;
import com.selrenix.remark.bean.ProductBean;
import com.selrenix.remark.holder.NoSellProductHolder;
import com.evil.recycler.adapter.ComRecyclerViewAdapter;

public class NoSellHomeAdapter extends ComRecyclerViewAdapter<ProductBean, NoSellProductHolder> {

    @Override
    public NoSellProductHolder createViewHolder(View parent, int type) {
        return new NoSellProductHolder(parent);
    }

    @Override
    public int onCreateLayoutRes(int viewType) {
        return R.layout.item_home_page_holder4;
    }

    @Override
    public boolean attachParent() {
        return false;
    }
}

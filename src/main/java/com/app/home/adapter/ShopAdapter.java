/*
 * Adapter for the shop list: it supplies the layout_shop_list row layout and wraps each inflated
 * row in a ShopViewHolder, which binds the ShopBean items.
 */
package com.app.home.adapter;

import android.view.View;

import com.app.home.bean.ShopBean;
import com.app.home.holder.ShopViewHolder;
import com.selrenix.home.R;
import com.evil.recycler.adapter.ComRecyclerViewAdapter;

public class ShopAdapter extends ComRecyclerViewAdapter<ShopBean,ShopViewHolder>{

    @Override
    public ShopViewHolder createViewHolder(View view, int viewType) {
        return new ShopViewHolder(view);
    }

    @Override
    public int onCreateLayoutRes(int viewType) {
        return R.layout.layout_shop_list;
    }

    @Override
    public boolean attachParent() {
        return false;
    }
}

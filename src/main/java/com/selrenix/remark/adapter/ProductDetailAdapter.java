/*
 * Binds ReviewBeanV411 items to ProductDetailRemarkHolderV411 rows inflated from
 * item_product_detail_remark, with a single layout and holder for every row since the view type is
 * ignored.
 */
package com.selrenix.remark.adapter;

import android.view.View;

import com.selrenix.remark.R;
import com.selrenix.remark.bean.ReviewBeanV411;
import com.selrenix.remark.holder.ProductDetailRemarkHolderV411;
import com.evil.recycler.adapter.ComRecyclerViewAdapter;

public class ProductDetailAdapter extends ComRecyclerViewAdapter<ReviewBeanV411, ProductDetailRemarkHolderV411> {

    @Override
    public ProductDetailRemarkHolderV411 createViewHolder(View parent, int type) {
        return new ProductDetailRemarkHolderV411(parent);
    }

    @Override
    public int onCreateLayoutRes(int viewType) {
        return R.layout.item_product_detail_remark;
    }

    @Override
    public boolean attachParent() {
        return false;
    }
}

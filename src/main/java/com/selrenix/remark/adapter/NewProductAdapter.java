/*
 * Binds ProductBean items to NewProductViewHolder rows and passes two settings to the holders. The
 * search flag is fixed at construction and applied once to each created holder, while the keyword
 * is pushed on every bind.
 */
package com.selrenix.remark.adapter;

import android.view.View;

import com.selrenix.remark.R;
import com.selrenix.remark.bean.ProductBean;
import com.selrenix.remark.holder.NewProductViewHolder;
import com.evil.recycler.adapter.ComRecyclerViewAdapter;
import com.evil.recycler.holder.BaseRecyclerHolder;

public class NewProductAdapter extends ComRecyclerViewAdapter<ProductBean, NewProductViewHolder> {

    /**
     * Stays false when the no-argument constructor is used.
     */
    private boolean isSearchProduct = false;

    public NewProductAdapter() {

    }

    public NewProductAdapter(boolean isSearchProduct) {
        this.isSearchProduct = isSearchProduct;
    }

    @Override
    public NewProductViewHolder createViewHolder(View parent, int type) {
        NewProductViewHolder holder = new NewProductViewHolder(parent);
        holder.setSearchProduct(isSearchProduct);
        return holder;
    }

    @Override
    public void onBindViewHolder(BaseRecyclerHolder holder, int position) {
        // The keyword is set before super binds the data, so the holder already has it when it
        // fills the row. setKeyword alone does not rebind rows already on screen.
        if (holder instanceof NewProductViewHolder) {
            ((NewProductViewHolder) holder).setKeyword(keyword);
        }
        super.onBindViewHolder(holder, position);
    }

    @Override
    public int onCreateLayoutRes(int viewType) {
        return R.layout.holder_new_product_view;
    }

    @Override
    public boolean attachParent() {
        return false;
    }

    private String keyword;

    public void setKeyword(String keyword) {
        this.keyword = keyword;
    }
}

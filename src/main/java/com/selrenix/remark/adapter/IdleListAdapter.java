/*
 * Binds IdleBean items to IdleViewHolder rows inflated from item_idle_list_remark. attachParent
 * returns true here, unlike the other RecyclerView adapters in this package.
 */
package com.selrenix.remark.adapter;

import android.view.View;

import com.selrenix.common.bean.IdleBean;
import com.selrenix.remark.R;
import com.selrenix.remark.holder.IdleViewHolder;
import com.evil.recycler.adapter.RecyclerViewAdapter;

public class IdleListAdapter extends RecyclerViewAdapter<IdleBean, IdleViewHolder> {
    @Override
    public IdleViewHolder createViewHolder(View parent, int type) {
        return new IdleViewHolder(parent);
    }

    @Override
    public int onCreateLayoutRes(int viewType) {
        return R.layout.item_idle_list_remark;
    }

    @Override
    public boolean attachParent() {
        return true;
    }
}

/*
 * Row holder for an AddImageBean that looks up no views and binds no data, so each row shows its
 * layout exactly as inflated.
 */
package com.selrenix.common.holder;

import android.view.View;

import com.selrenix.common.bean.AddImageBean;
import com.evil.recycler.holder.RecyclerViewHolder;

public class AddImageHolder1 extends RecyclerViewHolder<AddImageBean> {

    public AddImageHolder1(View itemView) {
        super(itemView);
    }

    @Override
    public void initView(View view) {

    }

    @Override
    public void onBindData(AddImageBean data) {

    }

}

/*
 * Read-only list of followed tags, where each row shows only the tag's name and icon and has no
 * click handling of its own.
 */
package com.selrenix.interest.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.app.base.utils.GlideUtils;
import com.selrenix.common.bean.TypeBean;
import com.selrenix.interest.R;
import com.evil.recycler.adapter.RecyclerViewAdapter;
import com.evil.recycler.holder.RecyclerViewHolder;

public class MyFollowAdapter extends RecyclerViewAdapter<TypeBean, RecyclerViewHolder<TypeBean>> {

    @Override
    public RecyclerViewHolder<TypeBean> createViewHolder(View view, int viewType) {
        return new RecyclerViewHolder<TypeBean>(view) {

            private ImageView ivIcon;
            private TextView tvName;

            @Override
            public void onBindData(TypeBean bean) {
                // Both views are set on every bind, since recycled rows would otherwise keep the
                // previous tag's text and image.
                tvName.setText(bean.getCate_name());
                GlideUtils.INSTANCE.loadWithDefault(bean.getIcon(), ivIcon);
            }

            @Override
            public void initView(View view) {
                ivIcon = findViewById(R.id.iv_icon);
                tvName = findViewById(R.id.tv_name);
            }
        };
    }

    @Override
    public int onCreateLayoutRes(int viewType) {
        return R.layout.item_my_follow_lable;
    }

    @Override
    public boolean attachParent() {
        return true;
    }
}

/*
 * Shows recommended tags as plain text rows, with each tag's category name put after a leading "#
 * ".
 */
package com.selrenix.interest.adapter;

import android.view.View;
import android.widget.TextView;

import com.selrenix.common.bean.TypeBean;
import com.selrenix.interest.R;
import com.evil.recycler.adapter.RecyclerViewAdapter;
import com.evil.recycler.holder.RecyclerViewHolder;

public class RecTagsAdapter extends RecyclerViewAdapter<TypeBean, RecyclerViewHolder<TypeBean>> {

    @Override
    public int onCreateLayoutRes(int viewType) {
        // No attachParent override here, so the base adapter's default applies to this layout.
        return R.layout.holder_interest_recommond_tags;
    }

    @Override
    public RecyclerViewHolder<TypeBean> createViewHolder(View view, int viewType) {
        return new RecyclerViewHolder<TypeBean>(view) {

            private TextView tvTag;

            @Override
            public void onBindData(TypeBean tag) {
                // For example, a cate_name of "Music" is shown as "# Music".
                tvTag.setText("# " + tag.getCate_name());
            }

            @Override
            public void initView(View view) {
                tvTag = view.findViewById(R.id.tv_tag);
            }
        };
    }
}

/*
 * Lists the tags the user follows, showing title, icon and follower count for each. The cancel
 * button sends an unfollow request for the tag's id, shows the server's message, and on success
 * takes the row out of the list. A tap anywhere else on the row opens the label detail screen
 * through ARouter, passing the tag's id and tag text.
 */
package com.selrenix.interest.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.android.arouter.launcher.ARouter;
import com.app.base.bean.BaseResult;
import com.app.base.utils.GlideUtils;
import com.app.base.utils.ToastUtils;
import com.selrenix.common.api.FocusLabelModel;
import com.selrenix.common.bean.TagsBean;
import com.selrenix.interest.R;
import com.selrenix.network.request.OnResponseView;
import com.evil.recycler.adapter.RecyclerViewAdapter;
import com.evil.recycler.holder.RecyclerViewHolder;

public class MyFollowAdapter2 extends RecyclerViewAdapter<TagsBean, RecyclerViewHolder<TagsBean>> {

    @Override
    public int onCreateLayoutRes(int viewType) {
        return R.layout.item_my_follow_lable2;
    }

    @Override
    public RecyclerViewHolder<TagsBean> createViewHolder(View view, int viewType) {
        return new RecyclerViewHolder<TagsBean>(view) {

            private ImageView ivIcon;
            private TextView tvName;

            private TextView tvNumber;
            private TextView tvCancel;

            @Override
            public void onBindData(TagsBean tagsBean) {
                tvName.setText(tagsBean.getTitle());
                GlideUtils.INSTANCE.loadWithDefault(tagsBean.getIcon(), ivIcon);
                // The follower count gets a fixed suffix attached; for example, a follow_num of 25
                // shows as "25 人关注".
                tvNumber.setText(tagsBean.getFollow_num() + " 人关注");

                tvCancel.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        new FocusLabelModel()
                                .bindErrorViewImpl(getContext())
                                .setTagId(tagsBean.getId())
                                .setAddFollow(false)
                                .bindView(new OnResponseView<BaseResult>() {
                                    @Override
                                    public void onResponse(boolean succeed, BaseResult bean) {
                                        ToastUtils.showShort(bean.getMessage());
                                        if (bean.isSuccess()) {
                                            // The row is removed only after the server reports
                                            // success; on failure it stays and only the toast is
                                            // shown.
                                            removeAndNotifySelf();
                                        }
                                    }
                                }).execute();
                    }
                });

                itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The extras are keyed "aid" for the id and "tagName" for getTagText();
                        // this is a different field from getTitle(), which is the one shown in the
                        // row.
                        ARouter.getInstance().build("/label/LabelDetailActivity")
                                .withInt("aid", tagsBean.getId())
                                .withString("tagName", tagsBean.getTagText())
                                .navigation();
                    }
                });
            }

            @Override
            public void initView(View view) {
                ivIcon = findViewById(R.id.iv_icon);
                tvName = findViewById(R.id.tv_name);
                ivIcon = view.findViewById(R.id.iv_icon);
                tvName = view.findViewById(R.id.tv_name);
                tvNumber = view.findViewById(R.id.tv_number);
                tvCancel = view.findViewById(R.id.tv_cancel);
            }
        };
    }

    @Override
    public boolean attachParent() {
        return true;
    }
}

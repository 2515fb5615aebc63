/*
 * Binds one tag row of a RecyclerView: a title, an icon, a follower count and a follow/unfollow
 * button pair with only one button visible at a time. initView looks up the child views once, and
 * onBindData then fills them and installs click listeners for the item it is given. Each button
 * sends a FocusLabelModel request. On success it flips the item's is_follow flag and swaps the
 * buttons, so the bean and the screen stay in step. Tapping the row opens the label detail route
 * with the tag id and title. SquareTagsHolder1 extends this holder and reuses both methods.
 */
package com.selrenix.interest.holder;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.android.arouter.launcher.ARouter;
import com.app.base.bean.BaseResult;
import com.app.base.utils.GlideUtils;
import com.app.base.utils.ToastUtils;
import com.app.tool.Tools;
import com.selrenix.common.api.FocusLabelModel;
import com.selrenix.interest.R;
import com.selrenix.interest.bean.SquareTagsBean;
import com.selrenix.network.request.OnResponseView;
import com.evil.recycler.holder.RecyclerViewHolder;

public class SquareTagsHolder extends RecyclerViewHolder<SquareTagsBean> {

    protected ImageView ivIcon;
    protected TextView tvName;
    protected TextView tvNumber;
    protected TextView tvCancel;
    protected TextView tvFollow;

    public SquareTagsHolder(View itemView) {
        super(itemView);
    }

    @Override
    public void onBindData(SquareTagsBean item) {
        tvName.setText(item.getTitle());

        GlideUtils.INSTANCE.loadWithDefault(item.getIcon(), ivIcon);
        tvNumber.setText((item.getFollow_num() + " 人关注"));

        // An is_follow of 0 means not followed and shows only the follow button; any other value,
        // not just 1, shows only the cancel button.
        if (item.getIs_follow() == 0) {
            Tools.Views.showView(tvFollow);
            Tools.Views.hideView(tvCancel);
        } else {
            Tools.Views.hideView(tvFollow);
            Tools.Views.showView(tvCancel);
        }

        // The listeners are set again on every bind because the holder is recycled. Each closure
        // captures the current item, so a tap always acts on the row now shown.
        tvFollow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                new FocusLabelModel()
                        .bindErrorViewImpl(getContext())
                        .setTagId(item.getId())
                        .setAddFollow(true)
                        .bindView(new OnResponseView<BaseResult>() {
                            @Override
                            public void onResponse(boolean isFormCache, BaseResult result) {
                                // The server message is toasted whether or not the request
                                // succeeded; only a success changes any state.
                                ToastUtils.showShort(result.getMessage());
                                if (result.isSuccess()) {
                                    // Writing the flag back to the bean makes a later rebind of
                                    // this row show the same button.
                                    item.setIs_follow(1);
                                    Tools.Views.hideView(tvFollow);
                                    Tools.Views.showView(tvCancel);
                                }
                            }
                        })
                        .execute();
            }
        });

        tvCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                new FocusLabelModel()
                        .bindErrorViewImpl(getContext())
                        .setTagId(item.getId())
                        .setAddFollow(false)
                        .bindView(new OnResponseView<BaseResult>() {
                            @Override
                            public void onResponse(boolean isFormCache, BaseResult result) {
                                ToastUtils.showShort(result.getMessage());
                                if (result.isSuccess()) {
                                    item.setIs_follow(0);
                                    Tools.Views.showView(tvFollow);
                                    Tools.Views.hideView(tvCancel);
                                }
                            }
                        })
                        .execute();
            }
        });

        itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ARouter.getInstance()
                        .build("/label/LabelDetailActivity")
                        .withInt("aid", item.getId())
                        .withString("tagName", item.getTitle())
                        .navigation();
            }
        });
    }

    @Override
    public void initView(View view) {
        // These fields must be assigned before onBindData runs, since it dereferences every one of
        // them.
        ivIcon = view.findViewById(R.id.iv_icon);
        tvName = view.findViewById(R.id.tv_name);
        tvNumber = view.findViewById(R.id.tv_number);
        tvCancel = view.findViewById(R.id.tv_cancel);
        tvFollow = view.findViewById(R.id.tv_follow);
    }
}

/*
 * Lists tags with a name, an icon and a follow button, and lets the user follow a tag from the
 * row. The button is shown only for tags not yet followed. A tap hides it, sends a follow request
 * for the tag's id, shows the server's message as a toast, and on success posts a TagsRefreshEvent
 * on the default EventBus so that other screens can reload their tag data.
 */
package com.selrenix.interest.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.app.base.bean.BaseResult;
import com.app.base.utils.GlideUtils;
import com.app.base.utils.ToastUtils;
import com.app.lib.rxview.OnAction;
import com.app.lib.rxview.RxView;
import com.app.tool.Tools;
import com.selrenix.common.api.FocusLabelModel;
import com.selrenix.common.bean.TypeBean;
import com.selrenix.interest.R;
import com.selrenix.interest.event.TagsRefreshEvent;
import com.selrenix.network.request.OnResponseView;
import com.evil.recycler.adapter.RecyclerViewAdapter;
import com.evil.recycler.holder.RecyclerViewHolder;

import org.greenrobot.eventbus.EventBus;

public class FollowAdapter extends RecyclerViewAdapter<TypeBean, RecyclerViewHolder<TypeBean>> {

    @Override
    public int onCreateLayoutRes(int viewType) {
        return R.layout.item_follow_lable;
    }

    @Override
    public RecyclerViewHolder<TypeBean> createViewHolder(View view, int viewType) {
        return new RecyclerViewHolder<TypeBean>(view) {

            private ImageView ivIcon;
            private TextView tvName;
            private ImageView ivFollow;

            @Override
            public void onBindData(TypeBean tagsBean) {
                tvName.setText(tagsBean.getCate_name());
                GlideUtils.INSTANCE.loadWithDefault(tagsBean.getIcon(), ivIcon);
                // Only an is_follow value of exactly 1 counts as followed; any other value shows
                // the button.
                if (tagsBean.getIs_follow() == 1) {
                    Tools.Views.hideView(ivFollow);
                } else {
                    Tools.Views.showView(ivFollow);
                }
                // Taps are debounced over 2000 ms so that quick repeated taps send one request;
                // the subscription is made again on each bind, tied to the tag currently in this
                // row.
                RxView.debounceClick(ivFollow).debounce(2000L).subscribe(new OnAction<ImageView>() {
                    @Override
                    public void action(final ImageView ivFollow) {
                        // The button is hidden before the request returns; the bean's is_follow is
                        // not changed here, so a later rebind with the same data shows the button
                        // again.
                        Tools.Views.hideView(ivFollow);
                        new FocusLabelModel().bindView(new OnResponseView<BaseResult>() {
                            @Override
                            public void onResponse(boolean succeed, BaseResult bean) {
                                ToastUtils.showShort(bean.getMessage());
                                if (bean.isSuccess()) {
                                    Tools.Views.hideView(ivFollow);
                                    EventBus.getDefault().post(new TagsRefreshEvent());
                                }
                            }
                        })
                                .bindErrorViewImpl(getContext())
                                .setTagId(tagsBean.getTag_id())
                                .setAddFollow(true).execute();
                    }
                });
            }

            @Override
            public void initView(View view) {
                ivIcon = findViewById(R.id.iv_icon);
                tvName = findViewById(R.id.tv_name);
                ivFollow = findViewById(R.id.iv_follow);
            }
        };
    }


    @Override
    public boolean attachParent() {
        return true;
    }
}

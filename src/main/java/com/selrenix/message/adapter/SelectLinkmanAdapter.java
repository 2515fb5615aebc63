/*
 * Contact-picker adapter that binds each LinkmanBean to a row showing its name and avatar. A
 * debounced row click posts a NewChatEvent and routes to the chat screen with the followed
 * author's id, name, avatar and identification. Two lookup methods map between list positions and
 * first letters.
 */
package com.selrenix.message.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.android.arouter.launcher.ARouter;
import com.app.base.event.NewChatEvent;
import com.app.base.utils.GlideUtils;
import com.app.lib.rxview.OnAction;
import com.app.lib.rxview.RxView;
import com.selrenix.message.R;
import com.selrenix.message.bean.LinkmanBean;
import com.evil.recycler.adapter.RecyclerViewAdapter;
import com.evil.recycler.holder.RecyclerViewHolder;

import org.greenrobot.eventbus.EventBus;

public class SelectLinkmanAdapter extends RecyclerViewAdapter<LinkmanBean, SelectLinkmanAdapter.ViewHolder> {

    @Override
    public ViewHolder createViewHolder(View view, int viewType) {
        return new ViewHolder(view);
    }

    @Override
    public int onCreateLayoutRes(int viewType) {
        return R.layout.item_linkman;
    }

    /**
     * Returns the first character of the item's letters as its char code, so letters "Bob" give
     * 66. An empty letters string throws from charAt.
     */
    public int getSectionForPosition(int position) {
        return getData(position).getLetters().charAt(0);
    }

    /**
     * Scans linearly and upper-cases each item's first letter before comparing, so section 66
     * ('B') matches the first item whose letters start with "b" or "B". Returns -1 when nothing
     * matches, including on an empty list.
     */
    public int getPositionForSection(int section) {
        for (int i = 0; i < getItemCount(); i++) {
            if (getDatas().get(i).getLetters().toUpperCase().charAt(0) == section) {
                return i;
            }
        }
        return -1;
    }

    public static class ViewHolder extends RecyclerViewHolder<LinkmanBean> {
        ImageView ivHead;
        TextView tvName;

        public ViewHolder(View itemView) {
            super(itemView);
        }

        @Override
        public void initView(View itemView) {
            ivHead = itemView.findViewById(R.id.iv_head);
            tvName = itemView.findViewById(R.id.tvName);
        }

        @Override
        public void onBindData(final LinkmanBean data) {
            // The name is always set. The avatar is loaded only when a followed author exists;
            // otherwise the image view keeps its current image.
            tvName.setText(data.getOriginalName());
            if (data.getFollowed_author() != null) {
                GlideUtils.INSTANCE.loadUserHeader(getContext(), data.getFollowed_author().getAvatar_path(), ivHead);
            }

            // debounceClick filters rapid repeat taps, and a new subscription is made each time
            // onBindData runs.
            RxView.debounceClick(itemView).subscribe(new OnAction<View>() {
                @Override
                public void action(View v) {
                    // Like the avatar load, nothing happens when the followed author is null.
                    if (data.getFollowed_author() == null) {
                        return;
                    }
                    // The event is posted before the route is built, and every route extra is read
                    // from the followed author, which is why the null check above must come first.
                    EventBus.getDefault().post(new NewChatEvent());
                    ARouter.getInstance()
                            .build("/message/ChatActivity")
                            .withString("targetUserID", data.getFollowed_author().getId())
                            .withString("username", data.getFollowed_author().getUsername())
                            .withString("headpic", data.getFollowed_author().getAvatar_path())
                            .withInt("identification", data.getFollowed_author().getIdentification())
                            .navigation();
                }
            });
        }
    }

    @Override
    public boolean attachParent() {
        return true;
    }
}

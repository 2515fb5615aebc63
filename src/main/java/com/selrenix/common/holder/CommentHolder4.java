/*
 * Has the same reply-list behaviour as CommentHolder3 but builds on CommentHolder2, so the row
 * also shows the comment's image. initView finds the list and rl_reply and creates the adapter.
 * onBindData shows the replies, adds a "more" row when needed and routes rl_reply taps to the
 * comment detail.
 */
package com.selrenix.common.holder;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.app.base.AdapterUtils;
import com.app.base.router.GoRouter;
import com.app.lib.rxview.OnAction;
import com.app.lib.rxview.RxView;
import com.selrenix.common.R;
import com.selrenix.common.adapter.ReplyAdapter;
import com.selrenix.common.bean.CommentBean;
import com.selrenix.common.bean.ReplyBean;
import com.evil.recycler.helper.RecyclerHelper;

import java.util.List;

public class CommentHolder4 extends CommentHolder2 {

    public RecyclerView mRecyclerView;
    public ReplyAdapter mReplyAdapter;
    public View rlReply;

    public CommentHolder4(View itemView, int apiType) {
        super(itemView, apiType);
    }

    @Override
    public void onBindData(CommentBean info) {
        // This is set before super.onBindData on every bind, so the reply rows use the holder's
        // current apiType.
        mReplyAdapter.setApiType(apiType);
        super.onBindData(info);
        List<ReplyBean> list = info.getReply();
        // The "more" row is added only when exactly three replies came back and the total is
        // higher. For 3 of 12, the list grows to four entries, and the last one has moreNumber 12
        // and the comment's id.
        if (info.getTotalReply() > 3 && list.size() == 3) {
            ReplyBean replyBean = new ReplyBean();
            replyBean.setAid(info.getAid());
            replyBean.setId(info.getId());
            replyBean.setAuthor(info.getAuthor());
            replyBean.setRelativeTime(info.getRelativeTime());
            replyBean.setIs_like(info.getIs_like());
            replyBean.setContent(info.getContent());
            replyBean.setPath(info.getPath());
            replyBean.setMoreType(true);
            replyBean.setMoreNumber(info.getTotalReply());
            list.add(replyBean);
        }
        mReplyAdapter.setDatasAndNotify(list);
        // An anonymous OnAction does the same thing as the lambda in CommentHolder3. A debounced
        // tap opens the detail page for info.getId() under apiType.
        RxView.debounceClick(rlReply).subscribe(new OnAction<View>() {
            @Override
            public void action(View t) {
                GoRouter.INSTANCE.goCommentDetail(info.getId(), apiType);
            }
        });
    }

    @Override
    public void initView(View itemView) {
        super.initView(itemView);
        mRecyclerView = itemView.findViewById(R.id.recycler_view);
        rlReply = itemView.findViewById(R.id.rl_reply);
        mReplyAdapter = new ReplyAdapter(apiType);
        // The 5 dp spacing between replies and the non-nested scrolling match CommentHolder3.
        int space = AdapterUtils.dp2px(getContext(), 5);
        RecyclerHelper.with(mRecyclerView)
                .linearManager()
                .addCommonDecoration()
                .space(space)
                .nestedScroll(false)
                .adapter(mReplyAdapter)
                .init();
    }
}

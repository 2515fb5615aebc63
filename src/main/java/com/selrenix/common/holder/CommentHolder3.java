/*
 * Extends the CommentHolder1 comment row with a nested list of replies driven by ReplyAdapter.
 * initView builds the list once. Each onBindData hands the adapter the comment's replies, adds a
 * trailing "more" row when only three of a larger total arrived, and makes rl_reply open the
 * comment's detail page.
 */
package com.selrenix.common.holder;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.app.base.AdapterUtils;
import com.app.base.router.GoRouter;
import com.app.lib.rxview.RxView;
import com.selrenix.common.R;
import com.selrenix.common.adapter.ReplyAdapter;
import com.selrenix.common.bean.CommentBean;
import com.selrenix.common.bean.ReplyBean;
import com.evil.recycler.helper.RecyclerHelper;

import java.util.List;

public class CommentHolder3 extends CommentHolder1 {

    public RecyclerView mRecyclerView;
    public ReplyAdapter mReplyAdapter;
    public View rlReply;

    public CommentHolder3(View itemView, int apiType) {
        super(itemView, apiType);
    }

    @Override
    public void onBindData(CommentBean info) {
        // This runs on every bind, before super.onBindData, so the adapter holds this holder's
        // apiType even though it also got one at construction.
        mReplyAdapter.setApiType(apiType);
        super.onBindData(info);
        List<ReplyBean> list = info.getReply();
        // Example: getTotalReply() is 8 and three replies arrived. A fourth ReplyBean is built
        // with the comment's own fields, moreType true and moreNumber 8, and appended to the list
        // from getReply().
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

        RxView.debounceClick(rlReply).subscribe(v->GoRouter.INSTANCE.goCommentDetail(info.getId(), apiType));
    }

    @Override
    public void initView(View itemView) {
        super.initView(itemView);
        mRecyclerView = itemView.findViewById(R.id.recycler_view);
        rlReply = itemView.findViewById(R.id.rl_reply);
        mReplyAdapter = new ReplyAdapter(apiType);
        // Rows are spaced 5 dp apart, and nested scrolling is switched off for the inner list.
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

/*
 * Renders one ReplyBean as a single styled text in tv_content, built with the CommentHolder span
 * helpers. A reply that fails checkStatus shows the author label or labels, a line break and the
 * pending-review notice. A reply that passes shows the author labels, the text and, when the path
 * starts with http, a link to view the image. Tapping that text opens the detail page of the
 * parent comment. apiType is fixed at construction and passed on to that page.
 */
package com.selrenix.common.holder;

import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.app.base.router.GoRouter;
import com.app.lib.impl.LinkTouchMovementMethodImpl;
import com.selrenix.common.R;
import com.selrenix.common.bean.ReplyBean;
import com.selrenix.common.span.SuperSpan;
import com.evil.recycler.holder.RecyclerViewHolder;

public class BaseReplyViewHolder extends RecyclerViewHolder<ReplyBean> {
    protected int apiType;
    public TextView mTvContent;

    public BaseReplyViewHolder(View view, int apiType) {
        super(view);
        this.apiType = apiType;
    }

    @Override
    public void onBindData(ReplyBean data) {
        String username = data.getAuthor().getUsername();
        if (!data.checkStatus()) {
            // The single-name label is used when to_uid is empty or the target user is null; the
            // "name 回复 target :" form needs both of them.
            if (TextUtils.isEmpty(data.getTo_uid()) || data.getTouser() == null) {
                CommentHolder.buildAuthor1(username, data.getUser_id(), data.getIs_author() == 1)
                        .append("\r\n")
                        .append(CommentHolder.buildLook2())
                        .attach(mTvContent);
            } else {
                CommentHolder.buildAuthor2(
                        username,
                        data.getUser_id(),
                        data.getIs_author() == 1,
                        data.getTouser().getUsername(),
                        data.getTo_uid(),
                        data.getTo_is_author() == 1)
                        .append("\r\n")
                        .append(CommentHolder.buildLook2())
                        .attach(mTvContent);
            }
        } else {
            //评论到详情
            View.OnClickListener look = view -> GoRouter.INSTANCE.goCommentDetail(data.getParent_id(), apiType);
            if (TextUtils.isEmpty(data.getTo_uid()) || data.getTouser() == null) {
                SuperSpan superSpan = CommentHolder.author1CommentImage(
                        username,
                        data.getUser_id(),
                        data.getIs_author() == 1,
                        data.getContent(),
                        data.getPath()
                );
                // The click is attached to the whole built span and opens the detail page for
                // getParent_id, not for this reply's own id.
                superSpan.click(look);
                mTvContent.setText(superSpan.build());
            } else {
                SuperSpan superSpan = CommentHolder.author2CommentImage(
                        username,
                        data.getUser_id(),
                        data.getIs_author() == 1,
                        data.getTouser().getUsername(),
                        data.getTo_uid(),
                        data.getTo_is_author() == 1,
                        data.getContent(),
                        data.getPath()
                );
                superSpan.click(look);
                mTvContent.setText(superSpan.build());
            }
        }
        // Set after the text on every bind, so the clickable spans in tv_content handle touches.
        mTvContent.setMovementMethod(new LinkTouchMovementMethodImpl());
    }

    @Override
    public void initView(View view) {
        mTvContent = view.findViewById(R.id.tv_content);
    }

}

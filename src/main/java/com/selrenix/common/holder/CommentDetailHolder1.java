/*
 * Binds a ReplyBean into the header row of a comment detail page: avatar, name with author badge,
 * relative time with optional location, content and a like button. The like button sends a
 * LikeApiModel request. like then writes the result back into the same bean and refreshes the
 * button, so a later rebind shows the updated state. Replies that fail checkStatus show the
 * pending-review notice, cannot be liked, and ignore taps on the content.
 */
package com.selrenix.common.holder;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.app.base.bean.AuthorInfo;
import com.app.base.router.GoRouter;
import com.app.base.utils.GlideUtils;
import com.app.base.utils.LoginUtils;
import com.app.base.utils.ToastUtils;
import com.app.lib.impl.LinkTouchMovementMethodImpl;
import com.selrenix.common.R;
import com.selrenix.common.api.LikeApiModel;
import com.selrenix.common.bean.ReplyBean;
import com.selrenix.common.comment.CommentLongClickDialog;
import com.selrenix.common.span.SuperSpan;
import com.selrenix.commonview.view.LikeButton;
import com.selrenix.network.web.H5URLRoute;
import com.evil.recycler.holder.RecyclerViewHolder;

public class CommentDetailHolder1 extends RecyclerViewHolder<ReplyBean> {
    protected int apiType;
    public ImageView mIv1;
    public TextView mTvName;
    public TextView mTvTime1;
    public LikeButton mBtPraise;
    public TextView mTvContent;

    public CommentDetailHolder1(View view, int apiType) {
        super(view);
        this.apiType = apiType;
    }

    @Override
    public void onBindData(ReplyBean data) {
        String username = data.getAuthor().getUsername();
        mTvName.setText(CommentHolder.buildAuthorName(username, data.getIs_author() == 1));
        if (data.getLocation() != null) {
            // Same layout as CommentHolder.buildLocation: time, two spaces, then "来自" and the
            // location at text size 10.
            SuperSpan location = SuperSpan.create(data.getRelativeTime()).append("  ");
            SuperSpan superSpan = SuperSpan.create("来自").append(data.getLocation()).textSize(10);
            location.append(superSpan).attach(mTvTime1);
        } else {
            mTvTime1.setText(data.getRelativeTime());
        }
        View.OnClickListener longListener = view -> {
            if (data.checkStatus()) {
                int mediaId = data.getAid();
                // Uses getAid and falls back to getVid when it is 0; for example, aid 0 and vid 42
                // give the dialog 42.
                if (mediaId == 0) {
                    mediaId = data.getVid();
                }
                CommentLongClickDialog dialog = new CommentLongClickDialog(getContext(), mediaId, data.getId(), true, data.getContent(), data.getAuthor().getUsername(), apiType);
                dialog.isMySelf(data.getUser_id()).noQuote().show();
            }
        };
        if (data.checkStatus()) {
            AuthorInfo touser = data.getTouser();
            // With a target user the text reads "回复 name :" followed by the content; without one,
            // only the content with emoji and link spans is shown.
            if (touser != null) {

                SuperSpan superSpan = CommentHolder.authorReplyImage(
                        touser.getUsername(),
                        touser.getId(),
                        data.getTo_is_author() == 1,
                        data.getContent()
                );

                mTvContent.setText(superSpan.build());
            } else {
                mTvContent.setText(CommentHolder.buildComment(data.getContent()));
            }
        } else {
            mTvContent.setText(CommentHolder.buildLook1());
        }
        GlideUtils.INSTANCE.loadUserHeader(getContext(), data.getAuthor().getAvatar_path(), mIv1);
        mBtPraise.setPraiseNumber(data.getLiketimes());
        mBtPraise.setCheck(data.isPraise());
        mBtPraise.setCanClick(data.checkStatus());
        mBtPraise.setOnClickListener(v -> {
            // Without a login, the tap opens the login page and unchecks the button instead of
            // sending a request.
            if (!LoginUtils.isHasLogin()) {
                GoRouter.INSTANCE.goLogin();
                mBtPraise.setCheck(false);
                return;
            }
            if (!data.checkStatus()) {
                mBtPraise.setCheck(false);
                return;
            }
            new LikeApiModel()
                    .setType(apiType)
                    .setComment_id(data.getId())
                    .setLike(data.getIs_like() == 0)
                    .bindErrorView((code, flag, msg) -> {
                        // On error, the bean's current state is applied again with isError true,
                        // so the button matches the bean and the count stays unchanged.
                        like(data, data.isPraise(), true);
                        ToastUtils.showShort(msg);
                    })
                    .bindView((flag, result) -> {
                        if (result.isSuccess()) {
                            // Only a successful result flips the state and moves the count by one.
                            like(data, !data.isPraise(), false);
                        } else {
                            like(data, data.isPraise(), true);
                            ToastUtils.showShort(result.getMessage());
                        }
                    })
                    .execute();
        });

        CommentHolder.listenGoAuthor(mIv1, data.getAuthor());
        CommentHolder.listenGoAuthor(mTvName, data.getAuthor());
        mTvContent.setMovementMethod(new LinkTouchMovementMethodImpl());
        mTvContent.setOnClickListener(longListener);
    }

    /**
     * Writes a like result into the bean and then the button: is_like becomes 1 or 0 from isLike,
     * and unless isError is true the count moves by one. For liketimes 5, like(info, true, false)
     * stores 6 and like(info, false, false) stores 4; with isError true it stays 5. The count is
     * read from the bean and written back to it, so each call builds on the last.
     */
    void like(ReplyBean info, boolean isLike, boolean isError) {
        H5URLRoute.SetLikeTotal likeTotal = new H5URLRoute.SetLikeTotal();
        likeTotal.is_like = isLike ? 1 : 0;
        int times = info.getLiketimes();
        if (!isError) {
            times = isLike ? ++times : --times;
        }
        likeTotal.liketimes = times;
        info.setIs_like(likeTotal.is_like);
        info.setLiketimes(likeTotal.liketimes);
        mBtPraise.setPraiseNumber(info.getLiketimes());
        mBtPraise.setCheck(info.isPraise());
    }

    @Override
    public void initView(View view) {
        mIv1 = view.findViewById(R.id.iv1);
        mTvName = view.findViewById(R.id.tv_name);
        mTvTime1 = view.findViewById(R.id.tv_time);
        mBtPraise = view.findViewById(R.id.bt_praise);
        mTvContent = view.findViewById(R.id.tv_content);
    }

}

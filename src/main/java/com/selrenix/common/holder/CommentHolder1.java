/*
 * Binds a CommentBean into a comment list row: avatar, name with author badge, time with location,
 * content or pending-review notice, like button and an optional emotion icon. The like button
 * sends a LikeApiModel request, and like writes the outcome back into the bean and the button, so
 * the bean holds the state on rebind. A debounced tap on the whole row opens
 * CommentLongClickDialog for comments that pass checkStatus. myEmotion holds the viewer's own
 * emotion and replaces the stored one when the logged-in user wrote the comment.
 */
package com.selrenix.common.holder;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.app.base.bean.AuthorInfo;
import com.app.base.router.FontRouter;
import com.app.base.router.GoRouter;
import com.app.base.utils.GlideUtils;
import com.app.base.utils.LoginUtils;
import com.app.base.utils.ToastUtils;
import com.app.lib.impl.LinkTouchMovementMethodImpl;
import com.app.lib.rxview.RxView;
import com.selrenix.common.R;
import com.selrenix.common.api.LikeApiModel;
import com.selrenix.common.bean.CommentBean;
import com.selrenix.common.bean.QuoteBean;
import com.selrenix.common.comment.CommentLongClickDialog;
import com.selrenix.common.span.SuperSpan;
import com.selrenix.commonview.view.LikeButton;
import com.selrenix.network.web.H5URLRoute;
import com.evil.recycler.holder.RecyclerViewHolder;
import com.skin.libs.SkinManager;

public class CommentHolder1 extends RecyclerViewHolder<CommentBean> {
    public int apiType;
    public int myEmotion;
    public ImageView mIv;
    public TextView mTvName;
    public TextView mTvTime;
    public LikeButton mBtPraise;
    public TextView mTvContent;
    public View rlQuote;
    public TextView mTvQuote;
    public ImageView mIvEmotion;

    public CommentHolder1(View view, int apiType) {
        super(view);
        this.apiType = apiType;
    }

    @Override
    public void onBindData(CommentBean data) {
        String authorName = data.getAuthor().getUsername();
        mTvName.setText(CommentHolder.buildAuthorName(authorName, data.getIs_author() == 1));
        mTvTime.setText(CommentHolder.buildLocation(data.getTime(), data.getLocation()));
        if (data.checkStatus()) {
            mTvContent.setText(CommentHolder.buildComment(data.getContent()));
        } else {
            mTvContent.setText(CommentHolder.buildLook1());
        }
        AuthorInfo author = data.getAuthor();
        if (author != null) {
            GlideUtils.INSTANCE.loadUserHeader(getContext(), author.getAvatar_path(), mIv);
        }
        mBtPraise.setPraiseNumber(data.getLiketimes());
        mBtPraise.setCheck(data.isPraise());
        // Praise taps are enabled only for comments that pass checkStatus; the listener checks
        // again and unchecks the button if one does not.
        mBtPraise.setCanClick(data.checkStatus());
        mBtPraise.setOnClickListener(v -> {
            // Without a login, the tap opens the login page and unchecks the button, and no
            // request is sent.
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
                        // On error, the current bean state is applied again with isError true, so
                        // the count stays and the button matches the bean.
                        like(data, data.isPraise(), true);
                        ToastUtils.showShort(msg);
                    })
                    .bindView((flag, result) -> {
                        if (result.isSuccess()) {
                            // On success, like flips the state and moves the count by one.
                            like(data, !data.isPraise(), false);
                        } else {
                            like(data, data.isPraise(), true);
                            ToastUtils.showShort(result.getMessage());
                        }
                    })
                    .execute();
        });
        setMyEmotion(data, myEmotion);
        CommentHolder.listenGoAuthor(mIv, data.getAuthor());
        CommentHolder.listenGoAuthor(mTvName, data.getAuthor());
        RxView.debounceClick(itemView).subscribe(v -> {
            if (!data.checkStatus()) {
                return;
            }
            // Falls back to the vid when aid is 0; for example, aid 7 is used as is, and aid 0
            // with vid 42 gives 42.
            int mediaId = data.getAid();
            if (mediaId == 0) {
                mediaId = data.getVid();
            }
            CommentLongClickDialog dialog = new CommentLongClickDialog(getContext(), mediaId, data.getId(), false, data.getContent(), data.getAuthor().getUsername(), apiType);
            dialog.isMySelf(data.getAuthor().getId()).show();
        });
    }

    /**
     * Writes is_like as 1 or 0 from isLike and, unless isError is true, moves liketimes by one. A
     * count of 10 becomes 11 for a like and 9 for an unlike, and stays 10 on error. The button is
     * then refreshed from the bean, not from the arguments.
     */
    void like(CommentBean data, boolean isLike, boolean isError) {
        H5URLRoute.SetLikeTotal likeTotal = new H5URLRoute.SetLikeTotal();
        likeTotal.is_like = isLike ? 1 : 0;
        int times = data.getLiketimes();
        if (!isError) {
            times = isLike ? ++times : --times;
        }
        likeTotal.liketimes = times;
        data.setIs_like(likeTotal.is_like);
        data.setLiketimes(likeTotal.liketimes);
        mBtPraise.setPraiseNumber(data.getLiketimes());
        mBtPraise.setCheck(data.isPraise());
    }

    /**
     * Picks the emotion icon. It starts from the comment's own emotion and uses myEmotion instead
     * when the logged-in user wrote the comment. Values 1, 2 and 3 map to the like, just-ok and no
     * drawables from SkinManager; any other value clears the icon. For example, an own comment
     * with getEmotion 3 and myEmotion 1 shows the like icon.
     */
    public void setMyEmotion(CommentBean data, int myEmotion) {
        this.myEmotion = myEmotion;
        // Layouts without an iv_icon view leave this field null, so the value is stored but
        // nothing is drawn.
        if (mIvEmotion == null) {
            return;
        }
        int emotion = data.getEmotion();
        if (LoginUtils.isMe(data.getAuthor().getId())) {
            emotion = myEmotion;
        }
        if (emotion == 1) {
            mIvEmotion.setImageDrawable(SkinManager.getInstance().getDrawable(R.drawable.video_comment_emotion_icon_like));
        } else if (emotion == 2) {
            mIvEmotion.setImageDrawable(SkinManager.getInstance().getDrawable(R.drawable.video_comment_emotion_icon_justok));
        } else if (emotion == 3) {
            mIvEmotion.setImageDrawable(SkinManager.getInstance().getDrawable(R.drawable.video_comment_emotion_icon_no));
        } else {
            mIvEmotion.setImageDrawable(null);
        }
    }


    @Override
    public void initView(View view) {
        mIv = view.findViewById(R.id.iv1);
        mTvName = view.findViewById(R.id.tv_name);
        FontRouter.changeFont(mTvName, true);
        mTvTime = view.findViewById(R.id.tv_time);
        mBtPraise = view.findViewById(R.id.bt_praise);
        mTvContent = view.findViewById(R.id.tv_content);
        rlQuote = view.findViewById(R.id.rl_quote);
        mIvEmotion = view.findViewById(R.id.iv_icon);
    }

    /**
     * Shows the quoted comment in mTvQuote as an author label, the content and an optional image
     * link. Tapping the text or the rl_quote container opens the quoted comment's detail page with
     * apiType. This expects getQuote_id and its author to be non-null.
     */
    protected void initQuote(CommentBean data){
        QuoteBean quote = data.getQuote_id();
        String name = quote.getAuthor().getUsername();
        String uid  = quote.getAuthor().getId();

        View.OnClickListener toDetail = view -> GoRouter.INSTANCE.goCommentDetail(quote.getId(), apiType);
        /*点击引用内容进入评论详情*/
        SuperSpan commentBuilder = CommentHolder.author1CommentImage(name, uid, data.getIs_author() == 1, quote.getContent(), quote.getPath());
        commentBuilder.click(toDetail);
        mTvQuote.setText(commentBuilder.build());
        mTvQuote.setMovementMethod(new LinkTouchMovementMethodImpl());

        RxView.debounceClick(rlQuote).subscribe(v -> GoRouter.INSTANCE.goCommentDetail(quote.getId(), apiType));
    }
}

/*
 * Binds the views of the video detail layout from an activity and fills them from one
 * InterestBean. The constructor runs findView, which looks up every view and makes the return
 * button post a ReturnEvent on the default EventBus. setArticle must come after construction. It
 * writes the text, time, counters and avatar, then attaches the author, comment and like
 * listeners. Those listeners read mArticle when clicked, and the like callback writes the new
 * state back into it, so the next tap sends the updated like flag.
 */
package com.selrenix.interest.video.activity;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.app.base.impl.OnClickUserHeaderListener;
import com.app.base.utils.GlideUtils;
import com.app.base.utils.LoginUtils;
import com.app.tool.Tools;
import com.selrenix.common.api.CommonPresenter;
import com.selrenix.common.comment.CommentDialog;
import com.selrenix.common.helper.ContentHelper;
import com.selrenix.commonview.view.LikeButton;
import com.selrenix.commonview.view.NumberView;
import com.selrenix.interest.R;
import com.selrenix.interest.bean.InterestBean;
import com.selrenix.interest.event.ReturnEvent;
import com.selrenix.network.SelrenixType;
import com.selrenix.video.view.SwitchVideo;

import fr.castorflex.android.verticalviewpager.VerticalViewPager;

import org.greenrobot.eventbus.EventBus;

public class BaseVideoHolder {
    /**
     * Set only by setArticle. Every click listener reads this field at click time rather than
     * capturing the bean, so a later setArticle retargets them all.
     */
    protected InterestBean mArticle;
    ViewStub tip;
    VerticalViewPager viewPager;
    SwitchVideo detailPlayer;
    ImageView ivReturn;
    ImageView ivHead;
    TextView tvUsername;
    TextView tvTime;
    ImageView ivMore;
    RelativeLayout rlContainer3;
    TextView tvContent;
    LikeButton tvZan;
    NumberView tvPingl;
    NumberView tvShare;
    TextView tvSay;
    LinearLayout rlContainer4;
    RelativeLayout rlContainer;

    public BaseVideoHolder(Activity activity) {
        findView(activity);
    }

    /**
     * Called from the constructor, so an override in a subclass runs before that subclass's own
     * field initializers. Only ivReturn is dereferenced here, which means the layout must contain
     * iv_return or this throws.
     */
    protected void findView(Activity activity) {
        viewPager = activity.findViewById(R.id.view_pager);
        detailPlayer = activity.findViewById(R.id.detail_player);
        ivReturn = activity.findViewById(R.id.iv_return);
        ivHead = activity.findViewById(R.id.iv_head);
        tvUsername = activity.findViewById(R.id.tv_username);
        tvTime = activity.findViewById(R.id.tv_time);
        ivMore = activity.findViewById(R.id.iv_more);
        rlContainer3 = activity.findViewById(R.id.rl_container3);
        tvContent = activity.findViewById(R.id.tv_content);
        tvZan = activity.findViewById(R.id.tv_zan);
        tvPingl = activity.findViewById(R.id.tv_pingl);
        tvShare = activity.findViewById(R.id.tv_share);
        tvSay = activity.findViewById(R.id.tv_say);
        rlContainer4 = activity.findViewById(R.id.rl_container4);
        rlContainer = activity.findViewById(R.id.rl_container);
        tip = activity.findViewById(R.id.tip);

        ivReturn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Video1Activity subscribes to ReturnEvent on the main thread and answers it with
                // onBackPressed.
                EventBus.getDefault().post(new ReturnEvent());
            }
        });
    }

    /**
     * -1 and -2 are MATCH_PARENT and WRAP_CONTENT, giving full width and content height.
     */
    public ViewGroup.MarginLayoutParams getMarginParams() {
        return new ViewGroup.MarginLayoutParams(-1, -2);
    }

    /**
     * Borrows the context of tvContent, so it works only once findView has found that view.
     */
    public Context getContext() {
        return tvContent.getContext();
    }

    public void setArticle(InterestBean interestBean) {
        mArticle = interestBean;
        ContentHelper.setContent(tvContent, mArticle.getContent());
        // The seconds value is multiplied by a long literal, so the product stays in long
        // arithmetic even if the getter returns int; 3,000,000 seconds becomes 3,000,000,000 ms,
        // which is past the int range.
        tvTime.setText(Tools.Time.formatTimeStatus(mArticle.getCreated_at() * 1000L,"yyyy-MM-dd"));
        tvPingl.setNumber(mArticle.getCommentnum());
        tvZan.setPraiseNumber(mArticle.getLiketimes());
        tvShare.setNumber(mArticle.getShared());
        tvUsername.setText(mArticle.getAuthor().getUsername());
        GlideUtils.INSTANCE.loadUserHeader(getContext(), mArticle.getAuthor().getAvatar_path(), ivHead);
        // One listener instance opens the same author id from both the avatar and the name.
        OnClickUserHeaderListener listener = new OnClickUserHeaderListener(mArticle.getAuthor().getId());
        ivHead.setOnClickListener(listener);
        tvUsername.setOnClickListener(listener);
        tvSay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // && short-circuits, so the bind-phone check runs only for a logged-in user, and
                // the dialog opens only when both checks pass.
                if (LoginUtils.checkIsLogin(v.getContext()) && LoginUtils.checkBindPhone(v.getContext())) {
                    new CommentDialog(v.getContext(), mArticle.getId(), 4).show();
                }
            }
        });
        tvZan.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Sends whether the article is liked right now (is_like == 1); the callback below
                // then reconciles the local state.
                new CommonPresenter(mArticle.getId(), SelrenixType.FEED).like(mArticle.getIs_like() == 1, new CommonPresenter.ContentPresenterLikeCallback() {
                    @Override
                    public void like(boolean liked, boolean isError) {
                        // On error the count stays as it was; otherwise it moves by one toward the
                        // reported state, e.g. 10 becomes 11 when liked and 9 when not.
                        int liketimes;
                        if (isError) {
                            liketimes = mArticle.getLiketimes();
                        } else {
                            liketimes = mArticle.getLiketimes();
                            if (liked) {
                                ++liketimes;
                            } else {
                                --liketimes;
                            }
                        }
                        // The flag and the button's checked state follow liked even when isError
                        // is true; only the count is held back.
                        mArticle.setIs_like(liked ? 1 : 0);
                        mArticle.setLiketimes(liketimes);
                        tvZan.setPraiseNumber(mArticle.getLiketimes());
                        tvZan.setCheck(liked);
                    }
                });
            }
        });
    }
}

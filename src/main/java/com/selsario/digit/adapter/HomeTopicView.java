/*
 * Renders one forum topic as a feed card. setTopic takes an Article, reapplies theme colors, then
 * fills in the author, pictures, group name, title, time, comment count and praise count, and
 * attaches click handlers. The Article is kept in a field, so later taps and the long-press share
 * text read whatever was bound last. A tap on the card opens the topic screen, and a tap on the
 * author name or avatar opens the author's profile. Child views are looked up once in init and
 * reused, so each bind has to overwrite what an earlier topic left behind.
 */
package com.selsario.digit.adapter;

import android.content.Context;
import android.content.Intent;
import android.os.Build;
import androidx.annotation.Nullable;
import androidx.annotation.RequiresApi;
import androidx.cardview.widget.CardView;
import android.text.Html;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.selsario.digit.R;
import com.selsario.digit.activity.PersonInfoActivityNew;
import com.selsario.digit.activity.TopicActivity;
import com.selsario.digit.component.CircleImageView;
import com.selsario.digit.component.NoDoubleClickListener;
import com.selsario.digit.component.RatioRoundedImageView;
import com.selsario.digit.define.Define;
import com.selsario.digit.modle.Article;
import com.selsario.digit.modle.Follow;
import com.selsario.digit.util.DateTools;
import com.selsario.digit.util.HtmlParseUtil;
import com.selsario.digit.util.StringUtil;
import com.selsario.digit.util.ThemeResUtil;

import java.sql.Date;
import java.util.ArrayList;

import smartisanos.api.OneStepHelper;

public class HomeTopicView extends RelativeLayout {

    private LinearLayout llContent;
    private CircleImageView ivAuthor;
    private TextView tvTitle;
    private TextView tvTime;
    private TextView tvComment;
    private TextView tvPraise;
    private TextView tvPicNum;
    private RatioRoundedImageView ivPic;
    private RatioRoundedImageView ivPic21;
    private RatioRoundedImageView ivPic22;
    private LinearLayout llTwoPic;
    private TextView tvAuthor;
    private TextView tvGroupName;
    private CardView cvTopic;

    /**
     * The topic bound by the latest setTopic call. The listeners read this field when they fire,
     * not when they are attached, so they always act on the most recent topic.
     */
    private Article article;
    private Context context;
    /**
     * Optional. While it stays null, every long press falls through to opening the topic.
     */
    private OneStepHelper mOneStepHelper;

    public HomeTopicView(Context context) {
        super(context);
        init(context);
    }

    public HomeTopicView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init(context);

    }

    public HomeTopicView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);

    }

    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    public HomeTopicView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init(context);

    }

    /**
     * Every constructor ends here. The layout is inflated as this view's own children, and each
     * child reference is cached before any setter can run.
     */
    private void init(Context context){
        this.context = context;
        inflate(context, R.layout.home_topic_item,this);
        llContent = (LinearLayout) findViewById(R.id.ll_content);
        ivAuthor = (CircleImageView) findViewById(R.id.iv_author);
        tvTitle = (TextView) findViewById(R.id.tv_title);
        tvTime = (TextView) findViewById(R.id.tv_time);
        tvPraise = (TextView) findViewById(R.id.tv_praise);
        tvComment = (TextView) findViewById(R.id.tv_comment);
        tvAuthor = (TextView) findViewById(R.id.tv_author);
        tvGroupName = (TextView) findViewById(R.id.tv_groupname);
        tvPicNum = (TextView) findViewById(R.id.tv_pic_num);
        llTwoPic = (LinearLayout) findViewById(R.id.ll_twopic);
        ivPic = (RatioRoundedImageView) findViewById(R.id.iv_pic);
        ivPic21 = (RatioRoundedImageView) findViewById(R.id.iv_pic21);
        ivPic22 = (RatioRoundedImageView) findViewById(R.id.iv_pic22);
        cvTopic = (CardView) findViewById(R.id.cv_topic);
    }

    /**
     * Can be set before or after setTopic, because it is read only when a long press happens.
     */
    public void setmOneStepHelper(OneStepHelper mOneStepHelper) {
        this.mOneStepHelper = mOneStepHelper;
    }

    private void checkTheme(){
        llContent.setBackgroundColor(ThemeResUtil.getBackgroundItemColor());
        tvAuthor.setTextColor(ThemeResUtil.getTitleColor());
        tvTitle.setTextColor(ThemeResUtil.getTitleColor());
        tvTime.setTextColor(ThemeResUtil.getContentColor());
    }

    public void setTopic(Article article){
        // Colors are read from ThemeResUtil on every bind, not once in init, so a reused card
        // picks up the current theme.
        checkTheme();
        this.article = article;
        // A null article only clears the field. The child views keep whatever the previous bind
        // showed.
        if (article != null){
            handleAuthor();
            setImage(article.getPicattachList());
            setGroupName(article.getForum_name());
            setTitle(article.getTitle());
            handleTime();
            handleComment();
            handleRecommend();
            // Listeners are set again on each bind and replace the ones attached to this card
            // earlier.
            cvTopic.setOnClickListener(new NoDoubleClickListener() {
                @Override
                public void onNoDoubleClick(View v) {
                    itemClick();
                }
            });
            cvTopic.setOnLongClickListener(new OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    return longClickContent(v);
                }
            });
        }
    }

    private void handleTime(){
        String time = "";
        try {
            // The dateline is parsed as whole seconds and scaled to milliseconds. For example,
            // "1500000000" becomes 1500000000000L before DateTools formats it.
            Date date = new Date(Long.parseLong(article.getDateline()) * 1000L);
            time = DateTools.getDateString(date);
        } catch (Exception e) {
            Date date = new Date(System.currentTimeMillis());
            time = DateTools.getDateString(date);
        }
        tvTime.setText(time);
    }

    private void handleAuthor(){
        tvAuthor.setText(article.getAuthor());
        // The avatar URL is the Define.avatarmiddle prefix with the author id appended. The
        // default user picture is shown as the placeholder.
        Glide.with(context).load(Define.avatarmiddle + article.getAuthorid()).dontAnimate().placeholder(R.drawable.user_pic_default).into(ivAuthor);
        // The name and the avatar share one action, so both open the same profile.
        tvAuthor.setOnClickListener(new NoDoubleClickListener() {
            @Override
            public void onNoDoubleClick(View v) {
                authorClick();
            }
        });
        ivAuthor.setOnClickListener(new NoDoubleClickListener() {
            @Override
            public void onNoDoubleClick(View v) {
                authorClick();
            }
        });
    }

    private void authorClick(){
        // Only the author's id and name go into the Follow passed under the "follow" extra.
        // Nothing else from the article reaches the profile screen.
        Follow follow = new Follow();
        follow.setUid(article.getAuthorid());
        follow.setUsername(article.getAuthor());
        Intent intent = new Intent(context, PersonInfoActivityNew.class);
        intent.putExtra("follow", follow);
        context.startActivity(intent);
    }

    private void itemClick(){
        Intent intent = new Intent(context, TopicActivity.class);
        // Both aid and id are sent, under the keys "aid" and "id".
        intent.putExtra("aid", article.getAid());
        intent.putExtra("id", article.getId());
        context.startActivity(intent);
    }

    public void setGroupName(String groupName) {
        // The name is appended to a fixed prefix as is, so a null group name shows as the text
        // "null".
        tvGroupName.setText("小组 · "+groupName);
    }

    public void setTitle(String title){
        // The title passes through StringUtil.removeAMP, and then Html.fromHtml renders any markup
        // in it as styled text.
        String ntitle = StringUtil.removeAMP(title);
        tvTitle.setText(Html.fromHtml(ntitle));
    }

    private void handleComment() {
        String viewNumString = article.getCommentnum();
        int viewNum = 0;
        // A null or non-numeric comment count is swallowed here, leaving viewNum at 0 so the label
        // shows "0".
        try {
            viewNum = Integer.parseInt(viewNumString);
        } catch (Exception e) {
        }
        // Counts above 999 collapse to a capped label. "1234" shows "999+" and "999" shows "999".
        // The string is rebuilt from the parsed int, so "007" shows "7".
        if (viewNum > 999) {
            viewNumString = "999+";
        } else {
            viewNumString = viewNum + "";
        }
        tvComment.setText(viewNumString);
    }

    private void handleRecommend() {
        String recommendString = article.getRecommend_add();
        int recommendNum = 0;
        // Same rules as the comment count: an unparsable praise count shows "0", and anything
        // above 999 shows "999+".
        try {
            recommendNum = Integer.parseInt(recommendString);
        } catch (Exception e) {
        }
        if (recommendNum > 999) {
            recommendString = "999+";
        } else {
            recommendString = recommendNum + "";
        }
        tvPraise.setText(recommendString);
    }

    /**
     * resetImagesView runs before an empty or null list returns, so no pictures from a recycled
     * previous topic stay visible.
     */
    public void setImage(ArrayList<String> picAttachList) {
        resetImagesView();
        if (picAttachList == null || picAttachList.size() < 1){
            return;
        }

        int size = picAttachList.size();
        // One picture goes into the large ivPic. Two or more use the two-picture row instead.
        if (size == 1) {
            String imageUrl = HtmlParseUtil.revisesRemoteImageURLToMatchPx(picAttachList.get(0));
            ivPic.setVisibility(View.VISIBLE);
            Glide.with(context).asBitmap().load(imageUrl).centerCrop().dontAnimate()
                    .placeholder(R.drawable.article_default)
                    .error(R.drawable.topic_default).into(ivPic);
        } else if (size>=2) {
            llTwoPic.setVisibility(View.VISIBLE);
            // The badge counts the pictures beyond the two shown. Five attachments give lastPicNum
            // 3 and the badge "3". Exactly two give 0, which hides the badge.
            int lastPicNum = size - 2;
            if (lastPicNum > 0) {
                tvPicNum.setVisibility(View.VISIBLE);
                tvPicNum.setText(lastPicNum + "");
            } else {
                tvPicNum.setVisibility(View.GONE);
            }

            // Only the first two URLs are loaded, position 0 into ivPic21 and position 1 into
            // ivPic22. The rest are represented only by the badge count.
            for (int i = 0; i < 2; i++) {
                String picUrl = picAttachList.get(i);
                String imageUrl = HtmlParseUtil.revisesRemoteImageURLToMatchPx(picUrl);
                Glide.with(context).asBitmap().load(imageUrl).centerCrop().dontAnimate()
                        .placeholder(R.drawable.article_default)
                        .error(R.drawable.topic_default)
                        .into(getImageView(i, 2));
                    }
                }
            }

    /**
     * With imageNum 2, position 1 returns ivPic22 and any other position returns ivPic21. Every
     * other imageNum returns the single ivPic.
     */
    private RatioRoundedImageView getImageView(int position, int imageNum) {
        RatioRoundedImageView imageView = null;
        if (imageNum == 2) {
            switch (position) {
                case 0:
                    imageView = ivPic21;
                    break;
                case 1:
                    imageView = ivPic22;
                    break;
                default:
                    imageView = ivPic21;
            }
        } else {
            imageView = ivPic;
        }
        return imageView;
    }

    /**
     * Only the two picture containers are hidden here. The count badge keeps its last visibility
     * until the two-picture branch sets it again.
     */
    private void resetImagesView() {
        ivPic.setVisibility(View.GONE);
        llTwoPic.setVisibility(View.GONE);
    }

    /**
     * When the one-step panel is showing, the share text is dragged. Otherwise the topic opens.
     * Either way the long press is marked as handled.
     */
    private boolean longClickContent(View parentView) {
        boolean isHandle = false;
        if (mOneStepHelper != null && mOneStepHelper.isOneStepShowing()) {
            mOneStepHelper.dragText(parentView, shareString());
            isHandle = true;
        } else {
            itemClick();
            isHandle = true;
        }
        return isHandle;
    }

    private String shareString() {
        String sharedString = "";
        // With no bound article the result stays an empty string, and that empty text is what gets
        // dragged.
        if (article != null) {
            String title = "分享了 %1$s 在示例小组的话题《%2$s》：";
            // %1$s takes the author and %2$s takes the title. The topic link and a fixed tail are
            // appended after them.
            sharedString = String.format(title, article.getAuthor(), article.getTitle());
            // The link uses a fixed thread-page pattern on the forum host, keyed only by the
            // article's aid.
            String link = String.format("%1$sthread-%2$s-1-1.html", "http://bbs.sample-forum.example/", article.getAid());
            String mTail = " 来自@示例社区";
            sharedString += link;
            sharedString += mTail;
        }
        return sharedString;
    }
}

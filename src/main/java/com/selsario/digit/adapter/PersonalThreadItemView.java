/*
 * A card for one article in a person's thread list. setThread takes an Article and fills in the
 * title, summary, time, forum name, author avatar, comment count and like count, then sets up the
 * click handlers. Tapping the card or the summary runs itemClick, which merges stored detail from
 * LogicControl into the article, saves it and opens a detail screen chosen by fid. The like button
 * switches state through one of two background tasks that call ApiCaller, then update the shared
 * Article and the same ivPraise and tvPraise views. The comment and like buttons need a logged-in
 * user and otherwise call loginNotice.
 */
package com.selsario.digit.adapter;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Build;
import androidx.annotation.Nullable;
import androidx.annotation.RequiresApi;
import androidx.cardview.widget.CardView;
import android.text.Html;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.selsario.digit.DigitApp;
import com.selsario.digit.R;
import com.selsario.digit.activity.ContentActivity;
import com.selsario.digit.activity.LoginActivity;
import com.selsario.digit.activity.PersonInfoActivityNew;
import com.selsario.digit.activity.ReplyActivity;
import com.selsario.digit.activity.ShuaishuaiActivity;
import com.selsario.digit.component.CircleImageView;
import com.selsario.digit.component.NoDoubleClickListener;
import com.selsario.digit.define.Define;
import com.selsario.digit.logic.LogicControl;
import com.selsario.digit.modle.Article;
import com.selsario.digit.modle.Follow;
import com.selsario.digit.util.DateTools;
import com.selsario.digit.util.EmojiParser;
import com.selsario.digit.util.HtmlParseUtil;
import com.selsario.digit.util.StringUtil;
import com.selsario.digit.util.UrlSpanUtil;
import com.selsario.digit.web.ApiCaller;

import java.util.ArrayList;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.jsoup.Jsoup;
import org.jsoup.nodes.Document;
import org.jsoup.nodes.Element;

public class PersonalThreadItemView extends RelativeLayout {

    /**
     * Set by setThread and read later by each click handler and both tasks; it stays null until
     * setThread first gets a non-null article.
     */
    private Article article;
    private TextView tvTitle;
    private TextView tvContent;
    private LinearLayout llPraise;
    private TextView tvPraise;
    private ImageView ivPraise;
    private LinearLayout llComment;
    private TextView tvComment;
    private TextView tvTime;
    private TextView tvAuthorName;
    private CircleImageView ivAuthorPic;

    private TextView tvGroupName;
    private CardView flContainer;

    /**
     * Context from construction, used for Glide, starting activities, dialogs and Toasts,
     * including those shown by the inner tasks.
     */
    private Context context;

    public PersonalThreadItemView(Context context) {
        super(context);
        init(context);
    }

    public PersonalThreadItemView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public PersonalThreadItemView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    public PersonalThreadItemView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init(context);
    }

    /**
     * Shared by all four constructors: inflates grouplist_item into this layout and keeps its
     * child views in fields. The group icon and menu from that layout are hidden and not kept.
     */
    private void init(Context context) {
        this.context = context;
        View.inflate(context, R.layout.grouplist_item, this);
        tvTitle = findViewById(R.id.tv_title);
        tvContent = findViewById(R.id.tv_content);
        tvPraise = findViewById(R.id.tv_praise);
        tvComment = findViewById(R.id.tv_comment);
        tvTime = findViewById(R.id.tv_time);
        tvAuthorName = findViewById(R.id.tv_authorname);
        tvGroupName = findViewById(R.id.tv_groupname);
        ivPraise = findViewById(R.id.iv_praise);
        ivAuthorPic = findViewById(R.id.iv_authorpic);
        llPraise = findViewById(R.id.ll_praise);
        llComment = findViewById(R.id.ll_comment);
        flContainer = findViewById(R.id.fl_container);

        CircleImageView ivGroup = findViewById(R.id.iv_group);
        LinearLayout llMenu = findViewById(R.id.ll_menu);

        ivGroup.setVisibility(View.GONE);
        llMenu.setVisibility(View.GONE);
    }

    /**
     * A null argument returns early, so the view keeps whatever it showed before. The handle
     * methods must run after article is assigned because each reads the field. Both listeners
     * below share one NoDoubleClickListener instance.
     */
    public void setThread(Article currentArticle) {
        if (currentArticle == null) {
            return;
        }
        article = currentArticle;
        handleAuthor();
        handleComment();
        handleRecommend();
        setTitle(article.getTitle());
        setContent(article.getSummary());
        setTime(DateTools.getDateString(article.getDateline()));
        setForumName(article.getForum_name());

        NoDoubleClickListener noDoubleClickListener = new NoDoubleClickListener() {
            @Override
            public void onNoDoubleClick(View v) {
                itemClick();
            }
        };
        flContainer.setOnClickListener(noDoubleClickListener);
        tvContent.setOnClickListener(noDoubleClickListener);
    }

    private void handleAuthor() {
        setAuthor(article.getAuthor());

        // The avatar URL is Define.avatarmiddle with the author id appended; the default picture
        // shows until the load finishes.
        Glide.with(context)
                .load(Define.avatarmiddle + article.getAuthorid())
                .dontAnimate()
                .placeholder(R.drawable.user_pic_default)
                .into(ivAuthorPic);

        // Opens the profile screen, passing a Follow built from the author id and name under the
        // extra key follow.
        ivAuthorPic.setOnClickListener(new NoDoubleClickListener() {
            @Override
            public void onNoDoubleClick(View view) {

                Follow follow = new Follow();
                follow.setUid(article.getAuthorid());
                follow.setUsername(article.getAuthor());
                Intent intent = new Intent(context, PersonInfoActivityNew.class);
                intent.putExtra("follow", follow);
                context.startActivity(intent);
            }
        });
    }

    /**
     * A commentnum that is null or not numeric counts as 0, and 0 shows a fixed label instead of a
     * number. For example, "0" or "abc" shows the label and "5" shows 5.
     */
    private void handleComment() {
        String commentString = article.getCommentnum();
        int commentNum = 0;
        try {
            commentNum = Integer.parseInt(commentString);
        } catch (Exception e) {

        }
        if (commentNum == 0) {
            commentString = "评论";
        } else {
            commentString = "" + commentNum;
        }
        setComment(commentString);

        // Copied into an effectively final local so the anonymous listener can capture it.
        int finalCommentNum = commentNum;
        llComment.setOnClickListener(new NoDoubleClickListener() {
            @Override
            public void onNoDoubleClick(View view) {
                if (DigitApp.getInstance().IsLogin()) {
                    // When there are comments, the tap opens the article as a card tap does. When
                    // there are none it goes straight to ReplyActivity with aid, id, fid and the
                    // broadcast tag personalArticle.
                    if (finalCommentNum > 0) {
                        itemClick();
                    } else {
                        Intent intent = new Intent(context, ReplyActivity.class);
                        intent.putExtra("aid", article.getAid());
                        intent.putExtra("id", article.getId());
                        intent.putExtra("fid", article.getFid());
                        intent.putExtra("broadcast", "personalArticle");
                        context.startActivity(intent);
                    }
                } else {
                    loginNotice();
                }
            }
        });
    }

    /**
     * Parsed the same way as in handleComment: a non-numeric recommend_add counts as 0, and 0
     * shows a fixed label. setPraise then colours the icon and text by recommend_status.
     */
    private void handleRecommend() {
        String recommendString = article.getRecommend_add();
        int recommendNum = 0;
        try {
            recommendNum = Integer.parseInt(recommendString);
        } catch (Exception e) {

        }
        if (recommendNum == 0) {
            recommendString = "赞";
        } else {
            recommendString = "" + recommendNum;
        }
        setRecommendNum(recommendString);
        setPraise(article.getRecommend_status());
        llPraise.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                if (DigitApp.getInstance().IsLogin()) {
                    if (article != null) {
                        // Only recommend_status "1" counts as already liked, so the tap cancels;
                        // any other value adds a like. The layout stays unclickable until the
                        // task's onPostExecute re-enables it, so no second request can start in
                        // the meantime.
                        if (article.getRecommend_status().equals("1")) {
                            llPraise.setClickable(false);
                            // THREAD_POOL_EXECUTOR runs the request in parallel with other
                            // AsyncTasks rather than on the default serial executor.
                            new GetDataCancelGood(article, ivPraise, tvPraise, llPraise).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
                        } else {
                            llPraise.setClickable(false);
                            new GetDataGood(article, ivPraise, tvPraise, llPraise).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
                        }
                    }
                } else {
                    loginNotice();
                }
            }
        });
    }

    /**
     * The positive button closes the dialog and opens LoginActivity; the negative button only
     * closes it.
     */
    private void loginNotice() {
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setMessage("没有登录，请登录");
        builder.setTitle("注意");

        builder.setPositiveButton("确定", new android.content.DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                Intent intent = new Intent(context, LoginActivity.class);
                context.startActivity(intent);
            }
        });
        builder.setNegativeButton("取消", new android.content.DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        builder.create().show();
    }

    /**
     * fid "46" opens ShuaishuaiActivity and every other fid opens ContentActivity. The intent
     * carries only aid, id and idtype "tid".
     */
    private void itemClick(){
        Intent intent;
        if (article.getFid().equals("46")) {
            intent = new Intent(context, ShuaishuaiActivity.class);
        } else {
            intent = new Intent(context, ContentActivity.class);
        }
        // If a stored article with this aid exists, its content, related items, comment list and
        // bio are copied into this list article before insertArticle saves it.
        ArrayList<Article> list = LogicControl.getArticlesWithAid(article.getAid());
        if( list != null && list.size() > 0){
            article.setContent(list.get(0).getContent());
            article.setRelated(list.get(0).getRelated());
            article.setStringCommentList(list.get(0).getStringCommentList());
            article.setBio(list.get(0).getBio());
            article.setIs_follow_author(article.getIs_follow_author());
        }
        LogicControl.insertArticle(article);
        intent.putExtra("aid", article.getAid());
        intent.putExtra("id", article.getId());
        intent.putExtra("idtype", "tid");
        startActivity(intent);
    }

    /**
     * The title is treated as HTML: StringUtil.removeAMP runs first, then Html.fromHtml renders
     * its tags and entities.
     */
    public void setTitle(String title) {
        title = StringUtil.removeAMP(title);
        tvTitle.setText(Html.fromHtml(title));
    }

    public void setAuthor(String authorName) {
        tvAuthorName.setText(authorName);
    }

    public void setRecommendNum(String praise) {
        tvPraise.setText(praise);
    }

    /**
     * Only the exact string "1" shows the red liked state; any other value, "0" included, shows
     * grey. The argument must not be null.
     */
    public void setPraise(String praise) {
        if (praise.equals("1")) {
            ivPraise.setImageResource(R.drawable.ic_favorite_red_24dp);
            tvPraise.setTextColor(Color.parseColor("#fb9a9a"));
        } else {
            ivPraise.setImageResource(R.drawable.ic_favorite_grey_24dp);
            tvPraise.setTextColor(Color.rgb(154,154,154));
        }
    }

    /**
     * A null or empty forum name falls back to a fixed label.
     */
    public void setForumName(String forumName) {
        if (TextUtils.isEmpty(forumName)) {
            tvGroupName.setText("尾巴主版");
        } else {
            tvGroupName.setText(forumName);
        }
    }

    /**
     * parseMessage strips BBCode and images, Html.fromHtml reduces the HTML to plain text,
     * EmojiParser builds the spannable with size arguments 25 and 25, and UrlSpanUtil adds link
     * and @ spans. LinkMovementMethod makes those spans respond to taps.
     */
    public void setContent(String content) {
        String contentString = parseMessage(content);
        tvContent.setMovementMethod(LinkMovementMethod.getInstance());
        SpannableStringBuilder ssb = EmojiParser.revisesEmotionToSSBuilder(Html.fromHtml(contentString).toString(), 25, 25);//表情开启
        ssb = UrlSpanUtil.handleUrlAndAt(ssb, context, "normal");
        tvContent.setText(ssb);
    }

    public void setTime(String time) {
        tvTime.setText(time);
    }

    public void setComment(String comment) {
        tvComment.setText(comment);
    }

    /**
     * A null message is returned unchanged.
     */
    private String parseMessage(String message) {
        String mMessage = message;
        if(mMessage != null){
            mMessage = HtmlParseUtil.removeRubbishBBCode(mMessage);
            mMessage = HtmlParseUtil.bbCode2HtmlRemoveMediaFlag(mMessage);

            // Each matched img tag is removed with String.replace, which also removes every
            // identical copy. Later finds keep scanning the original text held by the matcher, so
            // the removals do not shift its positions.
            String regex = "<img[^>]+src=\"([^>]+?)\"*>";
            Pattern p = Pattern.compile(regex);
            Matcher m = p.matcher(mMessage);
            while (m.find()) {
                String imgString = m.group(0);
                mMessage = mMessage.replace(imgString, "");
            }

            // For HTML that starts with a div, only the inner HTML of the first top-level element
            // with non-blank text is kept; if none has text, the last element is used. For
            // example, children [empty div, <p>hi</p>] return "hi".
            if (mMessage.startsWith("<div")) {
                Document doc = Jsoup.parseBodyFragment(mMessage);
                doc.body().html();
                Element e = doc.body().child(0);
                // use the first top-level element that has visible text
                for (int i = 0; i < doc.body().children().size(); i++) {
                    Log.d("digit", "222 doc.body().children()" + i);

                    e = doc.body().child(i);
                    if (!e.text().trim().equals("")) {

                        break;
                    }
                }
                String s = e.html();
                return s;
            }
        }
        return mMessage;
    }
    /**
     * Starts the activity through the context stored in init.
     */
    private void startActivity(Intent intent) {
        context.startActivity(intent);
    }

    /**
     * Cancels a like: doInBackground posts the aid through ApiCaller off the main thread, and
     * onPostExecute applies the result on the main thread.
     */
    private class GetDataCancelGood extends AsyncTask<Object, Object, String> {
        Article article;
        ImageView ivPraise;
        TextView tvPraise;
        LinearLayout llPraise;

        public GetDataCancelGood(Article article, ImageView ivPraise, TextView tvPraise, LinearLayout llPraise) {
            this.article = article;
            this.ivPraise = ivPraise;
            this.tvPraise = tvPraise;
            this.llPraise = llPraise;
        }

        @Override
        protected String doInBackground(Object... params) {
            String result = ApiCaller.postCancelTopicGood(article.getAid());
            return result;
        }

        @Override
        protected void onPostExecute(String result) {
            if (result != null) {

                // "1" means success: the article is marked unliked and its count goes down. Any
                // other non-null result puts the icon back to the red liked state without touching
                // the count. A null result shows a no-network or a failure Toast, depending on
                // isConnectNet.
                if (result.equals("1")) {
                    article.setRecommend_status("0");
                    ivPraise.setImageResource(R.drawable.ic_favorite_grey_24dp);
                    tvPraise.setTextColor(Color.rgb(154, 154,154));
                    String recommendAdd = article.getRecommend_add();
                    // A count that is not numeric gives 0, as handleRecommend shows it. Example: "3"
                    // becomes 2; reaching 0 shows the placeholder label again.
                    int recommendNum = 0;
                    try {
                        recommendNum = Integer.parseInt(recommendAdd) - 1;
                    } catch (Exception e) {

                    }
                    article.setRecommend_add("" + recommendNum);
                    if (recommendNum == 0) {
                        tvPraise.setText("赞");
                    } else {
                        tvPraise.setText("" + recommendNum);
                    }
                } else {
                    ivPraise.setImageResource(R.drawable.ic_favorite_red_24dp);
                    tvPraise.setTextColor(Color.parseColor("#fb9a9a"));
                }
            } else {
                if (!DigitApp.getInstance().isConnectNet()) {
                    Toast.makeText(context, "没有网络", Toast.LENGTH_SHORT).show();
                } else {
                    Toast.makeText(context, "操作不成功", Toast.LENGTH_SHORT).show();
                }
            }
            // Re-enabled on every path, which undoes the setClickable(false) set before execute.
            llPraise.setClickable(true);
            super.onPostExecute(result);
        }
    }

    /**
     * Adds a like in the same way GetDataCancelGood cancels one; this request also sends the fid.
     */
    private class GetDataGood extends AsyncTask<Object, Object, String> {
        Article article;
        ImageView ivPraise;
        TextView tvPraise;
        LinearLayout llPraise;

        public GetDataGood(Article article, ImageView ivPraise, TextView tvPraise, LinearLayout llPraise) {
            this.article = article;
            this.ivPraise = ivPraise;
            this.tvPraise = tvPraise;
            this.llPraise = llPraise;
        }

        @Override
        protected String doInBackground(Object... params) {
            String result = ApiCaller.postTopicGood(article.getFid(), article.getAid());
            return result;
        }

        @Override
        protected void onPostExecute(String result) {
            if (result != null) {
                // On "1" the article is marked liked and the count goes up. A non-numeric count
                // leaves recommendNum at 1, so "4" becomes 5 and "abc" becomes 1. Other results
                // put the icon back to grey.
                if (result.equals("1")) {
                    article.setRecommend_status("1");
                    ivPraise.setImageResource(R.drawable.ic_favorite_red_24dp);
                    tvPraise.setTextColor(Color.parseColor("#fb9a9a"));
                    String recommendAdd = article.getRecommend_add();
                    int recommendNum = 1;
                    try {
                        recommendNum = Integer.parseInt(recommendAdd) + 1;
                    } catch (Exception e) {

                    }
                    // Written back to the Article so a later cancel subtracts from the new value.
                    article.setRecommend_add("" + recommendNum);
                    tvPraise.setText("" + recommendNum);
                } else {
                    ivPraise.setImageResource(R.drawable.ic_favorite_grey_24dp);
                    tvPraise.setTextColor(Color.rgb(154, 154,154));
                }
            } else {
                if (!DigitApp.getInstance().isConnectNet()) {
                    Toast.makeText(context, "没有网络", Toast.LENGTH_SHORT).show();
                } else {
                    Toast.makeText(context, "操作不成功", Toast.LENGTH_SHORT).show();
                }
            }
            llPraise.setClickable(true);
            super.onPostExecute(result);
        }
    }
}

/*
 * Renders one comment as a row: author avatar and name, a formatted time, an optional grey quote
 * block, body text with emoji and link spans, up to nine image thumbnails and up to two reply
 * previews. setData supplies the anchor view, topic flag and article that the popups and reply
 * gating read later. setComment, or setCommentByMoreReply, which skips replies and popup
 * listeners, stores the Comment and runs the handle methods over it. The first time a comment with
 * empty quote and content is bound, handleContent splits its raw BBCode message through
 * parseMessage and writes both parts back into the Comment. The reply, attachment and quote
 * handlers reset their views before filling them, so one instance can be rebound to another
 * comment.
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
import android.text.ClipboardManager;
import android.text.Html;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.selsario.digit.DigitApp;
import com.selsario.digit.R;
import com.selsario.digit.component.ImageBrowserSlideActivity;
import com.selsario.digit.activity.LoginActivity;
import com.selsario.digit.activity.PersonInfoActivityNew;
import com.selsario.digit.activity.ReplyListActivity;
import com.selsario.digit.component.CircleImageView;
import com.selsario.digit.component.GifImageView;
import com.selsario.digit.component.NoDoubleClickListener;
import com.selsario.digit.component.ReplyInputViewPopup;
import com.selsario.digit.component.ReplyMenuViewPopup;
import com.selsario.digit.define.Define;
import com.selsario.digit.modle.Article;
import com.selsario.digit.modle.Comment;
import com.selsario.digit.modle.Follow;
import com.selsario.digit.modle.Reply;
import com.selsario.digit.util.DateTools;
import com.selsario.digit.util.EmojiParser;
import com.selsario.digit.util.HtmlParseUtil;
import com.selsario.digit.util.StringUtil;
import com.selsario.digit.util.UrlSpanUtil;
import com.selsario.digit.util.UserDataUtil;
import com.selsario.digit.web.ApiCaller;

import java.sql.Date;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.jsoup.Jsoup;
import org.jsoup.nodes.Document;
import org.jsoup.nodes.Element;

/**
 * Extends LinearLayout only to host the inflated comment_item tree as its child; every view lookup
 * below resolves inside that tree.
 */
public class CommentItemView extends LinearLayout{

    private Context context;

    private CircleImageView iv_icon;
    private TextView tv_title;
    private TextView tv_content;
    private TextView tv_quote_content;

    private LinearLayout ll_quote;
    private TextView tv_time;
    private LinearLayout ll_container;

    private LinearLayout ll_reply;
    private LinearLayout llMoreReply;

    private RelativeLayout rl_reply1;
    private RelativeLayout rl_reply2;

    private CircleImageView ivReplierPic1;
    private TextView tvReplierName1;
    private TextView tvReplyContent1;
    private TextView tvReplyTime1;

    private CircleImageView ivReplierPic2;
    private TextView tvReplierName2;
    private TextView tvReplyContent2;
    private TextView tvReplyTime2;

    private LinearLayout ll_images;
    private GifImageView iv_attach;
    private GifImageView iv_attach1;
    private GifImageView iv_attach2;
    private GifImageView iv_attach3;
    private GifImageView iv_attach4;
    private GifImageView iv_attach5;
    private GifImageView iv_attach6;
    private GifImageView iv_attach7;
    private GifImageView iv_attach8;

    private Comment comment;

    /**
     * Comma-joined 680px URLs of the attachments, rebuilt in handleAttachment and read by each
     * thumbnail's click listener at tap time, so every thumbnail opens the same list at its own
     * index.
     */
    private String urls = "";

    /**
     * Anchor for ReplyMenuViewPopup and ReplyInputViewPopup; it stays null until setData is
     * called, and the container tap then does nothing.
     */
    private View parentView;

    /**
     * When true, reply() requires membership in the article's group before it opens the reply
     * input.
     */
    private boolean isTopic = false;
    /**
     * Starts as an empty Article so reply() and GetDataJoinGroup can call getFid before setData
     * replaces it.
     */
    private Article article = new Article();

    public CommentItemView(Context context) {
        super(context);
        init(context);
    }

    public CommentItemView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public CommentItemView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    public CommentItemView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init(context);
    }

    /**
     * All four constructors end here. The layout is inflated with no parent, which drops the XML
     * root's own layout params, so explicit MATCH_PARENT width and WRAP_CONTENT height are
     * supplied when it is added.
     */
    private void init(Context context){
        this.context = context;
        View view = LayoutInflater.from(context).inflate(R.layout.comment_item, null);
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        this.addView(view, layoutParams);

        iv_icon = (CircleImageView) findViewById(R.id.iv_icon);
        tv_title = (TextView) findViewById(R.id.tv_title);
        tv_content = (TextView) findViewById(R.id.tv_content);
        tv_quote_content = (TextView) findViewById(R.id.tv_quote_content);
        ll_quote = (LinearLayout) findViewById(R.id.ll_quote);
        tv_time = (TextView) findViewById(R.id.tv_time);
        ll_container= (LinearLayout) findViewById(R.id.ll_container);
        ll_images = (LinearLayout)findViewById(R.id.ll_images);
        iv_attach = (GifImageView)findViewById(R.id.iv_attach);
        iv_attach1 = (GifImageView)findViewById(R.id.iv_attach1);
        iv_attach2 = (GifImageView)findViewById(R.id.iv_attach2);
        iv_attach3 = (GifImageView)findViewById(R.id.iv_attach3);
        iv_attach4 = (GifImageView)findViewById(R.id.iv_attach4);
        iv_attach5 = (GifImageView)findViewById(R.id.iv_attach5);
        iv_attach6 = (GifImageView)findViewById(R.id.iv_attach6);
        iv_attach7 = (GifImageView)findViewById(R.id.iv_attach7);
        iv_attach8 = (GifImageView)findViewById(R.id.iv_attach8);

        ll_reply = (LinearLayout) findViewById(R.id.ll_reply);
        llMoreReply = (LinearLayout) findViewById(R.id.ll_morereply);
        rl_reply1 =  (RelativeLayout) findViewById(R.id.rl_reply1);
        rl_reply2 =  (RelativeLayout) findViewById(R.id.rl_reply2);

        ivReplierPic1= (CircleImageView) findViewById(R.id.iv_replierpic1);
        ivReplierPic2= (CircleImageView) findViewById(R.id.iv_replierpic2);

        tvReplierName1 = (TextView) findViewById(R.id.tv_repliername1);
        tvReplyContent1 = (TextView) findViewById(R.id.tv_replycontent1);
        tvReplyTime1 = (TextView) findViewById(R.id.tv_replytime1);

        tvReplierName2 = (TextView) findViewById(R.id.tv_repliername2);
        tvReplyContent2 = (TextView) findViewById(R.id.tv_replycontent2);
        tvReplyTime2 = (TextView) findViewById(R.id.tv_replytime2);
    }

    /**
     * Only stores references and redraws nothing. The listeners built by setComment read these
     * fields when tapped, so calling setData after setComment still affects later taps.
     */
    public void setData(View parentView, boolean isTopic, Article article){
        this.parentView = parentView;
        this.isTopic = isTopic;
        this.article = article;
    }

    public void handleAuthor(){
        setTitle(comment.getAuthor());
        // The avatar URL is Define.avatarmiddle with the author id appended; for example, id 42
        // gives that prefix followed by 42. dontAnimate skips Glide's transition, and the default
        // avatar shows while the image loads.
        String url = Define.avatarmiddle + comment.getAuthorid();
        Glide.with(context).load(url).dontAnimate().placeholder(R.drawable.user_pic_default).into(iv_icon);
        // Tapping the avatar opens the profile screen with a Follow that carries the author's id
        // and name.
        iv_icon.setOnClickListener(new NoDoubleClickListener() {
            @Override
            public void onNoDoubleClick(View v) {
                Follow follow = new Follow();
                follow.setUid(comment.getAuthorid());
                follow.setUsername(comment.getAuthor());
                Intent intent = new Intent(context, PersonInfoActivityNew.class);
                intent.putExtra("follow", follow);
                context.startActivity(intent);
            }
        });
    }

    public void setTitle(String tv_title){
        this.tv_title.setText(tv_title);
    }

    public void setTime(String tv_time){
         this.tv_time.setText(tv_time);
    }

    /**
     * A null comment is ignored, and the view keeps its earlier content and listeners. The field
     * must be assigned before the handle calls because each one reads this.comment. handleReply
     * also needs getReplyList to return a non-null list.
     */
    public void setComment(Comment currentComment) {
        if(currentComment != null) {
            this.comment = currentComment;

            handleTime();
            handleContent();
            handleAuthor();
            handleAttachment();
            handleReply();

            // Replaces any listener from an earlier bind. The menu popup is only built once
            // setData has supplied an anchor view.
            ll_container.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (parentView != null) {
                        ReplyMenuViewPopup replyViewPopup = new ReplyMenuViewPopup(context, comment, parentView);
                        replyViewPopup.setData(isTopic, article);
                        replyViewPopup.show();
                    }
                }
            });

            // The content text needs its own listener because handleContent gives it a movement
            // method, which makes it clickable, so its taps stop there and never reach the
            // container.
            tv_content.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ReplyMenuViewPopup replyViewPopup = new ReplyMenuViewPopup(context, comment, parentView);
                    replyViewPopup.setData(isTopic, article);
                    replyViewPopup.show();
                }
            });
        }
    }

    /**
     * Same binding as setComment without handleReply and the two popup listeners, so the reply
     * rows and tap handlers keep whatever state the view already had.
     */
    public void setCommentByMoreReply(Comment currentComment) {
        if(currentComment != null) {
            this.comment = currentComment;

            handleTime();
            handleContent();
            handleAuthor();
            handleAttachment();
        }
    }

    /**
     * The dateline is a count of seconds stored as text and is scaled by 1000 to milliseconds for
     * java.sql.Date; for example, "90" becomes 90000 ms. An empty string is shown as is. A
     * non-numeric value throws, is caught, and the raw text is shown instead. A null dateline
     * throws on equals inside the try, leaving time null, which setText shows as empty.
     */
    private void handleTime(){
        String time = comment.getDateline();
        try {
            if (!comment.getDateline().equals("")) {
                Date date = new Date(Long.parseLong(comment.getDateline()) * 1000);
                time = DateTools.getDateString(date);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        setTime(time);
    }

    /**
     * replyCount comes from the server's count string, not from the list, and a missing, empty or
     * non-numeric value leaves it at 0. The count decides the more-replies link and the reply
     * block's visibility, while the number of rows drawn depends on the list size.
     */
    private void handleReply(){
        int replyCount = 0;
        String strCount = comment.getReplycount();
        if(strCount != null && !strCount.equals("")){
            try {
                replyCount = Integer.parseInt(comment.getReplycount());
            }catch (Exception e){
                e.printStackTrace();
            }
        }else{
            replyCount = 0;
        }

        // Only two replies fit in the preview, so the link opens ReplyListActivity with the whole
        // Comment. For example, a count of "5" shows the link and "2" hides it.
        if(replyCount > 2) {
            llMoreReply.setVisibility(View.VISIBLE);
            llMoreReply.setOnClickListener(new NoDoubleClickListener() {
                @Override
                public void onNoDoubleClick(View view) {
                        Intent intent = new Intent(context, ReplyListActivity.class);
                        intent.putExtra("comment", comment);
                        context.startActivity(intent);
                }
            });
        }else{
            llMoreReply.setVisibility(View.GONE);
        }

        ArrayList<Reply> replyList = comment.getReplyList();
        // At most two rows are drawn; for example, a list of four fills rows 0 and 1 only.
        int size = Math.min(replyList.size(),2);

        // Hides the block and both rows first so a recycled view keeps no rows from an earlier
        // comment. The block is then shown whenever replyCount is positive, even if the list holds
        // fewer entries.
        resetReplyLayout();
        if(replyCount > 0){
            ll_reply.setVisibility(View.VISIBLE);
        }
        for(int i = 0; i < size;i++) {
            getReplyRelativeLayout(i).setVisibility(View.VISIBLE);
            // Declared final so the listeners below capture this iteration's reply.
            final Reply reply = replyList.get(i);
            // Uses the same seconds-to-date conversion and raw-text fallback as handleTime.
            String time = reply.getDateline();
            try {
                if (!reply.getDateline().equals("")) {
                    Date date = new Date(Long.parseLong(reply.getDateline()) * 1000);
                    time = DateTools.getDateString(date);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            getReplyTimeTextView(i).setText(time);
            getReplierNameTextView(i).setText(reply.getAuthor());

            // Loads the replier's avatar and opens their profile on tap, the same way handleAuthor
            // does for the comment's author.
            Glide.with(context).load(Define.avatarmiddle + reply.getAuthorid()).dontAnimate().placeholder(R.drawable.user_pic_default).into(getReplierPicImageView(i));
            getReplierPicImageView(i).setOnClickListener(new NoDoubleClickListener() {
                @Override
                public void onNoDoubleClick(View v) {
                    Follow follow = new Follow();
                    follow.setUid(reply.getAuthorid());
                    follow.setUsername(reply.getAuthor());
                    Intent intent = new Intent(context, PersonInfoActivityNew.class);
                    intent.putExtra("follow", follow);
                    context.startActivity(intent);
                }
            });
            // comment_message is preferred, and the comment field is used only when it is null or
            // empty.
            String msg;
            if (reply.getComment_message() != null && !reply.getComment_message().equals("")) {
                msg = reply.getComment_message();
            } else {
                msg = reply.getComment();
            }

            msg = HtmlParseUtil.bbCode2HtmlRemoveMediaFlag(msg);

            // Lets ClickableSpans inside the reply text, such as the reply-to name and links,
            // receive taps.
            getReplyContentTextView(i).setMovementMethod(LinkMovementMethod.getInstance());
            // Reduces the HTML to plain text, dropping tags and their styling, so the emoji and
            // link spans added next are the only formatting.
            msg = Html.fromHtml(msg).toString();

            // Emoji codes become inline images sized 25 by 25, as in the body text. Replies use
            // the "little" style for links and mentions, where handleContent uses "normal".
            SpannableStringBuilder ssb = EmojiParser.revisesEmotionToSSBuilder(msg, 25, 25);
            ssb = UrlSpanUtil.handleUrlAndAt(ssb, context, "little");
            // When the reply targets another user, the text reads 回复, then the tappable name, a
            // full-width colon and the body, built by setText followed by append. Otherwise the
            // body alone replaces any earlier text.
            if (reply.getComment_touid() != null && !reply.getComment_touid().equals("")) {
                getReplyContentTextView(i).setText("回复 ");
                String toName = reply.getComment_toname();
                SpannableString spaName = new SpannableString(toName);
                ClickableSpan clickName = new ToPersonInfoClickableSpan(reply.getComment_touid(), reply.getComment_toname(), context);
                // The span covers the whole name, from 0 to its length, and a tap on it opens that
                // user's profile.
                spaName.setSpan(clickName, 0, toName.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
                getReplyContentTextView(i).append(spaName);
                getReplyContentTextView(i).append(" ：");
                getReplyContentTextView(i).append(ssb);
            } else {
                getReplyContentTextView(i).setText(ssb);
            }
            // Holds the plain reply text without the reply-to prefix; the long-press dialog copies
            // this value.
            final String commentMsg = msg;
            // A tap on the row or on its text both lead to reply() for this reply.
            getReplyRelativeLayout(i).setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    reply(reply);
                }
            });
            getReplyContentTextView(i).setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    reply(reply);
                }
            });
            // Long-press asks before copying. Confirming puts commentMsg on the clipboard and
            // shows a short toast, and cancelling only closes the dialog.
            getReplyContentTextView(i).setOnLongClickListener(new View.OnLongClickListener() {
                public boolean onLongClick(View v) {
                    AlertDialog.Builder builder = new AlertDialog.Builder(context);
                    // 设置提示框内容
                    builder.setMessage("复制该条回复到剪贴板？");
                    // 提示框标题
                    builder.setTitle(context.getString(R.string.app_name));
                    // 设置按钮
                    builder.setPositiveButton("确定",
                            new android.content.DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int which) {
                                    ClipboardManager cmb = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
                                    cmb.setText(commentMsg);
                                    Toast toast = Toast.makeText(context,
                                            "已经复制到剪贴板", Toast.LENGTH_SHORT);
                                    toast.show();
                                    // 隐藏提示框
                                    dialog.dismiss();
                                }

                            });
                    builder.setNegativeButton("取消",
                            new android.content.DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int which) {
                                    dialog.dismiss();
                                }
                            });
                    builder.show();
                    // Returning true consumes the long press, so no click follows after the dialog
                    // opens.
                    return true;
                }
            });
        }
    }

    /**
     * Checks before replying. A signed-out user gets a prompt that can open LoginActivity. For a
     * topic, UserDataUtil must already list the article's group as joined; otherwise a dialog
     * offers to join. The join runs in the background and does not open the input afterwards, so
     * the user has to tap again. Non-topic comments go straight to the input popup.
     */
    private void reply(Reply reply){
        if (DigitApp.getInstance().IsLogin()) {
            if(isTopic) {
                if (UserDataUtil.isJoinGroup(article.getFid())) {
                    gotoReplyInput(reply);
                } else {
                    AlertDialog.Builder builder = new AlertDialog.Builder(context);
                    // 设置提示框内容
                    builder.setMessage("加入小组后才可以操作，\n是否现在加入该小组？");
                    builder.setTitle("注意");
                    // 设置按钮
                    builder.setPositiveButton("加入",
                            new android.content.DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int which) {
                                    // executeOnExecutor with the thread pool runs the request
                                    // alongside other AsyncTasks instead of queuing it on the
                                    // default serial executor.
                                    new GetDataJoinGroup().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
                                    dialog.dismiss();
                                }

                            });
                    builder.setNegativeButton("取消",
                            new android.content.DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int which) {
                                    dialog.dismiss();
                                }
                            });

                    builder.create().show();
                }
            }else{
                gotoReplyInput(reply);
            }
        } else {
            AlertDialog.Builder builder = new AlertDialog.Builder(context);
            // 设置提示框内容
            builder.setMessage("没有登录，请登录");
            builder.setTitle("注意");
            // 设置按钮
            builder.setPositiveButton("确定",
                    new android.content.DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                            Intent intent = new Intent(context,
                                    LoginActivity.class);
                            context.startActivity(intent);
                        }
                    });
            builder.setNegativeButton("取消",
                    new android.content.DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                        }
                    });

            builder.create().show();
        }
    }
    /**
     * Opens the reply input for this specific reply, anchored to the parentView supplied by
     * setData.
     */
    private void gotoReplyInput(Reply reply){
        ReplyInputViewPopup replyInputViewPopupViewPopup = new ReplyInputViewPopup(context, reply);
        replyInputViewPopupViewPopup.show(parentView);
    }

    /**
     * Returns the reply area to hidden; handleReply then shows only what the current comment
     * needs.
     */
    private void resetReplyLayout(){
        ll_reply.setVisibility(View.GONE);
        rl_reply1.setVisibility(View.GONE);
        rl_reply2.setVisibility(View.GONE);
    }
    /**
     * Index 0 maps to the first row and every other index to the second, and handleReply only
     * passes 0 or 1. The four getters below follow the same rule.
     */
    public RelativeLayout getReplyRelativeLayout(int i){
        return i == 0 ? rl_reply1 : rl_reply2;
    }

    public TextView getReplierNameTextView(int i){
        return i == 0 ? tvReplierName1 : tvReplierName2;
    }

    public TextView getReplyContentTextView(int i){
        return i == 0 ? tvReplyContent1 : tvReplyContent2;
    }

    public TextView getReplyTimeTextView(int i){
        return i == 0 ? tvReplyTime1 : tvReplyTime2;
    }

    public CircleImageView getReplierPicImageView(int i){
        return i == 0 ? ivReplierPic1 : ivReplierPic2;
    }

    /**
     * Fills up to nine fixed thumbnail slots. A null or empty list leaves the grid hidden after
     * the reset. urls lists every attachment in order, so a thumbnail's position matches its index
     * there, and the browser can page past the grid. For example, attachments a, b and c give urls
     * a680,b680,c680, and tapping b sends index 1.
     */
    public void handleAttachment(){
        final ArrayList<String> attachments = comment.getAttachList();
        resetImageView();
        if(attachments != null) {
            if(attachments.size() < 1) {
                return;
            }
            ll_images.setVisibility(View.VISIBLE);
            int size = attachments.size();
            // Nine is the number of thumbnail views, iv_attach through iv_attach8; getAttach
            // returns null for any higher index.
            if( size > 9){
                size = 9;
            }
            urls = "";
            for(int i = 0;i < attachments.size();i++){
                    if( i == 0) {
                        urls = HtmlParseUtil.revisesRemoteImageURLTo680px(attachments.get(i));
                    }else{
                        urls =  urls + "," + HtmlParseUtil.revisesRemoteImageURLTo680px(attachments.get(i));
                    }
            }

            for (int i = 0 ;i < size; i++){
                getAttach(i).setVisibility(View.VISIBLE);
                String url = attachments.get(i);
                // The file type is read from the full-size URL, while the thumbnail loads the
                // 320px form.
                final String extend = StringUtil.pathExtension(HtmlParseUtil.revisesRemoteImageURL(url));
                url = HtmlParseUtil.revisesRemoteImageURLTo320px(url);
                // Only gif, jpg, png and jpeg, in any letter case, get a thumbnail and a tap
                // handler.
                if (extend.toLowerCase().equals("gif") || extend.toLowerCase().equals("jpg") || extend.toLowerCase().equals("png") || extend.toLowerCase().equals("jpeg")) {
                    final int position = i;
                    // Passes the GIF flag to the view; resetImageView sets it back to false on the
                    // next bind.
                    getAttach(i).isGif(extend.toLowerCase().equals("gif"));
                    getAttach(i).setOnClickListener(new NoDoubleClickListener() {
                        @Override
                        public void onNoDoubleClick(View v) {
                            Intent intent = new Intent(context, ImageBrowserSlideActivity.class);
                            intent.putExtra("url", urls);
                            intent.putExtra("index", position);
                            context.startActivity(intent);
                        }
                    });
                    // asBitmap decodes a still image, so an animated GIF shows its first frame.
                    // centerCrop scales the image to fill the view and crops the overflow.
                    Glide.with(context).asBitmap().load(url).centerCrop().dontAnimate().placeholder(R.drawable.article_default).into(getAttach(i));
                } else {
                    // Other types become INVISIBLE rather than GONE, so the slot keeps its space
                    // and later thumbnails keep their grid positions. Its URL stays in urls, so
                    // tap indexes remain aligned.
                    getAttach(i).setVisibility(View.INVISIBLE);

                }
            }
        }
    }

    /**
     * Hides the grid and all nine views and clears every GIF flag, so a recycled view starts
     * blank.
     */
    private void resetImageView(){
        ll_images.setVisibility(View.GONE);
        iv_attach.setVisibility(View.GONE);
        iv_attach1.setVisibility(View.GONE);
        iv_attach2.setVisibility(View.GONE);
        iv_attach3.setVisibility(View.GONE);
        iv_attach4.setVisibility(View.GONE);
        iv_attach5.setVisibility(View.GONE);
        iv_attach6.setVisibility(View.GONE);
        iv_attach7.setVisibility(View.GONE);
        iv_attach8.setVisibility(View.GONE);

        iv_attach.isGif(false);
        iv_attach1.isGif(false);
        iv_attach2.isGif(false);
        iv_attach3.isGif(false);
        iv_attach4.isGif(false);
        iv_attach5.isGif(false);
        iv_attach6.isGif(false);
        iv_attach7.isGif(false);
        iv_attach8.isGif(false);
    }

    /**
     * Maps 0 through 8 onto the nine thumbnail views; any other index returns null.
     */
    public GifImageView getAttach(int index){
        GifImageView iv_attach = null;
        switch(index){
            case 0:
                iv_attach = this.iv_attach;
                break;
            case 1:
                iv_attach = iv_attach1;
                break;
            case 2:
                iv_attach = iv_attach2;
                break;
            case 3:
                iv_attach = iv_attach3;
                break;
            case 4:
                iv_attach = iv_attach4;
                break;
            case 5:
                iv_attach = iv_attach5;
                break;
            case 6:
                iv_attach = iv_attach6;
                break;
            case 7:
                iv_attach = iv_attach7;
                break;
            case 8:
                iv_attach = iv_attach8;
                break;
            default:
                break;
        }

        return iv_attach;
    }

    public void handleContent(){
        // Parses only when the Comment has neither a quote nor content yet. Both parts are stored
        // back on the Comment, so rebinding the same object skips the parse.
        if(comment.getQuote().equals("") && comment.getContent().equals("")) {
            // 从原始消息中拆出引用和正文
            HashMap<String,String> msgDic = parseMessage(comment.getMessage());
            String qouteString = msgDic.get("qoute");
            // Trimmed so that a quote made only of whitespace counts as absent.
            if(qouteString != null && !qouteString.trim().equals("")) {
                ll_quote.setVisibility(View.VISIBLE);
                comment.setQuote(qouteString);
                tv_quote_content.setText(Html.fromHtml(qouteString));
            }else{
                tv_quote_content.setText("");
                ll_quote.setVisibility(View.GONE);
                comment.setQuote("");
            }
            String commentString = msgDic.get("message");
            if(commentString != null && !commentString.equals("")) {
                comment.setContent(commentString);
            }else{
                comment.setContent("");
            }
        }
        // This check runs after the parse as well, so it decides the final state of the quote
        // block. A quote made only of whitespace is hidden and stored back as an empty string.
        if(comment.getQuote() != null && !comment.getQuote().trim().equals("")) {
            ll_quote.setVisibility(View.VISIBLE);
            tv_quote_content.setText(Html.fromHtml(comment.getQuote()));
        }else{
            tv_quote_content.setText("");
            ll_quote.setVisibility(View.GONE);
            comment.setQuote("");
        }
        // Lets the link and mention spans from UrlSpanUtil react to taps.
        tv_content.setMovementMethod(LinkMovementMethod.getInstance());
        // Plain text of the content HTML, used for display and for the copy dialog, so the
        // clipboard gets text without tags.
        final String commentMessage= Html.fromHtml(comment.getContent()).toString();
        SpannableStringBuilder ssb = EmojiParser.revisesEmotionToSSBuilder(commentMessage, 25, 25);
        ssb = UrlSpanUtil.handleUrlAndAt(ssb, context, "normal");
        tv_content.setText(ssb);
        // Long-press asks before copying. Confirming copies commentMessage and shows a short
        // toast, and cancelling only closes the dialog.
        tv_content.setOnLongClickListener(new OnLongClickListener() {
            public boolean onLongClick(View view) {
                AlertDialog.Builder builder = new AlertDialog.Builder(context);
                // 设置提示框内容
                builder.setMessage("复制评论到剪贴板？");
                // 提示框标题
                builder.setTitle(context.getString(R.string.app_name));
                // 设置按钮
                builder.setPositiveButton("确定",
                        new android.content.DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {
                                ClipboardManager cmb = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
                                cmb.setText(commentMessage);
                                Toast toast = Toast.makeText(context,
                                        "已经复制到剪贴板", Toast.LENGTH_SHORT);
                                toast.show();
                                // 隐藏提示框
                                dialog.dismiss();
                            }

                        });
                builder.setNegativeButton("取消",
                        new android.content.DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                            }
                        });
                builder.show();
                return true;
            }
        });
    }

    /**
     * Returns a map with the key "qoute" for the quote HTML and "message" for the body HTML; a key
     * is absent when that part is null. Without a [quote] block, the whole message becomes the
     * body. The first pattern runs to the end of the text after the quote, so it matches at most
     * once. For example, in [quote]abc[/quote]hello, group 1 is abc and group 2, the body, is
     * hello.
     */
    private HashMap<String,String> parseMessage(String message){
        HashMap<String,String> hashMap = new HashMap<>();
        String commentString = message;
        String qouteString = null;

        ArrayList<ArrayList<String>> qouteArray = new ArrayList<ArrayList<String>>();

        //提取引用区域
        String regex = "\\[quote\\](.*?)\\[/quote\\](.*)";
        // DOTALL lets the dot match line breaks, so quotes and bodies spanning several lines still
        // match.
        Pattern p = Pattern.compile(regex,Pattern.DOTALL | Pattern.MULTILINE);
        Matcher m = p.matcher(commentString);
        while (m.find()) {
            String imgString = m.group(0);
            String srcString = m.group(1);
            String fileString = m.group ( 2 );
            ArrayList<String> arrayList = new ArrayList<>();
            arrayList.add(imgString);
            arrayList.add(srcString);
            arrayList.add(fileString);
            qouteArray.add(arrayList);
        }

        if(qouteArray.size() > 0) {
            String s = qouteArray.get(0).get(0);
            commentString = qouteArray.get(0).get(2);  //评论内容

            //提取被回复人的名字和被回复的内容
            regex = "\\[color=.*\\](.*)\\[/color\\].*\\[/size\\](.*)\\[/quote\\]";
            p = Pattern.compile(regex,Pattern.DOTALL | Pattern.MULTILINE);
            m = p.matcher(message);
            qouteArray.clear();
            while (m.find()) {
                String imgString = m.group(0);
                String srcString = m.group(1);
                String fileString = m.group ( 2 );
                ArrayList<String> arrayList = new ArrayList<>();
                arrayList.add(imgString);
                arrayList.add(srcString);
                arrayList.add(fileString);
                qouteArray.add(arrayList);
            }

            if(qouteArray.size() > 0) {
                String quoteName = qouteArray.get(0).get(1); //被回复人
                String quoteContent = qouteArray.get(0).get(2); //被回复人评论内容
                // Wraps the name and text in grey font tags, sized 14 and 16.
                qouteString = "<font size=\"14\" color=\"#A5A8AD\">" + quoteName + "</font>" + "<font  size=\"16\"  color=\"#A5A8AD\">" + quoteContent + "</font>";
            }else{
                // Fallback when the name pattern does not match: the inner text of the first
                // [quote] block, in grey, with no separate name.
                regex = "\\[quote\\](.*?)\\[/quote\\]";
                p = Pattern.compile(regex,Pattern.DOTALL | Pattern.MULTILINE);
                m = p.matcher(message);
                qouteArray.clear();
                while (m.find()) {
                    String imgString = m.group(0);
                    String srcString = m.group(1);
                    ArrayList<String> arrayList = new ArrayList<>();
                    arrayList.add(imgString);
                    arrayList.add(srcString);
                    qouteArray.add(arrayList);
                }
                if(qouteArray.size() > 0){
                    qouteString = qouteArray.get(0).get(1);
                    qouteString = "<font color=\"#A5A8AD\">" + qouteString + "</font>";
                }else{
                    qouteString = null;
                }
            }
        }

        // The quote is trimmed and converted from BBCode to HTML before it is stored in the map.
        if(qouteString != null){
            qouteString = HtmlParseUtil.bbCode2Html(qouteString.trim());
            hashMap.put("qoute", qouteString);
        }
        if(commentString != null){
            // Cleans the body with removeRubbishBBCode, then converts it to HTML with media
            // markers removed.
            commentString = HtmlParseUtil.bbCode2HtmlRemoveMediaFlag(HtmlParseUtil.removeRubbishBBCode(commentString));

            // Removes every img tag from the body HTML; images appear only through the attachment
            // grid.
            Pattern pattern = Pattern.compile("<img[^>]+src=\"([^>]+?)\"*>");
            Matcher matcher = pattern.matcher(commentString);
            while (matcher.find()) {
                String imgString = matcher.group(0);
                commentString = commentString.replace(imgString, "");
            }

            // A body wrapped in div blocks is reduced to the inner HTML of the first child element
            // whose text is not blank. If every child is blank, the last one is used. For example,
            // <div> </div><div>hi</div> yields hi.
            if(commentString.startsWith("<div")) {
                Document doc = Jsoup.parseBodyFragment(commentString);
                doc.body().html();
                Element element = doc.body().child(0);
                for(int i = 0;i < doc.body().children().size();i++) {
                    Log.d("digit", "222 doc.body().children()" + i);
                    element = doc.body().child(i);
                    if (!element.text().trim().equals("")) {
                        break;
                    }
                }

                commentString = element.html();
            }
            hashMap.put("message", commentString);
        }
        return hashMap;
    }

    /**
     * Sends the group request for the article's fid off the main thread and handles the answer on
     * the main thread. A result of "1" records the membership locally and broadcasts
     * refresh_mygroup with the group id. Any other reply broadcasts join_result with a failure
     * text, and a null reply separates no network from a general failure.
     */
    private class GetDataJoinGroup extends AsyncTask<Object, Object, String> {

        @Override
        protected String doInBackground(Object... params) {
            String result;

            result = ApiCaller.postJoinOrOutGroup(article.getFid(), true);
            return result;
        }

        @Override
        protected void onPostExecute(String result) {
            if (result != null) {
                if (result.equals("1")) {
                    UserDataUtil.joinGroup(article.getFid());
                    Intent intent = new Intent("refresh_mygroup");
                    intent.putExtra("fid", article.getFid());
                    context.sendBroadcast(intent);
                } else {
                    Intent intent = new Intent("join_result");
                    intent.putExtra("result", "加入失败");
                    context.sendBroadcast(intent);
                }

            } else {
                if (!DigitApp.getInstance().isConnectNet()) {
                    Intent intent = new Intent("join_result");
                    intent.putExtra("result", "没有网络");
                    context.sendBroadcast(intent);
                } else {
                    Intent intent = new Intent("join_result");
                    intent.putExtra("result", "操作失败");
                    context.sendBroadcast(intent);
                }

            }

            super.onPostExecute(result);
        }
    }

    /**
     * Tappable span for the reply-to name. It opens that user's profile with a Follow that carries
     * the id and name.
     */
    private class ToPersonInfoClickableSpan extends ClickableSpan {
        String uid;
        String username;
        Context context;

        public ToPersonInfoClickableSpan(String uid, String username, Context context) {
            this.uid = uid;
            this.username = username;
            this.context = context;
        }

        @Override
        public void updateDrawState(TextPaint ds) {
            // Sets only the colour. super is not called, so the default link underline is not
            // applied.
            ds.setColor(Color.rgb(70, 157, 230));// 设置未点击超链接的颜色
        }

        @Override
        public void onClick(View widget) {
            Follow follow = new Follow();
            follow.setUid(uid);
            follow.setUsername(username);
            Intent intent = new Intent(context, PersonInfoActivityNew.class);
            intent.putExtra("follow", follow);
            context.startActivity(intent);
        }
    }
}

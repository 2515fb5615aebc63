/*
 * Renders one comment as a reusable list row. It inflates the comment_item layout once, then fills
 * the author, time, quote, body, up to nine attachment thumbnails and up to two reply previews
 * from the stored WhalePictureComment. That stored comment is state shared by the click and
 * long-click handlers, which read it when tapped, so rebinding a recycled row also redirects its
 * listeners. Taps open a profile, the image browser, the reply list, a popup menu or the reply
 * input. The popup paths need setParentView first, and the reply input also needs a logged-in
 * user.
 */
package com.selsario.digit.adapter;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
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
import android.view.LayoutInflater;
import android.view.View;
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
import com.selsario.digit.activity.WhalePictureReplyListActivity;
import com.selsario.digit.component.CircleImageView;
import com.selsario.digit.component.GifImageView;
import com.selsario.digit.component.NoDoubleClickListener;
import com.selsario.digit.component.WhalePictureCommentPopupMenu;
import com.selsario.digit.component.WhalePictureReplyInputPopup;
import com.selsario.digit.define.Define;
import com.selsario.digit.modle.Follow;
import com.selsario.digit.modle.WhalePictureComment;
import com.selsario.digit.modle.WhalePictureReply;
import com.selsario.digit.util.DateTools;
import com.selsario.digit.util.EmojiParser;
import com.selsario.digit.util.HtmlParseUtil;
import com.selsario.digit.util.StringUtil;
import com.selsario.digit.util.UrlSpanUtil;

import java.sql.Date;
import java.util.ArrayList;

/**
 * Custom row that owns all child view references. Callers bind data through setComment or
 * setCommentByMoreReply before any handle method runs.
 */
public class WhalePictureCommentItemView extends LinearLayout {
    private Context context;

    private LinearLayout llContainer;
    private LinearLayout llQuote;
    private CircleImageView ivIcon;
    private TextView tvTitle, tvContent, tvTime;
    private TextView tvQuoteContent;
    /**
     * Anchor for the comment popup menu and the reply input popup. While it is null, those taps do
     * nothing.
     */
    private View parentView;

    private LinearLayout llImages;
    /**
     * Nine thumbnail slots. getAttach maps indices 0 to 8 onto them in declaration order.
     */
    private GifImageView ivAttach, ivAttach1, ivAttach2, ivAttach3, ivAttach4, ivAttach5, ivAttach6, ivAttach7, ivAttach8;
    /**
     * Comment currently bound. Every handle method dereferences it, so calling one before a
     * setComment with a non-null argument throws.
     */
    private WhalePictureComment whalePictureComment;

    private LinearLayout llReply, llMoreReply;
    private RelativeLayout rlReply1, rlReply2;
    private CircleImageView ivReplierPic1, ivReplierPic2;
    private TextView tvReplierName1, tvReplyContent1, tvReplyTime1,
            tvReplierName2, tvReplyContent2, tvReplyTime2;

    public WhalePictureCommentItemView(Context context) {
        super(context);
        init(context);
    }


    public WhalePictureCommentItemView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public WhalePictureCommentItemView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    public WhalePictureCommentItemView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init(context);
    }

    /**
     * Every constructor funnels here, so the view tree and field lookups are identical whichever
     * inflation path Android uses.
     */
    private void init(Context context) {
        this.context = context;
        // Inflating with a null root drops the layout's own root params. The explicit
        // MATCH_PARENT/WRAP_CONTENT params on addView replace them.
        View view = LayoutInflater.from(context).inflate(R.layout.comment_item, null);
        LayoutParams layoutParams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        addView(view, layoutParams);

        // The lookups run on this view after addView, so they search the freshly inflated child
        // tree.
        ivIcon = (CircleImageView) findViewById(R.id.iv_icon);
        tvTitle = (TextView) findViewById(R.id.tv_title);
        tvContent = (TextView) findViewById(R.id.tv_content);
        tvQuoteContent = (TextView) findViewById(R.id.tv_quote_content);
        llQuote = (LinearLayout) findViewById(R.id.ll_quote);
        tvTime = (TextView) findViewById(R.id.tv_time);
        llContainer = (LinearLayout) findViewById(R.id.ll_container);

        llImages = (LinearLayout) findViewById(R.id.ll_images);
        ivAttach = (GifImageView) findViewById(R.id.iv_attach);
        ivAttach1 = (GifImageView) findViewById(R.id.iv_attach1);
        ivAttach2 = (GifImageView) findViewById(R.id.iv_attach2);
        ivAttach3 = (GifImageView) findViewById(R.id.iv_attach3);
        ivAttach4 = (GifImageView) findViewById(R.id.iv_attach4);
        ivAttach5 = (GifImageView) findViewById(R.id.iv_attach5);
        ivAttach6 = (GifImageView) findViewById(R.id.iv_attach6);
        ivAttach7 = (GifImageView) findViewById(R.id.iv_attach7);
        ivAttach8 = (GifImageView) findViewById(R.id.iv_attach8);

        llReply = (LinearLayout) findViewById(R.id.ll_reply);
        llMoreReply = (LinearLayout) findViewById(R.id.ll_morereply);

        rlReply1 = (RelativeLayout) findViewById(R.id.rl_reply1);
        rlReply2 = (RelativeLayout) findViewById(R.id.rl_reply2);

        ivReplierPic1 = (CircleImageView) findViewById(R.id.iv_replierpic1);
        ivReplierPic2 = (CircleImageView) findViewById(R.id.iv_replierpic2);

        tvReplierName1 = (TextView) findViewById(R.id.tv_repliername1);
        tvReplyContent1 = (TextView) findViewById(R.id.tv_replycontent1);
        tvReplyTime1 = (TextView) findViewById(R.id.tv_replytime1);
        tvReplierName2 = (TextView) findViewById(R.id.tv_repliername2);
        tvReplyContent2 = (TextView) findViewById(R.id.tv_replycontent2);
        tvReplyTime2 = (TextView) findViewById(R.id.tv_replytime2);

    }

    public void setParentView(View parentView) {
        this.parentView = parentView;
    }


    /**
     * Sets the name and loads the medium avatar by concatenating the author id onto
     * Define.avatarmiddle. The placeholder shows until Glide finishes, or stays if the load fails.
     */
    public void handleAuthor() {
        setTitle(whalePictureComment.getAuthor());
        String url = Define.avatarmiddle + whalePictureComment.getAuthorId();
        Glide.with(context).load(url).dontAnimate().placeholder(R.drawable.user_pic_default).into(ivIcon);
        ivIcon.setOnClickListener(new NoDoubleClickListener() {
            @Override
            public void onNoDoubleClick(View v) {
                Follow follow = new Follow();
                follow.setUid(whalePictureComment.getAuthorId());
                follow.setUsername(whalePictureComment.getAuthor());
                Intent intent = new Intent(context, PersonInfoActivityNew.class);
                intent.putExtra("follow", follow);
                context.startActivity(intent);
            }
        });
    }


    public void setTitle(String title) {
        tvTitle.setText(title);
    }


    public void setTime(String time) {
        tvTime.setText(time);
    }


    /**
     * A null comment is ignored and leaves the previous binding on screen. The order of the handle
     * calls does not matter, because each touches separate views.
     */
    public void setComment(WhalePictureComment comment) {
        if (comment != null) {
            whalePictureComment = comment;
            handleTime();
            handleContent();
            handleAuthor();

            handleAttachment();
            handleReply();

            // The body text and the whole container both open the same popup menu, so a tap
            // anywhere on the comment reaches it. It is skipped silently when no parent view was
            // set.
            tvContent.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (parentView != null) {
                        WhalePictureCommentPopupMenu whalePictureCommentPopupMenu =
                                new WhalePictureCommentPopupMenu(context, whalePictureComment, parentView);
                        whalePictureCommentPopupMenu.show();
                    }
                }
            });
            llContainer.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (parentView != null) {
                        WhalePictureCommentPopupMenu whalePictureCommentPopupMenu =
                                new WhalePictureCommentPopupMenu(context, whalePictureComment, parentView);
                        whalePictureCommentPopupMenu.show();
                    }
                }
            });

        }
    }

    /**
     * Binds the comment without reply previews or popup-menu listeners. Reply rows and the
     * more-replies link keep whatever state the layout or an earlier setComment left.
     */
    public void setCommentByMoreReply(WhalePictureComment comment) {
        if (comment != null) {
            whalePictureComment = comment;
            handleTime();
            handleContent();
            handleAuthor();

            handleAttachment();
        }
    }

    /**
     * The dateline is treated as a Unix time in seconds and multiplied by 1000 for milliseconds.
     * For example, "60" becomes 60000 ms before DateTools formats it.
     */
    private void handleTime() {

        String time = whalePictureComment.getDateline();
        // Any failure falls back to showing the raw dateline string. That covers non-numeric text
        // and a null dateline, whose equals call throws inside the try.
        try {

            // An empty dateline skips parsing and is shown as the empty string.
            if (!whalePictureComment.getDateline().equals("")) {

                Date date = new Date(Long.parseLong(whalePictureComment.getDateline()) * 1000);
                time = DateTools.getDateString(date);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        setTime(time);
    }


    /**
     * Visibility has three separate rules. The more-replies link depends only on the reported
     * reply count being above 2, the reply block on the count being above 0, and the number of
     * rows on the list size capped at 2.
     */
    private void handleReply() {

        ArrayList<WhalePictureReply> reply_list;
        int reply_count = whalePictureComment.getReplyCount();

        // For example, a count of 5 with a 2-item list shows both rows plus the link, and a count
        // of 2 shows both rows with no link.
        if (reply_count > 2) {
            llMoreReply.setVisibility(VISIBLE);
            llMoreReply.setOnClickListener(new NoDoubleClickListener() {
                @Override
                public void onNoDoubleClick(View v) {
                    Intent intent = new Intent(context, WhalePictureReplyListActivity.class);
                    // The whole bound comment is passed as an extra, so the reply list screen gets
                    // its replies from that object.
                    intent.putExtra("comment", whalePictureComment);
                    context.startActivity(intent);
                }
            });
        } else {
            llMoreReply.setVisibility(GONE);
        }

        reply_list = whalePictureComment.getReplyList();
        int length = 0;
        if (reply_list != null) {
            // Caps the preview at two rows because only two reply layouts exist. A null list
            // leaves length 0 and shows no rows.
            length = Math.min(reply_list.size(), 2);
        }
        // Hides every reply view before re-showing the needed ones, so a recycled row never keeps
        // rows from an earlier comment.
        resetReplyLayout();
        // Uses the count rather than the list, so a positive count with a null or empty list shows
        // an empty reply block.
        if (reply_count > 0) {
            llReply.setVisibility(VISIBLE);
        }

        for (int i = 0; i < length; i++) {
            getReplyRelativeLayout(i).setVisibility(VISIBLE);

            // Final so each listener below keeps the reply of its own row, not the loop's last
            // reply.
            final WhalePictureReply reply = reply_list.get(i);
            // Same seconds-to-milliseconds conversion and raw-string fallback as handleTime.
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
            Glide.with(context).load(Define.avatarmiddle + reply.getAuthorId()).dontAnimate().placeholder(R.drawable.user_pic_default).into(getReplierPicImageView(i));

            getReplierPicImageView(i).setOnClickListener(new NoDoubleClickListener() {
                @Override
                public void onNoDoubleClick(View v) {
                    Follow follow = new Follow();
                    follow.setUid(reply.getAuthorId());
                    follow.setUsername(reply.getAuthor());
                    Intent intent = new Intent(context, PersonInfoActivityNew.class);
                    intent.putExtra("follow", follow);
                    context.startActivity(intent);
                }
            });

            String commentMessage = reply.getComment();
            // LinkMovementMethod is needed for the ClickableSpans from UrlSpanUtil and the
            // target-name span to receive taps.
            getReplyContentTextView(i).setMovementMethod(LinkMovementMethod.getInstance());
            // Html.fromHtml strips markup to plain text. Emoji codes are then turned into image
            // spans (25, 25 here versus 18, 18 for the quote), and URLs and mentions are linked in
            // the "little" style.
            SpannableStringBuilder ssb = EmojiParser.revisesEmotionToSSBuilder(Html.fromHtml(commentMessage).toString(), 25, 25);
            ssb = UrlSpanUtil.handleUrlAndAt(ssb, context, "little");
            // A non-empty reply id marks a reply aimed at another user. The text is then built as
            // the reply prefix, a tappable target name and a colon, followed by the parsed body.
            if (reply.getReplyId() != null && !reply.getReplyId().equals("")) {
                getReplyContentTextView(i).setText("回复 ");
                String toName = reply.getToUser();
                SpannableString spaName = new SpannableString(toName);
                ClickableSpan clickName = new ToPersonInfoClickableSpan(reply.getToUid(), reply.getToUser(), context);
                // The span covers the whole name, from 0 to its length, so any tap on it opens the
                // target user's profile.
                spaName.setSpan(clickName, 0, toName.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
                getReplyContentTextView(i).append(spaName);
                getReplyContentTextView(i).append(" ：");

                getReplyContentTextView(i).append(ssb);
            } else {
                getReplyContentTextView(i).setText(ssb);
            }

            // Both the row and its text open the reply flow for this specific reply, so the popup
            // can address that reply's author.
            getReplyRelativeLayout(i).setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    reply(reply);
                }
            });
            getReplyContentTextView(i).setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    reply(reply);
                }
            });

            // Returning true consumes the long press, so no ordinary click fires after the dialog
            // opens.
            getReplyContentTextView(i).setOnLongClickListener(new OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    AlertDialog.Builder builder = new AlertDialog.Builder(context);
                    builder.setMessage("复制该条回复到剪贴板？");
                    builder.setTitle(context.getString(R.string.app_name));
                    builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            ClipboardManager cmb = (ClipboardManager) context.getSystemService(context.CLIPBOARD_SERVICE);
                            // Copies the raw comment string, so any HTML or emoji codes are copied
                            // as they are stored rather than as rendered.
                            cmb.setText(reply.getComment());
                            Toast.makeText(context, "已经复制到剪贴板", Toast.LENGTH_SHORT).show();
                            dialog.dismiss();
                        }
                    });
                    builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                        }
                    });
                    builder.show();
                    return true;
                }
            });
        }

    }

    /**
     * Span for a reply's target name. It opens that user's profile when tapped.
     */
    private class ToPersonInfoClickableSpan extends ClickableSpan {
        String uid;
        String username;
        Context context;

        public ToPersonInfoClickableSpan(String _uid, String _username, Context _context) {
            uid = _uid;
            username = _username;
            context = _context;
        }


        /**
         * Only sets the colour and skips the super call. The name therefore shows in that fixed
         * blue, without the default link colour and underline.
         */
        @Override
        public void updateDrawState(TextPaint ds) {
            ds.setColor(Color.rgb(70, 157, 230));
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

    /**
     * Logged-in users go straight to the reply input. Everyone else gets a dialog whose confirm
     * button opens the login screen, and they must tap the reply again after logging in.
     */
    private void reply(WhalePictureReply reply) {
        if (DigitApp.getInstance().IsLogin()) {
            gotoReplyInput(reply);
        } else {
            AlertDialog.Builder builder = new AlertDialog.Builder(context);
            builder.setMessage("没有登录，请登录");
            builder.setTitle("注意");
            builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                    Intent intent = new Intent(context, LoginActivity.class);
                    context.startActivity(intent);
                }
            });
            builder.setNegativeButton("取消",
                    new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                        }
                    });
            builder.create().show();
        }
    }

    /**
     * Does nothing without a parent view, because the input popup is shown anchored to it.
     */
    private void gotoReplyInput(WhalePictureReply reply) {
        if (parentView != null) {
            WhalePictureReplyInputPopup whalePictureReplyInputPopup = new WhalePictureReplyInputPopup(context, reply);
            whalePictureReplyInputPopup.show(parentView);
        }
    }

    /**
     * Hides the block and both rows. handleReply then re-shows only what the current data needs.
     */
    private void resetReplyLayout() {
        llReply.setVisibility(GONE);
        rlReply1.setVisibility(GONE);
        rlReply2.setVisibility(GONE);
    }

    /**
     * Any index other than 0 maps to the second row. Callers only pass 0 or 1 because of the cap
     * at 2.
     */
    public RelativeLayout getReplyRelativeLayout(int index) {
        return index == 0 ? rlReply1 : rlReply2;
    }

    public TextView getReplierNameTextView(int index) {
        return index == 0 ? tvReplierName1 : tvReplierName2;
    }

    public TextView getReplyContentTextView(int index) {
        return index == 0 ? tvReplyContent1 : tvReplyContent2;
    }

    public TextView getReplyTimeTextView(int index) {
        return index == 0 ? tvReplyTime1 : tvReplyTime2;
    }

    public CircleImageView getReplierPicImageView(int index) {
        return index == 0 ? ivReplierPic1 : ivReplierPic2;
    }

    /**
     * Two URL forms are built. Thumbnails load the 320px variant of each attachment, and the image
     * browser receives a comma-joined list of the 680px variants of every attachment, including
     * ones beyond the nine shown slots.
     */
    public void handleAttachment() {
        ArrayList<String> attachments = whalePictureComment.getAttachList();
        // Clears visibility and GIF flags first, so a recycled row holding fewer or no attachments
        // shows no stale thumbnails.
        resetImageView();
        if (attachments != null && attachments.size() >= 1) {
            llImages.setVisibility(VISIBLE);
            // For example, 12 attachments give a 12-entry allUrl but only 9 visible slots. Slot i
            // opens the browser at index i of that list.
            int length = Math.min(attachments.size(), 9);
            String allUrl = "";

            for (int i = 0; i < attachments.size(); i++) {
                if (i == 0) {
                    allUrl = HtmlParseUtil.revisesRemoteImageURLTo680px(attachments.get(i));
                } else {
                    allUrl = allUrl + "," + HtmlParseUtil.revisesRemoteImageURLTo680px(attachments.get(i));
                }
            }
            for (int i = 0; i < length; i++) {
                getAttach(i).setVisibility(VISIBLE);
                String url = attachments.get(i);
                // The extension comes from the revised remote URL, not the thumbnail URL, and only
                // gif, jpg, jpeg and png in any letter case get loaded.
                String pathExtension = StringUtil.pathExtension(HtmlParseUtil.revisesRemoteImageURL(url));
                url = HtmlParseUtil.revisesRemoteImageURLTo320px(url);
                if (pathExtension.toLowerCase().equals("gif") || pathExtension.toLowerCase().equals("jpg") || pathExtension.toLowerCase().equals("png") || pathExtension.toLowerCase().equals("jpeg")) {
                    final String _allUrl = allUrl;
                    // Copies into finals so each slot's listener keeps its own index and the full
                    // URL list.
                    final int _index = i;
                    getAttach(i).isGif(pathExtension.toLowerCase().equals("gif"));
                    getAttach(i).setOnClickListener(new NoDoubleClickListener() {
                        @Override
                        public void onNoDoubleClick(View v) {
                            Intent intent = new Intent(context, ImageBrowserSlideActivity.class);
                            intent.putExtra("url", _allUrl);
                            intent.putExtra("index", _index);
                            context.startActivity(intent);
                        }
                    });
                    // Loaded with asBitmap, so Glide decodes a still frame even for GIFs. The
                    // isGif flag above is passed to GifImageView separately.
                    Glide.with(context).asBitmap().load(url).centerCrop().dontAnimate().placeholder(R.drawable.article_default).into(getAttach(i));
                } else {
                    // INVISIBLE, unlike GONE, keeps the slot's space, so the following thumbnails
                    // stay in their grid positions.
                    getAttach(i).setVisibility(INVISIBLE);
                }
            }


        }

    }

    /**
     * Resets all nine slots and the container. Without this, a rebind with fewer attachments would
     * leave old slots visible or still flagged as GIF.
     */
    private void resetImageView() {
        llImages.setVisibility(GONE);
        ivAttach.setVisibility(GONE);
        ivAttach1.setVisibility(GONE);
        ivAttach2.setVisibility(GONE);
        ivAttach3.setVisibility(GONE);
        ivAttach4.setVisibility(GONE);
        ivAttach5.setVisibility(GONE);
        ivAttach6.setVisibility(GONE);
        ivAttach7.setVisibility(GONE);
        ivAttach8.setVisibility(GONE);
        ivAttach.isGif(false);
        ivAttach1.isGif(false);
        ivAttach2.isGif(false);
        ivAttach3.isGif(false);
        ivAttach4.isGif(false);
        ivAttach5.isGif(false);
        ivAttach6.isGif(false);
        ivAttach7.isGif(false);
        ivAttach8.isGif(false);
    }

    /**
     * Indices 0 to 8 return the laid-out slots. Any other index returns a new GifImageView that is
     * not in the layout, so changes to it never appear on screen.
     */
    public GifImageView getAttach(int index) {
        GifImageView gifImageView = null;
        switch (index) {
            case 0:
                gifImageView = ivAttach;
                break;
            case 1:
                gifImageView = ivAttach1;
                break;
            case 2:
                gifImageView = ivAttach2;
                break;
            case 3:
                gifImageView = ivAttach3;
                break;
            case 4:
                gifImageView = ivAttach4;
                break;
            case 5:
                gifImageView = ivAttach5;
                break;
            case 6:
                gifImageView = ivAttach6;
                break;
            case 7:
                gifImageView = ivAttach7;
                break;
            case 8:
                gifImageView = ivAttach8;
                break;
            default:
                gifImageView = new GifImageView(context);
        }
        return gifImageView;
    }

    /**
     * An empty or whitespace-only quote hides the quote block and clears its text. Otherwise the
     * block shows a quote heading with the quoted user's name, followed by the parsed quote.
     */
    public void handleContent() {
        String quotaString = whalePictureComment.getQuota();
        if (quotaString != null && !quotaString.trim().equals("")) {
            llQuote.setVisibility(VISIBLE);
            // setText resets the view before append adds the parsed quote, so repeated binds do
            // not pile up text.
            tvQuoteContent.setText("引用自 " + whalePictureComment.getQuotaUser() + " 的评论：" + "\n");
            SpannableStringBuilder ssb = EmojiParser.revisesEmotionToSSBuilder(Html.fromHtml(quotaString).toString(), 18, 18);
            tvQuoteContent.append(ssb);
        } else {
            tvQuoteContent.setText("");
            llQuote.setVisibility(GONE);
        }
        // Same pipeline as reply bodies, but with the "normal" link style for the main comment.
        tvContent.setMovementMethod(LinkMovementMethod.getInstance());
        SpannableStringBuilder ssb = EmojiParser.revisesEmotionToSSBuilder(Html.fromHtml(whalePictureComment.getComment()).toString(), 25, 25);
        ssb = UrlSpanUtil.handleUrlAndAt(ssb, context, "normal");
        tvContent.setText(ssb);

        // The long press reads the bound comment when it fires, so after a rebind it copies the
        // new comment's raw text.
        tvContent.setOnLongClickListener(new OnLongClickListener() {
            @Override
            public boolean onLongClick(View view) {
                AlertDialog.Builder builder = new AlertDialog.Builder(context);
                builder.setMessage("复制评论到剪贴板？");
                builder.setTitle(context.getString(R.string.app_name));
                builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        String comment = whalePictureComment.getComment();
                        ClipboardManager cmb = (ClipboardManager) context.getSystemService(context.CLIPBOARD_SERVICE);
                        cmb.setText(comment);
                        Toast.makeText(context, "已经复制到剪贴板", Toast.LENGTH_SHORT).show();
                        dialog.dismiss();
                    }
                });
                builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                });
                builder.show();
                return true;
            }
        });
    }


}

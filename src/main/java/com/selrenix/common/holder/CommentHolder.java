/*
 * Static helpers, grouped in an interface, that build the styled text pieces the comment holders
 * show: author labels, time with location, comment text, image links and the pending-review
 * notice. Larger pieces are made from smaller ones. For example, author2CommentImage is
 * buildAuthor2 followed by buildCommentImage, which is buildComment plus an optional link. Helpers
 * that return a SuperSpan leave it open for more appending, and callers finish with build or
 * attach. Drawables and the context come from Tools.
 */
package com.selrenix.common.holder;

import android.graphics.drawable.Drawable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.view.View;

import com.app.base.AdapterUtils;
import com.app.base.bean.AuthorInfo;
import com.app.base.emoji.EmojiParser;
import com.app.base.router.GoRouter;
import com.app.lib.rxview.RxView;
import com.app.tool.Tools;
import com.selrenix.common.R;
import com.selrenix.common.helper.ContentHelper;
import com.selrenix.common.impl.OnGoUserClickListener;
import com.selrenix.common.span.ClickSpan;
import com.selrenix.common.span.LookImageClickSpan;
import com.selrenix.common.span.PaintSpan;
import com.selrenix.common.span.SuperSpan;

public interface CommentHolder {
    static CharSequence buildAuthorName(CharSequence authorName, boolean isMe) {
        // The author badge is appended only when isMe is true; otherwise the name is returned
        // unchanged.
        return isMe ? SuperSpan.create(authorName)
                .appendImageAuto(EmojiParser.getAuthor()).build() : authorName;
    }

    static CharSequence buildLocation(CharSequence relativeTime, CharSequence location) {
        // A null location returns the time alone, without the trailing spaces.
        if (location == null) {
            return relativeTime;
        }
        SuperSpan location_span = SuperSpan.create(relativeTime).append("  ");
        SuperSpan superSpan = SuperSpan.create("来自").append(location).textSize(10);
        return location_span.append(superSpan).build();
    }

    static CharSequence buildComment(CharSequence content) {
        // Adds emoji spans first, then link spans on the same builder, and returns that builder.
        SpannableStringBuilder builder = EmojiParser.buildEmojiSpan(content);
        ContentHelper.setHttpMatchSpan(builder);
        return builder;
    }

    /**
     * Pending-review notice: the look icon, the main message in color0F2540, then a smaller hint
     * at 11dp in color7C8797.
     */
    static CharSequence buildLook1() {
        SuperSpan append = PaintSpan.create()
                .setColor(R.color.color0F2540)
                .buildSpan("  评论审核中")
                .append(
                        PaintSpan.create().setTextSizeDp(11)
                                .setColor(R.color.color7C8797)
                                .buildSpan("  审核通过后即可展示")
                );
        return SuperSpan.create(Tools.getContext().getDrawable(R.drawable.look)).append(append).build();
    }

    static CharSequence buildLook2() {
        // Same notice as buildLook1, but both text sizes are given as pixels converted from 12sp
        // and 10sp.
        int sp12 = AdapterUtils.sp2px(Tools.getContext(), 12);
        int sp10 = AdapterUtils.sp2px(Tools.getContext(),  10);
        SuperSpan span = PaintSpan.create().setColor(R.color.color0F2540).setTextSize(sp12)
                .buildSpan("  评论审核中")
                .append(
                        PaintSpan.create()
                                .setTextSize(sp10)
                                .setColor(R.color.color7C8797)
                                .buildSpan("  审核通过后即可展示")
                );
        return SuperSpan.create(Tools.getContext().getDrawable(R.drawable.look)).append(span).build();
    }

    static CharSequence buildCommentImage(CharSequence content, String path) {
        CharSequence comment = buildComment(content);
        // Only a path starting with "http" gets the link; an empty, null or local path returns the
        // plain comment.
        if (TextUtils.isEmpty(path) || !path.startsWith("http")) {
            return comment;
        }

        Drawable image = Tools.getContext().getDrawable(R.drawable.comn_icon);

        LookImageClickSpan clickSpan = new LookImageClickSpan(path, R.color.color649BE1);
        // The link piece is a space, the comn_icon image and the label, with LookImageClickSpan
        // for this path and colour set on it.
        SuperSpan link = SuperSpan.create(" ").appendImageAuto(image).append(" 查看图片").setSpan(clickSpan);
        return SuperSpan.create(comment).append(link).build();
    }

    static SuperSpan authorReplyImage(String toName, String uid, boolean isAuthor, CharSequence content) {
        // Reads "回复 ", then the target user's label ending in " : ", then the content; no image
        // link is added here.
        return SuperSpan.create("回复 ").append(buildAuthor1(toName, uid, isAuthor).append(buildComment(content)));
    }


    static SuperSpan author1CommentImage(String name, String uid, boolean isAuthor, CharSequence content, String path) {
        return buildAuthor1(name, uid, isAuthor).append(buildCommentImage(content, path));
    }

    static SuperSpan author2CommentImage(String name, String uid, boolean isAuthor, String toName, String toUid, boolean toIsAuthor, CharSequence content, String path) {
        return buildAuthor2(name, uid, isAuthor, toName, toUid, toIsAuthor).append(buildCommentImage(content, path));
    }


    static void listenGoAuthor(View iv, AuthorInfo info) {
        // A null author leaves the view without a new click handler.
        if (info != null) {
            listenGoAuthor(iv, info.getId());
        }
    }

    static void listenGoAuthor(View view, String uid) {
        // The click is debounced, so rapid repeated taps open the user page for uid only once.
        RxView.debounceClick(view).subscribe(v -> GoRouter.INSTANCE.lookUser(uid));
    }

    /**
     * 用户名、 头衔
     *
     * @param nameCharSequence 用户名称
     * @param uid              用户uid
     * @param isAuthor         是否显示作者标识
     * @return 名称-->头衔
     */
    static SuperSpan buildAuthor(String nameCharSequence, String uid, boolean isAuthor) {
        ClickSpan superSpan = ClickSpan.create()
                .setColor(R.color.color649BE1)
                .setBold(true)
                .click(new OnGoUserClickListener(uid));
        SuperSpan builder = superSpan.buildSpan(nameCharSequence);
        // The author badge follows the bold, coloured, clickable name only when isAuthor is true.
        if (isAuthor) {
            builder.appendImageAuto(EmojiParser.getAuthor());
        }
        return builder;
    }

    static SuperSpan buildAuthor1(String nameCharSequence, String uid, boolean isAuthor) {
        SuperSpan builder = buildAuthor(nameCharSequence, uid, isAuthor);
        // Gives the name, the optional badge, then " : " in the same colour as the name.
        builder.append(PaintSpan.create().setColor(R.color.color649BE1).buildSpan(" : "));
        return builder;
    }

    static SuperSpan buildAuthor2(String nameCharSequence, String uid, boolean isAuthor, String toNameCharSequence, String toUid, boolean toIsAuthor) {
        SuperSpan builder = buildAuthor(nameCharSequence, uid, isAuthor);
        // The result reads name, badge, " 回复 ", target name, target badge, " : "; only the
        // target's label ends with the colon.
        builder.append(" 回复 ");
        SuperSpan toName = buildAuthor(toNameCharSequence, toUid, toIsAuthor);
        toName.append(PaintSpan.create().setColor(R.color.color649BE1).buildSpan(" : "));
        builder.append(toName);
        return builder;
    }
}

/*
 * Holds a RecyclerView item that shows an Article as a group-topic card: title, a short plain-text
 * excerpt, the first attachment as cover, and the author. The excerpt is built once from the
 * BBCode/HTML body and cached back on the article, so later binds reuse it. Taps on the card,
 * cover or excerpt open the topic screen, and a tap on the avatar opens the author profile. Long
 * presses on the excerpt or cover go to the OneStepHelper when its panel is showing: the excerpt
 * drags share text and the cover drags its image file. Otherwise a long press opens the topic.
 * setImage stores the url field that longClickImg later uses to find the image.
 */
package com.selsario.digit.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;
import android.text.Html;
import android.text.Spanned;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.selsario.digit.R;
import com.selsario.digit.activity.PersonInfoActivityNew;
import com.selsario.digit.activity.TopicActivity;
import com.selsario.digit.component.CircleImageView;
import com.selsario.digit.component.NoDoubleClickListener;
import com.selsario.digit.define.Define;
import com.selsario.digit.glide.GlideDiskCacheAccessor;
import com.selsario.digit.modle.Article;
import com.selsario.digit.modle.Follow;
import com.selsario.digit.util.BitmapUtils;
import com.selsario.digit.util.HtmlParseUtil;
import com.selsario.digit.util.StringUtil;
import com.selsario.digit.util.ThemeResUtil;
import com.umeng.analytics.MobclickAgent;

import java.io.File;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.jsoup.Jsoup;
import org.jsoup.nodes.Document;
import org.jsoup.nodes.Element;

import smartisanos.api.OneStepHelper;

public class RecommendGroupTopicViewHolder extends RecyclerView.ViewHolder {
    private Context context;
    private ImageView ivPic;
    private CircleImageView ivAuthor;
    private TextView tvTitle;
    private TextView tvAuthorName;
    private TextView tvContent;
    private Article article;
    private OneStepHelper mOneStepHelper;
    /**
     * Resized URL from the last setImage call. longClickImg treats null or empty as "no image" and
     * builds file lookups from it.
     */
    private String url;
    private CardView cvGroup;
    private LinearLayout llContent;

    public RecommendGroupTopicViewHolder(View itemView, Context context) {
        super(itemView);
        this.context = context;
        this.ivPic = (ImageView) itemView.findViewById(R.id.iv_pic);
        this.ivAuthor = (CircleImageView) itemView.findViewById(R.id.iv_author);
        this.tvTitle = (TextView) itemView.findViewById(R.id.tv_title);
        this.tvAuthorName = (TextView) itemView.findViewById(R.id.tv_authorname);
        this.tvContent = (TextView) itemView.findViewById(R.id.tv_content);
        this.cvGroup = (CardView) itemView.findViewById(R.id.cv_group);
        this.llContent = (LinearLayout) itemView.findViewById(R.id.ll_content);
    }

    public void setmOneStepHelper(OneStepHelper mOneStepHelper) {
        this.mOneStepHelper = mOneStepHelper;
    }

    public void checkTheme() {
        llContent.setBackgroundColor(ThemeResUtil.getBackgroundItemColor());
        tvTitle.setTextColor(ThemeResUtil.getTitleColor());
        tvAuthorName.setTextColor(ThemeResUtil.getTitleColor());
        tvContent.setTextColor(ThemeResUtil.getContentColor());
    }

    /**
     * Theme colours are applied even when the article is null. In that case the old texts and
     * listeners stay in place.
     */
    public void setArticle(Article article) {
        checkTheme();
        this.article = article;
        if (article != null) {
            setTitle(article.getTitle());
            setContent(article.getContent());
            // The first attachment serves as the cover. If the load fails, Glide shows
            // topic_default.
            setImage(article.getFirstAttach());
            handleAuthor();
            // A single listener instance is shared by the card, the cover and the excerpt, so all
            // three open the same topic.
            NoDoubleClickListener noDoubleClickListener = new NoDoubleClickListener() {
                @Override
                public void onNoDoubleClick(View v) {
                    itemClick();
                }
            };
            cvGroup.setOnClickListener(noDoubleClickListener);
            ivPic.setOnClickListener(noDoubleClickListener);
            tvContent.setOnClickListener(noDoubleClickListener);
        }

    }

    public void setImage(String picUrl) {
        url = HtmlParseUtil.revisesRemoteImageURLToMatchPx(picUrl);
        Glide.with(context).load(url)
                .dontAnimate()
                .centerCrop()
                .placeholder(R.drawable.article_default)
                .error(R.drawable.topic_default)
                .into(ivPic);
        // The long-press handler is set again on every bind. It reads the url field when pressed,
        // not the picUrl passed here.
        ivPic.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                return longClickImg(v);
            }
        });
    }

    private void handleAuthor() {
        setAuthor(article.getAuthor());
        Glide.with(context)
                .load(Define.avatarmiddle + article.getAuthorid())
                .dontAnimate()
                .centerCrop()
                .placeholder(R.drawable.user_pic_default)
                .into(ivAuthor);
        ivAuthor.setOnClickListener(new NoDoubleClickListener() {
            @Override
            public void onNoDoubleClick(View v) {
                Follow follow = new Follow();
                follow.setUid(article.getAuthorid());
                follow.setUsername(article.getAuthor());
                Intent intent = new Intent(context, PersonInfoActivityNew.class);
                intent.putExtra("follow", follow);
                context.startActivity(intent);
            }
        });
    }

    public void setAuthor(String authorName) {
        tvAuthorName.setText(authorName);
    }

    public void setTitle(String title) {
        String s = StringUtil.removeAMP(title);
        tvTitle.setText(Html.fromHtml(s));
    }

    public void setContent(String content) {
        tvContent.setText(handleContent(content));
        tvContent.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                return longClickContent(v);
            }
        });
    }

    /**
     * An empty contents field means the body has not been parsed yet. In that case it is parsed
     * once and the result is saved on the article. The HTML is then flattened to plain text, and
     * any leftover emoticon codes such as {:smile:} or [a href="x"]text[/a] links are replaced
     * with short placeholders.
     */
    private String handleContent(String content) {
        String contentString;
        String picReg = "\\{:([^>]+?):\\}";
        String linkReg = "\\[a href=\"([^>^\"]+?)\"\\]([^>]+?)\\[/a\\]";

        if (!article.getContents().equals("")) {
            contentString = article.getContents();
        } else {
            contentString = parseContent(content);
            article.setContents(contentString);
        }
        Spanned s = Html.fromHtml(contentString);
        contentString = s.toString();
        // Show emoticon codes and links as short placeholders
        contentString = contentString.replaceAll(picReg, "[表情]")
                .replaceAll(linkReg, "[链接]");
        return contentString;
    }

    private String parseContent(String message) {
        String contentString = message;
        if (contentString != null) {
            contentString = HtmlParseUtil.bbCode2HtmlRemoveMediaFlag(HtmlParseUtil.removeRubbishBBCode(contentString));
            // Each matched <img> tag is deleted with String.replace, which removes every copy of
            // that exact tag at once. The matcher keeps scanning the original string, so
            // reassigning contentString does not disturb it.
            Pattern p1 = Pattern.compile("<img[^>]+src=\"([^>]+?)\"*>");
            Matcher m = p1.matcher(contentString);
            while (m.find()) {
                String imgString = m.group(0);
                contentString = contentString.replace(imgString, "");
            }
            // For bodies such as <div> </div><div>Hi</div>, the loop skips the blank first child
            // and keeps the second. If every child is blank, the last child is kept.
            if (contentString.startsWith("<div")) {
                // Keep only the first block that has visible text
                Document doc = Jsoup.parseBodyFragment(contentString);
                doc.body().html();
                Element element = doc.body().child(0);
                for (int i = 0; i < doc.body().children().size(); i++) {
                    element = doc.body().child(i);
                    String rawString = element.text().trim();
                    if (!rawString.equals("")) {
                        break;
                    }
                }

                // html() returns the element's inner HTML, so the wrapping div tags are dropped
                // from the excerpt.
                contentString = element.html();
            }
        }
        return contentString;
    }

    private void itemClick() {
        // The topic screen gets both the aid and the id of the article.
        MobclickAgent.onEvent(context, "RECOMMEND_GROUPS_CLICK");
        Intent intent = new Intent(context, TopicActivity.class);
        intent.putExtra("aid", article.getAid());
        intent.putExtra("id", article.getId());
        context.startActivity(intent);
    }

    /**
     * Always consumes the long press, both when it drags share text and when it opens the topic.
     */
    private boolean longClickContent(View v) {
        if (mOneStepHelper != null && mOneStepHelper.isOneStepShowing()) {
            mOneStepHelper.dragText(v, shareString());
            return true;
        } else {
            itemClick();
            return true;
        }
    }

    /**
     * Returns false without acting when no image URL is set. When the panel is not showing, it
     * opens the topic and returns true.
     */
    private boolean longClickImg(View v) {
        if (url == null || url.equals("")) {
            return false;
        } else {
            if (mOneStepHelper != null && mOneStepHelper.isOneStepShowing()) {
                // Try the original image file, then the sized one, then Glide's disk cache
                String urlPx = HtmlParseUtil.revisesRemoteImageURLToOriginal(url);
                String imagePath = Define.getFilenameForUrl(urlPx);
                File imgFile = new File(imagePath);
                Bitmap bitmap = null;
                try {
                    // A blocking Glide request at original size, since Glide reads
                    // Integer.MIN_VALUE as its original-size marker. If it throws, the bitmap is
                    // decoded from Glide's disk-cache file instead, and stays null when there is
                    // no cached file.
                    bitmap = Glide.with(context).asBitmap().load(url).into(Integer.MIN_VALUE, Integer.MIN_VALUE).get();
                } catch (Exception e) {
                    File cacheFile = GlideDiskCacheAccessor.getCacheFile(url);
                    if (cacheFile != null) {
                        bitmap = BitmapUtils.loBitmap620(context, cacheFile.getPath());
                        bitmap = BitmapUtils.toRectBitmap(bitmap);
                    }
                    e.printStackTrace();
                }
                // Each candidate file also needs a non-null bitmap. The MIME type is always taken
                // from the sized url, whichever file is used.
                if (imgFile.exists() && bitmap != null) {
                    mOneStepHelper.dragImage(v, bitmap, imgFile, StringUtil.getMineType(url));
                } else {
                    imagePath = Define.getFilenameForUrl(url);
                    File imgFile_ = new File(imagePath);
                    if (imgFile_.exists() && bitmap != null) {
                        mOneStepHelper.dragImage(v, bitmap, imgFile_, StringUtil.getMineType(url));
                    } else {
                        imgFile = GlideDiskCacheAccessor.getCacheFile(url);
                        if (imgFile != null && imgFile.exists() && bitmap != null) {
                            mOneStepHelper.dragImage(v, bitmap, imgFile, StringUtil.getMineType(url));
                        } else {
                            // With no usable file, a toast reports the error and returning false
                            // leaves the long press unconsumed.
                            Toast.makeText(context, "获取图片出错", Toast.LENGTH_SHORT).show();
                            return false;
                        }
                    }
                }
                return true;
            } else {
                itemClick();
            }
        }
        return true;
    }

    private String shareString() {
        String content = "";
        if (article != null) {
            content = String.format("分享了 %1$s 在尾巴小组的话题《%2$s》：", article.getAuthor(), article.getTitle());
            String url;
            // Always links to a forum thread page built from the aid, with no check of the article
            // type.
            url = String.format("%1$sthread-%2$s-1-1.html", "http://bbs.community.example/", article.getAid());
            String contentTail = " 来自@示例社区";
            content += url;
            content += contentTail;

        }
        return content;
    }
}

/*
 * Binds one topic card in a RecyclerView list from an Article: the cover image, title, a
 * plain-text excerpt, and the author's avatar and name. setArticle drives the whole bind. It
 * applies the theme colors first, then fills each part, and stores the article and image URL that
 * the click handlers read later. A tap on the card or image opens the topic, and a tap on the
 * avatar opens the author's profile. Long presses hand text or the image to an optional OneStep
 * helper, and fall back to opening the topic when that helper is absent or not showing.
 */
package com.selsario.digit.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;
import android.text.Html;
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

import java.io.File;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.jsoup.Jsoup;
import org.jsoup.nodes.Document;
import org.jsoup.nodes.Element;

import smartisanos.api.OneStepHelper;

public class SubjectTopicViewHolder extends RecyclerView.ViewHolder{
    private Context context;
    private CardView cvTopic;
    private LinearLayout llContent;
    private ImageView ivSubject;
    private CircleImageView ivAuthor;
    private TextView tvTitle,tvContent,tvAuthorName;
    /**
     * Set on every bind, including to null, and read later by the click and share handlers, so
     * they act on the article bound last.
     */
    private Article article;
    /**
     * Resized image URL from the last setImage call. The image long-press reads it to find the
     * picture to drag.
     */
    private String url;

    private static final String URL_BBS = "http://bbs.forum.example/";

    /**
     * Optional. While it is null, a long press opens the topic, or does nothing on the image when
     * no URL is set.
     */
    private OneStepHelper mOneStepHelper;

    /**
     * Looks up the child views once. The context passed here is the one used for image loading and
     * for starting activities.
     */
    public SubjectTopicViewHolder(View itemView, Context context) {
        super(itemView);
        this.context = context;
        ivSubject = (ImageView)itemView.findViewById(R.id.iv_subject);
        tvTitle = (TextView)itemView.findViewById(R.id.tv_title);
        tvContent = (TextView)itemView.findViewById(R.id.tv_content);
        tvAuthorName = (TextView)itemView.findViewById(R.id.tv_authorname);
        ivAuthor = (CircleImageView)itemView.findViewById(R.id.iv_author);
        cvTopic = (CardView)itemView.findViewById(R.id.cv_topic);
        llContent = (LinearLayout)itemView.findViewById(R.id.ll_content);
    }

    public void setmOneStepHelper(OneStepHelper mOneStepHelper) {
        this.mOneStepHelper = mOneStepHelper;
    }

    /**
     * Runs on every bind, so a recycled card picks up the current theme colors.
     */
    public void checkTheme()
    {
        llContent.setBackgroundColor(ThemeResUtil.getBackgroundItemColor());
        tvTitle.setTextColor(ThemeResUtil.getTitleColor());
        tvContent.setTextColor(ThemeResUtil.getTitleColor());
    }

    public void setArticle(Article article)
    {
        // A null article still gets the theme colors. It clears the stored field but leaves the
        // text, images and listeners from the previous bind in place.
        checkTheme();
        this.article = article;
        if (article != null)
        {
            setImage(article.getFirstAttach());
            setTitle(article.getTitle());
            setContent(article.getContent());
            handleAuthor();
            // One listener instance serves both the card and the image, so a tap on either opens
            // the topic.
            NoDoubleClickListener noDoubleClickListener = new NoDoubleClickListener() {
                @Override
                public void onNoDoubleClick(View v) {
                    itemClick();
                }
            };
            cvTopic.setOnClickListener(noDoubleClickListener);
            ivSubject.setOnClickListener(noDoubleClickListener);
        }
    }

    /**
     * Loads the avatar from the middle-size avatar base plus the author id, with a default picture
     * while it loads. A tap opens the profile screen, passing a Follow that holds the uid and
     * name.
     */
    private void handleAuthor()
    {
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

    /**
     * Stores the resized URL before loading, because the long-press handler reuses it. A failed
     * load shows the topic fallback drawable.
     */
    public void setImage(String picUrl)
    {
        url = HtmlParseUtil.revisesRemoteImageURLToMatchPx(picUrl);
        Glide.with(context)
                .load(url)
                .dontAnimate()
                .centerCrop()
                .placeholder(R.drawable.article_default)
                .error(R.drawable.topic_default)
                .into(ivSubject);
        ivSubject.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                return longClickImg(v);
            }
        });
    }

    public void setAuthor(String author)
    {
        tvAuthorName.setText(author);
    }

    public void setTitle(String title)
    {
        title = StringUtil.removeAMP(title);
        tvTitle.setText(Html.fromHtml(title));
    }

    public void setContent(String content)
    {
        tvContent.setText(handleContent(content));
        tvContent.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                return longClickContent(v);
            }
        });
    }

    /**
     * Uses the excerpt cached on the article when it is non-empty. Otherwise it parses the raw
     * content and stores the result back, so later binds of the same article skip parsing. The
     * HTML is then flattened to plain text. Each {:name:} emoticon code and each [a
     * href="..."]...[/a] link is replaced by a short placeholder, so "hi {:smile:}" keeps "hi "
     * followed by the emoticon placeholder.
     */
    private String handleContent(String content)
    {
        String contentString;
        if (!article.getContents().equals(""))
        {
            contentString = article.getContents();
        }
        else
        {
            contentString = parseContent(content);
            article.setContents(contentString);
        }
        return Html.fromHtml(contentString).toString().replaceAll("\\{:([^>]+?):\\}","[表情]").replaceAll("\\[a href=\"([^>^\"]+?)\"\\]([^>]+?)\\[/a\\]","[链接]");
    }

    /**
     * Converts BBCode to HTML through HtmlParseUtil and deletes every img tag the pattern matches,
     * so the excerpt carries no images. A null message is returned unchanged.
     */
    private String parseContent(String message) {
        String contentString = message;
        if (contentString != null) {
            contentString = HtmlParseUtil.bbCode2HtmlRemoveMediaFlag(
                    HtmlParseUtil.removeRubbishBBCode(contentString));
            Matcher matcher = Pattern.compile("<img[^>]+src=\"([^>]+?)\"*>").matcher(contentString);
            while (matcher.find()) {
                String imgString = matcher.group(0);
                contentString = contentString.replace(imgString, "");
            }
            if (contentString.startsWith("<div") )
            {
                Document doc = Jsoup.parseBodyFragment(contentString);
                doc.body().html();
                Element child = doc.body().child(0);
                // first child with text, or the last child if none has any
                for (int i = 0;i<doc.body().children().size();i++)
                {
                    child = doc.body().child(i);
                    if (!child.text().trim().equals(""))
                    {
                        break;
                    }
                }
                // Keeps only that element's inner HTML, dropping its own tag and every sibling
                // element.
                contentString = child.html();
                return contentString;
            }
        }
        return contentString;
    }

    private void itemClick()
    {
        Intent intent = new Intent(context,TopicActivity.class);
        intent.putExtra("aid",article.getAid());
        intent.putExtra("id", article.getId());
        context.startActivity(intent);
    }

    /**
     * Drags the share text when the helper is showing. Otherwise it opens the topic and returns
     * false.
     */
    private boolean longClickContent(View v)
    {
        boolean handled = false;
        if(mOneStepHelper != null && mOneStepHelper.isOneStepShowing()) {
            mOneStepHelper.dragText(v, shareString());
            handled = true;
        }
        else
        {
            itemClick();
        }
        return handled;
    }

    /**
     * Does nothing and returns false when no image URL is set. With the helper showing, it needs a
     * bitmap and an existing file, tried in order: the file named for the original-size URL, then
     * for the resized URL, then Glide's disk-cache file. The first file that exists is dragged
     * with the bitmap. If none qualifies, it shows an error toast and returns false.
     */
    private boolean longClickImg(View v)
    {
        boolean handled = false;
        if (url !=null && !url.equals(""))
        {
            if(mOneStepHelper != null && mOneStepHelper.isOneStepShowing()) {
                String imgPath = Define.getFilenameForUrl(HtmlParseUtil.revisesRemoteImageURLToOriginal(url));
                File imgFile = new File(imgPath);
                Bitmap bitmap = null;
                try
                {
                    // Blocks until Glide decodes the image. Integer.MIN_VALUE for both sizes asks
                    // for the original dimensions.
                    bitmap = Glide.with(context)
                            .asBitmap()
                            .load(url)
                            .into(Integer.MIN_VALUE, Integer.MIN_VALUE)
                            .get();
                }
                catch (Exception e)
                {
                    // If that load throws, decodes the bitmap from Glide's disk-cache copy
                    // instead, when one exists.
                    File file = GlideDiskCacheAccessor.getCacheFile(url);
                    if (file != null)
                    {
                        bitmap = BitmapUtils.toRectBitmap(BitmapUtils.loBitmap620(context,file.getPath()));
                    }
                    e.printStackTrace();
                }

                if(imgFile.exists() && bitmap != null) {
                    mOneStepHelper.dragImage(v, bitmap, imgFile, StringUtil.getMineType(url));
                } else {
                    imgPath = Define.getFilenameForUrl(url);
                    imgFile = new File(imgPath);
                    if(imgFile.exists() && bitmap != null) {
                        mOneStepHelper.dragImage(v, bitmap, imgFile, StringUtil.getMineType(url));
                    } else {
                        imgFile = GlideDiskCacheAccessor.getCacheFile(url);
                        if(imgFile != null && imgFile.exists() && bitmap != null) {
                            mOneStepHelper.dragImage(v, bitmap, imgFile, StringUtil.getMineType(url));
                        } else {
                            Toast.makeText(context, "获取图片出错", Toast.LENGTH_SHORT).show();
                            return false;
                        }
                    }
                }
                handled = true;
            } else {
                itemClick();
                handled = true;
            }
        }
        return handled;
    }

    /**
     * Builds the share text from the author, the title and a thread link, then a source tag. For
     * example, aid 123 gives URL_BBS followed by thread-123-1-1.html. The result is empty when no
     * article is bound.
     */
    private String shareString() {
        String bbs = URL_BBS;
        String content = "";
        if(article != null) {
            String authorName = article.getAuthor();
            content += String.format("分享了 %1$s 在兴趣小组的话题《%2$s》：", authorName, article.getTitle());
            content += String.format("%1$sthread-%2$s-1-1.html", bbs, article.getAid());
            content += " 来自@示例论坛";
        }
        return content;
    }
}

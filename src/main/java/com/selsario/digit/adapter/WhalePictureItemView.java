/*
 * Binds one picture post to a card that shows the picture, the author's avatar and name, a title
 * line and a like count, and routes taps and long presses. A caller first calls setWhalePicture,
 * which stores the post and then runs the theme, picture, author, content and praise steps, all of
 * which read that stored post. The picture URL saved in handlePic is later read by the image
 * long-press handler. Long presses check the optional OneStepHelper: if its panel is showing, the
 * share text or image is dragged into it, otherwise the detail page opens, as a tap does.
 */
package com.selsario.digit.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Build;
import androidx.annotation.RequiresApi;
import androidx.cardview.widget.CardView;
import android.text.Html;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.method.LinkMovementMethod;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.Target;
import com.selsario.digit.DigitApp;
import com.selsario.digit.R;
import com.selsario.digit.activity.PersonInfoActivityNew;
import com.selsario.digit.activity.WhalePictureActivity;
import com.selsario.digit.component.NoDoubleClickListener;
import com.selsario.digit.define.Define;
import com.selsario.digit.glide.GlideDiskCacheAccessor;
import com.selsario.digit.modle.Follow;
import com.selsario.digit.modle.WhalePicture;
import com.selsario.digit.util.AndroidUtils;
import com.selsario.digit.util.BitmapUtils;
import com.selsario.digit.util.EmojiParser;
import com.selsario.digit.util.HtmlParseUtil;
import com.selsario.digit.util.StringUtil;
import com.selsario.digit.util.ThemeResUtil;
import com.selsario.digit.util.WhalePictureCategorySpan;

import java.io.File;

import smartisanos.api.OneStepHelper;

public class WhalePictureItemView extends LinearLayout {

    //中间图片宽度
    private static int width = DigitApp.getContext().getResources().getDisplayMetrics().widthPixels;

    static {
        // Two columns with three 10dp gaps: on a 1080px screen at 3x density the gaps are 90px, so
        // each column is (1080 - 90) / 2 = 495px.
        width = (width - AndroidUtils.dpToPx(10) * 3) / 2;
    }

    /**
     * Optional; while it is null, every long press falls through to opening the detail page.
     */
    private OneStepHelper mOneStepHelper;

    private WhalePicture whalePicture;

    private CardView cvContent;

    private LinearLayout llContent;

    private ImageView ivPic;

    private ImageView ivUser;

    private ImageView ivThumb;

    private TextView tvTitle;

    private TextView tvAuthor;

    private TextView tvPraise;

    private Context context;

    /**
     * Resized picture URL set by handlePic; longClickImg refuses the long press while it is null
     * or empty.
     */
    private String url;

    public WhalePictureItemView(Context context) {
        super(context);
        // All four constructors end in init, so a view built from code or from XML is set up the
        // same way.
        init(context);
    }

    public WhalePictureItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public WhalePictureItemView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    public WhalePictureItemView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init(context);
    }

    /**
     * 界面初始化
     *
     * @param context 上下文
     */
    private void init(Context context) {
        this.context = context;

        setOrientation(LinearLayout.VERTICAL);

        // Passing this as the root attaches the inflated layout under this vertical LinearLayout;
        // initView must run after it or every findViewById returns null.
        View.inflate(context, R.layout.whale_picture_item, this);

        initView();
    }

    public void setmOneStepHelper(OneStepHelper mOneStepHelper) {
        this.mOneStepHelper = mOneStepHelper;
    }

    private void initView() {
        cvContent = findViewById(R.id.cv_content);
        llContent = findViewById(R.id.ll_content);
        ivPic = findViewById(R.id.iv_pic);
        ivUser = findViewById(R.id.iv_user);
        ivThumb = findViewById(R.id.iv_thumb);
        tvTitle = findViewById(R.id.tv_title);
        tvAuthor = findViewById(R.id.tv_author);
        tvPraise = findViewById(R.id.tv_praise);
    }

    /**
     * Runs on every bind, so a reused item takes the theme colors that apply at bind time.
     */
    private void checkTheme() {
        llContent.setBackgroundColor(ThemeResUtil.getBackgroundItemColor());
        tvTitle.setTextColor(ThemeResUtil.getContentColor());
        tvAuthor.setTextColor(ThemeResUtil.getContentColor());
    }

    public void setWhalePicture(WhalePicture whalePicture) {
        // A null post is ignored, and the view keeps showing whatever it was last bound to.
        if (whalePicture == null) {
            return;
        }
        // Must be stored before the handle steps below, since each of them reads this field.
        this.whalePicture = whalePicture;

        checkTheme();

        handlePic();

        handleAuthor();

        handleContent();

        handlePraise();

        // One listener instance serves taps on the card, the title and the picture; each of them
        // opens the detail page.
        NoDoubleClickListener noDoubleClickListener = new NoDoubleClickListener() {
            @Override
            public void onNoDoubleClick(View v) {
                itemClick();
            }
        };

        cvContent.setOnClickListener(noDoubleClickListener);
        cvContent.setOnLongClickListener(new OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                return longClickContent(v);
            }
        });

        tvTitle.setOnClickListener(noDoubleClickListener);
        tvTitle.setOnLongClickListener(new OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                return longClickContent(v);
            }
        });

        ivPic.setOnClickListener(noDoubleClickListener);
    }

    /**
     * 大图
     */
    private void handlePic() {
        // A missing or unparsable dimension stays 1, so a post with neither size gets a square
        // picture at column width.
        double picWidth = 1;
        try {
            picWidth = Integer.parseInt(whalePicture.getWidth());
        } catch (Exception e) {

        }
        double picHeight = 1;
        try {
            picHeight = Integer.parseInt(whalePicture.getHeight());
        } catch (Exception e) {

        }

        // Height keeps the picture's aspect ratio at column width: a 1000x2000 picture at width
        // 495 gives 990, capped to 800 below. A parsed width of 0 makes the double ratio infinite,
        // the int cast saturates, and the cap gives 800; a height of 0 gives 0, which becomes 200.
        int height = (int) (width * (picHeight / picWidth));
        if (height < 10) {
            height = 200;
        }

        if (height > 800){
            height = 800;
        }

        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                height);

        ivPic.setLayoutParams(layoutParams);

        url = HtmlParseUtil.revisesRemoteImageURLToMatchPx(whalePicture.getPicUrl());
        // Glide is asked for exactly the computed box, so the decoded bitmap matches the slot set
        // just above.
        Glide.with(context)
                .load(url)
                .override(width, height)
                .dontAnimate()
                .placeholder(R.drawable.article_default)
                .into(ivPic);

        ivPic.setOnLongClickListener(new OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                return longClickImg(v);
            }
        });
    }

    private void handleAuthor() {
        // The avatar URL is the avatarmiddle prefix followed by the author id.
        Glide.with(context)
                .load(Define.avatarmiddle + whalePicture.getAuthorId())
                .centerCrop()
                .dontAnimate()
                .placeholder(R.drawable.user_pic_default)
                .into(ivUser);

        setAuthorName(whalePicture.getAuthor());

        ivUser.setOnClickListener(new NoDoubleClickListener() {
            @Override
            public void onNoDoubleClick(View v) {
                // The profile screen receives a Follow holding only the author's id and name,
                // under the "follow" extra.
                Follow follow = new Follow();
                follow.setUid(whalePicture.getAuthorId());
                follow.setUsername(whalePicture.getAuthor());

                Intent intent = new Intent(context, PersonInfoActivityNew.class);
                intent.putExtra("follow", follow);
                context.startActivity(intent);
            }
        });
    }

    private void handlePraise() {
        // The like flag counts as set only when it is exactly "1"; any other value gets the grey
        // icon and grey count.
        if (whalePicture.getIsLike().equals("1")) {
            ivThumb.setImageResource(R.drawable.ic_favorite_red_24dp);

            tvPraise.setTextColor(Color.parseColor("#fb9a9a"));
        } else {
            ivThumb.setImageResource(R.drawable.ic_favorite_grey_24dp);

            tvPraise.setTextColor(Color.rgb(154, 154, 154));
        }

        String praiseString = whalePicture.getLikeNum();
        // -1 marks a failed parse; in that case the raw string is shown unchanged.
        int praiseNum = -1;
        try {
            praiseNum = Integer.parseInt(praiseString);
        } catch (Exception e) {

        }

        // Counts above 999 show as "999+"; other numbers are reprinted, so "007" shows as "7".
        if (praiseNum > 999) {
            praiseString = "999+";
        } else if (praiseNum != -1) {
            praiseString = praiseNum + "";
        }

        setPraise(praiseString);
    }

    private void handleContent() {
        // Lets clickable spans inside the title receive taps.
        tvTitle.setMovementMethod(LinkMovementMethod.getInstance());
        // The title starts with the type wrapped in # signs and carrying the category span,
        // followed by a space and then the content.
        String category = "#" + whalePicture.getType() + "#";
        SpannableString spannableString = new SpannableString(category);
        WhalePictureCategorySpan girlPictureActivitySpan = new WhalePictureCategorySpan();
        spannableString.setSpan(girlPictureActivitySpan, 0, category.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);

        tvTitle.setText(spannableString);
        tvTitle.append(" ");

        String content = whalePicture.getContent();
        // The content's HTML is reduced to plain text before the emoji parser builds the spannable
        // that is appended.
        SpannableStringBuilder ssb = EmojiParser.revisesEmotionToSSBuilder(Html.fromHtml(content).toString(), 20, 20);
        tvTitle.append(ssb);
    }

    /**
     * 设置作者名称
     *
     * @param author 作者名称
     */
    public void setAuthorName(String author) {
        tvAuthor.setText(author);
    }

    /**
     * 设置点赞数量
     *
     * @param praise 点赞数量字符形式
     */
    public void setPraise(String praise) {
        tvPraise.setText(praise);
    }

    private void itemClick() {
        // Guards taps that come before any post is bound.
        if (whalePicture == null) {
            return;
        }

        Intent intent = new Intent(context, WhalePictureActivity.class);
        intent.putExtra("wid", whalePicture.getWid());
        context.startActivity(intent);
    }

    /**
     * When the one-step panel is open, the long press drags the share text and consumes the event.
     * Otherwise it opens the detail page and also consumes the event.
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

    private String shareString() {
        // Stays empty when no post is bound. Unlike the title view, the content goes in raw,
        // without the HTML being stripped.
        String content = "";
        if (whalePicture != null) {
            String title = "分享了 " + whalePicture.getAuthor() + " 的鲸图：" + "#" + whalePicture.getType() + "# " + whalePicture.getContent() + " ";
            String url = "http://www.whale.example/mobile.php";
            String contentTail = " 来自@示例应用";
            content = title + url + contentTail;
        }

        return content;
    }

    private boolean longClickImg(View v) {
        // Returning false leaves the long press unconsumed while no picture URL is known.
        if (url == null || url.equals("")) {
            return false;
        }

        if (mOneStepHelper != null && mOneStepHelper.isOneStepShowing()) {
            // 一步专用，图片路径
            String filePath = Define.getFilenameForUrl(HtmlParseUtil.revisesRemoteImageURLToOriginal(url));
            File shareImageFile = new File(filePath);

            Bitmap bitmap = null;

            try {
                // Blocks until Glide returns the full-size bitmap; if that fails, the catch
                // decodes Glide's disk-cache file for the URL instead, when one exists.
                bitmap = Glide.with(context)
                        .asBitmap()
                        .load(url)
                        .into(Target.SIZE_ORIGINAL, Target.SIZE_ORIGINAL)
                        .get();
            } catch (Exception e) {
                File cacheFile = GlideDiskCacheAccessor.getCacheFile(url);
                if (cacheFile != null) {
                    bitmap = BitmapUtils.toRectBitmap(BitmapUtils.loBitmap620(context, cacheFile.getPath()));
                }

                e.printStackTrace();
            }

            // Files are tried in order: the original-size file, then the file for the displayed
            // URL, then Glide's cache file. The first one that exists is dragged, provided a
            // bitmap was obtained.
            if (shareImageFile.exists() && bitmap != null) {
                mOneStepHelper.dragImage(v, bitmap, shareImageFile, StringUtil.getMineType(url));
            } else {
                filePath = Define.getFilenameForUrl(url);
                shareImageFile = new File(filePath);
                if (shareImageFile.exists() && bitmap != null) {
                    mOneStepHelper.dragImage(v, bitmap, shareImageFile, StringUtil.getMineType(url));
                } else {
                    File cacheFile = GlideDiskCacheAccessor.getCacheFile(url);
                    if (cacheFile != null && cacheFile.exists() && bitmap != null) {
                        mOneStepHelper.dragImage(v, bitmap, cacheFile, StringUtil.getMineType(url));
                    } else {
                        // No file and bitmap pair was found, so a short error toast is shown and
                        // the long press is reported as not handled.
                        Toast.makeText(context, "获取图片出错", Toast.LENGTH_SHORT).show();

                        return false;
                    }
                }
            }
            return true;
        } else {
            itemClick();
            return true;
        }
    }
}

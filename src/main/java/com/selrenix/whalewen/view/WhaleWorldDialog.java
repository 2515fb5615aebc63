/*
 * The constructor inflates the dialog, finds the card views and starts a detail request for
 * contentId at once. The request is tied to the activity's lifecycle when the activity has one,
 * and setData fills the card when the answer comes. Tapping share renders the card as it looks at
 * that moment. Both buttons dismiss the dialog afterwards.
 */
package com.selrenix.whalewen.view;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.lifecycle.LifecycleOwner;

import com.app.base.utils.GlideUtils;
import com.app.tool.Tools;
import com.selrenix.common.share.ShareImageListener;
import com.selrenix.network.request.OkRequest;
import com.selrenix.network.request.RequestServer;
import com.selrenix.whalewen.R;
import com.selrenix.whalewen.api.WhaleWenApi;
import com.selrenix.whalewen.bean.WhaleBean;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * The share picture of a daily quote (isRead false: its text and source) or of a reading item (isRead true: its
 * title and summary): loads the item, shows it as a card, and on 分享 draws the card into a bitmap, keeps it as
 * a PNG in the cache folder and hands both to the listener.
 */
public class WhaleWorldDialog extends Dialog implements View.OnClickListener {
    private final Activity activity;
    private final boolean isRead;
    private final ShareImageListener listener;
    private final View card;
    private final ImageView ivCover;
    private final TextView tvTitle;
    private final TextView tvContent;
    private final TextView tvFrom;

    public WhaleWorldDialog(Activity activity, int contentId, boolean isRead, ShareImageListener listener) {
        super(activity);
        this.activity = activity;
        this.isRead = isRead;
        this.listener = listener;
        setContentView(R.layout.dialog_whale_world);
        card = findViewById(R.id.cl_card);
        ivCover = findViewById(R.id.iv_cover);
        tvTitle = findViewById(R.id.tv_title);
        tvContent = findViewById(R.id.tv_content);
        tvFrom = findViewById(R.id.tv_from);
        findViewById(R.id.tv_share).setOnClickListener(this);
        findViewById(R.id.tv_cancel).setOnClickListener(this);
        RequestServer<WhaleWenApi, WhaleBean> request = OkRequest.server(WhaleWenApi.class);
        if (activity instanceof LifecycleOwner) {
            // Only an activity that is a LifecycleOwner can bind the request; otherwise it runs
            // unbound.
            request.bindLifecycle((LifecycleOwner) activity);
        }
        // The callback's cache flag is ignored, so a cached answer and a fresh one both fill the
        // card.
        request.call(api -> api.getDetail(contentId))
                .bindView((cache, bean) -> setData(bean))
                .request();
    }

    private void setData(WhaleBean bean) {
        // A null bean leaves the card as laid out.
        if (bean == null) {
            return;
        }
        GlideUtils.INSTANCE.loadWithDefault(bean.getCover(), ivCover);
        if (isRead) {
            tvTitle.setText(bean.getTitle());
            // Summary is preferred over content, and markup is stripped from whichever one is
            // used.
            tvContent.setText(Tools.Html.removeHtmlTag(bean.getSummary() != null ? bean.getSummary() : bean.getContent()));
            // Same number text as the reading-list row, e.g. 第12期. A null num leaves the line
            // empty.
            tvFrom.setText(bean.getNum() == null ? "" : "第" + bean.getNum() + (bean.getUnit() != null ? bean.getUnit() : "期"));
        } else {
            // For a quote, the title line shows its issue day. Seconds times 1000 give the
            // milliseconds formatted as yyyy.MM.dd.
            tvTitle.setText(Tools.Time.formatTime(bean.getIssue_date() * 1000, "yyyy.MM.dd"));
            tvContent.setText(Tools.Html.removeHtmlTag(bean.getContent()));
            tvFrom.setText(bean.getFrom());
        }
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.tv_share) {
            // Clamped to at least 1 because Bitmap.createBitmap throws on a zero width or height,
            // as happens before the card is laid out.
            int width = Math.max(card.getWidth(), 1);
            int height = Math.max(card.getHeight(), 1);
            Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
            // Paints only the card and its children into the bitmap, at the card's current size.
            card.draw(new Canvas(bitmap));
            File dir = new File(activity.getCacheDir(), "share");
            // The millisecond time gives each share a new file name, and nothing here deletes
            // older files.
            File file = new File(dir, "whale_" + System.currentTimeMillis() + ".png");
            try {
                // The result of mkdirs is not checked. If the folder cannot be made, opening the
                // stream throws and the catch below applies.
                dir.mkdirs();
                // try-with-resources closes the stream even when compress throws.
                try (FileOutputStream out = new FileOutputStream(file)) {
                    bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
                }
            } catch (IOException e) {
                // After a write failure, the listener still gets the bitmap but a null file.
                file = null;
            }
            if (listener != null) {
                listener.shareImage(bitmap, file);
            }
        }
        // Runs for both buttons, after the share work when share was tapped.
        dismiss();
    }
}

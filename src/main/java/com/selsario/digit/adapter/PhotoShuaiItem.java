/*
 * A vertical photo cell that shows one image loaded by Glide, a GIF marker when the path looks
 * like a GIF, and an optional cover label. setImage sets the marker through handleGif and then
 * starts the load; setCover switches the label separately.
 */
package com.selsario.digit.adapter;

import android.content.Context;
import android.os.Build;
import androidx.annotation.Nullable;
import androidx.annotation.RequiresApi;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.selsario.digit.R;

public class PhotoShuaiItem extends LinearLayout {

    private ImageView ivImage;
    private TextView tvCover;
    private ImageView ivGif;

    private Context context;

    public PhotoShuaiItem(Context context) {
        super(context);
        init(context);
    }

    public PhotoShuaiItem(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public PhotoShuaiItem(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    public PhotoShuaiItem(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init(context);
    }

    private void init(Context context) {
        this.context = context;
        setOrientation(VERTICAL);
        View.inflate(context, R.layout.photo_item_shuai, this);
        ivImage = (ImageView) findViewById(R.id.iv_image);
        ivGif = (ImageView) findViewById(R.id.ivGif);
        tvCover = (TextView) findViewById(R.id.tv_cover);
    }

    /**
     * asBitmap loads a still bitmap even for a GIF, so the marker from handleGif is the only GIF
     * cue. The image is centre-cropped, with article_default shown until it loads.
     */
    public void setImage(String path) {
        handleGif(path);
        Glide.with(context)
                .asBitmap()
                .load(path)
                .centerCrop()
                .dontAnimate()
                .placeholder(R.drawable.article_default)
                .into(ivImage);
    }

    public void setCover(boolean cover) {
        if (cover) {
            tvCover.setVisibility(View.VISIBLE);
        } else {
            tvCover.setVisibility(View.GONE);
        }
    }

    /**
     * A case-insensitive substring check anywhere in the path, so "a.GIF?x=1" shows the marker.
     * The path must not be null, and this holds for setImage as well.
     */
    public void handleGif(String path) {
        if (path.toLowerCase().contains(".gif")) {
            ivGif.setVisibility(View.VISIBLE);
        } else {
            ivGif.setVisibility(View.GONE);
        }
    }
}

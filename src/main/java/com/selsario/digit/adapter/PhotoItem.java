/*
 * Wraps a GifImageView in a fixed square. setImage first checks the path to show or hide the GIF
 * badge, then has Glide load the picture into it.
 */
package com.selsario.digit.adapter;

import android.content.Context;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.selsario.digit.R;
import com.selsario.digit.component.GifImageView;

/** A grid cell showing one picked picture (a path or url), square-cropped, GIFs marked. */
public class PhotoItem extends FrameLayout {
    private final GifImageView ivImage;

    public PhotoItem(Context context) {
        super(context);
        ivImage = new GifImageView(context);
        ivImage.setScaleType(ImageView.ScaleType.CENTER_CROP);
        // The side is 80dp in pixels, so at density 2.0 the cell is 160 by 160 px.
        int side = (int) (80 * getResources().getDisplayMetrics().density);
        addView(ivImage, new LayoutParams(side, side));
    }

    public void setImage(String path) {
        ivImage.isGif(path);
        // asBitmap decodes a still frame, so a GIF does not play here; the badge marks it instead.
        Glide.with(getContext()).asBitmap().load(path).centerCrop().dontAnimate()
                .placeholder(R.drawable.article_default).into(ivImage);
    }
}

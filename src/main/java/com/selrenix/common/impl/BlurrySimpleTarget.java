/*
 * A Glide target that, once the bitmap has loaded, does not show it directly but passes it to
 * Blurry, which draws a blurred copy into the ImageView given at construction.
 */
package com.selrenix.common.impl;

import android.content.Context;
import android.graphics.Bitmap;
import android.widget.ImageView;

import com.app.base.blur.Blurry;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;

/**
 * 图片虚化
 *
 */

public class BlurrySimpleTarget extends SimpleTarget<Bitmap> {
    private Context context;
    private ImageView ivPicture;
    public BlurrySimpleTarget(Context context, ImageView imageView) {
        this.context = context;
        this.ivPicture = imageView;
    }

    @Override
    public void onResourceReady(Bitmap resource, Transition<? super Bitmap> transition) {
        try {
            // Radius 20 sets how strong the blur is, and sampling 4 shrinks the bitmap before
            // blurring. async asks for the work off the calling thread. Any exception is only
            // logged, so the image view is left as it was.
            Blurry.with(context).radius(20).sampling(4).async()
                    .from(resource)
                    .into(ivPicture);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}

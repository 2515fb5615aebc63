/*
 * Adapts a Glide bitmap target to a single abstract loadImage callback. It receives the bitmap on
 * success and null on failure, so implementers must handle null.
 */
package com.selrenix.common.sharemenu;

import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;

import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;

public abstract class ImageCallback extends SimpleTarget<Bitmap> {
    @Override
    public void onLoadFailed(Drawable errorDrawable) {
        loadImage(null);
    }
    @Override public void onResourceReady(Bitmap bitmap, Transition<? super Bitmap> transition) {
        loadImage(bitmap);
    }
    public abstract void loadImage(Bitmap bmp);
}

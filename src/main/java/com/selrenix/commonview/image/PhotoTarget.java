/*
 * Glide target that puts each outcome of an image request straight into a ScaleImageView: the
 * loaded drawable on success, the error drawable on failure, and the placeholder when the request
 * is cleared.
 */
package com.selrenix.commonview.image;

import android.graphics.drawable.Drawable;

import com.bumptech.glide.request.target.CustomViewTarget;
import com.bumptech.glide.request.transition.Transition;
import com.scale.image.ScaleImageView;

public class PhotoTarget extends CustomViewTarget<ScaleImageView, Drawable> {

    public PhotoTarget(ScaleImageView view) {
        super(view);
    }

    /**
     * Clearing the request replaces the current drawable on the view with the placeholder.
     */
    @Override
    protected void onResourceCleared(Drawable placeholder) {
        view.setImageDrawable(placeholder);
    }

    @Override
    public void onLoadFailed(Drawable errorDrawable) {
        view.setImageDrawable(errorDrawable);
    }

    @Override
    public void onResourceReady(Drawable resource, Transition<? super Drawable> transition) {
        // The transition argument is ignored, so the image is swapped in without animation.
        view.setImageDrawable(resource);
    }
}

/*
 * Glide request listener with empty callbacks that subclasses can override one at a time. Both
 * return false, so Glide goes on with its normal handling, such as putting the loaded resource or
 * the error placeholder on the target.
 */
package com.selrenix.common.impl;

import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;

public class SimpleRequestListener<T> implements RequestListener<T> {
    @Override
    public boolean onLoadFailed(GlideException e, Object model, Target<T> target, boolean isFirstResource) {
        return false;
    }

    @Override
    public boolean onResourceReady(T resource, Object model, Target<T> target, DataSource dataSource, boolean isFirstResource) {
        return false;
    }
}

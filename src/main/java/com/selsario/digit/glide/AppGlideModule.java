/*
 * Sets up Glide so images are cached on disk in the app's picture directory with a 500 MB limit
 * and decoded as ARGB_8888 by default. No extra components are registered.
 */
package com.selsario.digit.glide;

import android.content.Context;

import com.bumptech.glide.Glide;
import com.bumptech.glide.GlideBuilder;
import com.bumptech.glide.load.DecodeFormat;
import com.bumptech.glide.load.engine.cache.DiskCache;
import com.bumptech.glide.load.engine.cache.DiskLruCacheFactory;
import com.bumptech.glide.module.GlideModule;
import com.selsario.digit.DigitApp;

import java.io.File;

/**
 * Glide 设置
 */
public class AppGlideModule implements GlideModule {

    @Override
    public void applyOptions(Context context, GlideBuilder builder) {
        String downloadDirectoryPath = DigitApp.getInstance().getPicPath();
        final File directory = new File(downloadDirectoryPath);
        // The path given to the factory is unused, because build is overridden to supply the cache
        // directly.
        builder.setDiskCache(new DiskLruCacheFactory("", 1024 * 1024 * 500) {
            @Override
            public DiskCache build() {
                // 1024 * 1024 * 500 gives 524,288,000 bytes, the same limit passed to the factory.
                return new GlideDiskCacheAccessor(directory, 1024 * 1024 * 500);
            }
        });
        // 设置解码格式
        builder.setDefaultRequestOptions(new com.bumptech.glide.request.RequestOptions().format(DecodeFormat.PREFER_ARGB_8888));
    }

    /**
     * Nothing is registered, so Glide's default loaders and decoders apply.
     */
    @Override
    public void registerComponents(Context context, Glide glide, com.bumptech.glide.Registry registry) {

    }
}

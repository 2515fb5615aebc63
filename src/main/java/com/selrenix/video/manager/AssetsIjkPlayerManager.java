/*
 * Overrides only the metadata data source: asset urls are opened by file descriptor, and
 * everything else is passed to the parent.
 */
package com.selrenix.video.manager;

import android.content.Context;
import android.content.res.AssetFileDescriptor;
import android.media.MediaMetadataRetriever;

import com.shuyu.gsyvideoplayer.player.IjkPlayerManager;

import java.io.IOException;

/**
 * Ijk player manager that also plays videos packed in the app's assets ({@code file:///android_asset/...}),
 * opened through the AssetManager; other urls go the plain way.
 */
public class AssetsIjkPlayerManager extends IjkPlayerManager {
    private static final String ASSET_PREFIX = "file:///android_asset/";

    @Override
    public void setDataSource(Context context, MediaMetadataRetriever retriever, String url) {
        // A null url also goes to the parent unchanged.
        if (url == null || !url.startsWith(ASSET_PREFIX)) {
            super.setDataSource(context, retriever, url);
            return;
        }
        try (AssetFileDescriptor fd = context.getAssets().openFd(url.substring(ASSET_PREFIX.length()))) {
            retriever.setDataSource(fd.getFileDescriptor(), fd.getStartOffset(), fd.getLength());
        } catch (IOException e) {
            // openFd fails for a missing or compressed asset, and that failure is rethrown
            // unchecked with the url.
            throw new IllegalArgumentException("no asset video " + url, e);
        }
    }
}

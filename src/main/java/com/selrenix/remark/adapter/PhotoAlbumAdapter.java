/*
 * Shows ImagePath items either as video entries or as photo entries, chosen once by the
 * constructor argument. A value of 0 selects PhotoAlbumVideoViewHolder with
 * item_photo_album_video, and any other value selects PhotoAlbumViewHolder with item_photo_album.
 */
package com.selrenix.remark.adapter;

import android.view.View;

import com.selrenix.common.bean.ImagePath;
import com.selrenix.remark.R;
import com.selrenix.remark.holder.PhotoAlbumVideoViewHolder;
import com.selrenix.remark.holder.PhotoAlbumViewHolder;
import com.evil.recycler.adapter.ComRecyclerViewAdapter;
import com.evil.recycler.holder.RecyclerViewHolder;

public class PhotoAlbumAdapter extends ComRecyclerViewAdapter<ImagePath, RecyclerViewHolder<ImagePath>> {

    private int type;

    public PhotoAlbumAdapter(int type) {
        this.type = type;
    }

    @Override
    public RecyclerViewHolder<ImagePath> createViewHolder(View parent, int type) {
        // The test reads the field rather than the shadowing type parameter, so every row of one
        // adapter is the same kind. This branch and onCreateLayoutRes must stay in step.
        if (this.type == 0) {
            return new PhotoAlbumVideoViewHolder(parent);
        } else {
            return new PhotoAlbumViewHolder(parent);
        }
    }

    @Override
    public int onCreateLayoutRes(int viewType) {
        if (this.type == 0) {
            return R.layout.item_photo_album_video;
        } else {
            return R.layout.item_photo_album;
        }
    }

    @Override
    public boolean attachParent() {
        return false;
    }
}

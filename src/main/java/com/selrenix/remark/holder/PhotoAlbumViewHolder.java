/*
 * Binds a photo tile by loading the item's path directly into its single image view. Unlike the
 * video tile, it derives no thumbnail URL, shows no label and sets no click handling.
 */
package com.selrenix.remark.holder;

import android.view.View;
import android.widget.ImageView;

import com.app.base.utils.GlideUtils;
import com.selrenix.common.bean.ImagePath;
import com.selrenix.remark.R;
import com.evil.recycler.holder.SimpleRecyclerViewHolder;

public class PhotoAlbumViewHolder extends SimpleRecyclerViewHolder<ImagePath> {

    public ImageView mIvPic;

    public PhotoAlbumViewHolder(View itemView) {
        super(itemView);
    }

    @Override
    public void onBindData(ImagePath data) {
        GlideUtils.INSTANCE.loadWithDefault(data.getPath(), mIvPic);
    }

    @Override
    public void initView(View view) {
        mIvPic = (ImageView) itemView.findViewById(R.id.iv_pic);
    }
}

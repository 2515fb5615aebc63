/*
 * Binds one image item: initView looks up the cover view, and onBindData loads the model's image
 * path into it through GlideUtils with its default settings.
 */
package com.selrenix.common.addimage;

import android.view.View;

import com.app.base.utils.GlideUtils;
import com.selrenix.common.R;
import com.evil.recycler.holder.RecyclerViewHolder;

public class ImageViewHolder extends RecyclerViewHolder<AddImageModel> {

    public ImageViewHolder(View itemView) {
        super(itemView);
    }

    public AddImageCoverView imageView;
    @Override
    public void onBindData(AddImageModel data) {
        GlideUtils.INSTANCE.loadWithDefault(data.imagePath(), imageView);
    }

    @Override
    public void initView(View itemView) {
        imageView = itemView.findViewById(R.id.iv_cover);
    }
}

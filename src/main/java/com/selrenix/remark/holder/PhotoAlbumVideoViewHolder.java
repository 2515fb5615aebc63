/*
 * Binds a video tile in a photo album grid: a thumbnail built from the video path, plus an
 * optional label taken from the item's type.
 */
package com.selrenix.remark.holder;

import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.app.base.utils.GlideUtils;
import com.app.base.utils.QiniuImageUtils;
import com.selrenix.common.bean.ImagePath;
import com.selrenix.remark.R;
import com.evil.recycler.holder.SimpleRecyclerViewHolder;

public class PhotoAlbumVideoViewHolder extends SimpleRecyclerViewHolder<ImagePath> {
    public ImageView mIvPic;
    public TextView mTvTime;

    public PhotoAlbumVideoViewHolder(View itemView) {
        super(itemView);
    }

    @Override
    public void onBindData(ImagePath data) {
        // The thumbnail URL comes from the Qiniu helper rather than from the raw path.
        GlideUtils.INSTANCE.loadWithDefault(QiniuImageUtils.getVideoPicUrl(data.getPath()), mIvPic);
        // A null or empty type leaves the label untouched, so it keeps whatever text it showed
        // before.
        if (!TextUtils.isEmpty(data.getType())) {
            mTvTime.setText(data.getType());
        }
    }

    @Override
    public void initView(View view) {
        mIvPic = itemView.findViewById(R.id.iv_pic);
        mTvTime = itemView.findViewById(R.id.tv_time);
    }
}

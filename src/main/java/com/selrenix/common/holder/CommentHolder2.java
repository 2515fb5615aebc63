/*
 * Extends the CommentHolder1 comment row with one image. Each bind loads the comment's path into
 * mIvImage through GlideUtils and wires a debounced tap that opens that same URL full screen in
 * DGOpenImageActivity.
 */
package com.selrenix.common.holder;

import android.view.View;
import android.widget.ImageView;

import com.app.base.utils.GlideUtils;
import com.app.lib.rxview.RxView;
import com.selrenix.common.R;
import com.selrenix.common.activity.DGOpenImageActivity;
import com.selrenix.common.bean.CommentBean;
import com.flyjingfish.openimagelib.OpenImage;
import com.flyjingfish.openimagelib.enums.MediaType;

public class CommentHolder2 extends CommentHolder1{

    public ImageView mIvImage;

    public CommentHolder2(View itemView, int apiType) {
        super(itemView, apiType);
    }

    @Override
    public void onBindData(CommentBean info) {
        super.onBindData(info);
        GlideUtils.INSTANCE.loadWithDefault(info.getPath(), mIvImage);
        // The viewer gets mIvImage as the clicked view and its current scale type, so the
        // full-screen image opens from the thumbnail's position and shape.
        RxView.debounceClick(mIvImage).subscribe(v->OpenImage.with(mIvImage.getContext())
                .setOpenImageActivityCls(DGOpenImageActivity.class)
                .setSrcImageViewScaleType(mIvImage.getScaleType(), true)
                .setImageUrl(info.getPath(), MediaType.IMAGE)
                .setClickImageView(mIvImage)
                .show());
    }

    @Override
    public void initView(View itemView) {
        super.initView(itemView);
        mIvImage = itemView.findViewById(R.id.iv_image);
    }
}

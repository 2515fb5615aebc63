/*
 * Adds an attached picture to the detail header row. The parent binding runs first; then the
 * reply's path is loaded into iv_image, and a debounced tap opens it full screen in
 * DGOpenImageActivity.
 */
package com.selrenix.common.holder;

import android.view.View;
import android.widget.ImageView;

import com.app.base.utils.GlideUtils;
import com.app.lib.rxview.OnAction;
import com.app.lib.rxview.RxView;
import com.selrenix.common.R;
import com.selrenix.common.activity.DGOpenImageActivity;
import com.selrenix.common.bean.ReplyBean;
import com.flyjingfish.openimagelib.OpenImage;
import com.flyjingfish.openimagelib.enums.MediaType;

public class CommentDetailHolder2 extends CommentDetailHolder1 {
    public ImageView mIvImage;

    public CommentDetailHolder2(View view, int apiType) {
        super(view, apiType);
    }

    @Override
    public void onBindData(ReplyBean data) {
        super.onBindData(data);
        GlideUtils.INSTANCE.loadWithDefault(data.getPath(), mIvImage);
        //评论图片端内大图查看
        RxView.debounceClick(mIvImage).subscribe(new OnAction<ImageView>() {
            @Override
            public void action(ImageView imageView) {
                // Passes the thumbnail's scale type and the view itself, so the viewer opens from
                // the tapped image.
                OpenImage.with(mIvImage.getContext())
                        .setOpenImageActivityCls(DGOpenImageActivity.class)
                        .setSrcImageViewScaleType(mIvImage.getScaleType(), true)
                        .setImageUrl(data.getPath(), MediaType.IMAGE)
                        .setClickImageView(mIvImage)
                        .show();
            }
        });

    }

    @Override
    public void initView(View view) {
        // The parent's views must be looked up first, because super.onBindData writes to them.
        super.initView(view);
        mIvImage = view.findViewById(R.id.iv_image);
    }

}

/*
 * Inflates the album detail header and binds a SpecialItemsBean into it. The background picture
 * loads through GlideUtils with its default image, the title is set as plain text, and the body
 * goes through ContentHelper. initView must have assigned the three views before setData runs.
 */
package com.selrenix.whaleimage.holder;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.app.base.router.FontRouter;
import com.app.base.utils.GlideUtils;
import com.selrenix.common.helper.ContentHelper;
import com.selrenix.whaleimage.R;
import com.selrenix.whaleimage.bean.SpecialItemsBean;
import com.evil.recycler.holder.BaseRecyclerHolder;

/**
 * @des 画册详情头部
 */
public class WhalePictureAlbumDetailsHeadHolder extends BaseRecyclerHolder {
    public ImageView mIvPicture;
    public TextView mTvTitle;
    public TextView mTvContent;

    public WhalePictureAlbumDetailsHeadHolder(View mItemView) {
        super(mItemView);
    }

    public static WhalePictureAlbumDetailsHeadHolder newConstructor(Context context){
        View view = LayoutInflater.from(context).inflate(R.layout.holder_whale_picture_album_detail_header, null);
        return new WhalePictureAlbumDetailsHeadHolder(view);
    }

    @Override
    public void initView(View itemView) {
        mIvPicture = (ImageView) itemView.findViewById(R.id.iv_picture);
        mTvTitle = (TextView) itemView.findViewById(R.id.tv_title);
        mTvContent = (TextView) itemView.findViewById(R.id.tv_content);
        // Only the title gets the bold font; the content keeps the layout's own style.
        FontRouter.boldFont(mTvTitle);
    }

    public void setData(SpecialItemsBean bean){
        // A null bean leaves all three views as they were.
        if (bean != null){
            GlideUtils.INSTANCE.loadWithDefault(bean.getBackpic(), mIvPicture);
            mTvTitle.setText(bean.getTitle());
            ContentHelper.setContent(mTvContent, bean.getContent());
        }
    }
}

/*
 * Inflates the album header layout and offers chainable setters for its title text and picture.
 * newConstructor builds the view, and initView looks up the image and title views and applies the
 * bold font. setTitle and setPicture each return the holder, so calls can be chained after
 * newConstructor.
 */
package com.selrenix.whaleimage.holder;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.app.base.router.FontRouter;
import com.selrenix.whaleimage.R;
import com.evil.recycler.holder.BaseRecyclerHolder;
import com.skin.libs.SkinManager;

public class WhaleAlbumHeaderHolder extends BaseRecyclerHolder {
    public ImageView mIvPicture;
    public TextView mTvTitle;

    public WhaleAlbumHeaderHolder(View mItemView) {
        super(mItemView);
    }

    public static WhaleAlbumHeaderHolder newConstructor(Context context){
        // Inflating with a null parent means the root element's XML layout params are not applied.
        View view = LayoutInflater.from(context).inflate(R.layout.holder_whale_picture_album_header, null);
        return new WhaleAlbumHeaderHolder(view);
    }

    @Override
    public void initView(View itemView) {
        mIvPicture = (ImageView) itemView.findViewById(R.id.iv_picture);
        mTvTitle = (TextView) itemView.findViewById(R.id.tv_title);
        FontRouter.boldFont(mTvTitle);
    }

    public WhaleAlbumHeaderHolder setTitle(String title){
        mTvTitle.setText(title);
        return this;
    }

    public WhaleAlbumHeaderHolder setPicture(int resId){
        mIvPicture.setImageDrawable(SkinManager.getInstance().getDrawable(resId));
        return this;
    }
}

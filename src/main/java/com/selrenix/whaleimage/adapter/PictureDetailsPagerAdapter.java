/*
 * Adapter of full-screen pages, one per PictureItemsBean: each holder finds its views once in
 * initView and fills them in onBindData. The back button posts a PictureBackEvent on the default
 * EventBus for whatever screen listens. The save button asks for permission to save images before
 * it downloads the picture with a progress notification.
 */
package com.selrenix.whaleimage.adapter;

import android.app.Activity;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.app.base.utils.GlideUtils;
import com.app.base.utils.QiniuImageUtils;
import com.evil.recycler.adapter.ComRecyclerViewAdapter;
import com.evil.recycler.holder.RecyclerViewHolder;
import com.selrenix.common.bean.PictureItemsBean;
import com.selrenix.network.down.DownFile;
import com.selrenix.network.down.NotifyDownProgress;
import com.selrenix.whaleimage.R;
import com.selrenix.whaleimage.bean.PictureBackEvent;

import org.greenrobot.eventbus.EventBus;

/**
 * One full-screen page per wallpaper: the picture, its author, text, likes and comments, a back
 * button and a save button that downloads the picture.
 */
public class PictureDetailsPagerAdapter extends ComRecyclerViewAdapter<PictureItemsBean, PictureDetailsPagerAdapter.ViewHolder> {

    @Override
    public ViewHolder createViewHolder(View view, int viewType) {
        return new ViewHolder(view);
    }

    @Override
    public int onCreateLayoutRes(int viewType) {
        return R.layout.holder_picture_details_pager;
    }

    @Override
    public boolean attachParent() {
        return true;
    }

    public static class ViewHolder extends RecyclerViewHolder<PictureItemsBean> {
        public ImageView mIvPicture;
        public TextView mTvUsername;
        public TextView mTvContent;
        public TextView mTvLikeNumber;
        public TextView mTvCommentNumber;
        public View mIvBack;
        public View mTvSave;

        public ViewHolder(View itemView) {
            super(itemView);
        }

        @Override
        public void initView(View view) {
            mIvPicture = view.findViewById(R.id.iv_picture);
            mTvUsername = view.findViewById(R.id.tv_username);
            mTvContent = view.findViewById(R.id.tv_content);
            mTvLikeNumber = view.findViewById(R.id.tv_like_number);
            mTvCommentNumber = view.findViewById(R.id.tv_comment_number);
            mIvBack = view.findViewById(R.id.iv_back);
            mTvSave = view.findViewById(R.id.tv_save);
        }

        @Override
        public void onBindData(PictureItemsBean data) {
            // A missing attachment gives a null url, which is passed to GlideUtils as is; the save
            // button then does nothing.
            String url = data.getAttachment() == null ? null : data.getAttachment().getPic_url();
            GlideUtils.INSTANCE.loadWithDefault(url, mIvPicture);
            // A missing author leaves the name empty.
            mTvUsername.setText(data.getAuthor() == null ? null : data.getAuthor().getUsername());
            mTvContent.setText(data.getContent());
            mTvLikeNumber.setText(String.valueOf(data.getLiketimes()));
            mTvCommentNumber.setText(String.valueOf(data.getCommentnum()));
            // Listeners are set on every bind because a recycled holder must act on its current
            // picture, not on the one bound before.
            mIvBack.setOnClickListener(v -> EventBus.getDefault().post(new PictureBackEvent()));
            mTvSave.setOnClickListener(v -> {
                // The permission helper needs an Activity, so a save from any other context is
                // ignored.
                if (url == null || !(v.getContext() instanceof Activity)) return;
                DownFile.checkSaveImagePermissions((Activity) v.getContext(), granted -> {
                    if (granted) {
                        // The download uses the url from QiniuImageUtils.getDownloadUrl, not the
                        // displayed one; nothing happens when permission is refused.
                        DownFile.builder(QiniuImageUtils.getDownloadUrl(url))
                                .listener(new NotifyDownProgress())
                                .start();
                    }
                });
            });
        }
    }
}

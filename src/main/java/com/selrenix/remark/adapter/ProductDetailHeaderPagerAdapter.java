/*
 * Builds the pages of a product header pager from ImagePath items. An item whose type is exactly
 * "video" gets a RemarkVideoView page; any other item gets a center-cropped ImageView page. Each
 * holder receives its item through initData. The video holder also reacts to pager visibility: it
 * starts playback through autoWifiPlay when its page becomes visible and pauses when the page
 * leaves view, so only the page on screen plays.
 */
package com.selrenix.remark.adapter;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.app.base.utils.GlideUtils;
import com.app.lib.viewpager.ViewPagerAdapter;
import com.app.lib.viewpager.ViewPagerViewHolder;
import com.app.tool.Tools;
import com.selrenix.common.bean.ImagePath;
import com.selrenix.video.view.RemarkVideoView;

public class ProductDetailHeaderPagerAdapter extends ViewPagerAdapter<ImagePath,ViewPagerViewHolder<ImagePath>>{
    @Override
    public ViewPagerViewHolder<ImagePath> createViewHolder(ViewGroup container, ImagePath p, int position) {
        // Any type value other than "video" falls through to an image page.
        if (Tools.Strings.equals(p.getType(),"video")){
            RemarkVideoView videoView = new RemarkVideoView(container.getContext());
            return new VideoViewHolder(videoView);
        }else{
            ImageView imageView = new ImageView(container.getContext());
            return new ImageViewHolder(imageView);
        }
    }

    public static class ImageViewHolder extends ViewPagerViewHolder<ImagePath>{

        ImageView imageView;

        public ImageViewHolder(ImageView itemView) {
            super(itemView);
            this.imageView = itemView;
            // Center crop fills the page and trims the overflow, so images of different aspect
            // ratios all cover the same area.
            this.imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        }

        @Override
        public void findViewById(View root) {

        }

        @Override
        public void initData(ImagePath imagePath, int position) {
            GlideUtils.INSTANCE.loadWithDefault(imagePath.getPath(),imageView);
        }
    }

    public static class VideoViewHolder extends ViewPagerViewHolder<ImagePath> {

        private RemarkVideoView videoView;

        public VideoViewHolder(RemarkVideoView videoView) {
            super(videoView);
            this.videoView = videoView;
        }

        @Override
        public void findViewById(View view) {

        }

        @Override
        public void initData(ImagePath path, int position) {
            // The same path feeds both the cover and the lazily loaded video URL. This only
            // prepares playback; starting it is left to onPagerVisibleHint.
            videoView.setLooping(true);
            videoView.initCover(path.getPath());
            videoView.setUpLazyUrl(path.getPath());
        }

        @Override
        public void onPagerVisibleHint(boolean visibleToUser) {
            if (visibleToUser){
                videoView.autoWifiPlay();
            }else {
                videoView.onPausePlay();
            }
        }
    }

}

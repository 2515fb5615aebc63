/*
 * Shows ImagePath items as pager pages and opens a full-screen viewer on tap. Each Holder receives
 * the adapter's whole list from getData() when it is created, so a tap can pass every image path
 * to OpenImage together with the tapped page's position.
 */
package com.selrenix.remark.adapter;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.app.base.utils.GlideUtils;
import com.app.lib.viewpager.ViewPagerAdapter;
import com.app.lib.viewpager.ViewPagerViewHolder;
import com.selrenix.common.activity.DGOpenImageActivity;
import com.selrenix.common.bean.ImagePath;
import com.selrenix.remark.R;
import com.flyjingfish.openimagelib.OpenImage;
import com.flyjingfish.openimagelib.enums.MediaType;

import java.util.ArrayList;
import java.util.List;

public class ImageViewPagerAdapter extends ViewPagerAdapter<ImagePath, ImageViewPagerAdapter.Holder> {

    @Override
    public Holder createViewHolder(ViewGroup parent, ImagePath data, int pos) {
        return new Holder(parent, R.layout.pager_image_remark, pos, getData());
    }

    public static class Holder extends ViewPagerViewHolder<ImagePath> {
        /**
         * Assigned in findViewById and used in initData, so findViewById has to run first.
         */
        ImageView ivPic;
        List<ImagePath> list;

        public Holder(ViewGroup parent, int layoutId, int pos, List<ImagePath> list) {
            super(parent, layoutId, pos);
            this.list = list;
        }

        @Override
        public void initData(ImagePath data, int position) {
            GlideUtils.INSTANCE.loadWithDefault(data.getPath(), ivPic);
            ivPic.setOnClickListener(v -> {
                // The URLs are rebuilt from the list on each tap, in list order. For example,
                // tapping page 2 of 5 opens DGOpenImageActivity on the third of the five URLs.
                List<String> urls = new ArrayList<>();
                for (ImagePath path : this.list) {
                    urls.add(path.getPath());
                }
                OpenImage.with(ivPic.getContext())
                        .setOpenImageActivityCls(DGOpenImageActivity.class)
                        .setNoneClickView()
                        .setImageUrlList(urls, MediaType.IMAGE)
                        .setClickPosition(position)
                        .show();
            });
        }

        @Override
        public void findViewById(View parent) {
            ivPic = parent.findViewById(R.id.iv_pic);
        }
    }
}

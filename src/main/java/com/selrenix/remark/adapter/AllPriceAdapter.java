/*
 * Renders each PriceBean as one price row with a platform name, an icon and the price, and tapping
 * a row opens the bean's URL through GoRouter. ViewHolder looks up its three views once in
 * initView, and onBindData refills them for whichever bean is bound.
 */
package com.selrenix.remark.adapter;

import android.view.View;
import android.widget.TextView;

import com.app.base.router.GoRouter;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.selrenix.remark.R;
import com.selrenix.remark.bean.PriceBean;
import com.evil.card.CardImageView;
import com.evil.recycler.adapter.RecyclerViewAdapter;
import com.evil.recycler.holder.RecyclerViewHolder;

public class AllPriceAdapter extends RecyclerViewAdapter<PriceBean, AllPriceAdapter.ViewHolder> {

    @Override
    public ViewHolder createViewHolder(View itemView, int viewType) {
        return new ViewHolder(itemView);
    }

    @Override
    public int onCreateLayoutRes(int viewType) {
        return R.layout.item_all_price;
    }

    @Override
    public boolean attachParent() {
        return false;
    }

    public static class ViewHolder extends RecyclerViewHolder<PriceBean> {

        public CardImageView mIvCover;
        public TextView mTvName;
        public TextView mTvPrice;

        public ViewHolder(View itemView) {
            super(itemView);
        }

        @Override
        public void initView(View item) {
            mIvCover = item.findViewById(R.id.iv_cover);
            mTvName = item.findViewById(R.id.tv_name);
            mTvPrice = item.findViewById(R.id.tv_price);
        }

        @Override
        public void onBindData(PriceBean data) {

            // Platform codes 1 to 6 each set a fixed display name, while any other code leaves the
            // name view with whatever text it already had.
            switch (data.getPlatform()) {
                case 1:
                    mTvName.setText("京东");
                    break;
                case 2:
                    mTvName.setText("淘宝");
                    break;
                case 3:
                    mTvName.setText("天猫");
                    break;
                case 4:
                    mTvName.setText("苏宁易购");
                    break;
                case 5:
                    mTvName.setText("拼多多");
                    break;
                case 6:
                    mTvName.setText("亚马逊");
                    break;
            }

            // The listener is replaced on every bind so it captures the bean now bound, not one
            // from an earlier use of this recycled holder.
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    GoRouter.INSTANCE.goBrowser(data.getUrl());
                }
            });

            // Any exception thrown while starting the image load is only printed, so the price
            // below is still set.
            try {
                // Memory and disk caching are both off, so the icon is fetched again on every
                // bind, and the default image shows while loading and on failure.
                Glide.with(getContext())
                        .load(data.getIcon())
                        .placeholder(R.drawable.default_image)
                        .error(R.drawable.default_image)
                        .centerCrop()
                        .skipMemoryCache(true)
                        .diskCacheStrategy(DiskCacheStrategy.NONE)
                        .into(mIvCover);
            } catch (Exception e) {
                e.printStackTrace();
            }

            // For example, a price of 199 is shown as "¥ 199 元".
            mTvPrice.setText(String.format("¥ %s 元", data.getPrice()));
        }
    }
}

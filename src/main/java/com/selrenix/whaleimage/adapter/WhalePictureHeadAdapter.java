/*
 * Shows banner entries as images, and tapping one opens either the activity details screen or the
 * album details screen depending on the entry's type. Unlike the other adapters in this package,
 * it extends RecyclerViewAdapter rather than ComRecyclerViewAdapter.
 */
package com.selrenix.whaleimage.adapter;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import com.app.base.utils.GlideUtils;
import com.app.lib.rxview.OnAction;
import com.app.lib.rxview.RxView;
import com.app.tool.Tools;
import com.selrenix.whaleimage.R;
import com.selrenix.whaleimage.activity.WhalePictureActivityDetailsActivity;
import com.selrenix.whaleimage.activity.WhalePictureAlbumDetailsActivity;
import com.selrenix.whaleimage.bean.SpecialItemsBean;
import com.evil.recycler.adapter.RecyclerViewAdapter;
import com.evil.recycler.holder.RecyclerViewHolder;

public class WhalePictureHeadAdapter extends RecyclerViewAdapter<SpecialItemsBean, WhalePictureHeadAdapter.ViewHolder> {
    @Override
    public ViewHolder createViewHolder(View view, int viewType) {
        return new ViewHolder(view);
    }

    @Override
    public int onCreateLayoutRes(int viewType) {
        return R.layout.holder_whale_picture_head;
    }

    @Override
    public boolean attachParent() {
        return false;
    }


    public static class ViewHolder extends RecyclerViewHolder<SpecialItemsBean> {

        public ImageView mIvPic;

        public ViewHolder(View itemView) {
            super(itemView);
        }

        @Override
        public void initView(View view) {
            mIvPic = view.findViewById(R.id.iv_pic);
        }

        @Override
        public void onBindData(final SpecialItemsBean banner) {
            GlideUtils.INSTANCE.loadWithDefault(banner.getHomepic(), mIvPic);

            // Clicks on the image come through RxView.debounceClick. Type 2 opens
            // WhalePictureActivityDetailsActivity and type 1 opens
            // WhalePictureAlbumDetailsActivity. Both receive the entry under the key "data", and
            // any other type does nothing when tapped.
            RxView.debounceClick(mIvPic).subscribe(new OnAction<ImageView>() {
                @Override
                public void action(ImageView imageView) {
                    if (banner.getType() == 2) {
                        Bundle bundle = new Bundle();
                        bundle.putSerializable("data", banner);
                        Tools.Activitys.startActivity(getContext(), WhalePictureActivityDetailsActivity.class, bundle);
                    } else if (banner.getType() == 1) {
                        Bundle bundle = new Bundle();
                        bundle.putSerializable("data", banner);
                        Tools.Activitys.startActivity(getContext(), WhalePictureAlbumDetailsActivity.class, bundle);
                    }

                }
            });
        }
    }


}

/*
 * Binds one PictureItemsBean into a grid cell: a count badge, a like count, the author name, and a
 * picture whose cell height follows the attachment's aspect ratio, capped at screen height. Views
 * are looked up in the constructor, not in initView. Each bind also attaches a debounced click.
 * The click copies the adapter's whole list into WhaleImageListHelper and then opens the detail
 * route with this item's position and the holder's tag.
 */
package com.selrenix.whaleimage.holder;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.android.arouter.launcher.ARouter;
import com.app.base.AdapterUtils;
import com.app.base.bean.AuthorInfo;
import com.app.base.utils.GlideUtils;
import com.app.lib.rxview.OnAction;
import com.app.lib.rxview.RxView;
import com.app.tool.Tools;
import com.selrenix.common.bean.AttachmentBean;
import com.selrenix.common.bean.PictureItemsBean;
import com.selrenix.common.helper.WhaleImageListHelper;
import com.selrenix.whaleimage.R;
import com.evil.recycler.holder.RecyclerViewHolder;

public class WhalePictureHolder extends RecyclerViewHolder<PictureItemsBean> {

    public ImageView mIvPicture;
    public TextView mTvUsername;
    public TextView mTvNumber;

    public TextView mTvLikeNumber;
    public String mTag;
    /**
     * Captured once, when the holder is created, and used as the upper bound for cell height.
     */
    private int maxHeight = AdapterUtils.getScreenHeight();

    public WhalePictureHolder(View itemView, String tag) {
        super(itemView);
        this.mTag = tag;
        mIvPicture = (ImageView) itemView.findViewById(R.id.iv_picture);
        mTvUsername = (TextView) itemView.findViewById(R.id.tv_username);
        mTvNumber = (TextView) itemView.findViewById(R.id.tv_number);
        mTvLikeNumber = (TextView) itemView.findViewById(R.id.tv_like_number);
    }

    @Override
    public void initView(View itemView) {

    }

    @Override
    public void onBindData(PictureItemsBean data) {
        // The badge appears only for multi-picture items; a count of 0 or 1 hides it.
        if (data.getPic_num() > 1) {
            Tools.Views.showView(mTvNumber);
            mTvNumber.setText(String.valueOf(data.getPic_num()));
        } else {
            Tools.Views.hideView(mTvNumber);
        }
        String likeCount = "";
        // Zero or negative like counts show as empty text rather than 0.
        if (data.getLiketimes() > 0) {
            likeCount = String.valueOf(data.getLiketimes());
        }
        mTvLikeNumber.setText(likeCount);

        AuthorInfo authorInfo = data.getAuthor();
        if (authorInfo != null) {
            mTvUsername.setText(authorInfo.getUsername());
        }
        AttachmentBean attachmentBean = data.getAttachment();
        if (attachmentBean != null) {
            float width = attachmentBean.getWidth();
            float height = attachmentBean.getHeight();
            // item width: half the screen minus spacing
            float itemWidth = AdapterUtils.getScreenWidth() / 2 - AdapterUtils.dp2px(getContext(), 25.0F);
            // Example: an itemWidth of 465 px and a 1000 by 2000 attachment give 465 * 2000 / 1000
            // = 930 px. A zero width is replaced by 1 to avoid dividing by zero, which gives
            // itemWidth times height before the cap below.
            float viewH = itemWidth * height / (width == 0 ? 1 : width);
            viewH = viewH > maxHeight ? maxHeight : viewH;
            itemView.setLayoutParams(new ViewGroup.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, (int) viewH));
            // When the image view already has params, that object is changed in place; otherwise
            // new margin params of the same height are set.
            if (mIvPicture.getLayoutParams() != null) {
                mIvPicture.getLayoutParams().height = (int) viewH;
            } else {
                mIvPicture.setLayoutParams(new ViewGroup.MarginLayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT, (int) viewH));
            }

            GlideUtils.INSTANCE.loadCenterCrop(getContext(), attachmentBean.getPic_url(), mIvPicture);
        }
        RxView.debounceClick(itemView).subscribe(new OnAction<View>() {
            @Override
            public void action(View view) {
                WhaleImageListHelper.copy(getAdapterDatas());
                ARouter.getInstance().
                        build("/whaleimage/WhaleImageDetailActivity").
                        withInt("position", getDataPosition()).
                        withString("mTag", mTag).
                        navigation();
            }
        });
    }
}

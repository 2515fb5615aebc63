/*
 * Binds a compact product row with only a cover and a title, and opens the product detail screen
 * on click. onBindData relies on initView having filled both views first.
 */
package com.selrenix.remark.holder;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.android.arouter.launcher.ARouter;
import com.app.base.utils.GlideUtils;
import com.app.lib.rxview.OnAction;
import com.app.lib.rxview.RxView;
import com.selrenix.remark.R;
import com.selrenix.remark.bean.ProductBean;
import com.evil.recycler.holder.SimpleRecyclerViewHolder;

public class NoSellProductHolder extends SimpleRecyclerViewHolder<ProductBean> {
    public ImageView mIvPic;
    public TextView mTvTitle;

    public NoSellProductHolder(View itemView) {
        super(itemView);
    }

    @Override
    public void onBindData(ProductBean data) {
        GlideUtils.INSTANCE.loadWithDefault(data.getCover(), mIvPic);
        mTvTitle.setText(data.getTitle());
        // Each bind subscribes a debounced click for this item, passing its id as the "aid" extra.
        // Unlike the other product rows, this one shows no grade or counts.
        RxView.debounceClick(itemView).subscribe(new OnAction<View>() {
            @Override
            public void action(View view) {
                ARouter.getInstance().build("/remark/RemarkProductDetailActivity")
                        .withInt("aid", data.getId()).navigation();
            }
        });
    }

    @Override
    public void initView(View view) {
        mIvPic = view.findViewById(R.id.iv_pic);
        mTvTitle = view.findViewById(R.id.tv_title);
    }
}

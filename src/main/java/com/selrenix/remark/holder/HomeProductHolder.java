/*
 * Binds one ProductBean to a product card in a recycler list: cover image, title and grade. A tap
 * on the item routes to the product detail screen with the product id.
 */
package com.selrenix.remark.holder;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.android.arouter.launcher.ARouter;
import com.app.base.utils.GlideUtils;
import com.app.lib.rxview.OnAction;
import com.app.lib.rxview.RxView;
import com.selrenix.commonview.view.GradeView;
import com.selrenix.remark.R;
import com.selrenix.remark.bean.ProductBean;
import com.evil.recycler.holder.SimpleRecyclerViewHolder;

public class HomeProductHolder extends SimpleRecyclerViewHolder<ProductBean> {

    public TextView mTitle;
    public GradeView mGradeView;
    public ImageView mIvPic;

    public HomeProductHolder(View itemView) {
        super(itemView);
    }

    /**
     * Looks up the card's three views once for use in onBindData.
     */
    @Override
    public void initView(View rootView) {
        mTitle = rootView.findViewById(R.id.title);
        mGradeView = rootView.findViewById(R.id.grade_view);
        mIvPic = rootView.findViewById(R.id.iv_pic);
    }

    @Override
    public void onBindData(final ProductBean data) {

        GlideUtils.INSTANCE.loadWithDefault(data.getCover(), mIvPic);

        mTitle.setText(data.getTitle());
        mGradeView.setGrade(data.getScore());

        // Subscribes again on each bind with the data just bound, so the route carries the id of
        // the item shown in this bind.
        RxView.debounceClick(itemView).subscribe(new OnAction<View>() {
            @Override
            public void action(View view) {
                ARouter.getInstance().build("/remark/RemarkProductDetailActivity")
                        .withInt("aid", data.getId())
                        .navigation();
            }
        });
    }
}

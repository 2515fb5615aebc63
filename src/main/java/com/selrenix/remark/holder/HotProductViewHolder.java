/*
 * Binds one product row: cover image, title, an owners/wanters line and a grade, with a row click
 * that opens the product detail screen. onBindData uses the fields filled by initView, so initView
 * must run first or they are still null.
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
import com.evil.recycler.holder.RecyclerViewHolder;

public class HotProductViewHolder extends RecyclerViewHolder<ProductBean> {

    public ImageView mIvPic;
    public TextView mTvTitle;
    public TextView mTvContent;
    public GradeView mGradeView;


    public HotProductViewHolder(View itemView) {
        super(itemView);
    }

    @Override
    public void initView(View view) {
        mIvPic = view.findViewById(R.id.iv_pic);
        mTvTitle = view.findViewById(R.id.tv_title);
        mTvContent = view.findViewById(R.id.tv_content);
        mGradeView = view.findViewById(R.id.grade_view);
    }

    @Override
    public void onBindData(ProductBean data) {
        GlideUtils.INSTANCE.loadWithDefault(data.getCover(), mIvPic);
        mTvTitle.setText(data.getTitle());
        // For example, have 12 and want 5 give "12 人拥有    5 人想要": the owners count first, then the
        // count of people who want it.
        mTvContent.setText(data.getHave_num() + " 人拥有    " + data.getWant_num() + " 人想要");
        // Prefer the own score; fall back to the product score when none is set
        if (data.getScore() > 0) {
            mGradeView.setGrade(data.getScore());
        } else {
            // Reached when the own score is 0 or below, so score 0 with product score 4 shows 4.
            mGradeView.setGrade(data.getProduct_score());
        }
        // Each bind subscribes a debounced click that sends this item's id as the "aid" extra to
        // the detail route.
        RxView.debounceClick(itemView).subscribe(new OnAction<View>() {
            @Override
            public void action(View view) {
                ARouter.getInstance().build("/remark/RemarkProductDetailActivity")
                        .withInt("aid", data.getId()).navigation();
            }
        });
    }
}

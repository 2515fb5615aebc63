/*
 * Binds a product row in search results: cover, a title with the search key highlighted, and the
 * item's own score, and opens the product detail screen on click. searchKey is a public field read
 * at bind time, so it must be set before binding; until then it is null.
 */
package com.selrenix.remark.holder;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.android.arouter.launcher.ARouter;
import com.app.base.utils.GlideUtils;
import com.app.lib.rxview.OnAction;
import com.app.lib.rxview.RxView;
import com.selrenix.common.helper.SearchKeyWordStainer;
import com.selrenix.commonview.view.GradeView;
import com.selrenix.remark.R;
import com.selrenix.remark.bean.ProductBean;
import com.evil.recycler.holder.RecyclerViewHolder;

public class SearchProductViewHolder extends RecyclerViewHolder<ProductBean> {

    public ImageView mIvPic;
    public TextView mTvTitle;
    public GradeView mGradeView;
    public String searchKey;

    public SearchProductViewHolder(View itemView) {
        super(itemView);
    }

    @Override
    public void initView(View view) {
        mIvPic = view.findViewById(R.id.iv_pic);
        mTvTitle = view.findViewById(R.id.tv_title);
        mGradeView = view.findViewById(R.id.grade_view);
    }

    @Override
    public void onBindData(ProductBean data) {
        GlideUtils.INSTANCE.loadWithDefault(data.getCover(), mIvPic);
        SearchKeyWordStainer.dye(mTvTitle, data.getTitle(), searchKey);
        // This row uses the own score, whereas NewProductViewHolder in search mode shows the
        // product score.
        mGradeView.setGrade(data.getScore());

        // The debounced click sends this item's id as the "aid" extra to the detail route.
        RxView.debounceClick(itemView).subscribe(new OnAction<View>() {
            @Override
            public void action(View view) {
                ARouter.getInstance().build("/remark/RemarkProductDetailActivity")
                        .withInt("aid", data.getId()).navigation();
            }
        });
    }
}

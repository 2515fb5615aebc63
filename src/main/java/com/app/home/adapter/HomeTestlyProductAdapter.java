/*
 * Binds trial products into list rows showing cover, application status, title, number of places
 * and number of applicants; tapping a row opens the trial product detail screen. onCreateLayoutRes
 * names the row layout, createViewHolder returns an anonymous holder, initView caches its five
 * views and onBindData copies a TestlyBean into them and sets a debounced click.
 */
package com.app.home.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.android.arouter.launcher.ARouter;
import com.app.base.utils.GlideUtils;
import com.app.home.bean.TestlyBean;
import com.app.lib.rxview.OnAction;
import com.app.lib.rxview.RxView;
import com.selrenix.commonview.view.ProductView;
import com.selrenix.home.R;
import com.evil.recycler.adapter.RecyclerViewAdapter;
import com.evil.recycler.holder.RecyclerViewHolder;

/**
 * 试用产品
 *
 */
public class HomeTestlyProductAdapter extends RecyclerViewAdapter<TestlyBean, RecyclerViewHolder<TestlyBean>> {

    @Override
    public int onCreateLayoutRes(int viewType) {
        return R.layout.holder_home_testly_product_list_adapter;
    }

    @Override
    public RecyclerViewHolder<TestlyBean> createViewHolder(View view, int viewType) {
        return new RecyclerViewHolder<TestlyBean>(view) {

            private ImageView ivPic;
            private ProductView applyState;
            private TextView tvTitle;
            private TextView tvNumber;
            private TextView tvApplyNum;

            @Override
            public void onBindData(final TestlyBean testlyBean) {
                GlideUtils.INSTANCE.loadWithDefault(testlyBean.getCover(), ivPic);
                // The status number is passed unchanged to ProductView.setType.
                applyState.setType(testlyBean.getStatus());
                tvTitle.setText(testlyBean.getTitle());
                // Counts get fixed labels in front, e.g. a choose_num of 20 shows as "名额 20" and a
                // sign_num of 135 as "申请人数 135".
                tvNumber.setText("名额 " + testlyBean.getChoose_num());
                tvApplyNum.setText("申请人数 " + testlyBean.getSign_num());
                RxView.debounceClick(itemView).subscribe(new OnAction<View>() {
                    @Override
                    public void action(View view) {
                        // Unlike the new-product adapter, this route opens the trial detail page,
                        // still keyed by the int extra "aid".
                        ARouter.getInstance().build("/testly/TestProductDetailActivity")
                                .withInt("aid", testlyBean.getId()).navigation();
                    }
                });
            }

            @Override
            public void initView(View view) {
                ivPic = view.findViewById(R.id.iv_pic);
                applyState = view.findViewById(R.id.apply_statu);
                tvTitle = view.findViewById(R.id.tv_title);
                tvNumber = view.findViewById(R.id.tv_number);
                tvApplyNum = view.findViewById(R.id.tv_apply_num);
            }
        };
    }

    /**
     * Differs from the new-product and shop adapters, which return false here.
     */
    @Override
    public boolean attachParent() {
        return true;
    }

}

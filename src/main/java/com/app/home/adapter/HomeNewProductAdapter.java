/*
 * Builds the home list of new trial products: each row shows a cover, a title and a grade, and
 * tapping the row opens the product remark detail screen. The adapter names the row layout and
 * creates an anonymous holder whose initView looks up the three views, after which onBindData
 * fills them from a TestlyBean and wires the row click.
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
import com.selrenix.commonview.view.GradeView;
import com.selrenix.home.R;
import com.evil.recycler.adapter.RecyclerViewAdapter;
import com.evil.recycler.holder.RecyclerViewHolder;

/**
 * 新品试用首页
 */
public class HomeNewProductAdapter extends RecyclerViewAdapter<TestlyBean, RecyclerViewHolder<TestlyBean>> {

    @Override
    public int onCreateLayoutRes(int viewType) {
        return R.layout.holder_home_new_product_list_adapter;
    }

    @Override
    public RecyclerViewHolder<TestlyBean> createViewHolder(View view, int viewType) {
        return new RecyclerViewHolder<TestlyBean>(view) {
            private ImageView ivPic;
            private TextView title;
            private GradeView gradeView;

            @Override
            public void onBindData(final TestlyBean testlyBean) {
                GlideUtils.INSTANCE.loadWithDefault(testlyBean.getCover(), ivPic);
                title.setText(testlyBean.getTitle());
                gradeView.setGrade(testlyBean.getScore());
                // Clicks are debounced, and the bean captured here (hence final) supplies the id
                // sent as the int extra "aid" to the detail route.
                RxView.debounceClick(itemView).subscribe(new OnAction<View>() {
                    @Override
                    public void action(View view) {
                        ARouter.getInstance().build("/remark/RemarkProductDetailActivity")
                                .withInt("aid", testlyBean.getId()).navigation();
                    }
                });
            }

            // onBindData uses these three fields without null checks, so each id must exist in the
            // row layout.
            @Override
            public void initView(View view) {
                ivPic = view.findViewById(R.id.iv_pic);
                title = view.findViewById(R.id.title);
                gradeView = view.findViewById(R.id.grade_view);
            }
        };
    }

    @Override
    public boolean attachParent() {
        return false;
    }

}

/*
 * Lists products as rows with a cover image, a title and a release-date line, using the
 * holder_no_sell_view layout. Binding a row picks a date format with or without the year. It also
 * registers a debounced click that opens the product detail route with the product id.
 */
package com.selrenix.remark.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.android.arouter.launcher.ARouter;
import com.app.base.utils.GlideUtils;
import com.app.lib.rxview.OnAction;
import com.app.lib.rxview.RxView;
import com.app.tool.Tools;
import com.selrenix.remark.R;
import com.selrenix.remark.bean.ProductBean;
import com.evil.recycler.adapter.ComRecyclerViewAdapter;
import com.evil.recycler.holder.RecyclerViewHolder;

public class NoSellAdapter extends ComRecyclerViewAdapter<ProductBean, NoSellAdapter.ViewHolder> {
    public NoSellAdapter() {
    }

    @Override
    public boolean attachParent() {
        return false;
    }

    @Override
    public ViewHolder createViewHolder(View parent, int viewType) {
        return new ViewHolder(parent);
    }

    @Override
    public int onCreateLayoutRes(int viewType) {
        return R.layout.holder_no_sell_view;
    }



    public static class ViewHolder extends RecyclerViewHolder<ProductBean> {
        public ImageView mIvPic;
        public TextView mTvTitle;
        public TextView mTvContent;

        public ViewHolder(View itemView) {
            super(itemView);
        }

        @Override
        public void initView(View convertView) {
            mIvPic = (ImageView) convertView.findViewById(R.id.iv_pic);
            mTvTitle = (TextView) convertView.findViewById(R.id.tv_title);
            mTvContent = (TextView) convertView.findViewById(R.id.tv_content);

        }

        @Override
        public void onBindData(ProductBean itemData) {
            GlideUtils.INSTANCE.loadWithDefault(itemData.getCover(),mIvPic);
            mTvTitle.setText(itemData.getTitle());
            // The issue date is scaled by 1000 with a long literal, so the multiplication runs in
            // long arithmetic and does not overflow an int.
            long time = itemData.getIssue_date() * 1000L;
            // Dates in the current year are shown as month and day only; other dates also show the
            // year.
            if (Tools.Time.isThisYear(time)){
                mTvContent.setText(Tools.Time.formatTime(time,"上市时间 MM 月 dd 日"));
            }else {
                mTvContent.setText(Tools.Time.formatTime(time,"上市时间 yyyy 年 MM 月 dd 日"));
            }
            // The handler captures this bind's itemData, so the click opens the product the row
            // currently shows.
            RxView.debounceClick(itemView).subscribe(new OnAction<View>() {
                @Override
                public void action(View from) {
                    // The product id is passed to the detail route under the key aid.
                    ARouter.getInstance().build("/remark/RemarkProductDetailActivity").withInt("aid",itemData.getId()).navigation();
                }
            });
        }
    }
}

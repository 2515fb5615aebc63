/*
 * Builds the footer of a product detail list: a RecyclerView of IdleBean items spaced 12 dp apart,
 * and a "more" text that routes to the full list. The factory inflates the layout and passes aid,
 * which the more-click listener captures. The title is read only when the text is tapped, so
 * setTitle can be called at any point before then. setDatas fills the inner adapter.
 */
package com.selrenix.remark.holder;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.android.arouter.launcher.ARouter;
import com.app.base.AdapterUtils;
import com.selrenix.common.bean.IdleBean;
import com.selrenix.commonview.view.BoldTextView;
import com.selrenix.remark.R;
import com.selrenix.remark.adapter.IdleListAdapter;
import com.evil.recycler.helper.RecyclerHelper;

import java.util.List;

public class FooterProductDetailHolder {

    public View rootView;
    public BoldTextView mTvMore;
    public RecyclerView recyclerView;
    private String title;

    public IdleListAdapter idleListAdapter;

    /**
     * Inflates with attachToRoot false, so the caller must add rootView to its parent itself.
     */
    public static FooterProductDetailHolder getFooterHolder(ViewGroup parent,
                                                            final int aid) {
        View rootView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.footer_product_detail, parent, false);
        return new FooterProductDetailHolder(rootView, aid);
    }

    public FooterProductDetailHolder(View rootView,
                                     final int aid) {
        this.rootView = rootView;
        mTvMore = rootView.findViewById(R.id.tv_more);
        recyclerView = rootView.findViewById(R.id.recycler_view);
        // Converted to pixels once here and used as the item spacing in the list decoration.
        final int decorationSize = AdapterUtils.dp2px(12.0F);
        idleListAdapter = new IdleListAdapter();
        RecyclerHelper.with(recyclerView)
                .linearManager()
                .orientation(true)
                .addCommonDecoration()
                .space(decorationSize, 0)
                .adapter(idleListAdapter)
                .init();

        mTvMore.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // title is read at tap time, so it is null if setTitle was never called.
                ARouter.getInstance().build("/idle/RemarkIdleActivity")
                        .withString("title", title)
                        .withInt("aid", aid)
                        .navigation();
            }
        });
    }


    /**
     * Replaces the inner adapter's items and refreshes the list through setDatasAndNotify.
     */
    public void setDatas(List<IdleBean> datas) {
        idleListAdapter.setDatasAndNotify(datas);
    }

    /**
     * Returns this so it can be chained after getFooterHolder.
     */
    public FooterProductDetailHolder setTitle(String title) {
        this.title = title;
        return this;
    }
}

/*
 * Adds a quote to the CommentHolder4 row, which shows an image and replies. initQuote runs after
 * both are bound.
 */
package com.selrenix.common.holder;

import android.view.View;

import com.selrenix.common.R;
import com.selrenix.common.bean.CommentBean;

public class CommentHolder8 extends CommentHolder4 {
    public CommentHolder8(View itemView, int apiType) {
        super(itemView, apiType);
    }

    @Override
    public void onBindData(CommentBean info) {
        super.onBindData(info);
        initQuote(info);
    }

    @Override
    public void initView(View itemView) {
        super.initView(itemView);
        // The quote view is looked up after super.initView has set up the image and reply list.
        mTvQuote = itemView.findViewById(R.id.tv_quote);
    }
}

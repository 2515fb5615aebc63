/*
 * Adapter for nested reply rows. Its type constants 19–22 are also read by `CommentDetailAdapter`.
 * Every type inflates the same layout, and only `REPLY_MORE_TYPE` gets `MoreReplyViewHolder`.
 */
package com.selrenix.common.adapter;

import android.view.View;

import com.selrenix.common.R;
import com.selrenix.common.bean.ReplyBean;
import com.selrenix.common.holder.BaseReplyViewHolder;
import com.selrenix.common.holder.MoreReplyViewHolder;
import com.evil.recycler.adapter.MultipleRecyclerViewAdapter;

public class ReplyAdapter extends MultipleRecyclerViewAdapter<ReplyBean, BaseReplyViewHolder> {
    public static final int REPLY_NORMAL_TYPE = 19;
    public static final int REPLY_IMAGE_TYPE = 20;
    public static final int REPLY_MORE_TYPE = 21;
    public static final int REPLY_AUDIT_TYPE = 22;
    protected int apiType;

    public ReplyAdapter(int apiType) {
        this.apiType = apiType;
    }

    @Override
    public BaseReplyViewHolder createViewHolder(View view, int viewType) {
        // Image and normal replies both get `BaseReplyViewHolder`, so they differ only in how the
        // holder binds them.
        if (viewType == REPLY_IMAGE_TYPE) {
            return new BaseReplyViewHolder(view, apiType);
        } else if (viewType == REPLY_MORE_TYPE) {
            return new MoreReplyViewHolder(view, apiType);
        }
        return new BaseReplyViewHolder(view, apiType);
    }

    @Override
    public int onCreateLayoutRes(int viewType) {
        return R.layout.holder_reply_type1;
    }

    @Override
    public boolean attachParent() {
        return true;
    }

    /**
     * Holders take `apiType` in their constructors, so holders that already exist keep the value
     * they were built with.
     */
    public void setApiType(int apiType) {
        this.apiType = apiType;
    }
}

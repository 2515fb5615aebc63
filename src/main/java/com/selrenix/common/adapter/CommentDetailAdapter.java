/*
 * Reply list adapter for the comment detail screen, keyed by `ReplyAdapter`'s type constants. It
 * pairs two holder classes with three layouts, and its nested `ViewHolder` looks up the views a
 * comment row shows.
 */
package com.selrenix.common.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.app.special.PraiseButton;
import com.selrenix.common.R;
import com.selrenix.common.bean.ReplyBean;
import com.selrenix.common.holder.CommentDetailHolder1;
import com.selrenix.common.holder.CommentDetailHolder2;
import com.evil.recycler.adapter.ComRecyclerViewAdapter;
import com.evil.recycler.holder.RecyclerViewHolder;

public class CommentDetailAdapter extends ComRecyclerViewAdapter<ReplyBean, RecyclerViewHolder<ReplyBean>> {
    protected int apiType;

    public CommentDetailAdapter(int apiType) {
        this.apiType = apiType;
    }

    @Override
    public RecyclerViewHolder createViewHolder(View view, int viewType) {
        // Only the image type gets the image holder, and every other type, audit included, uses
        // `CommentDetailHolder1`.
        if (viewType == ReplyAdapter.REPLY_IMAGE_TYPE) {
            return new CommentDetailHolder2(view, apiType);
        }
        return new CommentDetailHolder1(view, apiType);
    }

    @Override
    public int onCreateLayoutRes(int viewType) {
        // For example, `REPLY_AUDIT_TYPE` (22) inflates `holder_comments_type9` but is bound by
        // `CommentDetailHolder1`. `REPLY_IMAGE_TYPE` (20) gets `holder_comments_type2`, and any
        // other value gets the type-1 layout.
        if (viewType == ReplyAdapter.REPLY_AUDIT_TYPE) {
            return R.layout.holder_comments_type9;
        } else if (viewType == ReplyAdapter.REPLY_IMAGE_TYPE) {
            return R.layout.holder_comments_type2;
        }
        return R.layout.holder_comments_type1;
    }

    @Override
    public boolean attachParent() {
        return false;
    }

    /**
     * Looks up its views once from the given root. Any id missing from that layout leaves its
     * field null.
     */
    public static class ViewHolder {
        public View rootView;
        public TextView mTvName;
        public ImageView mIv1;
        public TextView mTvTime1;
        public PraiseButton mBtPraise;
        public TextView mTvContent;
        public RecyclerView mRecyclerView;
        public ImageView mIvImage;

        public ViewHolder(View view) {
            rootView = view;
            mIv1 = rootView.findViewById(R.id.iv1);
            mTvName = rootView.findViewById(R.id.tv_name);
            mTvTime1 = rootView.findViewById(R.id.tv_time);
            mBtPraise = rootView.findViewById(R.id.bt_praise);
            mTvContent = rootView.findViewById(R.id.tv_content);
            mIvImage = rootView.findViewById(R.id.iv_image);
            mRecyclerView = rootView.findViewById(R.id.recycler_view);
        }
    }
}

/*
 * Shows a grid or list of tag entries, each with a title and icon, and lets the user pick exactly
 * one of them. The picked entry is kept in the adapter and matched to rows by tag id, so each bind
 * decides whether its check mark is shown. A click stores the entry, redraws every row so the old
 * mark disappears, and then calls an optional click listener. Callers can read or set the pick, or
 * clear it.
 */
package com.selrenix.interest.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.app.base.utils.GlideUtils;
import com.app.tool.Tools;
import com.selrenix.common.bean.TypeBean;
import com.selrenix.interest.R;
import com.evil.recycler.adapter.ComRecyclerViewAdapter;
import com.evil.recycler.holder.RecyclerViewHolder;

public class ChoseTagsAdapter extends ComRecyclerViewAdapter<TypeBean, RecyclerViewHolder<TypeBean>> {

    /**
     * The single current pick, or null when nothing is picked; rows compare against it by tag id,
     * not by object identity.
     */
    private TypeBean choseTag;
    private View.OnClickListener mOnItemClickCallback;

    /**
     * Drops the pick and redraws all rows, so every check mark is hidden on the next bind.
     */
    public void clearSelect() {
        choseTag = null;
        notifyDataSetChanged();
    }

    @Override
    public int onCreateLayoutRes(int viewType) {
        return R.layout.layout_interest_chose_tag;
    }

    @Override
    public RecyclerViewHolder<TypeBean> createViewHolder(View view, int viewType) {
        return new RecyclerViewHolder<TypeBean>(view) {

            private ImageView ivSelect, ivIcon;
            private TextView ivTitle;


            @Override
            public void onBindData(TypeBean bean) {
                ivTitle.setText(bean.getCate_name());
                GlideUtils.INSTANCE.loadWithDefault(bean.getIcon(), ivIcon);
                // A row shows its mark only when a pick exists and its tag id equals the pick's
                // tag id; every other row hides the mark, since recycled views may still show it
                // from an earlier bind.
                if (choseTag != null && choseTag.getTag_id() == bean.getTag_id()) {
                    Tools.Views.showView(ivSelect);
                } else {
                    Tools.Views.hideView(ivSelect);
                }
                // The listener is set again on every bind so that it always captures the bean now
                // held by this recycled view.
                itemView.setOnClickListener(view -> {
                    choseTag = bean;
                    // The full redraw is what clears the mark on the row that was picked before;
                    // showing this row's mark right away gives feedback before the rebind runs.
                    getAdapter().notifyDataSetChanged();
                    Tools.Views.showView(ivSelect);
                    if (mOnItemClickCallback != null) {
                        // The listener receives the row view, not the bean; callers read the pick
                        // through getChoseTag().
                        mOnItemClickCallback.onClick(itemView);
                    }
                });
            }

            @Override
            public void initView(View view) {
                ivSelect = view.findViewById(R.id.iv_select);
                ivIcon = view.findViewById(R.id.iv_icon);
                ivTitle = view.findViewById(R.id.iv_title);
            }
        };
    }

    @Override
    public boolean attachParent() {
        return false;
    }

    public TypeBean getChoseTag() {
        return choseTag;
    }

    /**
     * Does not redraw the list, so the marks only change once the rows are bound again.
     */
    public void setChoseTag(TypeBean choseTag) {
        this.choseTag = choseTag;
    }

    public void setOnItemClickCallback(View.OnClickListener onItemClick) {
        mOnItemClickCallback = onItemClick;
    }
}

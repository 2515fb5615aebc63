/*
 * Shows the same tag rows as a single-choice list. One TypeBean reference records the choice, and
 * a row shows its check icon only when its tag_id equals that reference's tag_id. A tap replaces
 * the choice, rebinds the whole list so the former row clears, and then calls an optional
 * listener. setSelectList lets callers preselect a tag, and clearSelect unselects all.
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

import java.util.List;

public class InterestSelectTagAdapter2 extends
        ComRecyclerViewAdapter<TypeBean, RecyclerViewHolder<TypeBean>> {

    /**
     * Null means nothing is chosen. Rows match it by tag_id rather than by identity, and replacing
     * the data leaves it unchanged.
     */
    private TypeBean selectList;
    private View.OnClickListener mOnItemClickCallback;

    public void setOnItemClickCallback(View.OnClickListener onItemclickCallback) {
        this.mOnItemClickCallback = onItemclickCallback;
    }

    public void clearSelect() {
        selectList = null;
        notifyDataSetChanged();
    }

    public TypeBean getSelectList() {
        return selectList;
    }

    /**
     * Does not notify the adapter, so set it before rows are bound or refresh afterwards for the
     * icons to change.
     */
    public void setSelectList(TypeBean selectList) {
        this.selectList = selectList;
    }

    /**
     * These overrides only delegate to the base class, so the chosen tag survives a data change.
     */
    @Override
    public void setDatas(TypeBean... data) {
        super.setDatas(data);
    }

    @Override
    public void setDatas(List<TypeBean> data) {
        super.setDatas(data);
    }

    @Override
    public void setDatasAndNotify(TypeBean... data) {
        super.setDatasAndNotify(data);
    }

    @Override
    public void setDatasAndNotify(List<TypeBean> data) {
        super.setDatasAndNotify(data);
    }

    @Override
    public RecyclerViewHolder<TypeBean> createViewHolder(View itemView, int viewType) {
        return new RecyclerViewHolder<TypeBean>(itemView) {
            private ImageView ivSelect;
            private ImageView ivIcon;
            private TextView ivTitle;

            @Override
            public void onBindData(final TypeBean typeBean) {
                ivTitle.setText(typeBean.getCate_name());
                GlideUtils.INSTANCE.loadWithDefault(typeBean.getIcon(), ivIcon);
                if (selectList != null && selectList.getTag_id() == typeBean.getTag_id()) {
                    Tools.Views.showView(ivSelect);
                } else {
                    Tools.Views.hideView(ivSelect);
                }
                itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Records the new choice, then rebinds all rows so the previous one hides
                        // its icon. Showing this row's icon right away covers the moment before
                        // the rebind. Tapping the already chosen tag keeps it chosen, since there
                        // is no deselect.
                        selectList = typeBean;
                        getAdapter().notifyDataSetChanged();
                        Tools.Views.showView(ivSelect);
                        if (mOnItemClickCallback != null) {
                            mOnItemClickCallback.onClick(itemView);
                        }
                    }
                });
            }

            @Override
            public void initView(View itemView) {
                ivSelect = itemView.findViewById(R.id.iv_select);
                ivIcon = itemView.findViewById(R.id.iv_icon);
                ivTitle = itemView.findViewById(R.id.iv_title);
            }
        };
    }

    @Override
    public int onCreateLayoutRes(int viewType) {
        return R.layout.layout_interest_select_tag;
    }

    @Override
    public boolean attachParent() {
        return false;
    }
}

/*
 * Shows tag choices in a RecyclerView and lets the user toggle up to five of them. Selection is
 * kept in two places that move together: each TypeBean's select flag drives the check icon on
 * bind, and the insertion-ordered selectList is what callers read. Click handlers set during bind
 * update both and then notify an optional listener. Replacing the data or calling clearSelect
 * empties the set.
 */
package com.selrenix.interest.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.app.base.utils.GlideUtils;
import com.app.base.utils.ToastUtils;
import com.app.tool.Tools;
import com.selrenix.common.bean.TypeBean;
import com.selrenix.interest.R;
import com.evil.recycler.adapter.ComRecyclerViewAdapter;
import com.evil.recycler.holder.RecyclerViewHolder;

import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

public class InterestSelectTagAdapter extends
        ComRecyclerViewAdapter<TypeBean, RecyclerViewHolder<TypeBean>> {

    /**
     * The LinkedHashSet keeps tags in the order they were picked, and its size enforces the
     * five-tag limit. getSelectList returns this same set, so callers see later changes.
     */
    private Set<TypeBean> selectList = new LinkedHashSet<>();
    private View.OnClickListener mOnItemclickCallback;

    public void setOnItemclickCallback(View.OnClickListener onItemclickCallback) {
        this.mOnItemclickCallback = onItemclickCallback;
    }

    /**
     * Resets both the set and every bean's flag, then rebinds all rows so each check icon hides. A
     * null data list only skips the flag reset.
     */
    public void clearSelect() {
        selectList.clear();
        List<TypeBean> datas = getDatas();
        if (datas != null) {
            for (TypeBean data : datas) {
                data.setSelect(false);
            }
        }
        notifyDataSetChanged();
    }

    public Set<TypeBean> getSelectList() {
        return selectList;
    }

    /**
     * Each data-replacement override clears the set after the base call, so selection starts empty
     * for the new list.
     */
    @Override
    public void setDatas(TypeBean... data) {
        super.setDatas(data);
        selectList.clear();
    }

    @Override
    public void setDatas(List<TypeBean> data) {
        super.setDatas(data);
        selectList.clear();
    }

    @Override
    public void setDatasAndNotify(TypeBean... data) {
        super.setDatasAndNotify(data);
        selectList.clear();
    }

    @Override
    public void setDatasAndNotify(List<TypeBean> data) {
        super.setDatasAndNotify(data);
        selectList.clear();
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
                if (typeBean.isSelect()) {
                    Tools.Views.showView(ivSelect);
                } else {
                    Tools.Views.hideView(ivSelect);
                }
                // The listener is reattached on every bind and captures this row's bean, so a
                // recycled view acts on the bean it now shows.
                itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Only new selections are blocked at the limit, and deselecting still
                        // works. Example: with 5 chosen, tapping an unselected tag shows a toast
                        // and changes nothing, while tapping a chosen one drops the count to 4.
                        if (!typeBean.isSelect() && selectList.size() >= 5) {
                            ToastUtils.showShort("最多只能选择5个标签");
                        } else {
                            // Flips the flag first, then updates the icon and the set directly
                            // instead of rebinding the list.
                            typeBean.setSelect(!typeBean.isSelect());
                            if (typeBean.isSelect()) {
                                Tools.Views.showView(ivSelect);
                                selectList.add(typeBean);
                            } else {
                                Tools.Views.hideView(ivSelect);
                                selectList.remove(typeBean);
                            }
                        }
                        // Runs after every tap, even one refused by the limit, so the listener can
                        // re-read getSelectList.
                        if (mOnItemclickCallback != null) {
                            mOnItemclickCallback.onClick(itemView);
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

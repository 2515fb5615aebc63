/*
 * Shows a list of TypeBean categories where at most one row is marked as selected. Each row shows
 * the category name, and its marker icon is visible only when the row's id equals the id of the
 * stored selection. Tapping a row stores it as the selection, refreshes every row so the old
 * marker disappears, and then passes the row view to an optional click callback. Callers read the
 * chosen item with getSelectList, and clearSelect removes it.
 */
package com.selrenix.whaleimage.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.app.tool.Tools;
import com.selrenix.common.bean.TypeBean;
import com.selrenix.whaleimage.R;
import com.evil.recycler.adapter.ComRecyclerViewAdapter;
import com.evil.recycler.holder.RecyclerViewHolder;

import java.util.List;

public class ImageSelectTagAdapter2 extends ComRecyclerViewAdapter<TypeBean, RecyclerViewHolder<TypeBean>> {
    /**
     * Receives the tapped row's itemView, not its data, so callers read the chosen TypeBean
     * through getSelectList.
     */
    private View.OnClickListener mOnItemclickCallback;

    public void setOnItemclickCallback(View.OnClickListener onItemclickCallback) {
        mOnItemclickCallback = onItemclickCallback;
    }

    public void clearSelect() {
        // Null means nothing is selected, so onBindData hides the marker on every row during the
        // refresh.
        this.selectList = null;
        notifyDataSetChanged();
    }

    public TypeBean getSelectList() {
        return selectList;
    }

    public void setSelectList(TypeBean selectList) {
        // Only stores the value, so rows already on screen keep their old marker until the adapter
        // is next notified.
        this.selectList = selectList;
    }

    /**
     * Holds one item despite its name, and rows are matched to it by getId rather than by
     * instance.
     */
    private TypeBean selectList;

    @Override
    public void setDatas(TypeBean... datas) {
        super.setDatas(datas);
    }

    @Override
    public void setDatas(List<TypeBean> data) {
        super.setDatas(data);
    }

    @Override
    public void setDatasAndNotify(TypeBean... datas) {
        super.setDatasAndNotify(datas);
    }

    @Override
    public void setDatasAndNotify(List<TypeBean> data) {
        super.setDatasAndNotify(data);
    }

    @Override
    public RecyclerViewHolder<TypeBean> createViewHolder(View view, int layoutType) {

        return new RecyclerViewHolder<TypeBean>(view) {

            private ImageView ivSelect;
            private TextView ivTitle;

            @Override
            public void onBindData(final TypeBean data) {
                ivTitle.setText(data.getCate_name());
                // Because matching is by id, another TypeBean instance with the same id also shows
                // the marker.
                if (selectList != null && selectList.getId() == data.getId()) {
                    Tools.Views.showView(ivSelect);
                } else {
                    Tools.Views.hideView(ivSelect);
                }
                // The listener is set again on each bind because it captures this bind's data, so
                // a recycled holder always selects its current item.
                itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        selectList = data;
                        // A full refresh is needed so the previously selected row hides its
                        // marker, and the next line shows this row's marker right away.
                        getAdapter().notifyDataSetChanged();
                        Tools.Views.showView(ivSelect);
                        if (mOnItemclickCallback != null) {
                            mOnItemclickCallback.onClick(itemView);
                        }
                    }
                });
            }

            @Override
            public void initView(View convertView) {
                ivSelect = (ImageView) convertView.findViewById(R.id.iv_select);
                ivTitle = (TextView) convertView.findViewById(R.id.iv_title);
            }
        };
    }

    @Override
    public int onCreateLayoutRes(int layoutType) {
        return R.layout.layout_image_select_tag;
    }

    @Override
    public boolean attachParent() {
        return false;
    }
}

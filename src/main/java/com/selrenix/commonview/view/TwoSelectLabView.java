/*
 * Shows a popup with two rows of single-choice tags and reports the chosen indices when it closes.
 * show() seeds both selections and opens the window below an anchor. Picking in the first row only
 * updates defaultIndex1. Picking in the second row sets defaultIndex2 and closes the window. Any
 * dismissal then calls onDismiss(), which passes both indices to the result listener.
 */
package com.selrenix.commonview.view;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.PopupWindow;

import com.app.base.AdapterUtils;
import com.app.base.popup.CommonPopupWindow;
import com.app.tool.Tools;
import com.selrenix.commonview.R;
import com.selrenix.commonview.tag.ITag;
import com.selrenix.commonview.adapter.SelectTagsAdapter;
import com.zhy.view.flowlayout.TagFlowLayout;

import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class TwoSelectLabView<T extends ITag> implements View.OnClickListener, PopupWindow.OnDismissListener {

    private CommonPopupWindow mWindow;
    /**
     * The first row starts on index 0, and -1 in the second row means nothing is chosen.
     */
    private int defaultIndex1 = 0;
    private int defaultIndex2 = -1;
    private SelectTagsAdapter<T> mAdapter1;
    private SelectTagsAdapter<T> mAdapter2;
    private OnSelectResultListener mOnSelectResultListener;

    public TwoSelectLabView(Context context, List<T> data1, List<T> data2) {
        View inflate = View.inflate(context, R.layout.popup_window_home_head2, null);
        ImageView ivClose = inflate.findViewById(R.id.iv_close);
        final TagFlowLayout tagLayout1 = inflate.findViewById(R.id.tag_flow_layout);
        final TagFlowLayout tagLayout2 = inflate.findViewById(R.id.tag_flow_layout2);
        // The first row is limited to one selection.
        tagLayout1.setMaxSelectCount(1);
        tagLayout1.setOnSelectListener(new TagFlowLayout.OnSelectListener() {
            @Override
            public void onSelected(Set<Integer> selectPosSet) {
                // With at most one selection the loop leaves that single position. On an empty set
                // the old index is kept, and re-selecting it below keeps the first row from being
                // cleared.
                for (Integer p : selectPosSet) {
                    defaultIndex1 = p;
                }
                HashSet<Integer> data = new HashSet<>();
                data.add(defaultIndex1);
                mAdapter1.setSelectedList(data);
            }
        });
        tagLayout2.setMaxSelectCount(1);
        tagLayout2.setOnSelectListener(new TagFlowLayout.OnSelectListener() {
            @Override
            public void onSelected(Set<Integer> selectPosSet) {
                // Deselecting in the second row records -1 rather than keeping the old value.
                if (Tools.Empty.isEmpty(selectPosSet)) {
                    defaultIndex2 = -1;
                } else {
                    for (Integer p : selectPosSet) {
                        defaultIndex2 = p;
                    }
                }
                // Choosing or clearing a second-row tag closes the popup, which sends the result
                // through onDismiss().
                if (mWindow != null) {
                    mWindow.dismiss();
                }
            }
        });
        // The adapters are assigned inside the setAdapter calls, so they exist before any select
        // callback uses them.
        tagLayout1.setAdapter(mAdapter1 = new SelectTagsAdapter.Builder<T>(context)
                .textSize(14f)
                .margin(7f)
                .padHorizontal(16f)
                .padVertical(8f)
                .build(data1));
        tagLayout2.setAdapter(mAdapter2 = new SelectTagsAdapter.Builder<T>(context)
                .textSize(14f)
                .margin(7f)
                .padHorizontal(16f)
                .padVertical(8f)
                .build(data2));
        // The popup spans the full screen width and wraps its height.
        mWindow = CommonPopupWindow.builder(context)
                .setView(inflate)
                .setWidthAndHeight(AdapterUtils.getScreenWidth(), ViewGroup.LayoutParams.WRAP_CONTENT)
                .create();
        ivClose.setOnClickListener(this);
    }


    public void show(View view, int index1, int index2) {
        defaultIndex1 = index1;
        defaultIndex2 = index2;
        // An index outside the adapter's range, including -1, clears that row's selection.
        if (defaultIndex1 > -1 && defaultIndex1 < mAdapter1.getCount()) {
            mAdapter1.setSelectedList(defaultIndex1);
        } else {
            mAdapter1.setSelectedList(new HashSet<Integer>());
        }
        if (defaultIndex2 > -1 && defaultIndex2 < mAdapter2.getCount()) {
            mAdapter2.setSelectedList(defaultIndex2);
        } else {
            mAdapter2.setSelectedList(new HashSet<Integer>());
        }
        mWindow.setElevation(10);
        // The popup is lifted 5 dp so it overlaps the anchor's bottom edge.
        mWindow.showAsDropDown(view, 0, -AdapterUtils.dp2px(view.getContext(), 5));
        // The dismiss listener is attached on every show, so closing always reports the indices.
        mWindow.setOnDismissListener(this);
    }

    @Override
    public void onClick(View v) {
        if (mWindow != null && mWindow.isShowing()) {
            mWindow.dismiss();
        }
    }

    @Override
    public void onDismiss() {
        // Both indices are reported as they stand, so the first can be 0 by default and the second
        // can be -1.
        if (mOnSelectResultListener != null) {
            mOnSelectResultListener.result(defaultIndex1, defaultIndex2);
        }
    }

    public void setOnSelectResultListener(OnSelectResultListener l) {
        this.mOnSelectResultListener = l;
    }

    public interface OnSelectResultListener {
        void result(int index1, int index2);
    }
}

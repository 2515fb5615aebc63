/*
 * Shows a full-width drop-down popup of tags from which the user picks one, and reports the chosen
 * index when the popup closes. show preselects an index and opens the window. Tapping a tag
 * records its position and dismisses the window, and the close button dismisses it too. Every
 * dismissal goes through onDismiss, which passes selectedIndex to the registered listener, so the
 * listener gets a value whether or not a new tag was chosen.
 */
package com.selrenix.commonview.view;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.app.base.AdapterUtils;
import com.app.base.popup.CommonPopupWindow;
import com.app.base.router.FontRouter;
import com.selrenix.commonview.R;
import com.selrenix.commonview.tag.ITag;
import com.selrenix.commonview.adapter.SelectTagsAdapter;
import com.zhy.view.flowlayout.TagFlowLayout;

import java.util.List;
import java.util.Set;

public class OneSelectLabView<T extends ITag> implements View.OnClickListener, PopupWindow.OnDismissListener {
    private CommonPopupWindow mWindow;
    /**
     * Index reported on dismiss; set by show and overwritten by a tag tap.
     */
    private int selectedIndex = 0;
    private SelectTagsAdapter<T> mAdapter;
    private OnSelectResultListener mOnSelectResultListener;

    public OneSelectLabView(Context context, List<T> list) {
        View view = View.inflate(context, R.layout.popup_window_home_head1, null);
        FontRouter.changeFont((TextView) view.findViewById(R.id.tv_name), true);
        ImageView mClose = view.findViewById(R.id.iv_close);
        TagFlowLayout tagLayout = view.findViewById(R.id.tag_flow_layout);
        // Limits the flow layout to one selected tag, so the selection set holds at most one
        // position.
        tagLayout.setMaxSelectCount(1);
        tagLayout.setOnSelectListener(new TagFlowLayout.OnSelectListener() {
            @Override
            public void onSelected(Set<Integer> selectPosSet) {
                // An empty set, such as after tapping the selected tag again, leaves selectedIndex
                // unchanged, so the old choice is still reported.
                for (Integer position : selectPosSet) {
                    selectedIndex = position;
                }
                if (null != mWindow) {
                    mWindow.dismiss();
                }
            }
        });
        mAdapter = SelectTagsAdapter.createTag(context, list);
        tagLayout.setAdapter(mAdapter);
        mWindow = CommonPopupWindow.builder(context)
                .setView(view)
                .setWidthAndHeight(AdapterUtils.getScreenWidth(), ViewGroup.LayoutParams.WRAP_CONTENT)
                .create();
        // Closing without choosing still fires onDismiss and reports selectedIndex.
        mClose.setOnClickListener(this);
    }

    public void show(View view, int index) {
        selectedIndex = index;
        // Marks the starting index as selected in the tag list before the window appears.
        mAdapter.setSelectedList(new int[]{index});
        mWindow.setElevation(10f);
        // Anchored below the given view and shifted 20dp to the right.
        mWindow.showAsDropDown(view, AdapterUtils.dp2px(view.getContext(), 20), 0);
        // The dismiss listener is registered on each show, after the window is already showing.
        mWindow.setOnDismissListener(this);
    }

    @Override
    public void onClick(View v) {
        if (null != mWindow) {
            mWindow.dismiss();
        }
    }

    @Override
    public void onDismiss() {
        // Without a listener the result is dropped.
        if (mOnSelectResultListener != null) {
            mOnSelectResultListener.result(selectedIndex);
        }
    }

    public interface OnSelectResultListener {
        void result(int index);
    }

    public void setOnSelectResultListener(OnSelectResultListener listener) {
        mOnSelectResultListener = listener;
    }


}

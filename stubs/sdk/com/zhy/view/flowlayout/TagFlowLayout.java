// Replacement for FlowLayout (com.zhy.view.flowlayout, hongyangAndroid, not served): a FlowLayout of tags from a TagAdapter.
// A tap on a tag toggles its selection within the max select count (below 0: any number, 0: none,
// 1: the tap moves the selection), tells the select listener the selected positions and then the tag
// click listener. The selection is kept until the adapter or its selected list changes.
package com.zhy.view.flowlayout;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

import java.util.HashSet;
import java.util.LinkedHashSet;
import java.util.Set;

public class TagFlowLayout extends FlowLayout {
    private TagAdapter tagAdapter;
    private int maxSelect = -1;
    /**
     * Not saved with the view's instance state, unlike the library's TagFlowLayout, so a recreated
     * view starts with no selection.
     */
    private final Set<Integer> selected = new LinkedHashSet<>();
    private OnSelectListener onSelectListener;
    private OnTagClickListener onTagClickListener;

    public interface OnSelectListener {
        void onSelected(Set<Integer> selectPosSet);
    }

    public interface OnTagClickListener {
        boolean onTagClick(View view, int position, FlowLayout parent);
    }

    public TagFlowLayout(Context context) {
        super(context);
    }

    public TagFlowLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * XML attributes such as max_select are not read here, unlike the library, so the limit comes
     * only from setMaxSelectCount.
     */
    public TagFlowLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public void setOnSelectListener(OnSelectListener listener) {
        onSelectListener = listener;
    }

    public void setOnTagClickListener(OnTagClickListener listener) {
        onTagClickListener = listener;
    }

    public void setMaxSelectCount(int count) {
        maxSelect = count;
    }

    public Set<Integer> getSelectedList() {
        return new HashSet<>(selected);
    }

    public TagAdapter getAdapter() {
        return tagAdapter;
    }

    public void setAdapter(TagAdapter adapter) {
        tagAdapter = adapter;
        if (adapter != null) adapter.attach(this);
        changeAdapter();
    }

    @SuppressWarnings("unchecked")
    void changeAdapter() {
        removeAllViews();
        selected.clear();
        TagAdapter adapter = tagAdapter;
        if (adapter == null) return;
        for (int i = 0; i < adapter.getCount(); i++) {
            View view = adapter.getView(this, i, adapter.getItem(i));
            TagView container = new TagView(getContext());
            ViewGroup.LayoutParams lp = view.getLayoutParams();
            container.setLayoutParams(lp instanceof MarginLayoutParams ? new MarginLayoutParams((MarginLayoutParams) lp)
                    : generateDefaultLayoutParams());
            view.setLayoutParams(new android.widget.FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT));
            view.setDuplicateParentStateEnabled(true);
            view.setClickable(false);
            container.addView(view);
            addView(container);
            if (adapter.getPreCheckedList().contains(i)) setChecked(i, container, true);
            final int position = i;
            container.setOnClickListener(v -> {
                select(container, position);
                if (onTagClickListener != null) onTagClickListener.onTagClick(container, position, this);
            });
        }
    }

    private void select(TagView tag, int position) {
        if (tag.isChecked()) {
            setChecked(position, tag, false);
        } else if (maxSelect == 1 && selected.size() == 1) {
            int previous = selected.iterator().next();
            setChecked(previous, (TagView) getChildAt(previous), false);
            setChecked(position, tag, true);
        } else if (maxSelect < 0 || selected.size() < maxSelect) {
            setChecked(position, tag, true);
        } else {
            return;
        }
        if (onSelectListener != null) onSelectListener.onSelected(new HashSet<>(selected));
    }

    private void setChecked(int position, TagView tag, boolean checked) {
        tag.setChecked(checked);
        if (checked) {
            selected.add(position);
            tagAdapter.onSelected(position, tag.getTagView());
        } else {
            selected.remove(position);
            tagAdapter.unSelected(position, tag.getTagView());
        }
    }
}

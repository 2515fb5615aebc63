// Replacement for FlowLayout (com.zhy.view.flowlayout, hongyangAndroid, not served): makes the view of each tag and holds
// the positions to show selected.
package com.zhy.view.flowlayout;

import android.view.View;

import java.util.Collection;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public abstract class TagAdapter<T> {
    private final List<T> datas;
    private final Set<Integer> checked = new HashSet<>();
    private TagFlowLayout layout;

    public TagAdapter(List<T> datas) {
        this.datas = datas;
    }

    void attach(TagFlowLayout layout) {
        this.layout = layout;
    }

    public void setSelectedList(int... positions) {
        Set<Integer> set = new HashSet<>();
        for (int p : positions) set.add(p);
        setSelectedList(set);
    }

    public void setSelectedList(Set<Integer> positions) {
        checked.clear();
        if (positions != null) checked.addAll(positions);
        notifyDataChanged();
    }

    Collection<Integer> getPreCheckedList() {
        return checked;
    }

    public int getCount() {
        return datas == null ? 0 : datas.size();
    }

    public T getItem(int position) {
        return datas.get(position);
    }

    /**
     * Private here, so a caller who edits the list cannot rebuild the tags; the library's
     * notifyDataChanged is public.
     */
    private void notifyDataChanged() {
        if (layout != null) layout.changeAdapter();
    }

    public abstract View getView(FlowLayout parent, int position, T t);

    public void onSelected(int position, View view) {
    }

    public void unSelected(int position, View view) {
    }
}

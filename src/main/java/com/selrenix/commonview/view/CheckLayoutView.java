/*
 * Builds one option chip per item in wrapping rows and keeps a single selection. setDatas rebuilds
 * the chips and clears the selection; check marks one chip selected and the rest not, then reports
 * to the listener. selectIndex is shared by check and the getters, and child i always matches item
 * i because setDatas adds the chips in list order.
 */
package com.selrenix.commonview.view;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.google.android.flexbox.FlexWrap;
import com.google.android.flexbox.FlexboxLayout;
import com.selrenix.commonview.R;

import java.util.ArrayList;
import java.util.List;

/**
 * Options in wrapping rows of which one can be checked (a tap checks it; none at first).
 */
public class CheckLayoutView<T extends CheckLayoutView.ICheckData> extends FlexboxLayout {

    public interface ICheckData {
        String name();
    }

    public interface OnCheckListener<T> {
        void onCheck(List<T> datas, int selectIndex);
    }

    public interface CheckFilter<T> {
        boolean filter(T data);
    }

    private final List<T> datas = new ArrayList<>();
    /**
     * -1 while nothing is checked; each setDatas resets it.
     */
    private int selectIndex = -1;
    private OnCheckListener<T> listener;

    public CheckLayoutView(Context context) {
        this(context, null);
    }

    public CheckLayoutView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setFlexWrap(FlexWrap.WRAP);
    }

    public void setOnCheckListener(OnCheckListener<T> listener) {
        this.listener = listener;
    }

    public void setDatas(List<T> list) {
        datas.clear();
        if (list != null) {
            datas.addAll(list);
        }
        // Rebuilding doesn't notify the listener, even though the old check is lost.
        selectIndex = -1;
        removeAllViews();
        float density = getResources().getDisplayMetrics().density;
        for (int i = 0; i < datas.size(); i++) {
            final int index = i;
            TextView option = new TextView(getContext());
            option.setText(datas.get(i).name());
            option.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
            option.setGravity(Gravity.CENTER);
            // The colour state list and the selector background make each chip follow the selected
            // state that check sets.
            option.setTextColor(ContextCompat.getColorStateList(getContext(), R.color.color_select_tag));
            option.setBackgroundResource(R.drawable.selector_select_tag_bg);
            int h = (int) (16 * density), v = (int) (6 * density);
            option.setPadding(h, v, h, v);
            // Each chip captures its own index, so a tap checks that item.
            option.setOnClickListener(view -> check(index));
            LayoutParams params = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
            // Half the horizontal padding as a right margin spaces the chips in a row; v above and
            // below spaces the rows.
            params.setMargins(0, v, h / 2, v);
            addView(option, params);
        }
    }

    /** Checks the option at index (and tells the listener); out of range is ignored. */
    public void check(int index) {
        if (index < 0 || index >= datas.size()) {
            return;
        }
        selectIndex = index;
        // The child index equals the data index because each item got one chip, in order.
        for (int i = 0; i < getChildCount(); i++) {
            getChildAt(i).setSelected(i == index);
        }
        if (listener != null) {
            // The listener gets the view's own list, not a copy, together with the index.
            listener.onCheck(datas, index);
        }
    }

    /** Checks the first option the filter accepts. */
    public void initCheckFilter(CheckFilter<T> filter) {
        // If nothing matches, the current selection is kept and the listener isn't called.
        for (int i = 0; i < datas.size(); i++) {
            if (filter.filter(datas.get(i))) {
                check(i);
                return;
            }
        }
    }

    public int getSelectIndex() {
        return selectIndex;
    }

    public T getSelectData() {
        // Returns null when nothing is checked.
        return selectIndex < 0 ? null : datas.get(selectIndex);
    }
}

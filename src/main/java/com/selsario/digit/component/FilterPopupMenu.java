/*
 * Holds the option lists and the current picks, and rebuilds all the popup rows from them on every
 * change. Sorts are matched by their text, categories by type id. show rebuilds the rows and drops
 * the popup under an anchor. A row tap records the pick, closes the popup, then calls sort or
 * filterCategory.
 */
package com.selsario.digit.component;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.ScrollView;
import android.widget.TextView;

import com.selsario.digit.modle.ThreadType;

import java.util.ArrayList;

/**
 * The filter menu of a forum list: the sort orders, then the thread categories; the chosen ones
 * are shown in blue. Picking one tells the callback and closes the menu.
 */
public class FilterPopupMenu {

    public interface FilterPopupMenuCallBack {
        void sort(String sort);

        void filterCategory(ThreadType threadType);

        void disMiss();
    }

    private static final int BLUE = Color.parseColor("#469de6");
    private final Context context;
    private final PopupWindow popup;
    private final LinearLayout content;
    /**
     * Set once at construction; only setData reads it.
     */
    private final boolean firstSortInitial;
    private ArrayList<String> sorts = new ArrayList<>();
    private ArrayList<ThreadType> threadTypes = new ArrayList<>();
    private String currentSort = "";
    /**
     * The category shown as chosen. It stays empty until a non-empty list of types arrives, then
     * becomes the first entry's id.
     */
    private String currentTypeId = "";
    private FilterPopupMenuCallBack callBack;

    public FilterPopupMenu(Context context) {
        this(context, false);
    }

    /** firstSortInitial: the first sort of setData is the one in use at first (no setInitialSort). */
    public FilterPopupMenu(Context context, boolean firstSortInitial) {
        this.context = context;
        this.firstSortInitial = firstSortInitial;
        content = new LinearLayout(context);
        content.setOrientation(LinearLayout.VERTICAL);
        content.setBackgroundColor(Color.WHITE);
        ScrollView scroll = new ScrollView(context);
        scroll.addView(content);
        // Focusable, so the popup takes the back key. Together with the transparent background and
        // outside touch set next, this lets a tap outside close it.
        popup = new PopupWindow(scroll, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        popup.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        popup.setOutsideTouchable(true);
        // Fires on every close, from a row tap or a tap outside, so disMiss does not mean that
        // nothing was picked.
        popup.setOnDismissListener(() -> {
            if (callBack != null) callBack.disMiss();
        });
    }

    public void setFilterPopupMenuCallBack(FilterPopupMenuCallBack callBack) {
        this.callBack = callBack;
    }

    /**
     * Replaces the current sort even after setData, then redraws so the blue mark moves.
     */
    public void setInitialSort(String sort) {
        this.currentSort = sort;
        build();
    }

    public void setData(ArrayList<String> sorts, ArrayList<ThreadType> threadTypes) {
        this.sorts = sorts == null ? new ArrayList<String>() : sorts;
        // This only fills an empty current sort. With sorts ["new", "hot"] and nothing chosen yet,
        // "new" becomes current. A later setData keeps the earlier pick even if the new list lacks
        // it.
        if (firstSortInitial && currentSort.isEmpty() && !this.sorts.isEmpty()) currentSort = this.sorts.get(0);
        updateThreadType(threadTypes);
    }

    public void updateThreadType(ArrayList<ThreadType> threadTypes) {
        this.threadTypes = threadTypes == null ? new ArrayList<ThreadType>() : threadTypes;
        // Categories get the same first-entry default, whatever the flag. Later lists keep the old
        // id even when no row matches it, and then no row is blue.
        if (currentTypeId.isEmpty() && !this.threadTypes.isEmpty()) currentTypeId = this.threadTypes.get(0).getTypeId();
        build();
    }

    public void show(TextView anchor, int xoff, int yoff) {
        // The rows are rebuilt before showing, so the marks reflect the latest picks.
        build();
        popup.showAsDropDown(anchor, xoff, yoff);
    }

    private void build() {
        content.removeAllViews();
        for (final String sort : sorts) {
            row(sort, sort.equals(currentSort)).setOnClickListener(v -> {
                currentSort = sort;
                popup.dismiss();
                if (callBack != null) callBack.sort(sort);
            });
        }
        for (final ThreadType type : threadTypes) {
            // A type with a null id is never marked, which keeps equals from running on null.
            row(type.getName(), type.getTypeId() != null && type.getTypeId().equals(currentTypeId)).setOnClickListener(v -> {
                currentTypeId = type.getTypeId();
                popup.dismiss();
                if (callBack != null) callBack.filterCategory(type);
            });
        }
    }

    private View row(String text, boolean selected) {
        TextView tv = new TextView(context);
        tv.setText(text);
        tv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
        tv.setTextColor(selected ? BLUE : Color.DKGRAY);
        int pad = (int) (12 * context.getResources().getDisplayMetrics().density);
        // The left padding is doubled to indent the text: 24dp on the left, 12dp elsewhere.
        tv.setPadding(pad * 2, pad, pad, pad);
        content.addView(tv);
        return tv;
    }
}

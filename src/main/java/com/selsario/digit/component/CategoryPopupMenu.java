/*
 * Shows the thread types as a grid in a drop-down popup and tracks which one is selected. The
 * column count passed in also picks the item layout. The selection starts as an entry with type id
 * "0"; tapping a different item with a non-empty id makes it current, redraws the grid, reports it
 * through filterCategory and closes the popup. Every dismissal, however caused, is reported
 * through the callback's disMiss.
 */
package com.selsario.digit.component;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.Build;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.selsario.digit.R;
import com.selsario.digit.modle.ThreadType;
import com.selsario.digit.util.ThemeResUtil;

import java.util.ArrayList;

public class CategoryPopupMenu {

    /**
     * Owned copy; setData and updateThreadType replace its contents rather than keeping the
     * caller's list.
     */
    private ArrayList<ThreadType> threadTypes = new ArrayList<>();

    /**
     * The grid compares entries by type id, so an entry with id "0" is highlighted until another
     * is chosen.
     */
    private ThreadType currentType = getInitialType();

    private Context context;

    /**
     * Number of grid columns; 3 or fewer switches to the other item layout.
     */
    private int line = 5;

    private View view;

    private CategoryAdapter categoryAdapter;

    private PopupWindow popupWindow;

    private CategoryPopupMenuCallBack categoryPopupMenuCallBack;

    public CategoryPopupMenu(Context context) {
        this.context = context;

        init();
    }

    public CategoryPopupMenu(Context context, int line) {
        this.context = context;
        this.line = line;

        init();
    }

    private void init() {
        view = LayoutInflater.from(context).inflate(R.layout.category_menu, null);

        initView();

        popupWindow = new PopupWindow(view, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);

        // Focusable and outside-touchable, so the back key and touches outside the popup close it.
        // The empty background is set so the window handles those touches for dismissal.
        popupWindow.setFocusable(true);
        popupWindow.setOutsideTouchable(true);
        popupWindow.update();



        popupWindow.setBackgroundDrawable(new BitmapDrawable());
        popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                if (categoryPopupMenuCallBack != null) {
                    categoryPopupMenuCallBack.disMiss();
                }
            }
        });

        // Touches that reach the root view without being taken by a grid item close the popup;
        // returning false leaves the event unconsumed.
        view.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                disMiss();
                return false;
            }
        });
    }

    private void initView() {
        RecyclerView rvCategory = view.findViewById(R.id.rv_category);
        GridLayoutManager categoryGridLayoutManage = new GridLayoutManager(context, line);
        rvCategory.setLayoutManager(categoryGridLayoutManage);
        categoryAdapter = new CategoryAdapter();
        rvCategory.setAdapter(categoryAdapter);
    }

    private ThreadType getInitialType() {
        ThreadType categoryName = new ThreadType();
        categoryName.setName("全部");
        categoryName.setTypeId("0");
        categoryName.setOrder("0");

        return categoryName;
    }

    public void setCategoryPopupMenuCallBack(CategoryPopupMenuCallBack categoryPopupMenuCallBack) {
        this.categoryPopupMenuCallBack = categoryPopupMenuCallBack;
    }

    public void setData(ArrayList<ThreadType> threadTypes) {
        this.threadTypes.clear();
        this.threadTypes.addAll(threadTypes);
        if (categoryAdapter != null) {
            categoryAdapter.notifyDataSetChanged();
        }
    }

    public void updateThreadType(ArrayList<ThreadType> threadTypes) {
        this.threadTypes.clear();
        this.threadTypes.addAll(threadTypes);
        if (categoryAdapter != null) {
            categoryAdapter.notifyDataSetChanged();
        }
    }

    /**
     * From API 19 the offsets and left gravity are applied; on older versions they are ignored and
     * the popup drops directly below the anchor.
     */
    public void show(View anchor, int xOff, int yOff) {
        if (popupWindow != null) {
            if (Build.VERSION.SDK_INT >= 19) {
                popupWindow.showAsDropDown(anchor, xOff, yOff, Gravity.LEFT);
            } else {
                popupWindow.showAsDropDown(anchor);
            }
        }
    }

    public boolean isShowing() {
        return popupWindow != null && popupWindow.isShowing();
    }

    public void disMiss() {
        if (popupWindow != null && popupWindow.isShowing()) {
            popupWindow.dismiss();
        }
    }

    private class CategoryAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return line <= 3 ? new CategoryViewHolder(View.inflate(parent.getContext(), R.layout.whale_picture_category_item, null)) :
                    new CategoryViewHolder(View.inflate(parent.getContext(), R.layout.find_category_item, null));
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            if (holder instanceof CategoryViewHolder) {
                ((CategoryViewHolder) holder).setCategory(threadTypes.get(position));
            }
        }

        @Override
        public int getItemCount() {
            return threadTypes.size();
        }
    }

    private class CategoryViewHolder extends RecyclerView.ViewHolder {

        TextView tvCategory;

        public CategoryViewHolder(View itemView) {
            super(itemView);
            tvCategory = itemView.findViewById(R.id.tv_category);
        }

        public void setCategory(final ThreadType threadType) {
            if (threadType == null) {
                return;
            }

            // The highlight is matched by type id, not by object identity.
            if (currentType.getTypeId().equals(threadType.getTypeId())) {
                tvCategory.setTextColor(Color.parseColor("#469de6"));
                tvCategory.getPaint().setFakeBoldText(true);
            } else {
                tvCategory.setTextColor(ThemeResUtil.getContentColor());
                tvCategory.getPaint().setFakeBoldText(false);
            }

            tvCategory.setText(threadType.getName());
            tvCategory.setOnClickListener(new NoDoubleClickListener() {
                @Override
                public void onNoDoubleClick(View v) {
                    // Taps on the current entry or on an entry with an empty id do nothing.
                    // Otherwise filterCategory runs before the popup closes, so the dismissal
                    // callback comes after it.
                    if (!currentType.getTypeId().equals(threadType.getTypeId()) && !TextUtils.isEmpty(threadType.getTypeId())) {
                        currentType = threadType;
                        categoryAdapter.notifyDataSetChanged();

                        if (categoryPopupMenuCallBack != null) {
                            categoryPopupMenuCallBack.filterCategory(threadType);
                        }

                        disMiss();
                    }
                }
            });
        }
    }

    public interface CategoryPopupMenuCallBack {
        void filterCategory(ThreadType threadType);

        void disMiss();
    }
}

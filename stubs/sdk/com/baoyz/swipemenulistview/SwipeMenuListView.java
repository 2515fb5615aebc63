// Replacement for SwipeMenuListView (com.baoyz.swipemenulistview, not served): a ListView whose rows, dragged to the left,
// uncover a menu of buttons built by the SwipeMenuCreator; a tap on a button tells the listener the row,
// the menu and the button's index, and closes the row. One row is open at a time.
package com.baoyz.swipemenulistview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;

public class SwipeMenuListView extends ListView {
    public interface OnMenuItemClickListener {
        boolean onMenuItemClick(int position, SwipeMenu menu, int index);
    }

    private SwipeMenuCreator menuCreator;
    private OnMenuItemClickListener menuItemClickListener;
    private final int touchSlop;
    private float downX, downY;
    private boolean dragging;
    private Row touched;
    private Row open;

    public SwipeMenuListView(Context context) {
        this(context, null);
    }

    public SwipeMenuListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    public void setMenuCreator(SwipeMenuCreator creator) {
        menuCreator = creator;
    }

    public void setOnMenuItemClickListener(OnMenuItemClickListener listener) {
        menuItemClickListener = listener;
    }

    @Override
    public void setAdapter(ListAdapter adapter) {
        super.setAdapter(adapter == null ? null : new MenuAdapter(adapter));
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        track(ev);
        return dragging || super.onInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (track(ev)) return true;
        return super.onTouchEvent(ev);
    }

    /** Follows a horizontal drag on a row; true while the drag is the row's. */
    private boolean track(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downX = ev.getX();
                downY = ev.getY();
                dragging = false;
                int position = pointToPosition((int) downX, (int) downY);
                View child = position == INVALID_POSITION ? null : getChildAt(position - getFirstVisiblePosition());
                touched = child instanceof Row ? (Row) child : null;
                if (open != null && open != touched) open.setOffset(0);
                return false;
            case MotionEvent.ACTION_MOVE:
                if (touched == null) return false;
                float dx = downX - ev.getX();
                if (!dragging && Math.abs(dx) > touchSlop && Math.abs(dx) > Math.abs(ev.getY() - downY)) dragging = true;
                if (dragging) {
                    // Only a leftward drag opens a row here; the library can also be set to open
                    // rows with a rightward swipe.
                    float start = touched == open ? touched.menuWidth() : 0;
                    touched.setOffset(Math.max(0, Math.min(touched.menuWidth(), start + dx)));
                }
                return dragging;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (!dragging || touched == null) return false;
                dragging = false;
                boolean opened = touched.offset > touched.menuWidth() / 2f;
                // The row jumps straight to open or shut; the library animates this with a
                // scroller.
                touched.setOffset(opened ? touched.menuWidth() : 0);
                open = opened ? touched : null;
                return true;
            default:
                return dragging;
        }
    }

    /** A row: the adapter's view, with the menu lying to its right. */
    private final class Row extends FrameLayout {
        final LinearLayout menuView;
        SwipeMenu menu;
        int position;
        View content;
        float offset;

        Row(Context context) {
            super(context);
            menuView = new LinearLayout(context);
            addView(menuView, new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT, Gravity.END));
        }

        void bind(View view, int position) {
            this.position = position;
            if (view != content) {
                if (content != null) removeView(content);
                content = view;
                addView(view, 0, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            }
            menuView.removeAllViews();
            // A new menu goes to the creator on every bind and carries no view type; the library's
            // SwipeMenu has one, so the creator can give each row type its own menu.
            menu = new SwipeMenu(getContext());
            if (menuCreator != null) menuCreator.create(menu);
            for (int i = 0; i < menu.getMenuItems().size(); i++) {
                SwipeMenuItem item = menu.getMenuItems().get(i);
                // Buttons show only the item's background and icon; the library's menu items can
                // also show a title.
                ImageView button = new ImageView(getContext());
                button.setScaleType(ImageView.ScaleType.CENTER);
                button.setBackground(item.background);
                button.setImageDrawable(item.icon);
                final int index = i;
                button.setOnClickListener(v -> {
                    boolean keepOpen = menuItemClickListener != null && menuItemClickListener.onMenuItemClick(this.position, menu, index);
                    if (!keepOpen) {
                        setOffset(0);
                        if (open == this) open = null;
                    }
                });
                menuView.addView(button, new LinearLayout.LayoutParams(item.width, ViewGroup.LayoutParams.MATCH_PARENT));
            }
            setOffset(0);
        }

        int menuWidth() {
            int w = 0;
            for (SwipeMenuItem item : menu.getMenuItems()) w += item.width;
            return w;
        }

        void setOffset(float value) {
            offset = value;
            if (content != null) content.setTranslationX(-value);
            menuView.setTranslationX(menuWidth() - value);
        }
    }

    private final class MenuAdapter implements ListAdapter {
        private final ListAdapter inner;

        MenuAdapter(ListAdapter inner) {
            this.inner = inner;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            Row row = convertView instanceof Row ? (Row) convertView : new Row(parent.getContext());
            row.bind(inner.getView(position, row.content, row), position);
            if (open == row) open = null;
            return row;
        }

        @Override public boolean areAllItemsEnabled() { return inner.areAllItemsEnabled(); }
        @Override public boolean isEnabled(int position) { return inner.isEnabled(position); }
        @Override public void registerDataSetObserver(android.database.DataSetObserver o) { inner.registerDataSetObserver(o); }
        @Override public void unregisterDataSetObserver(android.database.DataSetObserver o) { inner.unregisterDataSetObserver(o); }
        @Override public int getCount() { return inner.getCount(); }
        @Override public Object getItem(int position) { return inner.getItem(position); }
        @Override public long getItemId(int position) { return inner.getItemId(position); }
        @Override public boolean hasStableIds() { return inner.hasStableIds(); }
        @Override public int getItemViewType(int position) { return inner.getItemViewType(position); }
        @Override public int getViewTypeCount() { return inner.getViewTypeCount(); }
        @Override public boolean isEmpty() { return inner.isEmpty(); }
    }
}

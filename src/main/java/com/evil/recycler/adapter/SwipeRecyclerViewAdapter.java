/*
 * Wraps each row whose view type has a menu layout in a SwipeMenuLayout of the content view and
 * the menu view, and makes its holder with onCreateWithMenuHolder. Rows without a menu go through
 * the plain holder path of the base class, so the adapter holds both holder kinds. Every menu
 * button gets a click handler that reads the holder's data position, closes the menu and, if the
 * position is still in the data, reports the button's index.
 */
package com.evil.recycler.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.evil.recycler.holder.BaseRecyclerHolder;
import com.evil.recycler.holder.RecyclerViewHolder;
import com.evil.recycler.holder.SwipeRecyclerViewHolder;
import com.evil.recycler.inface.OnMenuItemClickListener;
import com.evil.recycler.widget.SwipeMenuLayout;

/**
 * Adapter whose rows carry a right-hand menu shown by swiping left
 * ({@link #onCreateRightMenuLayout(int)}); a view type without a menu layout (0) gets a plain
 * holder from {@link #createViewHolder(View, int)}. Clicking a menu button tells the
 * {@link OnMenuItemClickListener} and closes the menu.
 */
@SuppressWarnings("rawtypes")
public abstract class SwipeRecyclerViewAdapter<T, V extends SwipeRecyclerViewHolder<T>> extends MultipleRecyclerViewAdapter<T, RecyclerViewHolder<T>> {

    private OnMenuItemClickListener onMenuItemClickListener;

    public abstract int onCreateRightMenuLayout(int viewType);

    public abstract V onCreateWithMenuHolder(View layout, int viewType);

    public void setOnMenuItemClickListener(OnMenuItemClickListener listener) {
        this.onMenuItemClickListener = listener;
    }

    @NonNull
    @Override
    public BaseRecyclerHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Returns early for menu-less types, so both holder kinds come from one adapter.
        int menuRes = onCreateRightMenuLayout(viewType);
        if (menuRes == 0) {
            return super.onCreateViewHolder(parent, viewType);
        }
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        View content = inflater.inflate(onCreateLayoutRes(viewType), attachParent() ? parent : null, false);
        // Content and menu are inflated separately and handed to the swipe layout, which becomes
        // the row view.
        View menu = inflater.inflate(menuRes, attachParent() ? parent : null, false);
        SwipeMenuLayout layout = new SwipeMenuLayout(parent.getContext(), content, menu);
        // The swipe row always spans the list's width, whatever attachParent returns.
        layout.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        V holder = onCreateWithMenuHolder(layout, viewType);
        holder.selfAdapter = this;
        // Each child of a menu group becomes its own button, numbered by child index. Example: a
        // menu with two buttons reports 0 and 1; a menu that is a single view, or an empty group,
        // reports 0.
        if (menu instanceof ViewGroup && ((ViewGroup) menu).getChildCount() > 0) {
            ViewGroup group = (ViewGroup) menu;
            for (int i = 0; i < group.getChildCount(); i++) {
                bindMenuClick(group.getChildAt(i), holder, i);
            }
        } else {
            bindMenuClick(menu, holder, 0);
        }
        return holder;
    }

    private void bindMenuClick(View button, V holder, int menuPosition) {
        button.setOnClickListener(v -> {
            // The position is read before the menu closes, and the listener fires only if the
            // position is still within the data.
            int position = holder.getDataPosition();
            holder.closeMenu();
            if (onMenuItemClickListener != null && position >= 0 && position < getDataCount()) {
                onMenuItemClickListener.onMenuItemClick(v, position, menuPosition);
            }
        });
    }
}

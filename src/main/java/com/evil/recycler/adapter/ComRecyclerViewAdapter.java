/*
 * Maps adapter positions onto three bands: one header row, the body, and one footer row. The body
 * is either the data items or a single status row while mContainer is non-null. All header views
 * share one LinearLayout and all footer views another, so each band is at most one row. Those
 * layouts and the status view are moved into a reusable FrameLayout holder each time one is bound.
 * Data changes made while a status view is shown fall back to notifyDataSetChanged, because the
 * row count jumps between the one status row and the data; otherwise the base class's per-item
 * notifies run.
 */
package com.evil.recycler.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import com.evil.recycler.holder.BaseRecyclerHolder;
import com.evil.recycler.holder.RecyclerViewHolder;

import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Multi-type adapter with a header row, a footer row and a status view (loading, empty, error, or
 * one registered with {@link #addContainerView(int, View)}). While a status view is shown it
 * stands in the list in place of the data: header, status view, footer; or the status view alone
 * when {@link #setEmptyCompatHeaderOrFooter(boolean)} is false.
 * Setting an empty list shows the empty view ({@link #initEmpty()}); data hides the status view.
 */
@SuppressWarnings("rawtypes")
public abstract class ComRecyclerViewAdapter<T, V extends RecyclerViewHolder<T>> extends MultipleRecyclerViewAdapter<T, V> {

    /**
     * These types are compared only by value, so no data item's recycleType may equal one of these
     * three values, or its row is taken for a header, footer or status row.
     */
    private static final int TYPE_HEADER = -0x7000_0001;
    private static final int TYPE_FOOTER = -0x7000_0002;
    private static final int TYPE_CONTAINER = -0x7000_0003;

    /**
     * One vertical layout holding every header view, so all headers together make a single adapter
     * row.
     */
    protected LinearLayout mHeaderLayouts;
    protected LinearLayout mFooterLayouts;
    private View mLoadingView;
    private View mEmptyView;
    private View mErrorView;
    /**
     * Status views keyed by the caller's mode; a second view put under the same mode replaces the
     * first.
     */
    private final Map<Integer, View> mContainerViews = new HashMap<>();
    /** The status view shown in place of the data, or null to show the data. */
    private View mContainer;
    private boolean mEmptyCompatHeaderOrFooter = true;
    /** False turns the status views off: subclasses' initEmpty then shows none. */
    protected boolean useEmpty = true;

    // ---- header and footer ----

    protected LinearLayout getHeaderLayout() {
        return mHeaderLayouts;
    }

    public void addHeader(View view) {
        if (mHeaderLayouts == null) {
            mHeaderLayouts = newRowLayout(view);
        }
        // a header view added again (a holder reused for a new result) stays where it is
        if (view.getParent() != mHeaderLayouts) mHeaderLayouts.addView(view);
        // Always a full refresh, because the header row may have just appeared and shifted every
        // data position by one.
        notifyDataSetChanged();
    }

    public void removeAllHeader() {
        if (mHeaderLayouts != null && mHeaderLayouts.getChildCount() > 0) {
            mHeaderLayouts.removeAllViews();
            notifyDataSetChanged();
        }
    }

    public void addFooter(View view) {
        if (mFooterLayouts == null) {
            mFooterLayouts = newRowLayout(view);
        }
        // a footer view added again (a holder reused for a new result) stays where it is
        if (view.getParent() != mFooterLayouts) mFooterLayouts.addView(view);
        notifyDataSetChanged();
    }

    public void removeAllFooter() {
        if (mFooterLayouts != null && mFooterLayouts.getChildCount() > 0) {
            mFooterLayouts.removeAllViews();
            notifyDataSetChanged();
        }
    }

    /**
     * The layout takes the first child's context, and matches the list's width so headers and
     * footers span it.
     */
    private static LinearLayout newRowLayout(View child) {
        LinearLayout layout = new LinearLayout(child.getContext());
        layout.setOrientation(LinearLayout.VERTICAL);
        layout.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        return layout;
    }

    /**
     * Either 0 or 1, never the number of header views, since they all sit in one row; the base
     * class adds this to its data positions when notifying.
     */
    @Override
    public int getHeaderCount() {
        return mHeaderLayouts != null && mHeaderLayouts.getChildCount() > 0 ? 1 : 0;
    }

    public int getFooterCount() {
        return mFooterLayouts != null && mFooterLayouts.getChildCount() > 0 ? 1 : 0;
    }

    /** Whether header and footer stay in the list while a status view is shown (default true). */
    public boolean isEmptyCompatHeaderOrFooter() {
        return mEmptyCompatHeaderOrFooter;
    }

    public void setEmptyCompatHeaderOrFooter(boolean compat) {
        mEmptyCompatHeaderOrFooter = compat;
    }

    /**
     * Example: one header, a status view set and compat off gives 0, so the status view stands
     * alone.
     */
    private int shownHeaders() {
        return mContainer != null && !mEmptyCompatHeaderOrFooter ? 0 : getHeaderCount();
    }

    private int shownFooters() {
        return mContainer != null && !mEmptyCompatHeaderOrFooter ? 0 : getFooterCount();
    }

    public boolean isRealEmpty() {
        return !isNotRealEmpty();
    }

    public boolean isHeader(int viewType) {
        return viewType == TYPE_HEADER;
    }

    public boolean isFooter(int viewType) {
        return viewType == TYPE_FOOTER;
    }

    public boolean isContainer(int viewType) {
        return viewType == TYPE_CONTAINER;
    }

    // ---- status views ----

    public View getLoadingView() {
        return mLoadingView;
    }

    public void setLoadingView(View view) {
        mLoadingView = view;
    }

    public View getEmptyView() {
        return mEmptyView;
    }

    public void setEmptyView(View view) {
        mEmptyView = view;
    }

    /** Empty view inflated from {@code layoutRes} with {@code parent}'s layout params. */
    public void setEmptyView(View parent, int layoutRes) {
        // Inflating against the parent without attaching it gives the view layout params generated
        // by that parent; a non-ViewGroup parent gives none.
        mEmptyView = LayoutInflater.from(parent.getContext())
                .inflate(layoutRes, parent instanceof ViewGroup ? (ViewGroup) parent : null, false);
    }

    public View getErrorView() {
        return mErrorView;
    }

    public void setErrorView(View view) {
        mErrorView = view;
    }

    public void addContainerView(int mode, View view) {
        mContainerViews.put(mode, view);
    }

    public View getContainerView(int mode) {
        return mContainerViews.get(mode);
    }

    /** Sets the status view to show; null shows the data. Call notify afterwards. */
    public void setContainer(View view) {
        mContainer = view;
    }

    public View getContainer() {
        return mContainer;
    }

    /** Chooses the status view shown for an empty list; the empty view unless overridden. */
    public void initEmpty() {
        setContainer(mEmptyView);
    }

    public void showLoadingView() {
        show(mLoadingView);
    }

    public void showErrorView() {
        show(mErrorView);
    }

    public void showEmptyView() {
        initEmpty();
        notifyDataSetChanged();
    }

    public void showExtensionView(int mode) {
        show(getContainerView(mode));
    }

    public void showDefaultView() {
        show(null);
    }

    /**
     * Any change of status view changes the row count, so only a full refresh keeps the list in
     * step.
     */
    private void show(View container) {
        mContainer = container;
        notifyDataSetChanged();
    }

    // ---- data: a status view gives way to data, an empty list shows the empty view ----

    @Override
    public void setDatas(List<T> datas) {
        // The base setDatas does not notify; the status view is chosen here so the caller's next
        // notify shows either the data or the empty view.
        super.setDatas(datas);
        updateContainer();
    }

    @Override
    public void setDatasAndNotify(List<T> datas) {
        // The base setDatas is used instead of setDatasAndNotify so the list is refreshed once,
        // after the status view is updated.
        super.setDatas(datas);
        updateContainer();
        notifyDataSetChanged();
    }

    @Override
    public void addDatas(List<T> datas) {
        super.addDatas(datas);
        // Only clears the status view; adding nothing to an empty list leaves whichever status
        // view was shown.
        if (isNotRealEmpty()) {
            mContainer = null;
        }
    }

    @Override
    public void addDatasAndNotify(List<T> datas) {
        // With a status view shown, an item-range insert would not match the rows on screen, where
        // one status row turns into data rows, so the data is added quietly and the list fully
        // refreshed; a null or empty list goes to the base class, which ignores it.
        if (mContainer != null && datas != null && !datas.isEmpty()) {
            super.addDatas(datas);
            show(null);
        } else {
            super.addDatasAndNotify(datas);
        }
    }

    @Override
    public void addDataAndNotify(T data) {
        // While a status view is shown the single item replaces it, so a full refresh is used
        // instead of an item insert.
        if (mContainer != null) {
            super.addData(data);
            show(null);
        } else {
            super.addDataAndNotify(data);
        }
    }

    @Override
    public void insertDataAndNotify(int position, T data) {
        if (mContainer != null) {
            // insertDatas clamps the position to the data's range, like insertDataAndNotify.
            super.insertDatas(position, Collections.singletonList(data));
            show(null);
        } else {
            super.insertDataAndNotify(position, data);
        }
    }

    @Override
    public void removeAndNotify(int position) {
        super.removeAndNotify(position);
        // Runs even when the position was out of range: if the data is empty afterwards, the empty
        // view replaces the list with a full refresh.
        if (!isNotRealEmpty()) {
            showEmptyView();
        }
    }

    @Override
    public void clearAndNotify() {
        // Clearing quietly and then showing the empty view gives one full refresh instead of two.
        clear();
        showEmptyView();
    }

    private void updateContainer() {
        if (isNotRealEmpty()) {
            mContainer = null;
        } else {
            initEmpty();
        }
    }

    // ---- RecyclerView.Adapter ----

    private int bodyCount() {
        // The status view takes the place of all the data as one row.
        return mContainer != null ? 1 : getDataCount();
    }

    @Override
    public int getItemCount() {
        // Example: one header, five items and one footer give 7 rows; with a status view they give
        // 3, or 1 when compat is off.
        return shownHeaders() + bodyCount() + shownFooters();
    }

    @Override
    public int getItemViewType(int position) {
        // Example: one header and five items put position 0 in the header, positions 1 to 5 in the
        // data, and position 6 in the footer.
        int headers = shownHeaders();
        if (position < headers) {
            return TYPE_HEADER;
        }
        if (position >= headers + bodyCount()) {
            return TYPE_FOOTER;
        }
        if (mContainer != null) {
            return TYPE_CONTAINER;
        }
        // This override replaces the parent's getItemViewType, so the data index is offset by the
        // headers actually shown.
        return getDataViewType(position - headers);
    }

    @NonNull
    @Override
    public BaseRecyclerHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Each slot holder gets a fresh empty frame, because a header, footer or status view can
        // have only one parent and is moved into whichever holder binds it.
        if (viewType == TYPE_HEADER || viewType == TYPE_FOOTER || viewType == TYPE_CONTAINER) {
            FrameLayout frame = new FrameLayout(parent.getContext());
            frame.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            return new SlotHolder(frame);
        }
        return super.onCreateViewHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(@NonNull BaseRecyclerHolder holder, int position) {
        if (holder instanceof SlotHolder) {
            // The row type is worked out again from the position, because one slot holder may show
            // the header at one bind and the footer or status view at another.
            int type = getItemViewType(position);
            View content = type == TYPE_HEADER ? mHeaderLayouts : type == TYPE_FOOTER ? mFooterLayouts : mContainer;
            ((SlotHolder) holder).show(content);
            return;
        }
        super.onBindViewHolder(holder, position);
    }

    @Override
    public void onViewAttachedToWindow(@NonNull BaseRecyclerHolder holder) {
        super.onViewAttachedToWindow(holder);
        ViewGroup.LayoutParams params = holder.itemView.getLayoutParams();
        // In a staggered grid, header, footer and status rows take every column.
        if (holder instanceof SlotHolder && params instanceof StaggeredGridLayoutManager.LayoutParams) {
            ((StaggeredGridLayoutManager.LayoutParams) params).setFullSpan(true);
        }
    }

    @Override
    public void onAttachedToRecyclerView(@NonNull RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);
        RecyclerView.LayoutManager manager = recyclerView.getLayoutManager();
        if (manager instanceof GridLayoutManager) {
            GridLayoutManager grid = (GridLayoutManager) manager;
            // Only the default lookup is replaced, so a custom lookup set earlier is kept and must
            // give these rows their full span itself; the layout manager has to be set before this
            // adapter for the check to see it.
            if (grid.getSpanSizeLookup() instanceof GridLayoutManager.DefaultSpanSizeLookup) {
                grid.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
                    @Override
                    public int getSpanSize(int position) {
                        int type = getItemViewType(position);
                        return isHeader(type) || isFooter(type) || isContainer(type) ? grid.getSpanCount() : 1;
                    }
                });
            }
        }
    }

    /** Row holding the header, footer or status view, moved into it on each bind. */
    private static final class SlotHolder extends BaseRecyclerHolder<Object> {
        SlotHolder(FrameLayout itemView) {
            super(itemView);
        }

        @Override
        public void initView(View rootView) {
        }

        void show(View content) {
            FrameLayout frame = (FrameLayout) itemView;
            // Already in this frame: nothing to move, which avoids removing and re-adding the view
            // on every bind.
            if (content != null && content.getParent() == frame) {
                return;
            }
            frame.removeAllViews();
            if (content != null) {
                // The view may still sit in another slot holder's frame, and Android refuses to
                // add a view that has a parent.
                if (content.getParent() instanceof ViewGroup) {
                    ((ViewGroup) content.getParent()).removeView(content);
                }
                frame.addView(content);
            }
        }
    }
}

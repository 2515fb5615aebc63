/*
 * Collects a RecyclerView setup in a Setup object that every builder of one chain shares, then
 * applies it all in init. The subclasses add calls for one kind of layout manager or decoration
 * while keeping the common RecyclerHelper calls, so the chain can continue after them. Each add
 * call appends one more decoration and a second manager call replaces the first. Decoration
 * spacing reads the layout manager stored in Setup to decide orientation and span count, so the
 * manager and its orientation should be chosen before spacing that depends on them.
 */
package com.evil.recycler.helper;

import android.graphics.Rect;
import android.util.SparseArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.PagerSnapHelper;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import com.evil.recycler.adapter.ComRecyclerViewAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * Sets up a RecyclerView in one chain:
 * {@code RecyclerHelper.with(list).linearManager().addCommonDecoration().space(h, v).adapter(a).init()}.
 * Nothing is applied to the list before {@link #init()}. Without {@link #animation()} the list
 * has no item animator.
 */
public class RecyclerHelper {

    /** What the chain collects; shared by every builder of one chain. */
    private static final class Setup {
        /**
         * Every builder in a chain holds the same Setup, so a value set through one is seen by all
         * of them and by init.
         */
        final RecyclerView recyclerView;
        RecyclerView.LayoutManager layoutManager;
        RecyclerView.Adapter<?> adapter;
        final List<RecyclerView.ItemDecoration> decorations = new ArrayList<>();
        final List<RecyclerView.OnScrollListener> scrollListeners = new ArrayList<>();
        /**
         * Null leaves the list's nested scrolling as it is; only an explicit call changes it.
         */
        Boolean nestedScroll;
        boolean animation;
        boolean snapPager;

        Setup(RecyclerView recyclerView) {
            this.recyclerView = recyclerView;
        }
    }

    /**
     * Shared with every builder made from this one, never copied.
     */
    final Setup setup;

    RecyclerHelper(Setup setup) {
        this.setup = setup;
    }

    public static RecyclerHelper with(RecyclerView recyclerView) {
        return new RecyclerHelper(new Setup(recyclerView));
    }

    /** Scrolls so that {@code position} is the first item shown. */
    public static void scrollToPosition(RecyclerView recyclerView, int position) {
        RecyclerView.LayoutManager manager = recyclerView.getLayoutManager();
        // GridLayoutManager extends LinearLayoutManager, so grids take this branch; an offset of 0
        // puts the item at the top edge.
        if (manager instanceof LinearLayoutManager) {
            ((LinearLayoutManager) manager).scrollToPositionWithOffset(position, 0);
        } else if (manager instanceof StaggeredGridLayoutManager) {
            ((StaggeredGridLayoutManager) manager).scrollToPositionWithOffset(position, 0);
        } else {
            // Other layout managers only scroll the item into view, which may not make it the
            // first item shown.
            recyclerView.scrollToPosition(position);
        }
    }

    // ---- layout managers ----

    public LinearManager linearManager() {
        return linearManager(new LinearLayoutManager(setup.recyclerView.getContext()));
    }

    public LinearManager linearManager(LinearLayoutManager manager) {
        // Calling a manager method again replaces the stored manager; the last call wins.
        setup.layoutManager = manager;
        return new LinearManager(setup, manager);
    }

    /** Grid of 2 columns unless {@link GridManager#spanCount(int)} says otherwise. */
    public GridManager gridManager() {
        GridLayoutManager manager = new GridLayoutManager(setup.recyclerView.getContext(), 2);
        setup.layoutManager = manager;
        return new GridManager(setup, manager);
    }

    /** Staggered grid of 2 vertical columns. */
    public StaggeredManager staggeredManager() {
        StaggeredGridLayoutManager manager = new StaggeredGridLayoutManager(2, StaggeredGridLayoutManager.VERTICAL);
        setup.layoutManager = manager;
        return new StaggeredManager(setup, manager);
    }

    // ---- decorations ----

    /** Spacing of a list, set with {@link Decoration#space(int, int, int, int)}. */
    public Decoration addCommonDecoration() {
        return addDecoration(new Decoration(setup, Decoration.COMMON));
    }

    /** The same space between all cells of a grid, set with {@link Decoration#space(int)}. */
    public Decoration addSpaceDecoration() {
        return addDecoration(new Decoration(setup, Decoration.SPACE));
    }

    /** The same space on every side of each item. */
    public Decoration addAroundDecoration() {
        return addDecoration(new Decoration(setup, Decoration.AROUND));
    }

    private Decoration addDecoration(Decoration decoration) {
        // Only the decoration's ItemDecoration is stored; it is added to the list when init runs.
        setup.decorations.add(decoration.itemDecoration);
        return decoration;
    }

    // ---- other settings ----

    public RecyclerHelper adapter(RecyclerView.Adapter<?> adapter) {
        setup.adapter = adapter;
        return this;
    }

    public RecyclerHelper nestedScroll(boolean enabled) {
        setup.nestedScroll = enabled;
        return this;
    }

    public RecyclerHelper animation() {
        setup.animation = true;
        return this;
    }

    /** Items snap into place one page at a time. */
    public RecyclerHelper snapPager() {
        setup.snapPager = true;
        return this;
    }

    public RecyclerHelper scrollListener(RecyclerView.OnScrollListener listener) {
        setup.scrollListeners.add(listener);
        return this;
    }

    /** Applies the chain to the list; the adapter is set last. */
    public void init() {
        RecyclerView list = setup.recyclerView;
        // The manager is set before the adapter, so the adapter's onAttachedToRecyclerView sees a
        // grid and can give header rows the full span.
        if (setup.layoutManager != null) {
            list.setLayoutManager(setup.layoutManager);
        }
        for (RecyclerView.ItemDecoration decoration : setup.decorations) {
            list.addItemDecoration(decoration);
        }
        for (RecyclerView.OnScrollListener listener : setup.scrollListeners) {
            list.addOnScrollListener(listener);
        }
        if (setup.nestedScroll != null) {
            list.setNestedScrollingEnabled(setup.nestedScroll);
        }
        // Unless animation() was called, the list's item animator is removed.
        if (!setup.animation) {
            list.setItemAnimator(null);
        }
        // A PagerSnapHelper throws if the list already has a fling listener, so it is attached
        // only when there is none.
        if (setup.snapPager && list.getOnFlingListener() == null) {
            new PagerSnapHelper().attachToRecyclerView(list);
        }
        if (setup.adapter != null) {
            list.setAdapter(setup.adapter);
        }
    }

    public static class LinearManager extends RecyclerHelper {
        private final LinearLayoutManager layoutManager;

        LinearManager(Setup setup, LinearLayoutManager layoutManager) {
            super(setup);
            this.layoutManager = layoutManager;
        }

        /** True: the list scrolls horizontally. */
        public LinearManager orientation(boolean horizontal) {
            // Changes the manager object held in Setup directly, so it applies whenever init sets
            // that manager.
            layoutManager.setOrientation(horizontal ? RecyclerView.HORIZONTAL : RecyclerView.VERTICAL);
            return this;
        }

        public LinearLayoutManager getLayoutManager() {
            return layoutManager;
        }
    }

    public static class GridManager extends RecyclerHelper {
        private final GridLayoutManager layoutManager;

        GridManager(Setup setup, GridLayoutManager layoutManager) {
            super(setup);
            this.layoutManager = layoutManager;
        }

        public GridManager spanCount(int spanCount) {
            layoutManager.setSpanCount(spanCount);
            return this;
        }

        public GridManager orientation(boolean horizontal) {
            layoutManager.setOrientation(horizontal ? RecyclerView.HORIZONTAL : RecyclerView.VERTICAL);
            return this;
        }

        public GridLayoutManager getLayoutManager() {
            return layoutManager;
        }
    }

    public static class StaggeredManager extends RecyclerHelper {
        private final StaggeredGridLayoutManager layoutManager;

        StaggeredManager(Setup setup, StaggeredGridLayoutManager layoutManager) {
            super(setup);
            this.layoutManager = layoutManager;
        }

        public StaggeredManager spanCount(int spanCount) {
            layoutManager.setSpanCount(spanCount);
            return this;
        }

        public StaggeredManager orientation(boolean horizontal) {
            layoutManager.setOrientation(horizontal ? RecyclerView.HORIZONTAL : RecyclerView.VERTICAL);
            return this;
        }

        public StaggeredGridLayoutManager getLayoutManager() {
            return layoutManager;
        }
    }

    /**
     * Item spacing. For a vertical list {@code space(a, b, c, d)} means: a left and right of each
     * item, b between items, c above the first, d below the last. For a horizontal list: a before
     * each item, b after the last, c above and d below each item. {@code space(a, b)} is
     * {@code space(a, b, 0, 0)}; {@code space(s)} is only the gap s between items (for the space
     * and around decorations: s between all cells, or s on every side).
     * {@code space(viewType, a, b)} sets {@code space(a, b)} for one view type only.
     * Headers, footers and status rows of a {@link ComRecyclerViewAdapter} get no space.
     */
    public static class Decoration extends RecyclerHelper {
        static final int COMMON = 0;
        static final int SPACE = 1;
        static final int AROUND = 2;

        private final int kind;
        private int[] space = new int[4];
        private final SparseArray<int[]> typeSpace = new SparseArray<>();
        /**
         * One decoration object per Decoration builder, which reads the builder's current spacing
         * each time offsets are measured.
         */
        final RecyclerView.ItemDecoration itemDecoration = new RecyclerView.ItemDecoration() {
            @Override
            public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
                offsets(outRect, view, parent, state);
            }
        };

        Decoration(Setup setup, int kind) {
            super(setup);
            this.kind = kind;
        }

        public Decoration space(int space) {
            // The orientation is read when this is called, so a horizontal orientation must be set
            // beforehand. Example: space(10) on a vertical list gives {0, 10, 0, 0}, 10 above
            // every item but the first.
            this.space = kind == COMMON && isHorizontal() ? new int[]{space, 0, 0, 0} : new int[]{0, space, 0, 0};
            return this;
        }

        public Decoration space(int a, int b) {
            return space(a, b, 0, 0);
        }

        public Decoration space(int a, int b, int c, int d) {
            this.space = new int[]{a, b, c, d};
            return this;
        }

        public Decoration space(int viewType, int a, int b) {
            // Per-type spacing sets no edge space for that type, since c and d are 0.
            typeSpace.put(viewType, new int[]{a, b, 0, 0});
            return this;
        }

        private boolean isHorizontal() {
            RecyclerView.LayoutManager manager = setup.layoutManager;
            // Grids count as linear here, because GridLayoutManager extends LinearLayoutManager.
            return manager instanceof LinearLayoutManager
                    ? ((LinearLayoutManager) manager).getOrientation() == RecyclerView.HORIZONTAL
                    : manager instanceof StaggeredGridLayoutManager
                    && ((StaggeredGridLayoutManager) manager).getOrientation() == RecyclerView.HORIZONTAL;
        }

        private void offsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
            // Views that are not yet bound to an adapter position get no offsets.
            int position = parent.getChildAdapterPosition(view);
            RecyclerView.Adapter<?> adapter = parent.getAdapter();
            if (position == RecyclerView.NO_POSITION || adapter == null) {
                return;
            }
            int viewType = adapter.getItemViewType(position);
            if (adapter instanceof ComRecyclerViewAdapter) {
                ComRecyclerViewAdapter<?, ?> com = (ComRecyclerViewAdapter<?, ?>) adapter;
                // Header, footer and status rows take no offsets.
                if (com.isHeader(viewType) || com.isFooter(viewType) || com.isContainer(viewType)) {
                    return;
                }
            }
            // Spacing set for the item's own view type overrides the general spacing.
            int[] s = typeSpace.get(viewType, space);
            if (s == null) {
                return;
            }
            if (kind == SPACE) {
                // Half of the gap on each side makes neighbours add up to it. Example: 10 gives 5
                // per side and 10 between cells; 7 gives 3 per side, since the division rounds
                // down.
                int half = s[1] / 2;
                outRect.set(half, half, half, half);
                return;
            }
            if (kind == AROUND) {
                // Every side gets the full value, so neighbouring items sit twice that far apart.
                outRect.set(s[1], s[1], s[1], s[1]);
                return;
            }
            int span = spanCount();
            // Positions are adapter positions, with header rows counted. In a 2-column grid
            // positions 0 and 1 form the first row, and with 6 rows positions 4 and 5 form the
            // last.
            boolean first = position < span;
            boolean last = position >= state.getItemCount() - span;
            // Horizontal: left s[0] before each item, top s[2], bottom s[3], and s[1] after the
            // last item only.
            if (isHorizontal()) {
                outRect.set(s[0], s[2], last ? s[1] : 0, s[3]);
            } else {
                // Example, vertical list with space(8, 12, 16, 20) and 5 rows: 8 left and right of
                // each item, 16 above row 0, 12 above rows 1 to 4, and 20 below row 4.
                outRect.set(s[0], first ? s[2] : s[1], s[0], last ? s[3] : 0);
            }
        }

        private int spanCount() {
            // Read from the manager stored in Setup, not from the list, so a manager set on the
            // list directly is not seen here.
            RecyclerView.LayoutManager manager = setup.layoutManager;
            if (manager instanceof GridLayoutManager) {
                return ((GridLayoutManager) manager).getSpanCount();
            }
            return manager instanceof StaggeredGridLayoutManager ? ((StaggeredGridLayoutManager) manager).getSpanCount() : 1;
        }
    }
}

/*
 * Wraps the app's adapter in WrapAdapter, which lays out the header views first, then the app's
 * items shifted by the header count, then one footer item. It forwards the app's change
 * notifications with that shift. When scrolling stops, onScrollStateChanged expands the app bar at
 * the top and, if the last item is visible, sets loading, shows the footer and calls the listener.
 * The loading, noMore and loadingMoreEnabled flags are shared by that check and by updateFooter,
 * which recomputes the footer after every change.
 */
package com.xrecyclerview;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import java.util.ArrayList;
import java.util.List;

/**
 * RecyclerView with header views and a load-more footer: scrolling to the last item, while
 * loading more is enabled and not finished, shows the footer and calls
 * {@link LoadingListener#onLoadMore()} once until {@link #loadMoreComplete()}. After
 * {@link #setNoMore(boolean)} the footer says there is no more.
 */
public class XRecyclerView extends RecyclerView {

    public interface LoadingListener {
        void onLoadMore();
    }

    /** Progress style: the system spinner in the footer; any other value shows text only. */
    public static final int STYLE_SYS_PROGRESS = 0;

    /**
     * Header i takes view type TYPE_HEADER_BASE + i and the footer takes the value just below. The
     * app's adapter must not use view types in that range, or its views would be taken for headers
     * or the footer.
     */
    private static final int TYPE_HEADER_BASE = -0x6000_0000;
    private static final int TYPE_FOOTER = TYPE_HEADER_BASE - 1;

    private final List<View> headers = new ArrayList<>();
    private final LinearLayout footer;
    private final ProgressBar footerProgress;
    private final TextView footerText;
    private WrapAdapter wrapAdapter;
    private LoadingListener loadingListener;
    private AppBarLayoutCallback appBarLayoutCallback;
    private boolean loadingMoreEnabled = true;
    private boolean loading;
    private boolean noMore;
    private int progressStyle = STYLE_SYS_PROGRESS;

    public XRecyclerView(Context context) {
        this(context, null);
    }

    public XRecyclerView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public XRecyclerView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        // One footer view is built here and reused for every footer holder.
        footer = new LinearLayout(context);
        footer.setGravity(Gravity.CENTER);
        int pad = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 12, getResources().getDisplayMetrics());
        footer.setPadding(0, pad, 0, pad);
        footer.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        footerProgress = new ProgressBar(context, null, android.R.attr.progressBarStyleSmall);
        footerText = new TextView(context);
        footerText.setTextColor(Color.GRAY);
        footer.addView(footerProgress);
        footer.addView(footerText);
        updateFooter();
    }

    public void addHeaderView(View view) {
        headers.add(view);
        // A header shifts every position, so the whole list is refreshed.
        if (wrapAdapter != null) {
            wrapAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public void setAdapter(Adapter adapter) {
        // Null clears the adapter. Otherwise each call wraps the new adapter, and headers already
        // added stay.
        wrapAdapter = adapter == null ? null : new WrapAdapter(adapter);
        super.setAdapter(wrapAdapter);
    }

    public void setLoadingListener(LoadingListener listener) {
        this.loadingListener = listener;
    }

    public void setAppBarLayoutCallback(AppBarLayoutCallback callback) {
        this.appBarLayoutCallback = callback;
    }

    public void setLoadingMoreProgressStyle(int style) {
        this.progressStyle = style;
        updateFooter();
    }

    public void setLoadingMoreEnabled(boolean enabled) {
        loadingMoreEnabled = enabled;
        if (!enabled) {
            // Clearing loading keeps a disabled list from showing a spinner left over from a load
            // in progress.
            loading = false;
        }
        updateFooter();
    }

    public void loadMoreComplete() {
        loading = false;
        updateFooter();
    }

    public void setNoMore(boolean noMore) {
        this.noMore = noMore;
        // Also ends any pending load.
        loading = false;
        updateFooter();
    }

    public void noMoreLoading() {
        setNoMore(true);
    }

    /** Footer of the subject lists: smaller, lighter text. */
    public void setSubjectLoadMoreStyle() {
        footerText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
        footerText.setTextColor(Color.LTGRAY);
    }

    public void resetSubjectLoadMoreStyle() {
        footerText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
        footerText.setTextColor(Color.GRAY);
    }

    private void updateFooter() {
        // The footer row always exists but stays GONE unless loading more is on and either a load
        // is running or there is no more. The spinner shows only while loading with
        // STYLE_SYS_PROGRESS, and the text is chosen by noMore alone.
        footer.setVisibility(loadingMoreEnabled && (loading || noMore) ? VISIBLE : GONE);
        footerProgress.setVisibility(loading && progressStyle == STYLE_SYS_PROGRESS ? VISIBLE : GONE);
        footerText.setText(noMore ? "没有更多了" : "正在加载...");
    }

    @Override
    public void onScrollStateChanged(int state) {
        super.onScrollStateChanged(state);
        if (state != SCROLL_STATE_IDLE) {
            return;
        }
        // At idle with nothing above (canScrollVertically(-1) is false), a collapsed app bar is
        // expanded with animation.
        if (appBarLayoutCallback != null && !canScrollVertically(-1) && !appBarLayoutCallback.isExpanded()) {
            appBarLayoutCallback.setExpanded(true, true);
        }
        // One load at a time: nothing fires while loading, after noMore, when disabled, or without
        // a listener or adapter.
        if (loadingListener == null || loading || noMore || !loadingMoreEnabled || wrapAdapter == null) {
            return;
        }
        LayoutManager manager = getLayoutManager();
        int last = lastVisiblePosition(manager);
        // The wrapper's last position is the footer, so getItemCount() - 2 is the last real item.
        // Two headers, 10 items and the footer give 13 positions, and the load fires once position
        // 11 is visible.
        if (manager != null && manager.getItemCount() > manager.getChildCount() - 1 && last >= wrapAdapter.getItemCount() - 2) {
            // Set before calling the listener, so later idle states do nothing until
            // loadMoreComplete or setNoMore clears it.
            loading = true;
            updateFooter();
            loadingListener.onLoadMore();
        }
    }

    private static int lastVisiblePosition(LayoutManager manager) {
        // GridLayoutManager is a LinearLayoutManager, so grids are covered here. Other managers
        // give -1, which never triggers a load.
        if (manager instanceof LinearLayoutManager) {
            return ((LinearLayoutManager) manager).findLastVisibleItemPosition();
        }
        if (manager instanceof StaggeredGridLayoutManager) {
            int max = -1;
            // A staggered grid reports one last position per span, and the largest counts.
            for (int p : ((StaggeredGridLayoutManager) manager).findLastVisibleItemPositions(null)) {
                max = Math.max(max, p);
            }
            return max;
        }
        return -1;
    }

    /** The app's adapter between the header views and the footer. */
    @SuppressWarnings({"rawtypes", "unchecked"})
    private final class WrapAdapter extends Adapter<ViewHolder> {
        private final Adapter inner;

        WrapAdapter(Adapter inner) {
            this.inner = inner;
            inner.registerAdapterDataObserver(new AdapterDataObserver() {
                @Override
                public void onChanged() {
                    notifyDataSetChanged();
                }

                @Override
                public void onItemRangeChanged(int start, int count) {
                    // Inner positions are shifted by the header count, so an insertion at inner 0
                    // with 2 headers is reported at 2.
                    notifyItemRangeChanged(start + headers.size(), count);
                }

                @Override
                public void onItemRangeInserted(int start, int count) {
                    notifyItemRangeInserted(start + headers.size(), count);
                }

                @Override
                public void onItemRangeRemoved(int start, int count) {
                    notifyItemRangeRemoved(start + headers.size(), count);
                }

                @Override
                public void onItemRangeMoved(int from, int to, int count) {
                    // Moves are handled by refreshing everything.
                    notifyDataSetChanged();
                }
            });
        }

        @Override
        public int getItemCount() {
            // Headers, inner items and one footer, so the count is never below 1, even with an
            // empty adapter.
            return headers.size() + inner.getItemCount() + 1;
        }

        @Override
        public int getItemViewType(int position) {
            if (position < headers.size()) {
                return TYPE_HEADER_BASE + position;
            }
            int inside = position - headers.size();
            // Positions after the inner items are the footer; positions inside ask the inner
            // adapter with the unshifted index.
            return inside < inner.getItemCount() ? inner.getItemViewType(inside) : TYPE_FOOTER;
        }

        @NonNull
        @Override
        public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            if (viewType == TYPE_FOOTER) {
                // A view can have only one parent, so the shared footer or header view is taken
                // from any earlier parent before it is wrapped again.
                return new ViewHolder(detach(footer)) {
                };
            }
            int header = viewType - TYPE_HEADER_BASE;
            if (header >= 0 && header < headers.size()) {
                return new ViewHolder(detach(headers.get(header))) {
                };
            }
            return inner.onCreateViewHolder(parent, viewType);
        }

        private View detach(View view) {
            if (view.getParent() instanceof ViewGroup) {
                ((ViewGroup) view.getParent()).removeView(view);
            }
            return view;
        }

        @Override
        public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
            int inside = position - headers.size();
            // Headers and the footer have nothing to bind.
            if (inside >= 0 && inside < inner.getItemCount()) {
                inner.onBindViewHolder(holder, inside);
            }
        }

        @Override
        public void onViewAttachedToWindow(@NonNull ViewHolder holder) {
            int type = holder.getItemViewType();
            // Headers and the footer span all columns of a staggered grid; only the inner
            // adapter's own holders are passed on to it.
            boolean own = type == TYPE_FOOTER || (type >= TYPE_HEADER_BASE && type < TYPE_HEADER_BASE + headers.size());
            ViewGroup.LayoutParams params = holder.itemView.getLayoutParams();
            if (own && params instanceof StaggeredGridLayoutManager.LayoutParams) {
                ((StaggeredGridLayoutManager.LayoutParams) params).setFullSpan(true);
            } else if (!own) {
                inner.onViewAttachedToWindow(holder);
            }
        }

        @Override
        public void onAttachedToRecyclerView(@NonNull RecyclerView recyclerView) {
            LayoutManager manager = recyclerView.getLayoutManager();
            if (manager instanceof GridLayoutManager) {
                GridLayoutManager grid = (GridLayoutManager) manager;
                // Headers and the footer take the full span count and inner items one cell each,
                // so with 3 spans a header fills the row. This replaces any lookup already on the
                // manager. It is installed only if the grid manager is set before the adapter,
                // since the manager is read at attach time.
                grid.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
                    @Override
                    public int getSpanSize(int position) {
                        int inside = position - headers.size();
                        return inside >= 0 && inside < inner.getItemCount() ? 1 : grid.getSpanCount();
                    }
                });
            }
            inner.onAttachedToRecyclerView(recyclerView);
        }
    }
}

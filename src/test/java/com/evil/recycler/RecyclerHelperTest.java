/*
 * Sets up an XRecyclerView with RecyclerHelper and a small string adapter, then steps it through
 * its loading, empty and filled states, checks an item click, and checks that load-more fires at
 * the end. Every change goes through layout(), which runs queued main-thread work and then
 * measures and lays the list out at a fixed size, so findViewByPosition returns real child views.
 * The loading and empty TextViews are placed inside item views, which is why the test compares
 * their parent with the view at position 0.
 */
package com.evil.recycler;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.evil.recycler.adapter.ComRecyclerViewAdapter;
import com.evil.recycler.helper.RecyclerHelper;
import com.evil.recycler.holder.RecyclerViewHolder;
import com.xrecyclerview.XRecyclerView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.List;

/** A list set up by RecyclerHelper: status views, bound rows, item click, load-more at the end. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class RecyclerHelperTest {

    /**
     * Binds one string into the text1 view of the platform's simple_list_item_1 row.
     */
    static class NameHolder extends RecyclerViewHolder<String> {
        TextView text;

        NameHolder(View view) {
            super(view);
        }

        @Override
        public void initView(View rootView) {
            // android.R.id.text1 is the TextView inside simple_list_item_1, the layout the adapter
            // inflates.
            text = findViewById(android.R.id.text1);
        }

        @Override
        public void onBindData(String data) {
            text.setText(data);
        }
    }

    static class NameAdapter extends ComRecyclerViewAdapter<String, NameHolder> {
        @Override
        public int onCreateLayoutRes(int viewType) {
            return android.R.layout.simple_list_item_1;
        }

        @Override
        public NameHolder createViewHolder(View view, int viewType) {
            return new NameHolder(view);
        }

        @Override
        public boolean attachParent() {
            return true;
        }
    }

    /**
     * Builds names from "name from" up to "name to-1"; the upper bound is excluded.
     */
    private static List<String> names(int from, int to) {
        List<String> list = new ArrayList<>();
        for (int i = from; i < to; i++) {
            list.add("name " + i);
        }
        return list;
    }

    /**
     * Idling first applies the adapter updates posted to the main thread; the fixed 480x800
     * measure and layout then create the child views the asserts look up.
     */
    private static void layout(RecyclerView list) {
        shadowOf(Looper.getMainLooper()).idle();
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 800);
    }

    @Test
    public void bindsRowsClicksAndLoadsMore() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        XRecyclerView list = new XRecyclerView(activity);
        FrameLayout root = new FrameLayout(activity);
        root.addView(list, new ViewGroup.LayoutParams(480, 800));
        activity.setContentView(root);
        NameAdapter adapter = new NameAdapter();
        TextView loading = new TextView(activity);
        TextView empty = new TextView(activity);
        adapter.setLoadingView(loading);
        adapter.setEmptyView(empty);
        RecyclerHelper.with(list).linearManager().addCommonDecoration().space(0, 4).adapter(adapter).init();

        // The loading view is shown as a single item, so its parent is the row at position 0.
        adapter.showLoadingView();
        layout(list);
        assertSame(loading.getParent(), list.getLayoutManager().findViewByPosition(0));
        // Setting an empty list replaces the loading view with the empty view at position 0.
        adapter.setDatasAndNotify(new ArrayList<>());
        layout(list);
        assertSame(empty.getParent(), list.getLayoutManager().findViewByPosition(0));

        adapter.setDatasAndNotify(names(0, 30));
        layout(list);
        View row2 = list.getLayoutManager().findViewByPosition(2);
        assertEquals("name 2", ((TextView) row2.findViewById(android.R.id.text1)).getText().toString());

        String[] clicked = new String[1];
        // The listener is set after the rows were bound, so the data change and layout rebind them
        // before the click is made.
        adapter.setOnItemClickListener((view, holder, position) -> clicked[0] = holder.getAdapterDatas().get(position));
        adapter.notifyDataSetChanged();
        layout(list);
        list.getLayoutManager().findViewByPosition(2).performClick();
        assertEquals("name 2", clicked[0]);

        // Loading more appends the next 10 names, starting at the current count (30 to 39), and
        // then ends the loading state.
        list.setLoadingListener(() -> {
            adapter.addDatasAndNotify(names(adapter.getDataCount(), adapter.getDataCount() + 10));
            list.loadMoreComplete();
        });
        // After scrolling to the last of 30 rows, an idle scroll state lets XRecyclerView check
        // whether it is at the end and fire the listener, which brings the count to 40.
        list.scrollToPosition(29);
        layout(list);
        list.onScrollStateChanged(RecyclerView.SCROLL_STATE_IDLE);
        assertEquals(40, adapter.getDataCount());
        // Row 39 exists only if the appended data was bound, and it shows "name 39".
        list.scrollToPosition(39);
        layout(list);
        View last = list.getLayoutManager().findViewByPosition(39);
        assertEquals("name 39", ((TextView) last.findViewById(android.R.id.text1)).getText().toString());
    }
}

/*
 * Checks EmptyViewHelper's empty, loading and error views on a RecyclerView list, and
 * BlankPageHelper's full-screen pages on an activity. ListScreen feeds a ComRecyclerViewAdapter
 * from a queue of scripted answers, where null means a failed load. The error view's reload button
 * calls back into ListScreen's onReload. firstRow drains the main looper and lays the list out, so
 * the row at position 0 can be inspected, whether it is a data row or a state view. The blank-page
 * test shows an error page and reloads it away, then shows a not-found page and removes it with
 * onDestroy.
 */
package com.selrenix.commonview.empty;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.evil.recycler.adapter.ComRecyclerViewAdapter;
import com.evil.recycler.holder.RecyclerViewHolder;
import com.selrenix.commonview.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** A list screen's empty and error views (EmptyViewHelper) and a detail screen's blank pages (BlankPageHelper). */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class EmptyPageTest {

    /**
     * Binds each string into the text1 view of android's simple list item layout.
     */
    static class NameHolder extends RecyclerViewHolder<String> {
        NameHolder(View view) {
            super(view);
        }

        @Override
        public void initView(View rootView) {
        }

        @Override
        public void onBindData(String data) {
            ((TextView) itemView.findViewById(android.R.id.text1)).setText(data);
        }
    }

    /**
     * Inflates android.R.layout.simple_list_item_1 for every view type and wraps each row in a
     * NameHolder.
     */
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

    /** A list screen as the app's fragments are: it fetches on start and again on reload. */
    static class ListScreen implements OnReloadListener {
        final NameAdapter adapter = new NameAdapter();
        /**
         * Scripted results in order; fetches indexes the next one, so a fetch past the end throws
         * IndexOutOfBoundsException.
         */
        final List<List<String>> answers = new ArrayList<>();
        /**
         * Number of fetches made so far, which is also the index of the next answer.
         */
        int fetches;

        ListScreen(RecyclerView list) {
            list.setLayoutManager(new LinearLayoutManager(list.getContext()));
            list.setAdapter(adapter);
            // All three state views are built against the list and set before any data arrives;
            // the error view gets this screen as its reload listener.
            adapter.setEmptyView(EmptyViewHelper.getRecyclerEmpty(list, EmptyType.ARTICLE));
            adapter.setLoadingView(EmptyViewHelper.getRecyclerLoading(list));
            adapter.setErrorView(EmptyViewHelper.getRecyclerError(list, this));
        }

        /** The next answer: null is a failed load. */
        void fetch() {
            // Reads then increments, so answers [null, [], [a, b]] give the error view, the empty
            // view and data rows on the first, second and third calls.
            List<String> answer = answers.get(fetches++);
            if (answer == null) {
                adapter.showErrorView();
            } else {
                adapter.setDatasAndNotify(answer);
            }
        }

        @Override
        public void onReload() {
            // Shows the loading view first; fetch then replaces it at once with the error view,
            // the empty view or data.
            adapter.showLoadingView();
            fetch();
        }
    }

    private static View firstRow(RecyclerView list) {
        // Drains posted tasks first, so adapter changes have reached the list before it is
        // measured.
        shadowOf(Looper.getMainLooper()).idle();
        // Measures and lays out at 480 by 800 so the layout manager creates the row at position 0;
        // before layout, findViewByPosition returns null.
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 800);
        return list.getLayoutManager().findViewByPosition(0);
    }

    @Test
    public void emptyListShowsEmptyViewAndReloadFetchesAgain() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        RecyclerView list = new RecyclerView(activity);
        FrameLayout root = new FrameLayout(activity);
        root.addView(list, new ViewGroup.LayoutParams(480, 800));
        activity.setContentView(root);
        ListScreen screen = new ListScreen(list);
        // Arrays.asList accepts the null element, which fetch treats as a failed load.
        screen.answers.addAll(Arrays.asList(null, new ArrayList<>(), Arrays.asList("a", "b")));

        screen.fetch();
        // The first answer is null, so position 0 holds the error view with its reload button.
        View error = firstRow(list).findViewById(R.id.tv_empty_reload);
        // The click reaches onReload, which fetches the second answer, an empty list; fetches
        // becomes 2 and the ARTICLE empty view shows 暂无文章.
        error.performClick();
        assertEquals(2, screen.fetches);
        TextView empty = firstRow(list).findViewById(R.id.tv_empty_message);
        assertEquals("暂无文章", empty.getText().toString());

        // A direct reload takes the third answer, so the first row is the data row "a".
        screen.onReload();
        assertEquals(3, screen.fetches);
        assertEquals("a", ((TextView) firstRow(list).findViewById(android.R.id.text1)).getText().toString());
    }

    @Test
    public void blankPageCoversTheScreenUntilReloaded() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        ViewGroup content = activity.findViewById(android.R.id.content);
        // A one-element array lets the lambda count reloads, since captured locals must be
        // effectively final.
        int[] reloads = {0};
        // Hides the error page on reload, as a screen does when it starts loading again.
        OnReloadListener screen = () -> {
            reloads[0]++;
            BlankPageHelper.with(activity).hideError();
        };

        BlankPageHelper.with(activity).onReloadListener(screen).showError();
        // The page is taken as the last child of the content frame.
        View page = content.getChildAt(content.getChildCount() - 1);
        assertEquals(activity.getString(R.string.blank_error),
                ((TextView) page.findViewById(R.id.tv_blank_message)).getText().toString());
        page.findViewById(R.id.tv_blank_reload).performClick();
        assertEquals(1, reloads[0]);
        // hideError took the page off the screen, so its parent is null.
        assertNull(page.getParent());

        // A not-found page is shown with a null argument, and its reload button is expected to be
        // GONE.
        BlankPageHelper.with(activity).showNotFound(null);
        page = content.getChildAt(content.getChildCount() - 1);
        assertEquals(activity.getString(R.string.blank_not_found),
                ((TextView) page.findViewById(R.id.tv_blank_message)).getText().toString());
        assertEquals(View.GONE, page.findViewById(R.id.tv_blank_reload).getVisibility());
        // onDestroy takes the page off the screen for this activity.
        BlankPageHelper.onDestroy(activity);
        assertNull(page.getParent());
        // with hands back the same helper for the same activity, also after onDestroy.
        assertSame(BlankPageHelper.with(activity), BlankPageHelper.with(activity));
    }
}

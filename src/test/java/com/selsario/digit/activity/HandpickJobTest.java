/*
 * Checks the curated-topic screen against the backend's own Store. It takes the first topic and
 * computes the expected first page itself: articles with digest 1, newest created_at first, cut to
 * 10. It then opens HandpickActivity with the topic's id as aid. Once the adapter holds that many
 * items and the share params carry the topic's title, it compares the titles in order, the share
 * content with the summary, the title bar's place over the head picture, the share dialog and the
 * module label. num turns loosely typed Store values into numbers for the filter and sort.
 */
package com.selsario.digit.activity;

import static com.selsario.digit.Waits.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.graphics.Rect;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.selsario.digit.R;
import com.selsario.digit.Taps;
import com.selsario.digit.adapter.HandpickAdapter;
import com.selsario.digit.bean.HandpickBean;
import com.selsario.digit.host.BackendServer;
import com.selsario.digit.host.Store;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Map;

/** A curated topic (精选, route /app/HandpickActivity with its aid) shows its head and the picked articles. */
@RunWith(RobolectricTestRunner.class)
public class HandpickJobTest {
    private BackendServer server;

    @BeforeClass
    public static void startBackend() {
        // Before the application starts: the base URL is read once.
        BackendServer.start();
    }

    @Before
    public void start() {
        server = BackendServer.start();
    }

    @Test
    public void topicShowsItsHeadAndPickedArticles() throws Exception {
        Map<String, Object> topic = server.store.table("topics").get(0);
        // Store rows are maps of loosely typed values, so digest goes through num; a digest kept
        // as "1" or 1.0 both count.
        List<Map<String, Object>> picked = server.store.where("articles", a -> num(a.get("digest")) == 1);
        // reversed() puts the latest created_at first; List.sort is stable, so rows with equal
        // times keep their Store order.
        picked.sort(Comparator.comparingLong((Map<String, Object> a) -> num(a.get("created_at"))).reversed());
        assertFalse(picked.isEmpty());
        // The first page (10 items) is what the screen loads first.
        List<Map<String, Object>> firstPage = picked.subList(0, Math.min(10, picked.size()));

        Intent intent = new Intent(RuntimeEnvironment.getApplication(), HandpickActivity.class)
                .putExtra("aid", Integer.parseInt(String.valueOf(topic.get("id"))));
        HandpickActivity activity = Robolectric.buildActivity(HandpickActivity.class, intent).setup().get();
        RecyclerView list = activity.findViewById(R.id.recycler_view);
        HandpickAdapter adapter = (HandpickAdapter) list.getAdapter();
        // Waits on the count alone; the titles themselves are compared only after both waits.
        waitFor("the topic's items", () -> adapter.getDatas().size() == firstPage.size());
        // The share params are filled from the topic's head, so a matching title means the head
        // has loaded.
        waitFor("the topic's head", () -> topic.get("title").equals(activity.getShareParams().shareTitle()));

        List<String> titles = new ArrayList<>();
        for (HandpickBean item : adapter.getDatas()) titles.add(item.getTitle());
        List<Object> expected = new ArrayList<>();
        for (Map<String, Object> a : firstPage) expected.add(a.get("title"));
        assertEquals(expected, titles);
        assertEquals(topic.get("summary"), activity.getShareParams().shareContent());

        // The white title sits over the head's picture, and its share control opens the share menu.
        View bar = activity.findViewById(R.id.toolbar);
        Rect title = new Rect(), picture = new Rect();
        Taps.seen(bar.findViewById(R.id.tv_title)).getGlobalVisibleRect(title);
        // seen scrolls each view on screen first, so both rects are the parts a person sees.
        Taps.seen(list.findViewById(R.id.iv_pic)).getGlobalVisibleRect(picture);
        // Rect.contains needs the title's whole visible rect inside the picture's.
        assertTrue(picture.contains(title));
        Taps.tap(bar.findViewById(R.id.iv_more));
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        // the head names the topic's module in the app's words
        assertEquals(topic.get("module"), String.valueOf(((TextView) Taps.seen(list.findViewById(R.id.tv_type))).getText()));
    }

    /** A number kept in a Store row (absent or not a number: 0). */
    private static long num(Object o) {
        try {
            // Parsing as a double accepts "3" and "3.0"; the cast truncates, so 1.9 gives 1, while
            // null or "x" give 0.
            return o == null ? 0 : (long) Double.parseDouble(String.valueOf(o));
        } catch (NumberFormatException e) {
            return 0;
        }
    }

}

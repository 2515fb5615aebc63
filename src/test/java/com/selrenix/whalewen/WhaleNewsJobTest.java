/*
 * Drives the whale news fragments through Robolectric against the local BackendServer. Each test
 * builds a bare FragmentActivity, gets the fragment from ARouter by its route and adds it with
 * commitNow. It then polls the adapter with waitFor until the backend's answers have been handed
 * to the main looper. The first test finds the item of type 14, checks the row's time text ends
 * with its category name, taps the row and reads the started Intent's extras. The second posts
 * SearchEvents on the default EventBus and counts the search requests the server recorded, to show
 * that an empty word sends none.
 */
package com.selrenix.whalewen;

import static com.selsario.digit.Taps.tap;
import static com.selsario.digit.Waits.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.android.arouter.launcher.ARouter;
import com.selrenix.whalewen.activity.WhaleArticleDetailActivity;
import com.selrenix.whalewen.adapter.WhaleHomeAdapter;
import com.selrenix.whalewen.bean.WhaleBean;
import com.selrenix.whalewen.holder.WhaleHomeArticleHolder;
import com.selsario.digit.host.BackendServer;
import com.app.base.event.SearchEvent;
import org.greenrobot.eventbus.EventBus;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;

/** The whale news list (all tags) shows the items of the backend, and a news item opens its detail. */
@RunWith(RobolectricTestRunner.class)
public class WhaleNewsJobTest {

    /**
     * Starts the backend once for the class, before any test's Application runs; setUp calls start
     * again for the instance it keeps.
     */
    @BeforeClass
    public static void startBackend() {
        BackendServer.start();
    }

    /**
     * The backend whose served() record the search test counts requests in.
     */
    private BackendServer server;

    @Before
    public void setUp() {
        server = BackendServer.start();
        // ARouter is initialised once per JVM and keeps the first test's Application for navigation without a
        // context; each test has its own, so it is pointed at this one.
        try {
            // Any reflection failure, such as the class or field being absent, fails the test at
            // once as an AssertionError.
            java.lang.reflect.Field context = Class.forName("com.alibaba.android.arouter.launcher._ARouter").getDeclaredField("mContext");
            context.setAccessible(true);
            context.set(null, RuntimeEnvironment.getApplication());
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    @Test
    public void whaleNewsItemOpensItsDetail() throws Exception {
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        // On a fragment route, navigation() returns a new instance of the fragment as an Object,
        // hence the cast.
        Fragment fragment = (Fragment) ARouter.getInstance().build("/whalewen/WhaleAllListFragment").navigation();
        // commitNow runs the transaction at once, so requireView on the next line already has a
        // view to search.
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();
        RecyclerView list = fragment.requireView().findViewById(com.selrenix.whalewen.R.id.recycler_view);
        WhaleHomeAdapter adapter = (WhaleHomeAdapter) list.getAdapter();
        // Two waits in one: the count comes from the adapter's data, while article reads bound
        // child views, which exist only once the list has laid them out.
        waitFor("the whale news", () -> adapter.getDataCount() == 3 && article(list) != null);
        WhaleHomeArticleHolder row = article(list);
        WhaleBean news = null;
        // Keeps the last item of type 14; the intent checks below compare against it, so the first
        // article row tapped must show this item.
        for (int i = 0; i < adapter.getDataCount(); i++) if (adapter.getData(i).getType() == 14) news = adapter.getData(i);
        assertNotNull(news);

        // The row names its tag, not the tag's number.
        TextView time = row.itemView.findViewById(com.selrenix.whalewen.R.id.tv_time);
        // The expected tag is taken from the data behind the row's adapter position, e.g. an item
        // whose cate_name is X must give a time text ending in "·X".
        assertTrue(time.getText().toString().endsWith("·" + adapter.getData(row.getAdapterPosition()).getCate_name()));

        tap(row.itemView);
        // Robolectric records started activities on the Application's shadow instead of launching
        // them; this reads the oldest one not yet taken.
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertNotNull(intent);
        assertEquals(WhaleArticleDetailActivity.class.getName(), intent.getComponent().getClassName());
        // aid defaults to 0 when absent, so a missing extra only passes if the item's id is 0.
        assertEquals(news.getId(), intent.getIntExtra("aid", 0));
        // The data extra carries the item as text; only that it contains the title is checked.
        assertTrue(intent.getStringExtra("data").contains(news.getTitle()));
    }

    /** The 鲸闻 page of the search: a word finds the whale news holding it; an empty word changes nothing. */
    @Test
    public void searchedWordFindsWhaleNews() throws Exception {
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        Fragment fragment = (Fragment) ARouter.getInstance().build("/whalewen/WhaleSearchFragment").navigation();
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();
        RecyclerView list = fragment.requireView().findViewById(com.selrenix.whalewen.R.id.recycler_view);
        WhaleHomeAdapter adapter = (WhaleHomeAdapter) list.getAdapter();
        EventBus.getDefault().post(new SearchEvent("耳机", 8));
        waitFor("the results", () -> adapter.getDataCount() == 1);
        assertEquals("新款耳机发布", adapter.getData(0).getTitle());

        // Counts the search requests so far, so the empty word can be shown to send none.
        long searches = server.served().stream().filter(s -> s.equals("GET v1/search/news")).count();
        EventBus.getDefault().post(new SearchEvent("", 8));
        // Advancing the looper 600 ms lets anything the empty word posted with a delay run before
        // the checks.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
        assertEquals(1, adapter.getDataCount());
        assertEquals(searches, server.served().stream().filter(s -> s.equals("GET v1/search/news")).count());
    }

    /**
     * Returns the first bound child whose holder is an article row, or null while none is laid
     * out; only on-screen children are looked at, not the adapter's data.
     */
    private static WhaleHomeArticleHolder article(RecyclerView list) {
        for (int i = 0; i < list.getChildCount(); i++) {
            RecyclerView.ViewHolder holder = list.getChildViewHolder(list.getChildAt(i));
            if (holder instanceof WhaleHomeArticleHolder) return (WhaleHomeArticleHolder) holder;
        }
        return null;
    }

}

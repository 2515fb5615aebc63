package com.app.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.android.arouter.launcher.ARouter;
import com.app.base.ui.BaseSmartRefreshLayout;
import com.app.home.adapter.HomeAdapter;
import com.app.home.bean.HomeBean;
import com.app.home.fragment.HomeTabFragment;
import com.selrenix.article.activity.ArticleDetailActivity;
import com.selsario.digit.host.BackendServer;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;
import java.util.HashSet;
import java.util.Set;
import java.util.function.BooleanSupplier;

/**
 * Job 3: the first tab of the main screen (route /home/HomeFragment) shows the feed of the backend, loads the
 * next page from the last item shown, and an item opens its detail.
 */
@RunWith(RobolectricTestRunner.class)
public class HomeFeedJobTest {

    @BeforeClass
    public static void startBackend() {
        BackendServer.start();
    }

    private BackendServer server;

    @Before
    public void setUp() {
        System.setProperty("java.vm.name", "Dalvik");
        server = BackendServer.start();
        // ARouter is initialised once per JVM and keeps the first test's Application for navigation without a
        // context; each test has its own, so it is pointed at this one.
        try {
            java.lang.reflect.Field context = Class.forName("com.alibaba.android.arouter.launcher._ARouter").getDeclaredField("mContext");
            context.setAccessible(true);
            context.set(null, RuntimeEnvironment.getApplication());
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    @Test
    public void feedShowsItsItemsAndLoadsTheNextPage() throws Exception {
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        Fragment tab = (Fragment) ARouter.getInstance().build("/home/HomeFragment").navigation();
        assertTrue(tab instanceof HomeTabFragment);
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, tab).commitNow();
        waitFor("the home page", () -> tab.requireView().findViewById(com.selrenix.home.R.id.recycler_view) != null);
        RecyclerView list = tab.requireView().findViewById(com.selrenix.home.R.id.recycler_view);
        HomeAdapter adapter = (HomeAdapter) list.getAdapter();
        waitFor("the first page", () -> adapter.getDataCount() == 10);
        // A video item of the feed has the video row type.
        assertEquals(30, adapter.getData(1).recycleType());

        BaseSmartRefreshLayout refresh = tab.requireView().findViewById(com.selrenix.home.R.id.smart_refresh_layout);
        refresh.autoLoadMore();
        waitFor("the next page", () -> adapter.getDataCount() == 14);
        Set<String> ids = new HashSet<>();
        for (int i = 0; i < adapter.getDataCount(); i++) {
            HomeBean item = adapter.getData(i);
            ids.add(item.getType() + "/" + item.getAid());
            if (i > 0) assertTrue("newest first", adapter.getData(i - 1).getSend_at() > item.getSend_at());
        }
        assertEquals("no item twice", 14, ids.size());
        assertTrue(server.served().stream().filter(s -> s.equals("GET v2/app/home")).count() >= 2);

        // The first item, an article, opens its detail.
        list.scrollToPosition(0);
        waitFor("the first row", () -> list.findViewHolderForAdapterPosition(adapter.getHeaderCount()) != null);
        HomeBean first = adapter.getData(0);
        assertEquals(1, first.getType());
        list.findViewHolderForAdapterPosition(adapter.getHeaderCount()).itemView.performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(ArticleDetailActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals(first.getAid(), intent.getIntExtra("aid", 0));
    }

    private void waitFor(String what, BooleanSupplier condition) throws InterruptedException {
        long end = System.currentTimeMillis() + 10_000;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            if (condition.getAsBoolean()) return;
            Thread.sleep(30);
        }
        throw new AssertionError("timed out waiting for " + what + "; served: " + server.served());
    }
}

package com.app.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;

import com.app.home.api.HomeIndexApiModel;
import com.app.home.bean.HomeBean;
import com.selsario.digit.host.BackendServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.time.Duration;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.function.BooleanSupplier;

/**
 * Job 3: the home feed loads its first page, and the next page holds the items sent before the last one
 * shown (HomeIndexApiModel's last id = that item's send_at, as HomesFragment keeps it).
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class HomeFeedJobTest {

    @Test
    public void feedShowsItsItemsAndLoadsTheNextPage() throws Exception {
        BackendServer.start();
        HomeIndexApiModel model = new HomeIndexApiModel();
        List<HomeBean> shown = new ArrayList<>();
        List<Boolean> pages = new ArrayList<>();
        // What HomesFragment.onResponse does: a fresh page replaces, a later one appends, the last item's
        // send_at becomes the cursor.
        model.bindView((isMore, data) -> {
            if (model.getLastId() == null) shown.clear();
            shown.addAll(data.getItems());
            pages.add(isMore);
            model.setLastId(shown.isEmpty() ? null : shown.get(shown.size() - 1).getSend_at());
        });
        model.refresh();
        waitFor("the first page", () -> pages.size() == 1);
        assertEquals(10, shown.size());
        // A video item of the feed gets the video row type, and carries its link and length.
        HomeBean video = shown.get(1);
        assertEquals(30, video.recycleType());
        assertTrue(video.getUrl().startsWith("https://video.example/"));
        assertEquals(185, video.getExtra().getDuration());

        model.loadMore();
        waitFor("the next page", () -> pages.size() == 2);
        assertEquals(Boolean.TRUE, pages.get(1));
        assertEquals(14, shown.size());
        Set<Integer> ids = new HashSet<>();
        for (int i = 0; i < shown.size(); i++) {
            ids.add(shown.get(i).getAid() * 100 + shown.get(i).getType());
            if (i > 0) assertTrue("newest first", shown.get(i - 1).getSend_at() > shown.get(i).getSend_at());
        }
        assertEquals("no item twice", 14, ids.size());
    }

    static void waitFor(String what, BooleanSupplier condition) throws InterruptedException {
        long end = System.currentTimeMillis() + 10_000;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            if (condition.getAsBoolean()) return;
            Thread.sleep(30);
        }
        throw new AssertionError("timed out waiting for " + what + "; served: " + BackendServer.start().served());
    }
}

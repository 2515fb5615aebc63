package com.selrenix.search;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;

import androidx.viewpager.widget.ViewPager;

import com.alibaba.android.arouter.launcher.ARouter;
import com.selsario.digit.host.BackendServer;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Search (route /search/SearchActivity): every tab's page comes from its module, and a keyword searches the shown tab. */
@RunWith(RobolectricTestRunner.class)
public class SearchJobTest {

    @BeforeClass
    public static void backend() {
        BackendServer.start();
    }

    @Before
    public void router() {
        ARouter.openDebug();
        ARouter.getInstance().destroy();
        ARouter.init(RuntimeEnvironment.getApplication());
    }

    @Test
    public void keywordSearchesTheShownTab() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        ARouter.getInstance().build("/search/SearchActivity").navigation(app);
        Intent intent = shadowOf(app).getNextStartedActivity();
        SearchActivity search = Robolectric.buildActivity(SearchActivity.class, intent).setup().get();
        ViewPager pager = search.findViewById(com.selsario.digit.R.id.view_pager);
        assertEquals(SearchActivity.Companion.getTABS().size(), pager.getAdapter().getCount());

        int before = BackendServer.start().served().size();
        search.search("  相机 ");
        long end = System.currentTimeMillis() + 10_000;
        while (System.currentTimeMillis() < end
                && !BackendServer.start().served().subList(before, BackendServer.start().served().size()).contains("GET v2/search")) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(30);
        }
        assertTrue(BackendServer.start().served().subList(before, BackendServer.start().served().size()).contains("GET v2/search"));
    }
}

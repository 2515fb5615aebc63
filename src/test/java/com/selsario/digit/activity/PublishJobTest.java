/*
 * Drives the publish screen end to end under Robolectric. It logs a user in against the in-process
 * backend replacement, routes to the screen through ARouter, and then checks two things: every tab
 * title sits fully on screen, and selecting each pager page builds the expected fragment class.
 * The login is cleared both before and after the test, so a token set here never leaks into
 * another test sharing the JVM.
 */
package com.selsario.digit.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.graphics.Rect;
import android.os.Looper;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.alibaba.android.arouter.launcher.ARouter;
import com.app.base.utils.LoginUtils;
import com.selsario.digit.R;
import com.selsario.digit.Taps;
import com.selsario.digit.adapter.PublishPagerAdapter;
import com.selsario.digit.host.BackendServer;
import com.selsario.digit.host.Store;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** The publish page ("+", route /app/PublishActivity): for a logged-in user with a bound phone it opens with the
 * tabs 动态 / 文章 / 壁纸 / 闲置, and each tab builds its own editor page. */
@RunWith(RobolectricTestRunner.class)
public class PublishJobTest {

    /** ARouter is started once per JVM and keeps the first test's Application; point it at this test's one. */
    @Before
    public void joinRouter() throws Exception {
        // The field is static, which is why null is passed as the receiver below. If the field is
        // absent, getDeclaredField throws NoSuchFieldException and every test in the class fails
        // in set-up.
        Field context = Class.forName("com.alibaba.android.arouter.launcher._ARouter").getDeclaredField("mContext");
        context.setAccessible(true);
        context.set(null, RuntimeEnvironment.getApplication());
        LoginUtils.getInstance().logout();
    }

    @After
    public void logout() {
        LoginUtils.getInstance().logout();
    }

    @Test
    public void publishPageOpensEachOfItsTabs() {
        Store store = BackendServer.start().store;
        Store.User me = store.userForPhone("13800002510");
        LoginUtils.getInstance().setToken(store.openSession(me));
        LoginUtils.getInstance().setBindPhone(true);
        // Fails early if the token or the bind flag did not take, so a later failure points at the
        // screen rather than at the login.
        assertTrue(LoginUtils.ifGoLogin() && LoginUtils.checkBindPhone(null));

        Application app = RuntimeEnvironment.getApplication();
        ARouter.getInstance().build("/app/PublishActivity").navigation();
        // ARouter passes the route through its interceptors on a worker thread, then starts the screen on the main one.
        Intent started = null;
        // The bound is wall-clock time, not looper time, because the worker thread runs in real
        // time. Each round advances the main looper 50 ms and then checks for a start, giving
        // about 200 rounds at most.
        for (long end = System.currentTimeMillis() + 10_000; started == null && System.currentTimeMillis() < end; ) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            started = shadowOf(app).getNextStartedActivity();
        }
        assertEquals(PublishActivity.class.getName(), started.getComponent().getClassName());

        // setup() creates, starts, resumes and shows the activity, so the indicator's title views
        // are laid out before their screen rectangles are read.
        PublishActivity activity = Robolectric.buildActivity(PublishActivity.class, started).setup().get();
        PublishPagerAdapter pages = activity.createIndicatorAdapter();
        ViewGroup tabs = activity.findViewById(R.id.indicator);
        List<String> titles = new ArrayList<>();
        for (int i = 0; i < tabs.getChildCount(); i++) {
            TextView title = tabs.getChildAt(i).findViewById(R.id.tv_title);
            titles.add(title.getText().toString());
            // each title lies wholly on the screen, clear of its edge
            Rect shown = new Rect();
            // A title passes only if its visible part begins right of the screen's left edge and
            // is exactly as wide as the view, so clipping on either side fails it.
            assertTrue(title.getText() + " cut", Taps.seen(title).getGlobalVisibleRect(shown) && shown.left > 0
                    && shown.width() == title.getWidth());
        }
        assertEquals(Arrays.asList("动态", "文章", "壁纸", "闲置"), titles);
        List<String> built = new ArrayList<>();
        for (int i = 0; i < pages.getCount(); i++) {
            // The looper is drained after each selection, so fragment work posted by the pager
            // runs before the adapter is asked for its current fragment.
            activity.bindViewPager().setCurrentItem(i);
            shadowOf(Looper.getMainLooper()).idle();
            assertTrue(activity.currentPage(i));
            Fragment page = pages.getCurrentFragment();
            built.add(page.getClass().getSimpleName());
        }
        // The order must match the tab titles: the fragment at index i is the one built for tab i.
        assertEquals(Arrays.asList("PublishInterest2Fragment", "ArticleEditorFragment", "PublishPictureFragment",
                "PublishIdleFragment"), built);
    }
}

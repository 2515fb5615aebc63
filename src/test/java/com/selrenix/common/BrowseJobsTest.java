/*
 * Opens ImageBrowserActivity and BrowserActivity the way the app's router does, then builds each
 * started activity from its recorded intent in started(). It checks the picture pager's current
 * item and paging, back handling, and the URL the web view loads. The picture URLs point at the
 * test backend, so image loads go there.
 */
package com.selrenix.common;

import static com.selrenix.common.CommonJobs.idle;
import static com.selrenix.common.CommonJobs.server;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.view.View;

import androidx.viewpager.widget.ViewPager;

import com.alibaba.android.arouter.launcher.ARouter;
import com.app.base.router.GoRouter;
import com.selrenix.common.activity.BrowserActivity;
import com.selrenix.common.activity.ImageBrowserActivity;
import com.selrenix.commonview.image.ImageWatcher;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

/** Browse a post's pictures, and open a web link in the in-app browser. */
@RunWith(RobolectricTestRunner.class)
public class BrowseJobsTest {

    @BeforeClass
    public static void startBackend() {
        CommonJobs.startBackend();
    }

    @Test
    public void openAPictureAndPageThrough() throws Exception {
        // Three pictures; the position of 1 below makes the second one show first.
        ArrayList<String> pictures = new ArrayList<>(List.of(server().url() + "img/1.png",
                server().url() + "img/2.png", server().url() + "img/3.png"));
        // The route GoRouter.goImageBrowser takes, navigated from this test's application (ARouter keeps the
        // first application it was given, and the tests share one ARouter).
        ARouter.getInstance().build("/common/ImageBrowserActivity").withStringArrayList("datas", pictures)
                .withInt("position", 1).navigation(RuntimeEnvironment.getApplication());
        ImageBrowserActivity screen = started(ImageBrowserActivity.class);

        ImageWatcher watcher = screen.findViewById(R.id.image_watcher);
        assertEquals(pictures.get(1), watcher.getCurrentData());
        // The pager is reached as the watcher's first child.
        ViewPager pages = (ViewPager) watcher.getChildAt(0);
        assertEquals(3, pages.getAdapter().getCount());
        // Pages to the third picture; idling lets the page-change callbacks run before the current
        // data is read.
        pages.setCurrentItem(2);
        idle();
        assertEquals(pictures.get(2), watcher.getCurrentData());

        // Back leaves the browser.
        screen.onBackPressed();
        assertTrue(screen.isFinishing());
    }

    @Test
    public void openALinkInTheBrowser() throws Exception {
        GoRouter.INSTANCE.goBrowser(RuntimeEnvironment.getApplication(), "www.example.org/whales");
        BrowserActivity screen = started(BrowserActivity.class);
        // A link without a scheme is opened as http.
        assertEquals("http://www.example.org/whales", screen.getMWebView().getUrl());
    }

    /** Starts the activity the app asked for, with the intent it sent. */
    private static <T extends Activity> T started(Class<T> cls) {
        Application app = RuntimeEnvironment.getApplication();
        Intent intent = shadowOf(app).getNextStartedActivity();
        // A wrong route fails here as a class-name mismatch instead of failing later on a missing
        // view.
        assertEquals(cls.getName(), intent.getComponent().getClassName());
        // setup() takes the activity through create, start and resume with the app's own intent,
        // so its extras arrive as sent.
        T activity = Robolectric.buildActivity(cls, intent).setup().get();
        idle();
        return activity;
    }
}

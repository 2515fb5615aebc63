/*
 * Checks under Robolectric that starting the application gives every refresh layout its refresh
 * header and footer. App adds no start-up work of its own, so only the base start-up runs before a
 * BaseSmartRefreshLayout is built and put on screen.
 */
package com.app.base;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;

import com.app.base.ui.BaseSmartRefreshLayout;
import com.scwang.smart.refresh.footer.ClassicsFooter;
import com.scwang.smart.refresh.header.MaterialHeader;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/**
 * At start the base application starts each module named in the asset app_init.xml
 * (AppInitHandler); the common module sets the refresh header and footer every list then gets.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = AppInitTest.App.class)
public class AppInitTest {

    /** The application base that MainApplication extends, with no start-up work of its own. */
    public static class App extends BaseApplication {
    }

    @Test
    public void modulesNamedInTheAssetAreStarted() {
        // Lets any start-up work posted to the main looper finish before a view is built, so the
        // defaults are in place when the layout reads them.
        shadowOf(Looper.getMainLooper()).idle();
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        BaseSmartRefreshLayout layout = new BaseSmartRefreshLayout(activity);
        activity.setContentView(layout);
        // Idles again so work the layout posts once attached has run before its header and footer
        // are read.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(layout.getRefreshHeader() instanceof MaterialHeader);
        assertTrue(layout.getRefreshFooter() instanceof ClassicsFooter);
    }
}

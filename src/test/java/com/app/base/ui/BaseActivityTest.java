/*
 * Builds a ToolbarActivity subclass under an application that joins activities the way the app
 * does, with ARouter.init followed by the lifecycle adapter. It records the order in which the
 * set-up hooks fire during creation, then checks that setTitle reaches the toolbar's title view.
 */
package com.app.base.ui;

import static org.junit.Assert.assertEquals;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;

import com.alibaba.android.arouter.launcher.ARouter;
import com.app.base.R;
import com.selsario.digit.ActivityLifecycleAdapter;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * A base activity's set-up hooks run while it is created, driven by the app's
 * ActivityLifecycleAdapter as MainApplication registers it: layout, toolbar, views, events, data.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = BaseActivityTest.App.class)
public class BaseActivityTest {

    /** Joins activities as MainApplication does (ARouter, then the lifecycle adapter). */
    public static class App extends Application {
        @Override
        public void onCreate() {
            super.onCreate();
            // the version an installed package has (ARouter reads it)
            shadowOf(getPackageManager()).getInternalMutablePackageInfo(getPackageName()).versionName = "1.0";
            ARouter.init(this);
            registerActivityLifecycleCallbacks(new ActivityLifecycleAdapter());
        }
    }

    public static class HooksActivity extends ToolbarActivity {
        /**
         * Each hook appends its name here, so the list's order is the order of the calls; every
         * new activity starts with an empty list.
         */
        final List<String> calls = new ArrayList<>();

        @Override
        public int contentLayoutRes() {
            calls.add("layout");
            // This layout has a tv_title view, which the title check at the end looks up.
            return R.layout.activity_topbar_tab;
        }

        @Override
        public void initToolbar() {
            calls.add("toolbar");
            // Calls through so the base toolbar set-up still runs after the name is recorded.
            super.initToolbar();
        }

        @Override
        public void initView() {
            calls.add("view");
        }

        @Override
        public void initEvent() {
            calls.add("event");
        }

        @Override
        public void initData() {
            calls.add("data");
        }
    }

    @Test
    public void hooksRunInOrderWhenCreated() {
        // setup() drives create, start and resume, so all five hooks have run by the time get()
        // returns.
        HooksActivity activity = Robolectric.buildActivity(HooksActivity.class).setup().get();
        assertEquals(Arrays.asList("layout", "toolbar", "view", "event", "data"), activity.calls);
        // The title set on the activity is expected in the layout's tv_title view.
        activity.setTitle("标题");
        assertEquals("标题", ((android.widget.TextView) activity.findViewById(R.id.tv_title)).getText().toString());
    }
}

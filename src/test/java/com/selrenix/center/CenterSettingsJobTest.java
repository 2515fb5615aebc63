/*
 * Checks the centre's device settings and feedback sending. The font and night-mode tests drive
 * their screens directly and read the stored settings through AppSwitch and SkinManager, with no
 * sign-in. The feedback test signs in through the backend's store and waits for the row to arrive
 * there. setUp also gives the package a version name in Robolectric's package manager before any
 * screen is built.
 */
package com.selrenix.center;

import static com.selsario.digit.Waits.waitFor;
import static com.selrenix.center.CenterJobs.idle;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.widget.EditText;

import com.alibaba.android.arouter.launcher.ARouter;
import com.app.base.config.AppSwitch;
import com.app.base.utils.LoginUtils;
import com.selrenix.center.activity.DarkModeActivity;
import com.selrenix.center.activity.FeedbackActivity;
import com.selrenix.center.activity.FontSettingActivity;
import com.selrenix.center.view.SlideSelectView;
import com.selsario.digit.host.BackendServer;
import com.selsario.digit.host.Store;
import com.skin.libs.SkinManager;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;


/** Font size kept, night mode on and off, feedback sent. */
@RunWith(RobolectricTestRunner.class)
public class CenterSettingsJobTest {

    /** MainApplication reads the base URL when it starts, so the replacement starts before it. */
    @BeforeClass
    public static void startBackend() {
        BackendServer.start();
    }

    /**
     * ARouter keeps the context of the first Application it was given (MainApplication's init is ignored after
     * that), so each test gives it its own application again.
     */
    @Before
    public void rebindRouter() {
        ARouter.openDebug();
        ARouter.getInstance().destroy();
        ARouter.init(RuntimeEnvironment.getApplication());
    }

    private BackendServer server;

    @Before
    public void setUp() {
        server = BackendServer.start();
        Application app = RuntimeEnvironment.getApplication();
        // Writes versionName straight into Robolectric's record of the package, so any screen that
        // reads it gets 1.0.
        shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).versionName = "1.0";
    }

    @Test
    public void fontSizeIsKept() {
        FontSettingActivity page = Robolectric.buildActivity(FontSettingActivity.class).setup().visible().get();
        SlideSelectView slider = page.findViewById(R.id.slide_select_view);
        // A tap at the right end picks 超大.
        float x = slider.getWidth() - 2, y = slider.getHeight() / 2f;
        long t = SystemClock.uptimeMillis();
        slider.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        // A down and an up at the same point 10 ms apart form a tap.
        slider.dispatchTouchEvent(MotionEvent.obtain(t, t + 10, MotionEvent.ACTION_UP, x, y, 0));
        assertEquals(3, AppSwitch.fontAdjust());
        // A new activity reads position 3 back, so the choice was stored and not only held in the
        // view.
        FontSettingActivity again = Robolectric.buildActivity(FontSettingActivity.class).setup().get();
        assertEquals(3, ((SlideSelectView) again.findViewById(R.id.slide_select_view)).getCurrentPosition());
    }

    @Test
    public void nightModeOnAndBack() {
        DarkModeActivity page = Robolectric.buildActivity(DarkModeActivity.class).setup().visible().get();
        com.selsario.digit.Taps.tap(page.findViewById(R.id.layout_dark));
        idle();
        assertTrue(AppSwitch.isNightMode());
        assertTrue(SkinManager.getInstance().isHasSkin());
        // The 跟随系统 row turns dark with the page.
        int row = ((ColorDrawable) page.findViewById(R.id.switch_layout).getBackground()).getColor();
        assertEquals(SkinManager.getInstance().getColor(R.color.colorPageBgWhite), row);
        assertNotEquals(Color.WHITE, row);
        com.selsario.digit.Taps.tap(page.findViewById(R.id.layout_day));
        idle();
        assertFalse(AppSwitch.isNightMode());
        // Choosing day mode turns night mode off and removes the skin again.
        assertFalse(SkinManager.getInstance().isHasSkin());
    }

    @Test
    public void feedbackIsSent() throws Exception {
        Store.User me = server.store.userForPhone("13800000601");
        LoginUtils.getInstance().setToken(server.store.openSession(me));
        FeedbackActivity page = Robolectric.buildActivity(FeedbackActivity.class).setup().get();
        ((EditText) page.findViewById(R.id.et_input)).setText("夜间模式很好用");
        // Sending happens on the server's side; the wait looks for this user's row in the feedback
        // table.
        page.findViewById(R.id.tv_next).performClick();
        waitFor("the feedback", () -> !server.store.where("feedback", f -> me.id.equals(f.get("user_id"))).isEmpty());
        // Reads the first row for this user, so the text sent must arrive unchanged.
        assertEquals("夜间模式很好用", server.store.where("feedback", f -> me.id.equals(f.get("user_id"))).get(0).get("content"));
    }

}

/*
 * Walks the app from a fresh, signed-out state with no consent given, on a fixed phone
 * configuration with native graphics so views get real sizes and places. Every screen change goes
 * through start, which takes the next Intent the app fired from the Application shadow, checks its
 * class and builds that activity. controlsReachable then draws a frame and walks the view tree,
 * requiring every enabled view with a click listener to have a size and, outside scrolling
 * containers, to lie within the window. The sign-in code is read from the backend's Store after
 * the app asks for it.
 */
package com.selsario.digit.activity;

import static com.selsario.digit.Taps.tap;
import static com.selsario.digit.Waits.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Rect;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.EditText;
import android.widget.HorizontalScrollView;
import android.widget.ScrollView;

import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.alibaba.android.arouter.launcher.ARouter;
import com.app.base.utils.LoginUtils;
import com.app.tool.Tools;
import com.selrenix.common.privacy.PrivacyControl;
import com.selrenix.article.activity.ArticleDetailActivity;
import com.selsario.digit.R;
import com.selsario.digit.Taps;
import com.selsario.digit.Waits;
import com.selsario.digit.host.BackendServer;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;

/** A person's first walk on a 360 x 740 dp phone, by touch from the launcher: every control on the way shows and takes a tap. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h740dp-xhdpi")
public class PhoneWalkTest {

    @BeforeClass
    public static void backend() {
        BackendServer.start();
    }

    /** ARouter keeps the first Application it was given: each test gives it its own again. */
    @Before
    public void rebindRouter() {
        // ARouter's destroy takes effect only in debug mode, hence openDebug first; init then
        // binds this test's Application.
        ARouter.openDebug();
        ARouter.getInstance().destroy();
        ARouter.init(RuntimeEnvironment.getApplication());
    }

    @Test
    public void fromTheLauncherThroughTheTabsAndSignIn() throws Exception {
        // Resets the first-run flag, the stored and in-memory policy consent and the login, so the
        // walk starts as a new user whatever earlier tests did.
        Tools.Sp.save("isFirstSelrenix", true);
        PrivacyControl.changeAgreePolicy(RuntimeEnvironment.getApplication(), false);
        PrivacyControl.isAgreePolicy = false;
        LoginUtils.getInstance().logout();
        // MainActivity is built as the launcher would; DgAnimActivity is expected to be the next
        // activity it starts.
        Robolectric.buildActivity(MainActivity.class).setup();
        Activity anim = start(DgAnimActivity.class);
        // The consent must be an AlertDialog that is showing; its positive button is the agreement
        // tapped below.
        waitFor("the consent dialog", () -> ShadowDialog.getLatestDialog() instanceof AlertDialog && ShadowDialog.getLatestDialog().isShowing());
        AlertDialog consent = (AlertDialog) ShadowDialog.getLatestDialog();
        controlsReachable(consent.getWindow().getDecorView());
        tap(consent.getButton(DialogInterface.BUTTON_POSITIVE));
        idle(2);
        // Tapping tv_go is expected to start HomeActivity, which start reads next.
        tap(anim.findViewById(R.id.tv_go));

        HomeActivity home = (HomeActivity) start(HomeActivity.class);
        idle(3);
        ViewGroup tabs = home.findViewById(R.id.bot_nav_bar);
        ViewPager pages = home.findViewById(R.id.view_pager);
        controlsReachable(home.getWindow().getDecorView());
        // The feed loads from the backend; row finds the list row showing that text on any of the
        // pager's pages.
        waitFor("the feed", () -> Taps.row(pages, "新品速递") != null);
        tap(Taps.row(pages, "新品速递"));
        // The row must open ArticleDetailActivity; only its controls are checked, and the walk
        // goes on from home.
        controlsReachable(start(ArticleDetailActivity.class).getWindow().getDecorView());
        // Tab positions are child indexes of bot_nav_bar and must match the pager's pages, e.g.
        // tab 4 shows page 4.
        tapTab(tabs, 1);
        assertEquals(1, pages.getCurrentItem());
        controlsReachable(home.getWindow().getDecorView());
        tapTab(tabs, 4);
        assertEquals(4, pages.getCurrentItem());
        controlsReachable(home.getWindow().getDecorView());

        // the messages need a signed-in user: the tab opens the sign-in screen
        tapTab(tabs, 3);
        // Signed out, the third tab starts LoginActivity instead of switching page.
        Activity login = start(com.selrenix.login.activity.LoginActivity.class);
        controlsReachable(login.getWindow().getDecorView());
        // The agreement box is ticked before the code is asked for.
        tap(login.findViewById(R.id.cb_agree));
        ((EditText) login.findViewById(R.id.et_phone)).setText("13800000901");
        Thread.sleep(3000); // the server drops a code sent within 3 s of the last one
        tap(login.findViewById(R.id.verify_button));
        // lastCode stays null until the app's request for a code has reached the backend's Store.
        waitFor("the code", () -> BackendServer.start().store.lastCode("13800000901") != null);
        ((EditText) login.findViewById(R.id.et_code)).setText(BackendServer.start().store.lastCode("13800000901"));
        // No button is tapped after the code is filled in; the wait passes once isHasLogin reports
        // the user signed in.
        waitFor("the sign-in", LoginUtils::isHasLogin);

        // Signed in, the same tab now switches the pager to page 3.
        tapTab(tabs, 3);
        assertEquals(3, pages.getCurrentItem());
        controlsReachable(home.getWindow().getDecorView());
        // The create button must start PublishActivity.
        tap(home.findViewById(R.id.create_button));
        controlsReachable(start(PublishActivity.class).getWindow().getDecorView());
    }

    /** Starts the activity the app asked for last, which must be of that class. */
    private static Activity start(Class<? extends Activity> expected) throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // getNextStartedActivity takes the oldest recorded intent, so each call matches one
        // navigation in order; building from that intent hands the activity its extras.
        Intent intent = shadowOf(app).getNextStartedActivity();
        assertTrue("nothing opened, expected " + expected.getSimpleName(), intent != null);
        assertEquals(expected.getName(), intent.getComponent().getClassName());
        Activity activity = Robolectric.buildActivity(expected, intent).setup().get();
        idle(2);
        return activity;
    }

    /** Taps a bottom tab where a person does, on its icon and title; the tab tells a double tap from a single one. */
    private static void tapTab(ViewGroup tabs, int position) {
        // Child 0 of a tab is its icon-and-title view; idle(1) then moves looper time a second on,
        // so a following tap on the same tab is taken as a new single tap.
        tap(((ViewGroup) tabs.getChildAt(position)).getChildAt(0));
        idle(1);
    }

    private static void idle(int seconds) {
        // Looper time, not wall time: each step advances the main looper's clock one second and
        // runs what falls due.
        for (int i = 0; i < seconds; i++) shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
    }

    /** Every shown view that takes a tap has a size; one outside any scrolling list or pager lies whole on the screen. */
    private static void controlsReachable(View screen) {
        Waits.frame(screen); // a page slide moves on as frames are drawn
        shadowOf(Looper.getMainLooper()).idle();
        // The window rect is the decor view's size at the origin, the same coordinates
        // getLocationInWindow gives below.
        check(screen, new Rect(0, 0, screen.getWidth(), screen.getHeight()), false);
    }

    private static void check(View view, Rect window, boolean inScroller) {
        // A hidden or gone view is skipped together with everything under it.
        if (view.getVisibility() != View.VISIBLE) return;
        // an off-screen page or row, scrolled to when needed
        if (inScroller && view.getWidth() > 0 && view.getHeight() > 0 && !view.getGlobalVisibleRect(new Rect())) return;
        if (view.hasOnClickListeners() && view.isEnabled()) {
            String name = Taps.name(view);
            assertTrue(name + " is 0 px (" + view.getWidth() + "x" + view.getHeight() + ")", view.getWidth() > 0 && view.getHeight() > 0);
            int[] at = new int[2];
            view.getLocationInWindow(at);
            Rect place = new Rect(at[0], at[1], at[0] + view.getWidth(), at[1] + view.getHeight());
            // Outside scrollers the whole rect must lie in the window, e.g. on the 720-px-wide
            // xhdpi screen a 48 x 48 button at x 700 fails.
            assertTrue(name + " at " + place + " is off the screen " + window, inScroller || window.contains(place));
        }
        if (view instanceof ViewGroup) {
            // Once a scroller is met, inScroller stays true for its whole subtree, so nested views
            // are checked only for size.
            boolean scrolls = inScroller || view instanceof ScrollView || view instanceof NestedScrollView || view instanceof RecyclerView
                    || view instanceof AbsListView || view instanceof ViewPager || view instanceof HorizontalScrollView;
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) check(((ViewGroup) view).getChildAt(i), window, scrolls);
        }
    }
}

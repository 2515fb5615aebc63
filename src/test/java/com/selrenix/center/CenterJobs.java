/*
 * Helpers shared by the user centre's job tests: they show a routed fragment in a new host
 * activity, tap a dialog button by its text, give the test application, and run the paused main
 * looper forward.
 */
package com.selrenix.center;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.alibaba.android.arouter.launcher.ARouter;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;

/** What the user centre's job tests share: a route's fragment shown as the home pager shows it, and dialog taps. */
final class CenterJobs {
    private CenterJobs() {
    }

    /** Shows the fragment a route names in a fresh activity, as the home pager does, and gives its root view. */
    static View tab(String path) {
        // Each call builds a new host, so every fragment starts fresh and loads its own data.
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        // Without a context, navigation on a fragment route gives the fragment instance; it is
        // cast, so a route to anything else fails here.
        Fragment fragment = (Fragment) ARouter.getInstance().build(path).navigation();
        // commitNow attaches the fragment at once, so requireView below has a view.
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();
        idle();
        return fragment.requireView();
    }

    static void click(Dialog dialog, String text) {
        View button = com.selsario.digit.Taps.text(dialog.getWindow().getDecorView(), text);
        // Fails with the missing text named rather than with a null tap.
        assertTrue("no " + text + " in the dialog", button != null);
        com.selsario.digit.Taps.tap(button);
    }

    static Application app() {
        return RuntimeEnvironment.getApplication();
    }

    static void idle() {
        // Advances the paused main looper by 600 ms, running posted tasks and any delayed ones
        // that fall due within that time.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
    }
}

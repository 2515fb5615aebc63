/*
 * Inflates fragment_web into a plain activity, lays it out at 480 by 800 and drives its
 * RefreshWebView with synthetic touch events. The check is that only a pull beyond the refresh
 * distance fires the listener, and exactly once. A bare Application is configured, so the app's
 * own start-up does not run.
 */
package com.selrenix.network.web;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import com.selrenix.network.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.time.Duration;

/** An H5 page's web view: pulling it down past the refresh distance asks its page to refresh. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class RefreshWebViewTest {

    private static void touch(View view, int action, float y) {
        long now = SystemClock.uptimeMillis();
        // Each event is stamped with the current time, with x fixed at 200 and no meta state. It
        // is recycled after dispatch because MotionEvent objects come from a pool.
        MotionEvent event = MotionEvent.obtain(now, now, action, 200, y, 0);
        view.dispatchTouchEvent(event);
        event.recycle();
    }

    @Test
    public void pullingDownFarEnoughRefreshes() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        View page = View.inflate(activity, R.layout.fragment_web, null);
        activity.setContentView(page);
        RefreshWebView webView = page.findViewById(R.id.web_view);
        // A one-element array lets the lambda count calls, since a lambda cannot change a local
        // int.
        int[] refreshes = {0};
        webView.setOnWebRefreshListener(() -> refreshes[0]++);
        page.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        page.layout(0, 0, 480, 800);
        // The refresh distance in pixels is 4 × 75 dp times the density. For example, it is 300 px
        // at density 1 and 600 px at density 2.
        float distance = 4 * 75 * activity.getResources().getDisplayMetrics().density;

        // A short pull springs back without refreshing.
        touch(webView, MotionEvent.ACTION_DOWN, 100);
        // Both gestures move to 140 first. The first then stops half a distance further; the
        // second ends at 150 + distance, 10 px past a full distance.
        touch(webView, MotionEvent.ACTION_MOVE, 140);
        touch(webView, MotionEvent.ACTION_MOVE, 140 + distance / 2);
        touch(webView, MotionEvent.ACTION_UP, 140 + distance / 2);
        assertEquals(0, refreshes[0]);
        // A second of idle time lets what the release posted, such as springing back, finish
        // before the next gesture begins.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));

        touch(webView, MotionEvent.ACTION_DOWN, 100);
        touch(webView, MotionEvent.ACTION_MOVE, 140);
        touch(webView, MotionEvent.ACTION_MOVE, 150 + distance);
        touch(webView, MotionEvent.ACTION_UP, 150 + distance);
        assertEquals(1, refreshes[0]);
        // Ends the refresh the listener started.
        webView.finishLoad();
    }
}

/*
 * Checks the live pages against the backend's "lives" table. For one row with status 1 and one
 * with status 2 it opens the detail route with that row's id and compares the player's PlayMode
 * with the URL held in the row. It also opens the live home, finds a row by its title and taps it.
 * Both flows go from ARouter to an Intent, and classOf turns the Intent into the activity class
 * Robolectric builds; setUp refreshes server, whose store supplies the rows.
 */
package com.selrenix.video;

import static com.selsario.digit.Taps.tap;
import static com.selsario.digit.Waits.waitFor;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.android.arouter.launcher.ARouter;
import com.selrenix.video.view.VideoLivePlayerView;
import com.selsario.digit.host.BackendServer;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Map;

/** Live: the live list opens a live; a live on air plays its stream, an ended one its recording (route /video/VideoLiveDetailActivity). */
@RunWith(RobolectricTestRunner.class)
public class LiveVideoJobTest {

    @BeforeClass
    public static void startBackend() {
        BackendServer.start();
    }

    /**
     * The running backend, set before each test; its store holds the rows the assertions compare
     * against.
     */
    private BackendServer server;

    @Before
    public void setUp() {
        server = BackendServer.start();
        // a row navigates with ARouter's own context: this test's application
        ARouter.openDebug();
        ARouter.getInstance().destroy();
        ARouter.init(RuntimeEnvironment.getApplication());
    }

    @Test
    public void liveOnAirPlaysItsStreamAndAnEndedOneItsRecording() throws Exception {
        // Statuses are compared as text, so a number or a string in the row both match. get(0)
        // fails the test if no row has that status.
        Map<String, Object> onAir = server.store.where("lives", r -> "1".equals(String.valueOf(r.get("status")))).get(0);
        Map<String, Object> ended = server.store.where("lives", r -> "2".equals(String.valueOf(r.get("status")))).get(0);
        // PlayMode values are compared with equals, so the mode must carry exactly the row's URL.
        assertEquals(new VideoLivePlayerView.PlayMode.PlayingLive(String.valueOf(onAir.get("live_url"))), open(onAir));
        assertEquals(new VideoLivePlayerView.PlayMode.PlayingRecording(String.valueOf(ended.get("replay_url"))), open(ended));
    }

    /** The live home (/whalewen/LiveHomeActivity) lists the lives of its first tab, 全部; a row opens its live. */
    @Test
    public void liveListShowsTheLivesAndOneOpens() throws Exception {
        ARouter.getInstance().build("/whalewen/LiveHomeActivity").navigation(RuntimeEnvironment.getApplication());
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        // classOf is used because the Intent alone names the home's activity class.
        Activity home = Robolectric.buildActivity(classOf(intent), intent).setup().get();
        Map<String, Object> live = server.store.table("lives").get(0);
        String title = String.valueOf(live.get("title"));
        View[] row = new View[1];
        waitFor("the live list", () -> (row[0] = shown(home.getWindow().getDecorView(), title)) != null);
        while (!(row[0].getParent() instanceof RecyclerView)) row[0] = (View) row[0].getParent();
        tap(row[0]);
        Intent opened = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        // Both sides are compared as text. A row id of 7, whether number or string, reads "7"; the
        // aid extra read as an int (0 if absent) also reads "7".
        assertEquals(String.valueOf(live.get("id")), String.valueOf(opened.getIntExtra("aid", 0)));
    }

    /** The view showing that text within the window, if any. */
    private static View shown(View view, String text) {
        android.graphics.Rect onScreen = new android.graphics.Rect();
        // Needs an exact text match and a non-empty on-screen rect, so a longer title or an
        // off-screen row does not match.
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText()) && view.getGlobalVisibleRect(onScreen)) return view;
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            View found = shown(((ViewGroup) view).getChildAt(i), text);
            if (found != null) return found;
        }
        return null;
    }

    /**
     * Routes to the detail page with aid set to the row's id and builds the activity. It then
     * polls until the player leaves Unknown and returns the first mode it settles on.
     */
    private VideoLivePlayerView.PlayMode open(Map<String, Object> live) throws InterruptedException {
        ARouter.getInstance().build("/video/VideoLiveDetailActivity")
                .withInt("aid", Integer.parseInt(String.valueOf(live.get("id")))).navigation(RuntimeEnvironment.getApplication());
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        Activity page = Robolectric.buildActivity(classOf(intent), intent).setup().get();
        VideoLivePlayerView player = page.findViewById(com.selrenix.video.R.id.player_view);
        waitFor("the live", () -> !(player.getPlayMode() instanceof VideoLivePlayerView.PlayMode.Unknown));
        return player.getPlayMode();
    }

    private static Class<? extends Activity> classOf(Intent intent) {
        try {
            // A missing class becomes an AssertionError, so the test fails instead of throwing a
            // checked exception.
            return Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
    }

}

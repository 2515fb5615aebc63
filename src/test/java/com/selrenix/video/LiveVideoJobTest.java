package com.selrenix.video;

import static com.selsario.digit.Waits.waitFor;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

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

/** Job 23 (live): a live on air plays its stream, an ended one its recording (route /video/VideoLiveDetailActivity). */
@RunWith(RobolectricTestRunner.class)
public class LiveVideoJobTest {

    @BeforeClass
    public static void startBackend() {
        BackendServer.start();
    }

    private BackendServer server;

    @Before
    public void setUp() {
        server = BackendServer.start();
    }

    @Test
    public void liveOnAirPlaysItsStreamAndAnEndedOneItsRecording() throws Exception {
        Map<String, Object> onAir = server.store.where("lives", r -> "1".equals(String.valueOf(r.get("status")))).get(0);
        Map<String, Object> ended = server.store.where("lives", r -> "2".equals(String.valueOf(r.get("status")))).get(0);
        assertEquals(new VideoLivePlayerView.PlayMode.PlayingLive(String.valueOf(onAir.get("live_url"))), open(onAir));
        assertEquals(new VideoLivePlayerView.PlayMode.PlayingRecording(String.valueOf(ended.get("replay_url"))), open(ended));
    }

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
            return Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
    }

}

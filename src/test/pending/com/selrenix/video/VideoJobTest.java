package com.selrenix.video;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;

import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.android.arouter.launcher.ARouter;
import com.app.home.fragment.VideoFragment;
import com.app.home.holder.VideoListHolder;
import com.selrenix.video.utils.RecyclerVideoHelper;
import com.selrenix.video.view.HomeListVideo;
import com.selsario.digit.host.BackendServer;
import com.shuyu.gsyvideoplayer.listener.GSYSampleCallBack;
import com.skin.libs.SkinManager;
import com.shuyu.gsyvideoplayer.video.StandardGSYVideoPlayer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowNetworkInfo;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

/**
 * Job 4: the home 视频 tab lists the videos of the backend, and on Wi-Fi the first video on screen plays on
 * the player stand-in: preparing, playing, then completed.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class VideoJobTest {

    @Test
    public void videoTabListsVideosAndPlaysTheFirstOnWifi() throws Exception {
        // Retrofit answers on the main thread only on Dalvik (as on a device); this JVM must say it is one.
        System.setProperty("java.vm.name", "Dalvik");
        BackendServer.start();
        // What MainApplication.initCreate sets up for screens (MainApplication is not in the build yet).
        // ARouter reads the app's versionName, which the manifest does not set yet (lead).
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager())
                .getInternalMutablePackageInfo(RuntimeEnvironment.getApplication().getPackageName()).versionName = "1.0";
        ARouter.init(RuntimeEnvironment.getApplication());
        SkinManager.getInstance().init(RuntimeEnvironment.getApplication());
        wifi();
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        VideoFragment fragment = new VideoFragment();
        activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();
        // The home tab selects the 视频 page: HomeTabFragment calls onPageSelected, which loads the list.
        fragment.onPageSelected();
        RecyclerView list = activity.findViewById(com.selrenix.home.R.id.recycler_view);
        waitFor("the video rows", () -> firstRow(list) != null);
        assertEquals(3, ((com.app.home.adapter.VideoAdapter) list.getAdapter()).getDataCount());

        VideoListHolder first = firstRow(list);
        HomeListVideo player = (HomeListVideo) first.videoView();
        List<String> states = new ArrayList<>();
        GSYSampleCallBack recorder = new GSYSampleCallBack() {
            @Override public void onPrepared(String url, Object... objects) { states.add("prepared " + url); }
            @Override public void onAutoComplete(String url, Object... objects) { states.add("completed"); }
        };
        player.setVideoAllCallBack(recorder);

        // Back in sight (onStart / tab shown): the first video wholly on screen starts by itself on Wi-Fi.
        RecyclerVideoHelper.judgeResume(list);
        assertEquals(StandardGSYVideoPlayer.CURRENT_STATE_PREPAREING, player.getCurrentState());
        shadowOf(Looper.getMainLooper()).idle();
        // The stand-in cannot read the length of a network video, so it completes right after it plays.
        assertEquals(2, states.size());
        assertTrue(states.get(0), states.get(0).startsWith("prepared https://video.example/v/"));
        assertEquals("completed", states.get(1));
        assertEquals(StandardGSYVideoPlayer.CURRENT_STATE_AUTO_COMPLETE, player.getCurrentState());
    }

    private static VideoListHolder firstRow(RecyclerView list) {
        for (int i = 0; i < list.getChildCount(); i++) {
            RecyclerView.ViewHolder holder = list.getChildViewHolder(list.getChildAt(i));
            if (holder instanceof VideoListHolder) return (VideoListHolder) holder;
        }
        return null;
    }

    private static void wifi() {
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
    }

    static void waitFor(String what, BooleanSupplier condition) throws InterruptedException {
        long end = System.currentTimeMillis() + 10_000;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            if (condition.getAsBoolean()) return;
            Thread.sleep(30);
        }
        throw new AssertionError("timed out waiting for " + what + "; served: " + BackendServer.start().served());
    }
}

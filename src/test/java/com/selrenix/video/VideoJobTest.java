/*
 * Hosts the home fragment in a bare FragmentActivity and taps its 视频 tab so the pager creates the
 * VideoFragment child. It waits for that child's RecyclerView to bind a VideoListHolder, then
 * attaches a callback recorder to that row's player. It then draws frames until the player reaches
 * auto-complete. After that it checks the row's layout and the order of the recorded callbacks.
 * The video and firstRow helpers return null until their target exists, which is what the waitFor
 * polls rely on.
 */
package com.selrenix.video;

import static com.selsario.digit.Taps.tap;
import static com.selsario.digit.Waits.frame;
import static com.selsario.digit.Waits.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.graphics.RectF;
import android.graphics.drawable.BitmapDrawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.android.arouter.launcher.ARouter;
import com.app.home.fragment.VideoFragment;
import com.app.home.holder.VideoListHolder;
import com.selrenix.video.view.HomeListVideo;
import com.selsario.digit.Taps;
import com.selsario.digit.host.BackendServer;
import com.shuyu.gsyvideoplayer.listener.GSYSampleCallBack;
import com.shuyu.gsyvideoplayer.video.StandardGSYVideoPlayer;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * The second page (视频) of the home tab lists the videos of the backend, and on Wi-Fi the first video
 * on screen plays on the player stand-in: preparing, playing, then completed.
 */
@RunWith(RobolectricTestRunner.class)
public class VideoJobTest {

    @BeforeClass
    public static void startBackend() {
        BackendServer.start();
    }

    @Test
    public void videoTabListsVideosAndPlaysTheFirstOnWifi() throws Exception {
        // Returns the running server; the backend is already up from startBackend.
        BackendServer.start();
        // The active network must read as Wi-Fi before the page tries to play.
        wifi();
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        // navigation() without a context returns the fragment instance for the route instead of
        // starting an activity.
        Fragment tab = (Fragment) ARouter.getInstance().build("/home/HomeFragment").navigation();
        // commitNow attaches the fragment at once, so requireView() works in the next lines.
        activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, tab).commitNow();
        shadowOf(Looper.getMainLooper()).idle();
        // A tap on 视频 slides the pager to the video page, which loads the list. Robolectric draws no frames, so the
        // rows come while the page has not yet slid in, as on a slow device.
        tap(Taps.text(tab.requireView().findViewById(com.selrenix.home.R.id.indicator), "视频"));
        // The video page is a child fragment of the home fragment, so the wait covers both its
        // creation and its view.
        waitFor("the video page", () -> video(tab) != null && video(tab).getView() != null);
        RecyclerView list = video(tab).requireView().findViewById(com.selrenix.home.R.id.recycler_view);
        waitFor("the video rows", () -> firstRow(list) != null);
        // getDataCount counts the adapter's data, not attached children, so it reads 3 even if
        // fewer rows are laid out.
        assertEquals(3, ((com.app.home.adapter.VideoAdapter) list.getAdapter()).getDataCount());

        VideoListHolder first = firstRow(list);
        HomeListVideo player = (HomeListVideo) first.videoView();
        List<String> states = new ArrayList<>();
        // Records callbacks in order; the prepared entry carries the URL.
        GSYSampleCallBack recorder = new GSYSampleCallBack() {
            @Override public void onPrepared(String url, Object... objects) { states.add("prepared " + url); }
            @Override public void onAutoComplete(String url, Object... objects) { states.add("completed"); }
        };
        // Set before any frame is drawn, so no callback is missed.
        player.setVideoAllCallBack(recorder);

        // The screen's frames slide the page in; once it has settled the first video wholly on screen starts by
        // itself on Wi-Fi. The stand-in cannot read the length of a network video, so it completes right after it plays.
        View screen = activity.getWindow().getDecorView();
        // Each poll draws one frame of the whole window, so the pager's slide advances one frame
        // at a time until the player reports auto-complete.
        waitFor("the first video played", () -> {
            frame(screen);
            return player.getCurrentState() == StandardGSYVideoPlayer.CURRENT_STATE_AUTO_COMPLETE;
        });
        // The settled row reads as the avatar with the name and the time beside it, and the length on the cover's picture.
        View avatar = Taps.seen(first.itemView.findViewById(com.selrenix.home.R.id.iv_header));
        assertTrue(Taps.seen(first.itemView.findViewById(com.selrenix.home.R.id.tv_name)).getLeft() >= avatar.getRight());
        assertTrue(Taps.seen(first.itemView.findViewById(com.selrenix.home.R.id.tv_type)).getLeft() >= avatar.getRight());
        ImageView cover = first.itemView.findViewById(com.selrenix.home.R.id.iv_cover);
        waitFor("the cover", () -> cover.getDrawable() instanceof BitmapDrawable);
        // The drawable's bounds, mapped through the image matrix, give the drawn picture in cover
        // coordinates, and the offset moves them to the screen. For example, bounds 0,0,100,50
        // scaled ×2 become 0,0,200,100; with the cover at (40,300) that is 40,300,240,400. A 50×20
        // time view at (180,370) lies inside.
        RectF picture = new RectF(cover.getDrawable().getBounds());
        cover.getImageMatrix().mapRect(picture);
        View time = Taps.seen(player.getTimeView());
        int[] at = new int[2], coverAt = new int[2];
        time.getLocationOnScreen(at);
        cover.getLocationOnScreen(coverAt);
        picture.offset(coverAt[0], coverAt[1]);
        assertTrue("the length outside the picture", picture.contains(at[0], at[1], at[0] + time.getWidth(), at[1] + time.getHeight()));
        // Exactly one prepared and one completed callback, in that order.
        assertEquals(2, states.size());
        assertTrue(states.get(0), states.get(0).startsWith("prepared https://video.example/v/"));
        assertEquals("completed", states.get(1));
    }

    /**
     * The first VideoFragment among the home fragment's children, or null before the pager creates
     * it.
     */
    private static VideoFragment video(Fragment tab) {
        for (Fragment f : tab.getChildFragmentManager().getFragments()) if (f instanceof VideoFragment) return (VideoFragment) f;
        return null;
    }

    /**
     * The first attached child, in child order, whose holder is a VideoListHolder; null while no
     * such row is attached.
     */
    private static VideoListHolder firstRow(RecyclerView list) {
        for (int i = 0; i < list.getChildCount(); i++) {
            RecyclerView.ViewHolder holder = list.getChildViewHolder(list.getChildAt(i));
            if (holder instanceof VideoListHolder) return (VideoListHolder) holder;
        }
        return null;
    }

    /**
     * Makes the active network CONNECTED, TYPE_WIFI, subtype 0 and available.
     */
    private static void wifi() {
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
    }

}

package com.selrenix.interest;

import static com.selsario.digit.Waits.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.media.MediaMetadataRetriever;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.android.arouter.launcher.ARouter;
import com.app.tool.Tools;
import com.facebook.react.ReactApplication;
import com.facebook.react.ReactFragment;
import com.facebook.react.ReactPackage;
import com.facebook.react.ReactRootView;
import com.facebook.react.shell.MainReactPackage;
import com.selrenix.interest.fragment.InterestWaterfallHomeFragment;
import com.selrenix.reactnative.AppPackage;
import com.selsario.digit.activity.HomeActivity;
import com.app.base.config.AppSwitch;
import com.app.base.intface.IFragmentLazyInit;
import com.app.base.utils.LoginUtils;
import com.selrenix.interest.activity.InterestDetailActivity;
import com.selrenix.interest.activity.TodayHotActivity;
import com.selrenix.interest.video.activity.Video1Activity;
import com.selrenix.interest.video.activity.VideoActivity;
import com.selrenix.interest.video.adapter.VideoPagerAdapter;
import com.selrenix.interest.video.adapter.VideoPagerFragment;
import com.selrenix.interest.activity.ShareInterestActivity;
import org.robolectric.shadows.ShadowDialog;
import com.selsario.digit.Taps;
import fr.castorflex.android.verticalviewpager.VerticalViewPager;
import com.selrenix.interest.adapter.InterestAdapter;
import com.selrenix.interest.bean.InterestBean;
import com.selrenix.interest.fragment.PublishInterest2Fragment;
import com.selrenix.network.request.OkRequest;
import com.selrenix.video.view.ListVideo;
import com.selsario.digit.host.BackendServer;
import com.selsario.digit.host.Store;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;
import org.robolectric.shadows.ShadowNetworkInfo;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/** The interest tab (vertical style) lists the posts and opens one; its default style is the React waterfall. */
@RunWith(RobolectricTestRunner.class)
public class InterestFeedJobTest {

    /** MainApplication reads the base URL when it starts. */
    @BeforeClass
    public static void startBackend() {
        BackendServer.start();
    }

    private BackendServer server;

    @Before
    public void setUp() throws Exception {
        server = BackendServer.start();
        // ARouter is set up once per JVM and starts screens from the context it was set up with: point it at this
        // test's application, so what a tap opens is seen here when other tests ran first.
        java.lang.reflect.Field context = Class.forName("com.alibaba.android.arouter.launcher._ARouter").getDeclaredField("mContext");
        context.setAccessible(true);
        context.set(null, app());
    }

    @Test
    public void verticalFeedListsPostsAndOpensOne() throws Exception {
        String text = "feed-" + System.nanoTime() + " 今天的键盘";
        signIn("13800000811");
        publish(text);
        signIn("13800000812");

        RecyclerView list = feedWith(Robolectric.buildActivity(FragmentActivity.class).setup(), text);
        InterestAdapter adapter = (InterestAdapter) list.getAdapter();
        InterestBean post = adapter.getData(position(list, text));
        assertTrue(server.served().contains("GET v2/feeds/list"));

        // A tap on the post's row opens its page, which shows the text the server holds for it.
        Taps.tap(row(list, post).itemView);
        Intent intent = shadowOf(app()).getNextStartedActivity();
        assertEquals(InterestDetailActivity.class.getName(), intent.getComponent().getClassName());
        InterestDetailActivity page = Robolectric.buildActivity(InterestDetailActivity.class, intent).setup().get();
        TextView content = page.findViewById(R.id.tv_content);
        waitFor("the post's page", () -> server.served().contains("GET v1/feeds/inst/" + post.getId())
                && content.getText().toString().contains("今天的键盘"));
    }

    /** The feed's today-hot row opens the day's hot list, and a short video's cover opens the video pager, whose share menu reposts it. */
    @Test
    public void todayHotAndShortVideosOpenFromTheFeed() throws Exception {
        signIn("13800000813");
        Map<String, String> form = new HashMap<>();
        form.put("content", "video-" + System.nanoTime());
        form.put("link", "https://video.example/feed/new.mp4");
        assertTrue(OkRequest.post(PublishInterest2Fragment.API.class).publishInterest(form).execute().body().isSuccess());
        Map<String, String> newer = new HashMap<>(form);
        newer.put("content", "video-newer-" + System.nanoTime());
        assertTrue(OkRequest.post(PublishInterest2Fragment.API.class).publishInterest(newer).execute().body().isSuccess());
        RecyclerView feed = feedWith(Robolectric.buildActivity(FragmentActivity.class).setup(), form.get("content"));
        InterestAdapter adapter = (InterestAdapter) feed.getAdapter();

        InterestBean video = adapter.getData(position(feed, form.get("content")));
        Taps.tap(row(feed, video).itemView.findViewById(R.id.iv_cover));
        Intent intent = shadowOf(app()).getNextStartedActivity();
        assertEquals(Video1Activity.class.getName(), intent.getComponent().getClassName());
        Video1Activity pager = Robolectric.buildActivity(Video1Activity.class, intent).setup().get();
        VerticalViewPager videos = pager.findViewById(R.id.view_pager);
        waitFor("the videos before and after it", () -> videos.getAdapter() != null && videos.getAdapter().getCount() > 2);
        // As the feed orders them: the newer video above the opened one, the earlier ones below, each once, also
        // after turning to the first and the last page (each asks the backend once more, for none).
        VideoPagerAdapter pages = (VideoPagerAdapter) videos.getAdapter();
        List<InterestBean> shownFirst = new java.util.ArrayList<>(pages.getDatas());
        long asked = videoAsks();
        videos.setCurrentItem(0, false);
        videos.setCurrentItem(pages.getCount() - 1, false);
        waitFor("both ends asked again", () -> videoAsks() >= asked + 2);
        for (int i = 0; i < 20; i++) idle();
        assertEquals(shownFirst, pages.getDatas());
        assertEquals(newer.get("content"), pages.getData(0).getContent());
        assertEquals(video.getId(), pages.getData(1).getId());
        assertEquals(pages.getCount(), pages.getDatas().stream().map(InterestBean::getId).distinct().count());
        videos.setCurrentItem(1, false);

        // The pager's ⋯ → 尾巴兴趣 reposts the shown video to the feed: the repost is kept and the share counted.
        VideoPagerFragment[] shown = new VideoPagerFragment[1];
        waitFor("the shown video's page", () -> (shown[0] = pages.getItemFragment(videos.getCurrentItem())) != null
                && shown[0].getView() != null);
        Taps.tap(shown[0].requireView().findViewById(R.id.iv_more));
        Taps.tap(Taps.row(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "尾巴兴趣"));
        intent = shadowOf(app()).getNextStartedActivity();
        assertEquals(ShareInterestActivity.class.getName(), intent.getComponent().getClassName());
        Taps.tap(Robolectric.buildActivity(ShareInterestActivity.class, intent).setup().get().findViewById(R.id.tv_next));
        Map<String, Object> posted = server.store.where("feeds", r -> form.get("content").equals(r.get("content"))).get(0);
        waitFor("the repost kept and counted", () -> !server.store.where("feeds", r -> posted.get("id").equals(r.get("quoted_id"))).isEmpty()
                && posted.get("shared") != null);

        InterestBean hot = null;
        for (InterestBean b : adapter.getDatas()) if (b.getType() == 29) hot = b;
        assertTrue("a today-hot row", hot != null && !hot.getHot_today().isEmpty());
        Taps.tap(row(feed, hot).itemView);
        intent = shadowOf(app()).getNextStartedActivity();
        assertEquals(TodayHotActivity.class.getName(), intent.getComponent().getClassName());
        TodayHotActivity today = Robolectric.buildActivity(TodayHotActivity.class, intent).setup().get();
        RecyclerView hotList = today.findViewById(R.id.recycler_view);
        waitFor("today's hot list", () -> server.served().contains("GET v2/feeds/hot") && hotList.getAdapter().getItemCount() > 1);
    }

    /** The video pager opened from the feed stays when turned sideways; made anew by the system without the video handed to it, it closes instead of crashing. */
    @Test
    public void theVideoPagerTurnsSidewaysAndClosesWhenRestoredWithoutItsVideo() throws Exception {
        signIn("13800000814");
        Map<String, String> form = new HashMap<>();
        form.put("content", "video-turned-" + System.nanoTime());
        form.put("link", "https://video.example/feed/turned.mp4");
        assertTrue(OkRequest.post(PublishInterest2Fragment.API.class).publishInterest(form).execute().body().isSuccess());
        RecyclerView feed = feedWith(Robolectric.buildActivity(FragmentActivity.class).setup(), form.get("content"));
        InterestBean video = ((InterestAdapter) feed.getAdapter()).getData(position(feed, form.get("content")));
        Taps.tap(row(feed, video).itemView.findViewById(R.id.iv_cover));
        Intent intent = shadowOf(app()).getNextStartedActivity();
        assertEquals(Video1Activity.class.getName(), intent.getComponent().getClassName());
        ActivityController<Video1Activity> pager = Robolectric.buildActivity(Video1Activity.class, intent).setup();
        VerticalViewPager videos = pager.get().findViewById(R.id.view_pager);
        waitFor("the opened video", () -> videos.getAdapter() != null && videos.getAdapter().getCount() > 0);

        Configuration sideways = new Configuration(pager.get().getResources().getConfiguration());
        sideways.orientation = Configuration.ORIENTATION_LANDSCAPE;
        pager.configurationChange(sideways);
        idle();
        assertFalse(pager.get().isFinishing());

        pager.recreate();
        idle();
        assertTrue(pager.get().isFinishing());
    }

    /** A short video playing in the feed is taken over by the video pager; the newest one, with no earlier video, gets its pager too. */
    @Test
    public void aPlayingShortVideoIsTakenOverByTheVideoPager() throws Exception {
        signIn("13800000815");
        String content = publishPlayableVideo("short", "video-playing-");
        wifi();
        ActivityController<FragmentActivity> hostController = Robolectric.buildActivity(FragmentActivity.class).setup();
        RecyclerView feed = feedWith(hostController, content);
        InterestBean video = ((InterestAdapter) feed.getAdapter()).getData(position(feed, content));
        RecyclerView.ViewHolder row = row(feed, video);
        // Back in the app on Wi-Fi, the first video wholly on screen plays; a tap on it hands it to the pager.
        hostController.pause().stop();
        hostController.start().resume();
        waitFor("the video playing", () -> ((ListVideo) row.itemView.findViewById(R.id.video_player)).isPlaying());
        Taps.tap(row.itemView.findViewById(R.id.video_player));
        Intent intent = shadowOf(app()).getNextStartedActivity();
        assertEquals(VideoActivity.class.getName(), intent.getComponent().getClassName());
        ActivityController<VideoActivity> pager = Robolectric.buildActivity(VideoActivity.class, intent).setup();
        VerticalViewPager videos = pager.get().findViewById(R.id.view_pager);
        waitFor("the videos after it", () -> videos.getAdapter() != null && videos.getAdapter().getCount() > 1);
        assertEquals(video.getId(), ((VideoPagerAdapter) videos.getAdapter()).getData(0).getId());

        // Made anew by the system without the video handed to it, it closes.
        pager.recreate();
        idle();
        assertTrue(pager.get().isFinishing());
    }

    /** Back from the pager before its pages are built, the feed plays the video on from where the pager's player had it. */
    @Test
    public void backFromThePagerBeforeItsPagesPlaysTheVideoOnInTheFeed() throws Exception {
        signIn("13800000816");
        String content = publishPlayableVideo("back", "video-back-");
        wifi();
        ActivityController<FragmentActivity> hostController = Robolectric.buildActivity(FragmentActivity.class).setup();
        RecyclerView feed = feedWith(hostController, content);
        InterestBean video = ((InterestAdapter) feed.getAdapter()).getData(position(feed, content));
        RecyclerView.ViewHolder row = row(feed, video);
        // Back in the app on Wi-Fi, the first video wholly on screen plays; five seconds in, a tap hands it to the pager.
        hostController.pause().stop();
        hostController.restart().resume();
        ListVideo player = row.itemView.findViewById(R.id.video_player);
        waitFor("the video playing", player::isPlaying);
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(5));
        Taps.tap(player);
        hostController.pause().stop();
        ActivityController<VideoActivity> pager = Robolectric.buildActivity(VideoActivity.class, shadowOf(app()).getNextStartedActivity()).setup();
        long at = ((ListVideo) pager.get().findViewById(R.id.detail_player)).getCurrentPositionWhenPlaying();
        assertTrue(at >= 5000);

        // Back at once: the pager's pages load 500 ms after it opens.
        pager.get().onBackPressed();
        pager.pause();
        hostController.restart().resume();
        pager.stop().destroy();
        waitFor("the video playing on", player::isPlaying);
        assertTrue(player.getCurrentPositionWhenPlaying() >= at);
    }

    /** Back from the pager opened on a still video, the feed plays the video on from where the pager had it. */
    @Test
    public void backFromThePagerPlaysItsVideoOnInTheFeed() throws Exception {
        signIn("13800000817");
        String content = publishPlayableVideo("still", "video-still-");
        wifi();
        ActivityController<FragmentActivity> hostController = Robolectric.buildActivity(FragmentActivity.class).setup();
        RecyclerView feed = feedWith(hostController, content);
        InterestBean video = ((InterestAdapter) feed.getAdapter()).getData(position(feed, content));
        RecyclerView.ViewHolder row = row(feed, video);
        Taps.tap(row.itemView.findViewById(R.id.iv_cover));
        hostController.pause().stop();
        ActivityController<Video1Activity> pager = Robolectric.buildActivity(Video1Activity.class, shadowOf(app()).getNextStartedActivity()).setup();
        VerticalViewPager videos = pager.get().findViewById(R.id.view_pager);
        waitFor("the pager's video playing", () -> ((VideoPagerAdapter) videos.getAdapter()).getItemFragment(videos.getCurrentItem()).isPlaying());
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(5));
        long at = ((VideoPagerAdapter) videos.getAdapter()).getItemFragment(videos.getCurrentItem()).getCurrentSeek();
        assertTrue(at >= 5000);

        pager.get().onBackPressed();
        pager.pause();
        hostController.restart().resume();
        pager.stop().destroy();
        ListVideo player = row.itemView.findViewById(R.id.video_player);
        waitFor("the video playing on", player::isPlaying);
        assertTrue(player.getCurrentPositionWhenPlaying() >= at);
    }

    /** The interest tab's recommended feed on a host screen, once it lists the post with this content. */
    private static RecyclerView feedWith(ActivityController<FragmentActivity> host, String content) throws Exception {
        AppSwitch.setInterestSettingFeedStyle(0);
        Fragment tab = (Fragment) ARouter.getInstance().build("/interest/InterestHomeFragment").navigation();
        host.get().getSupportFragmentManager().beginTransaction().add(android.R.id.content, tab).commitNow();
        ((IFragmentLazyInit) tab).onPageSelected();
        RecyclerView[] found = new RecyclerView[1];
        waitFor("the recommended feed", () -> (found[0] = findList(tab.requireView())) != null && position(found[0], content) >= 0);
        return found[0];
    }

    private static void wifi() {
        ConnectivityManager cm = (ConnectivityManager) app().getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
    }

    /** How often the video pager has asked for the videos before or after one. */
    private long videoAsks() {
        return server.served().stream().filter("GET v1/feeds/inst/video"::equals).count();
    }

    /** The row of that item, scrolled onto the screen. */
    private static RecyclerView.ViewHolder row(RecyclerView list, InterestBean bean) {
        InterestAdapter adapter = (InterestAdapter) list.getAdapter();
        int at = adapter.getHeaderCount() + adapter.getDatas().indexOf(bean);
        list.scrollToPosition(at);
        idle();
        return list.findViewHolderForAdapterPosition(at);
    }

    /** With the feed style left at its default the tab is the React Native waterfall, on the app's React host. */
    @Test
    public void defaultStyleTabHostsTheReactWaterfall() throws Exception {
        Tools.Sp.remove("InterestSettingFeedStyle");
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        home.bindViewPager().setCurrentItem(1);
        Fragment tab = home.getMIndicatorViewPager().getFragmentForPage(1);
        Fragment[] page = new Fragment[1];
        waitFor("the waterfall's React page", () -> {
            home.getWindow().getDecorView().measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(2000, View.MeasureSpec.EXACTLY));
            home.getWindow().getDecorView().layout(0, 0, 1080, 2000);
            for (Fragment child : tab.getChildFragmentManager().getFragments())
                if (child instanceof InterestWaterfallHomeFragment)
                    for (Fragment f : child.getChildFragmentManager().getFragments())
                        if (f instanceof ReactFragment && f.isResumed()) page[0] = f;
            return page[0] != null;
        });
        assertEquals("FeedWaterfallView", page[0].requireArguments().getString("arg_component_name"));
        assertEquals("hot", page[0].requireArguments().getBundle("arg_launch_options").getString("scene"));
        assertTrue(page[0].getView() instanceof ReactRootView);
        List<ReactPackage> packages = ((ReactApplication) app()).getReactNativeHost().getReactInstanceManager().getPackages();
        assertTrue(packages.stream().anyMatch(p -> p instanceof AppPackage) && packages.stream().anyMatch(p -> p instanceof MainReactPackage));
    }

    private void signIn(String phone) {
        Store.User me = server.store.userForPhone(phone);
        LoginUtils.getInstance().setToken(server.store.openSession(me));
        LoginUtils.getInstance().setBindPhone(true);
    }

    /** A post by the signed-in user, sent as the publish page sends it. */
    private static void publish(String content) throws Exception {
        Map<String, String> form = new HashMap<>();
        form.put("content", content);
        assertTrue(OkRequest.post(PublishInterest2Fragment.API.class).publishInterest(form).execute().body().isSuccess());
    }

    /** A short video post by the signed-in user whose file Android can read the length of, so it plays on (a network video's length is not read here); returns its content. */
    private static String publishPlayableVideo(String file, String content) throws Exception {
        String path = new java.io.File(app().getCacheDir(), file + "-" + System.nanoTime() + ".mp4").getPath();
        ShadowMediaMetadataRetriever.addMetadata(path, MediaMetadataRetriever.METADATA_KEY_DURATION, "60000");
        Map<String, String> form = new HashMap<>();
        form.put("content", content + System.nanoTime());
        form.put("link", "file://" + path);
        assertTrue(OkRequest.post(PublishInterest2Fragment.API.class).publishInterest(form).execute().body().isSuccess());
        return form.get("content");
    }

    private static int position(RecyclerView list, String text) {
        if (!(list.getAdapter() instanceof InterestAdapter)) return -1;
        InterestAdapter adapter = (InterestAdapter) list.getAdapter();
        for (int i = 0; i < adapter.getDataCount(); i++) {
            if (text.equals(adapter.getData(i).getContent())) return i;
        }
        return -1;
    }

    private static RecyclerView findList(View root) {
        if (root instanceof RecyclerView && ((RecyclerView) root).getAdapter() instanceof InterestAdapter
                && root.isShown()) return (RecyclerView) root;
        if (root instanceof android.view.ViewGroup) {
            android.view.ViewGroup g = (android.view.ViewGroup) root;
            for (int i = 0; i < g.getChildCount(); i++) {
                RecyclerView found = findList(g.getChildAt(i));
                if (found != null) return found;
            }
        }
        return null;
    }

    private static Application app() {
        return RuntimeEnvironment.getApplication();
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

}

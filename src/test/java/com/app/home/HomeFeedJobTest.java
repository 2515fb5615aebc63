/*
 * End-to-end checks of the home tab against a local BackendServer. Each test opens the tab through
 * its ARouter route in a bare host activity, waits on the feed adapter, taps views, and checks the
 * intents started and the rows in the server's store. Tests seed rows such as a topic card or a PK
 * card. leave() removes what the tests or the app added and logs out, so the shared server is back
 * to its seeded state for the next test. homeTab() builds the tab, and hold() presses a view long
 * enough for a long press and returns what it started.
 */
package com.app.home;

import static com.selsario.digit.Waits.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.drawable.GradientDrawable;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.appcompat.widget.SwitchCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.alibaba.android.arouter.launcher.ARouter;
import com.app.base.Api;
import com.app.base.config.AppSwitch;
import com.app.base.ui.BaseSmartRefreshLayout;
import com.app.base.utils.LoginUtils;
import com.app.home.activity.MyLikeShopListActivity;
import com.app.home.activity.ShopDetailActivity;
import com.app.home.activity.ShopListActivity;
import com.app.home.adapter.HomeAdapter;
import com.app.home.adapter.ShopAdapter;
import com.app.home.bean.HomeBean;
import com.app.home.fragment.HomeTabFragment;
import com.selrenix.article.activity.ArticleDetailActivity;
import com.selrenix.article.activity.ArticleHomeActivity;
import com.selrenix.common.activity.BrowserActivity;
import com.selrenix.exercise.activity.ExerciseHomeActivity;
import com.selrenix.search.SearchActivity;
import com.selsario.digit.Taps;
import com.selsario.digit.activity.DebugActivity;
import com.selsario.digit.activity.HomeActivity;
import com.selsario.digit.host.BackendServer;
import com.selsario.digit.host.Store;

import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;

/**
 * The first tab of the main screen (route /home/HomeFragment) shows the feed of the backend, loads the
 * next page from the last item shown, and an item opens its detail.
 */
@RunWith(RobolectricTestRunner.class)
public class HomeFeedJobTest {

    /**
     * Starts the backend once before any test in the class; setUp calls start() again and keeps
     * what it returns as server.
     */
    @BeforeClass
    public static void startBackend() {
        BackendServer.start();
    }

    /**
     * Passed to userForPhone to find the user who signs in to like a pick; leave() looks up the
     * same user to drop its likes.
     */
    private static final String LIKER = "13800000026";
    private BackendServer server;

    @Before
    public void setUp() {
        server = BackendServer.start();
        // ARouter is initialised once per JVM and keeps the first test's Application for navigation without a
        // context; each test has its own, so it is pointed at this one.
        try {
            // Relies on the private static field mContext of ARouter's internal _ARouter class; if
            // it changes, the reflection fails and every test stops in setUp with an
            // AssertionError.
            java.lang.reflect.Field context = Class.forName("com.alibaba.android.arouter.launcher._ARouter").getDeclaredField("mContext");
            context.setAccessible(true);
            context.set(null, RuntimeEnvironment.getApplication());
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    @Test
    public void feedShowsItsItemsAndLoadsTheNextPage() throws Exception {
        // A curated topic card (type 23), the oldest item: it ends the next page.
        Map<String, Object> topic = server.store.table("topics").get(0), card = new LinkedHashMap<>();
        card.put("type", HomeAdapter.HOME_ARTICLE_SELECTION_TYPE);
        // aid must be an int, so the topic's id is parsed from its string form.
        card.put("aid", Integer.parseInt(String.valueOf(topic.get("id"))));
        card.put("title", topic.get("title"));
        card.put("cover", server.store.table("home_feed").get(0).get("cover"));
        // One less than the smallest send_at makes this the oldest row. With the feed sorted
        // newest first, it becomes item 15, the last of the 10 + 5 loaded over two pages.
        card.put("send_at", server.store.table("home_feed").stream().mapToLong(r -> ((Number) r.get("send_at")).longValue()).min().getAsLong() - 1);
        server.store.insert("home_feed", card);
        Fragment tab = homeTab();
        assertTrue(tab instanceof HomeTabFragment);
        RecyclerView list = tab.requireView().findViewById(com.selrenix.home.R.id.recycler_view);
        HomeAdapter adapter = (HomeAdapter) list.getAdapter();
        // The feed loads asynchronously, so the count is waited for rather than read at once; a
        // full first page is 10 items.
        waitFor("the first page", () -> adapter.getDataCount() == 10);
        // A video item of the feed has the video row type.
        assertEquals(30, adapter.getData(1).recycleType());

        BaseSmartRefreshLayout refresh = tab.requireView().findViewById(com.selrenix.home.R.id.smart_refresh_layout);
        // Asks for the next page as if the list had reached its end; the 5 remaining rows bring
        // the count to 15.
        refresh.autoLoadMore();
        waitFor("the next page", () -> adapter.getDataCount() == 15);
        Set<String> ids = new HashSet<>();
        // Every item must be strictly older than the one before it, and every type/aid pair must
        // be unique. The key joins type and aid because the topic card's aid is a topic id, which
        // can equal an article's.
        for (int i = 0; i < adapter.getDataCount(); i++) {
            HomeBean item = adapter.getData(i);
            ids.add(item.getType() + "/" + item.getAid());
            if (i > 0) assertTrue("newest first", adapter.getData(i - 1).getSend_at() > item.getSend_at());
        }
        assertEquals("no item twice", 15, ids.size());
        // At least two feed requests must have reached the server, so the 15 items came from more
        // than one response.
        assertTrue(server.served().stream().filter(s -> s.equals("GET v2/app/home")).count() >= 2);

        // The topic card's 更多 is on the screen and opens the events page at its second tab.
        int last = adapter.getHeaderCount() + 14;
        list.scrollToPosition(last);
        // The holder stays null until the scrolled-to row has been laid out.
        waitFor("the topic card", () -> list.findViewHolderForAdapterPosition(last) != null);
        Taps.tap(list.findViewHolderForAdapterPosition(last).itemView.findViewById(com.selrenix.home.R.id.tv_more));
        Intent toTopics = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(ExerciseHomeActivity.class.getName(), toTopics.getComponent().getClassName());
        // The extra defaults to 0, so reading 1 shows the extra was set.
        assertEquals(1, toTopics.getIntExtra("position", 0));

        // The first item, an article, opens its detail.
        list.scrollToPosition(0);
        waitFor("the first row", () -> list.findViewHolderForAdapterPosition(adapter.getHeaderCount()) != null);
        HomeBean first = adapter.getData(0);
        assertEquals(1, first.getType());
        list.findViewHolderForAdapterPosition(adapter.getHeaderCount()).itemView.performClick();
        // Moves the main looper's clock 600 ms, so click handling posted with a delay has run
        // before the started intent is read.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(ArticleDetailActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals(first.getAid(), intent.getIntExtra("aid", 0));
        // Replays the intent into a real activity. The progress view going away marks the end of
        // the article load, and the page must still be open afterwards.
        ArticleDetailActivity page = Robolectric.buildActivity(ArticleDetailActivity.class, intent).setup().get();
        waitFor("the article", () -> page.findViewById(com.selrenix.article.R.id.progress).getVisibility() != View.VISIBLE);
        assertFalse(page.isFinishing());
    }

    /** The feed's PK card shows each side's share of the votes, a share below 1% too. */
    @Test
    public void pkCardShowsASmallShare() throws Exception {
        Map<String, Object> pk = new LinkedHashMap<>();
        pk.put("type", HomeAdapter.HOME_PK_TYPE);
        pk.put("aid", 1);
        pk.put("title", "PK");
        pk.put("agree_num", 1);
        pk.put("disagree_num", 999);
        // One more than the newest send_at puts the PK card first in the feed, at adapter position
        // header count.
        pk.put("send_at", server.store.table("home_feed").stream().mapToLong(r -> ((Number) r.get("send_at")).longValue()).max().getAsLong() + 1);
        // insert returns the stored row, which is kept so finally can remove exactly this row by
        // identity even when an assertion fails; leave() does not remove PK cards.
        Map<String, Object> row = server.store.insert("home_feed", pk);
        try {
            Fragment tab = homeTab();
            RecyclerView feed = tab.requireView().findViewById(com.selrenix.home.R.id.recycler_view);
            HomeAdapter adapter = (HomeAdapter) feed.getAdapter();
            waitFor("the PK card", () -> adapter.getDataCount() > 0 && adapter.getData(0).getType() == HomeAdapter.HOME_PK_TYPE
                    && feed.findViewHolderForAdapterPosition(adapter.getHeaderCount()) != null);
            View card = feed.findViewHolderForAdapterPosition(adapter.getHeaderCount()).itemView;
            // 1 agree against 999 disagree is 1 vote in 1000, which the card is expected to show
            // as 0.1%.
            assertEquals("0.1%", ((TextView) card.findViewById(com.selrenix.home.R.id.tv_square)).getText().toString());
        } finally {
            server.store.remove("home_feed", r -> r == row);
        }
    }

    /** The feed's shop card opens the shop picks; a pick opens its detail (its button opens the shop), a like lists it. */
    @Test
    public void shopCardOpensAPickAndItsShop() throws Exception {
        Fragment tab = homeTab();
        RecyclerView feed = tab.requireView().findViewById(com.selrenix.home.R.id.recycler_view);
        HomeAdapter adapter = (HomeAdapter) feed.getAdapter();
        waitFor("the first page", () -> adapter.getDataCount() == 10);
        // The sixth data item of the seeded first page is a shop card; its adapter position adds
        // the header count.
        int card = adapter.getHeaderCount() + 5;
        assertEquals(HomeAdapter.HOME_SHOP_TYPE, adapter.getData(5).recycleType());
        feed.scrollToPosition(card);
        waitFor("the shop card", () -> feed.findViewHolderForAdapterPosition(card) != null);
        feed.findViewHolderForAdapterPosition(card).itemView.performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
        Intent toList = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(ShopListActivity.class.getName(), toList.getComponent().getClassName());

        // Builds the shop picks screen from the captured intent. It is kept as list because its
        // like-list icon is clicked at the end.
        ShopListActivity list = Robolectric.buildActivity(ShopListActivity.class, toList).setup().get();
        RecyclerView picks = list.findViewById(com.selrenix.home.R.id.recycler_view);
        ShopAdapter shops = (ShopAdapter) picks.getAdapter();
        // Waits for both the ten picks and the first row's holder, since a click needs a laid-out
        // row.
        waitFor("the shop picks", () -> shops.getDataCount() == 10 && picks.findViewHolderForAdapterPosition(shops.getHeaderCount()) != null);
        picks.findViewHolderForAdapterPosition(shops.getHeaderCount()).itemView.performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
        Intent toDetail = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(ShopDetailActivity.class.getName(), toDetail.getComponent().getClassName());
        // The pick's id travels as the aid extra.
        assertEquals(shops.getData(0).getId(), toDetail.getIntExtra("aid", 0));

        ShopDetailActivity detail = Robolectric.buildActivity(ShopDetailActivity.class, toDetail).setup().get();
        TextView name = detail.findViewById(com.selrenix.home.R.id.tv_name);
        // The detail fills asynchronously; its name matching the list's title shows it displays
        // the pick that was tapped.
        waitFor("the pick's detail", () -> shops.getData(0).getTitle().contentEquals(name.getText()));
        assertEquals("¥ 119", ((TextView) detail.findViewById(com.selrenix.home.R.id.tv_price)).getText().toString());
        // 喜欢 and 去看看 are buttons
        assertNotNull(detail.findViewById(com.selrenix.home.R.id.tv_like).getBackground());
        assertNotNull(detail.findViewById(com.selrenix.home.R.id.tv_buy).getBackground());
        // The buy button is expected to start the browser with the pick's shop address as the url
        // extra.
        Taps.tap(detail.findViewById(com.selrenix.home.R.id.tv_buy));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
        Intent toShop = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(BrowserActivity.class.getName(), toShop.getComponent().getClassName());
        assertEquals("https://shop.example/item/1", toShop.getStringExtra("url"));

        // Signed in, a like counts on the pick and puts it in the liked list the shop picks open.
        LoginUtils.getInstance().setToken(server.store.openSession(server.store.userForPhone(LIKER)));
        TextView like = detail.findViewById(com.selrenix.home.R.id.tv_like);
        // The fill colour before the tap is kept, so the liked state must draw differently and not
        // only set selected.
        int notLiked = fill(like);
        Taps.tap(like);
        // The selected state marks the pick as liked; it is waited for because the like goes
        // through the server.
        waitFor("the like", like::isSelected);
        assertNotEquals("喜欢 looks the same liked or not", notLiked, fill(like));
        assertEquals("已喜欢 1", like.getText().toString());
        // The liked list is opened from the shop picks screen built earlier. The intent is read at
        // once, without idling.
        list.findViewById(com.selrenix.home.R.id.iv_like).performClick();
        Intent toLiked = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        MyLikeShopListActivity liked = Robolectric.buildActivity(MyLikeShopListActivity.class, toLiked).setup().get();
        ShopAdapter likes = (ShopAdapter) ((RecyclerView) liked.findViewById(com.selrenix.home.R.id.recycler_view)).getAdapter();
        // The liked list must hold exactly the one pick liked above.
        waitFor("the liked pick", () -> likes.getDataCount() == 1 && likes.getData(0).getId() == shops.getData(0).getId());
    }

    /** An icon of the feed's module menu (seeded) opens its module's screen; the seeded banner reports the tap and opens its article. */
    @Test
    public void menuIconAndBannerOpenTheirScreens() throws Exception {
        // The first seeded banner's article id, as a string, so it fits both find() and the
        // statistics key.
        String aid = String.valueOf(server.store.table("banners").get(0).get("aid"));
        assertNotNull(server.store.find("articles", aid));
        Fragment tab = homeTab();
        HomeAdapter feed = (HomeAdapter) ((RecyclerView) tab.requireView().findViewById(com.selrenix.home.R.id.recycler_view)).getAdapter();
        waitFor("the first page", () -> feed.getDataCount() == 10);
        // The module menu arrives apart from the feed, so its first label is waited for after the
        // page.
        waitFor("the module menu", () -> tab.requireView().findViewById(com.selrenix.home.R.id.tv_0) != null
                && "文章".contentEquals(((TextView) tab.requireView().findViewById(com.selrenix.home.R.id.tv_0)).getText()));
        tab.requireView().findViewById(com.selrenix.home.R.id.v_0).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
        Intent toModule = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(ArticleHomeActivity.class.getName(), toModule.getComponent().getClassName());

        waitFor("the banner", () -> tab.requireView().findViewById(com.selrenix.home.R.id.round_image) != null);
        tab.requireView().findViewById(com.selrenix.home.R.id.round_image).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
        Intent toBanner = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(ArticleDetailActivity.class.getName(), toBanner.getComponent().getClassName());
        assertEquals(Integer.parseInt(aid), toBanner.getIntExtra("aid", 0));
        // The banner tap is reported as a statistics row whose key is a fixed prefix followed by
        // the article id. The report arrives asynchronously, so it is waited for.
        waitFor("the banner's report", () -> !server.store.where("statistics", r -> ("2/2/1_" + aid).equals(r.get("key"))).isEmpty());
    }

    /** The main screen's bottom tabs take a tap and show their page, however many main screens came before. */
    @Test
    public void bottomTabsShowTheirPages() throws Exception {
        AppSwitch.offFirstOpenApp();
        HomeActivity home = null;
        // Three main screens are built and only the last is checked, so state left by earlier
        // instances must not break its tab bar.
        for (int i = 0; i < 3; i++) home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        ViewGroup tabs = home.findViewById(com.selsario.digit.R.id.bot_nav_bar);
        ViewPager pages = home.findViewById(com.selsario.digit.R.id.view_pager);
        // Tabs are tapped from the last to the first, so each tap has to move the pager rather
        // than keep the current page.
        for (int position : new int[]{4, 1, 0}) {
            Taps.tap(tabs.getChildAt(position));
            // Idling 400 ms lets an animated page change finish before the pager is read.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(400));
            assertEquals(position, pages.getCurrentItem());
        }
    }

    /**
     * The home title opens search; with fast debug stored on, holding it 3 s opens the debug panel (and
     * not search), whose toggles store the switches; off, it opens nothing.
     */
    @Test
    public void heldTitleOpensTheDebugPanelOnlyWithFastDebug() throws Exception {
        AppSwitch.setFastDebug(true);
        Api.fastDebugs = AppSwitch.isFastDebug(); // read as BaseApplication reads it at start
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        // Built as homeTab() does, but without waiting for the list, since only the title is used.
        // commitNow attaches the fragment at once, so requireView() returns its view.
        Fragment tab = (Fragment) ARouter.getInstance().build("/home/HomeFragment").navigation();
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, tab).commitNow();
        View title = tab.requireView().findViewById(com.selrenix.home.R.id.tv_title);
        // A short tap on the title opens search whatever the fast debug switch.
        Taps.tap(title);
        assertEquals(SearchActivity.class.getName(),
                shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getComponent().getClassName());
        // hold() first empties the queue of started intents, so the one it returns was started by
        // the long press alone.
        Intent toDebug = hold(title);
        assertEquals(DebugActivity.class.getName(), toDebug.getComponent().getClassName());

        DebugActivity debug = Robolectric.buildActivity(DebugActivity.class, toDebug).setup().get();
        SwitchCompat fast = debug.findViewById(com.selsario.digit.R.id.v_switch_fast);
        SwitchCompat dgAd = debug.findViewById(com.selsario.digit.R.id.v_switch_addg);
        assertTrue(fast.isChecked());
        // The ad switch's prior state is read rather than assumed, so the check holds whichever
        // way it was stored.
        boolean dgAdWas = dgAd.isChecked();
        // Clicking the rows flips the switches and stores them at once, as the asserts right after
        // show.
        debug.findViewById(com.selsario.digit.R.id.l_switch_fast).performClick();
        debug.findViewById(com.selsario.digit.R.id.l_switch_addg).performClick();
        assertFalse(AppSwitch.isFastDebug());
        // The old value is passed as the default, so a value that was never stored returns it and
        // fails the check instead of passing as flipped.
        assertEquals(!dgAdWas, AppSwitch.getDgAdSwitch(dgAdWas));

        // Switched off, as the next start reads it, the held title opens nothing.
        Api.fastDebugs = AppSwitch.isFastDebug();
        // With fast debug off, the held title starts nothing; hold() also checks that letting go
        // clicks nothing.
        assertNull(hold(title));
    }

    /** Holds the view down 3.1 s, then lets go; answers the activity started while it was held. */
    /** The home tab, opened through its route in a host screen, once its feed list is there. */
    private static Fragment homeTab() throws Exception {
        // A bare FragmentActivity hosts the tab, so only the route's fragment is under test, not
        // the main screen around it.
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        // ARouter resolves the route to the fragment; setUp has already pointed ARouter at this
        // test's application.
        Fragment tab = (Fragment) ARouter.getInstance().build("/home/HomeFragment").navigation();
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, tab).commitNow();
        waitFor("the home page", () -> tab.requireView().findViewById(com.selrenix.home.R.id.recycler_view) != null);
        return tab;
    }

    /**
     * Empties every intent already queued, presses down, and advances the main clock 3.1 s, past
     * the 3 s hold, then takes the intent that was started. It then lets go and checks that no
     * click followed. It answers null when the hold started nothing.
     */
    private Intent hold(View view) {
        while (shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity() != null) ;
        Taps.seen(view);
        // Down and up go to the same point (1, 1) with event times 0 and 3100 ms, matching the 3.1
        // s the clock is moved in between.
        view.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 1, 1, 0));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(3100));
        Intent started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        view.dispatchTouchEvent(MotionEvent.obtain(0, 3100, MotionEvent.ACTION_UP, 1, 1, 0));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
        assertNull("letting go clicks nothing", shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
        return started;
    }

    /** The fill colour the view's background shows in its current state. */
    private static int fill(View view) {
        // getCurrent() picks the drawable for the view's current state, such as selected. The cast
        // assumes that state draws a GradientDrawable with a plain colour.
        return ((GradientDrawable) view.getBackground().getCurrent()).getColor().getDefaultColor();
    }

    @After
    public void leave() {
        // Removes every curated topic card, the type the first test inserts, so the feed goes back
        // to its seeded rows.
        server.store.remove("home_feed", r -> Integer.valueOf(HomeAdapter.HOME_ARTICLE_SELECTION_TYPE).equals(r.get("type")));
        // Fast debug is stored, so it is turned off both in storage and in Api.fastDebugs for
        // later tests.
        AppSwitch.setFastDebug(false);
        Api.fastDebugs = false;
        // Removes the banner tap reports, matched by kind and key prefix, so the next banner check
        // waits for a new row.
        server.store.remove("statistics", r -> "carousel".equals(r.get("kind")) && String.valueOf(r.get("key")).startsWith("2/"));
        Store.User liker = server.store.userForPhone(LIKER);
        // Drops LIKER's likes, so each test starts with that user having liked nothing.
        server.store.remove("shop_likes", r -> liker.id.equals(r.get("user_id")));
        // Logs out, so the token set by the shop check does not carry into the next test.
        LoginUtils.getInstance().logout();
    }

}

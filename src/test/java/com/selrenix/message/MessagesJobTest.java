/*
 * Exercises the message module's screens under Robolectric against the backend replacement. Each
 * test seeds the store or LitePal, signs a user in through the LoginUtils singleton and opens a
 * screen through ARouter. It then builds the started activity from the recorded intent and polls
 * with waitFor until the UI reflects the seeded data. The notices test also drives real touch
 * sequences through finger and pumps frames so the ViewPager actually scrolls. rows and onlyRow
 * read adapter contents so those polls have something to compare.
 */
package com.selrenix.message;

import static com.selsario.digit.Waits.frame;
import static com.selsario.digit.Waits.waitFor;
import static com.selsario.digit.Taps.tap;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.Rect;
import android.view.View;
import android.view.ViewGroup;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.alibaba.android.arouter.launcher.ARouter;
import com.app.base.db.PushInfo;
import com.app.base.utils.LoginUtils;
import com.app.base.view.MessageButton;
import com.evil.recycler.adapter.RecyclerViewAdapter;
import com.evil.recycler.widget.SwipeMenuLayout;
import com.selrenix.message.adapter.ChatListAdapter;
import com.selrenix.message.bean.ChatRecord;
import com.selrenix.message.bean.MessageBean;
import com.selsario.digit.Taps;
import com.selsario.digit.host.BackendServer;
import com.selsario.digit.host.Store;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.litepal.LitePal;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.LinkedHashMap;
import java.util.Map;

/** The messages tab lists my chats and notices; a chat opens, a letter is sent and kept in the history. */
@RunWith(RobolectricTestRunner.class)
public class MessagesJobTest {

    /** MainApplication reads the base URL when it starts, so the replacement starts before it. */
    @BeforeClass
    public static void startBackend() {
        // Only the side effect matters here; each test asks for the running server again.
        BackendServer.start();
    }

    /**
     * ARouter keeps the context of the first Application it was given (MainApplication's init is ignored after
     * that), so each test gives it its own application again.
     */
    @Before
    public void rebindRouter() {
        ARouter.openDebug();
        // destroy drops the earlier binding so the following init takes this test's application.
        ARouter.getInstance().destroy();
        ARouter.init(RuntimeEnvironment.getApplication());
    }

    @Test
    public void messagesTabListsTheChatAndALetterIsSent() throws Exception {
        BackendServer server = BackendServer.start();
        Application app = RuntimeEnvironment.getApplication();
        // The package record is edited in place through the shadow, so the version name read from
        // the package manager is 1.0.
        shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).versionName = "1.0";
        Store.User me = server.store.userForPhone("13800000501");
        Store.User peer = server.store.userForPhone("13800000502");
        LoginUtils.getInstance().setToken(server.store.openSession(me));
        // Every letter is removed, not only mine, so the chat list holds exactly the one seeded
        // conversation.
        server.store.remove("letters", l -> true);
        Map<String, Object> letter = new LinkedHashMap<>();
        letter.put("from", peer.id);
        letter.put("to", me.id);
        letter.put("content", "在吗");
        // Timestamps are Unix seconds; one minute back keeps the seeded letter ahead of the reply
        // sent later.
        letter.put("created_at", System.currentTimeMillis() / 1000 - 60);
        // Unread, so the session row's unread count checked below is 1.
        letter.put("read", 0);
        server.store.insert("letters", letter);

        // The 消息 tab, as HomeActivity's pager builds it.
        FragmentActivity home = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        // The tab is created through its router path and attached under the content view of a bare
        // FragmentActivity; commitNow attaches it synchronously so its recycler view can be found
        // at once.
        androidx.fragment.app.Fragment tab = (androidx.fragment.app.Fragment) ARouter.getInstance().build("/message/MessageHomeFragment").navigation();
        home.getSupportFragmentManager().beginTransaction().add(android.R.id.content, tab).commitNow();
        RecyclerView list = home.findViewById(R.id.recycler_view);
        ChatListAdapter sessions = (ChatListAdapter) list.getAdapter();
        // The list fills only after the tab's request answers, so a plain assert right after
        // attach would race.
        waitFor("the chat row", () -> sessions.getDataCount() == 1);
        assertEquals("在吗", sessions.getData(0).getContent());
        assertEquals(1, sessions.getData(0).getNo_read());

        ARouter.getInstance().build("/message/ChatActivity").withString("targetUserID", peer.id)
                .withString("username", peer.username).navigation(app);
        // The router's start is only recorded; the activity class is then resolved from the
        // intent's component name by reflection.
        Intent intent = shadowOf(app).getNextStartedActivity();
        // The chat's own can-send answer turns sending on.
        com.selrenix.message.chat.ChatManager.getInstance().setCanChat(false);
        Activity chat = Robolectric.buildActivity(Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class), intent).setup().get();
        // The trailing separator anchors the end of the content, so 在吗| matches a record whose
        // content ends there.
        waitFor("the history and the can-send answer", () -> rows(chat).contains("在吗|")
                && com.selrenix.message.chat.ChatManager.getInstance().isCanChat());
        EditText input = chat.findViewById(R.id.et_input);
        input.setText("在的");
        // Sending goes through the editor's send action, the path an IME send key takes, not
        // through a button.
        input.onEditorAction(EditorInfo.IME_ACTION_SEND);
        // Only letters from me are counted, which excludes the seeded incoming one; exactly one
        // means the send went out once.
        waitFor("the letter kept", () -> server.store.where("letters", l -> me.id.equals(l.get("from"))).size() == 1);
        assertEquals("在的", server.store.where("letters", l -> me.id.equals(l.get("from"))).get(0).get("content"));
        // The letter follows the history in the chat.
        waitFor("the letter shown", () -> rows(chat).indexOf("在的|") > rows(chat).indexOf("在吗|"));
        // The chat's more menu blocks the peer.
        tap(chat.findViewById(R.id.iv_more));
        // The more menu opens a dialog, and its block item is found on the latest dialog
        // Robolectric recorded.
        tap(ShadowDialog.getLatestDialog().findViewById(R.id.tv_add_black));
        // The block is confirmed in the store's blacklist table by the user_id and ban_id pair.
        waitFor("the block", () -> !server.store.where("blacklist", r -> me.id.equals(r.get("user_id")) && peer.id.equals(r.get("ban_id"))).isEmpty());
    }

    /** With all notices turned off, the switches under it are greyed out, and a tap on one turns nothing. */
    @Test
    public void greyedOutSwitchIgnoresATap() throws Exception {
        BackendServer server = BackendServer.start();
        Application app = RuntimeEnvironment.getApplication();
        Store.User me = server.store.userForPhone("13800004601");
        LoginUtils.getInstance().setToken(server.store.openSession(me));
        ARouter.getInstance().build("/message/MessageSettingActivity").navigation(app);
        Intent intent = shadowOf(app).getNextStartedActivity();
        Activity page = Robolectric.buildActivity(Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class), intent).setup().get();
        MessageButton all = page.findViewById(R.id.bt_sys_notify), like = page.findViewById(R.id.bt_like);
        // Waits for the settings to load: both switches on and the like switch enabled.
        waitFor("the settings", () -> all.isCheck() && like.isCheck() && like.isCanClick());
        tap(page.findViewById(R.id.layout_sys_notify));
        // Turning all notices off disables the like switch synchronously, with no wait needed.
        assertFalse(like.isCanClick());
        tap(page.findViewById(R.id.layout_like));
        // The like row was tapped, so isCheck staying true shows the disabled switch ignored it.
        assertTrue("the greyed-out 点赞 switch turned", like.isCheck());
    }

    /**
     * Joins each chat record's content followed by '|', in adapter order, so callers can test
     * presence and order with indexOf. It returns an empty string while no adapter is set.
     * Example: records 在吗 then 在的 give 在吗|在的|.
     */
    private static String rows(Activity chat) {
        RecyclerViewAdapter<?, ?> rows = (RecyclerViewAdapter<?, ?>) ((RecyclerView) chat.findViewById(R.id.recycler_view)).getAdapter();
        StringBuilder texts = new StringBuilder();
        for (int i = 0; rows != null && i < rows.getDataCount(); i++) texts.append(((ChatRecord) rows.getData(i)).getContent()).append('|');
        return texts.toString();
    }

    @Test
    public void noticesLikesAndCommentsOpenFromTheirRows() throws Exception {
        BackendServer server = BackendServer.start();
        Application app = RuntimeEnvironment.getApplication();
        Store.User me = server.store.userForPhone("13800000503");
        Store.User fan = server.store.userForPhone("13800000504");
        LoginUtils.getInstance().setToken(server.store.openSession(me));
        // a rerun starts from no notices, as the first run did
        server.store.remove("notices", r -> me.id.equals(r.get("to")) || me.id.equals(r.get("from")));
        // Three notices go from the fan to me, one per channel, and they line up by index with the
        // channels array below. The sent one is stored as a comment from me to the fan, so only
        // the sent-comments view lists it.
        String[] kinds = {"notify", "like", "comment", "sent"};
        for (String kind : kinds) {
            Map<String, Object> notice = new LinkedHashMap<>();
            // sent reverses the direction: to the fan, from me.
            notice.put("to", kind.equals("sent") ? fan.id : me.id);
            notice.put("from", kind.equals("sent") ? me.id : fan.id);
            notice.put("kind", kind.equals("sent") ? "comment" : kind);
            notice.put("content", kind + " 写得真好");
            notice.put("created_at", System.currentTimeMillis() / 1000);
            notice.put("read", 0);
            if (kind.equals("notify")) notice.put("type", 2); // a new fan: the row opens the fan's page
            server.store.insert("notices", notice);
        }
        LitePal.deleteAll(PushInfo.class); // and from no pushes, as the first run did
        PushInfo pictured = new PushInfo();
        pictured.setTitle("有图推送");
        // The picture URL points at the replacement's files path, so the image load goes to the
        // local server.
        pictured.setImage(server.url() + "files/cover.png");
        pictured.save();

        FragmentActivity home = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        androidx.fragment.app.Fragment tab = (androidx.fragment.app.Fragment) ARouter.getInstance().build("/message/MessageHomeFragment").navigation();
        home.getSupportFragmentManager().beginTransaction().add(android.R.id.content, tab).commitNow();
        // The comment channel's preview showing the seeded comment marks the channel rows as
        // loaded.
        waitFor("the channels", () -> home.findViewById(R.id.tv_comment_content) != null
                && "comment 写得真好".contentEquals(((TextView) home.findViewById(R.id.tv_comment_content)).getText()));

        // Same order as kinds, so channels[i] should open a page listing only the notice of
        // kinds[i].
        int[] channels = {R.id.layout_notify, R.id.layout_like, R.id.layout_comment};
        Activity page = null, notify = null;
        for (int i = 0; i < channels.length; i++) {
            tap(home.findViewById(channels[i]));
            Intent intent = shadowOf(app).getNextStartedActivity();
            Activity shown = Robolectric.buildActivity(Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class), intent).setup().get();
            // A fresh local on each pass, because the lambda cannot capture the changing i.
            String content = kinds[i] + " 写得真好";
            waitFor("the " + kinds[i], () -> content.equals(onlyRow(shown)));
            // page ends as the comment page and notify keeps the first; both are reused below.
            page = shown;
            if (i == 0) notify = shown;
        }
        // 通知 → 系统: a finger's tap on the notice opens the fan's page; its left swipe shows 删除 and the pager stays
        // on 系统; 删除 deletes the notice.
        View row = Taps.seen(Taps.row(notify.findViewById(R.id.recycler_view), "notify 写得真好"));
        while (shadowOf(app).getNextStartedActivity() != null) ;
        // With dx 0 no move is sent: down and up at the same point, which the row takes as a tap.
        finger(notify, row, 0);
        Intent opened = shadowOf(app).getNextStartedActivity();
        assertNotNull("the tap opened nothing", opened);
        assertEquals(fan.id, opened.getStringExtra("userId"));
        // Moves 150 px left in 25 steps over 150 ms; the row's swipe menu must take the gesture
        // rather than the pager, which the next assert checks.
        finger(notify, row, -150);
        ViewPager pager = notify.findViewById(R.id.view_pager);
        assertEquals(0, pager.getCurrentItem());
        // Taps the delete menu that the swipe revealed.
        tap(((SwipeMenuLayout) row).getMenuView());
        // My notify notice vanishing from the store confirms the delete reached the backend.
        waitFor("the notice deleted", () -> server.store.where("notices", r -> me.id.equals(r.get("to")) && "notify".equals(r.get("kind"))).isEmpty());
        // 通知: 系统 lies wholly on the screen. On 推送 a right swipe over a row turns the pager back to 系统; read
        // again, 推送 shows a push without a picture in that recycled row with no picture box.
        ViewGroup tabs = (ViewGroup) ((ViewGroup) notify.findViewById(R.id.indicator)).getChildAt(0);
        Rect sys = new Rect();
        // getGlobalVisibleRect is false when nothing is visible, and left > 0 checks that the
        // first tab is not clipped at the left edge.
        assertTrue("系统 at the edge", Taps.seen(tabs.getChildAt(0)).getGlobalVisibleRect(sys) && sys.left > 0);
        // The push page is looked up by the tag built from the pager id and page index 1.
        androidx.fragment.app.Fragment pushPage = ((FragmentActivity) notify).getSupportFragmentManager()
                .findFragmentByTag("indicator:" + R.id.view_pager + ":1");
        // Robolectric draws no frames: the screen's frames slide the pages in.
        View screen = notify.getWindow().getDecorView();
        tap(tabs.getChildAt(1));
        // A one-element array lets the polling lambda pass the found row back out.
        View[] shown = new View[1];
        waitFor("推送 with the push's picture", () -> {
            frame(screen);
            shown[0] = Taps.row(screen, "有图推送");
            // Scrolled one full width means the pager has settled on 推送; a picture box with height
            // shows the pictured push was bound.
            return pager.getScrollX() == pager.getWidth() && shown[0] != null && shown[0].findViewById(R.id.iv_pic).getHeight() > 0;
        });
        View pushRow = Taps.seen(shown[0]);
        // A 150 px right swipe begun over the push row turns the pager back to 系统 at once.
        finger(notify, pushRow, 150);
        assertEquals(0, pager.getCurrentItem());
        waitFor("系统 slid back", () -> {
            frame(screen);
            // Waits for the scroll to settle at 0 and for the push page to report itself no longer
            // visible to the user.
            return pager.getScrollX() == 0 && !pushPage.getUserVisibleHint();
        });
        // Swaps the pictured push for one without an image, so reading 推送 again rebinds the same
        // row.
        pictured.delete();
        PushInfo push = new PushInfo();
        push.setTitle("无图推送");
        push.save();
        tap(tabs.getChildAt(1));
        waitFor("推送 read again", () -> {
            frame(screen);
            return pager.getScrollX() == pager.getWidth() && (shown[0] = Taps.row(screen, "无图推送")) != null;
        });
        // The same view object proves the recycler reused the row that held the picture, so the
        // zero height below shows binding emptied the box.
        assertSame(pushRow, shown[0]);
        assertEquals(0, pushRow.findViewById(R.id.iv_pic).getHeight());
        // 评论 ▾ → 发出的评论 lists the comment I sent.
        tap(page.findViewById(R.id.tv_title));
        // The title tap opens a popup window; tv_send in its content switches the page to sent
        // comments.
        tap(shadowOf(app).getLatestPopupWindow().getContentView().findViewById(R.id.tv_send));
        // page was reassigned in the loop, so the lambda needs this final copy.
        Activity comments = page;
        waitFor("my comment", () -> "sent 写得真好".equals(onlyRow(comments)));
    }

    /** A finger on the row, through the page's window: down, moved dx px in 6 px steps 6 ms apart (a quick swipe), up. */
    private static void finger(Activity page, View row, int dx) {
        int[] at = new int[2];
        row.getLocationInWindow(at);
        // Touches three quarters across the row and halfway down it, in window coordinates, as
        // dispatching on the activity expects.
        float x = at[0] + row.getWidth() * 0.75f;
        float y = at[1] + row.getHeight() / 2f;
        long t = SystemClock.uptimeMillis();
        page.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        int step = 1;
        // Example: dx -150 sends moves at 6, 12, ... 150 px left, timed t+6 to t+150, then up at
        // t+156 at x+dx. When |dx| is under 6, no move is sent.
        for (int moved = 6; moved <= Math.abs(dx); moved += 6, step++) {
            page.dispatchTouchEvent(MotionEvent.obtain(t, t + step * 6, MotionEvent.ACTION_MOVE, x + Math.signum(dx) * moved, y, 0));
        }
        page.dispatchTouchEvent(MotionEvent.obtain(t, t + step * 6, MotionEvent.ACTION_UP, x + dx, y, 0));
        // Runs everything the gesture posted on the main looper, so listeners, started activities
        // and menu state settle before the caller asserts.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The content of the one row a notices page lists, or null while it lists another count. */
    private static String onlyRow(Activity page) {
        RecyclerViewAdapter<?, ?> rows = (RecyclerViewAdapter<?, ?>) ((RecyclerView) page.findViewById(R.id.recycler_view)).getAdapter();
        // Returns null for zero or several rows, so waitFor keeps polling until exactly one notice
        // is listed.
        return rows != null && rows.getDataCount() == 1 ? ((MessageBean) rows.getData(0)).getContent() : null;
    }

}

/*
 * Drives the user centre's profile and follow screens against the in-process backend and checks
 * the result both on screen and in the backend's store. Each test signs in by putting a session
 * token from the store into LoginUtils, then routes to a profile through ARouter. It builds the
 * recorded activity by hand, taps views and polls with waitFor until the UI or the store shows the
 * change. The store is shared by every test, so rows a test inserts for a seeded user are removed
 * again at its end.
 */
package com.selrenix.center;

import static com.selsario.digit.Waits.waitFor;
import static com.selrenix.center.CenterJobs.tab;
import static com.selrenix.center.CenterJobs.app;
import static com.selrenix.center.CenterJobs.idle;
import static com.selsario.digit.Taps.tap;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.android.arouter.launcher.ARouter;
import com.app.base.utils.LoginUtils;
import com.selrenix.center.activity.UserCenterActivity;
import com.selrenix.center.adapter.FollowUserAdapter;
import com.selsario.digit.Taps;
import com.selsario.digit.host.BackendServer;
import com.selsario.digit.host.Store;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import java.util.Map;


/**
 * Follow a user from their profile and see them in my follows; block and unblock them.
 */
@RunWith(RobolectricTestRunner.class)
public class CenterFollowJobTest {

    /** MainApplication reads the base URL when it starts, so the replacement starts before it. */
    @BeforeClass
    public static void startBackend() {
        BackendServer.start();
    }

    /**
     * ARouter keeps the context of the first Application it was given (MainApplication's init is ignored after
     * that), so each test gives it its own application again.
     */
    @Before
    public void rebindRouter() {
        ARouter.openDebug();
        ARouter.getInstance().destroy();
        ARouter.init(RuntimeEnvironment.getApplication());
    }

    /**
     * Reassigned before each test; the tests seed its store and later query it to confirm what the
     * app sent.
     */
    private BackendServer server;

    @Before
    public void setUp() {
        server = BackendServer.start();
    }

    /**
     * Installs a fresh session token for the store's user with this phone, so the app's later
     * requests are made as that user.
     */
    private Store.User signIn(String phone) {
        Store.User me = server.store.userForPhone(phone);
        LoginUtils.getInstance().setToken(server.store.openSession(me));
        return me;
    }

    @Test
    public void followedUserIsInMyFollowsAndBlockIsUndone() throws Exception {
        Store.User me = signIn("13800000702");
        Store.User peer = server.store.userForPhone("13800000703");
        // Counts the requests served so far, so the wait below only accepts a profile request made
        // after this navigation and not one left over from an earlier test.
        int asked = server.served().size();
        ARouter.getInstance().build("/center/CenterUserActivity").withString("userId", peer.id).navigation(app());
        // With a context, navigation starts the activity; Robolectric records the intent instead
        // of launching it, so the page is built from that intent.
        Intent intent = shadowOf(app()).getNextStartedActivity();
        UserCenterActivity page = Robolectric.buildActivity(UserCenterActivity.class, intent).setup().visible().get();
        waitFor("the profile", () -> page.findViewById(R.id.tv_focus).getVisibility() == View.VISIBLE
                && server.served().subList(asked, server.served().size()).contains("GET v1/user/profile"));

        tap(page.findViewById(R.id.tv_focus));
        waitFor("the follow", () -> page.findViewById(R.id.tv_cancel_focus).getVisibility() == View.VISIBLE);
        // The follow list lives in its own fresh host, so it loads from the server and must show
        // the follow just made.
        RecyclerView list = tab("/center/MyFollowUserFragment").findViewById(R.id.recycler_view);
        // Requires exactly one row; a leftover follow from another run would keep the count from
        // ever matching.
        waitFor("my follows", () -> list.getAdapter() != null && ((FollowUserAdapter) list.getAdapter()).getDataCount() == 1);
        assertEquals(peer.id, ((FollowUserAdapter) list.getAdapter()).getData(0).getFollowed_author().getId());
        // in my follows, 取消关注 then 关注 again: the row offers 取消关注 again
        waitFor("the row", () -> list.getChildCount() == 1);
        View row = list.getChildAt(0);
        tap(row.findViewById(R.id.tv_cancel_focus));
        // isShown also checks ancestors, so a button inside a hidden part of the row does not
        // count.
        waitFor("the unfollow", () -> row.findViewById(R.id.tv_focus).isShown());
        tap(row.findViewById(R.id.tv_focus));
        waitFor("the follow again", () -> row.findViewById(R.id.tv_cancel_focus).isShown() && !row.findViewById(R.id.tv_focus).isShown());

        // Blocking takes two dialogs: the more menu's tv_black item, then a confirm alert. Each
        // idle lets the posted show run, so getLatestDialog returns the new dialog.
        tap(page.findViewById(R.id.iv_more));
        idle();
        tap(ShadowDialog.getLatestDialog().findViewById(R.id.tv_black));
        idle();
        tap(((AlertDialog) ShadowAlertDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE));
        // Passes only when the blacklist row exists and the page's loaded user info reports
        // is_black as 1.
        waitFor("the block", () -> blocked(me, peer) && page.getUserInfo().is_black() == 1);
        tap(page.findViewById(R.id.iv_more));
        idle();
        // This second tap on tv_black has no confirm step; the wait only checks that the blacklist
        // row is gone.
        tap(ShadowDialog.getLatestDialog().findViewById(R.id.tv_black));
        waitFor("the unblock", () -> !blocked(me, peer));
    }

    /** Another user's 文章, 鲸图, 闲置, 活动 and 众测 tabs each list that user's own rows of the module. */
    @Test
    public void anotherUsersTabsListTheirOwnRows() throws Exception {
        signIn("13800000704");
        Store.User peer = server.store.seededUser("影像组");
        Map<String, Object> sign = new java.util.LinkedHashMap<>();
        // Signs the peer up for a seeded event by looking up its id by title, so the 活动 tab has a
        // row of theirs.
        sign.put("aid", server.store.where("events", r -> "北京线下沙龙".equals(r.get("title"))).get(0).get("id"));
        sign.put("user_id", peer.id);
        server.store.insert("event_signs", sign);
        Map<String, Object> report = new java.util.LinkedHashMap<>();
        report.put("user_id", peer.id);
        report.put("status", 1);
        report.put("title", "夜拍实测");
        // created_at is in seconds: now/1000 minus 7200, which the row must render as 2小时前.
        report.put("created_at", System.currentTimeMillis() / 1000 - 2 * 3600);
        server.store.insert("reports", report);
        ARouter.getInstance().build("/center/CenterUserActivity").withString("userId", peer.id).navigation(app());
        UserCenterActivity page = Robolectric.buildActivity(UserCenterActivity.class, shadowOf(app()).getNextStartedActivity()).setup().visible().get();
        View indicator = page.findViewById(R.id.indicator);
        waitFor("the tabs", () -> Taps.text(indicator, "活动") != null);
        // Each pair is a tab label and a title that the peer's rows in that tab must contain; 众测
        // is checked separately because its row is matched by view.
        String[][] tabs = {{"文章", "夜景拍摄技巧"}, {"鲸图", "城市夜景"}, {"闲置", "微单相机套机"}, {"活动", "北京线下沙龙"}};
        for (String[] tab : tabs) {
            Taps.tapText(indicator, tab[0]);
            // shownRows joins every visible list's items as JSON, so this is a substring test over
            // all of them.
            waitFor(tab[0] + " lists " + tab[1], () -> shownRows(page).contains(tab[1]));
        }
        // a 众测 row reads the author and how long ago the report was written
        Taps.tapText(indicator, "众测");
        // A one-slot array lets the lambda keep the row it found for the assertion after the wait.
        View[] row = new View[1];
        waitFor("众测 lists 夜拍实测", () -> (row[0] = Taps.row(page.getWindow().getDecorView(), "夜拍实测")) != null && row[0].isShown());
        assertEquals("影像组·2小时前", ((TextView) row[0].findViewById(com.selrenix.experience.R.id.tv_time)).getText().toString());
        // Removes only the rows this test inserted; the seeded user and event stay for other
        // tests.
        server.store.remove("event_signs", r -> peer.id.equals(r.get("user_id")));
        server.store.remove("reports", r -> peer.id.equals(r.get("user_id")));
    }

    /** The rows the pager's shown page holds, as JSON. */
    private static String shownRows(UserCenterActivity page) {
        StringBuilder rows = new StringBuilder();
        com.google.gson.Gson gson = new com.google.gson.Gson();
        for (androidx.fragment.app.Fragment f : page.getSupportFragmentManager().getFragments()) {
            // Skips fragments that have no view or are not visible, so pages the pager keeps
            // offscreen do not count.
            RecyclerView list = f.getView() == null || !f.isVisible() ? null : f.getView().findViewById(R.id.recycler_view);
            // Lists whose adapter is not the library's RecyclerViewAdapter are skipped, because
            // getDataCount and getData come from it.
            if (list == null || !(list.getAdapter() instanceof com.evil.recycler.adapter.RecyclerViewAdapter) || !list.isShown()) continue;
            com.evil.recycler.adapter.RecyclerViewAdapter<?, ?> adapter = (com.evil.recycler.adapter.RecyclerViewAdapter<?, ?>) list.getAdapter();
            for (int i = 0; i < adapter.getDataCount(); i++) rows.append(gson.toJson(adapter.getData(i)));
        }
        return rows.toString();
    }

    private boolean blocked(Store.User me, Store.User peer) {
        // True when the blacklist table holds a row with me as user_id and peer as ban_id.
        return !server.store.where("blacklist", r -> me.id.equals(r.get("user_id")) && peer.id.equals(r.get("ban_id"))).isEmpty();
    }

}

/*
 * Robolectric tests of the comment screens, reached by route and run against the shared backend.
 * They cover posting a comment and a reply through the input dialog, liking and unliking in the
 * list and on the detail page, deleting one's own comment through its menu and a confirm dialog,
 * and the prompt the sheet loads from the server. Each test gets a fresh content id from a static
 * counter, so comments seeded or posted in one test never show up in another's list. The server
 * store is written to directly to seed comments and read to check likes and deletions.
 */
package com.selrenix.common;

import static com.selsario.digit.Taps.tap;
import static com.selrenix.common.CommonJobs.latestDialog;
import static com.selrenix.common.CommonJobs.open;
import static com.selrenix.common.CommonJobs.route;
import static com.selrenix.common.CommonJobs.server;
import static com.selrenix.common.CommonJobs.signIn;
import static com.selrenix.common.CommonJobs.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;
import android.widget.EditText;

import androidx.recyclerview.widget.RecyclerView;

import com.selrenix.common.activity.CommentDetailActivity;
import com.selrenix.common.adapter.CommentAdapter;
import com.selrenix.common.bean.CommentBean;
import com.selrenix.commonview.view.LikeButton;
import com.selsario.digit.Taps;
import com.selsario.digit.host.Store;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/** The full comment list of a piece of content (/common/CommentActivity), as a signed-in user uses it. */
@RunWith(RobolectricTestRunner.class)
public class CommentJobTest {
    @BeforeClass
    public static void startBackend() {
        // Started once for the class and shared by every test.
        CommonJobs.startBackend();
    }

    private static int nextAid = 700;
    private Store.User me;
    private int aid;

    @Before
    public void signIn() {
        // Every test signs in with the same account.
        me = CommonJobs.signIn("13800000201");
        aid = nextAid++;
    }

    @Test
    public void postACommentAndAReplyAndSeeThemListed() throws Exception {
        // The list is opened with type 1, the same type the seeded rows use.
        Activity screen = open(route("/common/CommentActivity").withInt("aid", aid).withInt("type", 1));
        // tv_pl opens the comment input dialog.
        tap(screen.findViewById(R.id.tv_pl));
        send(latestDialog(), "The first comment");
        waitFor("the comment listed", () -> comments(screen).size() == 1);
        assertEquals("The first comment", comments(screen).get(0).getContent());

        // Tapping the row offers the comment menu; "reply" opens the box answering it.
        tap(row(screen));
        waitFor("the comment menu", () -> latestDialog().findViewById(R.id.tv_reply) != null);
        tap(latestDialog().findViewById(R.id.tv_reply));
        send(latestDialog(), "A reply");
        // The reply nests under the comment instead of adding a second item, so the list size
        // stays 1.
        waitFor("the reply under the comment", () -> comments(screen).size() == 1
                && comments(screen).get(0).getReply() != null && comments(screen).get(0).getReply().size() == 1);
        assertEquals("A reply", comments(screen).get(0).getReply().get(0).getContent());
        assertEquals(1, comments(screen).get(0).getTotalReply());
    }

    @Test
    public void likeAndUnlikeAComment() throws Exception {
        // A different author, so the like comes from the signed-in account on someone else's
        // comment.
        Store.User other = server().store.userForPhone("13800000202");
        comment(other, "Worth a like");
        Activity screen = open(route("/common/CommentActivity").withInt("aid", aid).withInt("type", 1));
        waitFor("the comment listed", () -> comments(screen).size() == 1);

        tap(row(screen).findViewById(R.id.bt_praise));
        waitFor("the like", () -> comments(screen).get(0).isPraise());
        assertEquals(1, comments(screen).get(0).getLiketimes());
        // Checks the server too: exactly one comment_likes row belongs to the signed-in user.
        assertEquals(1, server().store.table("comment_likes").stream()
                .filter(r -> me.id.equals(r.get("user_id"))).count());

        tap(row(screen).findViewById(R.id.bt_praise));
        waitFor("the like taken back", () -> !comments(screen).get(0).isPraise());
        assertEquals(0, comments(screen).get(0).getLiketimes());
    }

    @Test
    public void likeAndUnlikeACommentOnItsDetailPage() throws Exception {
        comment(server().store.userForPhone("13800000202"), "Worth a like here too");
        // Finds the seeded comment's id by its text; the detail route takes that id as "aid".
        Object id = server().store.where("comments", r -> "Worth a like here too".equals(r.get("content"))).get(0).get("id");
        CommentDetailActivity screen = open(route("/common/CommentDetailActivity")
                .withInt("aid", Integer.parseInt(String.valueOf(id))).withInt("type", 1));
        // getDetailBean stays null until the comment has loaded.
        waitFor("the comment shown", () -> screen.getDetailBean() != null);
        LikeButton like = screen.findViewById(R.id.bt_praise);

        tap(like);
        waitFor("the like", () -> screen.getDetailBean().isPraise());
        assertEquals(1, like.getPraiseNumber());

        tap(like);
        waitFor("the like taken back", () -> !screen.getDetailBean().isPraise());
        assertEquals(0, like.getPraiseNumber());
    }

    @Test
    public void deleteOwnComment() throws Exception {
        // Written by the signed-in user, so the menu offers delete.
        comment(me, "Said too soon");
        Activity screen = open(route("/common/CommentActivity").withInt("aid", aid).withInt("type", 1));
        waitFor("the comment listed", () -> comments(screen).size() == 1);

        tap(row(screen));
        waitFor("the comment menu", () -> latestDialog().findViewById(R.id.tv_delete) != null);
        tap(latestDialog().findViewById(R.id.tv_delete));
        // The confirm button is found by its label inside the confirm dialog.
        View confirm = Taps.text(latestDialog().getWindow().getDecorView(), "确定");
        tap(confirm);
        waitFor("the list without it", () -> comments(screen).isEmpty());
        // No comment row is left for this aid on the server, so it was deleted there and not only
        // hidden.
        assertTrue(server().store.where("comments", r -> String.valueOf(aid).equals(String.valueOf(r.get("aid")))).isEmpty());
    }

    @Test
    public void theCommentSheetPromptsForAView() throws Exception {
        // The number of prompt requests before the screen opens; each step below waits for one
        // more.
        long asked = hintsAsked();
        Activity screen = open(route("/common/CommentActivity").withInt("aid", aid).withInt("type", 1));
        waitFor("the screen's prompt asked", () -> hintsAsked() > asked);
        tap(screen.findViewById(R.id.tv_pl));
        EditText input = latestDialog().findViewById(R.id.et_input);
        // The sheet asks for its prompt (as type 0, see BaseDialog); the answer replaces the one it opened with.
        waitFor("the sheet's prompt asked", () -> hintsAsked() > asked + 1);
        int[] turns = {0};
        // The counter grows on each poll, so the wait ends on the eleventh poll and gives the
        // answer that many rounds to be applied. An array is used because a lambda can only
        // capture effectively final locals.
        waitFor("the answer handed over", () -> ++turns[0] > 10);
        assertEquals("说说你的看法吧", String.valueOf(input.getHint()));
    }

    private static long hintsAsked() {
        // Counts the served requests that fetch the comment prompt.
        return server().served().stream().filter("GET v1/setup/comment"::equals).count();
    }

    /** Types the text into the comment box and sends it. */
    private static void send(Dialog box, String text) {
        EditText input = box.findViewById(R.id.et_input);
        input.setText(text);
        tap(box.findViewById(R.id.tv_comment));
    }

    /**
     * Inserts a top-level comment straight into the store (parent_id and reply_id 0) with this
     * test's aid and type 1, so the list screen shows it. created_at is in seconds.
     */
    private void comment(Store.User author, String text) {
        Map<String, Object> row = new LinkedHashMap<>();
        row.put("aid", aid);
        row.put("type", 1);
        row.put("user_id", author.id);
        row.put("content", text);
        row.put("path", "");
        row.put("parent_id", 0);
        row.put("reply_id", 0);
        row.put("status", 1);
        row.put("created_at", System.currentTimeMillis() / 1000);
        server().store.insert("comments", row);
    }

    private static RecyclerView list(Activity screen) {
        return screen.findViewById(R.id.recycler_view);
    }

    private static List<CommentBean> comments(Activity screen) {
        // A null list reads as empty, so the size and isEmpty checks can be polled before the
        // adapter has data.
        List<CommentBean> shown = ((CommentAdapter) list(screen).getAdapter()).getDatas();
        return shown == null ? new java.util.ArrayList<>() : shown;
    }

    /** The first comment's row as the list shows it. */
    private static View row(Activity screen) {
        // Returns the first child that holds a tv_content view, skipping any other rows; it fails
        // if none is shown yet.
        RecyclerView list = list(screen);
        for (int i = 0; i < list.getChildCount(); i++) {
            View child = list.getChildAt(i);
            if (child.findViewById(R.id.tv_content) != null) return child;
        }
        throw new AssertionError("no comment row shown");
    }
}

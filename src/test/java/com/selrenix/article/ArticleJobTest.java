/*
 * Drives the article screens against a fake backend: browsing by tag, writing in the editor up to
 * draft and publish, liking and deleting from the detail page, and the backend's delete rules
 * called directly through the API interfaces. Screens are opened by following ARouter routes and
 * starting whatever activity was launched, then operated with tap and text and checked with
 * waitFor polls. signIn puts a session for a store user into LoginUtils, and signOut clears it
 * after each test.
 */
package com.selrenix.article;

import static com.selsario.digit.Taps.row;
import static com.selsario.digit.Taps.seen;
import static com.selsario.digit.Taps.shows;
import static com.selsario.digit.Taps.tap;
import static com.selsario.digit.Waits.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;


import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.alibaba.android.arouter.facade.Postcard;
import com.alibaba.android.arouter.launcher.ARouter;
import com.app.base.utils.LoginUtils;
import com.app.indicator.BaseFragmentPageAdapter;
import com.selrenix.article.activity.ArticlePreDetailActivity;
import com.app.special.ClickButton;
import com.selrenix.article.activity.ArticleSelectTagActivity;
import com.selrenix.center.api.CenterApi;
import com.selrenix.common.api.CommonApi;
import com.selrenix.commonview.view.LikeButton;
import com.selrenix.network.request.OkRequest;
import com.selrenix.network.web.EditorWebView;
import com.selsario.digit.host.BackendServer;
import com.selsario.digit.host.Store;

import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.List;
import java.util.Map;

/** Articles by tag; writing an article, keeping it as a draft and publishing it; liking and deleting one. */
@RunWith(RobolectricTestRunner.class)
public class ArticleJobTest {

    /** The app reads the backend's address once, when its classes load: the replacement starts first. */
    @BeforeClass
    public static void startBackend() {
        BackendServer.start();
    }

    @After
    public void signOut() {
        // Clears the login after each test so the next one starts signed out.
        LoginUtils.getInstance().logout();
    }

    @Test
    public void browseArticlesByTag() throws Exception {
        // open follows the route and starts the activity it launches.
        Activity home = open(ARouter.getInstance().build("/article/ArticleHomeActivity"));
        ViewGroup tabs = home.findViewById(R.id.indicator);
        // The tabs come from the backend, so the test waits until they are shown.
        waitFor("the tags", () -> shows(tabs, "手机"));
        ViewPager pager = home.findViewById(R.id.view_pager);
        tap(text(tabs, "数码"));
        // With the backend's tags, 数码 is page 2 and 手机 is page 3; each page shows only its own
        // articles.
        waitFor("the 数码 tab's articles", () -> pager.getCurrentItem() == 2 && row(shown(pager), "耳机选购指南") != null);
        tap(text(tabs, "手机"));
        waitFor("the 手机 tab's articles", () -> pager.getCurrentItem() == 3 && row(shown(pager), "新款手机上手") != null);
        // The 手机 page must not show the 数码 article.
        assertNull(row(shown(pager), "耳机选购指南"));
    }

    /** The page the pager shows. */
    private static View shown(ViewPager pager) {
        // The current fragment's root view, where the article rows are looked up.
        return ((BaseFragmentPageAdapter) pager.getAdapter()).getCurrentFragment().getView();
    }

    @Test
    public void writeKeepAsDraftThenPublish() throws Exception {
        // The same store is used to create the user and to check drafts and articles.
        Store store = BackendServer.start().store;
        Store.User me = signIn(store, "13800000701");
        Activity editor = open(ARouter.getInstance().build("/article/ArticleEditActivity"));
        EditorWebView page = editor.findViewById(R.id.editor_view);
        TextView saveLabel = editor.findViewById(R.id.tv_save);

        ClickButton next = editor.findViewById(R.id.cb_next);
        // With nothing written yet, next cannot be clicked.
        assertFalse("an empty editor can't go on", next.isCanClick());
        // What the editor page hands the app as the person writes; "next" is tapped before the kept copy is saved.
        page.callOnPublish(true);
        page.callOnEditorChange("", "降噪耳机横评", "<p>四款降噪耳机</p>");
        tap(next);
        // right after, the page says it can't publish (the title was emptied): next stays off past its 2 s pause
        page.callOnPublish(false);
        // The first draft save comes from tapping next.
        waitFor("the draft kept", () -> "草稿已保存".contentEquals(saveLabel.getText()));
        // the page's own save of what was written comes a second later
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        // The second save must also end in the saved label.
        waitFor("the draft kept", () -> "草稿已保存".contentEquals(saveLabel.getText()));
        // Two more seconds pass the button's pause; next stays off because the last callOnPublish
        // was false.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertFalse(next.isCanClick());
        // Both saves leave a single draft for this user.
        assertEquals(1, store.where("drafts", d -> me.id.equals(d.get("user_id"))).size());
        // The next tap launched the tag page, which is started here so it can be used later.
        Activity tags = started(ArticleSelectTagActivity.class);

        // 更多 -> 预览 shows the kept draft in the article page's web view.
        tap(editor.findViewById(R.id.iv_more));
        tap(ShadowDialog.getLatestDialog().findViewById(R.id.tv_preview));
        Activity preview = started(ArticlePreDetailActivity.class);
        // The preview has loaded once its progress view is no longer visible.
        waitFor("the preview", () -> preview.findViewById(R.id.progress).getVisibility() != View.VISIBLE);
        seen(preview.findViewById(R.id.web_view));

        // The tag page publishes it with a tag: it becomes an article, is no longer a draft, and the editor closes.
        RecyclerView list = tags.findViewById(R.id.recycler_view);
        waitFor("the tags", () -> list.getChildCount() > 1);
        // Chooses the second row as the tag, then taps next to publish.
        tap(list.getChildAt(1));
        tap(tags.findViewById(R.id.tv_next));
        waitFor("the editor closed", editor::isFinishing);
        // After publishing, the draft is gone and one article has the title that was written.
        assertEquals(0, store.where("drafts", d -> me.id.equals(d.get("user_id"))).size());
        List<Map<String, Object>> mine = store.where("articles", a -> me.id.equals(a.get("user_id")));
        assertEquals(1, mine.size());
        assertEquals("降噪耳机横评", mine.get(0).get("title"));
    }

    /** The detail's like and more menu: one tap likes one's own article; 删除文章 removes it and closes the page. */
    @Test
    public void likeInOneTapThenDeleteOwnArticle() throws Exception {
        BackendServer server = BackendServer.start();
        Store.User me = signIn(server.store, "13800000702");
        // An article owned by this user, so deleting it is allowed.
        Map<String, Object> row = new java.util.LinkedHashMap<>();
        row.put("user_id", me.id);
        row.put("title", "我的测评");
        row.put("content", "<p>正文</p>");
        row.put("category_id", 1);
        row.put("created_at", System.currentTimeMillis() / 1000);
        // insert returns the stored row, including the id the backend assigned.
        String id = String.valueOf(server.store.insert("articles", row).get("id"));
        Activity page = open(ARouter.getInstance().build("/article/ArticleDetailActivity").withInt("aid", Integer.parseInt(id)));
        waitFor("the article", () -> page.findViewById(R.id.progress).getVisibility() != View.VISIBLE);
        LikeButton like = page.findViewById(R.id.bt_praise);

        tap(like);
        // A single tap must add exactly one like row and update the button's state and count.
        waitFor("the like", () -> server.store.where("content_likes", l -> id.equals(l.get("aid"))).size() == 1);
        assertTrue(like.isCheck());
        assertEquals(1, like.getPraiseNumber());

        // 字体大小 opens a sheet at the bottom that leaves the article in sight.
        tap(page.findViewById(R.id.iv_more));
        tap(text(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "字体大小"));
        Dialog font = ShadowDialog.getLatestDialog();
        // The font sheet must take less than half of the window's height.
        assertTrue(seen(font.findViewById(R.id.slide_select_view)).getHeight() < page.getWindow().getDecorView().getHeight() / 2);
        font.dismiss();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2)); // the menu takes one action in 2 s

        tap(page.findViewById(R.id.iv_more));
        tap(text(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "删除文章"));
        // 确定 confirms the delete, and the page then closes.
        tap(text(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "确定"));
        waitFor("the page closed", page::isFinishing);
        // The article is gone from the store.
        assertNull(server.store.find("articles", id));
    }

    /** The delete rule: only one's own content goes; a deleted draft stays gone from the drafts list. */
    @Test
    public void deleteOnlyOwnContentAndDrafts() throws Exception {
        Store store = BackendServer.start().store;
        Store.User me = signIn(store, "13800000703");
        // The first seeded article is taken to belong to another user, so deleting it must fail
        // and it must stay.
        String theirs = String.valueOf(store.table("articles").get(0).get("id"));
        assertFalse(OkRequest.post(CommonApi.class).deleteContent("article", Integer.parseInt(theirs)).execute().body().isSuccess());
        assertNotNull(store.find("articles", theirs));

        Map<String, Object> draft = new java.util.LinkedHashMap<>();
        draft.put("user_id", me.id);
        draft.put("type", "article");
        // A draft owned by this user; deleting it succeeds, and page 1 of the draft list is then
        // empty.
        int id = Integer.parseInt(String.valueOf(store.insert("drafts", draft).get("id")));
        assertTrue(OkRequest.post(CenterApi.class).deleteArticleDraft(id).execute().body().isSuccess());
        assertTrue(OkRequest.post(CenterApi.class).getArticleDraft(1).execute().body().getItems().isEmpty());
    }

    /**
     * Gives LoginUtils a session token, user JSON with the store's id and username, and a bound
     * phone, all taken from the store user.
     */
    private static Store.User signIn(Store store, String phone) {
        Store.User me = store.userForPhone(phone);
        LoginUtils.getInstance().setToken(store.openSession(me));
        LoginUtils.getInstance().setUserInfo("{\"id\":\"" + me.id + "\",\"username\":\"" + me.username + "\"}");
        LoginUtils.getInstance().setBindPhone(true);
        return me;
    }

    /** Follows a route the app navigates to and starts the activity it opens. */
    private static Activity open(Postcard postcard) throws Exception {
        // Navigation only records the start intent; started then builds and sets up the activity.
        postcard.navigation(RuntimeEnvironment.getApplication());
        return started(Activity.class);
    }

    private static <T extends Activity> T started(Class<T> kind) throws Exception {
        // Takes the next recorded start intent and builds the class named in its component.
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        Class<? extends Activity> cls = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
        // The cast fails if the started activity is not of the expected kind.
        return kind.cast(Robolectric.buildActivity(cls, intent).setup().get());
    }

    /** The view a person taps to choose the text shown under root. */
    private static View text(View root, String text) {
        // A TextView whose text matches is taken, then the search climbs to the first ancestor
        // with a click listener, since that is what receives the tap.
        if (root instanceof TextView && text.contentEquals(((TextView) root).getText())) {
            while (!root.hasOnClickListeners()) root = (View) root.getParent();
            return root;
        }
        // Depth-first over the children; the first match found is returned, and null means no
        // match.
        for (int i = 0; root instanceof ViewGroup && i < ((ViewGroup) root).getChildCount(); i++) {
            View found = text(((ViewGroup) root).getChildAt(i), text);
            if (found != null) return found;
        }
        return null;
    }
}

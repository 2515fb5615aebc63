/*
 * Drives three share paths against a backend started once for the class: an article's share menu,
 * the repost entry on a public post's page, and a Weibo share whose screen is recreated mid-share.
 * The first two tests sign in as their own phone number, tap through dialogs and then wait until
 * the backend's store shows the effect. All tests share that backend and its store, so each finds
 * its own rows by unique content or user id. The helpers article and callback build the menu's
 * input, and click lays the menu's list out before it searches the rows for a label.
 */
package com.selrenix.common;

import static com.selrenix.common.CommonJobs.idle;
import static com.selrenix.common.CommonJobs.latestDialog;
import static com.selrenix.common.CommonJobs.server;
import static com.selrenix.common.CommonJobs.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.app.base.config.AppSwitch;
import com.app.base.share.OnShareListener;
import com.app.base.share.ShareActivity;
import com.app.base.share.SharePlat;
import com.app.base.share.ShareWB;
import com.selrenix.common.share.IShareParams;
import com.selrenix.common.sharemenu.IMoreListener;
import com.selrenix.common.sharemenu.IShareListener;
import com.selrenix.common.sharemenu.ShareCallback;
import com.selrenix.common.sharemenu.ShareMenuHelper;
import com.selrenix.interest.activity.ShareInterestActivity;
import com.selrenix.interest.fragment.PublishInterest2Fragment;
import com.selrenix.network.request.OkRequest;
import com.selsario.digit.Taps;
import com.selsario.digit.host.Store;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

/** Sharing an article from its share menu: to WeChat (counted, not installed here) and to other apps. */
@RunWith(RobolectricTestRunner.class)
public class ShareJobTest {

    @BeforeClass
    public static void startBackend() {
        // Runs once before any test in the class, so all three tests use one backend and one
        // store.
        CommonJobs.startBackend();
    }

    @Test
    public void shareAnArticleToWeChatAndToOtherApps() throws Exception {
        // Each test signs in with a different phone number, so its user and rows stay apart from
        // those of the other tests in the shared store.
        CommonJobs.signIn("13800000601");
        Activity screen = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        ShareMenuHelper menu = ShareMenuHelper.with(screen, callback(article()), 1);
        try {
            menu.show("", false);
            idle();
            // Tapping 微信好友 still counts the share on the server even though WeChat is missing
            // here. The key 1/77/1 includes 77, which is article()'s content id.
            click(latestDialog().findViewById(R.id.recycler_view1), "微信好友");
            waitFor("the share counted", () -> !server().store.where("statistics",
                    r -> "share".equals(r.get("kind")) && "1/77/1".equals(r.get("key"))).isEmpty());
            assertEquals("未安装微信客户端", ShadowToast.getTextOfLatestToast());

            // The menu takes one tap per two seconds.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
            // This second show comes only after the three idle seconds above. Without them, the
            // menu would ignore the next tap.
            menu.show("", false);
            idle();
            // 更多 sits in the second list. It starts the system chooser, which wraps a SEND intent
            // whose text is the article's shareUrl.
            click(latestDialog().findViewById(R.id.recycler_view2), "更多");
            Intent chooser = shadowOf(screen).getNextStartedActivity();
            assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
            Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
            assertNotNull(send);
            assertEquals(Intent.ACTION_SEND, send.getAction());
            assertEquals("https://opser.wap.app.example/article/77", send.getStringExtra(Intent.EXTRA_TEXT));
        } finally {
            // Tears the menu down even when an assertion fails, so its dialog does not stay behind
            // for later tests.
            ShareMenuHelper.destory(screen);
        }
    }

    /** A public post's share menu lets a reader share it, and 尾巴兴趣 reposts it with the reader's words. */
    @Test
    public void repostAPublicPostFromItsPage() throws Exception {
        CommonJobs.signIn("13800000602");
        // The nanoTime suffix makes the content unique in the shared store, so the lookup below
        // matches only this post.
        String text = "repost-" + System.nanoTime();
        OkRequest.post(PublishInterest2Fragment.API.class).publishInterest(Collections.singletonMap("content", text)).execute();
        Map<String, Object> post = server().store.where("feeds", r -> text.equals(r.get("content"))).get(0);
        // A second user reads and reposts the post. Its id is what the repost's user_id is matched
        // against.
        Store.User reader = CommonJobs.signIn("13800000603");
        AppSwitch.setInterestSettingFeedStyle(0);
        // ARouter starts screens from the context it was first set up with: this test's application.
        java.lang.reflect.Field context = Class.forName("com.alibaba.android.arouter.launcher._ARouter").getDeclaredField("mContext");
        // The field is private, and set(null, ...) writes it as a static, so it must be made
        // accessible first.
        context.setAccessible(true);
        context.set(null, org.robolectric.RuntimeEnvironment.getApplication());
        Activity page = CommonJobs.open(CommonJobs.route("/interest/InterestDetailActivity")
                .withInt("aid", Integer.parseInt(post.get("id").toString())));
        TextView content = page.findViewById(com.selrenix.interest.R.id.tv_content);
        // The page loads the post asynchronously, so the test waits until its text shows.
        waitFor("the post's page", () -> content.getText().toString().contains(text));

        Taps.tap(page.findViewById(com.selrenix.interest.R.id.iv_more));
        RecyclerView menu = latestDialog().findViewById(R.id.recycler_view1);
        // The menu's rows fill in asynchronously, so the test waits for at least one row before
        // searching them.
        waitFor("the share menu", () -> menu.getChildCount() > 0);
        View entry = null;
        for (int i = 0; i < menu.getChildCount(); i++)
            if (Taps.text(menu.getChildAt(i), "尾巴兴趣") != null) entry = menu.getChildAt(i);
        Taps.tap(entry);
        // The repost screen is started from the application, so the intent is read from the
        // application's shadow and not the page's.
        Intent intent = shadowOf(page.getApplication()).getNextStartedActivity();
        assertEquals(ShareInterestActivity.class.getName(), intent.getComponent().getClassName());
        // Robolectric does not launch a started activity itself, so the test builds the repost
        // screen from the captured intent.
        Activity repost = Robolectric.buildActivity(ShareInterestActivity.class, intent).setup().get();
        ((EditText) repost.findViewById(com.selrenix.interest.R.id.et_input)).setText("说得好");
        Taps.tap(repost.findViewById(com.selrenix.interest.R.id.tv_next));
        // Both ids are compared as strings, so the match holds whatever numeric type the store
        // keeps for them.
        waitFor("the repost", () -> !server().store.where("feeds", r -> reader.id.equals(r.get("user_id"))
                && post.get("id").toString().equals(String.valueOf(r.get("quoted_id")))).isEmpty());
        assertEquals("说得好", server().store.where("feeds", r -> reader.id.equals(r.get("user_id"))).get(0).get("content"));
        // The test reads shared from the map it fetched earlier, so this wait only ends if the
        // store updates that same row.
        waitFor("the share counted", () -> post.get("shared") != null);
        // Drains pending main-thread work before checking that the share was counted exactly once,
        // not twice.
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertEquals(1L, ((Number) post.get("shared")).longValue());
    }

    /** A Weibo share whose screen is recreated while Weibo is in front (say, the phone turned) is sent once, and its outcome reaches the sharer. */
    @Test
    public void aShareScreenRecreatedWhileWeiboIsInFrontSharesOnceAndReportsTheOutcome() throws Exception {
        // Collects the platforms reported as complete. The test expects exactly one entry, WeiBo.
        List<SharePlat> completed = new ArrayList<>();
        Activity screen = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        // Weibo's SDK starts no share within 5 s of the clock's start.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(6));
        new ShareWB().text("Whale songs").listener(new OnShareListener() {
            @Override
            public void onComplete(SharePlat plat) {
                completed.add(plat);
            }

            @Override
            public void onError(SharePlat plat) {
            }

            @Override
            public void onCancel(SharePlat plat) {
            }
        }).share(screen);
        // ShareWB starts ShareActivity from screen, so its intent is taken from screen's shadow.
        ActivityController<ShareActivity> share = Robolectric.buildActivity(ShareActivity.class,
                shadowOf(screen).getNextStartedActivity()).setup();
        // On setup, ShareActivity starts Weibo. This intent is the one whose result is delivered
        // below.
        Intent weibo = shadowOf(share.get()).getNextStartedActivity();
        assertNotNull(weibo);

        // Recreating while Weibo is in front stands for a configuration change. The new instance
        // must not start Weibo a second time.
        share.recreate();
        assertNull(shadowOf(share.get()).getNextStartedActivity());
        // The result with errcode 0 goes to the recreated instance, and the sharer's listener must
        // still receive it.
        shadowOf(share.get()).receiveResult(weibo, Activity.RESULT_OK, new Intent().putExtra("_weibo_resp_errcode", 0));
        assertEquals(Collections.singletonList(SharePlat.WeiBo), completed);
        assertTrue(share.get().isFinishing());
    }

    /** Taps the menu entry with that label. */
    private static void click(RecyclerView row, String label) {
        // Rows of a RecyclerView exist only after layout, so the list is measured at 1080 px wide,
        // up to 400 px high, and laid out before it is searched.
        row.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(400, View.MeasureSpec.AT_MOST));
        row.layout(0, 0, 1080, row.getMeasuredHeight());
        for (int i = 0; i < row.getChildCount(); i++) {
            View entry = Taps.text(row.getChildAt(i), label);
            if (entry != null) {
                // Clicks the whole row that holds the label, then idles so the work the click
                // posted runs before the caller checks anything.
                row.getChildAt(i).performClick();
                idle();
                return;
            }
        }
        // Fails the test when no row carries the label.
        throw new AssertionError("no menu entry " + label);
    }

    private static IShareParams article() {
        return new IShareParams() {
            @Override
            public String shareTitle() {
                return "Whale songs";
            }

            @Override
            public String shareContent() {
                return "<p>What the whales sing</p>";
            }

            @Override
            public String shareHeader() {
                return "";
            }

            @Override
            public String shareUrl() {
                // This URL is what the 更多 path expects as the shared text, and it matches content
                // id 77.
                return "https://opser.wap.app.example/article/77";
            }

            @Override
            public String shareImage() {
                return "";
            }

            @Override
            public int getContentId() {
                return 77;
            }
        };
    }

    private static ShareCallback callback(IShareParams params) {
        // Returns null for both listeners, so the test adds no share or more handler of its own.
        return new ShareCallback() {
            @Override
            public IShareParams getShareParams() {
                return params;
            }

            @Override
            public IShareListener getShareListener() {
                return null;
            }

            @Override
            public IMoreListener getMoreListener() {
                return null;
            }
        };
    }
}

package com.selrenix.common;

import static com.selrenix.common.CommonJobs.idle;
import static com.selrenix.common.CommonJobs.latestDialog;
import static com.selrenix.common.CommonJobs.server;
import static com.selrenix.common.CommonJobs.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.selrenix.common.share.IShareParams;
import com.selrenix.common.sharemenu.IMoreListener;
import com.selrenix.common.sharemenu.IShareListener;
import com.selrenix.common.sharemenu.ShareCallback;
import com.selrenix.common.sharemenu.ShareMenuHelper;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

/** Job 49: sharing an article from its share menu: to WeChat (counted, not installed here) and to other apps. */
@RunWith(RobolectricTestRunner.class)
public class ShareJobTest {

    @BeforeClass
    public static void startBackend() {
        CommonJobs.startBackend();
    }

    @Test
    public void shareAnArticleToWeChatAndToOtherApps() throws Exception {
        CommonJobs.signIn("13800000601");
        Activity screen = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        ShareMenuHelper menu = ShareMenuHelper.with(screen, callback(article()), 1);
        try {
            menu.show("", false);
            idle();
            click(latestDialog().findViewById(R.id.recycler_view1), "微信好友");
            waitFor("the share counted", () -> !server().store.where("statistics",
                    r -> "share".equals(r.get("kind")) && "1/77/1".equals(r.get("key"))).isEmpty());
            assertEquals("未安装微信客户端", ShadowToast.getTextOfLatestToast());

            // The menu takes one tap per two seconds.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
            menu.show("", false);
            idle();
            click(latestDialog().findViewById(R.id.recycler_view2), "更多");
            Intent chooser = shadowOf(screen).getNextStartedActivity();
            assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
            Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
            assertNotNull(send);
            assertEquals(Intent.ACTION_SEND, send.getAction());
            assertEquals("https://opser.wap.app.example/article/77", send.getStringExtra(Intent.EXTRA_TEXT));
        } finally {
            ShareMenuHelper.destory(screen);
        }
    }

    /** Taps the menu entry with that label. */
    private static void click(RecyclerView row, String label) {
        row.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(400, View.MeasureSpec.AT_MOST));
        row.layout(0, 0, 1080, row.getMeasuredHeight());
        for (int i = 0; i < row.getChildCount(); i++) {
            View entry = CommonJobs.findText(row.getChildAt(i), label);
            if (entry != null) {
                row.getChildAt(i).performClick();
                idle();
                return;
            }
        }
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

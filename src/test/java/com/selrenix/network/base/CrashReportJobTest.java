/*
 * Sets a session token the server does not know, sends one article like through CommonPresenter
 * and pumps the main looper until a toast appears or ten seconds pass. It then checks three
 * things: the expiry toast, that the login flag was cleared, and that the crash reporter logged
 * its refusal under the CrashReport tag. The backend starts once for the class. Every test ends
 * signed out, so the token never reaches the next test.
 */
package com.selrenix.network.base;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.app.base.utils.LoginUtils;
import com.selrenix.common.api.CommonPresenter;
import com.selrenix.network.SelrenixType;
import com.selsario.digit.host.BackendServer;

import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

/**
 * A request the server refuses because the session has expired (401) is posted to the crash report (Bugly's
 * CrashReport.postCatchedException) and ends the session. The tree holds no Bugly initCrashReport,
 * so Bugly takes the report and declines it in its log.
 */
@RunWith(RobolectricTestRunner.class)
public class CrashReportJobTest {

    @BeforeClass
    public static void startBackend() {
        BackendServer.start();
    }

    @After
    public void signOut() {
        LoginUtils.getInstance().logout();
    }

    @Test
    public void expiredSessionIsReportedAndEnded() throws Exception {
        // a session the server no longer knows
        LoginUtils.getInstance().setToken("expired-session");
        LoginUtils.getInstance().setBindPhone(true);

        new CommonPresenter(31, SelrenixType.ARTICLE).like(false, (like, failed) -> { });
        // The wait is bounded at ten seconds, so a request that never answers fails on the toast
        // assertion instead of hanging the run.
        long end = System.currentTimeMillis() + 10_000;
        while (ShadowToast.getTextOfLatestToast() == null && System.currentTimeMillis() < end) {
            // The answer comes back off the main thread. Idling the main looper runs the callbacks
            // it posted, including the one that shows the toast, and the short sleep gives the
            // network thread time to progress between rounds.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(30);
        }
        assertEquals("登录认证已过期,请重新登录", ShadowToast.getTextOfLatestToast());
        assertFalse(LoginUtils.isHasLogin());
        assertTrue(ShadowLog.getLogsForTag("CrashReport").stream()
                .anyMatch(log -> log.msg.contains("initCrashReport")));
    }
}

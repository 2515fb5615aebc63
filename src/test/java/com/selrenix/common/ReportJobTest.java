/*
 * Signs a user in, shows a ReportDialog for content 55 on a bare activity, picks the first preset
 * reason and confirms. It then checks the reports row the server kept for that user. The confirm
 * button stays disabled until a reason is picked, so the tap on a reason must come before the tap
 * on 确定.
 */
package com.selrenix.common;

import static com.selsario.digit.Taps.tap;
import static com.selrenix.common.CommonJobs.latestDialog;
import static com.selrenix.common.CommonJobs.server;
import static com.selrenix.common.CommonJobs.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.app.Activity;
import android.view.ViewGroup;

import com.app.special.ClickButton;
import com.selrenix.common.report.ReportDialog;
import com.selsario.digit.host.Store;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.List;
import java.util.Map;

/** Reporting a piece of content with one of the preset reasons. */
@RunWith(RobolectricTestRunner.class)
public class ReportJobTest {
    @BeforeClass
    public static void startBackend() {
        CommonJobs.startBackend();
    }


    @Test
    public void reportAnArticleForAdvertising() throws Exception {
        Store.User me = CommonJobs.signIn("13800000401");
        Activity screen = Robolectric.buildActivity(androidx.appcompat.app.AppCompatActivity.class).setup().get();
        // The 55 and 1 given here come back in the stored row as target "55" and cate 1; idle lets
        // the dialog's views be created before they are looked up.
        new ReportDialog(screen, 55, true, 1).show();
        CommonJobs.idle();

        ViewGroup reasons = latestDialog().findViewById(R.id.tag_view);
        ClickButton sure = latestDialog().findViewById(R.id.tv_sure);
        assertFalse("确定 waits for a reason", sure.isCanClick());
        tap(reasons.getChildAt(0));
        // The confirm button is looked up again on the dialog as it is after the reason was
        // picked.
        tap(latestDialog().findViewById(R.id.tv_sure));
        // Polls until a row for this user exists, because the report reaches the server only after
        // the tap's request is answered.
        waitFor("the report", () -> !server().store.where("reports", r -> me.id.equals(r.get("user_id"))).isEmpty());

        List<Map<String, Object>> reports = server().store.where("reports", r -> me.id.equals(r.get("user_id")));
        // The row records a content report, with the target as a string and the reason's category
        // as an integer.
        assertEquals("content", reports.get(0).get("kind"));
        assertEquals("55", reports.get(0).get("target"));
        assertEquals(1, reports.get(0).get("cate"));
    }
}

/*
 * Drives a lottery's detail page end to end against the in-process backend replacement. A
 * signed-in user with a bound phone opens the first stored lottery through the router, then waits
 * for its title and participation ways. The test taps the first way's submit button and checks
 * that exactly one draw code was stored for that user. It also checks that the dialog shows that
 * code in three-character groups.
 */
package com.selrenix.lottery;

import static com.selsario.digit.Taps.tap;
import static com.selsario.digit.Waits.waitFor;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.ViewGroup;
import android.widget.TextView;

import com.alibaba.android.arouter.launcher.ARouter;
import com.app.base.utils.LoginUtils;
import com.selrenix.lottery.activity.LotteryDetailActivity;
import com.selsario.digit.host.BackendServer;
import com.selsario.digit.host.Store;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.List;
import java.util.Map;

/** A lottery's page, and taking part in its draw from it. */
@RunWith(RobolectricTestRunner.class)
public class LotteryJobTest {

    /** The app reads the backend's address once, when its classes load: the replacement starts first. */
    @BeforeClass
    public static void startBackend() {
        // Called for its side effect of having the backend running before any app class reads its
        // address; the returned server is not kept.
        BackendServer.start();
    }

    @Test
    public void signUpForADrawAndGetACode() throws Exception {
        Store store = BackendServer.start().store;
        Store.User me = store.userForPhone("13800000724");
        // The token comes from a session the store opens for this user, so the sign-up is
        // attributed to me, which the later lookup by user_id relies on.
        LoginUtils.getInstance().setToken(store.openSession(me));
        LoginUtils.getInstance().setBindPhone(true);
        Map<String, Object> row = store.table("lotteries").get(0);
        // row.get yields an Object, so the id goes through its text form and is parsed into the
        // int extra aid.
        ARouter.getInstance().build("/lottery/LotteryDetailActivity").withInt("aid", Integer.parseInt(String.valueOf(row.get("id"))))
                .navigation(RuntimeEnvironment.getApplication());
        // Under Robolectric, navigating with the application only records the started intent; the
        // activity is built from it by hand, and setup runs it through create, start and resume.
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        Activity page = Robolectric.buildActivity(LotteryDetailActivity.class, intent).setup().get();
        TextView title = page.findViewById(R.id.tv_title);
        ViewGroup ways = page.findViewById(R.id.ll_participation_list);
        // Both the stored title and at least one participation view must be present, since the
        // first child is tapped next.
        waitFor("the lottery", () -> String.valueOf(row.get("title")).contentEquals(title.getText()) && ways.getChildCount() > 0);

        tap(ways.getChildAt(0).findViewById(R.id.btn_submit));
        waitFor("the code", () -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().findViewById(R.id.tv_code) != null);
        List<Map<String, Object>> mine = store.where("lottery_codes", c -> me.id.equals(c.get("user_id")));
        // Exactly one code row for me: a duplicate sign-up row would fail here.
        assertEquals(1, mine.size());
        String code = String.valueOf(mine.get(0).get("lottery_number"));
        // The card shows the code in groups of three.
        Dialog card = ShadowDialog.getLatestDialog();
        // Example: a code 123456789 is expected as the prefix followed by 123 456 789. Because
        // substring(6) takes the rest, a code shorter than six characters throws, and any extra
        // characters all land in the last group.
        assertEquals("抽奖码：" + code.substring(0, 3) + " " + code.substring(3, 6) + " " + code.substring(6),
                ((TextView) card.findViewById(R.id.tv_code)).getText().toString());
    }
}

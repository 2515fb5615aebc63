/*
 * Exercises the push flow end to end: a notification passed to PushMessageReceiver is stored as a
 * PushInfo and posts an UnreadEvent, and a click on it posts a SkipEvent that carries the push's
 * target. A second test starts LogoActivity with the policy flags reset, agrees to the privacy
 * dialog, and waits for the fake backend to record the push registration for the signed-in user.
 * Both tests rely on static flags on DGUtil and PrivacyControl, which they set before acting and,
 * where needed, restore afterwards.
 */
package com.app.push;

import static com.selsario.digit.Waits.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.app.Application;
import android.content.DialogInterface;

import com.app.base.db.LoginToken;
import com.app.base.db.PushInfo;
import com.app.base.event.SkipEvent;
import com.app.base.event.UnreadEvent;
import com.app.base.utils.DGUtil;
import com.selrenix.common.privacy.PrivacyControl;
import com.selsario.digit.MainApplication;
import com.selsario.digit.Taps;
import com.selsario.digit.activity.LogoActivity;
import com.selsario.digit.host.BackendServer;
import com.selsario.digit.host.Store;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.json.JSONObject;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.litepal.LitePal;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import cn.jpush.android.api.JPushInterface;
import cn.jpush.android.api.NotificationMessage;

/**
 * A push that arrives is kept as a PushInfo (the notice list reads them), and opening it takes the
 * running app to its content through a SkipEvent; once the privacy policy is agreed the push service registers
 * this install and the signed-in user's add-push carries its registration id.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class PushJobTest {

    /**
     * Collects events in the order the subscribers receive them; the first test reads the
     * UnreadEvent at index 0 and the SkipEvent at index 1.
     */
    private final List<Object> events = new ArrayList<>();

    @BeforeClass
    public static void backend() {
        // Starts the fake backend once for the class, before any test runs.
        BackendServer.start();
    }

    @Subscribe
    public void onSkip(SkipEvent event) {
        events.add(event);
    }

    @Subscribe
    public void onUnread(UnreadEvent event) {
        events.add(event);
    }

    @Test
    public void privateLetterPushIsKeptAndOpensTheChat() throws Exception {
        // Registration has to come before the receiver runs, or the UnreadEvent it posts would be
        // missed; the finally block always unregisters.
        EventBus.getDefault().register(this);
        try {
            NotificationMessage message = new NotificationMessage();
            message.notificationTitle = "私信";
            message.notificationContent = "你好";
            // The extras carry jpush_type 4, from "1001" and object_id 7; the asserts below show
            // these stored as type 54, url "1001" and aid 7.
            message.notificationExtras = "{\"jpush_type\":4,\"from\":\"1001\",\"object_id\":7}";
            PushMessageReceiver receiver = new PushMessageReceiver();
            receiver.onNotifyMessageArrived(RuntimeEnvironment.getApplication(), message);

            PushInfo kept = LitePal.findLast(PushInfo.class);
            assertEquals("私信", kept.getTitle());
            assertEquals("你好", kept.getContent());
            assertEquals(54, kept.getType());
            assertEquals(7, kept.getAid());
            assertEquals("1001", kept.getUrl());
            assertTrue(events.get(0) instanceof UnreadEvent && ((UnreadEvent) events.get(0)).isHasUnRead());

            // With isAppRun true, handlerClick is expected to post a SkipEvent that reuses the
            // same type, aid and url values as the kept row.
            DGUtil.isAppRun = true;
            PushMessageReceiver.handlerClick(new JSONObject(message.notificationExtras), RuntimeEnvironment.getApplication());
            SkipEvent skip = (SkipEvent) events.get(1);
            assertEquals(54, skip.type());
            assertEquals(7, skip.aid());
            assertEquals("1001", skip.extras());
        } finally {
            // Restores the static flag so later tests do not inherit a "running" app.
            DGUtil.isAppRun = false;
            EventBus.getDefault().unregister(this);
        }
    }

    @Test
    @Config(application = MainApplication.class)
    public void agreedPolicyRegistersThisInstallAndAddPushCarriesItsId() throws Exception {
        // The test uses the started server's store to create the user and a session; the session
        // token is saved as the LoginToken the app reads on start.
        BackendServer server = BackendServer.start();
        Store.User me = server.store.userForPhone("13800000061");
        new LoginToken(server.store.openSession(me)).save();
        // Resetting both statics makes LogoActivity show the policy dialog again and repeat push
        // registration, even if an earlier test changed them.
        PrivacyControl.isAgreePolicy = false;
        DGUtil.isPushRegister = false;
        Robolectric.buildActivity(LogoActivity.class).setup();
        waitFor("the privacy policy", () -> ShadowDialog.getLatestDialog() instanceof AlertDialog
                && ShadowDialog.getLatestDialog().isShowing());
        // Tapping the positive button counts as agreeing to the policy, which is what lets push
        // registration go ahead.
        Taps.tap(((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE));

        String id = JPushInterface.getRegistrationID(RuntimeEnvironment.getApplication());
        assertFalse("the install has a registration id", id.isEmpty());
        // Polls until the backend has a push_registrations row for this user, since add-push is
        // sent asynchronously.
        waitFor("add-push", () -> !server.store.where("push_registrations", r -> me.id.equals(r.get("user_id"))).isEmpty());
        Map<String, Object> sent = server.store.where("push_registrations", r -> me.id.equals(r.get("user_id"))).get(0);
        // The id sent to the backend, the one the push SDK reports and DGUtil.PUSH_ID must all be
        // the same value.
        assertEquals(id, sent.get("registration_id"));
        assertEquals(id, DGUtil.PUSH_ID);
    }
}

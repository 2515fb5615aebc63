/*
 * Robolectric tests of login, password recovery and account security against the in-process
 * backend. Before each test ARouter is bound to this test's application and any earlier login is
 * cleared. Screens are reached through routes, taps or dialogs, and each next screen is built from
 * the Intent the previous one recorded. SMS codes are read from the backend's store instead of
 * being received. Third-party answers are delivered by calling the listener methods directly,
 * since no platform client runs here. Assertions compare the store's user rows with the token held
 * in LoginUtils. idle and settle advance the main looper so the answers from network threads are
 * handled.
 */
package com.selrenix.login;

import static com.selsario.digit.Taps.seen;
import static com.selsario.digit.Taps.tap;
import static com.selsario.digit.Waits.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.CheckBox;
import android.widget.EditText;

import com.alibaba.android.arouter.launcher.ARouter;
import com.app.base.share.AccessToken;
import com.app.base.share.AuthorizeActivity;
import com.app.base.share.OnAuthorizeListener;
import com.app.base.share.SharePlat;
import com.app.base.utils.LoginUtils;
import com.selrenix.center.activity.SafeActivity;
import com.selrenix.center.fragment.SafeFragment;
import com.selrenix.login.activity.ChangePasswordActivity;
import com.selrenix.login.activity.FindPasswordActivity;
import com.selsario.digit.host.BackendServer;
import com.selsario.digit.host.Store;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.HashMap;
import java.util.Map;

/**
 * Log in on /login/LoginActivity with a phone and the code the server sent, or with a password; recover a
 * password. Account security: change the email, bind and unbind a third-party account, delete the account.
 */
@RunWith(RobolectricTestRunner.class)
public class LoginJobTest {

    /** MainApplication reads the base URL when it starts, so the replacement starts before it. */
    @BeforeClass
    public static void startBackend() {
        // The instance returned here is not kept; setUp calls start again to get the server each
        // test reads.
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
     * The current test's backend; its store holds the users, codes and tokens the assertions read.
     */
    private BackendServer server;

    @Before
    public void setUp() {
        server = BackendServer.start();
        Application app = RuntimeEnvironment.getApplication();
        // Gives the app's package a version name before each test.
        shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).versionName = "1.0";
        // Clears the token an earlier test may have left in the LoginUtils singleton, so
        // isHasLogin starts false.
        LoginUtils.getInstance().logout();
    }

    @Test
    public void phoneAndSmsCodeLogsInAndAWrongCodeIsRefused() throws Exception {
        Activity login = open("/login/LoginActivity");
        // One login mode at a time: the phone's, not the password's.
        assertFalse(login.findViewById(R.id.et_account).isShown());
        agree(login);
        ((EditText) login.findViewById(R.id.et_phone)).setText("13800000401");
        // LoginHandler drops a send that comes within 3 s of the last one (in any login screen).
        Thread.sleep(3000);
        // The send happens only after the three-second pause above.
        tap(login.findViewById(R.id.verify_button));
        waitFor("the code", () -> server.store.lastCode("13800000401") != null);
        // Read from the store, because the code is never delivered by SMS here.
        String code = server.store.lastCode("13800000401");

        // A wrong code: the server refuses it and nobody is signed in.
        ((EditText) login.findViewById(R.id.et_code)).setText(code.equals("000000") ? "111111" : "000000");
        // The wrong code is sent without any tap, so entering the code is what starts the
        // fast-login request.
        waitFor("the refusal", () -> server.served().contains("POST v1/auth/fast-login"));
        // Half a second for the refusal to be handled on the main thread before checking that
        // nobody is signed in.
        idle(500);
        assertFalse(LoginUtils.isHasLogin());

        ((EditText) login.findViewById(R.id.et_code)).setText(code);
        // The right code, entered the same way, must sign in.
        waitFor("the login", LoginUtils::isHasLogin);
        Store.User me = server.store.userByPhone("13800000401");
        assertNotNull(me);
        // The token the app now holds must map to the phone's user, so the login is bound to the
        // right account.
        assertEquals(me, server.store.userForToken(LoginUtils.getInstance().getToken()));
    }

    /** A third-party login the person backs out of says so by the platform's own name. */
    @Test
    public void cancelledWeiboLoginIsToldByItsName() throws Exception {
        Activity login = open("/login/LoginActivity");
        agree(login);
        tap(login.findViewById(R.id.iv_weibo));
        // The tap opens the authorization screen; popping that Intent keeps it from being read by
        // a later step.
        assertEquals(AuthorizeActivity.class.getName(),
                shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getComponent().getClassName());
        ((OnAuthorizeListener) login).onCancel(SharePlat.WeiBo); // the platform's answer, as its SDK gives it
        assertEquals("微博授权已取消", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void accountAndPasswordLogsIn() throws Exception {
        Store.User user = server.store.userForPhone("13800000402");
        // The password is set on the store's user, which is the value the login request is checked
        // against.
        user.password = "secret42";
        Activity login = open("/login/LoginActivity");
        // Switches to the account and password mode; the phone field must then be hidden.
        tap(login.findViewById(R.id.tv_login_mode));
        assertFalse(login.findViewById(R.id.et_phone).isShown());
        agree(login);
        ((EditText) login.findViewById(R.id.et_account)).setText("13800000402");
        ((EditText) login.findViewById(R.id.et_password)).setText("secret42");
        // cb_check is the submit button in this mode.
        tap(login.findViewById(R.id.cb_check));
        waitFor("the login", LoginUtils::isHasLogin);
        assertEquals(user, server.store.userForToken(LoginUtils.getInstance().getToken()));
        // Proves the password endpoint was used and not the code endpoint.
        assertTrue(server.served().contains("POST v1/auth/login"));
    }

    @Test
    public void passwordIsRecoveredWithTheCodeSent() throws Exception {
        Store.User user = server.store.userForPhone("13800000403");
        user.password = "old-secret";
        Activity login = open("/login/LoginActivity");
        tap(login.findViewById(R.id.tv_issue));
        // The issue dialog's forget entry starts the recovery screen that next() builds.
        tap(ShadowDialog.getLatestDialog().findViewById(R.id.tv_forget));
        Activity find = next();
        ((EditText) find.findViewById(R.id.et_account)).setText("13800000403");
        tap(find.findViewById(R.id.verify_button));
        waitFor("the code", () -> server.store.lastCode("13800000403") != null);
        // Gives the main thread time to handle the send's answer before the code is typed.
        idle(500);
        ((EditText) find.findViewById(R.id.et_code)).setText(server.store.lastCode("13800000403"));
        tap(find.findViewById(R.id.cb_check));
        // peekNextStartedActivity leaves the Intent in place, so the next line can still take it.
        waitFor("the check", () -> shadowOf(find).peekNextStartedActivity() != null);
        Intent intent = shadowOf(find).getNextStartedActivity();
        Activity change = Robolectric.buildActivity(Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class), intent).setup().get();
        ((EditText) change.findViewById(R.id.et_password1)).setText("new-secret");
        ((EditText) change.findViewById(R.id.et_password2)).setText("new-secret");
        tap(change.findViewById(R.id.cb_submit));
        // The password changes in the store's user only after both recovery steps have passed.
        waitFor("the new password", () -> "new-secret".equals(user.password));
    }

    /** Leaving the recovery screen while the code is checked closes it quietly. */
    @Test
    public void recoveryScreenLeftWhileTheCodeIsChecked() throws Exception {
        // Only the user must exist; the test passes if closing the screen while the check is
        // pending throws nothing.
        server.store.userForPhone("13800000407");
        ActivityController<FindPasswordActivity> screen = Robolectric.buildActivity(FindPasswordActivity.class).setup();
        Activity find = screen.get();
        ((EditText) find.findViewById(R.id.et_account)).setText("13800000407");
        tap(find.findViewById(R.id.verify_button));
        waitFor("the code", () -> server.store.lastCode("13800000407") != null);
        idle(500);
        ((EditText) find.findViewById(R.id.et_code)).setText(server.store.lastCode("13800000407"));
        // the screen is left at once, before the main thread runs anything more
        seen(find.findViewById(R.id.cb_check)).performClick();
        // Destroyed at once, so the check's answer reaches a screen that is gone.
        screen.pause().stop().destroy();
        waitFor("the check", () -> server.served().contains("POST v1/user/forget-password-first"));
        // Lets the late answer run on the main thread, where a failure against the destroyed
        // screen would surface.
        settle();
    }

    /** Leaving the new-password screen before the server answers keeps the new password and closes quietly. */
    @Test
    public void newPasswordScreenLeftBeforeTheAnswer() throws Exception {
        Store.User user = server.store.userForPhone("13800000408");
        Map<String, Object> first = new HashMap<>();
        first.put("token", "first-" + user.id);
        first.put("user_id", user.id);
        // Stands in for the token the first recovery step returns; the screen receives it through
        // the "token" extra.
        server.store.insert("first_tokens", first);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ChangePasswordActivity.class).putExtra("token", "first-" + user.id);
        ActivityController<ChangePasswordActivity> screen = Robolectric.buildActivity(ChangePasswordActivity.class, intent).setup();
        ((EditText) screen.get().findViewById(R.id.et_password1)).setText("new-secret");
        ((EditText) screen.get().findViewById(R.id.et_password2)).setText("new-secret");
        seen(screen.get().findViewById(R.id.cb_submit)).performClick();
        // Destroyed before the answer, yet the store must still get the new password.
        screen.pause().stop().destroy();
        waitFor("the new password", () -> "new-secret".equals(user.password));
        settle();
    }

    @Test
    public void emailIsChangedWithTheCodesSentToBoth() throws Exception {
        Store.User me = signIn("13800000404");
        // The old email is made from the user's id, so each run has its own address.
        me.email = "old" + me.id + "@mail.example";
        SafeActivity safe = openSafe();
        tap(safe.findViewById(R.id.v_email));
        // The first code goes to the old email address.
        enterCode(safe, me.email);
        waitFor("the new email page", () -> safe.findViewById(R.id.et_input) != null);
        String next = "new" + me.id + "@mail.example";
        ((EditText) safe.findViewById(R.id.et_input)).setText(next);
        tap(safe.findViewById(R.id.tv_get_code));
        // et_input disappearing shows that the new email's code page has replaced the input page.
        waitFor("the new email's code page", () -> safe.findViewById(R.id.et_input) == null);
        enterCode(safe, next);
        // Once the last code is accepted, the screen closes and the store holds the new address.
        waitFor("the screen closed", safe::isFinishing);
        assertEquals(next, me.email);
    }

    @Test
    public void weiboIsUnboundAndBoundAgain() throws Exception {
        Store.User me = signIn("13800000405");
        // The "weibo" key in the user's extra is what the screen shows as the bound state.
        me.extra.put("weibo", true);
        SafeActivity safe = openSafe();
        TextView weibo = safe.findViewById(R.id.tv_weibo);
        waitFor("the bound state", () -> "已绑定".contentEquals(weibo.getText()));
        tap(safe.findViewById(R.id.v_weibo));
        // The confirm button is found by its label inside the dialog's window, since the test does
        // not look it up by id.
        tap(find(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "确定"));
        waitFor("the unbound state", () -> "点击绑定".contentEquals(weibo.getText()));
        // Unbinding removes the key from the store's user, not only the label.
        assertFalse(me.extra.containsKey("weibo"));

        tap(safe.findViewById(R.id.v_weibo));
        // What the platform hands back once its authorization page is done (no Weibo client here).
        AccessToken token = new AccessToken();
        token.setToken("weibo-" + me.id);
        for (Object f : safe.getSupportFragmentManager().getFragments()) {
            // Every SafeFragment receives the answer, as the platform's SDK would hand it over.
            if (f instanceof SafeFragment) ((SafeFragment) f).onSuccess(SharePlat.WeiBo, token);
        }
        waitFor("the bound state", () -> "已绑定".contentEquals(weibo.getText()));
        // The token sent to the backend is kept under "weibo_app_openid".
        assertEquals("weibo-" + me.id, me.extra.get("weibo_app_openid"));
    }

    @Test
    public void accountIsDeleted() throws Exception {
        Store.User me = signIn("13800000406");
        String token = LoginUtils.getInstance().getToken();
        SafeActivity safe = openSafe();
        tap(safe.findViewById(R.id.tv_unsubscribe));
        Activity page = next();
        TextView submit = page.findViewById(R.id.tv_submit);
        // The submit label is empty until the page's check has answered.
        waitFor("the check", () -> submit.getText().length() > 0);
        tap(submit);
        tap(ShadowDialog.getLatestDialog().findViewById(R.id.tv_sure));
        waitFor("the screen closed", page::isFinishing);
        assertEquals(null, server.store.userForToken(token));
        // Both the session and the user row are gone, so the old token no longer maps to anyone.
        assertEquals(null, server.store.userByPhone("13800000406"));
    }

    /** Ticks the agreement box as a tap does (Taps.tap wants a click listener, which the box has not). */
    private static void agree(Activity login) {
        CheckBox box = login.findViewById(R.id.cb_agree);
        // seen() is used instead of tap, for the reason the javadoc above gives.
        seen(box).performClick();
        assertTrue(box.isChecked());
    }

    private Store.User signIn(String phone) {
        Store.User me = server.store.userForPhone(phone);
        // Unlike the other test classes, no bound phone is set; only the token is set.
        LoginUtils.getInstance().setToken(server.store.openSession(me));
        return me;
    }

    /** 账号与安全, once it shows the state the server gives. */
    private static SafeActivity openSafe() throws InterruptedException {
        SafeActivity safe = Robolectric.buildActivity(SafeActivity.class).setup().get();
        TextView phone = safe.findViewById(R.id.tv_phone);
        // The phone label is filled from the server's answer, so the screen's state is loaded when
        // it is non-empty.
        waitFor("the bind state", () -> phone.getText().length() > 0);
        return safe;
    }

    /** Types the code the account was sent into the code page once it shows. */
    private void enterCode(Activity page, String account) throws InterruptedException {
        // Both must hold: the code page is shown and the store has recorded a code for that
        // account.
        waitFor("the code page", () -> page.findViewById(R.id.verification_code) != null && server.store.lastCode(account) != null);
        ((EditText) ((ViewGroup) page.findViewById(R.id.verification_code)).getChildAt(0)).setText(server.store.lastCode(account));
    }

    private static android.view.View find(android.view.View view, String text) {
        // contentEquals compares a label's CharSequence, including styled text, by its characters;
        // the search is depth-first and returns the first match.
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) return view;
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                android.view.View found = find(((ViewGroup) view).getChildAt(i), text);
                if (found != null) return found;
            }
        }
        return null;
    }

    private static Activity next() throws Exception {
        // Runs the start the last tap posted, so the Intent is recorded before it is popped.
        idle(0);
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        Activity activity = Robolectric.buildActivity(Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class), intent).setup().get();
        // Runs what the new screen posts while setting up.
        idle(0);
        return activity;
    }

    private static Activity open(String path) throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // Giving the application as the context records the start on its shadow, which the next
        // line reads.
        ARouter.getInstance().build(path).navigation(app);
        Intent intent = shadowOf(app).getNextStartedActivity();
        @SuppressWarnings("unchecked")
        Class<? extends Activity> cls = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
        Activity activity = Robolectric.buildActivity(cls, intent).setup().get();
        idle(0);
        return activity;
    }

    /** Runs on the main thread what the answers under way hand it (here they come within half a second). */
    private static void settle() throws InterruptedException {
        // Ten rounds of 50 ms make about half a second of real time, with the looper drained after
        // each round.
        for (int i = 0; i < 10; i++) {
            Thread.sleep(50);
            idle(0);
        }
    }

    private static void idle(long ms) {
        // Advances the main looper's clock by ms, running tasks that fall due, then runs anything
        // due now; idle(0) only does the second.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
        shadowOf(Looper.getMainLooper()).idle();
    }

}

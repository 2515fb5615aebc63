package com.selrenix.login;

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
import android.widget.CheckBox;
import android.widget.EditText;

import com.alibaba.android.arouter.launcher.ARouter;
import com.app.base.utils.LoginUtils;
import com.selsario.digit.host.BackendServer;
import com.selsario.digit.host.Store;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;

/** Jobs 27 and 28: log in on /login/LoginActivity with a phone and the code the server sent, or with a password; recover a password. */
@RunWith(RobolectricTestRunner.class)
public class LoginJobTest {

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

    private BackendServer server;

    @Before
    public void setUp() {
        server = BackendServer.start();
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).versionName = "1.0";
        LoginUtils.getInstance().logout();
    }

    @Test
    public void phoneAndSmsCodeLogsInAndAWrongCodeIsRefused() throws Exception {
        Activity login = open("/login/LoginActivity");
        ((CheckBox) login.findViewById(R.id.cb_agree)).setChecked(true);
        ((EditText) login.findViewById(R.id.et_phone)).setText("13800000401");
        // LoginHandler drops a send that comes within 3 s of the last one (in any login screen).
        Thread.sleep(3000);
        login.findViewById(R.id.verify_button).performClick();
        waitFor("the code", () -> server.store.lastCode("13800000401") != null);
        String code = server.store.lastCode("13800000401");

        // A wrong code: the server refuses it and nobody is signed in.
        ((EditText) login.findViewById(R.id.et_code)).setText(code.equals("000000") ? "111111" : "000000");
        waitFor("the refusal", () -> server.served().contains("POST v1/auth/fast-login"));
        idle(500);
        assertFalse(LoginUtils.isHasLogin());

        ((EditText) login.findViewById(R.id.et_code)).setText(code);
        waitFor("the login", LoginUtils::isHasLogin);
        Store.User me = server.store.userByPhone("13800000401");
        assertNotNull(me);
        assertEquals(me, server.store.userForToken(LoginUtils.getInstance().getToken()));
    }

    @Test
    public void accountAndPasswordLogsIn() throws Exception {
        Store.User user = server.store.userForPhone("13800000402");
        user.password = "secret42";
        Activity login = open("/login/LoginActivity");
        login.findViewById(R.id.tv_login_mode).performClick();
        ((CheckBox) login.findViewById(R.id.cb_agree)).setChecked(true);
        ((EditText) login.findViewById(R.id.et_account)).setText("13800000402");
        ((EditText) login.findViewById(R.id.et_password)).setText("secret42");
        login.findViewById(R.id.cb_check).performClick();
        waitFor("the login", LoginUtils::isHasLogin);
        assertEquals(user, server.store.userForToken(LoginUtils.getInstance().getToken()));
        assertTrue(server.served().contains("POST v1/auth/login"));
    }

    @Test
    public void passwordIsRecoveredWithTheCodeSent() throws Exception {
        Store.User user = server.store.userForPhone("13800000403");
        user.password = "old-secret";
        Activity login = open("/login/LoginActivity");
        login.findViewById(R.id.tv_issue).performClick();
        idle(0);
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_forget).performClick();
        Activity find = next();
        ((EditText) find.findViewById(R.id.et_account)).setText("13800000403");
        find.findViewById(R.id.verify_button).performClick();
        waitFor("the code", () -> server.store.lastCode("13800000403") != null);
        idle(500);
        ((EditText) find.findViewById(R.id.et_code)).setText(server.store.lastCode("13800000403"));
        find.findViewById(R.id.cb_check).performClick();
        waitFor("the check", () -> shadowOf(find).peekNextStartedActivity() != null);
        Intent intent = shadowOf(find).getNextStartedActivity();
        Activity change = Robolectric.buildActivity(Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class), intent).setup().get();
        ((EditText) change.findViewById(R.id.et_password1)).setText("new-secret");
        ((EditText) change.findViewById(R.id.et_password2)).setText("new-secret");
        change.findViewById(R.id.cb_submit).performClick();
        waitFor("the new password", () -> "new-secret".equals(user.password));
    }

    private static Activity next() throws Exception {
        idle(0);
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        Activity activity = Robolectric.buildActivity(Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class), intent).setup().get();
        idle(0);
        return activity;
    }

    private static Activity open(String path) throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        ARouter.getInstance().build(path).navigation(app);
        Intent intent = shadowOf(app).getNextStartedActivity();
        @SuppressWarnings("unchecked")
        Class<? extends Activity> cls = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
        Activity activity = Robolectric.buildActivity(cls, intent).setup().get();
        idle(0);
        return activity;
    }

    private static void idle(long ms) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
        shadowOf(Looper.getMainLooper()).idle();
    }

}

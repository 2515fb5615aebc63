package com.selsario.digit.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;

import com.app.tool.Tools;
import com.selrenix.common.privacy.PrivacyControl;
import com.selsario.digit.host.BackendServer;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Jobs 1 and 2: the start chain from the launcher. */
@RunWith(RobolectricTestRunner.class)
public class StartChainTest {

    @BeforeClass
    public static void backend() {
        BackendServer.start();
    }

    @Before
    public void firstRunState() {
        // statics and stores outlive a test in the sandbox: each test starts from a fresh install
        Tools.Sp.save("isFirstSelrenix", true);
        PrivacyControl.changeAgreePolicy(RuntimeEnvironment.getApplication(), false);
        PrivacyControl.isAgreePolicy = false;
    }

    private static void idle(int seconds) {
        for (int i = 0; i < seconds; i++) shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
    }

    private static Intent next() {
        Application app = RuntimeEnvironment.getApplication();
        return shadowOf(app).getNextStartedActivity();
    }

    private static Activity start(Intent intent) throws Exception {
        @SuppressWarnings("unchecked")
        Class<? extends Activity> cls = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
        return Robolectric.buildActivity(cls, intent).setup().get();
    }

    private static AlertDialog consentDialog(Activity activity, int seconds) {
        for (int i = 0; i < seconds; i++) {
            idle(1);
            if (ShadowDialog.getLatestDialog() instanceof AlertDialog && ShadowDialog.getLatestDialog().isShowing()) {
                return (AlertDialog) ShadowDialog.getLatestDialog();
            }
        }
        return null;
    }

    @Test
    public void firstRunShowsConsentAndAgreedReachesHome() throws Exception {
        Robolectric.buildActivity(MainActivity.class).setup();
        Intent intent = next();
        assertEquals(DgAnimActivity.class.getName(), intent.getComponent().getClassName());
        DgAnimActivity anim = (DgAnimActivity) start(intent);
        AlertDialog dialog = consentDialog(anim, 20);
        assertNotNull("privacy consent shown", dialog);
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle(2);
        anim.findViewById(com.selsario.digit.R.id.tv_go).performClick();
        idle(1);
        Intent home = next();
        assertEquals(HomeActivity.class.getName(), home.getComponent().getClassName());
        start(home);
    }

    @Test
    public void decliningConsentFinishesWithoutHome() throws Exception {
        Robolectric.buildActivity(MainActivity.class).setup();
        DgAnimActivity anim = (DgAnimActivity) start(next());
        AlertDialog dialog = consentDialog(anim, 20);
        assertNotNull(dialog);
        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        idle(2);
        assertTrue(anim.isFinishing());
        assertNull(next());
    }

    @Test
    public void laterRunGoesThroughLogoToHome() throws Exception {
        com.app.base.config.AppSwitch.offFirstOpenApp();
        // what an earlier run's consent left behind
        PrivacyControl.changeAgreePolicy(RuntimeEnvironment.getApplication(), true);
        PrivacyControl.isAgreePolicy = true;
        Robolectric.buildActivity(MainActivity.class).setup();
        Intent logo = next();
        assertEquals(LogoActivity.class.getName(), logo.getComponent().getClassName());
        start(logo);
        idle(5);
        // no cached ad switch yet: the splash-ad screen, which finds no ad and moves on
        Intent splash = next();
        assertNotNull("LogoActivity moves on", splash);
        assertEquals(AdSplashActivity.class.getName(), splash.getComponent().getClassName());
        start(splash);
        idle(1);
        Intent home = next();
        assertEquals(HomeActivity.class.getName(), home.getComponent().getClassName());
        start(home);
    }
}

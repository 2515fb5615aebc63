/*
 * Walks the app's start chain from the launcher activity through consent, logo, splash ad,
 * wallpaper and own ad to Home, under Robolectric with the backend replacement started once for
 * the class. Before each test, firstRunState resets the saved first-run flag, consent, stored
 * wallpapers and ads, the HTTP cache and the splash switch. The helpers then build activities one
 * at a time: next() pops the next recorded start, start() builds that activity, and idle()
 * advances the paused main looper by whole seconds so the screens' timers fire. The tests depend
 * on that reset running first, since statics and local stores outlive a test in the sandbox.
 */
package com.selsario.digit.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;

import com.app.base.config.CacheConfig;
import com.app.base.db.AdBean;
import com.app.base.db.AppWallpaper;
import com.app.lib.litepal.RxLitePal;
import com.app.tool.Tools;
import com.selrenix.common.privacy.PrivacyControl;
import com.selrenix.common.sdk.MobileAdSdk;
import com.selsario.digit.host.BackendServer;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.time.Duration;
import java.util.HashMap;
import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The start chain from the launcher. */
@RunWith(RobolectricTestRunner.class)
public class StartChainTest {

    @BeforeClass
    public static void backend() {
        // The server's Store lasts for the whole class, so a test that inserts rows removes them
        // itself, as the ad switch test does in its finally block.
        BackendServer.start();
    }

    @Before
    public void firstRunState() {
        // statics and stores outlive a test in the sandbox: each test starts from a fresh install
        Tools.Sp.save("isFirstSelrenix", true);
        // Consent is cleared both through changeAgreePolicy and on the static flag, so code
        // reading either one sees no consent.
        PrivacyControl.changeAgreePolicy(RuntimeEnvironment.getApplication(), false);
        PrivacyControl.isAgreePolicy = false;
        RxLitePal.deleteAll(AppWallpaper.class);
        RxLitePal.deleteAll(AdBean.class);
        // no ad switch cached by an earlier test's start (the HTTP cache's entries), and a fresh process's splash switch
        File[] cached = CacheConfig.INSTANCE.getOKHTTP_DIR().listFiles((dir, name) -> !name.startsWith("journal"));
        if (cached != null) for (File file : cached) file.delete();
        MobileAdSdk.openSplashAd();
    }

    /**
     * Steps the paused main looper's clock one second at a time, running every message due by
     * then. For example, idle(7) lets a 6 s screen wait elapse with a second to spare.
     */
    private static void idle(int seconds) {
        for (int i = 0; i < seconds; i++) shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
    }

    /**
     * Removes and returns the oldest start recorded on the shadow Application, or null when none
     * is left. Because each call consumes one start, `while (next() != null)` drains starts left
     * by earlier steps.
     */
    private static Intent next() {
        Application app = RuntimeEnvironment.getApplication();
        return shadowOf(app).getNextStartedActivity();
    }

    /**
     * Builds and sets up the activity named by the intent's component, passing the intent so its
     * extras reach the activity. Class.forName throws if the component is not on the test class
     * path.
     */
    private static Activity start(Intent intent) throws Exception {
        @SuppressWarnings("unchecked")
        Class<? extends Activity> cls = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
        return Robolectric.buildActivity(cls, intent).setup().get();
    }

    /**
     * From a started LogoActivity: it moves on to the splash-ad screen, which finds no ad and moves on to Home at once,
     * or after its 6 s wait where the ad SDK was set up earlier in this process; answers Home's intent.
     */
    private static Intent throughSplashToHome() throws Exception {
        // Five looper seconds cover LogoActivity's hand-off to the splash screen. The seven below
        // cover the splash screen's wait of up to 6 s.
        idle(5);
        Intent splash = next();
        assertNotNull("LogoActivity moves on", splash);
        assertEquals(AdSplashActivity.class.getName(), splash.getComponent().getClassName());
        start(splash);
        idle(7);
        Intent home = next();
        assertEquals(HomeActivity.class.getName(), home.getComponent().getClassName());
        return home;
    }

    /**
     * A later start that reaches Home: Home fetches the server's launch wallpaper and own ad (seeded); this waits until
     * both are stored with their pictures, so no download of this start ends in a later test.
     */
    private static void homeStoresTheWallpaperAndOwnAd() throws Exception {
        // Sets up a later run, with the first-open flag off and consent given, so building Home
        // goes straight to its fetches.
        com.app.base.config.AppSwitch.offFirstOpenApp();
        PrivacyControl.changeAgreePolicy(RuntimeEnvironment.getApplication(), true);
        PrivacyControl.isAgreePolicy = true;
        Robolectric.buildActivity(HomeActivity.class).setup();
        // Polls for up to 50 rounds. Each round gives one looper second plus 100 ms of real time
        // to the download threads, until a wallpaper with a local path and an ad row both exist.
        // Reaching the limit is not a failure here; the callers' assertions report it.
        for (int i = 0; i < 50 && (RxLitePal.count(AppWallpaper.class) == 0 || RxLitePal.findLast(AppWallpaper.class).getLocalPath() == null
                || RxLitePal.count(AdBean.class) == 0); i++) {
            idle(1);
            Thread.sleep(100);
        }
    }

    /**
     * Checks after each looper second, for at most the given number of seconds. A dialog that
     * exists but is not showing does not count. On timeout it returns null, so the caller's
     * assertNotNull names the failure.
     */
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
        // A first run (flag set in firstRunState) goes from MainActivity to the animation screen
        // rather than to the logo screen.
        Robolectric.buildActivity(MainActivity.class).setup();
        Intent intent = next();
        assertEquals(DgAnimActivity.class.getName(), intent.getComponent().getClassName());
        DgAnimActivity anim = (DgAnimActivity) start(intent);
        AlertDialog dialog = consentDialog(anim, 20);
        assertNotNull("privacy consent shown", dialog);
        // The positive button agrees. The tv_go view is tapped after that, and Home must be the
        // very next start.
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
        // Declining finishes the animation screen, and the queue of started activities stays
        // empty.
        assertTrue(anim.isFinishing());
        assertNull(next());
    }

    /** The server's launch wallpaper and own ad (seeded), fetched by Home with their pictures, show on the next start. */
    @Test
    public void wallpaperAndOwnAdFetchedByHomeShowBeforeHomeOnTheNextStart() throws Exception {
        homeStoresTheWallpaperAndOwnAd();
        AdBean ad = RxLitePal.findLast(AdBean.class);
        assertNotNull("the own ad is stored once its picture is", ad);
        // The ad's picture file must hold bytes before the next start can show the own-ad screen.
        assertTrue(new File(ad.getSandboxPath()).length() > 0);
        while (next() != null) ;
        Robolectric.buildActivity(MainActivity.class).setup();
        // With the flag off and consent given by the helper, MainActivity's next start is the logo
        // screen, built here.
        start(next());
        idle(5);
        Intent shown = next();
        // Expected order after the logo: wallpaper, then own ad, then Home, each within five
        // looper seconds of the previous one.
        assertEquals(WallpaperActivity.class.getName(), shown.getComponent().getClassName());
        start(shown);
        idle(5);
        Intent own = next();
        assertEquals(DGADActivity.class.getName(), own.getComponent().getClassName());
        start(own);
        idle(5);
        assertEquals(HomeActivity.class.getName(), next().getComponent().getClassName());
    }

    /** Back on the server's image wallpaper leaves the start: its timer opens no screen afterwards. */
    @Test
    public void backOnTheImageWallpaperOpensNothingLater() throws Exception {
        homeStoresTheWallpaperAndOwnAd();
        assertTrue(RxLitePal.findLast(AppWallpaper.class).isImage());
        while (next() != null) ;
        // Built without an intent once the stored wallpaper is known to be an image. After back is
        // pressed, five looper seconds must pass with no start recorded.
        WallpaperActivity wallpaper = Robolectric.buildActivity(WallpaperActivity.class).setup().get();
        wallpaper.onBackPressed();
        idle(5);
        assertNull(next());
    }

    /** With the server's splash and feed ad switch on, the next start sets up the ad SDK and goes on without an ad. */
    @Test
    public void adSwitchOnStillReachesHome() throws Exception {
        // Both switches on for the server's ad setting. The finally block below removes the row
        // again.
        Map<String, Object> on = new HashMap<>();
        on.put("screen_switch", true);
        on.put("info_switch", true);
        BackendServer server = BackendServer.start();
        server.store.insert("ad_setting", on);
        try {
            com.app.base.config.AppSwitch.offFirstOpenApp();
            PrivacyControl.changeAgreePolicy(RuntimeEnvironment.getApplication(), true);
            PrivacyControl.isAgreePolicy = true;
            // the first start has no switch cached yet: it fetches the server's one for the next start
            int asked = server.served().size();
            // Runs the first start through to destroy. The loop below then waits, for up to 50
            // rounds, until the GET of the ad setting appears among the requests made since the
            // index above.
            Robolectric.buildActivity(LogoActivity.class).setup().pause().stop().destroy();
            for (int i = 0; i < 50 && !server.served().subList(asked, server.served().size()).contains("GET v2/advertise/setting"); i++) {
                idle(1);
                Thread.sleep(100);
            }
            idle(2);
            while (next() != null) ;
            // The second start finds the cached switch, sets up the ad SDK, and must still get
            // through the splash screen to Home.
            start(new Intent(RuntimeEnvironment.getApplication(), LogoActivity.class));
            throughSplashToHome();
        } finally {
            // The predicate accepts every row, so all ad_setting rows are removed, including any
            // added elsewhere.
            server.store.remove("ad_setting", row -> true);
        }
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
        // no cached ad switch yet: the splash-ad screen, which finds no ad and moves on
        Intent home = throughSplashToHome();
        HomeActivity homeActivity = (HomeActivity) start(home);
        idle(2);
        // the tabs come from their modules' routes
        String[] tabs = {"com.app.home.fragment.HomeTabFragment", "com.selrenix.interest.fragment.InterestHomeFragment", null,
                "com.selrenix.message.ui.fragment.MessageListFragment", "com.selrenix.center.fragment.CenterHomeFragment"};
        for (int i = 0; i < tabs.length; i++) {
            if (tabs[i] != null) {
                assertEquals(tabs[i], homeActivity.getMIndicatorViewPager().getFragmentForPage(i).getClass().getName());
            }
        }
    }
}

/*
 * Helpers shared by the common-module tests: starting and reaching the in-process BackendServer,
 * and signing a user in through LoginUtils with a session the backend issued. They also follow an
 * ARouter route to a built activity and run the main looper while waiting on conditions. Tests
 * build screens from the intent Robolectric recorded instead of letting the router start them.
 */
package com.selrenix.common;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.alibaba.android.arouter.launcher.ARouter;
import com.app.base.utils.LoginUtils;
import com.selsario.digit.host.BackendServer;
import com.selsario.digit.host.Store;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.function.BooleanSupplier;

/** What the common jobs' tests share: a signed-in user on the backend replacement, routes, waiting. */
final class CommonJobs {
    private CommonJobs() {
    }

    /**
     * Run before the application starts (in a test class's @BeforeClass): the app reads the backend's address once,
     * when it starts, so the replacement (which also takes the pictures the cloud store would) starts first.
     */
    static void startBackend() {
        BackendServer.start();
    }

    static BackendServer server() {
        return BackendServer.start();
    }

    /** Signs a user in as the login screen leaves it: a session token, the user's info and a bound phone. */
    static Store.User signIn(String phone) {
        Store.User user = server().store.userForPhone(phone);
        // The token is a session the backend opened, so the app's requests count as this user's.
        LoginUtils.getInstance().setToken(server().store.openSession(user));
        // The user info is JSON text with only the id and username.
        LoginUtils.getInstance().setUserInfo("{\"id\":\"" + user.id + "\",\"username\":\"" + user.username + "\"}");
        LoginUtils.getInstance().setBindPhone(true);
        return user;
    }

    /** Follows a route the app navigates to and starts the activity it opens. */
    @SuppressWarnings("unchecked")
    static <T extends Activity> T open(com.alibaba.android.arouter.facade.Postcard postcard) throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // Navigation only records the start on the application's shadow; the activity is built
        // below from that intent.
        postcard.navigation(app);
        Intent intent = shadowOf(app).getNextStartedActivity();
        // Unchecked: if the caller's T differs from the routed class, the cast fails where the
        // caller assigns the result.
        Class<T> cls = (Class<T>) Class.forName(intent.getComponent().getClassName());
        T activity = Robolectric.buildActivity(cls, intent).setup().get();
        idle();
        return activity;
    }

    static com.alibaba.android.arouter.facade.Postcard route(String path) {
        return ARouter.getInstance().build(path);
    }

    static void idle() {
        // Runs the main-looper tasks that are due now, without moving the clock forward.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Runs the main looper while requests answer on their threads, until the condition holds (20 s at most). */
    static void waitFor(String what, BooleanSupplier condition) throws InterruptedException {
        // Gives up after 20 000 ms with the description in the failure.
        com.selsario.digit.Waits.waitFor(what, 20_000, condition);
    }

    static Dialog latestDialog() {
        return ShadowDialog.getLatestDialog();
    }

    static void click(View view) {
        // Idling after the click lets the work it posts run before the caller goes on.
        view.performClick();
        idle();
    }
}

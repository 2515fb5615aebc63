/*
 * Shows the privacy consent dialog on a bare activity and taps its positive button. It then checks
 * that the next started service is X5NetService and runs that service's intent handler directly.
 * Consent outlives a test, so the teardown resets it.
 */
package com.selrenix.network.base;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;

import androidx.appcompat.app.AppCompatActivity;

import com.selrenix.common.privacy.PrivacyControl;
import com.selrenix.common.privacy.PrivacyPresenter;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/** The X5 web core is set up by its service, which starts once the user agrees to the privacy policy. */
@RunWith(RobolectricTestRunner.class)
public class X5ServiceJobTest {

    @After
    public void forgetConsent() {
        PrivacyControl.isAgreePolicy = false;
        // Both the static field and changeAgreePolicy are reset, so neither the in-memory flag nor
        // what changeAgreePolicy records carries consent into a later test.
        PrivacyControl.changeAgreePolicy(RuntimeEnvironment.getApplication(), false);
    }

    @Test
    public void agreeingStartsTheX5Service() {
        Application app = RuntimeEnvironment.getApplication();
        // what the app's own start left (consent kept by an earlier test) is not this test's
        shadowOf(app).clearStartedServices();

        AppCompatActivity screen = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        new PrivacyPresenter().showPrivacyFlow(screen, null);
        // This idle lets the dialog show before the latest dialog is fetched; the second idle runs
        // whatever the click posted, such as the service start.
        shadowOf(Looper.getMainLooper()).idle();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        Intent started = shadowOf(app).getNextStartedService();
        // getNextStartedService returns null if nothing started, so the assertion fails there when
        // consent did not start the service.
        assertEquals(X5NetService.class.getName(), started.getComponent().getClassName());
        // the service sets the core up on its worker thread; off a device a failing setup must not stop the app
        Robolectric.buildService(X5NetService.class, started).create().get().onHandleIntent(started);
    }
}

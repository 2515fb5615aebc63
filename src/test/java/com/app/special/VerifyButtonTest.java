/*
 * Checks the login screen's two buttons. VerifyButton sends once, then counts down on the main
 * looper and cannot be clicked until the countdown ends or sendFailure resets it. ClickButton asks
 * its OnCanClick listener on each enabled click and keeps the answer as its clickable state, which
 * postSetClick can later restore after a delay. Time is moved forward by idling Robolectric's main
 * looper.
 */
package com.app.special;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.time.Duration;

/** The login screen's send-code button and login button. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class VerifyButtonTest {

    @Test
    public void sendCountsDownAndComesBack() {
        VerifyButton verify = new VerifyButton(RuntimeEnvironment.getApplication());
        verify.setText("获取验证码");
        // A one-element array lets the callback lambda count sends.
        int[] sends = {0};
        verify.setOnSendVerifyCallback(() -> sends[0]++);
        verify.setMaxTime(40);
        verify.setTimeRegex("重新发送 (##s)");
        verify.setCanClick(true);

        // The first click sends and turns clicking off, so the second click does not send again.
        verify.performClick();
        assertEquals(1, sends[0]);
        assertFalse(verify.isCanClick());
        verify.performClick();
        assertEquals(1, sends[0]);

        // sendSuccess starts the countdown at maxTime, 40, with ## in the pattern replaced by the
        // seconds left.
        verify.sendSuccess();
        assertEquals("重新发送 (40s)", verify.getText().toString());
        // The countdown takes priority: setCanClick(true) has no effect while it is running.
        verify.setCanClick(true); // the phone field changes during the countdown
        assertFalse(verify.isCanClick());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals("重新发送 (39s)", verify.getText().toString());
        // One second plus 39 more makes the full 40, after which the original text returns and the
        // button can be clicked again.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(39));
        assertEquals("获取验证码", verify.getText().toString());
        assertTrue(verify.isCanClick());

        // A failed send restores the text and clickability right away; the count rises to 2
        // because this click did send.
        verify.performClick();
        verify.sendFailure();
        assertEquals("获取验证码", verify.getText().toString());
        assertTrue(verify.isCanClick());
        assertEquals(2, sends[0]);
    }

    @Test
    public void clickButtonTakesCanClickAnswerAsItsState() {
        ClickButton login = new ClickButton(RuntimeEnvironment.getApplication());
        int[] asked = {0};
        // The answer is false on the first ask (1 > 1) and true from the second ask on.
        login.setOnCanClickListener(() -> ++asked[0] > 1);
        login.setCanClick(false);
        // A disabled button does not ask the listener at all.
        login.performClick();
        assertEquals(0, asked[0]);

        login.setCanClick(true);
        login.performClick();
        assertEquals(1, asked[0]);
        // The false answer from the first ask is now the button's state.
        assertFalse(login.isCanClick());
        // After 2000 ms on the main looper the button is clickable again, so the next click asks
        // the listener a second time and gets true.
        login.postSetClick(true, 2000);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        login.performClick();
        assertEquals(2, asked[0]);
        assertTrue(login.isCanClick());
    }
}

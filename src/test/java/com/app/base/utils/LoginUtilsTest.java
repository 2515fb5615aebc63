/*
 * Drives LoginUtils through a login, a simulated restart and a logout on a Robolectric
 * application. Before each test and again mid-test, restart() clears the static instance by
 * reflection. Anything still known after that must therefore have been read back from storage,
 * such as the last LoginToken row.
 */
package com.app.base.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.app.base.db.LoginToken;
import com.app.lib.litepal.RxLitePal;
import com.app.tool.Tools;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.lang.reflect.Field;

/** The login state: kept at login as LoginModel does it, read back at the next start, cleared by logout. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class LoginUtilsTest {

    /**
     * A user with id 7 and group 1. isMe("7"), isKernelGroup() and the username and avatar checks
     * after the restart all rest on these fields.
     */
    private static final String USER = "{\"id\":\"7\",\"username\":\"tom\",\"group\":1,"
            + "\"profile\":{\"avatar_path\":\"a.png\",\"identification\":2}}";

    @Before
    public void newStart() throws Exception {
        // Runs before every test so no login left in memory by an earlier test carries into this
        // one.
        restart();
    }

    /** Forgets the in-memory state, as a new start of the app would. */
    private static void restart() throws Exception {
        // Assumes a static field named instance; if it is renamed, getDeclaredField throws and
        // every test fails here.
        Field field = LoginUtils.class.getDeclaredField("instance");
        field.setAccessible(true);
        field.set(null, null);
    }

    @Test
    public void loginIsKeptAndReadBackAtTheNextStart() throws Exception {
        assertFalse(LoginUtils.isHasLogin());
        // The token is both stored with saveUserToken and set in memory, as a login does; the
        // restart below shows the stored copy is enough on its own.
        LoginUtils.saveUserToken("jwt-1");
        LoginUtils.getInstance().setToken("jwt-1");
        LoginUtils.getInstance().setUserInfo(USER);

        assertTrue(LoginUtils.isHasLogin());
        // The header value is the token with a Bearer prefix: jwt-1 gives Bearer jwt-1.
        assertEquals("Bearer jwt-1", LoginUtils.getAuthorization());
        assertTrue(LoginUtils.isMe("7"));
        assertTrue(LoginUtils.isKernelGroup());

        restart();
        // LogoActivity reads the last LoginToken row; LoginUtils reads it and the user info itself
        assertEquals("jwt-1", RxLitePal.findLast(LoginToken.class).getToken());
        assertTrue(LoginUtils.isHasLogin());
        assertEquals("tom", LoginUtils.getInstance().getMyUserInfo().getUsername());
        assertEquals("a.png", LoginUtils.getInstance().toAuthorInfo().getAvatar_path());
    }

    @Test
    public void logoutClearsTheStateAndTheStoredToken() throws Exception {
        LoginUtils.saveUserToken("jwt-2");
        LoginUtils.getInstance().setToken("jwt-2");
        LoginUtils.getInstance().setUserInfo(USER);

        // logout must clear both memory and storage. The checks before the restart cover the
        // in-memory state, and those after it cover the LoginToken row and the Authorization
        // preference.
        LoginUtils.getInstance().logout();
        assertFalse(LoginUtils.isHasLogin());
        assertNull(LoginUtils.getAuthorization());
        assertNull(LoginUtils.getInstance().getUserInfo());
        assertFalse(LoginUtils.isMe("7"));

        restart();
        assertNull(RxLitePal.findLast(LoginToken.class));
        assertFalse(LoginUtils.isHasLogin());
        assertEquals("", Tools.Sp.getInfo("Authorization", ""));
    }
}

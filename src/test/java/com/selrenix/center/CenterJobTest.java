/*
 * Exercises the user centre's profile editing, phone binding and logout against the in-process
 * backend. Each test signs in with a store session token, drives the screens through Robolectric
 * and waits on either the views or the store's own user record. Screens started for a result or by
 * route are taken from the intents Robolectric records and built by hand. The centre itself is
 * shown with CenterJobs.tab, which builds a fresh host each time, so every call reloads from the
 * server.
 */
package com.selrenix.center;

import static com.selsario.digit.Waits.waitFor;
import static com.selrenix.center.CenterJobs.tab;
import static com.selrenix.center.CenterJobs.click;
import static com.selrenix.center.CenterJobs.app;
import static com.selrenix.center.CenterJobs.idle;
import static com.selsario.digit.Taps.tap;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.android.arouter.launcher.ARouter;
import com.app.base.event.MainRefreshEvent;
import com.app.base.utils.LoginUtils;
import com.selrenix.center.activity.EditInfoActivity;
import com.selrenix.center.activity.InputActivity;
import com.selsario.digit.host.BackendServer;
import com.selsario.digit.host.Store;

import org.greenrobot.eventbus.EventBus;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;


/** Bind a phone, edit the nickname and see it in the centre, log out. */
@RunWith(RobolectricTestRunner.class)
public class CenterJobTest {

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
    }

    /**
     * Installs a session token for the store's user with this phone, so later requests are made as
     * that user.
     */
    private Store.User signIn(String phone) {
        Store.User me = server.store.userForPhone(phone);
        LoginUtils.getInstance().setToken(server.store.openSession(me));
        return me;
    }

    @Test
    public void nicknameEditedIsShownInTheCentre() throws Exception {
        Store.User me = signIn("13800000701");
        EditInfoActivity edit = Robolectric.buildActivity(EditInfoActivity.class).setup().get();
        TextView current = edit.findViewById(R.id.tv_username);
        // Waits for both the rename check and the loaded details; tapping the name before both are
        // ready would not open the editor.
        waitFor("the rename check and my details", () -> edit.getCanCheckName() && me.username.contentEquals(current.getText()));
        tap(current);
        // The name row starts InputActivity for a result; the recorded intent carries the current
        // name, which the assertion below checks.
        Intent intent = shadowOf(edit).getNextStartedActivityForResult().intent;
        InputActivity input = Robolectric.buildActivity(InputActivity.class, intent).setup().visible().get();
        assertEquals(me.username, ((EditText) input.findViewById(R.id.et_input)).getText().toString());
        ((EditText) input.findViewById(R.id.et_input)).setText("新的鲸鱼");
        tap(input.findViewById(R.id.tv_commit));
        // idle lets the confirm dialog show before click finds its 确认 button by text.
        idle();
        click(ShadowDialog.getLatestDialog(), "确认");
        // Reads the same Store.User that signIn returned, so the wait passes once the server has
        // changed its username.
        waitFor("the new name", () -> "新的鲸鱼".equals(me.username));

        // 地区: a tap on a region's row picks it (its name takes no tap of its own): the province, then its city.
        tap(edit.findViewById(R.id.v_address));
        ListView regions = ShadowDialog.getLatestDialog().findViewById(R.id.lv);
        waitFor("the regions", () -> regions.getChildCount() > 0);
        // the city tab tapped before a province lists no city; the province tab lists the provinces again
        tap(ShadowDialog.getLatestDialog().findViewById(R.id.cb_shi));
        // The city tab opened before any province is picked has an empty adapter.
        assertEquals(0, regions.getAdapter().getCount());
        tap(ShadowDialog.getLatestDialog().findViewById(R.id.cb_sheng));
        waitFor("the regions", () -> regions.getChildCount() > 0);
        // The name's checkbox is not clickable, so only a tap on the row selects. Row 0 is tapped
        // twice: first for a province, then for the first city of the list that replaces it,
        // giving 北京-北京.
        assertFalse(regions.getChildAt(0).findViewById(R.id.cb_address).isClickable());
        tap(regions.getChildAt(0));
        tap(regions.getChildAt(0));
        assertEquals("北京-北京", ((TextView) edit.findViewById(R.id.tv_address)).getText().toString());

        // A fresh centre fragment reads the name from the server, not from the edit page.
        TextView name = tab("/center/CenterFragment").findViewById(R.id.tv_user_name);
        waitFor("the centre", () -> "新的鲸鱼".contentEquals(name.getText()));
    }

    @Test
    public void phoneIsBoundWithTheCodeSent() throws Exception {
        Store.User me = signIn("13800000705");
        // Clearing the store record's phone leaves the account with no phone bound, so the binding
        // screen can bind one.
        me.phone = null;
        ARouter.getInstance().build("/center/BindPhoneActivity").navigation(app());
        Intent intent = shadowOf(app()).getNextStartedActivity();
        // The route's activity class is resolved by name from the intent.
        Activity page = Robolectric.buildActivity(Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class), intent).setup().get();
        idle();
        ((EditText) page.findViewById(R.id.et_input)).setText("13800000706");
        page.findViewById(R.id.tv_get_code).performClick();
        // Waits until the store holds a code for the number and the code view has appeared.
        waitFor("the code", () -> server.store.lastCode("13800000706") != null && page.findViewById(R.id.verification_code) != null);
        ViewGroup code = page.findViewById(R.id.verification_code);
        ((EditText) code.getChildAt(0)).setText(server.store.lastCode("13800000706"));
        waitFor("the binding", () -> "13800000706".equals(me.phone));
    }

    @Test
    public void logOutFromTheSettings() throws Exception {
        Store.User me = signIn("13800000704");
        // With identification set to 1 the centre shows the layout_xing badge, which the wait
        // below requires.
        me.identification = 1;
        View centre = tab("/center/CenterFragment");
        waitFor("the badge", () -> centre.findViewById(R.id.layout_xing).isShown());
        View settings = tab("/center/CenterSettingFragment");
        tap(settings.findViewById(R.id.tv_logout));
        idle();
        // The positive button confirms the logout; idle then runs the posted work before the login
        // state is checked.
        tap(((AlertDialog) ShadowAlertDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE));
        idle();
        assertFalse(LoginUtils.isHasLogin());
        TextView name = tab("/center/CenterFragment").findViewById(R.id.tv_user_name);
        assertEquals("点击登录账号", name.getText().toString());
        // the centre shown before is selected again: no badge of the account that left
        EventBus.getDefault().post(new MainRefreshEvent(4));
        assertFalse(centre.findViewById(R.id.layout_xing).isShown());
    }

}

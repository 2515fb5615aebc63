/*
 * Runs the events screens end to end on Robolectric against the in-process BackendServer. Screens
 * are opened through ARouter paths. startNext builds the next activity recorded on the
 * application's shadow, so each navigation must be followed by its own startNext, in order. Before
 * each test the router is reset and the user logged out; after it, the event_votes and event_signs
 * tables are emptied, so counts and first rows start clean. signIn puts a server session's token
 * into LoginUtils, event looks up seeded events by title, and idle drains the main looper.
 */
package com.selrenix.exercise;

import static com.selsario.digit.Waits.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.android.arouter.launcher.ARouter;
import com.app.base.utils.LoginUtils;
import com.google.gson.Gson;
import com.selrenix.common.bean.ModuleBean;
import com.selrenix.exercise.activity.LineDetailActivity;
import com.selrenix.exercise.activity.PkDetailActivity;
import com.selsario.digit.Taps;
import com.selsario.digit.host.BackendServer;
import com.selsario.digit.host.Store;

import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.Map;

/** Events: the list opens an event; a PK vote changes the count others see; a sign-up with an address; a closed event refuses sign-ups. */
@RunWith(RobolectricTestRunner.class)
public class ExerciseJobTest {

    @BeforeClass
    public static void startBackend() {
        BackendServer.start();
    }

    /**
     * Gets the server through BackendServer.start on every call, the same call startBackend makes.
     */
    private static BackendServer server() {
        return BackendServer.start();
    }

    @Before
    public void joinRouter() {
        // openDebug is called before init, which is the order ARouter needs for debug mode to
        // apply.
        ARouter.openDebug();
        ARouter.getInstance().destroy();
        ARouter.init(RuntimeEnvironment.getApplication());
        // Starts each test signed out, so only signIn decides who is acting.
        LoginUtils.getInstance().logout();
    }

    @After
    public void leave() {
        LoginUtils.getInstance().logout();
        ARouter.getInstance().destroy();
        // Emptied because the tests read the first vote and the first sign, and the PK test
        // expects a count of 0 at its start.
        server().store.remove("event_votes", r -> true);
        server().store.remove("event_signs", r -> true);
    }

    @Test
    public void pkVoteChangesTheCount() throws Exception {
        int pk = event("手机该不该有耳机孔");
        Store.User me = signIn("13800009201");
        PkDetailActivity page = openPk(pk);
        // No one has voted yet, so the square side reads 0 votes; the dialog appears because this
        // user has not picked a side.
        assertTrue(Taps.shows(voteDialog(page), "正方（0 票）"));
        // Voting for the square side sends the vote; the wait passes once the server keeps it.
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_square_vote).performClick();
        waitFor("the vote", () -> !server().store.table("event_votes").isEmpty());
        assertEquals(me.id, server().store.table("event_votes").get(0).get("user_id"));

        // Another user sees the new count.
        LoginUtils.getInstance().logout();
        signIn("13800009202");
        PkDetailActivity other = openPk(pk);
        // the page shows its cached copy first, then the server's
        waitFor("the new count", () -> {
            boolean shown = Taps.shows(voteDialog(other), "正方（1 票）");
            ShadowDialog.getLatestDialog().dismiss();
            return shown;
        });
    }

    @Test
    public void signUpForAnEventWithAnAddress() throws Exception {
        int salon = event("北京线下沙龙");
        Store.User me = signIn("13800009203");
        ARouter.getInstance().build("/exercise/ExerciseLineDetailActivity").withInt("aid", salon).navigation(RuntimeEnvironment.getApplication());
        // Builds the detail page the router just started.
        Activity detail = startNext();
        TextView apply = detail.findViewById(R.id.tv_shenqing);
        // The button reads 我要报名 once the event's detail has loaded.
        waitFor("the sign-up button", () -> "我要报名".contentEquals(apply.getText()));
        apply.performClick();
        // The sign-up button starts the form, which is picked up as the next started activity.
        Activity form = startNext();
        ((EditText) form.findViewById(R.id.et_name)).setText("张三");
        ((EditText) form.findViewById(R.id.et_phone)).setText("13800009203");
        ((EditText) form.findViewById(R.id.et_city)).setText("北京");
        form.findViewById(R.id.tv_submit).performClick();
        // The form finishes only after the server accepts the sign-up, and the sign row kept holds
        // the city typed in.
        waitFor("the sign-up", form::isFinishing);
        Map<String, Object> sign = server().store.table("event_signs").get(0);
        assertEquals(me.id, sign.get("user_id"));
        assertEquals("北京", sign.get("city"));

        ARouter.getInstance().build("/exercise/ExerciseLineDetailActivity").withInt("aid", salon).navigation(RuntimeEnvironment.getApplication());
        Activity again = startNext();
        TextView other = again.findViewById(R.id.tv_other);
        // A second open of the detail page shows 已报名 in tv_other once the server has the sign-up.
        waitFor("the signed-up state", () -> "已报名".contentEquals(other.getText()));
        // My events (user centre, 活动): the salon is under 线下活动 (tab 2), not under 专题活动 (tab 0).
        assertEquals("[北京线下沙龙]", mine(2));
        assertEquals("[]", mine(0));
    }

    /**
     * Asks the user-centre events API for one tab, collects the item titles and returns the list's
     * toString, so one title prints as [北京线下沙龙] and none prints as []. The list is read only after
     * the callback sets the done flag.
     */
    private static String mine(int tab) throws Exception {
        java.util.List<String> titles = new java.util.ArrayList<>();
        boolean[] done = {false};
        new com.selrenix.exercise.api.ExerciseApiModel().myCenter().setPosition(tab).bindView((more, result) -> {
            for (com.selrenix.exercise.bean.ExerciseBean e : result.getItems()) titles.add(e.getTitle());
            done[0] = true;
        }).execute();
        waitFor("my events", () -> done[0]);
        return titles.toString();
    }

    @Test
    public void closedEventRefusesSignUps() throws Exception {
        int closed = event("上海线下沙龙");
        signIn("13800009204");
        // Goes straight to the apply form for the closed event, without its detail page.
        ARouter.getInstance().build("/exercise/ExerciseApplyActivity").withInt("aid", closed).navigation(RuntimeEnvironment.getApplication());
        Activity form = startNext();
        ((EditText) form.findViewById(R.id.et_name)).setText("李四");
        ((EditText) form.findViewById(R.id.et_phone)).setText("13800009204");
        form.findViewById(R.id.tv_submit).performClick();
        // Waits until the server has served the submit request, then idles so the app has handled
        // the refusal before the checks.
        waitFor("the answer", () -> server().served().contains("POST v1/activity/submit"));
        idle();
        // The form stays open and no sign row is kept, which shows the sign-up was refused.
        assertTrue(!form.isFinishing());
        assertTrue(server().store.table("event_signs").isEmpty());
    }

    @Test
    public void eventsListOpensAnEvent() throws Exception {
        // The home menu's 活动 entry (module type 17) opens the events home on its 全部活动 tab.
        ModuleBean.moduleGoRouter(new Gson().fromJson("{\"module_type\":17,\"name\":\"活动\"}", ModuleBean.class));
        Activity home = startNext();
        View[] salon = new View[1];
        // Each poll looks for the salon's row and, if it is not there, scrolls every shown list
        // down; scrollDown returns false, so the poll keeps failing until the row appears.
        waitFor("the salon in the list", () -> (salon[0] = Taps.row(home.getWindow().getDecorView(), "北京线下沙龙")) != null
                || scrollDown(home.getWindow().getDecorView()));
        assertTrue(Taps.shows(salon[0], "尾巴沙龙"));
        Taps.tap(salon[0]);
        Activity page = startNext();
        assertEquals(LineDetailActivity.class, page.getClass());
        // The detail page got the salon's id as its aid extra.
        assertEquals(event("北京线下沙龙"), page.getIntent().getIntExtra("aid", 0));
    }


    /** Scrolls each shown list under the view one step down, as a person's swipe does; never true. */
    private static boolean scrollDown(View view) {
        // Only shown RecyclerViews are scrolled, by 150 pixels; the method then recurses into
        // every child, so nested lists move too.
        if (view instanceof RecyclerView && view.isShown()) view.scrollBy(0, 150);
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) scrollDown(((ViewGroup) view).getChildAt(i));
        return false;
    }

    private static PkDetailActivity openPk(int id) throws Exception {
        ARouter.getInstance().build("/exercise/ExercisePkDetailActivity").withInt("aid", id).navigation(RuntimeEnvironment.getApplication());
        PkDetailActivity page = (PkDetailActivity) startNext();
        // the page holds the PK once its answer has reached the main thread
        java.lang.reflect.Field bean = PkDetailActivity.class.getDeclaredField("bean");
        bean.setAccessible(true);
        waitFor("the PK", () -> {
            try {
                return bean.get(page) != null;
            } catch (IllegalAccessException e) {
                // Rewrapped as unchecked, since the lambda cannot throw IllegalAccessException.
                throw new IllegalStateException(e);
            }
        });
        return page;
    }

    /** The comment entry of a PK page asks a user who has not voted to pick a side first. */
    private static View voteDialog(PkDetailActivity page) {
        // moreComment is the comment entry; for a user who has not voted it opens the vote dialog,
        // whose decor view is returned for text checks.
        page.moreComment();
        idle();
        Dialog dialog = ShadowDialog.getLatestDialog();
        return dialog.getWindow().getDecorView();
    }

    private static int event(String title) {
        // Takes the first seeded event with that title and passes its id through String.valueOf
        // before parsing, so both a numeric id and a text id work.
        return Integer.parseInt(String.valueOf(server().store.where("events", r -> title.equals(r.get("title"))).get(0).get("id")));
    }

    private static Store.User signIn(String phone) {
        // Uses the store's user for that phone, opens a session for it and gives the token to
        // LoginUtils, with the phone marked as bound.
        Store.User user = server().store.userForPhone(phone);
        LoginUtils.getInstance().setToken(server().store.openSession(user));
        LoginUtils.getInstance().setBindPhone(true);
        return user;
    }

    private static Activity startNext() throws Exception {
        // Builds the next started activity with its own intent through setup, so it is created,
        // started and resumed; idle then runs what its start posted.
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        Class<? extends Activity> cls = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
        Activity activity = Robolectric.buildActivity(cls, intent).setup().get();
        idle();
        return activity;
    }


    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static void idleFor(long ms) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

}

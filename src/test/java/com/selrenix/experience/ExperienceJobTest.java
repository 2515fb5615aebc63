/*
 * Runs the crowd-test screens and API models on Robolectric against the in-process BackendServer.
 * Tests enter screens through ARouter paths or direct intents. startNext then builds the next
 * activity recorded on the application's shadow, so each navigation is paired with one startNext,
 * in order. Before each test the router is reset and the user logged out. After it, applications,
 * addresses, reports and likes of type 3 are removed, so tests that read a table's first row see
 * only their own. API models are called directly, with bindView callbacks that fill one-element
 * arrays, and the tests poll those arrays with waitFor.
 */
package com.selrenix.experience;

import static com.selsario.digit.Waits.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.alibaba.android.arouter.launcher.ARouter;
import com.app.base.bean.BaseResult;
import com.app.base.db.AddressInfo;
import com.app.base.db.ExperDrafts;
import com.app.base.utils.LoginUtils;
import com.google.gson.Gson;
import com.selrenix.common.bean.ModuleBean;
import com.selrenix.experience.activity.ApplySuccessActivity;
import com.selrenix.experience.activity.ExperienceDetailActivity;
import com.selrenix.experience.activity.ExperienceListActivity;
import com.selrenix.experience.activity.ProductDetailActivity;
import com.selrenix.experience.activity.SelectTagActivity;
import com.selrenix.experience.api.ExperienceApplyModel;
import com.selrenix.experience.api.ExperienceDraftsApiModel;
import com.selrenix.experience.api.MyExperienceListModel;
import com.selrenix.experience.api.SaveDraftsApiModel;
import com.selrenix.experience.api.UpdateApiModel;
import com.selrenix.experience.bean.ExperBean;
import com.selrenix.network.web.EditorWebView;
import com.selsario.digit.Pages;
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

import java.util.LinkedHashMap;
import java.util.Map;

/** Crowd tests: the home opens an open test, a report and the reports' tabs; apply with a new address; no application without one; a tag picked publishes a report; a report draft saved, reopened, published and listed in my records; a liked report shows its like when reopened. */
@RunWith(RobolectricTestRunner.class)
public class ExperienceJobTest {

    @BeforeClass
    public static void startBackend() {
        BackendServer.start();
    }

    private static BackendServer server() {
        return BackendServer.start();
    }

    @Before
    public void joinRouter() {
        // openDebug comes before init, as ARouter needs for debug mode to take effect.
        ARouter.openDebug();
        ARouter.getInstance().destroy();
        ARouter.init(RuntimeEnvironment.getApplication());
        // Every test starts signed out, so only its own signIn decides the acting user.
        LoginUtils.getInstance().logout();
    }

    @After
    public void leave() {
        LoginUtils.getInstance().logout();
        ARouter.getInstance().destroy();
        // Emptied after each test because the checks read the first row of these tables.
        server().store.remove("test_applies", r -> true);
        server().store.remove("test_addresses", r -> true);
        server().store.remove("reports", r -> true);
        // Only likes of type 3 are removed, the type the report-like test looks for; likes of
        // other types stay in the store.
        server().store.remove("content_likes", r -> "3".equals(r.get("type")));
    }

    @Test
    public void applyForATestWithANewAddress() throws Exception {
        Store.User me = signIn("13800009301");
        // The seeded product's id, found by its title.
        int test = product("华为 FreeBuds Pro 3 众测");
        // The product page's apply button opens the apply page with the product's JSON.
        ARouter.getInstance().build("/testly/TestApplyActivity").withString("data", "{\"id\":" + test + "}")
                .navigation(RuntimeEnvironment.getApplication());
        // The apply page is built, and then the test navigates to the address form with the reason
        // as its message, as the apply page's next does.
        startNext();
        // The apply page's "next" goes on to the address form with the reason written there.
        ARouter.getInstance().build("/testly/EditAddressActivity").withString("message", "通勤每天用耳机")
                .navigation(RuntimeEnvironment.getApplication());
        Activity form = startNext();
        // The form first asks the server for a kept address; waiting for that request and idling
        // lets the answer reach the form before its fields are filled.
        waitFor("the address lookup", () -> server().served().contains("GET v1/evaluating/address"));
        idle();
        ((EditText) form.findViewById(R.id.et_address_name)).setText("王五");
        ((EditText) form.findViewById(R.id.et_phone)).setText("13800009301");
        Taps.tap(form.findViewById(R.id.tv_save));
        // The form finishes once the application is sent, and it starts ApplySuccessActivity.
        waitFor("the application", form::isFinishing);
        assertEquals(ApplySuccessActivity.class.getName(),
                shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getComponent().getClassName());
        Map<String, Object> applied = server().store.table("test_applies").get(0);
        assertEquals(me.id, applied.get("user_id"));
        // The reason passed as message is kept by the server as the application's content, and the
        // address is kept separately under the name typed in.
        assertEquals("通勤每天用耳机", applied.get("content"));
        assertEquals("王五", server().store.table("test_addresses").get(0).get("name"));
    }

    /** The address form opened on its own (no application to send) closes its spinner once the address is kept. */
    @Test
    public void anAddressSavedOnItsOwnLeavesNoSpinner() throws Exception {
        signIn("13800009307");
        // no address kept on the phone either
        AddressInfo.deleteAll();
        // No message extra is given, so the form only keeps the address and has no application to
        // send.
        ARouter.getInstance().build("/testly/EditAddressActivity").navigation(RuntimeEnvironment.getApplication());
        Activity form = startNext();
        idle();
        ((EditText) form.findViewById(R.id.et_address_name)).setText("赵六");
        ((EditText) form.findViewById(R.id.et_phone)).setText("13800009307");
        Taps.tap(form.findViewById(R.id.tv_save));
        waitFor("the address kept", () -> !server().store.table("test_addresses").isEmpty());
        // The latest dialog is the save spinner, which must close once the address is kept.
        waitFor("the spinner closed", () -> !ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void noApplicationWithoutAnAddress() throws Exception {
        signIn("13800009302");
        String[] answer = new String[1];
        // Calls the apply API directly; the success callback and the error callback both write the
        // message, so the wait ends either way.
        new ExperienceApplyModel().setContent("想试试").setId(product("小米手环 8 众测"))
                .bindView((ok, result) -> answer[0] = ((BaseResult<?>) result).getErrorMessage())
                .bindErrorView((code, r, msg) -> answer[0] = msg).execute();
        waitFor("the answer", () -> answer[0] != null);
        // The server refuses because this user has no address kept, and no application row is
        // stored.
        assertEquals("请先填写收货地址", answer[0]);
        assertTrue(server().store.table("test_applies").isEmpty());
    }

    @Test
    public void reportDraftReopenedPublishedAndListed() throws Exception {
        Store.User me = signIn("13800009303");
        int test = product("华为 FreeBuds Pro 3 众测");
        int[] draft = new int[1];
        // The saved draft's id comes back in the result; it is positive once the server has
        // answered.
        new SaveDraftsApiModel().setData(new ExperDrafts().setTitle("降噪实测").setContent("<p>地铁里很安静</p>").setTest_id(test))
                .bindView((ok, result) -> draft[0] = result.getResult().getId()).execute();
        waitFor("the draft", () -> draft[0] > 0);

        ExperBean[] reopened = new ExperBean[1];
        // Reopening the draft by its id reads back its title and test id from the server.
        new ExperienceDraftsApiModel().setDraftId(draft[0]).bindView((ok, bean) -> reopened[0] = bean).execute();
        waitFor("the draft reopened", () -> reopened[0] != null);
        assertEquals("降噪实测", reopened[0].getTitle());
        assertEquals(test, reopened[0].getTest_id());

        boolean[] published = new boolean[1];
        // Updating the draft by its id with new content publishes it; the callback records whether
        // the result was a success.
        new UpdateApiModel().setData(new ExperDrafts().setDraftsId(draft[0]).setTitle("降噪实测").setContent("<p>地铁里很安静，续航 6 小时</p>"))
                .bindView((ok, result) -> published[0] = ((BaseResult<?>) result).isSuccess()).execute();
        waitFor("the report published", () -> published[0]);

        String[] mine = new String[1];
        // Asks for the list at position 4 and keeps the raw JSON, which must hold both the title
        // and the new text.
        new MyExperienceListModel().setPosition(4).bindView((more, json) -> mine[0] = json).execute();
        waitFor("my reports", () -> mine[0] != null);
        assertTrue(mine[0].contains("降噪实测"));
        assertTrue(mine[0].contains("续航 6 小时"));
        // reports is empty before this test, so the first row is this user's report.
        assertEquals(me.id, server().store.table("reports").get(0).get("user_id"));
    }

    @Test
    public void crowdTestHomeOpensAnOpenTestAndAReport() throws Exception {
        // A report published by another user, which the home is expected to show as 降噪实测.
        int id = Integer.parseInt(publishedReport());
        // The home menu's 众测 entry (module type 2) opens the crowd-test home.
        ModuleBean.moduleGoRouter(new Gson().fromJson("{\"module_type\":2,\"name\":\"众测\"}", ModuleBean.class));
        Activity home = startNext();
        View screen = home.getWindow().getDecorView();
        View[] open = new View[1];
        View[] card = new View[1];
        // Polls until both rows are shown; because of the &&, the report's card is searched for
        // only once the test's row is found.
        waitFor("the open test and the report", () -> (open[0] = Taps.row(screen, "华为 FreeBuds Pro 3 众测")) != null
                && (card[0] = Taps.row(screen, "降噪实测")) != null);
        // a test's card and a report's card are each less than half a screen
        assertTrue(open[0].getHeight() * 2 < screen.getHeight() && card[0].getHeight() * 2 < screen.getHeight());
        // a tap on the report's card opens the report
        Taps.tap(card[0]);
        // The tap starts the report's detail page with the report's id as aid; the intent is
        // checked but not built.
        Intent opened = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(ExperienceDetailActivity.class.getName(), opened.getComponent().getClassName());
        assertEquals(id, opened.getIntExtra("aid", 0));
        // an open test is labelled 可申请, not with a state
        Taps.seen(open[0].findViewById(R.id.tv_sq));
        assertEquals(View.GONE, open[0].findViewById(R.id.apply_state).getVisibility());
        Taps.tap(open[0]);
        // The product page is built from the intent started by the tap on the test's row.
        Activity page = startNext();
        assertEquals(ProductDetailActivity.class, page.getClass());
        assertEquals(product("华为 FreeBuds Pro 3 众测"), page.getIntent().getIntExtra("aid", 0));
        // 更多 by the reports opens them under 精选 and 最新, whose titles meet at the centre
        Taps.tap(home.findViewById(R.id.tv_new_more2));
        Activity reports = startNext();
        assertEquals(ExperienceListActivity.class, reports.getClass());
        Taps.tabsMeetAtTheCentre(reports, "精选", "最新");
    }

    @Test
    public void aTagIsPickedAndTheReportPublished() throws Exception {
        Store.User me = signIn("13800009304");
        Map<String, Object> draft = new LinkedHashMap<>();
        // A draft report with status 0 is inserted straight into the store, so the tag screen has
        // a row to publish.
        draft.put("user_id", me.id);
        draft.put("status", 0);
        // insert returns the row with its id, which goes through String.valueOf so any id type
        // parses.
        int id = Integer.parseInt(String.valueOf(server().store.insert("reports", draft).get("id")));
        // The editor hands its draft to the tag screen, whose 下一步 publishes it.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), SelectTagActivity.class)
                .putExtra("draft", new ExperDrafts().setDraftsId(id).setTitle("续航实测").setContent("<p>一天一充</p>"));
        Activity tags = Robolectric.buildActivity(SelectTagActivity.class, intent).setup().get();
        ViewGroup flow = tags.findViewById(R.id.flow_layout);
        // Waits for at least two tags, then picks the one at index 1.
        waitFor("the tags", () -> flow.getChildCount() > 1);
        Taps.tap(flow.getChildAt(1));
        Taps.tap(tags.findViewById(R.id.tv_next));
        waitFor("the report published", tags::isFinishing);
        Map<String, Object> report = server().store.find("reports", id);
        // Publishing sets status to 1 and links the picked tag, whose category name is 耳机.
        assertEquals("1", String.valueOf(report.get("status")));
        assertEquals("耳机", server().store.find("report_tags", report.get("tag_id")).get("cate_name"));
    }

    /** "Next" on a new report with unsaved writing keeps it as a draft first, and the tag screen goes on with that draft. */
    @Test
    public void nextKeepsANewReportBeforeItsTagIsPicked() throws Exception {
        signIn("13800009308");
        ARouter.getInstance().build("/testly/TestEditActivity").withInt("aid", product("华为 FreeBuds Pro 3 众测"))
                .navigation(RuntimeEnvironment.getApplication());
        Activity editor = startNext();
        EditorWebView page = editor.findViewById(R.id.editor_view);
        // What the editor page hands the app as the person writes; "next" is tapped before the page's own save.
        page.callOnPublish(true);
        page.callOnEditorChange("", "通勤降噪", "<p>地铁里很安静</p>");
        Taps.tap(editor.findViewById(R.id.cb_next));
        Intent[] tags = new Intent[1];
        // Next first saves the draft, and the tag screen starts only after that, so the wait polls
        // for the started intent.
        waitFor("the tag screen", () -> (tags[0] = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null);
        assertEquals(SelectTagActivity.class.getName(), tags[0].getComponent().getClassName());
        ExperDrafts draft = tags[0].getParcelableExtra("draft");
        // The draft handed on carries the id the server gave it, and the server's row has the
        // title from the editor.
        assertTrue(draft.getDraftsId() > 0);
        assertEquals("通勤降噪", server().store.find("reports", draft.getDraftsId()).get("title"));
    }

    /** A report liked by its 赞 button is handed to its page, when opened again, with the like count and the viewer's like. */
    @Test
    public void aLikedReportShowsItsLikeWhenReopened() throws Exception {
        Store.User me = signIn("13800009306");
        String id = publishedReport();
        Activity page = openReport(id);
        // Pages.queued reads what the web view has been handed; the report arrives with 0 likes,
        // not liked by this viewer.
        waitFor("the report on the page", () -> Pages.queued(page.findViewById(R.id.web_view)).contains("\"liketimes\":0,\"is_like\":0"));
        Taps.tap(page.findViewById(R.id.bt_praise));
        // The like is kept with type "3", aid set to the report's id as a string, and this user's
        // id.
        waitFor("the like kept", () -> !server().store.where("content_likes", l -> "3".equals(l.get("type")) && id.equals(l.get("aid"))
                && me.id.equals(l.get("user_id"))).isEmpty());
        Activity again = openReport(id);
        // On reopening, the server gives a like count of 1 and is_like 1.
        waitFor("the like on the reopened page", () -> Pages.queued(again.findViewById(R.id.web_view)).contains("\"liketimes\":1,\"is_like\":1"));
    }

    /** The id of a report 降噪实测, published by another user. */
    private static String publishedReport() {
        Map<String, Object> report = new LinkedHashMap<>();
        // The author is the store's user for another phone, so the report is not the viewer's own.
        report.put("user_id", server().store.userForPhone("13800009305").id);
        // Status 1 makes the report published, so the home and detail pages can show it.
        report.put("status", 1);
        report.put("title", "降噪实测");
        return String.valueOf(server().store.insert("reports", report).get("id"));
    }

    private static Activity openReport(String id) throws Exception {
        // The report id is passed as an int aid extra.
        ARouter.getInstance().build("/testly/TestReportDetailActivity").withInt("aid", Integer.parseInt(id))
                .navigation(RuntimeEnvironment.getApplication());
        return startNext();
    }

    private static int product(String title) {
        // Takes the first seeded product with that title, passing its id through String.valueOf
        // before parsing.
        return Integer.parseInt(String.valueOf(server().store.where("test_products", r -> title.equals(r.get("title"))).get(0).get("id")));
    }

    private static Store.User signIn(String phone) {
        Store.User user = server().store.userForPhone(phone);
        // Gives LoginUtils the token of a new server session for the user behind this phone, with
        // the phone marked as bound.
        LoginUtils.getInstance().setToken(server().store.openSession(user));
        LoginUtils.getInstance().setBindPhone(true);
        return user;
    }

    private static Activity startNext() throws Exception {
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        // The class comes from the recorded intent's component, and the activity is built and set
        // up with that same intent.
        Class<? extends Activity> cls = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
        Activity activity = Robolectric.buildActivity(cls, intent).setup().get();
        idle();
        return activity;
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

}

/*
 * Walks the centre's record screens (account security, level, drafts, my creations and my
 * collections, remarks and activities) against the in-process backend. setUp rebinds ARouter,
 * starts the backend and clears old rows. signIn records the test's user in me, and dropRows and
 * row both use that field. Screens opened from the centre are taken from the recorded intents with
 * open, tabs are selected with page, and list contents are read with items once they load. Waits
 * here use the file's own waitFor, which passes an explicit limit of 20_000.
 */
package com.selrenix.center;

import static com.selrenix.center.CenterJobs.tab;
import static com.selsario.digit.Taps.tap;
import static com.selrenix.center.CenterJobs.app;
import static com.selrenix.center.CenterJobs.idle;
import static com.selsario.digit.Taps.tap;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.android.arouter.launcher.ARouter;
import com.app.base.bean.IDrafts;
import com.app.base.db.DynamicDrafts;
import com.app.base.db.WhaleImageDrafts;
import com.app.base.ui.TopBarTabActivity;
import com.app.base.utils.LoginUtils;
import com.app.lib.litepal.RxLitePal;
import com.evil.recycler.adapter.RecyclerViewAdapter;
import com.selrenix.article.bean.ArticleBean;
import com.selrenix.center.activity.CenterMyCreateActivity;
import com.selrenix.exercise.activity.CenterExerciseActivity;
import com.selrenix.remark.activity.CenterRemarkActivity;
import com.selrenix.center.activity.DraftsActivity;
import com.selrenix.center.activity.EditInfoActivity;
import com.selrenix.center.activity.MyCollectActivity;
import com.selrenix.center.activity.MyLevelActivity;
import com.selrenix.center.activity.SafeActivity;
import com.selrenix.common.api.CommonPresenter;
import com.selrenix.network.SelrenixType;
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

import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicReference;
import java.util.function.BooleanSupplier;

/** Account security, my level, drafts, my creations, my collections. */
@RunWith(RobolectricTestRunner.class)
public class CenterRecordsJobTest {

    /** MainApplication reads the base URL when it starts, so the replacement starts before it. */
    @BeforeClass
    public static void startBackend() {
        BackendServer.start();
    }

    private BackendServer server;
    /**
     * Set by signIn; row uses it for user_id and dropRows uses it to find this test's rows.
     */
    private Store.User me;

    @Before
    public void setUp() {
        ARouter.openDebug();
        ARouter.getInstance().destroy();
        ARouter.init(RuntimeEnvironment.getApplication());
        server = BackendServer.start();
        // In setUp me is still null, so the store predicate matches nothing and only the device
        // drafts are cleared; after a test it removes that user's rows.
        dropRows();
    }

    /** The rows a test adds for its user, and the drafts kept on the device. */
    @After
    public void dropRows() {
        for (String table : new String[]{"articles", "drafts", "favourites"}) {
            // Clears articles, drafts and favourites owned by me; seeded rows of other users are
            // kept.
            server.store.remove(table, r -> me != null && me.id.equals(r.get("user_id")));
        }
        // Drafts saved on the device through LitePal are cleared whichever user made them.
        RxLitePal.deleteAll(DynamicDrafts.class);
        RxLitePal.deleteAll(WhaleImageDrafts.class);
    }

    private void signIn(String phone) {
        me = server.store.userForPhone(phone);
        LoginUtils.getInstance().setToken(server.store.openSession(me));
    }

    @Test
    public void phoneIsChangedAndPasswordSetFromAccountSecurity() throws Exception {
        signIn("13800000801");
        // With no password the security page offers 设置密码, which openSafe waits for.
        me.password = null;
        String next = "1390000" + me.id; // a number no other account holds, a rerun too
        SafeActivity safe = openSafe();
        tap(safe.findViewById(R.id.v_phone));
        // Changing the phone first asks for the code sent to the current number.
        enterCode(safe, "13800000801");
        waitFor("the new phone page", () -> safe.findViewById(R.id.et_input) != null);
        ((EditText) safe.findViewById(R.id.et_input)).setText(next);
        tap(safe.findViewById(R.id.tv_get_code));
        // The input field disappears once the code page for the new number replaces it.
        waitFor("the new phone's code page", () -> safe.findViewById(R.id.et_input) == null);
        enterCode(safe, next);
        waitFor("the screen closed", safe::isFinishing);
        // The store record now holds the new number; the next code is sent there.
        assertEquals(next, me.phone);

        SafeActivity again = openSafe();
        tap(again.findViewById(R.id.tv_password));
        enterCode(again, next);
        waitFor("the password page", () -> again.findViewById(R.id.et_one_password) != null);
        ((EditText) again.findViewById(R.id.et_one_password)).setText("whale2026");
        ((EditText) again.findViewById(R.id.et_two_password)).setText("whale2026");
        tap(again.findViewById(R.id.tv_sure));
        waitFor("the screen closed", again::isFinishing);
        // Setting the password signs the user out, and the store keeps the new password.
        assertFalse(LoginUtils.isHasLogin());
        assertEquals("whale2026", me.password);
    }

    /** Settings → 账号安全, once it shows the state the server gives: a phone bound, no password yet. */
    private SafeActivity openSafe() throws InterruptedException {
        // The settings entry starts the page; Robolectric records the intent, which is built with
        // setup.
        tab("/center/CenterSettingFragment").findViewById(R.id.tv_safe).performClick();
        SafeActivity safe = Robolectric.buildActivity(SafeActivity.class, shadowOf(app()).getNextStartedActivity()).setup().get();
        TextView phone = safe.findViewById(R.id.tv_phone), password = safe.findViewById(R.id.tv_password);
        // Waits until the page shows the server's state, so later taps act on the loaded page.
        waitFor("the bind state", () -> "修改手机号码".contentEquals(phone.getText()) && "设置密码".contentEquals(password.getText()));
        return safe;
    }

    /** Types the code the phone was sent into the code page once it shows. */
    private void enterCode(FragmentActivity page, String phone) throws InterruptedException {
        // Waits until the code page shows and the store holds a code for the phone, then reads
        // that code again to type it.
        waitFor("the code page", () -> page.findViewById(R.id.verification_code) != null && server.store.lastCode(phone) != null);
        ((EditText) ((ViewGroup) page.findViewById(R.id.verification_code)).getChildAt(0)).setText(server.store.lastCode(phone));
    }

    @Test
    public void levelShowsTheDaysTheServerCounts() throws Exception {
        signIn("13800000802");
        // created_at is in seconds: the account counts as 45 days old. The page must then show
        // Lv2, 14 more days to Lv3 and a progress of 16.
        me.extra.put("created_at", System.currentTimeMillis() / 1000 - 45 * 86400L);
        // The level page is opened from the edit-info screen's v_level row, not from a route.
        tap(Robolectric.buildActivity(EditInfoActivity.class).setup().visible().get().findViewById(R.id.v_level));
        Intent intent = shadowOf(app()).getNextStartedActivity();
        MyLevelActivity page = Robolectric.buildActivity(MyLevelActivity.class, intent).setup().get();
        TextView level = page.findViewById(R.id.tv_level);
        waitFor("the level", () -> "Lv2".contentEquals(level.getText()));
        assertEquals("距离下一等级：Lv3", ((TextView) page.findViewById(R.id.tv_next)).getText().toString());
        assertEquals("还需登录 14 天", ((TextView) page.findViewById(R.id.tv_time)).getText().toString());
        assertEquals(16, ((ProgressBar) page.findViewById(R.id.progress_bar)).getProgress());
    }

    @Test
    public void draftsKeptOnTheDeviceAndTheServerOpenTheirEditors() throws Exception {
        signIn("13800000803");
        DynamicDrafts post = new DynamicDrafts();
        post.setContent("周末去看海");
        post.setTime(System.currentTimeMillis());
        // A local post draft, saved in the device database.
        post.save();
        // An article draft on the server; the row it returns gives the id checked below.
        Map<String, Object> draft = server.store.insert("drafts", row("type", "article", "title", "耳机横评草稿"));
        tap(tab("/center/CenterFragment").findViewById(R.id.tv_draft));
        DraftsActivity page = open(DraftsActivity.class);
        // Tab 0 lists the device draft and opens the interest publisher; tab 1 lists the server
        // draft and opens the article editor.
        assertEquals("com.selrenix.interest.activity.PublishInterestActivity", openDraft(page(page, 0), "周末去看海").getComponent().getClassName());
        Intent editor = openDraft(page(page, 1), "耳机横评草稿");
        assertEquals("com.selrenix.article.activity.ArticleEditorActivity", editor.getComponent().getClassName());
        // The id is parsed through String.valueOf, whatever type the store keeps it as;
        // getIntExtra gives 0 if the extra is missing.
        assertEquals(Integer.parseInt(String.valueOf(draft.get("id"))), editor.getIntExtra("draftsId", 0));
    }

    /** Taps the only draft a tab lists, once it shows that title, and gives the screen it started. */
    private Intent openDraft(Fragment page, String title) throws InterruptedException {
        List<Object> drafts = items(page);
        // Exactly one draft is expected, so drafts left from other runs make this fail.
        assertEquals(1, drafts.size());
        assertEquals(title, ((IDrafts) drafts.get(0)).getDraftsContent());
        // idle lets the list lay out, so findViewHolderForAdapterPosition has a holder for
        // position 0.
        idle();
        ((RecyclerView) page.requireView().findViewById(R.id.recycler_view)).findViewHolderForAdapterPosition(0).itemView.performClick();
        return shadowOf(app()).getNextStartedActivity();
    }

    @Test
    public void myCreationsAreListedPerTab() throws Exception {
        signIn("13800000804");
        // One published article and one draft of this user.
        server.store.insert("articles", row("title", "我写的降噪耳机评测", "content", "<p>正文</p>", "category_id", 2));
        server.store.insert("drafts", row("type", "article", "title", "未完成的稿子"));
        View centre = tab("/center/CenterFragment");
        TextView creates = centre.findViewById(R.id.tv_create);
        // The centre counts 1: the draft is not counted as a creation.
        waitFor("the count of creations", () -> "1".contentEquals(creates.getText()));
        tap(centre.findViewById(R.id.layout_create));
        CenterMyCreateActivity page = open(CenterMyCreateActivity.class);
        TextView drafts = page.findViewById(R.id.tv_right);
        // The draft count is shown on the top bar's right text.
        waitFor("the count of drafts", () -> "草稿箱（1）".contentEquals(drafts.getText()));
        // Tab 1 lists the published article only.
        assertEquals(Arrays.asList("我写的降噪耳机评测"), titles(page(page, 1)));
        // Built in a fresh activity, so tab order is checked without this test's rows mattering.
        assertEquals(Arrays.asList("MyCreateDynamicFragment", "MyCreateArticleFragment", "MyCreateWhaleImageFragment"), pages(CenterMyCreateActivity.class));
    }

    @Test
    public void collectedArticleIsInMyCollections() throws Exception {
        signIn("13800000805");
        // The article is collected through the presenter as the app would; so is the first seeded
        // product.
        Map<String, Object> article = server.store.insert("articles", row("title", "收藏的耳机评测", "content", "<p>正文</p>", "category_id", 2));
        collect(article, SelrenixType.ARTICLE);
        collect(server.store.table("test_products").get(0), SelrenixType.PRODUCT);
        tap(tab("/center/CenterFragment").findViewById(R.id.layout_collect));
        MyCollectActivity page = open(MyCollectActivity.class);
        assertEquals(Arrays.asList("收藏的耳机评测"), titles(page(page, 1)));
        // Tab 4 holds the one collected product.
        assertEquals(1, items(page(page, 4)).size());
        assertEquals(Arrays.asList("MyCollectDynamicFragment", "MyCollectArticleFragment", "MyCollectVideoFragment",
                "MyCollectWhaleFragment", "MyCollectProductFragment", "MyCollectExperienceFragment",
                "MyCollectWhaleImageFragment", "MyCollectIdleFragment", "MyCollectExerciseFragment"), pages(MyCollectActivity.class));
    }

    @Test
    public void myRemarksAndActivitiesOpenFromTheCentre() {
        signIn("13800000806");
        View centre = tab("/center/CenterFragment");
        tap(centre.findViewById(R.id.tv_remark));
        CenterRemarkActivity remarks = open(CenterRemarkActivity.class);
        assertFalse(remarks.isFinishing());
        com.selsario.digit.Taps.seen(remarks.findViewById(R.id.indicator));
        tap(centre.findViewById(R.id.tv_activity));
        CenterExerciseActivity activities = open(CenterExerciseActivity.class);
        assertFalse(activities.isFinishing());
        com.selsario.digit.Taps.seen(activities.findViewById(R.id.indicator));
    }

    private void collect(Map<String, Object> row, SelrenixType type) throws InterruptedException {
        AtomicReference<Boolean> collected = new AtomicReference<>();
        // The id is parsed from the row whatever its stored type; the callback's result is kept
        // for the wait.
        new CommonPresenter(Integer.parseInt(String.valueOf(row.get("id"))), type).favourite(false, collected::set);
        // Passes only when the callback has reported true.
        waitFor("the collection", () -> Boolean.TRUE.equals(collected.get()));
    }

    private Map<String, Object> row(Object... pairs) {
        Map<String, Object> r = new LinkedHashMap<>();
        r.put("user_id", me.id);
        r.put("created_at", System.currentTimeMillis() / 1000);
        r.put("updated_at", System.currentTimeMillis() / 1000);
        // Pairs are read as key then value; an odd last item is dropped. Keys given here overwrite
        // the defaults, so row("user_id", x) would replace me.id.
        for (int i = 0; i + 1 < pairs.length; i += 2) r.put((String) pairs[i], pairs[i + 1]);
        return r;
    }

    /** The activity the centre's entry started, shown. */
    private static <T extends FragmentActivity> T open(Class<T> type) {
        Intent intent = shadowOf(app()).getNextStartedActivity();
        // Checks the started screen's class before building it, so a wrong screen fails with both
        // names shown.
        assertEquals(type.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(type, intent).setup().visible().get();
    }

    /** The page of one tab, selected as a tap on it does. */
    private static Fragment page(TopBarTabActivity<?> activity, int position) {
        // false selects the tab without smooth scrolling, so idle is enough for the page to
        // attach.
        activity.bindViewPager().setCurrentItem(position, false);
        idle();
        return activity.getTabPagerAdapter().getCurrentFragment();
    }

    /** The page each tab of a fresh screen shows, tapped in order. */
    private static List<String> pages(Class<? extends TopBarTabActivity<?>> type) {
        TopBarTabActivity<?> activity = Robolectric.buildActivity(type).setup().visible().get();
        List<String> names = new ArrayList<>();
        for (int i = 0; i < activity.getTabPagerAdapter().getCount(); i++) {
            Fragment f = page(activity, i);
            // A page that is not added or has no view is named not shown with its index, so a
            // failed list comparison points to the tab.
            names.add(f.isAdded() && f.getView() != null ? f.getClass().getSimpleName() : "not shown: " + i);
        }
        return names;
    }

    /** What a tab's list holds once it has loaded. */
    private List<Object> items(Fragment page) throws InterruptedException {
        RecyclerView list = page.requireView().findViewById(R.id.recycler_view);
        // Waits for at least one item, so a tab that stays empty fails when the wait's limit runs
        // out.
        waitFor("the list", () -> list.getAdapter() != null && ((RecyclerViewAdapter<?, ?>) list.getAdapter()).getDataCount() > 0);
        List<Object> items = new ArrayList<>();
        RecyclerViewAdapter<?, ?> adapter = (RecyclerViewAdapter<?, ?>) list.getAdapter();
        for (int i = 0; i < adapter.getDataCount(); i++) items.add(adapter.getData(i));
        return items;
    }

    private List<String> titles(Fragment page) throws InterruptedException {
        List<String> titles = new ArrayList<>();
        // Casts every item to ArticleBean, so only tabs that list articles can be passed.
        for (Object item : items(page)) titles.add(((ArticleBean) item).getTitle());
        return titles;
    }

    private void waitFor(String what, BooleanSupplier condition) throws InterruptedException {
        // Overrides the statically imported wait used in the other files, with a 20_000 limit.
        com.selsario.digit.Waits.waitFor(what, 20_000, condition);
    }
}

/*
 * Drives the second-hand screens end to end under Robolectric against a local backend whose store
 * the tests both seed and read. Each test opens a screen through ARouter or a home module entry.
 * startNext then builds the Activity that navigation asked for and runs the main looper, so every
 * navigation must be followed by exactly one startNext. Screens are worked by taps on views found
 * by id or text. Results are checked on screen and in the backend's tables and log of served
 * requests. Login, the router and the saved drafts are shared state, reset before and after each
 * test.
 */
package com.selrenix.idle;

import static com.selsario.digit.Waits.frame;
import static com.selsario.digit.Waits.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.alibaba.android.arouter.launcher.ARouter;
import com.app.base.utils.LoginUtils;
import com.app.special.ClickButton;
import com.evil.recycler.adapter.ComRecyclerViewAdapter;
import com.google.gson.Gson;
import com.luck.picture.lib.entity.LocalMedia;
import com.selrenix.common.bean.IdleBean;
import com.selrenix.common.bean.ModuleBean;
import com.selrenix.idle.activity.IdleDetailsActivity;
import com.selrenix.idle.bean.PublishIdle;
import com.selrenix.idle.bean.PublishImage;
import com.selrenix.idle.fragment.CenterIdleListFragment;
import com.selrenix.idle.fragment.IdleListFragment;
import com.selrenix.idle.fragment.PublishIdleFragment;
import com.selsario.digit.Taps;
import com.selsario.digit.host.BackendServer;
import com.selsario.digit.host.Store;

import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.litepal.LitePal;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/** Idle: browse a tag's items and open one; post an item and edit it; mark it sold and find it in my centre. */
@RunWith(RobolectricTestRunner.class)
public class IdleJobTest {

    /** The app reads the backend's address when it starts (the replacement also takes the pictures Qiniu would). */
    @BeforeClass
    public static void startBackend() {
        BackendServer.start();
    }

    /**
     * Every helper reaches the backend through start() rather than a field. Its store and served()
     * log are read from whatever start() returns, which the tests take to be the backend started
     * before the class.
     */
    private static BackendServer server() {
        return BackendServer.start();
    }

    /** ARouter keeps its first Application for good: start it again on this test's one. */
    @Before
    public void joinRouter() {
        ARouter.openDebug();
        ARouter.getInstance().destroy();
        ARouter.init(RuntimeEnvironment.getApplication());
        // Each test starts signed out; the ones that need an account call signIn after this.
        LoginUtils.getInstance().logout();
        // A form left unsent is kept as a draft and reopens in the next form: start with none.
        LitePal.deleteAll(PublishImage.class);
        LitePal.deleteAll(PublishIdle.class);
    }

    /**
     * Repeats the reset after each test as well, so a test that fails part way leaves no session
     * or router behind for the next.
     */
    @After
    public void leave() {
        LoginUtils.getInstance().logout();
        ARouter.getInstance().destroy();
    }

    /**
     * Runs signed out: browsing a tag and opening an item needs no account.
     */
    @Test
    public void homeEntryListsATagsItemsAndOpensOne() throws Exception {
        long camera = tagId("相机");
        Activity home = openHome();
        RecyclerView list = tagPage(home, camera).getRecyclerView();
        waitFor("the items of the tag", () -> !items(list).isEmpty());
        // Comparing whole lists checks the order too: the screen must show the tag's unsold rows
        // newest first, exactly as titlesOfTag derives them from the store.
        assertEquals(titlesOfTag(camera), titles(items(list)));
        assertTrue(titles(items(list)).contains("微单相机套机"));

        // rowOf lays the list out first; without that findViewHolderForAdapterPosition would
        // return null and the tap below would fail.
        int row = rowOf(list, "微单相机套机");
        Taps.tap(list.findViewHolderForAdapterPosition(row).itemView);
        IdleDetailsActivity detail = (IdleDetailsActivity) startNext();
        // A non-null JSON means the detail response has arrived and been parsed; the assertions
        // below depend on it.
        waitFor("the item's detail", () -> detail.getJsonData() != null);
        assertTrue(detail.getJsonData().contains("微单相机套机"));
        TextView comment = detail.findViewById(R.id.tv_pl);
        waitFor("the comment box's prompt", () -> "说说你的看法吧".contentEquals(comment.getText()));
        Taps.seen(comment);
        // The served log shows the detail was asked of the backend by this path prefix.
        assertTrue(server().served().stream().anyMatch(s -> s.startsWith("GET v1/sale/detail/")));
    }

    @Test
    public void postedItemWithTwoPicturesAndAPriceIsListedUnderItsTagAndEdited() throws Exception {
        Store.User me = signIn("13800001301");
        long phones = tagId("手机");
        PublishIdleFragment form = openPublish();
        fill(form, "备用机转让，电池健康", phones);
        setPrice(form, "888");
        ClickButton publish = form.requireView().findViewById(R.id.tv_next);
        assertTrue(publish.isCanClick());
        Taps.tap(publish);
        waitFor("the item posted", () -> !mine(me, "备用机转让，电池健康").isEmpty());
        Map<String, Object> row = mine(me, "备用机转让，电池健康").get(0);
        assertEquals("888", row.get("price"));
        // The failure message is the stored row itself; two comma-separated names in imgs means
        // both picked pictures reached the backend.
        assertEquals(String.valueOf(row), 2, String.valueOf(row.get("imgs")).split(",").length);

        Activity home = openHome();
        RecyclerView list = tagPage(home, phones).getRecyclerView();
        waitFor("the items of the tag", () -> titles(items(list)).contains("备用机转让，电池健康"));
        // Newest first, so the item just posted heads its tag's list.
        IdleBean first = items(list).get(0);
        assertEquals("备用机转让，电池健康", first.getTitle());
        assertEquals("888", first.getPrice());

        // The seller opens it, edits it from the toolbar's more menu and publishes it: its pictures are not sent again.
        Object pictures = row.get("imgs");
        // Image count before the edit; the final assert needs it to be unchanged, meaning the edit
        // re-sent the stored names and uploaded nothing.
        int uploaded = server().store.table("images").size();
        // The store keeps the id as an object of unknown type, so it goes through String.valueOf
        // before parseInt.
        ARouter.getInstance().build("/idle/IdleDetailsActivity").withInt("aid", Integer.parseInt(String.valueOf(row.get("id"))))
                .navigation(RuntimeEnvironment.getApplication());
        IdleDetailsActivity detail = (IdleDetailsActivity) startNext();
        waitFor("the item's detail", () -> detail.getJsonData() != null);
        Taps.tap(detail.findViewById(R.id.iv_more));
        tapEntry("编辑闲置");
        PublishIdleFragment edit = form((FragmentActivity) startNext());
        TextView classic = edit.requireView().findViewById(R.id.tv_classic);
        // Passes only once the edit form has loaded the item's class and quality back from the
        // server.
        waitFor("the item's class", () -> "手机、几乎全新".equals(classic.getText().toString()));
        View screen = edit.requireActivity().getWindow().getDecorView();
        // drawn as a device draws it (the price and class rows draw their hints)
        frame(screen);
        ((EditText) edit.requireView().findViewById(R.id.et_input)).setText("备用机转让，电池健康，送壳");
        Taps.tap(edit.requireView().findViewById(R.id.tv_next));
        // row is the store's own map, so this wait sees the update in place without querying
        // again.
        waitFor("the item edited", () -> "备用机转让，电池健康，送壳".equals(row.get("content")));
        assertEquals(pictures, row.get("imgs"));
        assertEquals(uploaded, server().store.table("images").size());
    }

    @Test
    public void anItemWithoutAPriceIsNotSent() throws Exception {
        Store.User me = signIn("13800001302");
        // Count of create requests before the attempt; equality at the end proves none was sent.
        long sent = creates();
        PublishIdleFragment form = openPublish();
        fill(form, "没有标价的耳机", tagId("耳机"));
        // The price pad confirmed with nothing typed keeps the price empty.
        form.requireView().findViewById(R.id.tv_price).performClick();
        Dialog pad = ShadowDialog.getLatestDialog();
        pad.findViewById(R.id.tv_sure).performClick();
        assertEquals("请输入价格", ShadowToast.getTextOfLatestToast());
        ClickButton publish = form.requireView().findViewById(R.id.tv_next);
        // The button reports it cannot be used, yet it is clicked anyway to prove that a click
        // sends nothing.
        assertFalse(publish.isCanClick());
        publish.performClick();
        // Advances the clock a second so any delayed send would have run before the store is
        // checked.
        idleFor(1000);
        assertTrue(mine(me, "没有标价的耳机").isEmpty());
        assertEquals(sent, creates());
    }

    /** A long press on the price pad's dot clears the price being typed, and leaves no dot behind. */
    @Test
    public void aLongPressOnTheDotClearsThePrice() throws Exception {
        // An 8 is typed first so there is a price for the long press to clear.
        signIn("13800001305");
        PublishIdleFragment form = openPublish();
        Taps.tap(form.requireView().findViewById(R.id.tv_price));
        Dialog pad = ShadowDialog.getLatestDialog();
        Taps.tap(pad.findViewById(R.id.tv_num8));
        // a finger held on the dot past the long-press time, then lifted
        View dot = Taps.seen(pad.findViewById(R.id.tv_point));
        // The up event reuses the down time so both belong to one gesture; only the event time
        // moves on.
        long down = SystemClock.uptimeMillis();
        dot.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, 5, 5, 0));
        // Moving the looper clock past the long-press timeout lets the pending long-press callback
        // fire while the finger is still down.
        idleFor(ViewConfiguration.getLongPressTimeout() + 100);
        dot.dispatchTouchEvent(MotionEvent.obtain(down, SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, 5, 5, 0));
        shadowOf(Looper.getMainLooper()).idle();
        Taps.tap(pad.findViewById(R.id.tv_sure));
        // 确定 with an empty price shows the same toast as in anItemWithoutAPriceIsNotSent, which
        // proves the 8 was cleared.
        assertEquals("请输入价格", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void sellerMarksAnItemSoldAndFindsItUnderCompletedDeals() throws Exception {
        Store.User me = signIn("13800001303");
        // The item is put straight into the store with status 1 (on sale) and created_at in
        // seconds, so the test needs no posting flow.
        Map<String, Object> item = new LinkedHashMap<>();
        item.put("user_id", me.id);
        item.put("category_id", tagId("耳机"));
        item.put("title", "头戴耳机");
        item.put("content", "头戴耳机，九成新");
        item.put("price", "300");
        item.put("status", 1);
        item.put("created_at", System.currentTimeMillis() / 1000);
        String id = String.valueOf(server().store.insert("sales", item).get("id"));

        Application app = RuntimeEnvironment.getApplication();
        ARouter.getInstance().build("/idle/IdleDetailsActivity").withInt("aid", Integer.parseInt(id)).navigation(app);
        IdleDetailsActivity detail = (IdleDetailsActivity) startNext();
        waitFor("the item's detail", () -> detail.getJsonData() != null);
        // The more menu's 完成交易, then the confirmation's 确定.
        Taps.tap(detail.findViewById(R.id.iv_more));
        tapEntry("完成交易");
        click(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "确定");
        // Status "0" is the sold state; titlesOfTag leaves such rows out of a tag's list for the
        // same reason.
        waitFor("the item marked sold", () -> "0".equals(String.valueOf(server().store.find("sales", id).get("status"))));
        // The detail screen finishes itself once the sale is recorded.
        waitFor("the detail closed", detail::isFinishing);

        // 我的 → 闲置 → 完成交易.
        ARouter.getInstance().build("/idle/CenterIdleActivity").navigation(app);
        FragmentActivity centre = (FragmentActivity) startNext();
        ViewPager pager = find(centre.getWindow().getDecorView(), ViewPager.class);
        // Page 1 of the centre's pager; the matching list fragment is then found by aid == 1,
        // since pages are only created once shown and idled.
        pager.setCurrentItem(1, false);
        idle();
        CenterIdleListFragment sold = null;
        for (Fragment f : centre.getSupportFragmentManager().getFragments()) {
            if (f instanceof CenterIdleListFragment && ((CenterIdleListFragment) f).aid == 1) sold = (CenterIdleListFragment) f;
        }
        RecyclerView list = sold.getRecyclerView();
        View[] row = new View[1];
        // A one-slot array lets the lambda hand out the row it found; the wait retries until
        // Taps.row finds it.
        waitFor("the completed deals", () -> (row[0] = Taps.row(list, "头戴耳机")) != null);
        // the row is the item's height, not the whole list's
        assertTrue(row[0].getHeight() < list.getHeight());
    }

    // ---- how the screens are reached ----

    /** The home feed's module entry for 闲置 (module type 10) opens the second-hand home. */
    private static Activity openHome() throws Exception {
        ModuleBean entry = new Gson().fromJson("{\"module_type\":10,\"name\":\"闲置\"}", ModuleBean.class);
        // moduleGoRouter only requests the Activity; startNext builds it.
        ModuleBean.moduleGoRouter(entry);
        return startNext();
    }

    /** The tab of one tag on the second-hand home, selected as a tap on it does. */
    private static IdleListFragment tagPage(Activity home, long tag) throws Exception {
        ViewPager pager = home.findViewById(R.id.view_pager);
        int tags = server().store.table("sale_tags").size();
        // One page per tag plus one extra; waiting on the count makes sure every tag page exists
        // before one is picked.
        waitFor("the tags", () -> pager.getAdapter() != null && pager.getAdapter().getCount() == tags + 1);
        // Page 0 is the extra page, and tag pages follow in store order: a tag third in sale_tags
        // is page 3.
        int page = 1;
        for (Map<String, Object> t : server().store.table("sale_tags")) {
            if (tag == Long.parseLong(String.valueOf(t.get("id")))) break;
            page++;
        }
        pager.setCurrentItem(page, false);
        idle();
        // The home screen's first fragment holds the tag pages as its child fragments, each
        // carrying its tag id in aid.
        Fragment homeFragment = ((FragmentActivity) home).getSupportFragmentManager().getFragments().get(0);
        for (Fragment f : homeFragment.getChildFragmentManager().getFragments()) {
            if (f instanceof IdleListFragment && ((IdleListFragment) f).aid == tag) return (IdleListFragment) f;
        }
        throw new AssertionError("no page of tag " + tag);
    }

    /** The 闲置 entry of the publish window (the publish page's 闲置 tab holds the same form). */
    private static PublishIdleFragment openPublish() throws Exception {
        ARouter.getInstance().build("/idle/PublishDetailsActivity").navigation(RuntimeEnvironment.getApplication());
        return form((FragmentActivity) startNext());
    }

    private static PublishIdleFragment form(FragmentActivity screen) {
        // Returns the first publish form among the screen's fragments, for both the new and the
        // edit screen.
        for (Fragment f : screen.getSupportFragmentManager().getFragments()) {
            if (f instanceof PublishIdleFragment) return (PublishIdleFragment) f;
        }
        throw new AssertionError("no publish form");
    }

    /** Text, two pictures from the picker, class and quality as ClassicActivity returns them, and the place. */
    private static void fill(PublishIdleFragment form, String text, long tag) throws Exception {
        View root = form.requireView();
        ((EditText) root.findViewById(R.id.et_input)).setText(text);
        ArrayList<LocalMedia> picked = new ArrayList<>();
        // Two pictures of different widths, so the two files and uploads are not identical.
        picked.add(media(picture("idle-first", 40)));
        picked.add(media(picture("idle-second", 60)));
        // Feeds the picker's result to the form's image adapter directly, without opening the
        // picker.
        form.imageAdapter().onResult(picked);
        // The tag is narrowed to int because the form reads classicId as an int extra.
        form.onActivityResult(388, Activity.RESULT_OK, new Intent().putExtra("classicId", (int) tag)
                .putExtra("quality", 2).putExtra("classicName", "分类").putExtra("qualityName", "几乎全新"));
        Taps.tap(root.findViewById(R.id.tv_address));
        // Gives the area dialog time to show before the latest dialog is read.
        idleFor(400);
        ListView areas = ShadowDialog.getLatestDialog().findViewById(R.id.lv);
        waitFor("the areas", () -> areas.getAdapter() != null && areas.getAdapter().getCount() > 0);
        // The first row is clicked twice, each time through a new view from getView; afterwards
        // the address row must not be empty.
        areas.getAdapter().getView(0, null, areas).performClick();
        areas.getAdapter().getView(0, null, areas).performClick();
        assertFalse(((TextView) root.findViewById(R.id.tv_address)).getText().toString().isEmpty());
    }

    /** The price pad: digits, then 确定. */
    private static void setPrice(PublishIdleFragment form, String price) {
        Taps.tap(form.requireView().findViewById(R.id.tv_price));
        Dialog pad = ShadowDialog.getLatestDialog();
        int[] keys = {R.id.tv_num0, R.id.tv_num1, R.id.tv_num2, R.id.tv_num3, R.id.tv_num4,
                R.id.tv_num5, R.id.tv_num6, R.id.tv_num7, R.id.tv_num8, R.id.tv_num9};
        // c - '0' turns a digit into its key's index: "888" taps keys[8] three times. Any
        // non-digit would index outside the array and throw.
        for (char c : price.toCharArray()) Taps.tap(pad.findViewById(keys[c - '0']));
        Taps.tap(pad.findViewById(R.id.tv_sure));
    }

    // ---- helpers ----

    private static Store.User signIn(String phone) {
        // The token comes from a session the store opens for this user, so requests carry a real
        // login. The user info holds only the id, as a string.
        Store.User user = server().store.userForPhone(phone);
        LoginUtils.getInstance().setToken(server().store.openSession(user));
        LoginUtils.getInstance().setBindPhone(true);
        LoginUtils.getInstance().setUserInfo("{\"id\":\"" + user.id + "\"}");
        return user;
    }

    /**
     * getNextStartedActivity removes the intent it returns, so each call takes the next
     * navigation; with none pending it returns null and this throws.
     */
    private static Activity startNext() throws Exception {
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        Class<? extends Activity> cls = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
        // setup() takes the Activity through create, start and resume; the idle then runs work it
        // posted to the main looper.
        Activity activity = Robolectric.buildActivity(cls, intent).setup().get();
        idle();
        return activity;
    }

    /**
     * Ids may be stored as numbers or strings, so they are parsed from their string form.
     */
    private static long tagId(String name) {
        for (Map<String, Object> t : server().store.table("sale_tags")) {
            if (name.equals(t.get("cate_name"))) return Long.parseLong(String.valueOf(t.get("id")));
        }
        throw new AssertionError("no tag " + name);
    }

    /** The titles of a tag's items on sale, newest first. */
    private static List<String> titlesOfTag(long tag) {
        // Compared as strings because category_id and status may be stored as numbers or strings;
        // status "0" (sold) is left out.
        List<Map<String, Object>> rows = server().store.where("sales", r -> String.valueOf(tag).equals(String.valueOf(r.get("category_id")))
                && !"0".equals(String.valueOf(r.get("status"))));
        List<String> out = new ArrayList<>();
        // Store rows are read in the order of the list; walking it backwards turns rows A, B, C
        // into C, B, A, newest first when rows were inserted in time order.
        for (int i = rows.size() - 1; i >= 0; i--) out.add(String.valueOf(rows.get(i).get("title")));
        return out;
    }

    private static long creates() {
        // Counts served entries that equal the create request exactly, whatever their number.
        return server().served().stream().filter("POST v1/sale/create"::equals).count();
    }

    private static List<Map<String, Object>> mine(Store.User me, String content) {
        // user_id is matched with equals, so it must be stored with the same type as the user's
        // id.
        return server().store.where("sales", r -> me.id.equals(r.get("user_id")) && content.equals(r.get("content")));
    }

    @SuppressWarnings("unchecked")
    private static List<IdleBean> items(RecyclerView list) {
        // Copies the adapter's data so later changes in the adapter do not change what the test
        // holds.
        return new ArrayList<>(((ComRecyclerViewAdapter<IdleBean, ?>) list.getAdapter()).getDatas());
    }

    private static List<String> titles(List<IdleBean> items) {
        List<String> out = new ArrayList<>();
        for (IdleBean b : items) out.add(b.getTitle());
        return out;
    }

    /** The adapter position of the row of that title, laid out so that it has a view. */
    private static int rowOf(RecyclerView list, String title) {
        // Runs posted work first so the adapter holds its data before layout.
        idle();
        // A fixed 1080 by 4000 layout gives the list views for as many rows as fit; a row below
        // that height has no holder and is not found.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 4000);
        RecyclerView.Adapter<?> adapter = list.getAdapter();
        for (int i = 0; i < adapter.getItemCount(); i++) {
            RecyclerView.ViewHolder h = list.findViewHolderForAdapterPosition(i);
            // Only rows of IdleViewHolder are compared; holders of other kinds are skipped.
            if (h instanceof com.selrenix.idle.adapter.IdleViewHolder) {
                TextView t = h.itemView.findViewById(R.id.tv_title);
                if (t != null && title.equals(t.getText().toString())) return i;
            }
        }
        throw new AssertionError("no row " + title);
    }

    private static <T> T find(View view, Class<T> type) {
        // Depth-first: returns the view itself or the first matching descendant, or null when
        // there is none.
        if (type.isInstance(view)) return type.cast(view);
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                T t = find(((ViewGroup) view).getChildAt(i), type);
                if (t != null) return t;
            }
        }
        return null;
    }

    /** Taps the row of the latest dialog's menu that holds that label. */
    private static void tapEntry(String label) {
        Taps.tapText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), label);
    }

    private static void click(View root, String text) {
        // Taps every TextView whose text matches exactly and keeps searching after a match, so
        // each such view is tapped.
        if (root instanceof TextView && text.equals(((TextView) root).getText().toString())) {
            Taps.tap(root);
            return;
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) click(((ViewGroup) root).getChildAt(i), text);
        }
    }

    private static LocalMedia media(String path) {
        // Only path and MIME type are set.
        LocalMedia m = new LocalMedia();
        m.setPath(path);
        m.setMimeType("image/png");
        return m;
    }

    /** A small PNG of that width, as the camera roll would hold it. */
    private static String picture(String name, int width) throws Exception {
        // Height is always 30 and the width comes from the caller; the quality of 100 has no
        // effect, as PNG is lossless.
        Bitmap bitmap = Bitmap.createBitmap(width, 30, Bitmap.Config.ARGB_8888);
        File file = File.createTempFile(name, ".png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return file.getPath();
    }

    /**
     * Runs every task already due without moving the clock; delayed tasks stay pending.
     */
    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Moves the looper's clock forward by that many milliseconds, running the delayed tasks that
     * fall due on the way.
     */
    private static void idleFor(long ms) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

}

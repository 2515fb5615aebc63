/*
 * Drives the 鲸图 wallpaper screens under Robolectric against a local backend, comparing what they
 * show with the backend's store. Tests enter through a route, a home module entry or an event
 * jump, and startNextController builds whichever activity the app just started from the intent the
 * shadow application recorded. Helpers look up a category's id and pager page in the store, read a
 * list's data from its adapter, and lay lists out at a fixed size so view holders exist for taps.
 * Login and ARouter are reset around every test, so no session or router binding carries into the
 * next.
 */
package com.selrenix.whaleimage;

import static com.selsario.digit.Waits.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.alibaba.android.arouter.launcher.ARouter;
import com.app.base.utils.LoginUtils;
import com.evil.recycler.adapter.ComRecyclerViewAdapter;
import com.google.gson.Gson;
import com.luck.picture.lib.entity.LocalMedia;
import com.selrenix.common.addimage.AddImageAdapter;
import com.selrenix.common.bean.ModuleBean;
import com.selrenix.common.bean.PictureItemsBean;
import com.selrenix.network.SelrenixType;
import com.selrenix.network.SelrenixTypes;
import com.selrenix.whaleimage.activity.WhalePictureDetailsActivity;
import com.selrenix.whaleimage.fragment.WhalePictureListFragment;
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
import org.robolectric.android.controller.ActivityController;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/** Wallpapers: a category's pictures and one opened; a picture posted with a tag and found in my creations. */
@RunWith(RobolectricTestRunner.class)
public class WhaleImageJobTest {

    /** The app reads the backend's address when it starts (the replacement also takes the pictures Qiniu would). */
    @BeforeClass
    public static void startBackend() {
        BackendServer.start();
    }

    /**
     * Each call goes through start(); the tests use the returned server's store both as the
     * backend's data and as the expected answer.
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
        // Each test starts signed out; the tests that need a user call signIn.
        LoginUtils.getInstance().logout();
    }

    @After
    public void leave() {
        LoginUtils.getInstance().logout();
        // Destroying after each test leaves no router bound to this test's Application.
        ARouter.getInstance().destroy();
    }

    @Test
    public void homeEntryListsACategoryAndOpensAPicture() throws Exception {
        // The home feed's module entry for 鲸图 (module type 11).
        ModuleBean.moduleGoRouter(new Gson().fromJson("{\"module_type\":11,\"name\":\"鲸图\"}", ModuleBean.class));
        // The module entry routes to the 鲸图 home, which is built from the intent it started.
        FragmentActivity home = (FragmentActivity) startNext();
        ViewPager pager = home.findViewById(R.id.view_pager);
        // The store's category count sets the expected number of pages.
        int cates = server().store.table("whale_cates").size();
        // 精选, 最新, 热门, then the categories.
        waitFor("the categories", () -> pager.getAdapter() != null && pager.getAdapter().getCount() == cates + 3);
        long city = cateId("城市");
        // page counts categories in the store's table order, so the tab it names matches only if
        // the tabs keep that order.
        int page = page(city);
        // The category's tab (the last) scrolls into sight and takes the tap.
        ViewGroup tabs = (ViewGroup) ((ViewGroup) home.findViewById(R.id.indicator)).getChildAt(0);
        Taps.tap(tabs.getChildAt(page));
        idle();
        assertEquals(page, pager.getCurrentItem());
        WhalePictureListFragment tab = null;
        // The home's first fragment holds the pages as child fragments; the tab is the one whose
        // getAid equals the category id.
        for (Fragment f : home.getSupportFragmentManager().getFragments().get(0).getChildFragmentManager().getFragments()) {
            if (f instanceof WhalePictureListFragment && ((WhalePictureListFragment) f).getAid() == city) tab = (WhalePictureListFragment) f;
        }
        RecyclerView list = tab.getRecyclerView();
        waitFor("the category's pictures", () -> !pictures(list).isEmpty());
        List<String> expected = new ArrayList<>();
        // Each match is put at the front, so the expected list is the store's order reversed:
        // records A, B, C give C, B, A, the order the list must show.
        for (Map<String, Object> w : server().store.where("whales", r -> String.valueOf(city).equals(String.valueOf(r.get("category_id"))))) {
            expected.add(0, String.valueOf(w.get("content")));
        }
        assertEquals(expected, contents(pictures(list)));

        // The adapter position of the first row whose holder is a picture holder, so rows of other
        // kinds are passed over.
        int row = firstPicture(list);
        // The first data item is taken as the one that picture row shows, and must be the detail's
        // first page.
        String shown = pictures(list).get(0).getContent();
        list.findViewHolderForAdapterPosition(row).itemView.performClick();
        idleFor(600);
        WhalePictureDetailsActivity detail = (WhalePictureDetailsActivity) startNext();
        // The detail pager holds the whole category, not only the tapped picture.
        assertEquals(expected.size(), detail.getPagerAdapter().getDataCount());
        assertEquals(shown, detail.getPagerAdapter().getData(0).getContent());
    }

    /** The system recreates the screen (a rotation, a restore): a category's tab shows that category's pictures again. */
    @Test
    public void categoryTabOutlivesRecreation() throws Exception {
        ModuleBean.moduleGoRouter(new Gson().fromJson("{\"module_type\":11,\"name\":\"鲸图\"}", ModuleBean.class));
        ActivityController<? extends Activity> screen = startNextController();
        ViewPager pager = screen.get().findViewById(R.id.view_pager);
        // More than three pages means at least one category has loaded after the three fixed ones.
        waitFor("the categories", () -> pager.getAdapter() != null && pager.getAdapter().getCount() > 3);
        Taps.tap(((ViewGroup) ((ViewGroup) screen.get().findViewById(R.id.indicator)).getChildAt(0)).getChildAt(page(cateId("城市"))));
        idle();
        Fragment city = null;
        for (Fragment f : tabs(screen)) {
            if (((WhalePictureListFragment) f).getAid() == cateId("城市")) city = f;
        }
        RecyclerView list = ((WhalePictureListFragment) city).getRecyclerView();
        waitFor("the category's pictures", () -> !pictures(list).isEmpty());
        List<String> shown = contents(pictures(list));
        // Recreation makes new fragment instances, so the tag is what finds the same tab again.
        String tag = city.getTag();

        // recreate destroys the activity and builds it again from saved state.
        screen.recreate();
        // Passes once a tab with the same tag shows the same contents in the same order.
        waitFor("the category's pictures again", () -> {
            for (Fragment f : tabs(screen)) {
                if (tag.equals(f.getTag()) && shown.equals(contents(pictures(((WhalePictureListFragment) f).getRecyclerView())))) return true;
            }
            return false;
        });
    }

    /** The category list fragments the 鲸图 home holds. */
    private static List<Fragment> tabs(ActivityController<? extends Activity> screen) {
        // Fragments without a view are left out, since callers read each tab's list; every one
        // added is cast to WhalePictureListFragment by its callers.
        List<Fragment> tabs = new ArrayList<>();
        for (Fragment f : ((FragmentActivity) screen.get()).getSupportFragmentManager().getFragments().get(0).getChildFragmentManager().getFragments()) {
            if (f instanceof WhalePictureListFragment && f.getView() != null) tabs.add(f);
        }
        return tabs;
    }

    @Test
    public void postedPictureWithATagIsInMyCreations() throws Exception {
        // signIn stores a session token for that phone's user in LoginUtils.
        Store.User me = signIn("13800002201");
        // The + window's 壁纸 entry.
        ARouter.getInstance().build("/whaleimage/EditPictureActivity").navigation(RuntimeEnvironment.getApplication());
        Activity editor = startNext();
        ((EditText) editor.findViewById(R.id.et_input)).setText("我的城市壁纸");
        RecyclerView grid = editor.findViewById(R.id.recycler_view);
        ArrayList<LocalMedia> picked = new ArrayList<>();
        // A real PNG file 50 pixels wide, so the upload has bytes to send.
        picked.add(media(picture("wallpaper", 50)));
        ((AddImageAdapter) grid.getAdapter()).onResult(picked);
        idle();
        Taps.tap(editor.findViewById(R.id.tv_next));

        // Next opens the tag picker: pick 城市 and confirm.
        Intent asked = shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity();
        Activity picker = startNext();
        RecyclerView tags = picker.findViewById(R.id.recycler_view);
        waitFor("the tags", () -> tags.getAdapter().getItemCount() > 0);
        // Laid out so each tag has a view holder to tap.
        layout(tags);
        for (int i = 0; i < tags.getAdapter().getItemCount(); i++) {
            View row = tags.findViewHolderForAdapterPosition(i).itemView;
            // Exact text, so a tag that merely contains 城市 is not tapped.
            if (hasText(row, "城市")) Taps.tap(row);
        }
        Taps.tap(picker.findViewById(R.id.tv_next));
        assertTrue(picker.isFinishing());
        // Robolectric doesn't carry results between activities, so the picker's result code and
        // intent are delivered to the editor's shadow against the original request.
        shadowOf(editor).receiveResult(asked, shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());

        // The post is checked in the store: this user's first whale record must hold the text, the
        // 城市 category id and a non-empty picture URL.
        waitFor("the picture posted", () -> !server().store.where("whales", r -> me.id.equals(r.get("user_id"))).isEmpty());
        Map<String, Object> posted = server().store.where("whales", r -> me.id.equals(r.get("user_id"))).get(0);
        assertEquals("我的城市壁纸", posted.get("content"));
        // Both sides are compared as strings, so the check doesn't depend on the boxed type the
        // store keeps for the id.
        assertEquals(String.valueOf(cateId("城市")), String.valueOf(posted.get("category_id")));
        assertFalse(String.valueOf(posted.get("pic_url")).isEmpty());

        // 我的 → 创作 → 壁纸.
        FragmentActivity centre = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        Fragment mine = (Fragment) ARouter.getInstance().build("/whaleimage/MyCreateWhaleImageFragment").navigation();
        // commitNow adds it at once, so its view exists before the list is looked up.
        centre.getSupportFragmentManager().beginTransaction().add(android.R.id.content, mine).commitNow();
        RecyclerView list = centre.findViewById(R.id.recycler_view);
        waitFor("my creations", () -> contents(pictures(list)).contains("我的城市壁纸"));
        // The user has posted only this picture, so the list must hold exactly one.
        assertEquals(1, pictures(list).size());
    }

    // ---- helpers ----

    private static Store.User signIn(String phone) {
        Store.User user = server().store.userForPhone(phone);
        LoginUtils.getInstance().setToken(server().store.openSession(user));
        LoginUtils.getInstance().setBindPhone(true);
        return user;
    }

    @Test
    public void eventOpensByItsIdAloneAndTakesAPicture() throws Exception {
        // A link, a push or a feed item opens a 鲸图 event with its id only (type 13).
        Map<String, Object> event = server().store.where("whale_specials", r -> "2".equals(String.valueOf(r.get("type")))).get(0);
        // Only the id is passed, so the page must load its title and the rest itself.
        SelrenixType.goToSelreNix(SelrenixTypes.WHALE_ACTIVITY, Integer.parseInt(String.valueOf(event.get("id"))), 0);
        Activity page = startNext();
        // Not finishing means the page accepted an id with no other data.
        assertFalse(page.isFinishing());
        TextView title = page.findViewById(R.id.tv_title);
        waitFor("the event's title", () -> event.get("title").equals(title.getText().toString()));

        // Its 投稿 button opens the picture form for this event.
        signIn("13800002202");
        Taps.tap(page.findViewById(R.id.iv_add_activity));
        Intent form = shadowOf(page).getNextStartedActivity();
        assertEquals(com.selrenix.whaleimage.activity.PublishPictureActivity.class.getName(), form.getComponent().getClassName());
        // The form receives the event id as a string inside the extra Bundle stored under the key
        // "Bundle".
        assertEquals(String.valueOf(event.get("id")), form.getBundleExtra("Bundle").getString("id"));
    }

    private static Activity startNext() throws Exception {
        return startNextController().get();
    }

    /** The same, keeping the controller that can recreate it. */
    private static ActivityController<? extends Activity> startNextController() throws Exception {
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        // Loading the class by the name in the intent lets any started activity be built without
        // knowing its type.
        Class<? extends Activity> cls = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
        ActivityController<? extends Activity> activity = Robolectric.buildActivity(cls, intent).setup();
        // Runs the work setup posted before the controller is returned.
        idle();
        return activity;
    }

    private static long cateId(String name) {
        for (Map<String, Object> c : server().store.table("whale_cates")) {
            if (name.equals(c.get("cate_name"))) return Long.parseLong(String.valueOf(c.get("id")));
        }
        // Fails the test when the store has no category of that name.
        throw new AssertionError("no category " + name);
    }

    /** The pager page of a category: 精选, 最新, 热门, then the categories. */
    private static int page(long cate) {
        // Starts at 3 for the three fixed pages and adds one for each category ahead of the wanted
        // one: the third category in the table is page 5, and an id not in the table gives 3 plus
        // the table size.
        int page = 3;
        for (Map<String, Object> c : server().store.table("whale_cates")) {
            if (cate == Long.parseLong(String.valueOf(c.get("id")))) break;
            page++;
        }
        return page;
    }

    @SuppressWarnings("unchecked")
    private static List<PictureItemsBean> pictures(RecyclerView list) {
        // Copies the adapter's data, so later changes to the adapter don't alter a list the test
        // holds.
        return new ArrayList<>(((ComRecyclerViewAdapter<PictureItemsBean, ?>) list.getAdapter()).getDatas());
    }

    private static List<String> contents(List<PictureItemsBean> items) {
        List<String> out = new ArrayList<>();
        for (PictureItemsBean b : items) out.add(b.getContent());
        return out;
    }

    private static int firstPicture(RecyclerView list) {
        // Laid out first, since view holders exist only for rows that have been laid out.
        layout(list);
        for (int i = 0; i < list.getAdapter().getItemCount(); i++) {
            if (list.findViewHolderForAdapterPosition(i) instanceof com.selrenix.whaleimage.holder.WhalePictureHolder) return i;
        }
        throw new AssertionError("no picture row");
    }

    private static void layout(RecyclerView list) {
        idle();
        // A fixed 1080 by 4000 size is forced so the list lays out rows without depending on any
        // window size; the tall height lets many rows bind at once.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 4000);
    }

    private static boolean hasText(View view, String text) {
        // Whole-text equality, so only an exact label matches.
        if (view instanceof TextView && text.equals(((TextView) view).getText().toString())) return true;
        if (view instanceof android.view.ViewGroup) {
            for (int i = 0; i < ((android.view.ViewGroup) view).getChildCount(); i++) {
                if (hasText(((android.view.ViewGroup) view).getChildAt(i), text)) return true;
            }
        }
        return false;
    }

    private static LocalMedia media(String path) {
        LocalMedia m = new LocalMedia();
        m.setPath(path);
        m.setMimeType("image/png");
        return m;
    }

    /** A small PNG of that width, as the camera roll would hold it. */
    private static String picture(String name, int width) throws Exception {
        // The height is fixed at 30 pixels; only the width comes from the caller.
        Bitmap bitmap = Bitmap.createBitmap(width, 30, Bitmap.Config.ARGB_8888);
        File file = File.createTempFile(name, ".png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            // PNG is lossless, so the quality of 100 has no effect on the output.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return file.getPath();
    }

    private static void idle() {
        // Runs every main-looper task due now without moving the clock; idleFor also advances time
        // so delayed tasks run.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static void idleFor(long ms) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

}

/*
 * Robolectric end-to-end tests of the product review screens against the backend replacement,
 * reached through ARouter routes, a home feed module entry, or the app's API classes. Before each
 * test ARouter is reinitialised on this test's Application and the user is signed out; after each,
 * the user is signed out, ARouter destroyed and every review row removed, so counts such as 1 人评分
 * see only the test's own rows. Navigation only records an intent on the shadow application;
 * startNext reads it, builds that activity and idles the main looper. The tests then wait with
 * waitFor on text found by hasText or on the list found by waitForList, and layout gives lists a
 * fixed size so they bind rows before they are inspected.
 */
package com.selrenix.remark;

import static com.selsario.digit.Waits.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.alibaba.android.arouter.launcher.ARouter;
import com.app.base.ui.BaseSmartRefreshLayout;
import com.app.base.utils.LoginUtils;
import com.scwang.smart.refresh.layout.constant.RefreshState;
import com.google.gson.Gson;
import com.selrenix.common.bean.ModuleBean;
import com.selrenix.common.bean.TagsBean;
import com.selrenix.commonview.view.QualityView;
import com.selrenix.network.web.BaseX5WebView;
import com.selrenix.remark.activity.ProductDetailActivity;
import com.selrenix.remark.activity.NewProductActivity;
import com.selrenix.remark.activity.SearchProductActivity;
import com.selsario.digit.Pages;
import com.selsario.digit.Taps;
import com.selrenix.remark.fragment.RemarkEditOwnFragment;
import com.selrenix.remark.fragment.RemarkEditWantFragment;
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
import java.util.LinkedHashMap;
import java.util.Map;

/** Product reviews: the review home, the new-products list and a keyword search open a product page; a review with pictures and a product's parameters open; a scored review is found on its product. */
@RunWith(RobolectricTestRunner.class)
public class RemarkJobTest {

    @BeforeClass
    public static void startBackend() {
        BackendServer.start();
    }

    /**
     * Called wherever the store is needed rather than kept in a field; the tests rely on each call
     * reaching the same store the app's requests reach.
     */
    private static BackendServer server() {
        return BackendServer.start();
    }

    @Before
    public void joinRouter() {
        // Debug mode is switched on before init, and ARouter is destroyed and started again on
        // this test's Application.
        ARouter.openDebug();
        ARouter.getInstance().destroy();
        ARouter.init(RuntimeEnvironment.getApplication());
        // Every test starts signed out; the tests that need a user call signIn themselves.
        LoginUtils.getInstance().logout();
    }

    @After
    public void leave() {
        LoginUtils.getInstance().logout();
        ARouter.getInstance().destroy();
        // The predicate accepts every row, so all reviews are removed and the next test starts
        // with none.
        server().store.remove("reviews", r -> true);
    }

    @Test
    public void newProductsListOpensTheProductPage() throws Exception {
        // navigation with the Application context only records the start intent; startNext builds
        // the activity from it.
        ARouter.getInstance().build("/remark/RemarkNewProductListActivity").navigation(RuntimeEnvironment.getApplication());
        Activity list = startNext();
        // the tabs 新品上市 and 热门机型 meet at the centre
        Taps.tabsMeetAtTheCentre(list, "新品上市", "热门机型");
        // The first shown list with items, which waitForList waits for.
        RecyclerView products = waitForList(list);
        // Listed products, the newest release first: 小米 14 (2023-10-31) is the newest of the seed.
        layout(products);
        // firstItem skips rows that are not clickable, such as a header, and falls back to
        // position 0.
        View first = products.findViewHolderForAdapterPosition(firstItem(products)).itemView;
        assertTrue(hasText(first, "小米 14"));
        // The click records the product page's intent, which startNext then builds.
        first.performClick();
        ProductDetailActivity page = (ProductDetailActivity) startNext();
        waitFor("the product", () -> hasText(page.findViewById(R.id.tv_product_name), "小米 14"));
        assertTrue(hasText(page.findViewById(R.id.all_price_view), "¥ 3999 起"));
        // No reviews exist for the product, since the previous test's teardown removed them all.
        assertTrue(hasText(page.findViewById(R.id.tv_counts), "0 人点评"));
        // a product the user has not marked offers 想要
        assertEquals("想要", String.valueOf(((TextView) page.findViewById(R.id.want_view)).getText()));
        // a person sees the way back and the product's photos
        Taps.seen(page.findViewById(R.id.iv_return));
        Taps.seen(page.findViewById(R.id.view_pager));
    }

    @Test
    public void reviewHomeListsProductsAndOpensOne() throws Exception {
        // A review by a separate user, with have 1 and score 5, so the home feed's recommended
        // reviews have one to show.
        Store.User author = server().store.userForPhone("13800009103");
        Map<String, Object> review = new LinkedHashMap<>();
        review.put("product_id", product("华为 Mate 60 Pro").get("id"));
        review.put("user_id", author.id);
        review.put("have", 1);
        review.put("score", 5);
        review.put("content", "信号稳，拍照出色");
        server().store.insert("reviews", review);
        // The home feed's module entry for 点评 (module type 6) opens the review home.
        ModuleBean.moduleGoRouter(new Gson().fromJson("{\"module_type\":6,\"name\":\"点评\"}", ModuleBean.class));
        Activity home = startNext();
        RecyclerView feed = home.findViewById(R.id.recycler_view);
        // The header's new products strip and the recommended reviews below it.
        waitFor("the home feed", () -> {
            // Laid out on every try, since rows and the strip inside the header bind only after
            // layout; the strip is null until the header is bound.
            layout(feed);
            View strip = feed.findViewById(R.id.recycler_view_new);
            return hasText(feed, "信号稳，拍照出色") && strip != null && hasText(strip, "华为 Mate 60 Pro");
        });
        // A product of the strip opens its page; the page's price opens every shop's price.
        RecyclerView fresh = feed.findViewById(R.id.recycler_view_new);
        View mate = null;
        // Keeps the strip's child whose text includes the product; the wait above ensures such a
        // child exists.
        for (int i = 0; i < fresh.getChildCount(); i++) if (hasText(fresh.getChildAt(i), "华为 Mate 60 Pro")) mate = fresh.getChildAt(i);
        mate.performClick();
        ProductDetailActivity page = (ProductDetailActivity) startNext();
        waitFor("the product", () -> hasText(page.findViewById(R.id.tv_product_name), "华为 Mate 60 Pro"));
        // 1 人评分 counts the single review inserted above.
        assertTrue(hasText(page.findViewById(R.id.tv_grade_num), "1 人评分"));
        page.findViewById(R.id.all_price_view).performClick();
        Activity prices = startNext();
        RecyclerView shops = waitForList(prices);
        waitFor("both shops' prices", () -> {
            layout(shops);
            // Both shops' prices for the product must show, each with its own price text.
            return hasText(shops, "京东") && hasText(shops, "¥ 6499 元") && hasText(shops, "天猫") && hasText(shops, "¥ 6399 元");
        });
    }

    /** The home's new-products strip dragged left by a finger on a product, on past its end: the strip follows the finger, the full list opens and the strip comes to rest. */
    @Test
    public void newStripPulledPastItsEndOpensTheListAndRests() throws Exception {
        // The same module entry as above opens the review home.
        ModuleBean.moduleGoRouter(new Gson().fromJson("{\"module_type\":6,\"name\":\"点评\"}", ModuleBean.class));
        Activity home = startNext();
        RecyclerView feed = home.findViewById(R.id.recycler_view);
        waitFor("the new products strip", () -> {
            layout(feed);
            RecyclerView strip = feed.findViewById(R.id.recycler_view_new);
            return strip != null && strip.getChildCount() > 0;
        });
        RecyclerView strip = feed.findViewById(R.id.recycler_view_new);
        float x = strip.getWidth() - 40, y = strip.getHeight() / 2f; // on the last product shown
        long t = SystemClock.uptimeMillis();
        // One down, then fifteen moves of 20 px each, 16 ms apart in event time, out to 300 px
        // left, then an up at the last point.
        strip.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        int step = 1;
        for (int moved = 20; moved <= 300; moved += 20, step++) {
            strip.dispatchTouchEvent(MotionEvent.obtain(t, t + step * 16, MotionEvent.ACTION_MOVE, x - moved, y, 0));
            // the strip is a few px wider than the screen: the first moves take it to its end
            if (moved == 60) assertFalse(strip.canScrollHorizontally(1));
        }
        // After fifteen moves step is 16, so the up is stamped 256 ms after the down.
        strip.dispatchTouchEvent(MotionEvent.obtain(t, t + step * 16, MotionEvent.ACTION_UP, x - 300, y, 0));
        // Lets the release and the strip's return to rest run before the checks.
        idle();
        // The drag past the end must have started the full new products list.
        assertEquals(NewProductActivity.class.getName(), shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getComponent().getClassName());
        assertEquals(RecyclerView.SCROLL_STATE_IDLE, strip.getScrollState());
    }

    @Test
    public void scoredReviewIsFoundOnItsProduct() throws Exception {
        Store.User me = signIn("13800009101");
        Map<String, Object> mate = product("华为 Mate 60 Pro");
        int id = Integer.parseInt(String.valueOf(mate.get("id")));
        // have set to true opens the editor on the review of a product the user has.
        ARouter.getInstance().build("/remark/RemarkEditActivity").withInt("productId", id)
                .withBoolean("have", true).navigation(RuntimeEnvironment.getApplication());
        FragmentActivity editor = (FragmentActivity) startNext();
        RemarkEditOwnFragment own = null;
        // Finds the fragment for an owned product among the editor's fragments; if there were
        // several, the last one would be kept.
        for (Fragment f : editor.getSupportFragmentManager().getFragments()) if (f instanceof RemarkEditOwnFragment) own = (RemarkEditOwnFragment) f;
        View form = own.requireView();
        // Four stars, a text and one tag picked in the tag screen.
        ((QualityView) form.findViewById(R.id.quality_view)).setQuality(4);
        // The fragment is given score 4 as well as the view; the posted review must then hold
        // score 4.
        own.change(4);
        ((EditText) form.findViewById(R.id.et_input)).setText("拍照很好，续航够一天");
        // The first remark_tags row is turned into a TagsBean by a Gson round trip, which matches
        // fields by name.
        TagsBean tag = new Gson().fromJson(new Gson().toJson(server().store.table("remark_tags").get(0)), TagsBean.class);
        ArrayList<TagsBean> tags = new ArrayList<>();
        tags.add(tag);
        // Hands the fragment by hand the result the tag screen would return, the picked list under
        // data.
        own.onActivityResult(2098, Activity.RESULT_OK, new Intent().putParcelableArrayListExtra("data", tags));
        idle();
        Taps.tap(editor.findViewById(R.id.tv_sure));
        // The editor finishing is taken as the sign the review was posted.
        waitFor("the review posted", editor::isFinishing);

        Map<String, Object> review = server().store.where("reviews", r -> me.id.equals(r.get("user_id"))).get(0);
        assertEquals(4, ((Number) review.get("score")).intValue());
        // The stored tag_id is the picked tag's id as text.
        assertEquals(String.valueOf(tag.getId()), review.get("tag_id"));

        ARouter.getInstance().build("/remark/RemarkProductDetailActivity").withInt("aid", id).navigation(RuntimeEnvironment.getApplication());
        ProductDetailActivity page = (ProductDetailActivity) startNext();
        waitFor("the product", () -> hasText(page.findViewById(R.id.tv_grade_num), "1 人评分"));
        // With one review of score 4, the product's grade shows 4.0, and has_view2 is visible.
        assertTrue(hasText(page.findViewById(R.id.grade_view3), "4.0"));
        assertEquals(View.VISIBLE, page.findViewById(R.id.has_view2).getVisibility());
        RecyclerView reviews = page.findViewById(R.id.recycler_view);
        // Checks only bound rows; positions without a view holder give null and are skipped.
        waitFor("the review on its product", () -> {
            layout(reviews);
            for (int i = 0; i < reviews.getAdapter().getItemCount(); i++) {
                RecyclerView.ViewHolder h = reviews.findViewHolderForAdapterPosition(i);
                if (h != null && hasText(h.itemView, "拍照很好，续航够一天")) return true;
            }
            return false;
        });

        // My records (user centre, 点评): the review is listed.
        String[] listed = new String[1];
        // The review API's user-centre list must have this review first; arrays carry results out
        // of the callbacks.
        new com.selrenix.remark.api.RemarkListApi().userCenter()
                .bindView((more, result) -> listed[0] = result.getItems().get(0).getContent()).execute();
        waitFor("my reviews", () -> listed[0] != null);
        assertEquals("拍照很好，续航够一天", listed[0]);
        // ... and its product under 拥有 (CenterRemarkActivity's tab 1).
        String[] owned = new String[1];
        new com.selrenix.remark.api.ProductListApi().myCenter().setIndex(1)
                .bindView((more, result) -> owned[0] = new Gson().toJson(result.getItems())).execute();
        waitFor("my owned products", () -> owned[0] != null);
        assertTrue(owned[0], owned[0].contains("华为 Mate 60 Pro"));
    }

    @Test
    public void wantReviewTakesAnEmptyTagPick() throws Exception {
        signIn("13800009102");
        ARouter.getInstance().build("/remark/RemarkEditActivity").withInt("productId", Integer.parseInt(String.valueOf(product("小米 14").get("id"))))
                .withBoolean("have", false).navigation(RuntimeEnvironment.getApplication());
        FragmentActivity editor = (FragmentActivity) startNext();
        RemarkEditWantFragment want = null;
        for (Fragment f : editor.getSupportFragmentManager().getFragments()) if (f instanceof RemarkEditWantFragment) want = (RemarkEditWantFragment) f;
        // The tag screen confirmed with no tag picked returns an empty list.
        want.onActivityResult(2097, Activity.RESULT_OK, new Intent().putParcelableArrayListExtra("data", new ArrayList<TagsBean>()));
        idle();
        // An empty pick leaves the selected tag id as an empty string.
        assertEquals("", want.getSelectTagId());
    }

    @Test
    public void reviewWithoutScoreIsRefused() throws Exception {
        signIn("13800009102");
        Map<String, Object> mi = product("小米 14");
        com.selrenix.remark.model.CreateRemarkModel model = new com.selrenix.remark.model.CreateRemarkModel();
        model.setProduct_id(Integer.parseInt(String.valueOf(mi.get("id"))));
        model.setHave(1);
        // A score of 0 is what the backend must refuse.
        model.setScore(0);
        model.setContent("还没用够");
        String[] answer = new String[1];
        com.selrenix.remark.api.PublishRemarkApi api = new com.selrenix.remark.api.PublishRemarkApi();
        // The refusal may come through the success callback with an error message or through the
        // error callback; either fills answer.
        api.setModel(model).bindView((ok, result) -> answer[0] = result.getErrorMessage())
                .bindErrorView((code, r, msg) -> answer[0] = msg).execute();
        waitFor("the answer", () -> answer[0] != null);
        assertEquals("请为产品评分", answer[0]);
        // The refused review writes no row.
        assertTrue(server().store.table("reviews").isEmpty());
    }

    @Test
    public void productSearchByKeywordWithTheSearchKey() throws Exception {
        // The brand list opens the search on the brand picked; a row is one brand, not the whole list.
        ARouter.getInstance().build("/remark/SelectBrandActivity").navigation(RuntimeEnvironment.getApplication());
        Activity brands = startNext();
        View[] xiaomi = new View[1];
        // Taps.row looks for the brand's row under the decor view; the wait retries until it
        // appears.
        waitFor("the brands", () -> (xiaomi[0] = Taps.row(brands.getWindow().getDecorView(), "小米")) != null);
        // The row must be less than half its parent's height, so one brand's row was found rather
        // than the whole list.
        assertTrue(xiaomi[0].getHeight() * 2 < ((View) xiaomi[0].getParent()).getHeight());
        Taps.tap(xiaomi[0]);
        SearchProductActivity search = (SearchProductActivity) startNext();
        RecyclerView list = search.findViewById(R.id.recycler_view);
        BaseSmartRefreshLayout refresh = search.findViewById(R.id.smart_refresh_layout);
        // RefreshState.None means no refresh or load is running, so the brand's list is settled
        // before the keyword search starts.
        waitFor("the brand's products", () -> hasText(list, "小米 14") && hasText(list, "小米 15 Ultra") && refresh.getState() == RefreshState.None);
        EditText input = search.findViewById(R.id.et_input);
        Taps.seen(input);
        // The lowercase keyword must match the product whose title has it in a different case.
        input.setText("ultra");
        // the keyboard's action key sends the action the field asks for
        input.onEditorAction(input.getImeOptions() & EditorInfo.IME_MASK_ACTION);
        waitFor("the keyword's products", () -> hasText(list, "小米 15 Ultra") && !hasText(list, "小米 14"));
        // The only row left is the keyword's product, which the tap opens.
        Taps.tap(list.getChildAt(0));
        ProductDetailActivity page = (ProductDetailActivity) startNext();
        waitFor("the product", () -> hasText(page.findViewById(R.id.tv_product_name), "小米 15 Ultra"));
    }

    @Test
    public void reviewWithPicturesOpens() throws Exception {
        Map<String, Object> review = new LinkedHashMap<>();
        review.put("product_id", product("小米 14").get("id"));
        review.put("user_id", server().store.userForPhone("13800009104").id);
        review.put("have", 1);
        review.put("score", 4);
        review.put("content", "夜景样张");
        review.put("imgs_url", "https://img.example/night1.jpg,https://img.example/night2.jpg");
        Object id = server().store.insert("reviews", review).get("id");
        ARouter.getInstance().build("/remark/RemarkDetailActivity").withInt("aid", Integer.parseInt(String.valueOf(id)))
                .navigation(RuntimeEnvironment.getApplication());
        Activity detail = startNext();
        waitFor("the review", () -> hasText(detail.findViewById(R.id.tv_content), "夜景样张"));
        Taps.seen(detail.findViewById(R.id.layout_image));
        // imgs_url holds two comma-separated addresses, so the picture pager has two pages.
        assertEquals(2, ((ViewPager) detail.findViewById(R.id.view_pager)).getAdapter().getCount());
    }

    @Test
    public void parametersPageListsTheProductsParameters() throws Exception {
        ARouter.getInstance().build("/remark/RemarkParamsDetailActivity")
                .withInt("aid", Integer.parseInt(String.valueOf(product("华为 Mate 60 Pro").get("id"))))
                .navigation(RuntimeEnvironment.getApplication());
        Activity params = startNext();
        BaseX5WebView page = params.findViewById(R.id.web_view);
        // The web view is checked as seen before the page data it has been handed is read.
        Taps.seen(page);
        // the page is handed the parameters, queued until it has loaded
        waitFor("the parameters on the page", () -> Pages.queued(page).contains("麒麟 9000S"));
    }

    /** The product's review list (RemarkListFragment's page): a review shown as not liked is liked by its 赞 (like_status 1), and the list then hands the page the like. */
    @Test
    public void reviewListLikesAReviewAndShowsTheLike() throws Exception {
        Store.User me = signIn("13800009102");
        Map<String, Object> mate = product("华为 Mate 60 Pro");
        Map<String, Object> row = new LinkedHashMap<>();
        row.put("product_id", mate.get("id"));
        row.put("user_id", server().store.userForPhone("13800009103").id);
        row.put("have", 1);
        row.put("score", 5);
        row.put("content", "信号很稳");
        row.put("created_at", 1);
        String id = String.valueOf(server().store.insert("reviews", row).get("id"));
        ARouter.getInstance().build("/remark/RemarkOtherListActivity").withInt("aid", Integer.parseInt(String.valueOf(mate.get("id"))))
                .navigation(RuntimeEnvironment.getApplication());
        BaseX5WebView page = startNext().findViewById(R.id.web_view);
        // Pages.queued gives what the page has been handed; is_like 0 shows the review reached it
        // as not liked.
        waitFor("the review on the page", () -> Pages.queued(page).contains("\"is_like\":0"));
        // The page's like is simulated by passing the app-scheme URL, with the review id and
        // like_status 1, straight to the web view's client.
        page.getWebViewClient().shouldOverrideUrlLoading(page, "selrenix4://nativeIsLikeForComment/?commentId=" + id + "&like_status=1");
        // The like is kept as a content_likes row with type "6", aid the review id, and this user.
        waitFor("the like kept", () -> !server().store.where("content_likes", l -> "6".equals(l.get("type")) && id.equals(l.get("aid")) && me.id.equals(l.get("user_id"))).isEmpty());
        waitFor("the like on the page", () -> Pages.queued(page).contains("\"is_like\":1"));
    }

    /**
     * The first stored product with exactly this title; the tests rely on the seed holding each
     * product they name.
     */
    private static Map<String, Object> product(String title) {
        return server().store.where("remark_products", r -> title.equals(r.get("title"))).get(0);
    }

    /**
     * Puts a session token for the phone's user into LoginUtils and marks the phone as bound, so
     * requests carry this user; the user is returned for filtering rows.
     */
    private static Store.User signIn(String phone) {
        Store.User user = server().store.userForPhone(phone);
        LoginUtils.getInstance().setToken(server().store.openSession(user));
        LoginUtils.getInstance().setBindPhone(true);
        return user;
    }

    /**
     * Reads the next recorded start intent, loads its target class, builds it through setup and
     * idles the looper; asSubclass throws if the class is not an Activity.
     */
    private static Activity startNext() throws Exception {
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        Class<? extends Activity> cls = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
        Activity activity = Robolectric.buildActivity(cls, intent).setup().get();
        idle();
        return activity;
    }

    private static RecyclerView waitForList(Activity activity) throws Exception {
        RecyclerView[] found = new RecyclerView[1];
        // Retries until a shown list with at least one item exists under the decor view.
        waitFor("a list with items", () -> (found[0] = listWithItems(activity.getWindow().getDecorView())) != null);
        return found[0];
    }

    /**
     * Depth-first search, checking the view itself before its children, for the first RecyclerView
     * that has an adapter with at least one item and is shown; null when none.
     */
    private static RecyclerView listWithItems(View view) {
        if (view instanceof RecyclerView && ((RecyclerView) view).getAdapter() != null
                && ((RecyclerView) view).getAdapter().getItemCount() > 0 && view.isShown()) return (RecyclerView) view;
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                RecyclerView r = listWithItems(((ViewGroup) view).getChildAt(i));
                if (r != null) return r;
            }
        }
        return null;
    }

    /**
     * Returns the first adapter position with a bound, clickable row, or 0 when none is found.
     */
    private static int firstItem(RecyclerView list) {
        for (int i = 0; i < list.getAdapter().getItemCount(); i++) {
            RecyclerView.ViewHolder h = list.findViewHolderForAdapterPosition(i);
            if (h != null && h.itemView.isClickable()) return i;
        }
        return 0;
    }

    /**
     * Gives the list a fixed 1080 by 4000 size and runs the main looper, so it binds its rows
     * before they are read.
     */
    static void layout(RecyclerView list) {
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 4000);
        idle();
    }

    /**
     * Checks the view itself, then every descendant, for a TextView whose text contains the given
     * text; a null view gives false.
     */
    static boolean hasText(View view, String text) {
        if (view instanceof TextView && String.valueOf(((TextView) view).getText()).contains(text)) return true;
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) if (hasText(((ViewGroup) view).getChildAt(i), text)) return true;
        }
        return false;
    }

    /**
     * Runs everything queued on the main looper, so posted callbacks and loaded results are
     * applied before the next check.
     */
    static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

}

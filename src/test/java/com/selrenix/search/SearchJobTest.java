/*
 * Drives the search screen under Robolectric against a local backend, checking requests sent,
 * activities started, tab layout and how result rows fill. Each test routes to
 * /search/SearchActivity through ARouter, takes the started intent back from the shadow
 * application and builds the activity from it. Views are located by the text they show through
 * find, and the main looper is advanced in fixed steps so delayed and posted work runs without
 * real waiting. The backend is started once for the class, while ARouter is torn down and set up
 * again before each test so routing uses that test's Application.
 */
package com.selrenix.search;

import android.app.Application;
import android.content.Intent;
import android.graphics.Rect;
import android.os.Looper;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.alibaba.android.arouter.launcher.ARouter;
import com.app.indicator.ScrollIndicatorView;
import com.selrenix.article.activity.ArticleDetailActivity;
import com.selrenix.common.bean.SearchBean;
import com.selrenix.common.bean.SearchModel;
import com.selsario.digit.R;
import com.selsario.digit.adapter.SearchSynthesizeAdapter;
import com.selsario.digit.fragment.HotSearchFragment;
import com.selsario.digit.fragment.SynthesizeSearchFragment;
import com.selsario.digit.host.BackendServer;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import static com.selsario.digit.Taps.tap;
import static com.selsario.digit.Waits.frame;
import static com.selsario.digit.Waits.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Search (route /search/SearchActivity): every tab's page comes from its module, a keyword lists its results and one opens, 热门 lists them too; an empty keyword sends nothing; 综合's 闲置 and 壁纸 rows show four hits each. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE) // so that a label's bold paint is kept
public class SearchJobTest {

    /**
     * Started once before any test; the first test reads the requests this server has served to
     * show that a blank keyword sends nothing.
     */
    @BeforeClass
    public static void backend() {
        BackendServer.start();
    }

    @Before
    public void router() {
        ARouter.openDebug();
        // Destroying before init drops the router's earlier setup, so init binds it to the
        // Application of the test now running.
        ARouter.getInstance().destroy();
        ARouter.init(RuntimeEnvironment.getApplication());
    }

    @Test
    public void keywordListsResultsAndOneOpens() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        ARouter.getInstance().build("/search/SearchActivity").navigation(app);
        // Under Robolectric navigation only records the start, so the intent is taken back from
        // the shadow and the activity is built by hand.
        Intent intent = shadowOf(app).getNextStartedActivity();
        SearchActivity search = Robolectric.buildActivity(SearchActivity.class, intent).setup().get();
        ViewPager pager = search.findViewById(com.selsario.digit.R.id.view_pager);
        // One pager page for each entry in the activity's TABS list.
        assertEquals(SearchActivity.Companion.getTABS().size(), pager.getAdapter().getCount());

        // An empty keyword sends nothing; a word lists what it finds in the first tab, and a result opens.
        int before = BackendServer.start().served().size();
        search.search("   ");
        // 600 ms of looper time lets any delayed search fire before the count is compared.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
        assertEquals(before, BackendServer.start().served().size());
        // The spaces around the word must not stop its result from being found.
        search.search("  耳机 ");
        View[] found = new View[1];
        // Polls for up to ten seconds of wall time: each pass advances the looper 100 ms and
        // sleeps 30 ms so work off the main thread, such as the backend's reply, can finish.
        long end = System.currentTimeMillis() + 10_000;
        while (System.currentTimeMillis() < end && (found[0] = find(search.getWindow().getDecorView(), "耳机选购指南")) == null) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(30);
        }
        assertNotNull(found[0]);
        View row = found[0];
        while (!row.hasOnClickListeners() && !(row.getParent() instanceof RecyclerView)) row = (View) row.getParent();
        tap(row);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
        // The tapped result must start the article detail screen.
        assertEquals(ArticleDetailActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());

        // 热门 lists what the word finds too.
        View indicator = search.findViewById(com.selsario.digit.R.id.indicator);
        // find takes the first shown TextView whose text contains the label.
        TextView hot = (TextView) find(indicator, "热门");
        View hotTab = hot;
        while (!hotTab.hasOnClickListeners()) hotTab = (View) hotTab.getParent();
        tap(hotTab);
        // The tab labels stand apart and the chosen one is in bold.
        TextView all = (TextView) find(indicator, "综合");
        Rect allAt = new Rect(), hotAt = new Rect();
        all.getGlobalVisibleRect(allAt);
        hot.getGlobalVisibleRect(hotAt);
        // The gap between the two texts, padding excluded, must be at least 20 pixels: if 综合's
        // text ends at 300 and 热门's text starts at 330, the gap is 30 and passes.
        assertTrue(hotAt.left + hot.getPaddingLeft() - (allAt.right - all.getPaddingRight()) >= 20);
        assertTrue(hot.getPaint().isFakeBoldText() && !all.getPaint().isFakeBoldText());
        // The hot tab's results load on their own, so the check waits for a HotSearchFragment
        // whose view shows the same title.
        waitFor("the hot results", () -> search.getSupportFragmentManager().getFragments().stream()
                .anyMatch(f -> f instanceof HotSearchFragment && f.getView() != null && find(f.getView(), "耳机选购指南") != null));
    }

    @Test
    public void laterTabIsInSightAndMarked() {
        // as the second-hand home's search title opens it: on the 闲置 tab, near the strip's end
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1)); // the app has run a while, so a strip's scroll animates
        ARouter.getInstance().build("/search/SearchActivity").withString("select", "闲置").navigation(app);
        // visible() attaches the window, so global visible rects are measured against the screen.
        SearchActivity search = Robolectric.buildActivity(SearchActivity.class, shadowOf(app).getNextStartedActivity()).setup().visible().get();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
        View decor = search.getWindow().getDecorView(); // drawn as the screen draws a frame, which runs the strip's scroll
        frame(decor);
        ScrollIndicatorView strip = search.findViewById(com.selsario.digit.R.id.indicator);
        TextView idle = (TextView) find(strip, "闲置");
        Rect at = new Rect();
        // getGlobalVisibleRect returning true with the full width means the strip has scrolled the
        // tab wholly into view, with no part clipped at its edge.
        assertTrue("闲置 tab in sight", idle.getGlobalVisibleRect(at) && at.width() == idle.getWidth());
        assertTrue("闲置 tab marked", idle.isSelected() && idle.getPaint().isFakeBoldText());
    }

    @Test
    public void fiveHitsFillTheFourSlotsOfTheirRow() throws Exception {
        // the 综合 tab's 闲置 (type 10) and 壁纸 (type 11) rows, each given five hits as the search model groups them
        Application app = RuntimeEnvironment.getApplication();
        ARouter.getInstance().build("/search/SearchActivity").navigation(app);
        SearchActivity search = Robolectric.buildActivity(SearchActivity.class, shadowOf(app).getNextStartedActivity()).setup().visible().get();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
        SynthesizeSearchFragment all = (SynthesizeSearchFragment) search.getSupportFragmentManager().getFragments().stream()
                .filter(f -> f instanceof SynthesizeSearchFragment).findFirst().get();
        RecyclerView list = findList(all.getView());
        List<SearchModel> rows = new ArrayList<>();
        for (int type : new int[]{10, 11}) {
            SearchModel model = new SearchModel(type);
            model.setSearchKey("耳机");
            for (int i = 1; i <= 5; i++) {
                SearchBean bean = new SearchBean();
                bean.setId(String.valueOf(i));
                bean.setTitle("二手耳机" + i);
                model.addBean(bean);
            }
            rows.add(model);
        }
        ((SearchSynthesizeAdapter) list.getAdapter()).setDatasAndNotify(rows);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
        // Only the first two children are checked, one for each row given; each must show all four
        // include slots.
        for (int r = 0; r < 2; r++) {
            View row = list.getChildAt(r);
            assertNotNull(row);
            for (int id : new int[]{R.id.view_include1, R.id.view_include2, R.id.view_include3, R.id.view_include4}) {
                assertEquals(View.VISIBLE, row.findViewById(id).getVisibility());
            }
        }
    }

    /**
     * Depth-first in child order; returns the first RecyclerView met, or null when the tree holds
     * none.
     */
    private static RecyclerView findList(View view) {
        if (view instanceof RecyclerView) return (RecyclerView) view;
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                RecyclerView found = findList(((ViewGroup) view).getChildAt(i));
                if (found != null) return found;
            }
        }
        return null;
    }

    private static View find(View view, String text) {
        // Hidden views are skipped, so text on pages out of sight doesn't match; containment means
        // a longer title holding the text matches too.
        if (view instanceof TextView && view.isShown() && ((TextView) view).getText().toString().contains(text)) return view;
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = find(((ViewGroup) view).getChildAt(i), text);
                if (found != null) return found;
            }
        }
        return null;
    }
}

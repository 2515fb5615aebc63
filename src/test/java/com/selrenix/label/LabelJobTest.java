/*
 * Robolectric tests that drive the tag screens through ARouter routes against an in-process
 * backend replacement, checking both what the screens show and the rows the backend stores. Each
 * test signs in its own phone's user by giving LoginUtils a session token from the store. It
 * inserts a tag whose title gets a nanoTime suffix, then opens screens through controller: ARouter
 * starts the activity on the Robolectric application, the recorded intent is read back, and that
 * activity is built from it. setUp must run before any route, since it reinitialises ARouter on
 * the current test's Application. Async loads are awaited with waitFor, and find, laidOut and at
 * locate a list by adapter type and a row by title.
 */
package com.selrenix.label;

import static com.selsario.digit.Waits.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.android.arouter.facade.Postcard;
import com.alibaba.android.arouter.launcher.ARouter;
import com.app.base.config.AppSwitch;
import com.app.base.utils.LoginUtils;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.app.base.intface.IFragmentLazyInit;
import com.selrenix.interest.adapter.InterestAdapter;
import com.selrenix.interest.adapter.InterestHotAdapter;
import com.selrenix.interest.adapter.MyFollowAdapter;
import com.selrenix.interest.bean.HotDiscussBean;
import com.selrenix.interest.fragment.PublishInterest2Fragment;
import com.selrenix.label.activity.HotDiscussActivity;
import com.selrenix.interest.activity.PublishInterestActivity;
import com.selrenix.interest.view.FeedEditorTextView;
import com.selrenix.network.request.OkRequest;
import com.selrenix.interest.adapter.TagsSquareAdapter;
import com.selrenix.interest.bean.SquareTagsBean;
import com.selrenix.common.bean.TypeBean;
import com.selsario.digit.host.BackendServer;
import com.selsario.digit.host.Store;

import com.selsario.digit.Taps;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;

/** A tag's page, following it, my tags, the tag square, and a hot discussion. */
@RunWith(RobolectricTestRunner.class)
public class LabelJobTest {

    /** MainApplication reads the base URL when it starts. */
    @BeforeClass
    public static void startBackend() {
        // The instance returned here is not kept; setUp calls start again and keeps the one each
        // test uses.
        BackendServer.start();
    }

    /**
     * The current test's backend replacement: its store is written with the rows the app should
     * read and read for the rows the app wrote.
     */
    private BackendServer server;

    @Before
    public void setUp() {
        // Assigned in every test so signIn and tag work on the store that this test's requests
        // reach.
        server = BackendServer.start();
        // Fixes the interest feed style switch at 0 for every test, so any screen whose layout
        // depends on it renders the same way each run.
        AppSwitch.setInterestSettingFeedStyle(0);
        // ARouter keeps its first Application for good: start it again on this test's one.
        ARouter.openDebug();
        ARouter.getInstance().destroy();
        ARouter.init(RuntimeEnvironment.getApplication());
    }

    @Test
    public void followedTagIsInMyTags() throws Exception {
        // A different phone in each test keeps users apart, so the tag_follows count filtered by
        // user id below sees only this test's follow.
        Store.User me = signIn("13800000821");
        // The suffix is nanoTime modulo 100000, from 0 to 99999, so the title is unlikely to match
        // a tag left in the store by an earlier test.
        Map<String, Object> tag = tag("键盘" + System.nanoTime() % 100000);
        // The store hands back the inserted row with its id, and toString accepts that id whether
        // it is held as a number or as text.
        int id = Integer.parseInt(tag.get("id").toString());

        // Opening by the numeric aid gives the tag page style whose header is "#" and the title
        // with no space; the tagName route below adds a space.
        Activity page = open(ARouter.getInstance().build("/label/LabelDetailActivity").withInt("aid", id));
        TextView title = page.findViewById(R.id.tv_title);
        TextView focus = page.findViewById(R.id.tv_focus);
        waitFor("the tag's header", () -> ("#" + tag.get("title")).contentEquals(title.getText()));
        // Before the tap the button offers to follow; after it the label changes, and exactly one
        // tag_follows row for this user must exist.
        assertEquals("关注", focus.getText().toString());
        Taps.tap(focus);
        waitFor("the follow", () -> "取消关注".contentEquals(focus.getText()));
        assertEquals(1, server.store.where("tag_follows", r -> me.id.equals(r.get("user_id"))).size());

        Activity mine = open(ARouter.getInstance().build("/interest/MyFollowLabelActivity"));
        RecyclerView list = mine.findViewById(R.id.recycler_view);
        // The adapter is set only once the data arrives, so the wait checks both its type and a
        // count of exactly one followed tag.
        waitFor("my tags", () -> list.getAdapter() instanceof MyFollowAdapter && ((MyFollowAdapter) list.getAdapter()).getDataCount() == 1);
        // Row 0 is the only row, and its tag_id must be the id of the tag just followed.
        assertEquals(id, ((TypeBean) ((MyFollowAdapter) list.getAdapter()).getData(0)).getTag_id());
    }

    @Test
    public void tagSquareListsTheTags() throws Exception {
        signIn("13800000822");
        Map<String, Object> tag = tag("耳机" + System.nanoTime() % 100000);
        Activity square = open(ARouter.getInstance().build("/interest/TagsSquareActivity"));
        // The square's list is found by adapter type anywhere under the decor view and may not
        // exist yet, so a null result retries rather than fails.
        waitFor("the square's tags", () -> {
            RecyclerView list = find(square.getWindow().getDecorView(), TagsSquareAdapter.class);
            if (list == null) return false;
            TagsSquareAdapter adapter = (TagsSquareAdapter) list.getAdapter();
            for (int i = 0; i < adapter.getDataCount(); i++)
                if (tag.get("title").equals(((SquareTagsBean) adapter.getData(i)).getTitle())) return true;
            return false;
        });
    }

    /** The system recreates the screen (a rotation, a restore): the tag square and both tag page styles come back. */
    @Test
    public void tagScreensOutliveRecreation() throws Exception {
        signIn("13800000824");
        Map<String, Object> tag = tag("鼠标" + System.nanoTime() % 100000);
        String title = (String) tag.get("title");

        // recreate destroys and rebuilds the activity through its saved state; the waits then read
        // get(), the new instance, not the destroyed one.
        ActivityController<? extends Activity> square = controller(ARouter.getInstance().build("/interest/TagsSquareActivity"));
        square.recreate();
        waitFor("the square's tags again", () -> {
            RecyclerView list = find(square.get().getWindow().getDecorView(), TagsSquareAdapter.class);
            // Any row is enough here, because the check is that the list comes back after
            // recreation, not where the tag sits in it.
            return list != null && ((TagsSquareAdapter) list.getAdapter()).getDataCount() > 0;
        });

        ActivityController<? extends Activity> page = controller(ARouter.getInstance().build("/label/LabelDetailActivity").withInt("aid", Integer.parseInt(tag.get("id").toString())));
        page.recreate();
        waitFor("the tag's header again", () -> ("#" + title).contentEquals(((TextView) page.get().findViewById(R.id.tv_title)).getText()));

        // Opening by tagName instead of aid gives the waterfall style, whose header has a space
        // after "#".
        ActivityController<? extends Activity> waterfall = controller(ARouter.getInstance().build("/label/LabelDetailActivity").withString("tagName", title));
        waterfall.recreate();
        waitFor("the tag's waterfall header again", () -> ("# " + title).contentEquals(((TextView) waterfall.get().findViewById(R.id.tv_title)).getText()));
    }

    @Test
    public void hotDiscussionIsListedOnTheInterestTabAndOpens() throws Exception {
        signIn("13800000823");
        String title = "音箱" + System.nanoTime() % 100000;
        // Two posts tagged "#" plus the title go through the app's own publish API, each checked
        // to succeed synchronously with execute, so the discussion later lists two posts.
        for (int i = 0; i < 2; i++)
            assertTrue(OkRequest.post(PublishInterest2Fragment.API.class).publishInterest(Collections.singletonMap("content", "#" + title + " 第" + i + "台")).execute().body().isSuccess());

        // A bare FragmentActivity hosts the fragment reached by route, so the tab is tested
        // without the screen that normally holds it.
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        Fragment tab = (Fragment) ARouter.getInstance().build("/interest/InterestHomeFragment").navigation();
        // commitNow attaches the fragment synchronously, so requireView and onPageSelected on the
        // next lines see its view.
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, tab).commitNow();
        ((IFragmentLazyInit) tab).onPageSelected();
        // A one-element array lets the wait's lambda hand out the list it finds, since a lambda
        // can only capture effectively final locals.
        RecyclerView[] hot = new RecyclerView[1];
        // The tab is laid out again on every try because rows bind only after layout; at returns
        // -1 until the title is among the data.
        waitFor("the hot discussions", () -> (hot[0] = find(laidOut(tab.requireView()), InterestHotAdapter.class)) != null && at(hot[0], title) >= 0);
        InterestHotAdapter adapter = (InterestHotAdapter) hot[0].getAdapter();
        // at gives a data index; adapter positions add getHeaderCount, as the scroll and tap below
        // do.
        HotDiscussBean discussion = adapter.getData(at(hot[0], title));
        // The discussion's id is the id of the stored tag with this title.
        assertEquals(title, server.store.find("tags", String.valueOf(discussion.getId())).get("title"));

        // A tap on its tile opens its page: its tag's header and the posts held under it.
        hot[0].scrollToPosition(adapter.getHeaderCount() + at(hot[0], title));
        // Idling lets the scroll take effect, so the view holder at that position exists before it
        // is looked up.
        shadowOf(Looper.getMainLooper()).idle();
        Taps.tap(hot[0].findViewHolderForAdapterPosition(adapter.getHeaderCount() + at(hot[0], title)).itemView);
        // The tap only records the start intent on the shadow application; the activity is then
        // built from that same intent.
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(HotDiscussActivity.class.getName(), intent.getComponent().getClassName());
        Activity page = Robolectric.buildActivity(HotDiscussActivity.class, intent).setup().get();
        TextView header = page.findViewById(R.id.tv_title);
        RecyclerView posts = page.findViewById(R.id.recycler_view);
        // The page must show the tag's header and exactly the two posts published above.
        waitFor("the discussion's page", () -> ("#" + title).contentEquals(header.getText())
                && ((InterestAdapter) posts.getAdapter()).getDataCount() == 2);

        // 参与讨论 opens the editor with the discussion's tag written in.
        Taps.tap(page.findViewById(R.id.tv_speak));
        // The speak button likewise only records an intent, and the editor is built from it.
        Intent publish = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        Activity editor = Robolectric.buildActivity(PublishInterestActivity.class, publish).setup().get();
        // Lets the editor run the work it posted while starting, such as filling its text from the
        // intent, before the text is read.
        shadowOf(Looper.getMainLooper()).idle();
        FeedEditorTextView text = editor.findViewById(com.selrenix.interest.R.id.editor_text_view);
        assertTrue(text.getEditText().getText().toString().contains("#" + title));
    }

    /** Lays a view out as a 1080 x 4000 screen would, so lists bind their rows. */
    private static View laidOut(View view) {
        view.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        view.layout(0, 0, 1080, 4000);
        return view;
    }

    /**
     * Scans the adapter's data, not its positions, so the index excludes header rows; -1 means the
     * title is not listed. With one header and the title at data index 2, the scroll and tap above
     * target adapter position 3.
     */
    private static int at(RecyclerView list, String title) {
        InterestHotAdapter adapter = (InterestHotAdapter) list.getAdapter();
        for (int i = 0; i < adapter.getDataCount(); i++) if (title.equals(adapter.getData(i).getTitle())) return i;
        return -1;
    }

    /**
     * Puts a session token for the phone's user into LoginUtils and marks the phone as bound, so
     * requests carry this user; the user is returned for filtering stored rows.
     */
    private Store.User signIn(String phone) {
        Store.User me = server.store.userForPhone(phone);
        LoginUtils.getInstance().setToken(server.store.openSession(me));
        LoginUtils.getInstance().setBindPhone(true);
        return me;
    }

    /** A tag the server holds (as the editors make them). */
    private Map<String, Object> tag(String title) {
        Map<String, Object> row = new LinkedHashMap<>();
        row.put("title", title);
        row.put("subtitle", "关于" + title);
        row.put("catalog_id", 1);
        return server.store.insert("tags", row);
    }

    /**
     * Depth-first search that checks the root itself first, then each child in order, returning
     * the first RecyclerView whose adapter is of the given type, or null when there is none.
     */
    private static RecyclerView find(View root, Class<?> adapterType) {
        if (root instanceof RecyclerView && adapterType.isInstance(((RecyclerView) root).getAdapter())) return (RecyclerView) root;
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                RecyclerView found = find(((ViewGroup) root).getChildAt(i), adapterType);
                if (found != null) return found;
            }
        }
        return null;
    }

    /** Follows a route the app navigates to and starts the activity it opens. */
    private static Activity open(Postcard postcard) throws Exception {
        return controller(postcard).get();
    }

    /** The same, keeping the controller that can recreate it. */
    private static ActivityController<? extends Activity> controller(Postcard postcard) throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // navigation with the Application context starts the route's activity; Robolectric records
        // that intent instead of launching, so it is read back from the shadow.
        postcard.navigation(app);
        Intent intent = shadowOf(app).getNextStartedActivity();
        @SuppressWarnings("unchecked")
        Class<? extends Activity> cls = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
        // setup takes the activity through create, start and resume and makes it visible.
        ActivityController<? extends Activity> activity = Robolectric.buildActivity(cls, intent).setup();
        // Runs what the activity posted to the main looper while starting, so the returned screen
        // has handled its first messages.
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

}

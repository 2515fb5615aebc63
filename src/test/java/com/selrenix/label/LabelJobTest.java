package com.selrenix.label;

import static org.junit.Assert.assertEquals;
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
import com.selrenix.interest.adapter.MyFollowAdapter;
import com.selrenix.interest.adapter.TagsSquareAdapter;
import com.selrenix.interest.bean.SquareTagsBean;
import com.selrenix.common.bean.TypeBean;
import com.selsario.digit.host.BackendServer;
import com.selsario.digit.host.Store;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.function.BooleanSupplier;

/** Job 11: a tag's page, following it, my tags, and the tag square. */
@RunWith(RobolectricTestRunner.class)
public class LabelJobTest {

    /** MainApplication reads the base URL when it starts, and Retrofit answers on the main thread only under "Dalvik". */
    @BeforeClass
    public static void startBackend() {
        System.setProperty("java.vm.name", "Dalvik");
        BackendServer.start();
    }

    private BackendServer server;

    @Before
    public void setUp() {
        System.setProperty("java.vm.name", "Dalvik");
        server = BackendServer.start();
        AppSwitch.setInterestSettingFeedStyle(0);
    }

    @Test
    public void followedTagIsInMyTags() throws Exception {
        Store.User me = signIn("13800000821");
        Map<String, Object> tag = tag("键盘" + System.nanoTime() % 100000);
        int id = Integer.parseInt(tag.get("id").toString());

        Activity page = open(ARouter.getInstance().build("/label/LabelDetailActivity").withInt("aid", id));
        TextView title = page.findViewById(R.id.tv_title);
        TextView focus = page.findViewById(R.id.tv_focus);
        waitFor("the tag's header", () -> ("#" + tag.get("title")).contentEquals(title.getText()));
        assertEquals("关注", focus.getText().toString());
        focus.performClick();
        waitFor("the follow", () -> "取消关注".contentEquals(focus.getText()));
        assertEquals(1, server.store.where("tag_follows", r -> me.id.equals(r.get("user_id"))).size());

        Activity mine = open(ARouter.getInstance().build("/interest/MyFollowLabelActivity"));
        RecyclerView list = mine.findViewById(R.id.recycler_view);
        waitFor("my tags", () -> list.getAdapter() instanceof MyFollowAdapter && ((MyFollowAdapter) list.getAdapter()).getDataCount() == 1);
        assertEquals(id, ((TypeBean) ((MyFollowAdapter) list.getAdapter()).getData(0)).getTag_id());
    }

    @Test
    public void tagSquareListsTheTags() throws Exception {
        signIn("13800000822");
        Map<String, Object> tag = tag("耳机" + System.nanoTime() % 100000);
        Activity square = open(ARouter.getInstance().build("/interest/TagsSquareActivity"));
        waitFor("the square's tags", () -> {
            RecyclerView list = find(square.getWindow().getDecorView(), TagsSquareAdapter.class);
            if (list == null) return false;
            TagsSquareAdapter adapter = (TagsSquareAdapter) list.getAdapter();
            for (int i = 0; i < adapter.getDataCount(); i++)
                if (tag.get("title").equals(((SquareTagsBean) adapter.getData(i)).getTitle())) return true;
            return false;
        });
    }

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
        Application app = RuntimeEnvironment.getApplication();
        postcard.navigation(app);
        Intent intent = shadowOf(app).getNextStartedActivity();
        @SuppressWarnings("unchecked")
        Class<? extends Activity> cls = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
        Activity activity = Robolectric.buildActivity(cls, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    private void waitFor(String what, BooleanSupplier condition) throws InterruptedException {
        long end = System.currentTimeMillis() + 10_000;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            if (condition.getAsBoolean()) return;
            Thread.sleep(30);
        }
        throw new AssertionError("timed out waiting for " + what + "; served: " + server.served());
    }
}

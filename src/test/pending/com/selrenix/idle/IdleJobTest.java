package com.selrenix.idle;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Bundle;
import android.os.Looper;

import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.android.arouter.launcher.ARouter;
import com.app.base.utils.LoginUtils;
import com.evil.recycler.adapter.ComRecyclerViewAdapter;
import com.selrenix.common.bean.IdleBean;
import com.selrenix.idle.api.IdleApi;
import com.selrenix.idle.fragment.IdleListFragment;
import com.selrenix.network.request.OkRequest;
import com.app.base.bean.BaseResult;
import com.selsario.digit.host.BackendServer;
import com.selsario.digit.host.Store;
import com.skin.libs.SkinManager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.time.Duration;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.function.BooleanSupplier;

/** Jobs 12 and 13: the second-hand list of one tag, and an item posted under a tag showing in that list. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class IdleJobTest {
    private BackendServer server;

    @Before
    public void start() {
        System.setProperty("java.vm.name", "Dalvik");
        server = BackendServer.start();
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).versionName = "1.0";
        ARouter.init(app);
        SkinManager.getInstance().init(app);
    }

    @Test
    public void tagListShowsOnlyThatTagsItems() throws Exception {
        long camera = tagId("相机");
        List<IdleBean> rows = openList(camera);
        assertEquals(1, rows.size());
        assertEquals("微单相机套机", rows.get(0).getTitle());
        assertEquals("3200", rows.get(0).getPrice());
    }

    @Test
    public void postedItemWithPriceIsListedUnderItsTag() throws Exception {
        Store.User me = server.store.userForPhone("13800001201");
        LoginUtils.getInstance().setToken(server.store.openSession(me));
        long phones = tagId("手机");
        // What PublishIdlePresenter sends once the pictures are up: text, price, class and cover.
        Map<String, String> form = new LinkedHashMap<>();
        form.put("title", "备用机转让");
        form.put("content", "备用机转让，电池健康");
        form.put("price", "888");
        form.put("category_id", String.valueOf(phones));
        form.put("quality", "2");
        form.put("cover", "https://img.app.example/u/1.jpg");
        BaseResult posted = OkRequest.instance(IdleApi.class).createIdle(form).execute().body();
        assertTrue(posted.isSuccess());
        List<IdleBean> rows = openList(phones);
        assertEquals(2, rows.size());
        assertEquals("备用机转让", rows.get(0).getTitle());
        assertEquals("888", rows.get(0).getPrice());
        assertEquals(me.username, rows.get(0).getAuthor().getUsername());
    }

    /** The list page of a tag, as the home's pager builds it, once it has loaded. */
    @SuppressWarnings("unchecked")
    private List<IdleBean> openList(long tag) throws Exception {
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        IdleListFragment fragment = new IdleListFragment();
        Bundle args = new Bundle();
        args.putInt("aid", (int) tag);
        fragment.setArguments(args);
        activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();
        // The home pager shows this page: its adapter marks it visible.
        fragment.setUserVisibleHint(true);
        RecyclerView list = fragment.getRecyclerView();
        waitFor("the items of the tag", () -> !((ComRecyclerViewAdapter<IdleBean, ?>) list.getAdapter()).getDatas().isEmpty());
        return new ArrayList<>(((ComRecyclerViewAdapter<IdleBean, ?>) list.getAdapter()).getDatas());
    }

    private long tagId(String name) {
        for (Map<String, Object> t : server.store.table("sale_tags")) {
            if (name.equals(t.get("cate_name"))) return Long.parseLong(String.valueOf(t.get("id")));
        }
        throw new AssertionError("no tag " + name);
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

package com.selrenix.whaleimage;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.android.arouter.launcher.ARouter;
import com.evil.recycler.adapter.ComRecyclerViewAdapter;
import com.selrenix.common.bean.PictureItemsBean;
import com.selrenix.common.bean.TypeBean;
import com.selrenix.common.helper.WhaleImageListHelper;
import com.selrenix.whaleimage.activity.WhalePictureDetailsActivity;
import com.selrenix.whaleimage.api.TagsApiModel;
import com.selrenix.whaleimage.fragment.WhalePictureListFragment;
import com.selsario.digit.host.BackendServer;
import com.skin.libs.SkinManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.time.Duration;
import java.util.List;
import java.util.concurrent.atomic.AtomicReference;
import java.util.function.BooleanSupplier;

/** Job 21: the wallpaper categories, the pictures of one, and one picture opened full screen. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class WhaleImageJobTest {

    @Test
    public void categoriesListPicturesAndOneOpens() throws Exception {
        System.setProperty("java.vm.name", "Dalvik");
        BackendServer server = BackendServer.start();
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).versionName = "1.0";
        ARouter.init(app);
        SkinManager.getInstance().init(app);
        com.tencent.mmkv.MMKV.initialize(app);

        // The home's tabs: the categories the backend holds.
        AtomicReference<List<TypeBean>> cates = new AtomicReference<>();
        new TagsApiModel().bindView((cache, list) -> cates.set(list)).execute();
        waitFor(server, "the categories", () -> cates.get() != null);
        assertEquals(2, cates.get().size());
        TypeBean city = cates.get().get(1);
        assertEquals("城市", city.getCate_name());

        // The tab of that category lists its pictures.
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        WhalePictureListFragment fragment = WhalePictureListFragment.Companion.newConstructor(city.getId(), 0);
        activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();
        RecyclerView list = fragment.getRecyclerView();
        waitFor(server, "the pictures", () -> !pictures(list).isEmpty());
        assertEquals(1, pictures(list).size());
        assertEquals("城市夜景", pictures(list).get(0).getContent());

        // Tapping a picture hands the list to the full-screen pager (then the route opens it).
        shadowOf(Looper.getMainLooper()).idle();
        list.findViewHolderForAdapterPosition(firstData(list)).itemView.performClick();
        assertNotNull(WhaleImageListHelper.getDatas());
        WhalePictureDetailsActivity detail = Robolectric.buildActivity(WhalePictureDetailsActivity.class,
                new Intent(app, WhalePictureDetailsActivity.class).putExtra("position", 0)).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, detail.getPagerAdapter().getDataCount());
        RecyclerView pager = detail.findViewById(R.id.recycler_view);
        TextView content = pager.getChildAt(0).findViewById(R.id.tv_content);
        assertEquals("城市夜景", content.getText().toString());
    }

    @SuppressWarnings("unchecked")
    private static List<PictureItemsBean> pictures(RecyclerView list) {
        return ((ComRecyclerViewAdapter<PictureItemsBean, ?>) list.getAdapter()).getDatas();
    }

    private static int firstData(RecyclerView list) {
        for (int i = 0; i < list.getAdapter().getItemCount(); i++) {
            RecyclerView.ViewHolder h = list.findViewHolderForAdapterPosition(i);
            if (h instanceof com.selrenix.whaleimage.holder.WhalePictureHolder) return i;
        }
        throw new AssertionError("no picture row");
    }

    private static void waitFor(BackendServer server, String what, BooleanSupplier condition) throws InterruptedException {
        long end = System.currentTimeMillis() + 10_000;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            if (condition.getAsBoolean()) return;
            Thread.sleep(30);
        }
        throw new AssertionError("timed out waiting for " + what + "; served: " + server.served());
    }
}

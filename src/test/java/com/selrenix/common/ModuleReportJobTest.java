/*
 * Opens the article home through the router and checks that the backend's module click count for
 * "article" rises by exactly one. The router is destroyed and set up again around each test, so
 * router state from another test does not carry over. clicks reads the count while holding the
 * store's monitor and treats a missing row as zero.
 */
package com.selrenix.common;

import static com.selrenix.common.CommonJobs.server;
import static com.selrenix.common.CommonJobs.waitFor;

import com.alibaba.android.arouter.launcher.ARouter;
import com.selrenix.article.activity.ArticleHomeActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;
import java.util.Map;

import static org.junit.Assert.assertEquals;

/** Opening a module's home counts one click of that module on the server (the article home reports module 8, "article"). */
@RunWith(RobolectricTestRunner.class)
public class ModuleReportJobTest {

    @BeforeClass
    public static void startBackend() {
        CommonJobs.startBackend();
    }

    @Before
    public void joinRouter() {
        // Destroying first lets init run on a fresh instance even when an earlier test left the
        // router set up.
        ARouter.getInstance().destroy();
        ARouter.init(RuntimeEnvironment.getApplication());
    }

    @After
    public void leave() {
        ARouter.getInstance().destroy();
    }

    @Test
    public void openingTheArticleHomeCountsAnArticleModuleClick() throws Exception {
        // Read before opening, so the check is relative to whatever earlier runs already counted.
        long before = clicks("article");
        ArticleHomeActivity home = CommonJobs.open(CommonJobs.route("/article/ArticleHomeActivity"));
        assertEquals(ArticleHomeActivity.class, home.getClass());
        // the report is this job's whole outcome: the server's count is what it leaves
        waitFor("the module click report", () -> clicks("article") == before + 1);
    }

    private static long clicks(String module) {
        // Reads the rows while holding the store's monitor, so code that also locks the store
        // cannot change them during the read.
        synchronized (server().store) {
            List<Map<String, Object>> rows = server().store.where("statistics",
                    r -> "module".equals(r.get("kind")) && module.equals(r.get("key")));
            // No statistics row yet means no click was ever counted, so the count is 0.
            return rows.isEmpty() ? 0 : ((Number) rows.get(0).get("count")).longValue();
        }
    }
}

package com.selrenix.article;

import static com.selsario.digit.Waits.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;


import com.app.base.bean.BaseResult;
import com.app.base.db.ArticleDrafts;
import com.app.base.utils.LoginUtils;
import com.selrenix.article.api.ArticleApiModel;
import com.selrenix.article.api.SaveDraftApiModel;
import com.selrenix.article.api.TagApiModel;
import com.selrenix.article.api.UpdateApiModel;
import com.selrenix.article.bean.ArticleBean;
import com.selrenix.common.bean.BaseBean;
import com.selrenix.common.bean.TypeBean;
import com.selsario.digit.host.BackendServer;
import com.selsario.digit.host.Store;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicReference;

/** Jobs 6 and 7: articles by tag; writing an article, keeping it as a draft and publishing it. */
@RunWith(RobolectricTestRunner.class)
public class ArticleJobTest {

    @After
    public void signOut() {
        LoginUtils.getInstance().logout();
    }

    @Test
    public void browseArticlesByTag() throws Exception {
        BackendServer.start();
        AtomicReference<List<TypeBean>> tags = new AtomicReference<>();
        new TagApiModel().bindView((cache, list) -> tags.set(list)).execute();
        waitFor("the tags", () -> tags.get() != null);
        assertFalse(tags.get().isEmpty());
        int tag = tags.get().get(1).getId();

        AtomicReference<BaseResult<ArticleBean>> page = new AtomicReference<>();
        new ArticleApiModel().setId(tag).bindView((cache, result) -> page.set(result)).refresh();
        waitFor("the tag's articles", () -> page.get() != null);
        assertFalse(page.get().getItems().isEmpty());
        for (ArticleBean article : page.get().getItems()) assertEquals(tag, article.getCategory_id());
    }

    @Test
    public void writeKeepAsDraftThenPublish() throws Exception {
        Store store = BackendServer.start().store;
        Store.User me = store.userForPhone("13800000701");
        LoginUtils.getInstance().setToken(store.openSession(me));
        LoginUtils.getInstance().setBindPhone(true);

        // The editor keeps what is written as a draft.
        ArticleDrafts drafts = new ArticleDrafts().setTitle("降噪耳机横评").setContent("<p>四款降噪耳机</p>");
        AtomicReference<BaseResult<BaseBean>> saved = new AtomicReference<>();
        new SaveDraftApiModel().setData(drafts).bindView((cache, result) -> saved.set(result)).execute();
        waitFor("the draft", () -> saved.get() != null);
        int draftId = saved.get().getResult().getId();
        assertTrue(draftId > 0);
        assertEquals(1, store.where("drafts", d -> me.id.equals(d.get("user_id"))).size());

        // The tag page publishes it with a tag: it becomes an article and is no longer a draft.
        drafts.setId(draftId).setCategory_id(2);
        AtomicReference<BaseResult> published = new AtomicReference<>();
        new UpdateApiModel().setDrafts(drafts).bindView((cache, result) -> published.set(result)).execute();
        waitFor("the publishing", () -> published.get() != null);
        assertTrue(published.get().getMessage(), published.get().isSuccess());
        assertEquals(0, store.where("drafts", d -> me.id.equals(d.get("user_id"))).size());
        List<Map<String, Object>> mine = store.where("articles", a -> me.id.equals(a.get("user_id")));
        assertEquals(1, mine.size());
        assertEquals("降噪耳机横评", mine.get(0).get("title"));

        AtomicReference<BaseResult<ArticleBean>> created = new AtomicReference<>();
        new ArticleApiModel().myCreate().bindView((cache, result) -> created.set(result)).refresh();
        waitFor("my articles", () -> created.get() != null);
        assertNotNull(created.get().getItems());
        assertEquals("降噪耳机横评", created.get().getItems().get(0).getTitle());
    }

}

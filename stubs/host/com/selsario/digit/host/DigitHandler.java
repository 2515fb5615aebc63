/*
 * Backend replacement (see BackendServer): MainApi's curated topics ("精选", HandpickActivity):
 * the head G v1/topic/info/{id} ({title, module, info: {path, summary}}, as HandpickInfo reads it) and the
 * items G v1/topic/list/{id} (BaseResult items in the HandpickBean shape, paged by page). A topic collects the
 * editor-picked articles held (ArticleHandler's articles rows with digest 1, of the topic's category_id when it
 * has one), newest first; each counts its likes and comments from CommonHandler's content_likes and comments.
 * Reads the Store tables topics, articles, content_likes, comments; keeps none of its own.
 */
package com.selsario.digit.host;

import static com.selsario.digit.host.CommonHandler.empty;
import static com.selsario.digit.host.CommonHandler.intOf;
import static com.selsario.digit.host.CommonHandler.num;
import static com.selsario.digit.host.CommonHandler.str;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public final class DigitHandler implements BackendServer.Module {
    static final int PAGE_SIZE = 10;
    static final String ARTICLE_TYPE = "1";

    @Override
    public void register(BackendServer server) {
        server.get("v1/topic/info/{id}", call -> {
            Map<String, Object> t = call.store.find("topics", call.path("id"));
            if (t == null) return BackendServer.fail("专题不存在");
            Map<String, Object> info = new LinkedHashMap<>();
            info.put("path", t.get("cover"));
            info.put("summary", t.get("summary"));
            Map<String, Object> json = new LinkedHashMap<>();
            json.put("success", true);
            json.put("title", t.get("title"));
            json.put("module", t.get("module"));
            json.put("info", info);
            return json;
        });
        server.get("v1/topic/list/{id}", call -> {
            Map<String, Object> t = call.store.find("topics", call.path("id"));
            if (t == null) return BackendServer.fail("专题不存在");
            String category = str(t.get("category_id"));
            List<Map<String, Object>> rows = call.store.where("articles", r -> num(r.get("digest")) == 1
                    && (empty(category) || category.equals(str(r.get("category_id")))));
            rows.sort(Comparator.comparingLong((Map<String, Object> r) -> num(r.get("created_at"))).reversed());
            int from = Math.max(0, (call.intParam("page", 1) - 1) * PAGE_SIZE);
            List<Object> items = new ArrayList<>();
            for (int i = from; i < Math.min(rows.size(), from + PAGE_SIZE); i++) items.add(articleItem(call, rows.get(i)));
            return BackendServer.okItems(items);
        });
    }

    /** One article as a topic item (HandpickBean type 1). */
    private static Map<String, Object> articleItem(BackendServer.Call call, Map<String, Object> r) {
        String id = str(r.get("id"));
        Map<String, Object> j = new LinkedHashMap<>();
        j.put("id", intOf(id));
        j.put("aid", intOf(id));
        j.put("type", 1);
        for (String k : new String[]{"title", "summary", "cover", "category_id", "digest", "created_at"}) j.put(k, r.get(k));
        String userId = str(r.get("user_id"));
        j.put("author", empty(userId) ? null : CommonHandler.userRef(call.store, userId));
        j.put("liketimes", call.store.where("content_likes", l -> ARTICLE_TYPE.equals(str(l.get("type"))) && id.equals(str(l.get("aid")))).size());
        j.put("commentnum", call.store.where("comments", c -> ARTICLE_TYPE.equals(str(c.get("type"))) && id.equals(str(c.get("aid")))).size());
        return j;
    }
}

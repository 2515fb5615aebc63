/*
 * Backend replacement (see BackendServer): the endpoints of ArticleApi, MainApi, LiveApi and LotteryApi:
 * article tags G v1/article/tag, v2/article/editor-tag; articles by tag
 * G v1/article/index (cid, order, page or time_limit), one article G v1/article/view/{id}, the user's own
 * G v1/user/create/1 and kept ones G v1/user/favourite/1 (CommonHandler's favourites rows of type 1),
 * writing P v1/article/create, v1/article/update, drafts P v1/article/draft (the "drafts" rows UserHandler
 * lists, type "article") and G v1/article/draft-view/{id}; search G v2/search, v2/search/hot,
 * v2/search/digest, v1/search/article, v1/search/live over the articles and lives held (curated topics: DigitHandler);
 * the create tip G v1/operation/creation; lives G v1/live/{category_id},
 * v1/live/detail/{id}, deleting G v1/live/del-items/{id}, v1/live/comment/del/{id}; lotteries
 * G v1/operation/lottery/{id} and drawing a code P v1/operation/lottery (aid, type), one code per user and type;
 * whale news (WhaleWenApi): tags G v1/news/cate, lists G v1/news/index (cate_id, page; 0 = all), one item
 * G v1/news/view/{id}, search G v1/search/news, kept ones G v1/user/favourite/14.
 * Tables in the Store: article_tags, articles, drafts (shared), topics, lotteries, lottery_codes, lives,
 * live_items, news_tags, news; and the comment_hints (CommonHandler reads them; type 0 is what every comment sheet asks). Seed content: article_seed.json beside this file.
 */
package com.selsario.digit.host;

import com.google.gson.reflect.TypeToken;

import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Predicate;

import okhttp3.mockwebserver.MockResponse;

public final class ArticleHandler implements BackendServer.Module {
    static final int PAGE_SIZE = 10;
    static final String ARTICLE_TYPE = "1";
    static final String NEWS_TYPE = "14";

    @Override
    public void register(BackendServer server) {
        seed(server.store);
        server.get("v1/article/tag", call -> tags(call));
        server.get("v2/article/editor-tag", call -> tags(call));
        server.get("v1/article/index", call -> {
            int cid = call.intParam("cid", 0);
            List<Map<String, Object>> rows = published(call, r -> cid == 0 || cid == num(r.get("category_id")));
            if (call.intParam("order", 0) == 1) rows.sort(Comparator.comparingLong((Map<String, Object> r) -> num(r.get("liketimes"))).reversed());
            String limit = call.query("time_limit");
            if (limit != null && !limit.isEmpty()) {
                long before = Long.parseLong(limit);
                rows.removeIf(r -> num(r.get("created_at")) >= before);
                return articles(call, rows.subList(0, Math.min(PAGE_SIZE, rows.size())));
            }
            return articles(call, page(rows, call.intParam("page", 1)));
        });
        server.get("v1/article/view/{id}", call -> {
            Map<String, Object> row = call.store.find("articles", call.path("id"));
            if (row == null) return BackendServer.fail("文章不存在");
            Map<String, Object> json = articleJson(call, row);
            json.put("success", true);
            return json;
        });
        server.get("v1/user/create/1", call -> {
            Store.User u = call.user();
            if (u == null) return unauthorized();
            return createdBy(call, u.id);
        });
        server.get("v1/user/favourite/1", call -> {
            Store.User u = call.user();
            if (u == null) return unauthorized();
            List<String> ids = new ArrayList<>();
            for (Map<String, Object> f : call.store.where("favourites", r -> u.id.equals(r.get("user_id")) && ARTICLE_TYPE.equals(str(r.get("type")))))
                ids.add(str(f.get("aid")));
            return articles(call, page(published(call, r -> ids.contains(str(r.get("id")))), call.intParam("page", 1)));
        });
        server.post("v1/article/create", call -> write(call, null));
        server.post("v1/article/update", call -> {
            Map<String, String> p = CommonHandler.parts(call);
            Map<String, Object> row = call.store.find("articles", p.get("id"));
            if (row != null) return write(call, row);
            // The id of a draft: the draft is published as a new article and is no longer kept.
            Store.User u = call.user();
            Map<String, Object> draft = call.store.find("drafts", p.get("id"));
            if (u == null || draft == null || !u.id.equals(draft.get("user_id"))) return BackendServer.fail("文章不存在");
            Object result = write(call, null);
            if (result instanceof Map && Boolean.TRUE.equals(((Map<?, ?>) result).get("success")))
                call.store.remove("drafts", d -> d == draft);
            return result;
        });
        server.post("v1/article/draft", call -> {
            Store.User u = call.user();
            if (u == null) return unauthorized();
            Map<String, String> p = CommonHandler.parts(call);
            Map<String, Object> draft = empty(p.get("id")) ? null : call.store.find("drafts", p.get("id"));
            if (draft == null || !u.id.equals(draft.get("user_id"))) {
                Map<String, Object> row = new LinkedHashMap<>();
                row.put("user_id", u.id);
                row.put("type", "article");
                draft = call.store.insert("drafts", row);
            }
            for (String k : new String[]{"title", "content", "cover", "category_id"}) if (p.containsKey(k)) draft.put(k, p.get(k));
            draft.put("updated_at", CommonHandler.now());
            Map<String, Object> bean = new LinkedHashMap<>();
            bean.put("id", Integer.parseInt(str(draft.get("id"))));
            return BackendServer.result(true, "已保存到草稿箱", "result", bean);
        });
        server.get("v1/article/draft-view/{id}", call -> {
            Store.User u = call.user();
            if (u == null) return unauthorized();
            Map<String, Object> d = call.store.find("drafts", call.path("id"));
            if (d == null || !u.id.equals(d.get("user_id"))) return BackendServer.fail("草稿不存在");
            Map<String, Object> json = new LinkedHashMap<>(d);
            json.put("id", Integer.parseInt(str(d.get("id"))));
            // the row's "type" names the draft list it belongs to; ArticleBean.type is the content type
            json.put("type", 1);
            json.put("success", true);
            return json;
        });

        server.get("v1/search/article", call -> articles(call, page(matching(call, call.param("keyword")), call.intParam("page", 1))));
        server.get("v2/search", call -> {
            // the hits of every kind in one list, each with its content type; the app groups them by type
            String key = call.param("keyword");
            List<Object> beans = new ArrayList<>();
            for (Map<String, Object> r : matching(call, key)) {
                Map<String, Object> j = homeJson(call, r);
                j.put("type", 1);
                beans.add(j);
            }
            for (Map<String, Object> r : liveMatching(call, key)) {
                Map<String, Object> j = liveJson(call, r);
                j.put("type", 5);
                beans.add(j);
            }
            return BackendServer.okItems(beans);
        });
        server.get("v2/search/hot", call -> {
            List<Map<String, Object>> rows = matching(call, call.param("keyword"));
            rows.sort(Comparator.comparingLong((Map<String, Object> r) -> num(r.get("liketimes")) + num(r.get("commentnum"))).reversed());
            return BackendServer.okItems(homeList(call, page(rows, call.intParam("page", 1))));
        });
        server.get("v2/search/digest", call -> {
            List<Map<String, Object>> rows = matching(call, call.param("keyword"));
            rows.removeIf(r -> num(r.get("digest")) != 1);
            return BackendServer.okItems(homeList(call, page(rows, call.intParam("page", 1))));
        });

        server.get("v1/operation/creation", call -> {
            List<Map<String, Object>> tags = call.store.table("article_tags");
            Map<String, Object> tip = new LinkedHashMap<>();
            tip.put("id", tags.isEmpty() ? 0 : num(tags.get(0).get("tag_id")));
            tip.put("content", tags.isEmpty() ? "" : "写一篇" + tags.get(0).get("cate_name") + "文章");
            return tip;
        });

        server.get("v1/search/live", call -> {
            List<Object> items = new ArrayList<>();
            for (Map<String, Object> r : page(liveMatching(call, call.param("keyword")), call.intParam("page", 1))) items.add(liveJson(call, r));
            return BackendServer.okItems(items);
        });
        server.get("v1/live/detail/{id}", call -> {
            Map<String, Object> r = call.store.find("lives", call.path("id"));
            if (r == null) return BackendServer.fail("直播不存在");
            Map<String, Object> json = liveJson(call, r);
            json.put("success", true);
            return json;
        });
        server.get("v1/live/del-items/{id}", call -> {
            if (call.user() == null) return unauthorized();
            return call.store.remove("live_items", r -> str(r.get("id")).equals(call.path("id")))
                    ? BackendServer.ok("删除成功") : BackendServer.fail("内容不存在");
        });
        server.get("v1/live/comment/del/{id}", call -> {
            Store.User u = call.user();
            if (u == null) return unauthorized();
            return call.store.remove("comments", r -> str(r.get("id")).equals(call.path("id")) && u.id.equals(r.get("user_id")))
                    ? BackendServer.ok("删除成功") : BackendServer.fail("评论不存在");
        });
        server.get("v1/live/{category_id}", call -> {
            long cid = num(call.path("category_id"));
            List<Map<String, Object>> rows = newestFirst(call.store.where("lives", r -> cid == 0 || cid == num(r.get("category_id"))));
            List<Object> items = new ArrayList<>();
            for (Map<String, Object> r : page(rows, call.intParam("page", 1))) items.add(liveJson(call, r));
            return BackendServer.okItems(items);
        });

        server.get("v1/news/cate", call -> {
            List<Object> out = new ArrayList<>();
            for (Map<String, Object> t : call.store.table("news_tags")) {
                Map<String, Object> j = new LinkedHashMap<>();
                j.put("id", num(t.get("cate_id")));
                j.put("cate_name", t.get("cate_name"));
                out.add(j);
            }
            return out;
        });
        server.get("v1/news/index", call -> {
            long cid = call.intParam("cate_id", 0);
            return news(call, page(newestFirst(call.store.where("news", r -> cid == 0 || cid == num(r.get("cate_id")))), call.intParam("page", 1)));
        });
        server.get("v1/news/view/{id}", call -> {
            Map<String, Object> r = call.store.find("news", call.path("id"));
            if (r == null) return BackendServer.fail("内容不存在");
            Map<String, Object> json = newsJson(call, r);
            json.put("success", true);
            return json;
        });
        server.get("v1/search/news", call -> {
            String k = str(call.param("keyword")).trim().toLowerCase();
            List<Map<String, Object>> rows = k.isEmpty() ? new ArrayList<>() : newestFirst(call.store.where("news",
                    r -> str(r.get("title")).toLowerCase().contains(k) || str(r.get("content")).toLowerCase().contains(k)));
            return news(call, page(rows, call.intParam("page", 1)));
        });
        server.get("v1/user/favourite/14", call -> {
            Store.User u = call.user();
            if (u == null) return unauthorized();
            List<String> ids = new ArrayList<>();
            for (Map<String, Object> f : call.store.where("favourites", r -> u.id.equals(r.get("user_id")) && NEWS_TYPE.equals(str(r.get("type")))))
                ids.add(str(f.get("aid")));
            return news(call, page(newestFirst(call.store.where("news", r -> ids.contains(str(r.get("id"))))), call.intParam("page", 1)));
        });

        server.get("v1/operation/lottery/{id}", call -> {
            Map<String, Object> l = call.store.find("lotteries", call.path("id"));
            if (l == null) return BackendServer.fail("抽奖不存在");
            return lotteryJson(call, l);
        });
        server.post("v1/operation/lottery", call -> {
            Store.User u = call.user();
            if (u == null) return unauthorized();
            Map<String, Object> l = call.store.find("lotteries", call.param("aid"));
            if (l == null) return BackendServer.fail("抽奖不存在");
            if (num(l.get("lottery_status")) != 2) return BackendServer.fail("抽奖未在进行中");
            String type = str(call.param("type"));
            List<Map<String, Object>> mine = call.store.where("lottery_codes", r -> u.id.equals(r.get("user_id"))
                    && str(l.get("id")).equals(r.get("aid")) && type.equals(r.get("type")));
            Map<String, Object> code = mine.isEmpty() ? null : mine.get(0);
            if (code == null) {
                Map<String, Object> row = new LinkedHashMap<>();
                row.put("user_id", u.id);
                row.put("aid", str(l.get("id")));
                row.put("type", type);
                // A code is the lottery id and the draw's running number, nine digits in all.
                int n = call.store.where("lottery_codes", r -> str(l.get("id")).equals(r.get("aid"))).size() + 1;
                row.put("lottery_number", String.format("%03d%06d", num(l.get("id")) % 1000, n));
                code = call.store.insert("lottery_codes", row);
            }
            Map<String, Object> bean = new LinkedHashMap<>();
            bean.put("lottery_number", code.get("lottery_number"));
            return BackendServer.okResult(bean);
        });
    }

    // ---- articles ----

    private static Object tags(BackendServer.Call call) {
        List<Object> out = new ArrayList<>();
        for (Map<String, Object> t : call.store.table("article_tags")) {
            Map<String, Object> j = new LinkedHashMap<>();
            j.put("id", num(t.get("tag_id")));
            j.put("tag_id", num(t.get("tag_id")));
            j.put("cate_name", t.get("cate_name"));
            out.add(j);
        }
        return out;
    }

    private static Object write(BackendServer.Call call, Map<String, Object> existing) throws Exception {
        Store.User u = call.user();
        if (u == null) return unauthorized();
        Map<String, String> p = CommonHandler.parts(call);
        if (empty(p.get("title"))) return BackendServer.fail("请输入标题");
        if (empty(p.get("content"))) return BackendServer.fail("请输入正文");
        if (empty(p.get("category_id"))) return BackendServer.fail("请选择标签");
        Map<String, Object> row = existing;
        if (row != null && !row.isEmpty() && !u.id.equals(row.get("user_id"))) return BackendServer.fail("文章不存在");
        if (row == null || row.isEmpty()) {
            Map<String, Object> fresh = new LinkedHashMap<>();
            fresh.put("user_id", u.id);
            fresh.put("created_at", CommonHandler.now());
            row = call.store.insert("articles", fresh);
        }
        row.put("title", p.get("title"));
        row.put("content", p.get("content"));
        row.put("cover", p.get("cover"));
        row.put("category_id", Integer.parseInt(p.get("category_id")));
        String text = p.get("content").replaceAll("<[^>]*>", "");
        row.put("summary", text.length() > 60 ? text.substring(0, 60) : text);
        row.put("updated_at", CommonHandler.now());
        return BackendServer.result(true, existing == null ? "发布成功" : "修改成功", "id", Integer.parseInt(str(row.get("id"))));
    }

    private static List<Map<String, Object>> published(BackendServer.Call call, Predicate<Map<String, Object>> test) {
        return newestFirst(call.store.where("articles", test));
    }

    private static List<Map<String, Object>> matching(BackendServer.Call call, String keyword) {
        if (empty(keyword)) return new ArrayList<>();
        String k = keyword.trim().toLowerCase();
        return published(call, r -> str(r.get("title")).toLowerCase().contains(k) || str(r.get("summary")).toLowerCase().contains(k)
                || str(r.get("content")).toLowerCase().contains(k));
    }

    /** A page of the articles a user wrote: the own list, and another user's 文章 tab (v1/user/create-info type 2). */
    static Object createdBy(BackendServer.Call call, String userId) {
        return articles(call, page(published(call, r -> userId.equals(r.get("user_id"))), call.intParam("page", 1)));
    }

    private static Object articles(BackendServer.Call call, List<Map<String, Object>> rows) {
        List<Object> items = new ArrayList<>();
        for (Map<String, Object> r : rows) items.add(homeJson(call, r));
        return BackendServer.okItems(items);
    }

    private static Map<String, Object> articleJson(BackendServer.Call call, Map<String, Object> r) {
        Map<String, Object> j = new LinkedHashMap<>();
        j.put("id", Integer.parseInt(str(r.get("id"))));
        j.put("aid", Integer.parseInt(str(r.get("id"))));
        j.put("type", 1);
        for (String k : new String[]{"title", "summary", "content", "cover", "category_id", "digest", "created_at", "updated_at"}) j.put(k, r.get(k));
        j.put("author", author(call, str(r.get("user_id"))));
        Store.User u = call.user();
        j.put("is_favourite", u != null && !call.store.where("favourites", f -> u.id.equals(f.get("user_id"))
                && ARTICLE_TYPE.equals(str(f.get("type"))) && str(r.get("id")).equals(str(f.get("aid")))).isEmpty() ? 1 : 0);
        j.put("commentnum", call.store.where("comments", c -> ARTICLE_TYPE.equals(str(c.get("type"))) && str(r.get("id")).equals(str(c.get("aid")))).size());
        List<Map<String, Object>> likes = call.store.where("content_likes", l -> ARTICLE_TYPE.equals(str(l.get("type"))) && str(r.get("id")).equals(str(l.get("aid"))));
        j.put("liketimes", likes.size());
        j.put("is_like", u != null && likes.stream().anyMatch(l -> u.id.equals(l.get("user_id"))) ? 1 : 0);
        return j;
    }

    /** A list row: its text is the plain summary, not the HTML body. */
    private static Map<String, Object> homeJson(BackendServer.Call call, Map<String, Object> r) {
        Map<String, Object> j = articleJson(call, r);
        j.put("content", r.get("summary"));
        return j;
    }

    private static List<Object> homeList(BackendServer.Call call, List<Map<String, Object>> rows) {
        List<Object> out = new ArrayList<>();
        for (Map<String, Object> r : rows) out.add(homeJson(call, r));
        return out;
    }

    private static Object author(BackendServer.Call call, String userId) {
        Store.User u = userId.isEmpty() ? null : call.store.user(userId);
        if (u == null) return null;
        Map<String, Object> a = new LinkedHashMap<>();
        a.put("id", u.id);
        a.put("username", u.username);
        a.put("avatar_path", u.avatar_path);
        return a;
    }

    // ---- lives and lotteries ----

    private static List<Map<String, Object>> liveMatching(BackendServer.Call call, String keyword) {
        if (empty(keyword)) return new ArrayList<>();
        String k = keyword.trim().toLowerCase();
        return newestFirst(call.store.where("lives", r -> str(r.get("title")).toLowerCase().contains(k) || str(r.get("content")).toLowerCase().contains(k)));
    }

    private static Map<String, Object> liveJson(BackendServer.Call call, Map<String, Object> r) {
        Map<String, Object> j = new LinkedHashMap<>();
        j.put("id", Integer.parseInt(str(r.get("id"))));
        j.put("aid", Integer.parseInt(str(r.get("id"))));
        for (String k : new String[]{"title", "content", "cover", "category_id", "created_at", "status", "type", "start_time",
                "end_time", "membernum", "live_url", "replay_url"}) j.put(k, r.get(k));
        return j;
    }

    // ---- whale news ----

    /** A page of the whale news a user wrote (another user's 鲸闻 tab, v1/user/create-info type 14). */
    static Object newsBy(BackendServer.Call call, String userId) {
        return news(call, page(newestFirst(call.store.where("news", r -> userId.equals(r.get("user_id")))), call.intParam("page", 1)));
    }

    private static Object news(BackendServer.Call call, List<Map<String, Object>> rows) {
        List<Object> items = new ArrayList<>();
        for (Map<String, Object> r : rows) items.add(newsJson(call, r));
        return BackendServer.okItems(items);
    }

    /** One whale item; its type is 14 (news), 15 (daily quote) or 16 (reading), its liked and kept marks the caller's. */
    private static Map<String, Object> newsJson(BackendServer.Call call, Map<String, Object> r) {
        Map<String, Object> j = new LinkedHashMap<>();
        String id = str(r.get("id"));
        j.put("id", Integer.parseInt(id));
        j.put("aid", Integer.parseInt(id));
        for (String k : new String[]{"type", "title", "summary", "content", "cover", "from", "num", "unit", "cate_name", "issue_date",
                "created_at"}) j.put(k, r.get(k));
        j.put("status", 1);
        Store.User u = call.user();
        String type = str(r.get("type"));
        j.put("is_favourite", u != null && !call.store.where("favourites", f -> u.id.equals(f.get("user_id"))
                && type.equals(str(f.get("type"))) && id.equals(str(f.get("aid")))).isEmpty() ? 1 : 0);
        // the seed's likes and those kept since (CommonPresenter.like of the item's type)
        CommonHandler.likesAndComments(call, j, type, r);
        return j;
    }

    private static Map<String, Object> lotteryJson(BackendServer.Call call, Map<String, Object> l) {
        Map<String, Object> j = new LinkedHashMap<>();
        String id = str(l.get("id"));
        j.put("id", Integer.parseInt(id));
        for (String k : new String[]{"title", "num", "unit", "sponsor", "sponsor_avatar", "sponsor_description", "content", "cover",
                "share", "tag_id", "lottery_status", "start_time", "end_time", "background_color"}) j.put(k, l.get(k));
        List<Map<String, Object>> codes = call.store.where("lottery_codes", r -> id.equals(r.get("aid")));
        Store.User u = call.user();
        j.put("sign_up", u != null && codes.stream().anyMatch(c -> u.id.equals(c.get("user_id"))) ? 1 : 0);
        j.put("participate", codes.stream().map(c -> c.get("user_id")).distinct().count());
        List<Object> users = new ArrayList<>();
        codes.stream().map(c -> str(c.get("user_id"))).distinct().forEach(uid -> {
            Store.User p = call.store.user(uid);
            if (p != null) users.add(p.avatar_path);
        });
        j.put("user_list", users);
        // Once drawn (status 3) the first codes handed out, one per user, up to the prize's "winners", win.
        List<Object> winners = new ArrayList<>();
        if (num(l.get("lottery_status")) == 3) {
            List<String> seen = new ArrayList<>();
            for (Map<String, Object> c : codes) {
                String uid = str(c.get("user_id"));
                if (seen.contains(uid) || seen.size() >= num(l.get("winners"))) continue;
                seen.add(uid);
                Store.User w = call.store.user(uid);
                Map<String, Object> wj = new LinkedHashMap<>();
                wj.put("lottery_number", c.get("lottery_number"));
                wj.put("username", w == null ? "" : w.username);
                wj.put("avatar_path", w == null ? "" : w.avatar_path);
                winners.add(wj);
            }
        }
        j.put("winner", winners);
        return j;
    }

    // ---- helpers ----

    private static List<Map<String, Object>> newestFirst(List<Map<String, Object>> rows) {
        List<Map<String, Object>> out = new ArrayList<>(rows);
        out.sort(Comparator.comparingLong((Map<String, Object> r) -> num(r.get("created_at"))).reversed());
        return out;
    }

    private static <T> List<T> page(List<T> rows, int page) {
        int from = Math.max(0, (page - 1) * PAGE_SIZE);
        if (from >= rows.size()) return new ArrayList<>();
        return new ArrayList<>(rows.subList(from, Math.min(rows.size(), from + PAGE_SIZE)));
    }

    private static void seed(Store store) {
        Map<String, List<Map<String, Object>>> seed = readSeed();
        long now = CommonHandler.now();
        for (Map.Entry<String, List<Map<String, Object>>> table : seed.entrySet()) {
            List<Map<String, Object>> rows = table.getValue();
            for (int i = 0; i < rows.size(); i++) {
                Map<String, Object> row = new LinkedHashMap<>();
                for (Map.Entry<String, Object> e : rows.get(i).entrySet()) {
                    Object v = e.getValue();
                    row.put(e.getKey(), v instanceof Double && (Double) v == Math.rint((Double) v) ? (Object) ((Double) v).longValue() : v);
                }
                row.put("created_at", now - (i + 1) * 3600L);
                store.insert(table.getKey(), row);
            }
        }
    }

    private static Map<String, List<Map<String, Object>>> readSeed() {
        try (InputStream in = open()) {
            if (in == null) return new LinkedHashMap<>();
            return BackendServer.GSON.fromJson(new InputStreamReader(in, StandardCharsets.UTF_8),
                    new TypeToken<LinkedHashMap<String, List<Map<String, Object>>>>() { }.getType());
        } catch (Exception e) {
            throw new IllegalStateException("article seed: " + e, e);
        }
    }

    private static InputStream open() throws Exception {
        return ArticleHandler.class.getResourceAsStream("article_seed.json");
    }

    private static long num(Object o) {
        if (o instanceof Number) return ((Number) o).longValue();
        try {
            return o == null ? 0 : Long.parseLong(String.valueOf(o));
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    private static String str(Object o) {
        return o == null ? "" : String.valueOf(o);
    }

    private static boolean empty(String s) {
        return s == null || s.isEmpty();
    }

    private static MockResponse unauthorized() {
        return new MockResponse().setResponseCode(401).setHeader("Content-Type", "application/json; charset=utf-8")
                .setBody(BackendServer.GSON.toJson(BackendServer.fail("请先登录")));
    }
}

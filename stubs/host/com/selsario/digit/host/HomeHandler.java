/*
 * Backend replacement (see BackendServer): the endpoints of HomeApi and of the video module:
 * the home feed G v2/app/home, paged by time_limit (the send_at of the last item shown: the next page holds
 * the older items); shop picks G v1/shopping/list, the user's liked shops G v1/shopping/favourite/list, a
 * shop G v1/shopping/detail/{id}, like / unlike G v1/shopping/favourite/{id}, G v1/shopping/cancelfavourite/{id};
 * videos G v1/video/list (all, or one user's by user_id), the user's collected ones G v1/video/favourite/list
 * (CommonHandler's favourites rows of type 30), G v1/video/detail/{id}, like / unlike P v1/video/emotion/{id},
 * publishing P v1/video/create (title, content, video = the uploaded file's key, duration).
 * Tables it keeps in the Store: home_feed, shops, shop_likes, videos, video_likes. The feed, shops, videos, the
 * home menu (CommonHandler's "modules" rows: one per module ModuleBean opens) and a banner ("banners") are seeded
 * from home_seed.json on the class path. A seed feed item names what it shows by the title of an article or whale
 * news row ("article", "news": ArticleHandler's rows) or its place among the seed videos ("video"); a banner names
 * its article by title. They are linked once every module has seeded its rows.
 */
package com.selsario.digit.host;

import com.google.gson.reflect.TypeToken;

import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import okhttp3.mockwebserver.MockResponse;

public final class HomeHandler implements BackendServer.Module {
    static final int PAGE_SIZE = 10;
    static final String SEED = "home_seed.json";

    @Override
    public void register(BackendServer server) {
        seed(server.store);
        routes(server);
    }

    /** Links each seed feed item and banner to the article or whale news row it names. */
    @Override
    public void seeded(BackendServer server) {
        Store store = server.store;
        for (Map<String, Object> item : store.table("home_feed")) {
            Object title = item.remove("article");
            Map<String, Object> article = titled(store, "articles", title);
            if (article != null) {
                item.put("aid", Integer.parseInt(String.valueOf(article.get("id"))));
                for (String k : new String[]{"title", "summary", "cover"}) item.put(k, article.get(k));
                item.put("author", CommonHandler.userRef(store, String.valueOf(article.get("user_id"))));
            }
            Map<String, Object> news = titled(store, "news", item.remove("news"));
            if (news != null) item.put("aid", Integer.parseInt(String.valueOf(news.get("id"))));
        }
        for (Map<String, Object> banner : store.table("banners")) {
            Map<String, Object> article = titled(store, "articles", banner.remove("article"));
            if (article != null) banner.put("aid", String.valueOf(article.get("id")));
        }
    }

    private static Map<String, Object> titled(Store store, String table, Object title) {
        if (title == null) return null;
        List<Map<String, Object>> rows = store.where(table, r -> title.equals(r.get("title")));
        if (rows.isEmpty()) throw new IllegalStateException(SEED + " names no " + table + " row titled " + title);
        return rows.get(0);
    }

    private void routes(BackendServer server) {
        server.get("v2/app/home", call -> {
            String limit = call.query("time_limit");
            long before = limit == null || limit.isEmpty() ? Long.MAX_VALUE : Long.parseLong(limit);
            List<Map<String, Object>> rows = call.store.where("home_feed", r -> num(r.get("send_at")) < before);
            rows.sort(Comparator.comparingLong((Map<String, Object> r) -> num(r.get("send_at"))).reversed());
            List<Object> items = new ArrayList<>();
            for (Map<String, Object> row : rows.subList(0, Math.min(PAGE_SIZE, rows.size()))) {
                items.add(feedJson(call, row));
            }
            return BackendServer.okItems(items);
        });
        server.get("v1/shopping/list", call -> {
            List<Object> items = new ArrayList<>();
            for (Map<String, Object> row : page(newestFirst(call.store.table("shops")), call.intParam("page", 1))) {
                items.add(shopJson(call, row));
            }
            return BackendServer.okItems(items);
        });
        server.get("v1/shopping/favourite/list", call -> {
            Store.User user = call.user();
            if (user == null) return unauthorized();
            List<Map<String, Object>> likes = call.store.where("shop_likes", r -> user.id.equals(r.get("user_id")));
            likes.sort(Comparator.comparingLong((Map<String, Object> r) -> num(r.get("id"))).reversed());
            List<Object> items = new ArrayList<>();
            for (Map<String, Object> like : page(likes, call.intParam("page", 1))) {
                Map<String, Object> shop = call.store.find("shops", like.get("shop_id"));
                if (shop != null) items.add(shopJson(call, shop));
            }
            return BackendServer.okItems(items);
        });
        server.get("v1/shopping/detail/{id}", call -> {
            Map<String, Object> shop = call.store.find("shops", call.path("id"));
            if (shop == null) return error(404, "商品不存在");
            return shopJson(call, shop);
        });
        server.get("v1/shopping/favourite/{id}", call -> likeShop(call, true));
        server.get("v1/shopping/cancelfavourite/{id}", call -> likeShop(call, false));
        server.get("v1/video/list", call -> {
            String userId = call.query("user_id");
            List<Map<String, Object>> rows = userId == null || userId.isEmpty() ? call.store.table("videos")
                    : call.store.where("videos", r -> userId.equals(r.get("user_id")));
            List<Object> items = new ArrayList<>();
            for (Map<String, Object> row : page(newestFirst(rows), call.intParam("page", 1))) {
                items.add(videoJson(call, row));
            }
            return BackendServer.okItems(items);
        });
        // The user's collected videos: CommonHandler's favourites rows of type video (30).
        server.get("v1/video/favourite/list", call -> {
            Store.User user = call.user();
            if (user == null) return unauthorized();
            List<Map<String, Object>> marks = call.store.where("favourites", r -> user.id.equals(r.get("user_id"))
                    && ("30".equals(r.get("type")) || "video".equals(r.get("type"))));
            marks.sort(Comparator.comparingLong((Map<String, Object> r) -> num(r.get("id"))).reversed());
            List<Object> items = new ArrayList<>();
            for (Map<String, Object> mark : page(marks, call.intParam("page", 1))) {
                Map<String, Object> video = call.store.find("videos", mark.get("aid"));
                if (video != null) items.add(videoJson(call, video));
            }
            return BackendServer.okItems(items);
        });
        server.post("v1/video/create", call -> {
            Store.User user = call.user();
            if (user == null) return unauthorized();
            String title = call.param("title");
            String key = call.param("video");
            if (title == null || title.trim().isEmpty() || key == null || key.isEmpty()) return BackendServer.fail("请填写标题并上传视频");
            Map<String, Object> row = row("title", title, "content", call.param("content"), "video_link", key,
                    "cover", "", "duration", call.intParam("duration", 0), "user_id", user.id,
                    "author", row("username", user.username, "avatar_path", user.avatar_path), "created_at", CommonHandler.now());
            Map<String, Object> stored = call.store.insert("videos", row);
            return BackendServer.result(true, "发布成功", "result", videoJson(call, stored));
        });
        server.get("v1/video/detail/{id}", call -> {
            Map<String, Object> video = call.store.find("videos", call.path("id"));
            if (video == null) return error(404, "视频不存在");
            return videoJson(call, video);
        });
        server.post("v1/video/emotion/{id}", call -> {
            Store.User user = call.user();
            if (user == null) return unauthorized();
            String id = call.path("id");
            if (call.store.find("videos", id) == null) return BackendServer.fail("视频不存在");
            boolean like = call.intParam("emotion", 1) == 1;
            boolean liked = isLiked(call, "video_likes", "video_id", id);
            if (like == liked) return BackendServer.fail(like ? "已经点过赞了" : "还没有点赞");
            if (like) call.store.insert("video_likes", row("user_id", user.id, "video_id", id));
            else call.store.remove("video_likes", r -> user.id.equals(r.get("user_id")) && id.equals(r.get("video_id")));
            return BackendServer.ok(like ? "点赞成功" : "已取消点赞");
        });
    }

    private static Object likeShop(BackendServer.Call call, boolean like) {
        Store.User user = call.user();
        if (user == null) return unauthorized();
        String id = call.path("id");
        if (call.store.find("shops", id) == null) return BackendServer.fail("商品不存在");
        boolean liked = isLiked(call, "shop_likes", "shop_id", id);
        if (like == liked) return BackendServer.fail(like ? "已经喜欢过了" : "还没有喜欢");
        if (like) call.store.insert("shop_likes", row("user_id", user.id, "shop_id", id));
        else call.store.remove("shop_likes", r -> user.id.equals(r.get("user_id")) && id.equals(r.get("shop_id")));
        return BackendServer.ok(like ? "已喜欢" : "已取消喜欢");
    }

    private static boolean isLiked(BackendServer.Call call, String table, String key, String id) {
        Store.User user = call.user();
        if (user == null) return false;
        return !call.store.where(table, r -> user.id.equals(r.get("user_id")) && id.equals(String.valueOf(r.get(key)))).isEmpty();
    }

    private static Map<String, Object> feedJson(BackendServer.Call call, Map<String, Object> row) {
        Map<String, Object> json = new LinkedHashMap<>(row);
        json.remove("id");
        if ("1".equals(String.valueOf(row.get("type")))) {
            String aid = String.valueOf(row.get("aid"));
            json.put("commentnum", call.store.where("comments", c -> "1".equals(String.valueOf(c.get("type"))) && aid.equals(String.valueOf(c.get("aid")))).size());
            json.put("liketimes", call.store.where("content_likes", l -> "1".equals(String.valueOf(l.get("type"))) && aid.equals(String.valueOf(l.get("aid")))).size());
        }
        if ("30".equals(String.valueOf(row.get("type")))) {
            String vid = String.valueOf(row.get("aid"));
            int likes = call.store.where("video_likes", r -> vid.equals(r.get("video_id"))).size();
            json.put("liketimes", likes);
            json.put("is_like", isLiked(call, "video_likes", "video_id", vid) ? 1 : 0);
        }
        return json;
    }

    private static Map<String, Object> shopJson(BackendServer.Call call, Map<String, Object> row) {
        Map<String, Object> json = new LinkedHashMap<>(row);
        String id = String.valueOf(row.get("id"));
        json.put("id", Integer.parseInt(id));
        json.put("like_count", call.store.where("shop_likes", r -> id.equals(r.get("shop_id"))).size());
        json.put("is_like", isLiked(call, "shop_likes", "shop_id", id) ? 1 : 0);
        return json;
    }

    private static Map<String, Object> videoJson(BackendServer.Call call, Map<String, Object> row) {
        Map<String, Object> json = new LinkedHashMap<>(row);
        json.put("id", Integer.parseInt(String.valueOf(row.get("id"))));
        json.put("relative_time", CommonHandler.relativeTime(num(row.get("created_at"))));
        return json;
    }

    /** Loads the seed rows; each table's rows get fresh ids, and times counted back from now (newest first). */
    private static void seed(Store store) {
        Map<String, List<Map<String, Object>>> seed = readSeed();
        long now = CommonHandler.now();
        for (Map.Entry<String, List<Map<String, Object>>> table : seed.entrySet()) {
            List<Map<String, Object>> rows = table.getValue();
            for (int i = 0; i < rows.size(); i++) {
                @SuppressWarnings("unchecked")
                Map<String, Object> row = (Map<String, Object>) whole(rows.get(i));
                long at = now - (i + 1) * 3600L;
                if ("home_feed".equals(table.getKey())) row.put("send_at", at);
                else row.put("created_at", at);
                store.insert(table.getKey(), row);
            }
        }
        for (Map<String, Object> item : store.table("home_feed")) {
            Object n = item.remove("video");
            // A feed video item names its video by its place in the seed ("video": n).
            if (n instanceof Long && (Long) n < store.table("videos").size()) {
                Map<String, Object> video = store.table("videos").get(((Long) n).intValue());
                item.put("aid", Integer.parseInt(String.valueOf(video.get("id"))));
                item.put("url", video.get("video_link"));
                item.put("cover", video.get("cover"));
                item.put("title", video.get("title"));
                item.put("author", video.get("author"));
                item.put("extra", row("duration", video.get("duration")));
            }
        }
    }

    /** JSON numbers that are whole come out of Gson as Double: keep them whole. */
    private static Object whole(Object o) {
        if (o instanceof Double && (Double) o == Math.rint((Double) o)) return ((Double) o).longValue();
        if (o instanceof Map) {
            Map<String, Object> out = new LinkedHashMap<>();
            for (Map.Entry<?, ?> e : ((Map<?, ?>) o).entrySet()) out.put(String.valueOf(e.getKey()), whole(e.getValue()));
            return out;
        }
        if (o instanceof List) {
            List<Object> out = new ArrayList<>();
            for (Object v : (List<?>) o) out.add(whole(v));
            return out;
        }
        return o;
    }

    private static Map<String, List<Map<String, Object>>> readSeed() {
        try (InputStream in = open()) {
            if (in == null) return new LinkedHashMap<>();
            Reader reader = new InputStreamReader(in, StandardCharsets.UTF_8);
            return BackendServer.GSON.fromJson(reader, new TypeToken<LinkedHashMap<String, List<LinkedHashMap<String, Object>>>>() {
            }.getType());
        } catch (Exception e) {
            throw new IllegalStateException("cannot read " + SEED, e);
        }
    }

    private static InputStream open() {
        return HomeHandler.class.getResourceAsStream(SEED);
    }

    private static List<Map<String, Object>> newestFirst(List<Map<String, Object>> rows) {
        List<Map<String, Object>> out = new ArrayList<>(rows);
        out.sort(Comparator.comparingLong((Map<String, Object> r) -> num(r.get("created_at"))).reversed());
        return out;
    }

    private static List<Map<String, Object>> page(List<Map<String, Object>> rows, int page) {
        int from = Math.max(0, (page - 1) * PAGE_SIZE);
        if (from >= rows.size()) return new ArrayList<>();
        return new ArrayList<>(rows.subList(from, Math.min(rows.size(), from + PAGE_SIZE)));
    }

    private static Map<String, Object> row(Object... kv) {
        Map<String, Object> r = new LinkedHashMap<>();
        for (int i = 0; i + 1 < kv.length; i += 2) r.put((String) kv[i], kv[i + 1]);
        return r;
    }

    private static long num(Object o) {
        if (o instanceof Number) return ((Number) o).longValue();
        try {
            return o == null ? 0 : Long.parseLong(String.valueOf(o));
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    private static MockResponse unauthorized() {
        return error(401, "请先登录");
    }

    private static MockResponse error(int code, String message) {
        return new MockResponse().setResponseCode(code).setHeader("Content-Type", "application/json; charset=utf-8")
                .setBody(BackendServer.GSON.toJson(BackendServer.fail(message)));
    }
}

/*
 * Backend replacement, interest module (InterestApi, LabelApi, and the API interfaces nested in
 * PublishInterest2Fragment, FeedEditorTipTagsView and TagDetailWaterfallFragment): posts ("feeds")
 * with pictures and tags, their views, shares, quotes and hiding, tags with followers and contents,
 * hot discussions (one per tag that has posts), the tag square and today's hot list. Every answer
 * is computed from the Store: its tables feeds, tags, feed_hidden, reduced_recommends, video_setup, and CommonHandler's images,
 * follows, tag_follows, favourites, content_likes, comments. Seed users, posts (short videos among them) and the
 * video compression setting are read from interest_seed.json beside this file at registration.
 */
package com.selsario.digit.host;

import static com.selsario.digit.host.CommonHandler.empty;
import static com.selsario.digit.host.CommonHandler.intOf;
import static com.selsario.digit.host.CommonHandler.now;
import static com.selsario.digit.host.CommonHandler.num;
import static com.selsario.digit.host.CommonHandler.str;

import com.google.gson.reflect.TypeToken;

import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.function.Predicate;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import okhttp3.mockwebserver.MockResponse;

public final class InterestHandler implements BackendServer.Module {

    static final int PAGE_SIZE = 10;
    /** SelrenixType.FEED's number, the "type" of likes, favourites and comments on posts. */
    static final String FEED_TYPE = "4";
    /** A public post's status (IShareParams.SUCCESS_STATUS); 5 is private. */
    static final int PUBLIC = 2;
    /** A tag in a post's text, as FeedEditorTextView.TAG_REGEX marks it. */
    private static final Pattern TAG = Pattern.compile("#([a-zA-Z0-9\u4e00-\u9fff]{1,30})");

    @Override
    public void register(BackendServer server) {
        seed(server.store);
        registerFeeds(server);
        registerPublish(server);
        registerTags(server);
    }

    // ---- feeds ----

    private void registerFeeds(BackendServer server) {
        server.get("v2/feeds/list", call -> {
            Map<String, Object> page = feedPage(call, visible(call, r -> true));
            List<Object> hot = todayHot(call);
            // The first page carries today's hot list as one row (type 29), after the third post.
            if (empty(call.param("last_oid")) && call.intParam("page", 1) == 1 && !hot.isEmpty()) {
                @SuppressWarnings("unchecked")
                List<Object> items = (List<Object>) page.get("items");
                Map<String, Object> row = new LinkedHashMap<>();
                row.put("type", 29);
                row.put("hot_today", hot.subList(0, Math.min(5, hot.size())));
                items.add(Math.min(3, items.size()), row);
            }
            return page;
        });
        server.get("v2/feeds/attention", call -> feedPage(call, visible(call, followedBy(call))));
        server.get("v1/feeds/timeline", call -> feedPage(call, visible(call, followedBy(call))));
        server.get("v1/search/inst", call -> {
            String word = call.param("keyword");
            return feedPage(call, visible(call, r -> !empty(word) && str(r.get("content")).contains(word)));
        });
        server.get("v1/user/create/0", call -> {
            Store.User u = call.user();
            if (u == null) return unauthorized();
            return feedPage(call, posts(call, r -> u.id.equals(r.get("user_id"))));
        });
        server.get("v1/user/create-info", call -> {
            String uid = call.param("uid");
            Store.User u = call.user();
            boolean self = u != null && u.id.equals(uid);
            // The tabs of a user's page (UserCenterActivity) ask by type; each answers its module's rows as its tab reads them.
            switch (call.intParam("type", 0)) {
                case 1: return RemarkHandler.centreOf(call, uid);
                case 2: return ArticleHandler.createdBy(call, uid);
                case 4: return ExperienceHandler.reportsBy(call, uid);
                case 5: return IdleImageHandler.picturesBy(call, uid);
                case 6: return IdleImageHandler.salesBy(call, uid, false);
                case 7: return BackendServer.okItems(ExerciseHandler.joined(call, uid, r -> true));
                case 14: return ArticleHandler.newsBy(call, uid);
                default: return feedPage(call, posts(call, r -> String.valueOf(uid).equals(r.get("user_id")) && (self || !isPrivate(r))));
            }
        });
        server.get("v1/user/favourite/0", call -> {
            Store.User u = call.user();
            if (u == null) return unauthorized();
            Set<String> ids = new LinkedHashSet<>();
            for (Map<String, Object> f : call.store.where("favourites", r -> u.id.equals(r.get("user_id")) && FEED_TYPE.equals(str(r.get("type")))))
                ids.add(str(f.get("aid")));
            return feedPage(call, posts(call, r -> ids.contains(str(r.get("id")))));
        });
        server.get("v1/feeds/inst/video", call -> {
            // The short videos before ("prev", nearest first) or after ("next") the one named by id, in feed order.
            List<Map<String, Object>> videos = visible(call, r -> !empty(str(r.get("link"))));
            int at = -1;
            for (int i = 0; i < videos.size(); i++) if (call.param("id").equals(str(videos.get(i).get("id")))) at = i;
            List<Map<String, Object>> rows = new ArrayList<>();
            if ("prev".equals(call.param("location"))) {
                for (int i = at - 1; i >= 0 && rows.size() < PAGE_SIZE; i--) rows.add(videos.get(i));
            } else {
                rows.addAll(videos.subList(at + 1, Math.min(videos.size(), at + 1 + PAGE_SIZE)));
            }
            List<Object> items = new ArrayList<>();
            for (Map<String, Object> r : rows) items.add(postJson(call, r));
            return BackendServer.okItems(items);
        });
        server.get("{apiVersion}/feeds/inst/{id}", call -> {
            Map<String, Object> row = call.store.find("feeds", call.path("id"));
            if (row == null || Boolean.TRUE.equals(row.get("deleted"))) return BackendServer.fail("动态不存在");
            return postJson(call, row);
        });
        server.get("v1/feeds/inst/view-counter/{id}", call -> bump(call, call.path("id"), "views"));
        server.post("v1/feeds/inst/share/{id}", call -> bump(call, call.path("id"), "shared"));
        server.post("v1/feeds/inst/change-status/{id}", call -> {
            Store.User u = call.user();
            if (u == null) return unauthorized();
            Map<String, Object> row = call.store.find("feeds", call.path("id"));
            if (row == null || !u.id.equals(row.get("user_id"))) return BackendServer.fail("动态不存在");
            boolean publish = call.intParam("content_status", 2) == 2;
            row.put("status", publish ? PUBLIC : 5);
            return BackendServer.ok(publish ? "已公开" : "已设为私密");
        });
        server.post("v1/feeds/reduce-recommend", call -> {
            Store.User u = call.user();
            if (u == null) return unauthorized();
            Map<String, Object> row = new LinkedHashMap<>();
            row.put("user_id", u.id);
            row.put("type", call.intParam("type", 0));
            row.put("created_at", now());
            call.store.insert("reduced_recommends", row);
            return BackendServer.ok("将减少此类推荐");
        });
        server.post("v1/feeds/del-recommend", call -> {
            Store.User u = call.user();
            if (u == null) return unauthorized();
            Map<String, Object> row = new LinkedHashMap<>();
            row.put("user_id", u.id);
            row.put("object_id", call.param("object_id"));
            row.put("type", call.intParam("type", 2));
            call.store.insert("feed_hidden", row);
            return BackendServer.ok("将不再为你推荐");
        });
        server.get("v1/feeds/recommend", call -> recommendUsers(call));
        server.get("v1/feeds/recommend-user", call -> recommendUsers(call));
        server.get("v2/feeds/recommend-user", call -> recommendUsers(call));
        server.get("v1/feeds/hot-list", call -> BackendServer.okItems(hotDiscussions(call)));
        server.get("v1/feeds/hot-topic/{id}", call -> {
            Map<String, Object> tag = call.store.find("tags", call.path("id"));
            if (tag == null) return BackendServer.fail("热议不存在");
            return hotDiscussion(call, tag);
        });
        server.get("v1/feeds/hot-topic-items-by-tag-id/{id}", call -> {
            String tag = call.path("id");
            List<Map<String, Object>> rows = visible(call, r -> tagsOf(r).contains(tag));
            if (call.intParam("status", 0) == 0) rows.sort(Comparator.comparingLong((Map<String, Object> r) -> -hot(call, r)));
            return feedPage(call, rows);
        });
        server.get("v2/feeds/hot", call -> BackendServer.okItems(todayHot(call)));
        server.get("v1/advertising/index", call -> BackendServer.okItems(call.store.table("adverts")));
        server.get("v1/setup/kbps", call -> {
            List<Map<String, Object>> setup = call.store.table("video_setup");
            return setup.isEmpty() ? new LinkedHashMap<String, Object>() : setup.get(setup.size() - 1);
        });
    }

    /** Seed users, their posts (newest first, an hour apart, pictures in CommonHandler's images) and settings. */
    private static void seed(Store store) {
        Map<String, List<Map<String, Object>>> seed;
        Path file = Paths.get(System.getProperty("user.dir"), "stubs/host/com/selsario/digit/host/interest_seed.json");
        try (InputStream in = InterestHandler.class.getResourceAsStream("interest_seed.json") != null
                ? InterestHandler.class.getResourceAsStream("interest_seed.json")
                : Files.exists(file) ? Files.newInputStream(file) : null) {
            if (in == null) return;
            seed = BackendServer.GSON.fromJson(new InputStreamReader(in, StandardCharsets.UTF_8),
                    new TypeToken<LinkedHashMap<String, List<LinkedHashMap<String, Object>>>>() {
                    }.getType());
        } catch (Exception e) {
            throw new IllegalStateException("cannot read interest_seed.json", e);
        }
        for (Map<String, Object> u : seed.getOrDefault("users", new ArrayList<>())) {
            Store.User user = store.userForPhone(str(u.get("phone")));
            user.username = str(u.get("username"));
            user.avatar_path = str(u.get("avatar_path"));
        }
        List<Map<String, Object>> feeds = seed.getOrDefault("feeds", new ArrayList<>());
        for (int i = 0; i < feeds.size(); i++) {
            Map<String, Object> f = feeds.get(i);
            Map<String, Object> row = new LinkedHashMap<>();
            row.put("user_id", store.userForPhone(str(f.get("author"))).id);
            row.put("link", f.get("link"));
            row.put("created_at", now() - (i + 1) * 3600L);
            List<String> images = new ArrayList<>();
            for (Object o : listOf(f.get("images"))) {
                Map<String, Object> image = new LinkedHashMap<>();
                for (Map.Entry<?, ?> e : ((Map<?, ?>) o).entrySet())
                    image.put(str(e.getKey()), e.getValue() instanceof Double ? ((Double) e.getValue()).longValue() : e.getValue());
                images.add(str(store.insert("images", image).get("id")));
            }
            fill(store, store.insert("feeds", row), str(f.get("content")), String.join(",", images));
        }
        for (Map<String, Object> setting : seed.getOrDefault("video_setup", new ArrayList<>())) {
            Map<String, Object> row = new LinkedHashMap<>();
            for (Map.Entry<String, Object> e : setting.entrySet())
                row.put(e.getKey(), e.getValue() instanceof Double ? ((Double) e.getValue()).longValue() : e.getValue());
            store.insert("video_setup", row);
        }
    }

    // ---- publishing ----

    private void registerPublish(BackendServer server) {
        server.post("v3/feeds/add", this::publish);
        server.post("v1/feeds/inst/add", this::publish);
        server.post("v1/feeds/inst/edit", call -> {
            Store.User u = call.user();
            if (u == null) return unauthorized();
            Map<String, Object> row = call.store.find("feeds", call.param("id"));
            if (row == null || !u.id.equals(row.get("user_id"))) return BackendServer.fail("动态不存在");
            fill(call.store, row, call.param("content"), call.param("imgs_url"));
            return BackendServer.result(true, "编辑成功", "result", publishResult(row));
        });
        server.post("v1/feeds/inst/quote", call -> {
            Store.User u = call.user();
            if (u == null) return unauthorized();
            // ShareInterestApi sends the shared content's id and its type (0 or 4: a post).
            int type = call.intParam("type", 0);
            boolean post = type == 0 || intOf(FEED_TYPE) == type;
            Map<String, Object> quoted = post ? call.store.find("feeds", call.param("id")) : null;
            if (post && quoted == null) return BackendServer.fail("动态不存在");
            Map<String, Object> row = new LinkedHashMap<>();
            row.put("user_id", u.id);
            row.put("quoted_id", call.param("id"));
            row.put("quoted_type", type);
            Map<String, Object> saved = call.store.insert("feeds", row);
            fill(call.store, saved, call.param("content"), call.param("imgs_url"));
            // the app counts the share itself (v1/feeds/inst/share/{id}) once the repost is sent
            return BackendServer.ok("转发成功");
        });
    }

    private Object publish(BackendServer.Call call) {
        Store.User u = call.user();
        if (u == null) return unauthorized();
        String content = call.param("content");
        if (empty(content) || content.trim().isEmpty()) return BackendServer.fail("内容不能为空");
        Map<String, Object> row = new LinkedHashMap<>();
        row.put("user_id", u.id);
        row.put("tel_type", call.param("tel_type"));
        row.put("link", call.param("link"));
        Map<String, Object> saved = call.store.insert("feeds", row);
        fill(call.store, saved, content, call.param("imgs_url"));
        return BackendServer.result(true, "发布成功", "result", publishResult(saved));
    }

    /** Sets a post's text, its tags (each "#name" in the text, made on first use) and its pictures. */
    private static void fill(Store store, Map<String, Object> row, String content, String imageIds) {
        row.put("content", content == null ? "" : content);
        List<String> tags = new ArrayList<>();
        Matcher m = TAG.matcher(row.get("content").toString());
        while (m.find()) {
            String id = str(tagNamed(store, m.group(1)).get("id"));
            if (!tags.contains(id)) tags.add(id);
        }
        row.put("tags", tags);
        if (imageIds != null) {
            List<String> images = new ArrayList<>();
            for (String id : imageIds.split(","))
                if (!id.trim().isEmpty() && store.find("images", id.trim()) != null) images.add(id.trim());
            row.put("images", images);
        }
        row.putIfAbsent("status", PUBLIC);
        row.putIfAbsent("created_at", now());
    }

    private static Map<String, Object> publishResult(Map<String, Object> row) {
        Map<String, Object> r = new LinkedHashMap<>();
        r.put("id", intOf(str(row.get("id"))));
        r.put("lottery_number", null);
        return r;
    }

    // ---- tags ----

    private void registerTags(BackendServer server) {
        server.get("v1/tags", call -> BackendServer.okItems(tagList(call, call.store.table("tags"))));
        server.get("v1/feeds/tag", call -> BackendServer.okItems(tagList(call, call.store.table("tags"))));
        server.get("v1/tag/index", call -> {
            int catalog = call.intParam("id", 0);
            return BackendServer.okItems(page(tagList(call, call.store.where("tags", r -> num(r.get("catalog_id")) == catalog)), call.intParam("page", 1)));
        });
        server.get("v1/search/tag", call -> {
            String word = call.param("keyword");
            List<Map<String, Object>> rows = call.store.where("tags", r -> empty(word) || str(r.get("title")).contains(word));
            return BackendServer.okItems(page(tagList(call, rows), call.intParam("page", 1)));
        });
        server.get("v3/tag/detail", call -> {
            String title = call.param("title");
            List<Map<String, Object>> rows = call.store.where("tags", r -> String.valueOf(title).equals(r.get("title")));
            return rows.isEmpty() ? BackendServer.fail("标签不存在") : tagJson(call, rows.get(0));
        });
        server.get("v1/tag/content", call -> {
            String tag = call.param("tag_id");
            List<Map<String, Object>> rows = visible(call, r -> tagsOf(r).contains(tag));
            if (call.intParam("status", 1) == 0) rows.sort(Comparator.comparingLong((Map<String, Object> r) -> -hot(call, r)));
            return feedPage(call, rows);
        });
        // after v1/tag/index and v1/tag/content, which it would match too
        server.get("v1/tag/{id}", call -> {
            Map<String, Object> tag = call.store.find("tags", call.path("id"));
            return tag == null ? BackendServer.fail("标签不存在") : tagJson(call, tag);
        });
        server.get("v1/feeds/attention-tag", call -> BackendServer.okItems(tagList(call, followedTags(call, call.user()))));
        server.get("v2/feeds/tag/follow", call -> BackendServer.okItems(tagList(call, followedTags(call, call.user()))));
        server.get("v2/feeds/tag/square-follow", call -> BackendServer.okItems(page(tagList(call, followedTags(call, call.user())), call.intParam("page", 1))));
        server.get("v1/feeds/recommend-tag", call -> {
            Store.User u = call.user();
            List<Map<String, Object>> mine = followedTags(call, u);
            List<Map<String, Object>> rows = call.store.where("tags", r -> !mine.contains(r));
            rows.sort(Comparator.comparingLong((Map<String, Object> r) -> -followers(call, r)));
            return BackendServer.okItems(page(tagList(call, rows), call.intParam("page", 1)));
        });
        server.get("v1/user/follow-tag", call -> {
            Store.User u = call.user();
            if (u == null) return unauthorized();
            return BackendServer.okItems(page(followList(call, followedTags(call, u)), call.intParam("page", 1)));
        });
        server.get("v1/user/attentioned-tag", call ->
                BackendServer.okItems(page(followList(call, followedTags(call, call.store.user(call.param("uid")))), call.intParam("page", 1))));
        server.get("v2/feeds/tag/square", call -> {
            List<Object> catalogs = new ArrayList<>();
            for (Map<String, Object> c : call.store.table("tag_catalogs")) {
                Map<String, Object> m = new LinkedHashMap<>();
                m.put("id", intOf(str(c.get("id"))));
                m.put("tag_id", intOf(str(c.get("id"))));
                m.put("cate_name", c.get("name"));
                catalogs.add(m);
            }
            return BackendServer.okItems(catalogs);
        });
        server.get("v2/feeds/tag/square-find", call -> squareTags(call, r -> true));
        server.get("v2/feeds/tag/square-catalog/{catalog_id}", call -> {
            long catalog = intOf(call.path("catalog_id"));
            return squareTags(call, r -> num(r.get("catalog_id")) == catalog);
        });
    }

    /** Today's hot posts, as TodayHot reads them: the last day's public posts, the most talked about first. */
    private static List<Object> todayHot(BackendServer.Call call) {
        long dayAgo = now() - 86400;
        List<Map<String, Object>> rows = visible(call, r -> num(r.get("created_at")) >= dayAgo);
        rows.sort(Comparator.comparingLong((Map<String, Object> r) -> -hot(call, r)));
        List<Object> items = new ArrayList<>();
        for (Map<String, Object> r : rows.subList(0, Math.min(10, rows.size()))) {
            Map<String, Object> m = new LinkedHashMap<>();
            m.put("id", intOf(str(r.get("id"))));
            m.put("title", r.get("content"));
            m.put("cover", firstImage(call, r));
            m.put("hot", hot(call, r));
            m.put("type", FEED_TYPE);
            m.put("author", CommonHandler.userRef(call.store, str(r.get("user_id"))));
            items.add(m);
        }
        return items;
    }

    private static Object squareTags(BackendServer.Call call, Predicate<Map<String, Object>> test) {
        Store.User u = call.user();
        List<Map<String, Object>> rows = call.store.where("tags", test);
        rows.sort(Comparator.comparingLong((Map<String, Object> r) -> -followers(call, r)));
        List<Object> items = new ArrayList<>();
        for (Map<String, Object> t : page(rows, call.intParam("page", 1))) {
            String id = str(t.get("id"));
            Map<String, Object> m = new LinkedHashMap<>();
            m.put("id", intOf(id));
            m.put("title", t.get("title"));
            m.put("icon", t.get("icon"));
            m.put("follow_num", followers(call, t));
            m.put("is_follow", follows(call, u, id) ? 1 : 0);
            List<Object> ins = new ArrayList<>();
            List<Map<String, Object>> posts = visible(call, r -> tagsOf(r).contains(id));
            for (Map<String, Object> p : posts.subList(0, Math.min(3, posts.size()))) {
                Map<String, Object> in = new LinkedHashMap<>();
                in.put("id", intOf(str(p.get("id"))));
                in.put("content", p.get("content"));
                in.put("author", CommonHandler.userRef(call.store, str(p.get("user_id"))));
                ins.add(in);
            }
            m.put("ins", ins);
            items.add(m);
        }
        return BackendServer.okItems(items);
    }

    // ---- JSON of posts, tags, users ----

    private static Map<String, Object> feedPage(BackendServer.Call call, List<Map<String, Object>> rows) {
        String last = call.param("last_oid");
        if (!empty(last)) {
            int at = -1;
            for (int i = 0; i < rows.size(); i++) if (last.equals(str(rows.get(i).get("id")))) at = i;
            rows = at < 0 ? rows : new ArrayList<>(rows.subList(at + 1, rows.size()));
            rows = rows.subList(0, Math.min(PAGE_SIZE, rows.size()));
        } else {
            rows = page(rows, call.intParam("page", 1));
        }
        List<Object> items = new ArrayList<>();
        for (Map<String, Object> r : rows) items.add(postJson(call, r));
        return BackendServer.okItems(items);
    }

    /** The post as InterestBean reads it. */
    static Map<String, Object> postJson(BackendServer.Call call, Map<String, Object> row) {
        Store.User u = call.user();
        String id = str(row.get("id"));
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("id", intOf(id));
        m.put("_id", id);
        // the post's own id under "aid" too: the video pager sends it as the repost's content id
        m.put("aid", intOf(id));
        m.put("type", 0);
        m.put("status", num(row.get("status")));
        m.put("content", row.get("content"));
        m.put("author", CommonHandler.userRef(call.store, str(row.get("user_id"))));
        m.put("is_self", u != null && u.id.equals(row.get("user_id")) ? 1 : 0);
        m.put("created_at", num(row.get("created_at")));
        m.put("relativeTime", CommonHandler.relativeTime(num(row.get("created_at"))));
        m.put("tel_type", row.get("tel_type"));
        m.put("link", row.get("link"));
        List<Object> images = new ArrayList<>();
        for (Object imageId : listOf(row.get("images"))) {
            Map<String, Object> img = call.store.find("images", imageId);
            if (img == null) continue;
            Map<String, Object> p = new LinkedHashMap<>();
            p.put("id", intOf(str(img.get("id"))));
            p.put("path", img.get("path"));
            p.put("width", num(img.get("width")));
            p.put("height", num(img.get("height")));
            images.add(p);
        }
        m.put("imgs_url", images);
        List<Object> tags = new ArrayList<>();
        for (Object tagId : listOf(row.get("tags"))) {
            Map<String, Object> t = call.store.find("tags", tagId);
            if (t != null) tags.add(tagJson(call, t));
        }
        m.put("tag_id", tags);
        m.put("liketimes", marks(call, "content_likes", id, null));
        m.put("is_like", u != null && marks(call, "content_likes", id, u.id) > 0 ? 1 : 0);
        m.put("is_favourite", u != null && marks(call, "favourites", id, u.id) > 0 ? 1 : 0);
        m.put("commentnum", call.store.where("comments", r -> id.equals(str(r.get("aid"))) && FEED_TYPE.equals(str(r.get("type")))).size());
        m.put("shared", num(row.get("shared")));
        String quoted = str(row.get("quoted_id"));
        if (quoted != null && (row.get("quoted_type") == null || num(row.get("quoted_type")) == 0 || str(row.get("quoted_type")).equals(FEED_TYPE))) {
            Map<String, Object> q = call.store.find("feeds", quoted);
            if (q != null) {
                Map<String, Object> qj = postJson(call, q);
                qj.put("type", 4);
                m.put("quotedrow", qj);
                m.put("quoted", 1);
            }
        }
        return m;
    }

    /** The tag as TagsBean and TypeBean read it. */
    static Map<String, Object> tagJson(BackendServer.Call call, Map<String, Object> tag) {
        Store.User u = call.user();
        String id = str(tag.get("id"));
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("id", intOf(id));
        m.put("tag_id", intOf(id));
        m.put("title", tag.get("title"));
        m.put("cate_name", tag.get("title"));
        m.put("subtitle", tag.get("subtitle"));
        m.put("icon", tag.get("icon"));
        m.put("cover", tag.get("cover"));
        m.put("catalog_id", num(tag.get("catalog_id")));
        m.put("follow_num", followers(call, tag));
        boolean mine = follows(call, u, id);
        m.put("is_focus", mine ? 1 : 0);
        m.put("is_follow", mine ? 1 : 0);
        m.put("membernum", visible(call, r -> tagsOf(r).contains(id)).size());
        return m;
    }

    private static List<Object> tagList(BackendServer.Call call, List<Map<String, Object>> rows) {
        List<Object> out = new ArrayList<>();
        for (Map<String, Object> t : rows) out.add(tagJson(call, t));
        return out;
    }

    /** Followed tags as FollowTags reads them; is_attention tells whether the caller follows each. */
    private static List<Map<String, Object>> followList(BackendServer.Call call, List<Map<String, Object>> tags) {
        Store.User u = call.user();
        List<Map<String, Object>> out = new ArrayList<>();
        for (Map<String, Object> t : tags) {
            Map<String, Object> m = new LinkedHashMap<>();
            m.put("id", intOf(str(t.get("id"))));
            m.put("title", t.get("title"));
            m.put("icon", t.get("icon"));
            m.put("follow_num", followers(call, t));
            m.put("is_attention", follows(call, u, str(t.get("id"))) ? 1 : 0);
            out.add(m);
        }
        return out;
    }

    /** One hot discussion per tag that has posts, the most discussed first. */
    private static List<Object> hotDiscussions(BackendServer.Call call) {
        List<Map<String, Object>> tags = call.store.where("tags", t -> !visible(call, r -> tagsOf(r).contains(str(t.get("id")))).isEmpty());
        tags.sort(Comparator.comparingLong((Map<String, Object> t) -> -visible(call, r -> tagsOf(r).contains(str(t.get("id")))).size()));
        List<Object> out = new ArrayList<>();
        for (Map<String, Object> t : tags.subList(0, Math.min(6, tags.size()))) out.add(hotDiscussion(call, t));
        return out;
    }

    private static Map<String, Object> hotDiscussion(BackendServer.Call call, Map<String, Object> tag) {
        String id = str(tag.get("id"));
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("id", intOf(id));
        m.put("title", tag.get("title"));
        String cover = null;
        for (Map<String, Object> p : visible(call, r -> tagsOf(r).contains(id))) {
            cover = firstImage(call, p);
            if (cover != null) break;
        }
        m.put("cover_img_url", cover);
        m.put("tag_id", tagJson(call, tag));
        return m;
    }

    private static Object recommendUsers(BackendServer.Call call) {
        Store.User u = call.user();
        List<Map<String, Object>> out = new ArrayList<>();
        for (Store.User other : call.store.users()) {
            if (u != null && (other.id.equals(u.id) || isFollowing(call, u.id, other.id) || hidden(call, u, other.id, 1))) continue;
            Map<String, Object> m = new LinkedHashMap<>(CommonHandler.userRef(call.store, other.id));
            m.put("introduce", "");
            m.put("gender", 0);
            m.put("fans", call.store.where("follows", r -> other.id.equals(r.get("followed_id"))).size());
            m.put("is_focus", 0);
            List<Object> ins = new ArrayList<>();
            for (Map<String, Object> p : posts(call, r -> other.id.equals(r.get("user_id")) && !isPrivate(r))) {
                String img = firstImage(call, p);
                if (img != null && ins.size() < 3) ins.add(img);
            }
            m.put("ins", ins);
            out.add(m);
        }
        return BackendServer.okItems(page(out, call.intParam("page", 1)));
    }

    // ---- store queries ----

    /** Posts newest first, less deleted ones. */
    private static List<Map<String, Object>> posts(BackendServer.Call call, Predicate<Map<String, Object>> test) {
        List<Map<String, Object>> rows = call.store.where("feeds", r -> !Boolean.TRUE.equals(r.get("deleted")) && test.test(r));
        rows.sort(Comparator.comparingLong((Map<String, Object> r) -> -num(r.get("created_at"))).thenComparing(r -> -num(r.get("id"))));
        return rows;
    }

    /** Public posts the caller has not hidden (a hidden post, or all posts of a hidden user). */
    private static List<Map<String, Object>> visible(BackendServer.Call call, Predicate<Map<String, Object>> test) {
        Store.User u = call.user();
        return posts(call, r -> !isPrivate(r) && !hidden(call, u, str(r.get("id")), 2) && !hidden(call, u, str(r.get("user_id")), 1) && test.test(r));
    }

    private static Predicate<Map<String, Object>> followedBy(BackendServer.Call call) {
        Store.User u = call.user();
        int kind = call.intParam("attention_type", 0);
        if (u == null) return r -> false;
        List<Map<String, Object>> tags = followedTags(call, u);
        return r -> (kind != 2 && isFollowing(call, u.id, str(r.get("user_id"))))
                || (kind != 1 && tags.stream().anyMatch(t -> tagsOf(r).contains(str(t.get("id")))));
    }

    private static boolean hidden(BackendServer.Call call, Store.User u, String objectId, int type) {
        return u != null && !call.store.where("feed_hidden", r -> u.id.equals(r.get("user_id"))
                && String.valueOf(objectId).equals(str(r.get("object_id"))) && num(r.get("type")) == type).isEmpty();
    }

    private static boolean isFollowing(BackendServer.Call call, String userId, String otherId) {
        return !call.store.where("follows", r -> userId.equals(r.get("user_id")) && String.valueOf(otherId).equals(r.get("followed_id"))).isEmpty();
    }

    private static List<Map<String, Object>> followedTags(BackendServer.Call call, Store.User u) {
        List<Map<String, Object>> out = new ArrayList<>();
        if (u == null) return out;
        for (Map<String, Object> f : call.store.where("tag_follows", r -> u.id.equals(r.get("user_id")))) {
            Map<String, Object> t = call.store.find("tags", f.get("tag_id"));
            if (t != null && !out.contains(t)) out.add(t);
        }
        return out;
    }

    private static boolean follows(BackendServer.Call call, Store.User u, String tagId) {
        return u != null && !call.store.where("tag_follows", r -> u.id.equals(r.get("user_id")) && tagId.equals(str(r.get("tag_id")))).isEmpty();
    }

    private static long followers(BackendServer.Call call, Map<String, Object> tag) {
        String id = str(tag.get("id"));
        return call.store.where("tag_follows", r -> id.equals(str(r.get("tag_id")))).size();
    }

    /** The tag of that name, made on first use. */
    private static Map<String, Object> tagNamed(Store store, String name) {
        List<Map<String, Object>> rows = store.where("tags", r -> name.equals(r.get("title")));
        if (!rows.isEmpty()) return rows.get(0);
        Map<String, Object> row = new LinkedHashMap<>();
        row.put("title", name);
        row.put("subtitle", name);
        row.put("catalog_id", 0);
        return store.insert("tags", row);
    }

    private static long marks(BackendServer.Call call, String table, String aid, String userId) {
        return call.store.where(table, r -> aid.equals(str(r.get("aid"))) && FEED_TYPE.equals(str(r.get("type")))
                && (userId == null || userId.equals(r.get("user_id")))).size();
    }

    /** Likes, comments, shares and views of a post, weighted. */
    private static long hot(BackendServer.Call call, Map<String, Object> row) {
        String id = str(row.get("id"));
        return 3 * marks(call, "content_likes", id, null)
                + 5 * call.store.where("comments", r -> id.equals(str(r.get("aid"))) && FEED_TYPE.equals(str(r.get("type")))).size()
                + 4 * num(row.get("shared")) + num(row.get("views"));
    }

    private static String firstImage(BackendServer.Call call, Map<String, Object> row) {
        for (Object imageId : listOf(row.get("images"))) {
            Map<String, Object> img = call.store.find("images", imageId);
            if (img != null) return str(img.get("path"));
        }
        return null;
    }

    private static Object bump(BackendServer.Call call, String id, String counter) {
        Map<String, Object> row = call.store.find("feeds", id);
        if (row == null) return BackendServer.fail("动态不存在");
        row.put(counter, num(row.get(counter)) + 1);
        return BackendServer.ok("");
    }

    private static boolean isPrivate(Map<String, Object> row) {
        return num(row.get("status")) == 5;
    }

    private static List<String> tagsOf(Map<String, Object> row) {
        List<String> out = new ArrayList<>();
        for (Object o : listOf(row.get("tags"))) out.add(str(o));
        return out;
    }

    private static List<?> listOf(Object o) {
        return o instanceof List ? (List<?>) o : new ArrayList<>();
    }

    private static <T> List<T> page(List<T> rows, int page) {
        int from = Math.max(0, (page - 1) * PAGE_SIZE);
        if (from >= rows.size()) return new ArrayList<>();
        return new ArrayList<>(rows.subList(from, Math.min(rows.size(), from + PAGE_SIZE)));
    }

    private static MockResponse unauthorized() {
        return new MockResponse().setResponseCode(401).setHeader("Content-Type", "application/json; charset=utf-8")
                .setBody(BackendServer.GSON.toJson(BackendServer.fail("请先登录")));
    }
}

/*
 * Backend replacement (see BackendServer): the shared endpoints of CommonApi and UserApi:
 * comments and replies (v1/comments, v1/hot-comments, v1/comment-detail, v1/comment-info,
 * v2/comment, v2/reply-comment), comment likes and deletes, content likes and favourites, reports,
 * blocking, following users and tags, deleting one's own content and drafts (v1/{type}/del, v1/feeds/inst/del,
 * v1/review/review/post_review_del), share and click statistics, banners and menu modules, the editor
 * tip and comment hint, the upload setup, picture registration and file uploads, and SMS / email codes.
 * Tables it keeps in the Store: comments, comment_likes, content_likes, favourites, reports, blacklist,
 * follows, tag_follows, statistics, images, uploads, files (an upload's bytes, which BackendServer serves),
 * sms_tokens; it reads banners, modules (seeded by HomeHandler), editor_tips, comment_hints and settings rows that
 * tests or other handlers put there. Start-chain endpoints
 * (v1/user, v1/user/auth-status) are StartHandler's.
 */
package com.selsario.digit.host;

import java.util.ArrayList;
import java.util.Base64;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import okhttp3.MediaType;
import okhttp3.MultipartReader;
import okhttp3.mockwebserver.MockResponse;

/**
 * Registers its endpoints in groups on the shared server. Every handler reads its request through
 * Call, keeps rows in Store tables, and answers with BackendServer's result maps or with a JSON
 * error carrying a 401, 403 or 422 status. Most writes first need a user found from the
 * Authorization token. parts merges url-encoded fields with those of a multipart body, which it
 * reads from a clone so the body stays readable. Lists are sorted in memory and then cut by page
 * into pages of PAGE_SIZE, starting at page 1; a page past the end comes back empty.
 */
public final class CommonHandler implements BackendServer.Module {
    static final int PAGE_SIZE = 10;
    /** Replies shown under a comment in the comment list. */
    static final int REPLY_PREVIEW = 3;
    /** How many comments the hot list holds. */
    static final int HOT_SIZE = 3;

    @Override
    public void register(BackendServer server) {
        registerComments(server);
        registerLikes(server);
        registerReports(server);
        registerRelations(server);
        registerStatistics(server);
        registerSetup(server);
        registerUploads(server);
        registerCodes(server);
        registerDeletes(server);
    }

    // ---- comments ----

    private void registerComments(BackendServer server) {
        server.get("v1/comments/{id}/{type}", call -> {
            int page = call.intParam("page", 1);
            List<Map<String, Object>> top = topComments(call);
            top.sort(Comparator.comparingLong((Map<String, Object> r) -> num(r.get("created_at"))).reversed()
                    .thenComparing((Map<String, Object> r) -> num(r.get("id")), Comparator.reverseOrder()));
            List<Object> items = new ArrayList<>();
            for (Map<String, Object> row : page(top, page)) items.add(commentJson(call, row, true));
            return BackendServer.okItems(items);
        });
        server.get("v1/hot-comments/{id}/{type}", call -> {
            List<Map<String, Object>> top = topComments(call);
            top.removeIf(r -> likeCount(call, r) == 0);
            top.sort(Comparator.comparingLong((Map<String, Object> r) -> likeCount(call, r)).reversed()
                    .thenComparing((Map<String, Object> r) -> num(r.get("created_at")), Comparator.reverseOrder()));
            List<Object> items = new ArrayList<>();
            for (Map<String, Object> row : top.subList(0, Math.min(HOT_SIZE, top.size()))) {
                items.add(commentJson(call, row, true));
            }
            return BackendServer.okItems(items);
        });
        server.get("v1/comment-info/{id}/{type}", call -> {
            Map<String, Object> row = call.store.find("comments", call.path("id"));
            if (row == null) return BackendServer.fail("评论不存在");
            return BackendServer.okResult(commentJson(call, row, false));
        });
        // status 1: oldest first; 0 (automatic): most liked first, then oldest.
        server.get("v1/comment-detail/{id}/{type}/{status}", call -> {
            String parent = call.path("id");
            List<Map<String, Object>> replies = call.store.where("comments", r -> parent.equals(str(r.get("parent_id"))));
            Comparator<Map<String, Object>> byTime = Comparator.comparingLong((Map<String, Object> r) -> num(r.get("created_at")))
                    .thenComparingLong(r -> num(r.get("id")));
            if ("1".equals(call.path("status"))) {
                replies.sort(byTime);
            } else {
                replies.sort(Comparator.comparingLong((Map<String, Object> r) -> likeCount(call, r)).reversed().thenComparing(byTime));
            }
            List<Object> items = new ArrayList<>();
            for (Map<String, Object> row : page(replies, call.intParam("page", 1))) items.add(commentJson(call, row, false));
            return BackendServer.okItems(items);
        });
        server.post("v2/comment", call -> {
            Store.User u = call.user();
            if (u == null) return unauthorized();
            Map<String, String> p = parts(call);
            String content = p.getOrDefault("content", "").trim();
            if (content.isEmpty() && empty(p.get("path"))) return BackendServer.fail("评论内容不能为空");
            Map<String, Object> row = newComment(u, p);
            row.put("aid", intOf(p.get("aid")));
            row.put("type", intOf(p.get("type")));
            row.put("parent_id", 0);
            row.put("reply_id", 0);
            row.put("to_uid", "");
            call.store.insert("comments", row);
            return BackendServer.ok("评论成功");
        });
        // comment_type: "comment" answers a comment, "reply" answers a reply (kept under the same
        // comment), "quote" posts a new comment quoting the one given.
        server.post("v2/reply-comment", call -> {
            Store.User u = call.user();
            if (u == null) return unauthorized();
            Map<String, String> p = parts(call);
            if (p.getOrDefault("content", "").trim().isEmpty() && empty(p.get("path"))) {
                return BackendServer.fail("评论内容不能为空");
            }
            Map<String, Object> target = call.store.find("comments", p.get("comment_id"));
            if (target == null) return BackendServer.fail("评论不存在");
            Map<String, Object> row = newComment(u, p);
            row.put("aid", target.get("aid"));
            row.put("type", target.get("type"));
            String kind = p.getOrDefault("comment_type", "comment");
            if ("quote".equals(kind)) {
                row.put("parent_id", 0);
                row.put("reply_id", 0);
                row.put("quote_id", target.get("id"));
                row.put("to_uid", target.get("user_id"));
            } else {
                Object parent = intOf(str(target.get("parent_id"))) == 0 ? target.get("id") : target.get("parent_id");
                row.put("parent_id", parent);
                row.put("reply_id", "reply".equals(kind) ? target.get("id") : 0);
                row.put("to_uid", target.get("user_id"));
            }
            call.store.insert("comments", row);
            return BackendServer.ok("回复成功");
        });
        server.post("v1/del-comment", call -> {
            Store.User u = call.user();
            if (u == null) return unauthorized();
            Map<String, Object> row = call.store.find("comments", call.param("comment_id"));
            if (row == null) return BackendServer.fail("评论不存在");
            if (!u.id.equals(str(row.get("user_id")))) return BackendServer.fail("只能删除自己的评论");
            String id = str(row.get("id"));
            call.store.remove("comments", r -> id.equals(str(r.get("id"))) || id.equals(str(r.get("parent_id"))));
            call.store.remove("comment_likes", r -> id.equals(str(r.get("comment_id"))));
            return BackendServer.ok("删除成功");
        });
    }

    private static Map<String, Object> newComment(Store.User u, Map<String, String> p) {
        Map<String, Object> row = new LinkedHashMap<>();
        row.put("user_id", u.id);
        row.put("content", p.getOrDefault("content", ""));
        row.put("path", p.getOrDefault("path", ""));
        row.put("width", intOf(p.get("width")));
        row.put("height", intOf(p.get("height")));
        row.put("status", 1);
        row.put("created_at", now());
        return row;
    }

    private static List<Map<String, Object>> topComments(BackendServer.Call call) {
        String aid = call.path("id");
        String type = call.path("type");
        return call.store.where("comments", r -> aid.equals(str(r.get("aid"))) && type.equals(str(r.get("type")))
                && intOf(str(r.get("parent_id"))) == 0);
    }

    /** A comment (or reply) as CommentBean / ReplyBean read it, seen by the caller. */
    private static Map<String, Object> commentJson(BackendServer.Call call, Map<String, Object> row, boolean withReplies) {
        Store.User me = call.user();
        String id = str(row.get("id"));
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("id", intOf(id));
        m.put("aid", row.get("aid"));
        m.put("parent_id", row.get("parent_id"));
        m.put("reply_id", row.get("reply_id"));
        m.put("user_id", row.get("user_id"));
        m.put("to_uid", row.get("to_uid"));
        m.put("content", row.get("content"));
        m.put("path", row.get("path"));
        m.put("width", row.get("width"));
        m.put("height", row.get("height"));
        m.put("status", row.get("status"));
        m.put("created_at", row.get("created_at"));
        String time = relativeTime(num(row.get("created_at")));
        m.put("relativeTime", time);
        m.put("relative_time", time);
        m.put("location", "");
        m.put("author", userRef(call.store, str(row.get("user_id"))));
        m.put("touser", empty(str(row.get("to_uid"))) ? null : userRef(call.store, str(row.get("to_uid"))));
        m.put("liketimes", likeCount(call, row));
        m.put("is_like", me != null && !call.store.where("comment_likes",
                r -> id.equals(str(r.get("comment_id"))) && me.id.equals(r.get("user_id"))).isEmpty() ? 1 : 0);
        Map<String, Object> quoted = row.get("quote_id") == null ? null : call.store.find("comments", row.get("quote_id"));
        if (quoted != null) {
            Map<String, Object> q = new LinkedHashMap<>();
            q.put("id", intOf(str(quoted.get("id"))));
            q.put("content", quoted.get("content"));
            q.put("path", quoted.get("path"));
            q.put("status", quoted.get("status"));
            q.put("author", userRef(call.store, str(quoted.get("user_id"))));
            m.put("quote_id", q);
        }
        List<Map<String, Object>> replies = call.store.where("comments", r -> id.equals(str(r.get("parent_id"))));
        m.put("totalReply", replies.size());
        if (withReplies) {
            replies.sort(Comparator.comparingLong((Map<String, Object> r) -> num(r.get("created_at"))).thenComparingLong(r -> num(r.get("id"))));
            List<Object> shown = new ArrayList<>();
            for (Map<String, Object> r : replies.subList(0, Math.min(REPLY_PREVIEW, replies.size()))) {
                shown.add(commentJson(call, r, false));
            }
            m.put("reply", shown);
        }
        return m;
    }

    private static long likeCount(BackendServer.Call call, Map<String, Object> comment) {
        String id = str(comment.get("id"));
        return call.store.where("comment_likes", r -> id.equals(str(r.get("comment_id")))).size();
    }

    // ---- likes and favourites ----

    private void registerLikes(BackendServer server) {
        server.post("v1/comment/like", call -> {
            Store.User u = call.user();
            if (u == null) return unauthorized();
            Map<String, String> p = parts(call);
            String commentId = p.get("comment_id");
            if (call.store.find("comments", commentId) == null) return BackendServer.fail("评论不存在");
            boolean liked = !call.store.where("comment_likes",
                    r -> commentId.equals(str(r.get("comment_id"))) && u.id.equals(r.get("user_id"))).isEmpty();
            if (p.containsKey("del")) {
                if (!liked) return BackendServer.fail("未点赞过");
                call.store.remove("comment_likes", r -> commentId.equals(str(r.get("comment_id"))) && u.id.equals(r.get("user_id")));
                return BackendServer.ok("取消点赞成功");
            }
            if (liked) return BackendServer.fail("已经点赞");
            Map<String, Object> row = new LinkedHashMap<>();
            row.put("comment_id", commentId);
            row.put("user_id", u.id);
            call.store.insert("comment_likes", row);
            return BackendServer.ok("点赞成功");
        });
        server.post("v1/content/like", call -> toggle(call, "content_likes", "点赞成功", "取消点赞成功", "已经点赞", "未点赞过"));
        server.post("v1/favourite", call -> toggle(call, "favourites", "收藏成功", "取消收藏成功", "已经收藏", "未收藏过"));
    }

    /** Adds (or, with "del", removes) the caller's mark on content {type, id}; the answer carries the new count. */
    private static Object toggle(BackendServer.Call call, String table, String added, String removed,
                                 String already, String never) throws Exception {
        Store.User u = call.user();
        if (u == null) return unauthorized();
        Map<String, String> p = parts(call);
        String type = p.get("type");
        String aid = p.get("id");
        if (empty(type) || empty(aid)) return BackendServer.fail("参数错误");
        boolean marked = !call.store.where(table, r -> type.equals(r.get("type")) && aid.equals(r.get("aid"))
                && u.id.equals(r.get("user_id"))).isEmpty();
        String message;
        if (p.containsKey("del")) {
            if (!marked) return BackendServer.fail(never);
            call.store.remove(table, r -> type.equals(r.get("type")) && aid.equals(r.get("aid")) && u.id.equals(r.get("user_id")));
            message = removed;
        } else {
            if (marked) return BackendServer.fail(already);
            Map<String, Object> row = new LinkedHashMap<>();
            row.put("type", type);
            row.put("aid", aid);
            row.put("user_id", u.id);
            call.store.insert(table, row);
            message = added;
        }
        int count = call.store.where(table, r -> type.equals(r.get("type")) && aid.equals(r.get("aid"))).size();
        return BackendServer.result(true, message, "result", count);
    }

    /** A detail's likes (see likes) and its comment count (comments of {type, row id}), as BaseExtraBean reads them. */
    static void likesAndComments(BackendServer.Call call, Map<String, Object> m, String type, Map<String, Object> row) {
        likes(call, m, type, row);
        String aid = str(row.get("id"));
        m.put("commentnum", call.store.where("comments", r -> type.equals(str(r.get("type"))) && aid.equals(str(r.get("aid")))).size());
    }

    /** A row's like count, the seed's and those kept since (content_likes of {type, row id}), and the caller's like. */
    static void likes(BackendServer.Call call, Map<String, Object> m, String type, Map<String, Object> row) {
        String aid = str(row.get("id"));
        List<Map<String, Object>> likes = call.store.where("content_likes", r -> type.equals(str(r.get("type"))) && aid.equals(str(r.get("aid"))));
        Store.User u = call.user();
        m.put("liketimes", num(row.get("liketimes")) + likes.size());
        m.put("is_like", u != null && likes.stream().anyMatch(r -> u.id.equals(r.get("user_id"))) ? 1 : 0);
    }

    // ---- deleting one's own content (CommonPresenter.delete) and drafts ----

    /** The table each content path of v1/{type}/del keeps its rows in; a draft of any kind goes by the same call. */
    private static final String[][] DELETABLE = {{"article", "articles"}, {"use", "reports"}, {"sale", "sales"}, {"whale", "whales"}};

    private void registerDeletes(BackendServer server) {
        for (String[] t : DELETABLE) server.post("v1/" + t[0] + "/del", call -> delete(call, t[1]));
        server.post("v1/feeds/inst/del", call -> delete(call, "feeds"));
        server.post("v1/review/review/post_review_del", call -> delete(call, "reviews"));
    }

    private static Object delete(BackendServer.Call call, String table) throws Exception {
        Store.User u = call.user();
        if (u == null) return unauthorized();
        String id = parts(call).get("id");
        java.util.function.Predicate<Map<String, Object>> mine = r -> String.valueOf(r.get("id")).equals(id) && u.id.equals(r.get("user_id"));
        boolean removed = call.store.remove("drafts", mine) | call.store.remove(table, mine);
        return removed ? BackendServer.ok("删除成功") : BackendServer.fail("内容不存在");
    }

    // ---- reports ----

    private void registerReports(BackendServer server) {
        server.post("v1/report", call -> report(call, "content", call.param("aid")));
        server.post("v1/comment/report", call -> report(call, "comment", call.param("comment_id")));
        server.post("v1/user-relate/report", call -> report(call, "user", call.param("uid")));
    }

    private static Object report(BackendServer.Call call, String kind, String target) {
        Store.User u = call.user();
        if (u == null) return unauthorized();
        if (empty(target)) return BackendServer.fail("举报对象不存在");
        int cate = call.intParam("cate", call.intParam("type", 0));
        String content = call.param("content");
        if (cate == 0 && empty(content)) return BackendServer.fail("请选择或填写举报原因");
        Map<String, Object> row = new LinkedHashMap<>();
        row.put("kind", kind);
        row.put("type", call.intParam("type", 0));
        row.put("cate", cate);
        row.put("target", target);
        row.put("content", content == null ? "" : content);
        row.put("user_id", u.id);
        row.put("created_at", now());
        call.store.insert("reports", row);
        return BackendServer.ok("举报成功");
    }

    // ---- follows and blocking ----

    private void registerRelations(BackendServer server) {
        server.post("v1/user-relate/{action}", call -> {
            Store.User u = call.user();
            if (u == null) return unauthorized();
            String action = call.path("action");
            boolean follow = action.endsWith("-followed");
            String other = call.param(follow ? "followed_id" : "ban_id");
            if (empty(other) || call.store.user(other) == null) return BackendServer.fail("用户不存在");
            if (other.equals(u.id)) return BackendServer.fail(follow ? "不能关注自己" : "不能拉黑自己");
            String table = follow ? "follows" : "blacklist";
            String column = follow ? "followed_id" : "ban_id";
            boolean on = !call.store.where(table, r -> u.id.equals(r.get("user_id")) && other.equals(r.get(column))).isEmpty();
            switch (action) {
                case "add-followed":
                case "add-blacklist":
                    if (!on) {
                        Map<String, Object> row = new LinkedHashMap<>();
                        row.put("user_id", u.id);
                        row.put(column, other);
                        call.store.insert(table, row);
                    }
                    return BackendServer.ok(follow ? "关注成功" : "拉黑成功");
                case "del-followed":
                case "del-blacklist":
                    call.store.remove(table, r -> u.id.equals(r.get("user_id")) && other.equals(r.get(column)));
                    return BackendServer.ok(follow ? "取消关注成功" : "已移出黑名单");
                default:
                    return new MockResponse().setResponseCode(404).setBody("no action " + action);
            }
        });
        server.post("v1/tag/{tag_id}/{follow}", call -> {
            Store.User u = call.user();
            if (u == null) return unauthorized();
            String tag = call.path("tag_id");
            call.store.remove("tag_follows", r -> u.id.equals(r.get("user_id")) && tag.equals(r.get("tag_id")));
            if ("follow".equals(call.path("follow"))) {
                Map<String, Object> row = new LinkedHashMap<>();
                row.put("user_id", u.id);
                row.put("tag_id", tag);
                call.store.insert("tag_follows", row);
                return BackendServer.ok("关注成功");
            }
            return BackendServer.ok("取消关注成功");
        });
    }

    // ---- statistics, banners, modules ----

    private void registerStatistics(BackendServer server) {
        server.get("v1/statistics/share/report/{platform}/{contentId}/{contentType}", call ->
                count(call, "share", call.path("contentType") + "/" + call.path("contentId") + "/" + call.path("platform")));
        server.get("v1/statistics/carousel/report", call ->
                count(call, "carousel", call.query("id") + "/" + call.query("type") + "/" + call.query("content")));
        server.get("v1/statistics/ad/report", call -> count(call, "ad", call.query("id") + "/" + call.query("type")));
        server.get("v1/statistics/module/click", call -> count(call, "module", call.query("module")));
        server.post("v1/app/refuse", call -> {
            Map<String, Object> row = new LinkedHashMap<>();
            row.put("ad_id", call.param("id"));
            Store.User u = call.user();
            row.put("user_id", u == null ? null : u.id);
            call.store.insert("refused_ads", row);
            return BackendServer.ok("");
        });
        // A bare list (no BaseResult), ordered by sort.
        server.get("v1/carousel/{id}", call -> {
            String position = call.path("id");
            List<Map<String, Object>> rows = call.store.where("banners", r -> position.equals(str(r.get("position"))));
            rows.sort(Comparator.comparingLong(r -> num(r.get("sort"))));
            return rows;
        });
        server.get("v2/app/menu/list/{module}", call -> {
            String module = call.path("module");
            List<Map<String, Object>> rows = call.store.where("modules", r -> module.equals(str(r.get("module"))));
            rows.sort(Comparator.comparingLong(r -> num(r.get("sort"))));
            return BackendServer.okItems(rows);
        });
    }

    /** Counts one event under a key; the answer says how many of them there are now. */
    private static Object count(BackendServer.Call call, String kind, String key) {
        Map<String, Object> row = null;
        for (Map<String, Object> r : call.store.where("statistics", r -> kind.equals(r.get("kind")) && key.equals(r.get("key")))) {
            row = r;
        }
        if (row == null) {
            Map<String, Object> fresh = new LinkedHashMap<>();
            fresh.put("kind", kind);
            fresh.put("key", key);
            fresh.put("count", 0L);
            row = call.store.insert("statistics", fresh);
        }
        row.put("count", num(row.get("count")) + 1);
        return BackendServer.result(true, "", "result", row.get("count"));
    }

    // ---- setup: editor tip, comment hint, upload setup ----

    private void registerSetup(BackendServer server) {
        server.get("v1/setup/editor", call -> jsonString(text(call, "editor_tips")));
        server.get("v1/setup/comment", call -> jsonString(text(call, "comment_hints")));
        // The signature is the Base64 of "<timestamp>selrenix" less three characters at each end
        // (ImageSetupApiModel); a wrong or stale one is refused.
        server.post("v1/setup/get-image-setup", call -> {
            long timestamp = call.intParam("timestamp", 0);
            String sign = Base64.getEncoder().encodeToString((timestamp + "selrenix").getBytes("UTF-8"));
            String expected = sign.substring(3, sign.length() - 3);
            if (!expected.equals(call.param("token"))) return error(403, "签名错误");
            if (Math.abs(now() - timestamp) > 300) return error(403, "请求已过期");
            Map<String, Object> setup = new LinkedHashMap<>();
            Map<String, Object> module = new LinkedHashMap<>();
            for (int id : new int[]{1, 2, 3, 4, 5, 6, 10, 11, 14, 15, 16, 17, 18, 24, 27, 30}) {
                Map<String, Object> value = new LinkedHashMap<>();
                value.put("avatar", bucket("avatar"));
                value.put("comment", bucket("comment"));
                value.put("content", bucket(id == 27 ? "avatar" : "content-" + id));
                module.put(String.valueOf(id), value);
            }
            setup.put("module", module);
            setup.put("token", uploadToken(call, "image"));
            return setup;
        });
        server.get("v1/setup/token", call -> {
            if (call.user() == null) return unauthorized();
            return jsonString(uploadToken(call, "video"));
        });
    }

    private static Map<String, Object> bucket(String name) {
        Map<String, Object> b = new LinkedHashMap<>();
        b.put("bucket", name);
        b.put("water_mark", false);
        return b;
    }

    /** A fresh upload token, remembered so the upload host can tell it was given out here. */
    private static String uploadToken(BackendServer.Call call, String kind) {
        String token = UUID.randomUUID().toString().replace("-", "");
        Map<String, Object> row = new LinkedHashMap<>();
        row.put("token", token);
        row.put("kind", kind);
        row.put("created_at", now());
        call.store.insert("upload_tokens", row);
        return token;
    }

    private static String text(BackendServer.Call call, String table) {
        String type = String.valueOf(call.intParam("type", 0));
        String text = "";
        for (Map<String, Object> r : call.store.where(table, r -> type.equals(str(r.get("type"))))) {
            text = str(r.get("text"));
        }
        return text;
    }

    // ---- pictures: registration after the cloud upload, and direct uploads ----

    private void registerUploads(BackendServer server) {
        // image_url is a JSON array of {path, width, height, size} (QNImageModel.toUploadInfo);
        // each becomes a registered picture with an id, a held upload's path kept as the address it is served at.
        server.post("v2/image", call -> {
            Store.User u = call.user();
            if (u == null) return unauthorized();
            String json = call.param("image_url");
            if (empty(json)) return BackendServer.fail("没有图片");
            List<?> infos = BackendServer.GSON.fromJson(json, List.class);
            List<Object> result = new ArrayList<>();
            for (Object o : infos) {
                Map<?, ?> info = (Map<?, ?>) o;
                if (empty(str(info.get("path")))) return BackendServer.fail("图片地址为空");
                Map<String, Object> row = new LinkedHashMap<>();
                row.put("path", call.fileAddress(str(info.get("path"))));
                row.put("width", (long) num(info.get("width")));
                row.put("height", (long) num(info.get("height")));
                row.put("size", (long) num(info.get("size")));
                row.put("type", call.intParam("type", 0));
                row.put("user_id", u.id);
                Map<String, Object> saved = call.store.insert("images", row);
                Map<String, Object> item = new LinkedHashMap<>(saved);
                item.put("id", intOf(str(saved.get("id"))));
                result.add(item);
            }
            return BackendServer.okResult(result);
        });
        server.post("v1/review/upload", call -> upload(call, "review"));
        server.post("v1/{type}/upload", call -> upload(call, call.path("type")));
    }

    private static Object upload(BackendServer.Call call, String type) throws Exception {
        Store.User u = call.user();
        if (u == null) return unauthorized();
        Map<String, byte[]> files = new LinkedHashMap<>();
        Map<String, String> fields = readMultipart(call, files);
        byte[] file = files.get("file");
        if (file == null || file.length == 0) return BackendServer.fail("没有文件");
        Map<String, Object> row = new LinkedHashMap<>();
        row.put("type", type);
        row.put("user_id", u.id);
        row.put("size", file.length);
        row.put("watermark", fields.getOrDefault("watermark", "0"));
        row.put("product_id", fields.get("product_id"));
        Map<String, Object> saved = call.store.insert("uploads", row);
        String url = call.request.getRequestUrl().newBuilder().encodedPath("/files/" + type + "/" + saved.get("id"))
                .query(null).build().toString();
        saved.put("img_url", url);
        Map<String, Object> held = new LinkedHashMap<>();
        held.put("path", "files/" + type + "/" + saved.get("id"));
        held.put("bytes", file);
        call.store.insert("files", held);
        Map<String, Object> result = new LinkedHashMap<>();
        result.put("id", intOf(str(saved.get("id"))));
        result.put("img_url", url);
        return BackendServer.okResult(result);
    }

    // ---- SMS and email codes ----

    private void registerCodes(BackendServer server) {
        // authentication is the phone, or "<country code>|<phone>"; the code is kept per phone
        // (Store.issueCode), the token names this request for the check that follows.
        server.post("v1/captcha", call -> {
            String account = call.param("authentication");
            String form = call.param("formName");
            Store.User u = call.user();
            if (empty(account) && u != null) account = u.phone;
            if (empty(account)) return error(422, "请输入手机号");
            String phone = account.contains("|") ? account.substring(account.indexOf('|') + 1) : account;
            if (!phone.matches("\\d{5,15}")) return error(422, "手机号格式错误");
            if ("setMyPhone".equals(form) && call.store.userByPhone(phone) != null) return error(422, "该手机号已被绑定");
            return smsToken(call, phone, form);
        });
        server.post("v1/captcha/email", call -> {
            String email = call.param("authentication");
            Store.User u = call.user();
            if (empty(email) && u != null) email = u.email;
            if (empty(email) || !email.contains("@")) return error(422, "请输入正确的邮箱");
            return smsToken(call, email, call.param("formName"));
        });
        server.get("v1/auth/is-geetest", call -> {
            boolean on = false;
            for (Map<String, Object> r : call.store.table("settings")) {
                if (r.containsKey("geetest")) on = Boolean.parseBoolean(str(r.get("geetest")));
            }
            return on;
        });
        server.get("v1/geetest", call -> {
            Map<String, Object> init = new LinkedHashMap<>();
            init.put("success", 1);
            init.put("gt", UUID.nameUUIDFromBytes(String.valueOf(call.query("scenario")).getBytes("UTF-8")).toString().replace("-", ""));
            init.put("challenge", UUID.randomUUID().toString().replace("-", ""));
            init.put("new_captcha", true);
            return init;
        });
    }

    private static Object smsToken(BackendServer.Call call, String account, String form) {
        call.store.issueCode(account);
        String token = UUID.randomUUID().toString().replace("-", "");
        Map<String, Object> row = new LinkedHashMap<>();
        row.put("token", token);
        row.put("account", account);
        row.put("formName", form);
        row.put("created_at", now());
        call.store.insert("sms_tokens", row);
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("token", token);
        return m;
    }

    // ---- helpers ----

    /** The user as the app's AuthorInfo reads it. */
    static Map<String, Object> userRef(Store store, String id) {
        Store.User u = store.user(id);
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("id", id);
        m.put("username", u == null ? "" : u.username);
        m.put("avatar_path", u == null ? "" : u.avatar_path);
        m.put("identification", u == null ? 0 : u.identification);
        return m;
    }

    /** The form fields of a multipart (@PartMap) request, or of a url-encoded one. */
    static Map<String, String> parts(BackendServer.Call call) throws Exception {
        Map<String, String> out = new LinkedHashMap<>(call.fields());
        out.putAll(readMultipart(call, null));
        return out;
    }

    private static Map<String, String> readMultipart(BackendServer.Call call, Map<String, byte[]> files) throws Exception {
        Map<String, String> fields = new LinkedHashMap<>();
        MediaType type = MediaType.parse(String.valueOf(call.request.getHeader("Content-Type")));
        String boundary = type == null ? null : type.parameter("boundary");
        if (boundary == null) return fields;
        try (MultipartReader reader = new MultipartReader(call.request.getBody().clone(), boundary)) {
            for (MultipartReader.Part part; (part = reader.nextPart()) != null; ) {
                String disposition = String.valueOf(part.headers().get("Content-Disposition"));
                java.util.regex.Matcher name = java.util.regex.Pattern.compile("name=\"([^\"]*)\"").matcher(disposition);
                if (!name.find()) continue;
                if (disposition.contains("filename=")) {
                    byte[] bytes = part.body().readByteArray();
                    if (files != null) files.put(name.group(1), bytes);
                } else {
                    fields.put(name.group(1), part.body().readUtf8());
                }
            }
        }
        return fields;
    }

    private static List<Map<String, Object>> page(List<Map<String, Object>> rows, int page) {
        int from = Math.max(0, (page - 1) * PAGE_SIZE);
        if (from >= rows.size()) return new ArrayList<>();
        return new ArrayList<>(rows.subList(from, Math.min(rows.size(), from + PAGE_SIZE)));
    }

    static String relativeTime(long seconds) {
        long ago = Math.max(0, now() - seconds);
        if (ago < 60) return "刚刚";
        if (ago < 3600) return ago / 60 + "分钟前";
        if (ago < 86400) return ago / 3600 + "小时前";
        return ago / 86400 + "天前";
    }

    private static MockResponse unauthorized() {
        return error(401, "请先登录");
    }

    private static MockResponse error(int code, String message) {
        return new MockResponse().setResponseCode(code).setHeader("Content-Type", "application/json; charset=utf-8")
                .setBody(BackendServer.GSON.toJson(BackendServer.fail(message)));
    }

    /** A Call<String> answer: the text as a JSON string. */
    private static String jsonString(String text) {
        return BackendServer.GSON.toJson(text);
    }

    static long now() {
        return System.currentTimeMillis() / 1000;
    }

    static String str(Object o) {
        return o == null ? null : String.valueOf(o);
    }

    static boolean empty(String s) {
        return s == null || s.isEmpty();
    }

    static int intOf(String s) {
        try {
            return s == null ? 0 : (int) Double.parseDouble(s);
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    static long num(Object o) {
        if (o instanceof Number) return ((Number) o).longValue();
        try {
            return o == null ? 0 : (long) Double.parseDouble(String.valueOf(o));
        } catch (NumberFormatException e) {
            return 0;
        }
    }
}

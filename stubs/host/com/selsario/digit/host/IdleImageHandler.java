/*
 * Backend replacement (see BackendServer): the endpoints of IdleApi and ImageApi.
 * Second-hand items: tags G v1/sale/tag; items of a tag G v1/sale/index/{tag} (0 = all; page or last_id);
 * one item G v1/sale/detail/{id}; search G v1/search/sale; kept ones G v1/user/favourite/6; the caller's
 * own G v1/user/sale/{type} (0 all, 1 sold); items of a product G v1/sale/related/{product_id};
 * writing P v1/sale/create, v1/sale/edit; marking sold P v1/sale/complete (status 1 on sale, 0 sold);
 * products matching a text P v1/sale/search-product.
 * Wallpapers: categories G v1/whale/cate; lists G v1/whale/index (category_id, or status 0 picked,
 * -1 newest, -2 hottest); one picture G v1/whale/{id}; download count G v1/whale/count/{id}; ranks
 * G v1/whale-rank, v1/whale-rank/list, v1/whale-rank/personal; albums and events G v1/whale-special
 * (types), v1/whale-special/home, v1/whale-special/{id}, their pictures v1/whale-special/whale/{id} and
 * v1/whale-special/digest/{id}; similar G v1/whale/similarity/{id}; search G v1/search/whale; the
 * caller's kept G v1/user/favourite/5 and own G v1/user/create/2; posting P v1/whale, editing
 * P v1/whale/{id}, posting into an event P v1/whale/special/create.
 * Likes, favourites and comments are CommonHandler's rows (type 10 items, 11 wallpapers).
 * An item's pictures are kept as their addresses (imgs) and upload ids (img_ids); its detail answers both.
 * Tables: sale_tags, sales, idle_products, whale_cates, whales, whale_specials. Seed: idle_image_seed.json.
 */
package com.selsario.digit.host;

import com.google.gson.reflect.TypeToken;

import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import okhttp3.mockwebserver.MockResponse;

public final class IdleImageHandler implements BackendServer.Module {
    static final int PAGE_SIZE = 10;
    static final String IDLE_TYPE = "10";
    static final String WHALE_TYPE = "11";

    @Override
    public void register(BackendServer server) {
        seed(server.store);
        registerIdle(server);
        registerWhale(server);
    }

    // ---- second-hand items ----

    private void registerIdle(BackendServer server) {
        server.get("v1/sale/tag", call -> tags(call, "sale_tags"));
        server.get("v1/sale/index/{tag}", call -> {
            long tag = num(call.path("tag"));
            List<Map<String, Object>> rows = newestFirst(call.store.where("sales", r -> num(r.get("status")) >= 0
                    && (tag <= 0 || tag == num(r.get("category_id")))));
            String last = call.query("last_id");
            if (last != null && num(last) > 0) {
                rows.removeIf(r -> num(r.get("id")) >= num(last));
                return BackendServer.okItems(idles(call, rows.subList(0, Math.min(PAGE_SIZE, rows.size())), false));
            }
            return BackendServer.okItems(idles(call, page(rows, call.intParam("page", 1)), false));
        });
        server.get("v1/sale/detail/{id}", call -> {
            Map<String, Object> row = call.store.find("sales", call.path("id"));
            if (row == null) return BackendServer.fail("闲置不存在");
            Map<String, Object> json = idleJson(call, row, true);
            json.put("success", true);
            return json;
        });
        server.get("v1/search/sale", call -> {
            String key = str(call.query("keyword"));
            return BackendServer.okItems(idles(call, page(newestFirst(call.store.where("sales",
                    r -> str(r.get("title")).contains(key) || str(r.get("content")).contains(key))), call.intParam("page", 1)), false));
        });
        server.get("v1/user/favourite/6", call -> {
            Store.User u = call.user();
            if (u == null) return unauthorized();
            List<String> ids = marked(call, "favourites", IDLE_TYPE, u);
            return BackendServer.okItems(idles(call, page(newestFirst(call.store.where("sales",
                    r -> ids.contains(str(r.get("id"))))), call.intParam("page", 1)), false));
        });
        server.get("v1/user/sale/{type}", call -> {
            Store.User u = call.user();
            if (u == null) return unauthorized();
            return salesBy(call, u.id, num(call.path("type")) == 1);
        });
        server.get("v1/sale/related/{product_id}", call -> {
            String pid = call.path("product_id");
            return BackendServer.okItems(idles(call, page(newestFirst(call.store.where("sales",
                    r -> pid.equals(str(r.get("product_id"))))), call.intParam("page", 1)), false));
        });
        server.post("v1/sale/search-product", call -> {
            String text = str(call.param("search"));
            List<Map<String, Object>> out = new ArrayList<>();
            for (Map<String, Object> p : call.store.table("idle_products")) {
                String title = str(p.get("title"));
                if (!title.isEmpty() && !text.isEmpty() && (text.contains(title) || title.contains(text))) out.add(p);
            }
            return BackendServer.okItems(out);
        });
        server.post("v1/sale/create", call -> {
            Store.User u = call.user();
            if (u == null) return unauthorized();
            Map<String, Object> row = new LinkedHashMap<>();
            row.put("user_id", u.id);
            row.put("status", 1);
            row.put("created_at", CommonHandler.now());
            fill(call.store, row, call.fields());
            Map<String, Object> saved = call.store.insert("sales", row);
            return BackendServer.result(true, "发布成功", "result", saved.get("id"));
        });
        server.post("v1/sale/edit", call -> {
            Store.User u = call.user();
            if (u == null) return unauthorized();
            Map<String, Object> row = call.store.find("sales", call.param("id"));
            if (row == null || !u.id.equals(row.get("user_id"))) return BackendServer.fail("闲置不存在");
            fill(call.store, row, call.fields());
            return BackendServer.ok("修改成功");
        });
        server.post("v1/sale/complete", call -> {
            Store.User u = call.user();
            if (u == null) return unauthorized();
            Map<String, Object> row = call.store.find("sales", call.param("id"));
            if (row == null || !u.id.equals(row.get("user_id"))) return BackendServer.fail("闲置不存在");
            row.put("status", 0);
            return BackendServer.ok("已完成交易");
        });
    }

    /** Copies the item's form fields; the pictures come in "image" as a comma list of upload ids. */
    private static void fill(Store store, Map<String, Object> row, Map<String, String> f) {
        for (String k : Arrays.asList("title", "content", "price", "const", "freight", "address", "url", "cover", "product_id")) {
            if (f.containsKey(k)) row.put(k, f.get(k));
        }
        if (f.containsKey("quality")) row.put("quality", num(f.get("quality")));
        if (f.containsKey("category_id")) row.put("category_id", num(f.get("category_id")));
        if (f.containsKey("image")) {
            row.put("imgs", String.join(",", uploadUrls(store, f.get("image"))));
            row.put("img_ids", String.join(",", uploadIds(store, f.get("image"))));
        }
    }

    /** The ids among those sent that name an uploaded picture, in the order of uploadUrls. */
    private static List<String> uploadIds(Store store, String ids) {
        List<String> out = new ArrayList<>();
        for (String id : str(ids).split(",")) {
            if (!id.trim().isEmpty() && !uploadUrls(store, id).isEmpty()) out.add(id.trim());
        }
        return out;
    }

    /** The addresses of uploaded pictures, from their ids (CommonHandler's "images" rows registered by v2/image, or its "uploads" rows). */
    private static List<String> uploadUrls(Store store, String ids) {
        List<String> out = new ArrayList<>();
        for (String id : str(ids).split(",")) {
            if (id.trim().isEmpty()) continue;
            Map<String, Object> image = store.find("images", id.trim());
            Map<String, Object> up = store.find("uploads", id.trim());
            if (image != null && !str(image.get("path")).isEmpty()) out.add(str(image.get("path")));
            else if (up != null && !str(up.get("img_url")).isEmpty()) out.add(str(up.get("img_url")));
        }
        return out;
    }

    /** A page of a user's second-hand items, or of those sold (status 0); all of them also on another user's 闲置 tab (v1/user/create-info type 6). */
    static Object salesBy(BackendServer.Call call, String userId, boolean sold) {
        return BackendServer.okItems(idles(call, page(newestFirst(call.store.where("sales",
                r -> userId.equals(r.get("user_id")) && (!sold || num(r.get("status")) == 0))), call.intParam("page", 1)), true));
    }

    private static List<Object> idles(BackendServer.Call call, List<Map<String, Object>> rows, boolean detail) {
        List<Object> out = new ArrayList<>();
        for (Map<String, Object> r : rows) out.add(idleJson(call, r, detail));
        return out;
    }

    private static Map<String, Object> idleJson(BackendServer.Call call, Map<String, Object> r, boolean detail) {
        Map<String, Object> m = new LinkedHashMap<>();
        String id = str(r.get("id"));
        List<String> urls = new ArrayList<>();
        for (String s : str(r.get("imgs")).split(",")) if (!s.trim().isEmpty()) urls.add(s.trim());
        String cover = str(r.get("cover"));
        if (cover.isEmpty() && !urls.isEmpty()) cover = urls.get(0);
        m.put("id", num(id));
        m.put("title", r.get("title"));
        m.put("cover", cover);
        m.put("price", r.get("price"));
        m.put("address", r.get("address"));
        m.put("status", num(r.get("status")));
        m.put("created_at", num(r.get("created_at")));
        m.put("relativeTime", CommonHandler.relativeTime(num(r.get("created_at"))));
        m.put("author", CommonHandler.userRef(call.store, str(r.get("user_id"))));
        if (detail) {
            m.put("content", r.get("content"));
            m.put("url", r.get("url"));
            m.put("const", r.get("const"));
            m.put("freight", r.get("freight"));
            m.put("quality", num(r.get("quality")));
            m.put("category_id", num(r.get("category_id")));
            m.put("imgs_url", urls);
            List<Map<String, Object>> img = new ArrayList<>();
            String[] ids = str(r.get("img_ids")).split(",");
            for (int i = 0; i < urls.size(); i++) {
                Map<String, Object> p = new LinkedHashMap<>();
                // each picture's upload id, so an edit sends it back rather than the file again
                if (i < ids.length && !ids[i].trim().isEmpty()) p.put("id", num(ids[i]));
                p.put("path", urls.get(i));
                img.add(p);
            }
            m.put("img", img);
        }
        counts(call, m, IDLE_TYPE, id);
        return m;
    }

    // ---- wallpapers ----

    private void registerWhale(BackendServer server) {
        server.get("v1/whale/cate", call -> tags(call, "whale_cates"));
        server.get("v1/whale/index", call -> {
            long cid = call.intParam("category_id", 0);
            long status = call.intParam("status", 0);
            List<Map<String, Object>> rows;
            if (cid > 0) {
                rows = newestFirst(call.store.where("whales", r -> cid == num(r.get("category_id"))));
            } else if (status == -2) {
                rows = new ArrayList<>(call.store.table("whales"));
                rows.sort(Comparator.comparingLong((Map<String, Object> r) -> likes(call, r)).reversed());
            } else if (status == -1) {
                rows = newestFirst(call.store.table("whales"));
            } else {
                rows = newestFirst(call.store.where("whales", r -> num(r.get("digest")) == 1));
            }
            return BackendServer.okItems(pictures(call, page(rows, call.intParam("page", 1))));
        });
        server.get("v1/whale-special", call -> {
            long types = call.intParam("types", 1);
            return BackendServer.okItems(specials(call, page(call.store.where("whale_specials",
                    r -> types == num(r.get("type"))), call.intParam("page", 1))));
        });
        server.get("v1/whale-special/home", call -> BackendServer.okItems(specials(call, call.store.table("whale_specials"))));
        server.get("v1/whale-special/whale/{id}", call -> specialPictures(call, false));
        server.get("v1/whale-special/digest/{id}", call -> specialPictures(call, true));
        server.get("v1/whale-special/{id}", call -> {
            Map<String, Object> row = call.store.find("whale_specials", call.path("id"));
            if (row == null) return BackendServer.fail("专辑不存在");
            Map<String, Object> json = specialJson(call, row);
            json.put("success", true);
            return json;
        });
        server.get("v1/whale-rank/list", call -> {
            boolean down = "download".equals(call.query("type"));
            return BackendServer.okItems(pictures(call, page(ranked(call, down), call.intParam("page", 1))));
        });
        server.get("v1/whale-rank/personal", call -> {
            Store.User u = call.user();
            if (u == null) return unauthorized();
            List<Map<String, Object>> rows = ranked(call, "download".equals(call.query("type")));
            Map<String, Object> json = new LinkedHashMap<>();
            json.put("rank", 0);
            for (int i = 0; i < rows.size(); i++) {
                if (u.id.equals(rows.get(i).get("user_id"))) {
                    json = pictureJson(call, rows.get(i));
                    json.put("rank", i + 1);
                    break;
                }
            }
            json.put("author", CommonHandler.userRef(call.store, u.id));
            json.put("success", true);
            return json;
        });
        server.get("v1/whale-rank", call -> {
            String type = str(call.query("type"));
            if ("expert".equals(type)) {
                Map<String, Long> power = new LinkedHashMap<>();
                for (Map<String, Object> r : call.store.table("whales")) {
                    String uid = str(r.get("user_id"));
                    if (!uid.isEmpty()) power.merge(uid, likes(call, r) + num(r.get("downloads")), Long::sum);
                }
                List<Map.Entry<String, Long>> es = new ArrayList<>(power.entrySet());
                es.sort(Map.Entry.<String, Long>comparingByValue().reversed());
                List<Object> out = new ArrayList<>();
                for (int i = 0; i < es.size(); i++) {
                    Map<String, Object> m = new LinkedHashMap<>();
                    m.put("rank", i + 1);
                    m.put("total", es.get(i).getValue());
                    m.put("author", CommonHandler.userRef(call.store, es.get(i).getKey()));
                    out.add(m);
                }
                return BackendServer.okItems(out);
            }
            List<Map<String, Object>> rows = ranked(call, "download".equals(type));
            return BackendServer.okItems(pictures(call, rows.subList(0, Math.min(3, rows.size()))));
        });
        server.get("v1/search/whale", call -> {
            String key = str(call.query("keyword"));
            return BackendServer.okItems(pictures(call, page(newestFirst(call.store.where("whales",
                    r -> str(r.get("content")).contains(key))), call.intParam("page", 1))));
        });
        server.get("v1/user/favourite/5", call -> {
            Store.User u = call.user();
            if (u == null) return unauthorized();
            List<String> ids = marked(call, "favourites", WHALE_TYPE, u);
            return BackendServer.okItems(pictures(call, page(newestFirst(call.store.where("whales",
                    r -> ids.contains(str(r.get("id"))))), call.intParam("page", 1))));
        });
        server.get("v1/user/create/2", call -> {
            Store.User u = call.user();
            if (u == null) return unauthorized();
            return picturesBy(call, u.id);
        });
        server.get("v1/whale/count/{id}", call -> {
            Map<String, Object> row = call.store.find("whales", call.path("id"));
            if (row == null) return BackendServer.fail("鲸图不存在");
            row.put("downloads", num(row.get("downloads")) + 1);
            return BackendServer.ok("");
        });
        server.get("v1/whale/similarity/{id}", call -> {
            Map<String, Object> row = call.store.find("whales", call.path("id"));
            if (row == null) return BackendServer.okItems(new ArrayList<>());
            long cid = num(row.get("category_id"));
            return BackendServer.okItems(pictures(call, page(newestFirst(call.store.where("whales",
                    r -> cid == num(r.get("category_id")) && r != row)), call.intParam("page", 1))));
        });
        server.get("v1/whale/{id}", call -> {
            Map<String, Object> row = call.store.find("whales", call.path("id"));
            if (row == null) return BackendServer.fail("鲸图不存在");
            Map<String, Object> json = pictureJson(call, row);
            json.put("success", true);
            return json;
        });
        server.post("v1/whale/special/create", call -> {
            Store.User u = call.user();
            if (u == null) return unauthorized();
            Map<String, Object> special = call.store.find("whale_specials", call.param("sid"));
            if (special == null) return BackendServer.fail("活动不存在");
            Map<String, Object> row = newPicture(call.store, u, call.fields());
            Map<String, Object> saved = call.store.insert("whales", row);
            String ids = str(special.get("whale_ids"));
            special.put("whale_ids", ids.isEmpty() ? str(saved.get("id")) : ids + "," + saved.get("id"));
            return BackendServer.ok("发布成功");
        });
        server.post("v1/whale", call -> {
            Store.User u = call.user();
            if (u == null) return unauthorized();
            Map<String, Object> saved = call.store.insert("whales", newPicture(call.store, u, call.fields()));
            return BackendServer.result(true, "发布成功", "result", saved.get("id"));
        });
        server.post("v1/whale/{id}", call -> {
            Store.User u = call.user();
            if (u == null) return unauthorized();
            Map<String, Object> row = call.store.find("whales", call.path("id"));
            if (row == null || !u.id.equals(row.get("user_id"))) return BackendServer.fail("鲸图不存在");
            Map<String, String> f = call.fields();
            if (f.containsKey("content")) row.put("content", f.get("content"));
            if (f.containsKey("category_id")) row.put("category_id", num(f.get("category_id")));
            return BackendServer.ok("修改成功");
        });
    }

    /** A posted picture: the first uploaded picture is the wallpaper, aid_list holds them all. */
    private static Map<String, Object> newPicture(Store store, Store.User u, Map<String, String> f) {
        Map<String, Object> row = new LinkedHashMap<>();
        row.put("user_id", u.id);
        row.put("category_id", num(f.get("category_id")));
        row.put("content", str(f.get("content")));
        String list = str(f.get("aid_list"));
        List<String> urls = uploadUrls(store, list);
        row.put("pic_url", urls.isEmpty() ? "" : urls.get(0));
        row.put("aid_list", list);
        row.put("pic_num", num(f.get("pic_num")));
        row.put("digest", 0);
        row.put("created_at", CommonHandler.now());
        return row;
    }

    private static Object specialPictures(BackendServer.Call call, boolean digest) {
        Map<String, Object> special = call.store.find("whale_specials", call.path("id"));
        if (special == null) return BackendServer.okItems(new ArrayList<>());
        List<String> ids = Arrays.asList(str(special.get("whale_ids")).split(","));
        List<Map<String, Object>> rows = call.store.where("whales",
                r -> ids.contains(str(r.get("id"))) && (!digest || num(r.get("digest")) == 1));
        return BackendServer.okItems(pictures(call, page(rows, call.intParam("page", 1))));
    }

    private static List<Map<String, Object>> ranked(BackendServer.Call call, boolean byDownloads) {
        List<Map<String, Object>> rows = new ArrayList<>(call.store.table("whales"));
        rows.sort(Comparator.comparingLong((Map<String, Object> r) -> byDownloads ? num(r.get("downloads")) : likes(call, r)).reversed());
        return rows;
    }

    /** A page of the wallpapers a user posted: the own list, and another user's 鲸图 tab (v1/user/create-info type 5). */
    static Object picturesBy(BackendServer.Call call, String userId) {
        return BackendServer.okItems(pictures(call, page(newestFirst(call.store.where("whales",
                r -> userId.equals(r.get("user_id")))), call.intParam("page", 1))));
    }

    private static List<Object> pictures(BackendServer.Call call, List<Map<String, Object>> rows) {
        List<Object> out = new ArrayList<>();
        for (Map<String, Object> r : rows) out.add(pictureJson(call, r));
        return out;
    }

    private static Map<String, Object> pictureJson(BackendServer.Call call, Map<String, Object> r) {
        Map<String, Object> m = new LinkedHashMap<>();
        String id = str(r.get("id"));
        m.put("id", num(id));
        m.put("content", r.get("content"));
        m.put("category_id", num(r.get("category_id")));
        m.put("digest", num(r.get("digest")));
        m.put("created_at", num(r.get("created_at")));
        Map<String, Object> att = new LinkedHashMap<>();
        att.put("pic_url", r.get("pic_url"));
        att.put("width", num(r.get("width")));
        att.put("height", num(r.get("height")));
        m.put("attachment", att);
        List<Object> aids = new ArrayList<>();
        for (String s : str(r.get("aid_list")).split(",")) {
            if (s.trim().isEmpty()) continue;
            Map<String, Object> p = new LinkedHashMap<>();
            p.put("aid", num(s.trim()));
            aids.add(p);
        }
        m.put("aid_list", aids);
        m.put("pic_num", Math.max(1, num(r.get("pic_num"))));
        m.put("total", num(r.get("downloads")));
        m.put("author", CommonHandler.userRef(call.store, str(r.get("user_id"))));
        counts(call, m, WHALE_TYPE, id);
        return m;
    }

    private static List<Object> specials(BackendServer.Call call, List<Map<String, Object>> rows) {
        List<Object> out = new ArrayList<>();
        for (Map<String, Object> r : rows) out.add(specialJson(call, r));
        return out;
    }

    private static Map<String, Object> specialJson(BackendServer.Call call, Map<String, Object> r) {
        Map<String, Object> m = new LinkedHashMap<>();
        for (String k : Arrays.asList("title", "content", "homepic", "frontpic", "backpic")) m.put(k, r.get(k));
        m.put("id", num(r.get("id")));
        m.put("type", num(r.get("type")));
        List<String> ids = Arrays.asList(str(r.get("whale_ids")).split(","));
        java.util.Set<String> members = new java.util.HashSet<>();
        for (Map<String, Object> w : call.store.where("whales", w -> ids.contains(str(w.get("id"))))) {
            String uid = str(w.get("user_id"));
            members.add(uid.isEmpty() ? "w" + w.get("id") : uid);
        }
        m.put("membernum", members.size());
        return m;
    }

    // ---- shared ----

    private static Object tags(BackendServer.Call call, String table) {
        List<Object> out = new ArrayList<>();
        for (Map<String, Object> r : call.store.table(table)) {
            Map<String, Object> m = new LinkedHashMap<>();
            m.put("id", num(r.get("id")));
            m.put("cate_name", r.get("cate_name"));
            out.add(m);
        }
        return out;
    }

    /** Likes, comments and the caller's own marks from CommonHandler's rows. */
    private static void counts(BackendServer.Call call, Map<String, Object> m, String type, String id) {
        m.put("liketimes", call.store.where("content_likes", r -> type.equals(str(r.get("type"))) && id.equals(str(r.get("aid")))).size()
                + num(call.store.find(IDLE_TYPE.equals(type) ? "sales" : "whales", id).get("liketimes")));
        m.put("commentnum", call.store.where("comments", r -> type.equals(str(r.get("type"))) && id.equals(str(r.get("aid")))).size());
        Store.User u = call.user();
        m.put("is_like", u != null && marked(call, "content_likes", type, u).contains(id) ? 1 : 0);
        m.put("is_favourite", u != null && marked(call, "favourites", type, u).contains(id) ? 1 : 0);
    }

    private static long likes(BackendServer.Call call, Map<String, Object> whale) {
        String id = str(whale.get("id"));
        return num(whale.get("liketimes")) + call.store.where("content_likes",
                r -> WHALE_TYPE.equals(str(r.get("type"))) && id.equals(str(r.get("aid")))).size();
    }

    private static List<String> marked(BackendServer.Call call, String table, String type, Store.User u) {
        List<String> ids = new ArrayList<>();
        for (Map<String, Object> r : call.store.where(table, r -> type.equals(str(r.get("type"))) && u.id.equals(r.get("user_id"))))
            ids.add(str(r.get("aid")));
        return ids;
    }

    private static List<Map<String, Object>> newestFirst(List<Map<String, Object>> rows) {
        List<Map<String, Object>> out = new ArrayList<>(rows);
        out.sort(Comparator.comparingLong((Map<String, Object> r) -> num(r.get("id"))).reversed());
        return out;
    }

    private static <T> List<T> page(List<T> rows, int page) {
        int from = Math.max(0, (page - 1) * PAGE_SIZE);
        if (from >= rows.size()) return new ArrayList<>();
        return new ArrayList<>(rows.subList(from, Math.min(rows.size(), from + PAGE_SIZE)));
    }

    /** Seed rows; a seed category_id or whale_ids entry is the 1-based place of its row in the seed. */
    private static void seed(Store store) {
        Map<String, List<Map<String, Object>>> seed = readSeed();
        long now = CommonHandler.now();
        Map<String, List<String>> ids = new LinkedHashMap<>();
        for (String table : Arrays.asList("sale_tags", "idle_products", "whale_cates", "sales", "whales", "whale_specials")) {
            List<Map<String, Object>> rows = seed.getOrDefault(table, new ArrayList<>());
            List<String> made = new ArrayList<>();
            for (int i = 0; i < rows.size(); i++) {
                Map<String, Object> row = new LinkedHashMap<>();
                for (Map.Entry<String, Object> e : rows.get(i).entrySet()) {
                    Object v = e.getValue();
                    row.put(e.getKey(), v instanceof Double && (Double) v == Math.rint((Double) v) ? (Object) ((Double) v).longValue() : v);
                }
                if (row.containsKey("category_id")) {
                    List<String> cats = ids.get(table.equals("sales") ? "sale_tags" : "whale_cates");
                    row.put("category_id", num(cats.get((int) num(row.get("category_id")) - 1)));
                }
                if (row.containsKey("whale_ids")) {
                    List<String> list = new ArrayList<>();
                    for (String s : str(row.get("whale_ids")).split(",")) list.add(ids.get("whales").get((int) num(s.trim()) - 1));
                    row.put("whale_ids", String.join(",", list));
                }
                row.put("created_at", now - (i + 1) * 3600L);
                made.add(str(store.insert(table, row).get("id")));
            }
            ids.put(table, made);
        }
    }

    private static Map<String, List<Map<String, Object>>> readSeed() {
        try (InputStream in = open()) {
            if (in == null) return new LinkedHashMap<>();
            return BackendServer.GSON.fromJson(new InputStreamReader(in, StandardCharsets.UTF_8),
                    new TypeToken<LinkedHashMap<String, List<Map<String, Object>>>>() { }.getType());
        } catch (Exception e) {
            throw new IllegalStateException("idle/image seed: " + e, e);
        }
    }

    private static InputStream open() throws Exception {
        return IdleImageHandler.class.getResourceAsStream("idle_image_seed.json");
    }

    private static long num(Object o) {
        if (o instanceof Number) return ((Number) o).longValue();
        try {
            return o == null ? 0 : Long.parseLong(String.valueOf(o).trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    private static String str(Object o) {
        return o == null ? "" : String.valueOf(o);
    }

    private static MockResponse unauthorized() {
        return new MockResponse().setResponseCode(401).setHeader("Content-Type", "application/json; charset=utf-8")
                .setBody(BackendServer.GSON.toJson(BackendServer.fail("请先登录")));
    }
}

/*
 * Backend replacement (see BackendServer): the endpoints of RemarkApi: products with brands,
 * prices, tags and key parameters G v1/review/product/detail/{id}, v1/review/product/price/{id},
 * v1/review/product/brand_list, v1/review/product/search (order, brand_id, keyword), v1/review/new_products,
 * v1/review/product_for_sale, v1/review/product/guess_like, v1/search/product, v1/review/like/{id}; the review
 * home G v2/review, v2/review/recommend, v1/review/hot_review; reviews written P v1/review/review/post_review and
 * edited P v1/review/review/edit (have 1 with a score, or 0 "want"; tags, pictures), read G v1/review/detail/{id},
 * listed G v1/review/all_reviews/product_id/{id}/have/{have}, v1/review/hot_review_list; the score details
 * G v1/review/review/score_detail/product_id/{id}; the parameters G v1/review/product/product-parameter-detail/{id};
 * the photo album G v2/review/product/images/{id}/{type} (0 official, 1 from reviews), /v2/review/product/videos/{id}; the tags G v1/review/tag; each user's records
 * G v1/user/review/{type} (0 wanted products, 1 owned products: CenterRemarkActivity's tabs 想要, 拥有; 2 own reviews).
 * A product's score is the mean of its owners' scores, have_num / want_num count its reviews of each kind.
 * Tables in the Store: remark_brands, remark_products, remark_prices, remark_tags, remark_media, reviews.
 * Seed content: remark_seed.json beside this file.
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
import java.util.function.Predicate;

/**
 * Serves the review endpoints from rows kept in the shared Store, loading remark_seed.json at
 * registration, where whole-number values are stored as longs so id and count comparisons match.
 * Most responses are new maps built from the rows; the brand and tag lists are passed on as the
 * Store gives them. Product maps come from product(), which recounts the product's reviews on each
 * call: owned reviews (have 1) add to have_num and to the score sum, and all others add to
 * want_num, so owners scoring 4 and 5 give a score of 4.5. Review lists pass through newestFirst,
 * which orders by descending numeric id, and then through page, which takes PAGE_SIZE rows: page 2
 * holds items 10 to 19, page 0 or below acts as page 1, and a page past the end is empty. Ids are
 * compared as strings through same, and num reads null or unparsable values as 0. Posting refuses
 * a second review of one product by the same user, while editing overwrites the fields that fill
 * sets on the existing row.
 */
public final class RemarkHandler implements BackendServer.Module {
    static final int PAGE_SIZE = 10;

    @Override
    public void register(BackendServer server) {
        seed(server.store, "remark_seed.json");
        server.get("v1/review/product/detail/{id}", call -> {
            Map<String, Object> row = call.store.find("remark_products", call.path("id"));
            if (row == null) return BackendServer.fail("产品不存在");
            Map<String, Object> out = new LinkedHashMap<>();
            out.put("product", product(call, row));
            List<Map<String, Object>> reviews = reviewsOf(call, r -> same(r.get("product_id"), row.get("id")));
            out.put("reviews", reviews.subList(0, Math.min(5, reviews.size())));
            return out;
        });
        server.get("v1/review/product/price/{id}", call -> {
            Map<String, Object> row = call.store.find("remark_products", call.path("id"));
            List<Map<String, Object>> out = new ArrayList<>();
            if (row != null) out.addAll(call.store.where("remark_prices", r -> same(r.get("product"), row.get("title"))));
            return out;
        });
        server.get("v1/review/product/brand_list", call -> call.store.table("remark_brands"));
        server.get("v1/review/product/search", call -> {
            String brand = call.param("brand_id");
            String key = str(call.param("keyword"));
            List<Map<String, Object>> rows = products(call, r -> (brand == null || brand.isEmpty() || brand.equals(r.get("brand_title")))
                    && str(r.get("title")).toLowerCase().contains(key.toLowerCase()));
            if (call.param("order") != null) rows.sort(Comparator.comparingDouble((Map<String, Object> p) -> (Double) p.get("score")).reversed());
            return BackendServer.okItems(page(rows, call.intParam("page", 1)));
        });
        server.get("v1/review/new_products", call -> {
            List<Map<String, Object>> rows = products(call, r -> num(r.get("issue_status")) == 1);
            rows.sort(Comparator.comparingLong((Map<String, Object> p) -> num(p.get("issue_date"))).reversed());
            return BackendServer.okItems(page(rows, call.intParam("page", 1)));
        });
        server.get("v1/review/product_for_sale", call ->
                BackendServer.okItems(page(products(call, r -> num(r.get("issue_status")) == 0), call.intParam("page", 1))));
        server.get("v1/review/product/guess_like", call ->
                BackendServer.okItems(page(products(call, r -> true), call.intParam("page", 1))));
        server.get("v1/search/product", call -> {
            String key = String.valueOf(call.param("keyword"));
            return BackendServer.okItems(page(products(call, r -> str(r.get("title")).contains(key)), call.intParam("page", 1)));
        });
        server.get("v1/review/like/{id}", call -> {
            Map<String, Object> row = call.store.find("remark_products", call.path("id"));
            if (row == null) return new ArrayList<>();
            return page(products(call, r -> same(r.get("brand_title"), row.get("brand_title")) && !same(r.get("id"), row.get("id"))), call.intParam("page", 1));
        });
        server.get("v2/review", call -> home(call));
        server.get("v2/review/recommend", call -> home(call));
        server.get("v1/review/hot_review", call -> BackendServer.okItems(page(flat(reviewsOf(call, r -> true)), call.intParam("page", 1))));
        server.get("v1/review/hot_review_list", call -> {
            int have = call.intParam("have", 1);
            String product = call.param("product_id");
            return BackendServer.okItems(reviewsOf(call, r -> same(r.get("product_id"), product) && num(r.get("have")) == have));
        });
        server.get("v1/review/all_reviews/product_id/{product_id}/have/{have}", call -> {
            long have = Long.parseLong(call.path("have"));
            return BackendServer.okItems(page(reviewsOf(call, r -> same(r.get("product_id"), call.path("product_id")) && num(r.get("have")) == have), call.intParam("page", 1)));
        });
        server.get("v1/review/detail/{id}", call -> {
            Map<String, Object> r = call.store.find("reviews", call.path("id"));
            if (r == null) return BackendServer.fail("点评不存在");
            Map<String, Object> out = review(call, r);
            // ReviewDetailBean reads the pictures as ImagePath objects
            List<Map<String, Object>> pictures = new ArrayList<>();
            for (String path : images(r)) pictures.add(picture(path));
            out.put("imgs_url", pictures);
            Map<String, Object> p = call.store.find("remark_products", r.get("product_id"));
            if (p != null) out.put("product", product(call, p));
            return out;
        });
        server.get("v1/review/product/product-parameter-detail/{id}", call -> {
            Map<String, Object> p = call.store.find("remark_products", call.path("id"));
            if (p == null) return BackendServer.fail("产品不存在");
            // The parameters page shows the title and the content's HTML: one row per parameter the product holds.
            StringBuilder rows = new StringBuilder("<table>");
            String[][] names = {{"brand_title", "品牌"}, {"screen_size", "屏幕尺寸"}, {"processor_type", "处理器"}, {"camera", "摄像头"},
                    {"storage_capacity", "存储容量"}, {"battery_capacity", "电池容量"}, {"price", "价格"}};
            for (String[] n : names) {
                if (!str(p.get(n[0])).isEmpty()) rows.append("<tr><th>").append(n[1]).append("</th><td>").append(p.get(n[0])).append("</td></tr>");
            }
            Map<String, Object> out = new LinkedHashMap<>();
            out.put("id", p.get("id"));
            out.put("title", p.get("title"));
            out.put("content", rows.append("</table>").toString());
            return out;
        });
        // The photo album: type 0 the official pictures (the product's cover and its seeded pictures), type 1 the
        // pictures of its reviews; its videos.
        server.get("v2/review/product/images/{id}/{type}", call -> {
            Map<String, Object> p = call.store.find("remark_products", call.path("id"));
            List<Map<String, Object>> out = new ArrayList<>();
            if (p == null) return BackendServer.fail("产品不存在");
            if ("0".equals(call.path("type"))) {
                if (!str(p.get("cover")).isEmpty()) out.add(picture(str(p.get("cover"))));
                for (Map<String, Object> m : call.store.where("remark_media", m -> same(m.get("product"), p.get("title")) && "image".equals(m.get("kind"))))
                    out.add(picture(str(m.get("path"))));
            } else {
                for (Map<String, Object> r : newestFirst(call.store.where("reviews", r -> same(r.get("product_id"), p.get("id")))))
                    for (String path : images(r)) out.add(picture(path));
            }
            return BackendServer.okItems(page(out, call.intParam("page", 1)));
        });
        server.get("v2/review/product/videos/{id}", call -> {
            Map<String, Object> p = call.store.find("remark_products", call.path("id"));
            if (p == null) return BackendServer.fail("产品不存在");
            List<Map<String, Object>> out = new ArrayList<>();
            for (Map<String, Object> m : call.store.where("remark_media", m -> same(m.get("product"), p.get("title")) && "video".equals(m.get("kind"))))
                out.add(video(str(m.get("path"))));
            return BackendServer.okItems(page(out, call.intParam("page", 1)));
        });
        server.get("v1/review/review/score_detail/product_id/{product_id}", call -> {
            Map<String, Object> p = call.store.find("remark_products", call.path("product_id"));
            if (p == null) return BackendServer.fail("产品不存在");
            Map<String, Object> out = new LinkedHashMap<>();
            Map<String, Object> json = product(call, p);
            out.put("score", json.get("score"));
            out.put("have_num", json.get("have_num"));
            Map<String, Object> mine = own(call, p.get("id"));
            if (mine != null && num(mine.get("have")) == 1) {
                Map<String, Object> m = new LinkedHashMap<>();
                m.put("id", mine.get("id"));
                m.put("product_id", mine.get("product_id"));
                m.put("score", mine.get("score"));
                out.put("mine", m);
            }
            return out;
        });
        server.get("v1/review/tag", call -> call.store.table("remark_tags"));
        server.post("v1/review/review/post_review", call -> {
            Store.User u = call.user();
            if (u == null) return BackendServer.fail("请先登录");
            Map<String, Object> p = call.store.find("remark_products", call.param("product_id"));
            if (p == null) return BackendServer.fail("产品不存在");
            if (own(call, p.get("id")) != null) return BackendServer.fail("你已经点评过该产品");
            String error = check(call);
            if (error != null) return BackendServer.fail(error);
            Map<String, Object> row = new LinkedHashMap<>();
            row.put("product_id", p.get("id"));
            row.put("user_id", u.id);
            row.put("created_at", CommonHandler.now());
            fill(call, row);
            call.store.insert("reviews", row);
            return BackendServer.ok("发布成功");
        });
        server.post("v1/review/review/edit", call -> {
            Store.User u = call.user();
            Map<String, Object> row = call.store.find("reviews", call.param("id"));
            if (u == null || row == null || !u.id.equals(row.get("user_id"))) return BackendServer.fail("点评不存在");
            String error = check(call);
            if (error != null) return BackendServer.fail(error);
            fill(call, row);
            return BackendServer.ok("修改成功");
        });
        server.get("v1/user/review/{type}", call -> {
            Store.User u = call.user();
            if (u == null) return BackendServer.fail("请先登录");
            int type = Integer.parseInt(call.path("type"));
            if (type == 2) return BackendServer.okItems(page(flat(reviewsOf(call, r -> u.id.equals(r.get("user_id")))), call.intParam("page", 1)));
            return BackendServer.okItems(page(reviewedProducts(call, u.id, type), call.intParam("page", 1)));
        });
    }

    /** A user's products owned and wanted and reviews, as RemarkCenterBean reads them (another user's 点评 tab, v1/user/create-info type 1). */
    static Map<String, Object> centreOf(BackendServer.Call call, String userId) {
        Map<String, Object> out = new LinkedHashMap<>();
        out.put("want", reviewedProducts(call, userId, 0));
        out.put("have", reviewedProducts(call, userId, 1));
        out.put("review", flat(reviewsOf(call, r -> userId.equals(r.get("user_id")))));
        return out;
    }

    /** The products a user reviewed as wanted (have 0) or owned (have 1). */
    private static List<Map<String, Object>> reviewedProducts(BackendServer.Call call, String userId, int have) {
        List<String> ids = new ArrayList<>();
        for (Map<String, Object> r : call.store.where("reviews", r -> userId.equals(r.get("user_id")) && num(r.get("have")) == have))
            ids.add(str(r.get("product_id")));
        return products(call, p -> ids.contains(str(p.get("id"))));
    }

    /** A review needs text; an own (have 1) review a score of 1 to 5. */
    private static String check(BackendServer.Call call) {
        if (call.intParam("have", 0) == 1) {
            int score = call.intParam("score", 0);
            if (score < 1 || score > 5) return "请为产品评分";
        }
        String content = call.param("content");
        if (content != null && content.trim().isEmpty()) return "请输入点评内容";
        return null;
    }

    private static void fill(BackendServer.Call call, Map<String, Object> row) {
        int have = call.intParam("have", 0);
        row.put("have", have);
        row.put("score", have == 1 ? call.intParam("score", 0) : 0);
        if (call.param("content") != null) row.put("content", call.param("content"));
        row.put("tag_id", str(call.param("tag_id")));
        row.put("imgs_url", str(call.param("imgs_url")));
        row.put("ins", call.intParam("ins", 0));
    }

    private static Map<String, Object> own(BackendServer.Call call, Object productId) {
        Store.User u = call.user();
        if (u == null) return null;
        List<Map<String, Object>> rows = call.store.where("reviews", r -> same(r.get("product_id"), productId) && u.id.equals(r.get("user_id")));
        return rows.isEmpty() ? null : rows.get(0);
    }

    private static Map<String, Object> home(BackendServer.Call call) {
        Map<String, Object> out = BackendServer.okItems(new ArrayList<>());
        List<Map<String, Object>> recommend = new ArrayList<>();
        for (Map<String, Object> r : page(newestFirst(call.store.table("reviews")), call.intParam("page", 1))) {
            Map<String, Object> h = review(call, r);
            Map<String, Object> p = call.store.find("remark_products", r.get("product_id"));
            h.put("product_id", r.get("product_id"));
            h.put("product_name", p == null ? "" : p.get("title"));
            h.put("review_type", "review");
            List<String> imgs = images(r);
            if (!imgs.isEmpty()) h.put("cover", image(imgs.get(0)));
            h.remove("imgs_url");
            recommend.add(h);
        }
        out.put("items", recommend);
        out.put("recommend_list", recommend);
        List<Map<String, Object>> listed = products(call, r -> num(r.get("issue_status")) == 1);
        out.put("new_products", listed);
        List<Map<String, Object>> popular = products(call, r -> true);
        popular.sort(Comparator.comparingLong((Map<String, Object> p) -> num(p.get("have_num")) + num(p.get("want_num"))).reversed());
        out.put("popular_products", popular);
        return out;
    }

    private static List<Map<String, Object>> products(BackendServer.Call call, Predicate<Map<String, Object>> test) {
        List<Map<String, Object>> out = new ArrayList<>();
        for (Map<String, Object> r : call.store.where("remark_products", test)) out.add(product(call, r));
        return out;
    }

    /** The product as ProductBean reads it, with its counts, score and the caller's own review. */
    static Map<String, Object> product(BackendServer.Call call, Map<String, Object> row) {
        Map<String, Object> p = new LinkedHashMap<>();
        for (String k : Arrays.asList("id", "title", "brand_title", "price", "issue_date", "issue_status", "cover", "screen_size"))
            p.put(k, row.get(k));
        List<Map<String, Object>> reviews = call.store.where("reviews", r -> same(r.get("product_id"), row.get("id")));
        int haveNum = 0, wantNum = 0;
        double sum = 0;
        for (Map<String, Object> r : reviews) {
            if (num(r.get("have")) == 1) {
                haveNum++;
                sum += num(r.get("score"));
            } else {
                wantNum++;
            }
        }
        double score = haveNum == 0 ? 0 : Math.round(sum / haveNum * 10) / 10.0;
        p.put("have_num", haveNum);
        p.put("want_num", wantNum);
        p.put("score", score);
        p.put("product_score", score);
        List<Map<String, Object>> covers = new ArrayList<>();
        covers.add(image(str(row.get("cover"))));
        p.put("covers", covers);
        p.put("imgs_count", covers.size());
        List<Map<String, Object>> tags = new ArrayList<>();
        for (String t : str(row.get("tag")).split(",")) {
            for (Map<String, Object> tag : call.store.table("remark_tags")) if (t.equals(tag.get("title"))) tags.add(tag);
        }
        p.put("tags", tags);
        Map<String, Object> types = new LinkedHashMap<>();
        for (String k : Arrays.asList("screen_size", "processor_type", "camera", "storage_capacity", "battery_capacity"))
            types.put(k, row.get(k));
        p.put("productTypes", types);
        Map<String, Object> mine = own(call, row.get("id"));
        p.put("have", mine == null ? -1 : num(mine.get("have")));
        if (mine != null) {
            Map<String, Object> us = new LinkedHashMap<>();
            us.put("id", mine.get("id"));
            us.put("have", mine.get("have"));
            us.put("score", mine.get("score"));
            p.put("user_score", us);
        }
        return p;
    }

    private static List<Map<String, Object>> reviewsOf(BackendServer.Call call, Predicate<Map<String, Object>> test) {
        List<Map<String, Object>> out = new ArrayList<>();
        for (Map<String, Object> r : newestFirst(call.store.where("reviews", test))) out.add(review(call, r));
        return out;
    }

    /** The review as ReviewBeanV411 / ReviewDetailBean read it. */
    private static Map<String, Object> review(BackendServer.Call call, Map<String, Object> r) {
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("id", r.get("id"));
        m.put("status", 1);
        m.put("content", r.get("content"));
        m.put("have", r.get("have"));
        m.put("score", r.get("score"));
        List<String> imgs = images(r);
        m.put("imgs_url", imgs);
        m.put("imgs_num", imgs.size());
        Map<String, Object> p = call.store.find("remark_products", r.get("product_id"));
        m.put("product", p == null ? "" : p.get("title"));
        m.put("author", UserHandler.author(call.store, str(r.get("user_id"))));
        m.put("created_at", r.get("created_at"));
        List<Map<String, Object>> tags = new ArrayList<>();
        for (String t : str(r.get("tag_id")).split(",")) {
            Map<String, Object> tag = t.isEmpty() ? null : call.store.find("remark_tags", t);
            if (tag != null) tags.add(tag);
        }
        m.put("tags", tags);
        // Its likes (CommonPresenter.like, type 6, kept by CommonHandler) and whether the caller likes it.
        CommonHandler.likes(call, m, "6", r);
        return m;
    }

    /** Reviews as ReviewBean reads them: the pictures as one comma-separated string. */
    @SuppressWarnings("unchecked")
    private static List<Map<String, Object>> flat(List<Map<String, Object>> reviews) {
        for (Map<String, Object> m : reviews) m.put("imgs_url", String.join(",", (List<String>) m.get("imgs_url")));
        return reviews;
    }

    private static List<String> images(Map<String, Object> r) {
        List<String> out = new ArrayList<>();
        for (String s : str(r.get("imgs_url")).split(",")) if (!s.isEmpty()) out.add(s);
        return out;
    }

    private static Map<String, Object> image(String path) {
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("path", path);
        m.put("type", "image");
        m.put("width", 800);
        m.put("height", 600);
        return m;
    }

    /** A picture as ImagePath reads it: no type (a type marks a video, carrying its length). */
    private static Map<String, Object> picture(String path) {
        Map<String, Object> m = image(path);
        m.remove("type");
        return m;
    }

    private static Map<String, Object> video(String path) {
        Map<String, Object> m = image(path);
        m.put("type", "video");
        return m;
    }

    static List<Map<String, Object>> newestFirst(List<Map<String, Object>> rows) {
        List<Map<String, Object>> out = new ArrayList<>(rows);
        out.sort(Comparator.comparingLong((Map<String, Object> r) -> num(r.get("id"))).reversed());
        return out;
    }

    static <T> List<T> page(List<T> rows, int page) {
        int from = Math.max(0, (page - 1) * PAGE_SIZE);
        if (from >= rows.size()) return new ArrayList<>();
        return new ArrayList<>(rows.subList(from, Math.min(rows.size(), from + PAGE_SIZE)));
    }

    /** Loads a seed file beside this one: table name -> rows, each given a fresh id. */
    static void seed(Store store, String file) {
        try (InputStream in = open(file)) {
            if (in == null) return;
            Map<String, List<Map<String, Object>>> seed = BackendServer.GSON.fromJson(new InputStreamReader(in, StandardCharsets.UTF_8),
                    new TypeToken<LinkedHashMap<String, List<Map<String, Object>>>>() { }.getType());
            for (Map.Entry<String, List<Map<String, Object>>> t : seed.entrySet()) {
                for (Map<String, Object> row : t.getValue()) {
                    Map<String, Object> r = new LinkedHashMap<>();
                    for (Map.Entry<String, Object> e : row.entrySet()) {
                        Object v = e.getValue();
                        r.put(e.getKey(), v instanceof Double && (Double) v == Math.rint((Double) v) ? (Object) ((Double) v).longValue() : v);
                    }
                    store.insert(t.getKey(), r);
                }
            }
        } catch (Exception e) {
            throw new IllegalStateException(file + ": " + e, e);
        }
    }

    private static InputStream open(String file) throws Exception {
        return RemarkHandler.class.getResourceAsStream(file);
    }

    static boolean same(Object a, Object b) {
        return str(a).equals(str(b));
    }

    static long num(Object o) {
        if (o instanceof Number) return ((Number) o).longValue();
        try {
            return o == null ? 0 : Long.parseLong(String.valueOf(o));
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    static String str(Object o) {
        return o == null ? "" : String.valueOf(o);
    }
}

/*
 * Backend replacement (see BackendServer): the endpoints of ExperienceApi: crowd-test products
 * G v1/evaluating/index, v1/evaluating/category/{tab} (0 all, 1 open, 2 in test, 3 ended), v1/evaluating/view/{id}, v1/search/evaluate; the delivery
 * address G v1/evaluating/address, P v1/evaluating/create, v1/evaluating/update (name and an 11-digit mobile);
 * applications P v1/evaluating/apply (content, test_id: needs an address, one per user and product, only while
 * the test is open), G v1/evaluating/confirm/{id}, P v1/evaluating/verify/{id}, the roll G v1/evaluating/list/{id},
 * my applications G v1/evaluating/center/{status}; reports: drafts P /v1/use/draft and G v1/use/draft-view/{id},
 * published P v1/use/create, v1/use/update (a draft's id publishes it), read G v1/use/detail/{id}, listed
 * G v1/use/hot, v1/use/cate/{id}, v1/evaluating/use-list/{test_id}, tags G v1/use/tag (the report_tags rows).
 * A product's sign_status for the caller: its state (-1 open, 0 not started, 3/4 roll out / ended), 1 once applied;
 * its status: the state as the lists label it (1 open, else the state).
 * Tables in the Store: test_products, test_addresses, test_applies, reports, report_tags (and it reads CommonHandler's content_likes and comments). Seed: experience_seed.json beside this file.
 */
package com.selsario.digit.host;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Predicate;

import static com.selsario.digit.host.RemarkHandler.num;
import static com.selsario.digit.host.RemarkHandler.page;
import static com.selsario.digit.host.RemarkHandler.same;
import static com.selsario.digit.host.RemarkHandler.str;

public final class ExperienceHandler implements BackendServer.Module {

    @Override
    public void register(BackendServer server) {
        RemarkHandler.seed(server.store, "experience_seed.json");
        server.get("v1/evaluating/index", call -> products(call, r -> true));
        server.get("v1/evaluating/category/{id}", call -> {
            // the product list's tabs by index: 0 全部, 1 可申请, 2 体验中, 3 已结束
            int tab = Integer.parseInt(call.path("id"));
            return BackendServer.okItems(page(products(call, r -> tab == 0 || tab == 1 && status(r) == 1 || tab == 2 && (status(r) == 2 || status(r) == 3)
                    || tab == 3 && status(r) == 4), call.intParam("page", 1)));
        });
        server.get("v1/search/evaluate", call -> {
            String key = str(call.param("keyword"));
            return BackendServer.okItems(page(products(call, r -> str(r.get("title")).contains(key)), call.intParam("page", 1)));
        });
        server.get("v1/evaluating/view/{id}", call -> {
            Map<String, Object> row = call.store.find("test_products", call.path("id"));
            return row == null ? BackendServer.fail("众测不存在") : product(call, row);
        });
        server.get("v1/evaluating/address", call -> {
            Map<String, Object> a = address(call);
            // No address yet: a JSON null, which the app reads as "none" and offers a new one.
            return a == null ? "null" : a;
        });
        server.post("v1/evaluating/create", call -> saveAddress(call, false));
        server.post("v1/evaluating/update", call -> saveAddress(call, true));
        server.post("v1/evaluating/apply", call -> {
            Store.User u = call.user();
            if (u == null) return BackendServer.fail("请先登录");
            Map<String, Object> p = call.store.find("test_products", call.param("test_id"));
            if (p == null) return BackendServer.fail("众测不存在");
            if (num(p.get("state")) != -1) return BackendServer.fail("该众测不在申请时间内");
            if (address(call) == null) return BackendServer.fail("请先填写收货地址");
            if (apply(call, p.get("id")) != null) return BackendServer.fail("你已经申请过了");
            String content = str(call.param("content"));
            if (content.trim().isEmpty()) return BackendServer.fail("请填写申请理由");
            Map<String, Object> row = new LinkedHashMap<>();
            row.put("test_id", p.get("id"));
            row.put("user_id", u.id);
            row.put("content", content);
            row.put("status", 1);
            row.put("created_at", CommonHandler.now());
            call.store.insert("test_applies", row);
            return BackendServer.ok("申请成功");
        });
        server.get("v1/evaluating/confirm/{id}", call -> {
            Map<String, Object> a = apply(call, call.path("id"));
            Map<String, Object> out = new LinkedHashMap<>();
            if (a == null) return out;
            out.put("address", address(call));
            out.put("applay_status", a.get("status"));
            Map<String, Object> content = new LinkedHashMap<>();
            content.put("content", a.get("content"));
            out.put("apply_content", content);
            out.put("create_uid", a.get("user_id"));
            return out;
        });
        server.post("v1/evaluating/verify/{id}", call -> {
            Map<String, Object> a = apply(call, call.path("id"));
            if (a == null) return BackendServer.fail("没有申请");
            if (num(a.get("status")) != 3) return BackendServer.fail("尚未入选");
            a.put("verified", 1);
            return BackendServer.ok("确认成功");
        });
        server.get("v1/evaluating/list/{id}", call -> {
            List<Map<String, Object>> users = new ArrayList<>();
            for (Map<String, Object> a : call.store.where("test_applies", r -> same(r.get("test_id"), call.path("id")) && num(r.get("status")) == 3))
                users.add(UserHandler.author(call.store, str(a.get("user_id"))));
            return BackendServer.okItems(users);
        });
        server.get("v1/evaluating/center/{id}", call -> {
            Store.User u = call.user();
            if (u == null) return BackendServer.fail("请先登录");
            int status = Integer.parseInt(call.path("id"));
            List<Map<String, Object>> out = new ArrayList<>();
            if (status == 4) {
                for (Map<String, Object> r : RemarkHandler.newestFirst(call.store.where("reports", r -> u.id.equals(r.get("user_id")) && num(r.get("status")) == 1)))
                    out.add(report(call, r));
            } else {
                for (Map<String, Object> a : call.store.where("test_applies", r -> u.id.equals(r.get("user_id")) && (status == 0 || num(r.get("status")) == status))) {
                    Map<String, Object> p = call.store.find("test_products", a.get("test_id"));
                    if (p != null) out.add(product(call, p));
                }
            }
            return BackendServer.okItems(page(out, call.intParam("page", 1)));
        });
        server.post("v1/use/draft", call -> {
            Store.User u = call.user();
            if (u == null) return BackendServer.fail("请先登录");
            Map<String, String> p = CommonHandler.parts(call);
            Map<String, Object> row = p.get("id") == null ? null : call.store.find("reports", p.get("id"));
            if (row != null && !u.id.equals(row.get("user_id"))) return BackendServer.fail("草稿不存在");
            if (row == null) {
                row = new LinkedHashMap<>();
                row.put("user_id", u.id);
                row.put("status", 0);
                row.put("created_at", CommonHandler.now());
                row = call.store.insert("reports", row);
            }
            write(row, p);
            Map<String, Object> id = new LinkedHashMap<>();
            id.put("id", row.get("id"));
            return BackendServer.okResult(id);
        });
        server.get("v1/use/draft-view/{id}", call -> {
            Store.User u = call.user();
            Map<String, Object> row = call.store.find("reports", call.path("id"));
            if (u == null || row == null || !u.id.equals(row.get("user_id"))) return BackendServer.fail("草稿不存在");
            return report(call, row);
        });
        server.post("v1/use/create", call -> publish(call, null));
        server.post("v1/use/update", call -> {
            Map<String, String> p = CommonHandler.parts(call);
            Map<String, Object> row = call.store.find("reports", p.get("id"));
            if (row == null) return BackendServer.fail("报告不存在");
            return publish(call, row);
        });
        server.get("v1/use/detail/{id}", call -> {
            Map<String, Object> row = call.store.find("reports", call.path("id"));
            if (row == null || num(row.get("status")) != 1) return BackendServer.fail("报告不存在");
            return report(call, row);
        });
        server.get("v1/use/hot", call -> BackendServer.okItems(reports(call, r -> true, 1)));
        server.get("v1/use/cate/{id}", call -> BackendServer.okItems(reports(call, r -> true, call.intParam("page", 1))));
        server.get("v1/evaluating/use-list/{id}", call ->
                BackendServer.okItems(reports(call, r -> same(r.get("test_id"), call.path("id")), call.intParam("page", 1))));
        server.get("v1/use/tag", call -> call.store.table("report_tags"));
    }

    private static Object publish(BackendServer.Call call, Map<String, Object> row) throws Exception {
        Store.User u = call.user();
        if (u == null) return BackendServer.fail("请先登录");
        if (row != null && !u.id.equals(row.get("user_id"))) return BackendServer.fail("报告不存在");
        Map<String, String> p = CommonHandler.parts(call);
        if (row == null) {
            row = new LinkedHashMap<>();
            row.put("user_id", u.id);
            row.put("created_at", CommonHandler.now());
            row = call.store.insert("reports", row);
        }
        write(row, p);
        if (str(row.get("title")).isEmpty() || str(row.get("content")).isEmpty()) return BackendServer.fail("请填写标题和内容");
        row.put("status", 1);
        row.put("updated_at", CommonHandler.now());
        return BackendServer.ok("发布成功");
    }

    private static void write(Map<String, Object> row, Map<String, String> p) {
        for (String k : new String[]{"title", "content", "cover", "tag_id"}) if (p.get(k) != null) row.put(k, p.get(k));
        if (p.get("test_id") != null && !p.get("test_id").isEmpty()) row.put("test_id", p.get("test_id"));
    }

    private static List<Map<String, Object>> reports(BackendServer.Call call, Predicate<Map<String, Object>> test, int page) {
        List<Map<String, Object>> out = new ArrayList<>();
        for (Map<String, Object> r : page(RemarkHandler.newestFirst(call.store.where("reports", r -> num(r.get("status")) == 1 && test.test(r))), page))
            out.add(report(call, r));
        return out;
    }

    /** A page of a user's published reports (another user's 众测 tab, v1/user/create-info type 4). */
    static Object reportsBy(BackendServer.Call call, String userId) {
        return BackendServer.okItems(reports(call, r -> userId.equals(r.get("user_id")), call.intParam("page", 1)));
    }

    /** The report as ExperBean reads it, with its likes and comments (content type 3). */
    private static Map<String, Object> report(BackendServer.Call call, Map<String, Object> r) {
        Map<String, Object> m = new LinkedHashMap<>();
        for (String k : new String[]{"id", "status", "title", "content", "cover", "created_at", "updated_at"}) m.put(k, r.get(k));
        m.put("test_id", num(r.get("test_id")));
        m.put("relativeTime", CommonHandler.relativeTime(num(r.get("created_at"))));
        m.put("author", UserHandler.author(call.store, str(r.get("user_id"))));
        CommonHandler.likesAndComments(call, m, "3", r);
        return m;
    }

    private static Object saveAddress(BackendServer.Call call, boolean update) {
        Store.User u = call.user();
        if (u == null) return BackendServer.fail("请先登录");
        String name = str(call.param("name")).trim(), mobile = str(call.param("mobile")).trim();
        if (name.isEmpty()) return BackendServer.fail("请填写收货人");
        if (!mobile.matches("1\\d{10}")) return BackendServer.fail("请填写正确的手机号");
        Map<String, Object> a = address(call);
        if (update != (a != null)) return BackendServer.fail(update ? "还没有收货地址" : "收货地址已存在");
        if (a == null) {
            a = new LinkedHashMap<>();
            a.put("user_id", u.id);
            a = call.store.insert("test_addresses", a);
        }
        a.put("name", name);
        a.put("mobile", mobile);
        return BackendServer.ok("保存成功");
    }

    private static Map<String, Object> address(BackendServer.Call call) {
        Store.User u = call.user();
        if (u == null) return null;
        List<Map<String, Object>> rows = call.store.where("test_addresses", r -> u.id.equals(r.get("user_id")));
        if (rows.isEmpty()) return null;
        Map<String, Object> a = new LinkedHashMap<>();
        a.put("name", rows.get(0).get("name"));
        a.put("mobile", rows.get(0).get("mobile"));
        return a;
    }

    private static Map<String, Object> apply(BackendServer.Call call, Object testId) {
        Store.User u = call.user();
        if (u == null) return null;
        List<Map<String, Object>> rows = call.store.where("test_applies", r -> same(r.get("test_id"), testId) && u.id.equals(r.get("user_id")));
        return rows.isEmpty() ? null : rows.get(0);
    }

    private static List<Map<String, Object>> products(BackendServer.Call call, Predicate<Map<String, Object>> test) {
        List<Map<String, Object>> out = new ArrayList<>();
        for (Map<String, Object> r : call.store.where("test_products", test)) out.add(product(call, r));
        return out;
    }

    private static long status(Map<String, Object> r) {
        return num(r.get("state")) == -1 ? 1 : num(r.get("state"));
    }

    /** The crowd-test product as experience's ProductBean reads it. */
    private static Map<String, Object> product(BackendServer.Call call, Map<String, Object> r) {
        Map<String, Object> m = new LinkedHashMap<>();
        for (String k : new String[]{"id", "title", "name", "cover", "price", "content", "sale_url", "coin"}) m.put(k, r.get(k));
        m.put("sign_num", call.store.where("test_applies", a -> same(a.get("test_id"), r.get("id"))).size());
        m.put("choose_num", call.store.where("test_applies", a -> same(a.get("test_id"), r.get("id")) && num(a.get("status")) == 3).size());
        m.put("sign_status", num(r.get("state")) == -1 && apply(call, r.get("id")) != null ? 1 : num(r.get("state")));
        // The test's own state as ProductView shows it: 0 not started, 1 open (state -1), 2/3 in test, 4 ended.
        m.put("status", status(r));
        return m;
    }
}

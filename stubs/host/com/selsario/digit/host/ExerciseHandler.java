/*
 * Backend replacement (see BackendServer): the endpoints of ExerciseApi: events by the home's tab
 * G v1/activity/{cid} (0 all, 1 专题, 2 线上, 3 线下; each event holds the category id ExerciseHolder names:
 * 35 专题, 36 深夜俱乐部 and 37 PK online, 38/41 旅行 and 39 沙龙 offline), G v1/search/activity, one event G v1/activity/{kind}/{id}
 * (pk, club, line) with the caller's vote and sign-up state; PK votes P v1/activity/vote (id, agree|disagree;
 * one per user and event); sign-ups P v1/activity/submit (name and an 11-digit mobile; one per user, only while
 * the event is open) with the address last used G v1/activity/sign; the roll G v1/activity/list/{id}; my
 * events G v1/user/activity/{type} (CenterExerciseActivity's tabs 0 专题, 1 线上, 2 线下: the events of that home tab's
 * categories the user voted on or signed up for); another user's events G v1/user/create-info type 7 (InterestHandler).
 * info.sign for the caller: 0 may sign up, 1 signed up, 3 closed.
 * Tables in the Store: events, event_votes, event_signs (and it reads CommonHandler's content_likes and comments). Seed: exercise_seed.json beside this file.
 */
package com.selsario.digit.host;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Predicate;

import static com.selsario.digit.host.RemarkHandler.num;
import static com.selsario.digit.host.RemarkHandler.page;
import static com.selsario.digit.host.RemarkHandler.same;
import static com.selsario.digit.host.RemarkHandler.str;

public final class ExerciseHandler implements BackendServer.Module {
    private static final String[] ADDRESS = {"name", "mobile", "province", "city", "country", "detail", "code", "qq"};
    /** The category ids of each home tab (its index): 1 专题, 2 线上, 3 线下. */
    private static final List<List<Long>> TABS = Arrays.asList(Arrays.asList(), Arrays.asList(35L), Arrays.asList(36L, 37L), Arrays.asList(38L, 39L, 41L));
    /** The content type each kind of event is liked and commented as (SelrenixType ACTIVITY_PK, ACTIVITY_CLUB, ACTIVITY_SALON). */
    private static final Map<String, String> TYPES = Map.of("pk", "17", "club", "18", "line", "19");

    @Override
    public void register(BackendServer server) {
        RemarkHandler.seed(server.store, "exercise_seed.json");
        server.get("v1/activity/sign", call -> {
            Store.User u = call.user();
            List<Map<String, Object>> signs = u == null ? new ArrayList<>() : RemarkHandler.newestFirst(call.store.where("event_signs", r -> u.id.equals(r.get("user_id"))));
            Map<String, Object> a = new LinkedHashMap<>();
            if (!signs.isEmpty()) for (String k : ADDRESS) a.put(k, signs.get(0).get(k));
            return a;
        });
        server.get("v1/activity/list/{id}", call -> {
            List<Map<String, Object>> users = new ArrayList<>();
            for (Map<String, Object> s : call.store.where("event_signs", r -> same(r.get("aid"), call.path("id"))))
                users.add(UserHandler.author(call.store, str(s.get("user_id"))));
            return BackendServer.okItems(users);
        });
        server.get("v1/activity/{cid}", call -> {
            int cid = Integer.parseInt(call.path("cid"));
            return BackendServer.okItems(events(call, r -> cid == 0 || cid < TABS.size() && TABS.get(cid).contains(num(r.get("category_id")))));
        });
        server.get("v1/search/activity", call -> {
            String key = str(call.param("keyword"));
            return BackendServer.okItems(events(call, r -> str(r.get("title")).contains(key)));
        });
        server.get("v1/activity/{kind}/{id}", call -> {
            Map<String, Object> row = call.store.find("events", call.path("id"));
            if (row == null || !same(row.get("kind"), call.path("kind"))) return BackendServer.fail("活动不存在");
            return event(call, row);
        });
        server.post("v1/activity/vote", call -> {
            Store.User u = call.user();
            if (u == null) return BackendServer.fail("请先登录");
            Map<String, Object> row = call.store.find("events", call.param("id"));
            if (row == null || !"pk".equals(row.get("kind"))) return BackendServer.fail("活动不存在");
            String side = str(call.param("type"));
            if (!side.equals("agree") && !side.equals("disagree")) return BackendServer.fail("请选择立场");
            if (!call.store.where("event_votes", r -> same(r.get("aid"), row.get("id")) && u.id.equals(r.get("user_id"))).isEmpty())
                return BackendServer.fail("你已经投过票了");
            Map<String, Object> v = new LinkedHashMap<>();
            v.put("aid", row.get("id"));
            v.put("user_id", u.id);
            v.put("side", side);
            call.store.insert("event_votes", v);
            return BackendServer.ok("投票成功");
        });
        server.post("v1/activity/submit", call -> {
            Store.User u = call.user();
            if (u == null) return BackendServer.fail("请先登录");
            Map<String, Object> row = call.store.find("events", call.param("aid"));
            if (row == null) return BackendServer.fail("活动不存在");
            if (num(row.get("open")) != 1) return BackendServer.fail("报名已结束");
            if (sign(call, row.get("id")) != null) return BackendServer.fail("你已经报名了");
            if (str(call.param("name")).trim().isEmpty()) return BackendServer.fail("请填写姓名");
            if (!str(call.param("mobile")).trim().matches("1\\d{10}")) return BackendServer.fail("请填写正确的手机号");
            Map<String, Object> s = new LinkedHashMap<>();
            s.put("aid", row.get("id"));
            s.put("user_id", u.id);
            for (String k : ADDRESS) s.put(k, str(call.param(k)).trim());
            call.store.insert("event_signs", s);
            return BackendServer.ok("报名成功");
        });
        server.get("v1/user/activity/{type}", call -> {
            Store.User u = call.user();
            if (u == null) return BackendServer.fail("请先登录");
            List<Long> tab = TABS.get(Integer.parseInt(call.path("type")) + 1);
            return BackendServer.okItems(joined(call, u.id, r -> tab.contains(num(r.get("category_id")))));
        });
    }

    private static Map<String, Object> sign(BackendServer.Call call, Object aid) {
        Store.User u = call.user();
        if (u == null) return null;
        List<Map<String, Object>> rows = call.store.where("event_signs", r -> same(r.get("aid"), aid) && u.id.equals(r.get("user_id")));
        return rows.isEmpty() ? null : rows.get(0);
    }

    /** A page of the events passing the test that a user voted on or signed up for, newest first. */
    static List<Map<String, Object>> joined(BackendServer.Call call, String userId, Predicate<Map<String, Object>> test) {
        List<String> ids = new ArrayList<>();
        for (String table : new String[]{"event_votes", "event_signs"})
            for (Map<String, Object> r : call.store.where(table, r -> userId.equals(r.get("user_id")))) ids.add(str(r.get("aid")));
        return events(call, r -> ids.contains(str(r.get("id"))) && test.test(r));
    }

    /** The asked page of the events passing the test, newest first. */
    private static List<Map<String, Object>> events(BackendServer.Call call, Predicate<Map<String, Object>> test) {
        List<Map<String, Object>> out = new ArrayList<>();
        for (Map<String, Object> r : page(RemarkHandler.newestFirst(call.store.where("events", test)), call.intParam("page", 1))) out.add(event(call, r));
        return out;
    }

    /** The event as ExerciseBean reads it, with its likes, comments, vote counts and the caller's vote (1 agree, 2 disagree) and sign-up state. */
    private static Map<String, Object> event(BackendServer.Call call, Map<String, Object> r) {
        Map<String, Object> m = new LinkedHashMap<>();
        for (String k : new String[]{"id", "title", "cover", "category_id", "url", "intro", "agree_point", "disagree_point"}) m.put(k, r.get(k));
        m.put("status", 1);
        if (TYPES.containsKey(str(r.get("kind")))) CommonHandler.likesAndComments(call, m, TYPES.get(str(r.get("kind"))), r);
        List<Map<String, Object>> votes = call.store.where("event_votes", v -> same(v.get("aid"), r.get("id")));
        int agree = 0;
        int mine = 0;
        Store.User u = call.user();
        for (Map<String, Object> v : votes) {
            boolean a = "agree".equals(v.get("side"));
            if (a) agree++;
            if (u != null && u.id.equals(v.get("user_id"))) mine = a ? 1 : 2;
        }
        m.put("agree_num", agree);
        m.put("disagree_num", votes.size() - agree);
        m.put("discuss_num", votes.size());
        m.put("vote", mine);
        List<Map<String, Object>> signlist = new ArrayList<>();
        for (Map<String, Object> s : call.store.where("event_signs", s -> same(s.get("aid"), r.get("id"))))
            signlist.add(UserHandler.author(call.store, str(s.get("user_id"))));
        m.put("signlist", signlist);
        Map<String, Object> info = new LinkedHashMap<>();
        info.put("sign", num(r.get("open")) != 1 ? 3 : sign(call, r.get("id")) != null ? 1 : 0);
        info.put("content", r.get("intro"));
        m.put("info", info);
        return m;
    }
}

/*
 * Backend replacement (see BackendServer): the endpoints of log in, the user centre and messages (jobs
 * 27-46): accounts by phone with the code v1/captcha issued (CommonHandler keeps it with Store.issueCode),
 * passwords, sessions, profiles, follows and fans (CommonHandler's "follows" and "blacklist" tables),
 * levels, drafts, feedback, chat sessions and letters between two users, the comment/like/notice lists
 * and the message settings. Easemob's chat server can't be had: letters are kept here as the app also
 * sends them here (v1/message/save-letter).
 * Also: email changes, third-party binds, deleting the account. Seed rows (phone prefixes, regions):
 * user_seed.json beside this file.
 */
package com.selsario.digit.host;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import okhttp3.mockwebserver.MockResponse;

public final class UserHandler implements BackendServer.Module {

    private static final int PAGE = 20;

    @Override
    public void register(BackendServer server) {
        RemarkHandler.seed(server.store, "user_seed.json");
        registerLogin(server);
        registerCenter(server);
        registerMessage(server);
    }

    // ---- log in (LoginApi) ----

    private void registerLogin(BackendServer server) {
        // CommonApi.getCountryCode: the prefixes the login and phone screens offer beyond their own common ones.
        server.get("v1/phone-prefix", call -> {
            List<Map<String, Object>> rows = new ArrayList<>();
            for (Map<String, Object> r : call.store.table("phone_prefixes")) {
                Map<String, Object> prefix = new LinkedHashMap<>(r);
                prefix.remove("id");
                rows.add(prefix);
            }
            return BackendServer.okItems(rows);
        });
        server.post("v1/auth/fast-login", call -> {
            String phone = bare(call.param("phone"));
            String account = smsAccount(call, call.param("token"));
            if (empty(phone) || account == null || !account.equals(phone)) return error(422, "请先获取验证码");
            if (!call.store.takeCode(phone, call.param("captcha_check"))) return error(422, "验证码错误");
            return login(call, call.store.userForPhone(phone));
        });
        server.post("v1/auth/login", call -> {
            String id = bare(call.param("identifier"));
            Store.User u = null;
            for (Store.User x : call.store.users()) {
                if (id != null && (id.equals(x.phone) || id.equals(x.email) || id.equals(x.username))) u = x;
            }
            if (u == null || u.password == null || !u.password.equals(call.param("password"))) return error(422, "账号或密码错误");
            return login(call, u);
        });
        server.get("v1/auth/thirdauth", call -> {
            String client = call.param("authclient");
            String code = call.param("code");
            if (empty(client) || empty(code)) return error(422, "授权失败");
            Store.User u = null;
            for (Store.User x : call.store.users()) if (code.equals(x.extra.get(client + "_openid"))) u = x;
            if (u == null) {
                u = call.store.userForPhone(client + ":" + code);
                u.phone = "";
                u.extra.put(client + "_openid", code);
                u.extra.put(platform(client), true);
            }
            return login(call, u);
        });
        server.post("v1/auth/logout", call -> {
            call.store.closeSession(call.request.getHeader("Authorization"));
            return BackendServer.ok("已退出登录");
        });
        server.post("v1/user/forget-password-first", call -> {
            String account = smsAccount(call, call.param("token"));
            if (account == null || !account.equals(bare(call.param("authentication")))) return error(422, "请先获取验证码");
            if (!call.store.takeCode(account, call.param("captcha_check"))) return error(422, "验证码错误");
            Store.User u = call.store.userByPhone(account);
            if (u == null) return error(422, "该账号不存在");
            return firstToken(call, u);
        });
        server.post("v1/user/forget-password-second", call -> setPassword(call, null));
    }

    private static Object login(BackendServer.Call call, Store.User u) {
        Map<String, Object> m = BackendServer.ok("登录成功");
        m.put("jwt_token", call.store.openSession(u));
        return m;
    }

    // ---- the user centre (CenterApi) ----

    private void registerCenter(BackendServer server) {
        // CommonApi.getAddress: the regions the profile editor offers (province -> city -> areas).
        server.get("v1/setup/address", call -> {
            Map<String, Map<String, Object>> provinces = new LinkedHashMap<>();
            for (Map<String, Object> r : call.store.table("regions")) {
                Map<String, Object> province = provinces.computeIfAbsent(str(r.get("province")), name -> {
                    Map<String, Object> p = new LinkedHashMap<>();
                    p.put("name", name);
                    p.put("city", new ArrayList<Map<String, Object>>());
                    return p;
                });
                Map<String, Object> city = new LinkedHashMap<>();
                city.put("name", r.get("city"));
                city.put("area", r.get("area"));
                @SuppressWarnings("unchecked")
                List<Map<String, Object>> cities = (List<Map<String, Object>>) province.get("city");
                cities.add(city);
            }
            return Collections.singletonMap("address", new ArrayList<>(provinces.values()));
        });
        server.get("v1/user/index", call -> {
            Store.User u = call.user();
            if (u == null) return unauthorized();
            Map<String, Object> m = new LinkedHashMap<>();
            m.put("author", author(call.store, u.id));
            m.put("focus", following(call.store, u.id).size());
            m.put("fans", fans(call.store, u.id).size());
            m.put("likes", notices(call.store, u.id, "like").size());
            m.put("favorites", call.store.where("favourites", r -> u.id.equals(str(r.get("user_id")))).size());
            m.put("creates", call.store.where("articles", r -> u.id.equals(r.get("user_id"))).size()
                    + call.store.where("feeds", r -> u.id.equals(r.get("user_id")) && !Boolean.TRUE.equals(r.get("deleted"))).size()
                    + call.store.where("whales", r -> u.id.equals(r.get("user_id"))).size());
            m.put("total_draft", call.store.where("drafts", d -> u.id.equals(d.get("user_id"))).size());
            return m;
        });
        server.get("v1/user/profile", call -> {
            Store.User me = call.user();
            String uid = empty(call.param("uid")) && me != null ? me.id : call.param("uid");
            Store.User u = call.store.user(uid);
            if (u == null) return error(422, "用户不存在");
            Map<String, Object> m = new LinkedHashMap<>();
            m.put("author", author(call.store, u.id));
            m.put("is_self", me != null && me.id.equals(u.id) ? 1 : 0);
            m.put("is_focus", me != null && follows(call.store, me.id, u.id) ? 1 : 0);
            m.put("is_black", me != null && !call.store.where("blacklist", r -> me.id.equals(r.get("user_id")) && u.id.equals(r.get("ban_id"))).isEmpty() ? 1 : 0);
            m.put("focus", following(call.store, u.id).size());
            m.put("fans", fans(call.store, u.id).size());
            m.put("likes", 0);
            m.put("gender", profile(u).get("gender"));
            return m;
        });
        server.get("v1/user/view", call -> {
            Store.User me = call.user();
            String uid = empty(call.param("uid")) && me != null ? me.id : call.param("uid");
            Store.User u = call.store.user(uid);
            if (u == null) return error(422, "用户不存在");
            Map<String, Object> m = new LinkedHashMap<>();
            m.put("username", u.username);
            m.put("created_at", StartHandler.number(u.extra.computeIfAbsent("created_at", k -> now())));
            m.put("is_self", me != null && me.id.equals(u.id) ? 1 : 0);
            m.put("profile", profile(u));
            return m;
        });
        server.put("v1/user-profile", call -> {
            Store.User u = call.user();
            if (u == null) return unauthorized();
            for (String key : new String[]{"gender", "birthday", "province", "city", "introduce"}) {
                String v = call.param(key);
                if (v != null) profile(u).put(key, "gender".equals(key) || "birthday".equals(key) ? (Object) StartHandler.number(v) : v);
            }
            return BackendServer.ok("修改成功");
        });
        server.post("v2/user-profile/uploadavatar", call -> {
            Store.User u = call.user();
            if (u == null) return unauthorized();
            String path = call.param("avatar_path");
            if (empty(path)) return BackendServer.fail("请选择头像");
            u.avatar_path = path = call.fileAddress(path);
            profile(u).put("avatar_path", path);
            Map<String, Object> m = BackendServer.ok("修改成功");
            m.put("avatar_path", path);
            return m;
        });
        server.get("v2/user-profile/can-update", call -> {
            Map<String, Object> r = new LinkedHashMap<>();
            r.put("status", call.user() != null);
            r.put("message", call.user() != null ? "" : "请先登录");
            return BackendServer.okResult(r);
        });
        server.post("v1/user/update-username", call -> {
            Store.User u = call.user();
            if (u == null) return unauthorized();
            String name = call.param("username");
            if (empty(name) || name.trim().isEmpty()) return error(422, "昵称不能为空");
            for (Store.User x : call.store.users()) if (x != u && name.equals(x.username)) return error(422, "该昵称已被使用");
            u.username = name;
            return BackendServer.ok("修改成功");
        });
        server.get("v1/user/level", call -> {
            Store.User u = call.user();
            if (u == null) return unauthorized();
            long days = Math.max(1, (now() - StartHandler.number(u.extra.computeIfAbsent("created_at", k -> now()))) / 86400 + 1);
            int level = level(u);
            Map<String, Object> g = new LinkedHashMap<>();
            g.put("level", "Lv" + level);
            g.put("next_level", "Lv" + Math.min(10, level + 1));
            g.put("amount_day", 30); // the login days one level spans
            g.put("leave_day", level >= 10 ? 0 : level * 30 - days);
            g.put("avatar_path", u.avatar_path);
            return g;
        });
        server.get("v1/user/following", call -> {
            Store.User u = call.user();
            if (u == null) return unauthorized();
            List<Map<String, Object>> rows = new ArrayList<>();
            for (String id : following(call.store, u.id)) rows.add(followRow(call.store, u.id, id, false));
            return page(call, rows);
        });
        server.get("v1/user/followed", call -> {
            Store.User u = call.user();
            if (u == null) return unauthorized();
            List<Map<String, Object>> rows = new ArrayList<>();
            for (String id : fans(call.store, u.id)) rows.add(followRow(call.store, u.id, id, true));
            return page(call, rows);
        });
        server.get("v1/user/fans", call -> {
            String uid = call.param("uid");
            boolean taFollow = call.intParam("type", 1) == 2;
            List<Map<String, Object>> rows = new ArrayList<>();
            for (String id : taFollow ? following(call.store, uid) : fans(call.store, uid)) {
                Map<String, Object> r = new LinkedHashMap<>();
                r.put("follow_author", author(call.store, id));
                rows.add(r);
            }
            return page(call, rows);
        });
        server.get("v1/user-relate/blacklist", call -> {
            Store.User u = call.user();
            if (u == null) return unauthorized();
            List<Map<String, Object>> rows = new ArrayList<>();
            for (Map<String, Object> r : call.store.where("blacklist", r -> u.id.equals(r.get("user_id")))) {
                Map<String, Object> b = new LinkedHashMap<>();
                b.put("id", r.get("id"));
                b.put("user_profile", author(call.store, str(r.get("ban_id"))));
                rows.add(b);
            }
            return page(call, rows);
        });
        server.get("v1/search/user", call -> {
            String key = call.param("keyword");
            List<Map<String, Object>> rows = new ArrayList<>();
            for (Store.User x : call.store.users()) {
                if (!empty(key) && x.username != null && x.username.contains(key)) rows.add(author(call.store, x.id));
            }
            return page(call, rows);
        });
        server.post("v1/user/feedback", call -> {
            Store.User u = call.user();
            String content = call.param("content");
            if (content == null) content = multipartField(call, "content");
            if (empty(content) || content.trim().isEmpty()) return error(422, "请输入反馈内容");
            Map<String, Object> row = new LinkedHashMap<>();
            row.put("user_id", u == null ? null : u.id);
            row.put("content", content);
            row.put("created_at", now());
            call.store.insert("feedback", row);
            return BackendServer.ok("感谢您的反馈");
        });
        server.get("v1/user/draft-count/0", call -> {
            Store.User u = call.user();
            if (u == null) return unauthorized();
            Map<String, Object> r = new LinkedHashMap<>();
            r.put("total", call.store.where("drafts", d -> u.id.equals(d.get("user_id"))).size());
            r.put("status", 1);
            return BackendServer.okResult(r);
        });
        // My collections' crowd-test products (type 2), test reports (3) and events (17-20): the collected rows.
        collected(server, "3", "test_products", "2");
        collected(server, "4", "reports", "3");
        collected(server, "7", "events", "17", "18", "19", "20");
        server.get("v1/article/draft-list", call -> drafts(call, "article"));
        server.get("v1/use/draft-list", call -> drafts(call, "use"));
        server.post("v1/user/set-phone", call -> {
            Store.User u = call.user();
            if (u == null) return unauthorized();
            String phone = bare(call.param("phone"));
            String account = smsAccount(call, call.param("token"));
            if (account == null || !account.equals(phone)) return error(422, "请先获取验证码");
            if (!call.store.takeCode(phone, call.param("captcha_check"))) return error(422, "验证码错误");
            Store.User other = call.store.userByPhone(phone);
            if (other != null && other != u) return error(422, "该手机号已被绑定");
            u.phone = phone;
            return BackendServer.ok("绑定成功");
        });
        server.get("v1/user/isset-phone-password", call -> {
            Store.User u = call.user();
            if (u == null) return unauthorized();
            Map<String, Object> m = new LinkedHashMap<>();
            // 1 a password is set, 0 none yet (set one), 2 no phone to check it with
            m.put("code", empty(u.phone) ? 2 : u.password != null ? 1 : 0);
            return m;
        });
        for (String first : new String[]{"v1/user/set-phone-password-first", "v1/user/reset-phone-password-first", "v1/user/update-phone-first"}) {
            server.post(first, call -> {
                Store.User u = call.user();
                if (u == null) return unauthorized();
                String account = smsAccount(call, call.param("token"));
                if (account == null || !account.equals(u.phone)) return error(422, "请先获取验证码");
                if (!call.store.takeCode(account, call.param("captcha_check"))) return error(422, "验证码错误");
                return firstToken(call, u);
            });
        }
        server.post("v1/user/set-phone-password-second", call -> setPassword(call, call.user()));
        server.post("v1/user/reset-phone-password-second", call -> setPassword(call, call.user()));
        server.post("v1/user/update-phone-second", call -> {
            Store.User u = call.user();
            if (u == null) return unauthorized();
            if (!takeFirstToken(call, u)) return error(422, "请先验证原手机号");
            String phone = bare(call.param("phone"));
            String account = smsAccount(call, call.param("token"));
            if (account == null || !account.equals(phone)) return error(422, "请先获取验证码");
            if (!call.store.takeCode(phone, call.param("captcha_check"))) return error(422, "验证码错误");
            u.phone = phone;
            return BackendServer.ok("修改成功");
        });
        server.get("v1/user/cancel", call -> {
            Store.User u = call.user();
            if (u == null) return unauthorized();
            Map<String, Object> r = new LinkedHashMap<>();
            r.put("success", true);
            r.put("message", "申请注销账号");
            Map<String, Object> m = BackendServer.okResult(r);
            m.put("status", 200);
            return m;
        });
        server.post("v1/user/cancel", call -> {
            Store.User u = call.user();
            if (u == null) return unauthorized();
            call.store.closeSessions(u);
            // The account goes: nothing it signed in with (phone, email, password, third-party accounts) finds it again.
            u.phone = null;
            u.email = "";
            u.password = null;
            u.extra.clear();
            u.extra.put("cancelled", true);
            return BackendServer.ok("账号已注销");
        });
        server.post("v1/user/update-email-first", call -> {
            Store.User u = call.user();
            if (u == null) return unauthorized();
            String account = smsAccount(call, call.param("token"));
            if (account == null || !account.equals(u.email)) return error(422, "请先获取验证码");
            if (!call.store.takeCode(account, call.param("captcha_check"))) return error(422, "验证码错误");
            return firstToken(call, u);
        });
        server.post("v1/user/update-email-second", call -> {
            Store.User u = call.user();
            if (u == null) return unauthorized();
            String first = call.param("first_token");
            if (call.store.where("first_tokens", r -> str(r.get("token")).equals(first) && u.id.equals(r.get("user_id"))).isEmpty()) {
                return error(422, "请先验证原邮箱");
            }
            String email = call.param("email");
            String account = smsAccount(call, call.param("token"));
            if (account == null || !account.equals(email)) return error(422, "请先获取验证码");
            for (Store.User x : call.store.users()) if (x != u && email.equals(x.email)) return error(422, "该邮箱已被绑定");
            if (!call.store.takeCode(email, call.param("captcha_check"))) return error(422, "验证码错误");
            takeFirstToken(call, u);
            u.email = email;
            return BackendServer.ok("修改成功");
        });
        // authclient / clientId: weixin_app, weibo_app or qq_app; the code is the account's id on that platform.
        server.get("v1/user/thirdbind", call -> {
            Store.User u = call.user();
            if (u == null) return unauthorized();
            String client = call.param("authclient");
            String code = call.param("code");
            if (empty(client) || empty(code)) return error(422, "授权失败");
            for (Store.User x : call.store.users()) {
                if (x != u && code.equals(x.extra.get(client + "_openid"))) return error(422, "该账号已绑定其他用户");
            }
            u.extra.put(client + "_openid", code);
            u.extra.put(platform(client), true);
            return BackendServer.ok("绑定成功");
        });
        server.get("v1/user/third-unbind", call -> {
            Store.User u = call.user();
            if (u == null) return unauthorized();
            String client = call.param("clientId");
            if (empty(client) || !Boolean.TRUE.equals(u.extra.get(platform(client)))) return error(422, "未绑定该账号");
            u.extra.remove(client + "_openid");
            u.extra.remove(platform(client));
            return BackendServer.ok("解绑成功");
        });
        server.delete("v1/user/apple-bind", call -> {
            Store.User u = call.user();
            if (u == null) return unauthorized();
            if (!Boolean.TRUE.equals(u.extra.remove("apple"))) return error(422, "未绑定Apple账号");
            return BackendServer.ok("解绑成功");
        });
    }

    /** The bind-state name (v1/user/auth-status) of an authclient: weixin_app -> weixin. */
    private static String platform(String client) {
        return client.endsWith("_app") ? client.substring(0, client.length() - 4) : client;
    }

    private static Object setPassword(BackendServer.Call call, Store.User signedIn) {
        Map<String, Object> first = null;
        for (Map<String, Object> r : call.store.table("first_tokens")) if (str(r.get("token")).equals(call.param("first_token"))) first = r;
        if (first == null) return error(422, "请先验证手机号");
        Store.User u = call.store.user(str(first.get("user_id")));
        if (u == null || (signedIn != null && signedIn != u)) return error(422, "请先验证手机号");
        String p1 = call.param("password");
        if (empty(p1) || p1.length() < 6) return error(422, "密码至少6位");
        if (!p1.equals(call.param("password_check"))) return error(422, "两次输入的密码不一致");
        Map<String, Object> used = first;
        call.store.remove("first_tokens", r -> r == used);
        u.password = p1;
        return BackendServer.ok("密码设置成功");
    }

    private static Object firstToken(BackendServer.Call call, Store.User u) {
        String token = UUID.randomUUID().toString().replace("-", "");
        Map<String, Object> row = new LinkedHashMap<>();
        row.put("token", token);
        row.put("user_id", u.id);
        call.store.insert("first_tokens", row);
        Map<String, Object> m = BackendServer.ok("验证成功");
        m.put("token", token);
        return m;
    }

    private static boolean takeFirstToken(BackendServer.Call call, Store.User u) {
        String t = call.param("first_token");
        return call.store.remove("first_tokens", r -> str(r.get("token")).equals(t) && u.id.equals(r.get("user_id")));
    }

    private static void collected(BackendServer server, String tab, String table, String... types) {
        server.get("v1/user/favourite/" + tab, call -> {
            Store.User u = call.user();
            if (u == null) return unauthorized();
            List<Map<String, Object>> rows = new ArrayList<>();
            for (Map<String, Object> f : call.store.where("favourites", r -> u.id.equals(r.get("user_id")) && java.util.Arrays.asList(types).contains(str(r.get("type"))))) {
                Map<String, Object> row = call.store.find(table, f.get("aid"));
                if (row == null) continue;
                Map<String, Object> item = new LinkedHashMap<>(row);
                item.put("id", Integer.parseInt(str(row.get("id"))));
                item.put("author", author(call.store, str(row.get("user_id"))));
                rows.add(item);
            }
            return page(call, rows);
        });
    }

    private static Object drafts(BackendServer.Call call, String type) {
        Store.User u = call.user();
        if (u == null) return unauthorized();
        return page(call, call.store.where("drafts", d -> u.id.equals(d.get("user_id")) && type.equals(d.get("type"))));
    }

    // ---- messages (MessageApi) ----

    private void registerMessage(BackendServer server) {
        server.get("v1/message", call -> {
            Store.User u = call.user();
            if (u == null) return unauthorized();
            Map<String, Object> m = new LinkedHashMap<>();
            m.put("id", u.id);
            for (String kind : new String[]{"comment", "like", "notify"}) {
                List<Map<String, Object>> rows = notices(call.store, u.id, kind);
                m.put(kind + "_count", rows.stream().filter(r -> StartHandler.number(r.get("read")) == 0).count());
                Map<String, Object> last = rows.isEmpty() ? null : rows.get(rows.size() - 1);
                m.put(kind + "_latest_title", last == null ? "" : str(last.get("content")));
                m.put(kind + "_updated_at", last == null ? 0 : StartHandler.number(last.get("created_at")));
            }
            return m;
        });
        server.get("v1/message/mark-read", call -> {
            Store.User u = call.user();
            if (u == null) return unauthorized();
            String kind = kindOf(call.intParam("type", 0));
            for (Map<String, Object> r : notices(call.store, u.id, kind)) r.put("read", 1);
            return BackendServer.ok("");
        });
        // type 1 lists the comments I received, type 2 (发出的) those I sent.
        server.get("v1/message/comment", call -> noticeList(call, "comment", call.intParam("type", 1) == 2));
        server.get("v1/message/like", call -> noticeList(call, "like"));
        server.get("v1/message/notice", call -> noticeList(call, "notify"));
        server.get("v1/message/message_list", call -> noticeList(call, kindOf(call.intParam("type", 0))));
        server.post("v1/message/del", call -> {
            Store.User u = call.user();
            if (u == null) return unauthorized();
            String id = call.param("id");
            boolean done = call.store.remove("notices", r -> u.id.equals(r.get("to")) && str(r.get("id")).equals(id));
            return done ? BackendServer.ok("删除成功") : BackendServer.fail("消息不存在");
        });
        server.get("v1/message/session", call -> {
            Store.User u = call.user();
            if (u == null) return unauthorized();
            Map<String, Map<String, Object>> last = new LinkedHashMap<>();
            Map<String, Integer> unread = new LinkedHashMap<>();
            for (Map<String, Object> l : letters(call.store, u.id)) {
                String peer = u.id.equals(l.get("from")) ? str(l.get("to")) : str(l.get("from"));
                last.remove(peer);
                last.put(peer, l);
                if (u.id.equals(l.get("to")) && StartHandler.number(l.get("read")) == 0) unread.merge(peer, 1, Integer::sum);
            }
            List<Map<String, Object>> rows = new ArrayList<>();
            for (Map.Entry<String, Map<String, Object>> e : last.entrySet()) {
                Map<String, Object> r = letterJson(call.store, e.getValue());
                r.put("no_read", unread.getOrDefault(e.getKey(), 0));
                rows.add(r);
            }
            Collections.reverse(rows);
            return BackendServer.okItems(rows);
        });
        server.get("v1/message/chat_history/{uid}", call -> {
            Store.User u = call.user();
            if (u == null) return unauthorized();
            String peer = call.path("uid");
            List<Map<String, Object>> rows = new ArrayList<>();
            long before = StartHandler.number(call.param("created_at"));
            for (Map<String, Object> l : letters(call.store, u.id)) {
                if ((peer.equals(l.get("from")) || peer.equals(l.get("to"))) && (before == 0 || StartHandler.number(l.get("created_at")) < before)) {
                    rows.add(letterJson(call.store, l));
                }
            }
            Collections.reverse(rows);
            return page(call, rows);
        });
        server.delete("v1/message/session/{uid}", call -> {
            Store.User u = call.user();
            if (u == null) return unauthorized();
            String peer = call.path("uid");
            for (Map<String, Object> l : letters(call.store, u.id)) {
                if (peer.equals(l.get("from")) || peer.equals(l.get("to"))) l.put("del_" + u.id, 1);
            }
            return BackendServer.ok("删除成功");
        });
        server.get("v1/message/private-read/{uid}", call -> {
            Store.User u = call.user();
            if (u == null) return unauthorized();
            for (Map<String, Object> l : letters(call.store, u.id)) {
                if (call.path("uid").equals(l.get("from")) && u.id.equals(l.get("to"))) l.put("read", 1);
            }
            return BackendServer.ok("");
        });
        server.get("v1/message/get-user", call -> {
            Store.User u = call.user();
            if (u == null) return unauthorized();
            Map<String, Object> m = new LinkedHashMap<>();
            m.put("user_id", u.id);
            m.put("password", u.extra.computeIfAbsent("chat_password", k -> UUID.randomUUID().toString().replace("-", "")));
            return m;
        });
        server.get("v1/message/can-send/{uid}", call -> {
            Store.User u = call.user();
            if (u == null) return unauthorized();
            String peer = call.path("uid");
            boolean blocked = !call.store.where("blacklist", r -> (u.id.equals(r.get("user_id")) && peer.equals(r.get("ban_id")))
                    || (peer.equals(r.get("user_id")) && u.id.equals(r.get("ban_id")))).isEmpty();
            boolean closed = StartHandler.number(conf(call.store.user(peer)).get("private_message")) == 0;
            Map<String, Object> r = new LinkedHashMap<>();
            r.put("status", blocked || closed ? 1 : 0);
            r.put("message", blocked ? "对方已被拉黑或已拉黑你" : closed ? "对方已关闭私信" : "");
            return BackendServer.okResult(r);
        });
        server.post("v1/message/message-verify", call -> {
            String message = call.param("message");
            if (empty(message) || message.trim().isEmpty()) return BackendServer.fail("消息不能为空");
            Map<String, Object> m = BackendServer.ok("");
            m.put("status", 200);
            return m;
        });
        server.post("v1/message/save-letter/{uid}", call -> {
            Store.User u = call.user();
            if (u == null) return unauthorized();
            String peer = call.path("uid");
            if (call.store.user(peer) == null) return BackendServer.fail("用户不存在");
            String content = call.param("content");
            if (empty(content)) return BackendServer.fail("消息不能为空");
            Map<String, Object> row = new LinkedHashMap<>();
            row.put("from", u.id);
            row.put("to", peer);
            row.put("content", content);
            row.put("msg_type", call.param("msg_type"));
            row.put("msg_id", call.param("msg_id"));
            long at = StartHandler.number(call.param("created_at"));
            row.put("created_at", at > 100000000000L ? at / 1000 : at == 0 ? now() : at);
            row.put("read", 0);
            call.store.insert("letters", row);
            return BackendServer.ok("发送成功");
        });
        server.get("v1/message/conf", call -> {
            Store.User u = call.user();
            if (u == null) return unauthorized();
            return conf(u);
        });
        server.post("v1/message/save-conf", call -> {
            Store.User u = call.user();
            if (u == null) return unauthorized();
            Map<String, Object> conf = conf(u);
            for (Map.Entry<String, String> e : call.fields().entrySet()) {
                if (conf.containsKey(e.getKey())) conf.put(e.getKey(), (int) StartHandler.number(e.getValue()));
            }
            return BackendServer.ok("设置成功");
        });
        server.get("v1/message/follow-list", call -> {
            Store.User u = call.user();
            if (u == null) return unauthorized();
            List<Map<String, Object>> rows = new ArrayList<>();
            for (String id : following(call.store, u.id)) {
                Map<String, Object> r = new LinkedHashMap<>();
                Map<String, Object> a = author(call.store, id);
                r.put("followed_author", a);
                String name = str(a.get("username"));
                r.put("letters", name.isEmpty() ? "#" : name.substring(0, 1).toUpperCase());
                r.put("pingyin", name);
                r.put("mutual", follows(call.store, id, u.id) ? 1 : 0);
                rows.add(r);
            }
            return page(call, rows);
        });
    }

    private static String kindOf(int type) {
        switch (type) {
            case 3:
                return "like";
            case 4:
            case 2:
                return "comment";
            default:
                return "notify";
        }
    }

    /** Notices to a user ("notices" rows {to, kind: comment|like|notify, content, from, object_id, object_type, read}). */
    private static List<Map<String, Object>> notices(Store store, String uid, String kind) {
        return store.where("notices", r -> uid.equals(r.get("to")) && kind.equals(r.get("kind")));
    }

    private static Object noticeList(BackendServer.Call call, String kind) {
        return noticeList(call, kind, false);
    }

    private static Object noticeList(BackendServer.Call call, String kind, boolean sent) {
        Store.User u = call.user();
        if (u == null) return unauthorized();
        List<Map<String, Object>> rows = new ArrayList<>();
        List<Map<String, Object>> found = sent
                ? call.store.where("notices", r -> u.id.equals(r.get("from")) && kind.equals(r.get("kind")))
                : notices(call.store, u.id, kind);
        for (Map<String, Object> r : found) {
            Map<String, Object> m = new LinkedHashMap<>(r);
            if (r.get("from") != null) {
                m.put("author", author(call.store, str(r.get("from"))));
                m.put("from_user_profile", author(call.store, str(r.get("from"))));
            }
            m.put("to_user_profile", author(call.store, str(r.get("to"))));
            rows.add(m);
        }
        Collections.reverse(rows);
        return page(call, rows);
    }

    private static Map<String, Object> conf(Store.User u) {
        @SuppressWarnings("unchecked")
        Map<String, Object> conf = (Map<String, Object>) u.extra.computeIfAbsent("message_conf", k -> {
            Map<String, Object> c = new LinkedHashMap<>();
            for (String key : new String[]{"at", "comment_followed_notify", "comment_notify", "comment_red_dot", "followed",
                    "invited_asw", "like_me", "like_red_dot", "mem_notify", "message_push", "notify_red_dot",
                    "private_followed_message", "private_message", "private_message_push", "sys_notify"}) {
                c.put(key, "private_followed_message".equals(key) ? 0 : 1);
            }
            return c;
        });
        return conf;
    }

    private static List<Map<String, Object>> letters(Store store, String uid) {
        return store.where("letters", l -> (uid.equals(l.get("from")) || uid.equals(l.get("to"))) && l.get("del_" + uid) == null);
    }

    private static Map<String, Object> letterJson(Store store, Map<String, Object> l) {
        Map<String, Object> m = new LinkedHashMap<>();
        for (String k : new String[]{"id", "from", "to", "content", "msg_type", "msg_id", "created_at", "read"}) m.put(k, l.get(k));
        m.put("from_author", author(store, str(l.get("from"))));
        m.put("to_author", author(store, str(l.get("to"))));
        return m;
    }

    // ---- helpers ----

    /** The user as AuthorInfo reads it. */
    static Map<String, Object> author(Store store, String id) {
        Store.User u = store.user(id);
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("id", id);
        m.put("username", u == null ? "" : u.username);
        m.put("avatar_path", u == null ? "" : u.avatar_path);
        m.put("introduce", u == null ? "" : str(profile(u).get("introduce")));
        m.put("identification", u == null ? 0 : u.identification);
        m.put("group", u == null ? 0 : StartHandler.number(u.extra.get("group")));
        return m;
    }

    /** The user's profile, kept in extra "profile" (so v1/user carries it too). */
    @SuppressWarnings("unchecked")
    static Map<String, Object> profile(Store.User u) {
        Map<String, Object> p = (Map<String, Object>) u.extra.computeIfAbsent("profile", k -> {
            Map<String, Object> m = new LinkedHashMap<>();
            m.put("gender", 0);
            m.put("birthday", 0);
            m.put("province", "");
            m.put("city", "");
            m.put("introduce", "");
            return m;
        });
        p.put("avatar_path", u.avatar_path);
        // UserDetailInfo.Profile reads identification as an object (type, category, title).
        Map<String, Object> identification = new LinkedHashMap<>();
        identification.put("type", u.identification);
        identification.put("category", u.extra.get("identification_category"));
        identification.put("title", u.extra.get("identification_title"));
        p.put("identification", identification);
        // UserDetailInfo.Profile reads the level as grade.grade, the name v1/user/level gives it.
        p.put("grade", Collections.singletonMap("grade", "Lv" + level(u)));
        return p;
    }

    /** The level the login days since sign-up reach: one more each 30 days, at most 10. */
    private static int level(Store.User u) {
        long days = Math.max(1, (now() - StartHandler.number(u.extra.computeIfAbsent("created_at", k -> now()))) / 86400 + 1);
        return (int) Math.min(10, 1 + days / 30);
    }

    private static List<String> following(Store store, String uid) {
        List<String> out = new ArrayList<>();
        for (Map<String, Object> r : store.where("follows", r -> uid != null && uid.equals(r.get("user_id")))) out.add(str(r.get("followed_id")));
        return out;
    }

    private static List<String> fans(Store store, String uid) {
        List<String> out = new ArrayList<>();
        for (Map<String, Object> r : store.where("follows", r -> uid != null && uid.equals(r.get("followed_id")))) out.add(str(r.get("user_id")));
        return out;
    }

    private static boolean follows(Store store, String a, String b) {
        return following(store, a).contains(b);
    }

    private static Map<String, Object> followRow(Store store, String me, String other, boolean fan) {
        Map<String, Object> r = new LinkedHashMap<>();
        r.put("followed_author", author(store, fan ? me : other));
        r.put("following_author", author(store, fan ? other : me));
        r.put("mutual", follows(store, me, other) && follows(store, other, me) ? 1 : 0);
        return r;
    }

    private static Object page(BackendServer.Call call, List<Map<String, Object>> rows) {
        int page = Math.max(1, call.intParam("page", 1));
        int from = Math.min(rows.size(), (page - 1) * PAGE);
        return BackendServer.okItems(new ArrayList<>(rows.subList(from, Math.min(rows.size(), from + PAGE))));
    }

    /** The account a v1/captcha token was issued for. */
    private static String smsAccount(BackendServer.Call call, String token) {
        if (empty(token)) return null;
        for (Map<String, Object> r : call.store.table("sms_tokens")) if (token.equals(r.get("token"))) return str(r.get("account"));
        return null;
    }

    private static String bare(String phone) {
        return phone == null ? null : phone.contains("|") ? phone.substring(phone.indexOf('|') + 1) : phone;
    }

    /** One text field of a multipart/form-data body. */
    private static String multipartField(BackendServer.Call call, String name) {
        String body = call.request.getBody().clone().readString(StandardCharsets.UTF_8);
        String mark = "name=\"" + name + "\"";
        int i = body.indexOf(mark);
        if (i < 0) return null;
        int start = body.indexOf("\r\n\r\n", i);
        if (start < 0) return null;
        int end = body.indexOf("\r\n--", start + 4);
        String value = body.substring(start + 4, end < 0 ? body.length() : end);
        // The app's Gson converter writes a String part as a JSON string ("\"text\"").
        return value.startsWith("\"") && value.endsWith("\"") && value.length() > 1
                ? BackendServer.GSON.fromJson(value, String.class) : value;
    }

    private static MockResponse error(int code, String message) {
        return new MockResponse().setResponseCode(code).setHeader("Content-Type", "application/json; charset=utf-8")
                .setBody(BackendServer.GSON.toJson(BackendServer.fail(message)));
    }

    private static MockResponse unauthorized() {
        return error(401, "请先登录");
    }

    private static long now() {
        return System.currentTimeMillis() / 1000;
    }

    private static String str(Object o) {
        return o == null ? "" : String.valueOf(o);
    }

    private static boolean empty(String s) {
        return s == null || s.isEmpty();
    }
}

/*
 * Backend replacement (see BackendServer): the endpoints of the start chain: user info and
 * status, the ad switch, the app's own ads and their counters, the launch wallpaper, the push registration.
 * The ad switch, ads and wallpapers are rows in the store ("ad_setting", "ads", "wallpapers"); start_seed.json beside
 * this file seeds an own ad and a launch wallpaper, live from a minute ago for 30 days, with seed pictures.
 */
package com.selsario.digit.host;

import com.google.gson.reflect.TypeToken;

import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public final class StartHandler implements BackendServer.Module {

    @Override
    public void register(BackendServer server) {
        seed(server.store);
        server.get("v1/user", call -> {
            Store.User u = call.user();
            return u == null ? BackendServer.fail("请先登录") : userJson(u);
        });
        server.get("v1/user/auth-status", call -> {
            Store.User u = call.user();
            Map<String, Object> state = new LinkedHashMap<>();
            state.put("phone", u == null ? "" : u.phone);
            state.put("email", u == null ? "" : u.email);
            for (String platform : new String[]{"qq", "weibo", "weixin"}) {
                state.put(platform, u != null && Boolean.TRUE.equals(u.extra.get(platform)));
            }
            state.put("apple", Map.of("status", u != null && Boolean.TRUE.equals(u.extra.get("apple"))));
            return state;
        });
        server.get("v2/advertise/setting", call -> {
            Map<String, Object> setting = new LinkedHashMap<>();
            setting.put("screen_switch", false);
            setting.put("info_switch", false);
            List<Map<String, Object>> rows = call.store.table("ad_setting");
            if (!rows.isEmpty()) setting.putAll(rows.get(rows.size() - 1));
            setting.remove("id");
            return BackendServer.okResult(setting);
        });
        server.get("v2/advertise/1", call -> {
            long now = System.currentTimeMillis() / 1000;
            return BackendServer.okItems(call.store.where("ads", ad -> number(ad.get("start_at")) <= now
                    && (number(ad.get("close_at")) == 0 || number(ad.get("close_at")) > now)));
        });
        server.post("v2/advertise/counter/{id}/{counter}", call -> {
            Map<String, Object> ad = call.store.find("ads", call.path("id"));
            if (ad == null) return BackendServer.fail("广告不存在");
            ad.put("shown", number(ad.get("shown")) + Integer.parseInt(call.path("counter")));
            return BackendServer.ok("");
        });
        server.post("v2/advertise/close", call -> {
            Map<String, Object> row = new LinkedHashMap<>();
            row.put("content", call.param("content"));
            row.put("position", call.intParam("position", 0));
            row.put("number", call.intParam("number", 0));
            call.store.insert("ad_closed", row);
            return BackendServer.ok("");
        });
        server.get("v1/app/page", call -> {
            long now = System.currentTimeMillis() / 1000;
            int type = call.intParam("type", 0);
            List<Map<String, Object>> live = call.store.where("wallpapers", w -> number(w.get("type")) == type
                    && number(w.get("start_time")) <= now && number(w.get("end_time")) >= now);
            return live.isEmpty() ? new LinkedHashMap<>() : live.get(live.size() - 1);
        });
        server.post("v1/message/add-push", call -> {
            String id = call.param("registration_id");
            Store.User u = call.user();
            if (u != null) u.extra.put("registration_id", id);
            Map<String, Object> row = new LinkedHashMap<>();
            row.put("registration_id", id);
            row.put("user_id", u == null ? null : u.id);
            call.store.insert("push_registrations", row);
            return BackendServer.ok("");
        });
    }

    /** Loads the seed rows: an ad's start_at / close_at, a wallpaper's start_time / end_time count from now. */
    private static void seed(Store store) {
        Map<String, List<Map<String, Object>>> seed;
        try (InputStream in = StartHandler.class.getResourceAsStream("start_seed.json")) {
            if (in == null) return;
            seed = BackendServer.GSON.fromJson(new InputStreamReader(in, StandardCharsets.UTF_8),
                    new TypeToken<LinkedHashMap<String, List<LinkedHashMap<String, Object>>>>() { }.getType());
        } catch (Exception e) {
            throw new IllegalStateException("start seed: " + e, e);
        }
        long now = System.currentTimeMillis() / 1000;
        for (Map.Entry<String, List<Map<String, Object>>> table : seed.entrySet()) {
            for (Map<String, Object> row : table.getValue()) {
                row.replaceAll((k, v) -> v instanceof Double ? (Object) ((Double) v).longValue() : v);
                boolean ad = "ads".equals(table.getKey());
                row.put(ad ? "start_at" : "start_time", now - 60);
                row.put(ad ? "close_at" : "end_time", now + 30 * 24 * 3600L);
                store.insert(table.getKey(), row);
            }
        }
    }

    /** The user as the app's user-info JSON carries it (LoginUtils reads id, username, group and profile). */
    public static Map<String, Object> userJson(Store.User u) {
        Map<String, Object> profile = new LinkedHashMap<>();
        profile.put("avatar_path", u.avatar_path);
        profile.put("introduce", u.extra.getOrDefault("introduce", ""));
        profile.put("identification", u.identification);
        Map<String, Object> m = new LinkedHashMap<>(u.extra);
        m.put("id", u.id);
        m.put("username", u.username);
        m.put("phone", u.phone);
        m.put("email", u.email);
        m.putIfAbsent("group", 0);
        m.put("profile", profile);
        return m;
    }

    static long number(Object o) {
        if (o instanceof Number) return ((Number) o).longValue();
        try {
            return o == null ? 0 : Long.parseLong(String.valueOf(o));
        } catch (NumberFormatException e) {
            return 0;
        }
    }
}

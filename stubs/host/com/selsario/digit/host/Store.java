/*
 * The backend replacement's memory (see BackendServer): users, sessions, the codes sent for login, and one
 * table of rows per kind of content that a module keeps (posts, comments, likes, follows, drafts, ...), and the
 * files uploaded to it (the upload host's "qiniu_files" rows by key, the direct uploads' "files" rows by path).
 */
package com.selsario.digit.host;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.function.Predicate;

public final class Store {
    /** Where the seed pictures are, beside the seed rows on the class path, and the path the server serves them at. */
    public static final String SEED_FILES = "files/";

    public static final class User {
        public final String id;
        public String phone;
        public String username;
        public String password;
        public String avatar_path = "";
        public String email = "";
        public int identification;
        public final Map<String, Object> extra = new LinkedHashMap<>();

        User(String id, String phone) {
            this.id = id;
            this.phone = phone;
            this.username = "user" + id;
        }
    }

    private int nextId = 1000;
    private final Map<String, User> users = new LinkedHashMap<>();
    private final Map<String, String> sessions = new LinkedHashMap<>();
    private final Map<String, String> codes = new LinkedHashMap<>();
    private final Map<String, List<Map<String, Object>>> tables = new LinkedHashMap<>();

    public synchronized String newId() {
        return String.valueOf(nextId++);
    }

    public synchronized User userByPhone(String phone) {
        for (User u : users.values()) if (phone != null && phone.equals(u.phone)) return u;
        return null;
    }

    public synchronized User user(String id) {
        return users.get(id);
    }

    public synchronized List<User> users() {
        return new ArrayList<>(users.values());
    }

    /** The account of that phone, made on first use. */
    public synchronized User userForPhone(String phone) {
        User u = userByPhone(phone);
        if (u == null) {
            u = new User(newId(), phone);
            users.put(u.id, u);
        }
        return u;
    }

    /** Issues a fresh code for a phone (what the SMS would carry) and returns it. */
    public synchronized String issueCode(String phone) {
        String code = String.valueOf(100000 + (Math.abs((phone + nextId).hashCode()) % 900000));
        codes.put(phone, code);
        nextId++;
        return code;
    }

    public synchronized String lastCode(String phone) {
        return codes.get(phone);
    }

    /** True once for the code last issued to that phone. */
    public synchronized boolean takeCode(String phone, String code) {
        if (code == null || !code.equals(codes.get(phone))) return false;
        codes.remove(phone);
        return true;
    }

    public synchronized String openSession(User user) {
        String token = UUID.randomUUID().toString().replace("-", "");
        sessions.put(token, user.id);
        return token;
    }

    public synchronized void closeSession(String token) {
        sessions.remove(strip(token));
    }

    /** Signs the user out everywhere. */
    public synchronized void closeSessions(User user) {
        sessions.values().removeIf(user.id::equals);
    }

    public synchronized User userForToken(String header) {
        String id = sessions.get(strip(header));
        return id == null ? null : users.get(id);
    }

    private static String strip(String header) {
        if (header == null) return null;
        return header.startsWith("Bearer ") ? header.substring(7) : header;
    }

    /** The rows of one kind of content, oldest first. */
    public synchronized List<Map<String, Object>> table(String name) {
        return tables.computeIfAbsent(name, k -> new ArrayList<>());
    }

    /** Adds a row with a fresh "id" and returns it. */
    public synchronized Map<String, Object> insert(String table, Map<String, Object> row) {
        Map<String, Object> r = new LinkedHashMap<>(row);
        r.put("id", newId());
        table(table).add(r);
        return r;
    }

    public synchronized Map<String, Object> find(String table, Object id) {
        for (Map<String, Object> r : table(table)) if (String.valueOf(r.get("id")).equals(String.valueOf(id))) return r;
        return null;
    }

    public synchronized List<Map<String, Object>> where(String table, Predicate<Map<String, Object>> test) {
        List<Map<String, Object>> out = new ArrayList<>();
        for (Map<String, Object> r : table(table)) if (test.test(r)) out.add(r);
        return out;
    }

    public synchronized boolean remove(String table, Predicate<Map<String, Object>> test) {
        return table(table).removeIf(test);
    }

    /** The uploaded file held under that path ("content-11/x.jpg", "files/review/12"): a row with bytes and mimeType. */
    public synchronized Map<String, Object> file(String path) {
        for (Map<String, Object> r : table("qiniu_files")) if (path.equals(r.get("key"))) return r;
        for (Map<String, Object> r : table("files")) if (path.equals(r.get("path"))) return r;
        return null;
    }

    /** The user of that name that the seed rows name, made on first use. */
    public synchronized User seededUser(String username) {
        for (User u : users.values()) if (u.phone == null && username.equals(u.username)) return u;
        User u = new User(newId(), null);
        u.username = username;
        users.put(u.id, u);
        return u;
    }

    /**
     * Links the seed rows once the server has its address: a seed picture "files/<name>" becomes its address under
     * base, and a row's "user": "<username>" becomes the "user_id" of that seeded user.
     */
    public synchronized void linkSeeds(String base) {
        for (List<Map<String, Object>> rows : tables.values()) for (Map<String, Object> row : rows) link(row, base);
    }

    @SuppressWarnings("unchecked")
    private Object link(Object value, String base) {
        if (value instanceof String && ((String) value).startsWith(SEED_FILES)
                && Store.class.getResource((String) value) != null) {
            return base + value;
        }
        if (value instanceof Map) {
            Map<String, Object> row = (Map<String, Object>) value;
            if (row.get("user") instanceof String) row.put("user_id", seededUser((String) row.remove("user")).id);
            row.replaceAll((k, v) -> link(v, base));
        }
        if (value instanceof List) ((List<Object>) value).replaceAll(v -> link(v, base));
        return value;
    }
}

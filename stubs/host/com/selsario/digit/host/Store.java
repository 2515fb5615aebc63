/*
 * The backend replacement's memory (see BackendServer): users, sessions, the codes sent for login, and one
 * table of rows per kind of content that a module keeps (posts, comments, likes, follows, drafts, ...).
 */
package com.selsario.digit.host;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.function.Predicate;

public final class Store {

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
}

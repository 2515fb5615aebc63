/*
 * Stand-in for the app's backend server, which can't be had here: an okhttp MockWebServer on 127.0.0.1 whose
 * dispatcher routes each path the app calls (relative to com.app.base.Api.BASE_URL) to a handler. Each module
 * registers its handlers from one file beside this one (<Module>Handler.java); all state is kept in memory in
 * Store, and every answer is computed from what was sent and what is held.
 * It also serves the files it holds, at the address the app builds from what it was sent: an upload kept under its
 * key ("content-11/x.jpg" -> GET content-11/x.jpg) or its path (GET files/<type>/<id>), and the seed pictures
 * shipped beside the seed rows (GET files/<name>, read from the class path). A seed row names a seed picture as
 * "files/<name>" and a seeded user as "user": "<username>"; once the server has its address they become the
 * picture's address and the user's "user_id".
 */
package com.selsario.digit.host;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import java.io.IOException;
import java.net.InetAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import okhttp3.HttpUrl;
import okhttp3.mockwebserver.Dispatcher;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;

public final class BackendServer {

    /** The system property that com.app.base.Api reads its base URL from. */
    public static final String BASE_URL_PROPERTY = "selsario.api.base";

    public interface Handler {
        Object handle(Call call) throws Exception;
    }

    /** What a module file gives: it registers its routes. */
    public interface Module {
        void register(BackendServer server);

        /** Called once every module has registered and the server has its address: links seed rows across modules. */
        default void seeded(BackendServer server) {
        }
    }

    /** The modules whose endpoints the replacement serves. */
    private static final Module[] MODULES = {
            new StartHandler(),
            new QiniuHandler(),
            new CommonHandler(),
            new HomeHandler(),
            new DigitHandler(),
            new InterestHandler(),
            new UserHandler(),
            new ArticleHandler(),
            new IdleImageHandler(),
            new RemarkHandler(),
            new ExperienceHandler(),
            new ExerciseHandler(),
    };

    public static final Gson GSON = new GsonBuilder().serializeNulls().create();

    private static BackendServer shared;

    public final Store store = new Store();
    private final MockWebServer server = new MockWebServer();
    private final List<Route> routes = new ArrayList<>();
    private final List<String> log = new ArrayList<>();

    /** Starts the replacement once per JVM and points the app's base URL at it. */
    public static synchronized BackendServer start() {
        if (shared == null) {
            BackendServer s = new BackendServer();
            for (Module module : MODULES) module.register(s);
            try {
                s.server.setDispatcher(s.new Router());
                // the tests' JVM names the port (pom.xml), so the app's base URL is right whichever test starts first
                String base = System.getProperty(BASE_URL_PROPERTY, "");
                int port = base.startsWith("http://127.0.0.1:") ? java.net.URI.create(base).getPort() : 0;
                s.server.start(InetAddress.getByName("127.0.0.1"), port);
            } catch (IOException e) {
                throw new IllegalStateException(e);
            }
            System.setProperty(BASE_URL_PROPERTY, s.url());
            System.setProperty(com.qiniu.android.storage.Configuration.UPLOAD_HOST_PROPERTY, s.url() + QiniuHandler.PATH);
            s.store.linkSeeds(s.url());
            for (Module module : MODULES) module.seeded(s);
            shared = s;
        }
        return shared;
    }

    public String url() {
        return server.url("/").toString();
    }

    /** Paths served so far, "GET v1/user" style, newest last. */
    public synchronized List<String> served() {
        return new ArrayList<>(log);
    }

    /** Registers a route; a pattern segment "{name}" matches any one segment, read with Call.path(name). */
    public void route(String method, String pattern, Handler handler) {
        routes.add(new Route(method, pattern.split("/"), handler));
    }

    public void get(String pattern, Handler handler) { route("GET", pattern, handler); }

    public void post(String pattern, Handler handler) { route("POST", pattern, handler); }

    public void put(String pattern, Handler handler) { route("PUT", pattern, handler); }

    public void delete(String pattern, Handler handler) { route("DELETE", pattern, handler); }

    private static final class Route {
        final String method;
        final String[] segments;
        final Handler handler;

        Route(String method, String[] segments, Handler handler) {
            this.method = method;
            this.segments = segments;
            this.handler = handler;
        }

        Map<String, String> match(String method, String[] path) {
            if (!this.method.equals(method) || path.length != segments.length) return null;
            Map<String, String> vars = new LinkedHashMap<>();
            for (int i = 0; i < segments.length; i++) {
                String s = segments[i];
                if (s.startsWith("{") && s.endsWith("}")) vars.put(s.substring(1, s.length() - 1), path[i]);
                else if (!s.equals(path[i])) return null;
            }
            return vars;
        }
    }

    private final class Router extends Dispatcher {
        @Override
        public MockResponse dispatch(RecordedRequest request) {
            HttpUrl url = request.getRequestUrl();
            String path = String.join("/", url.pathSegments());
            synchronized (BackendServer.this) {
                log.add(request.getMethod() + " " + path);
            }
            String[] parts = path.split("/");
            for (Route route : routes) {
                Map<String, String> vars = route.match(request.getMethod(), parts);
                if (vars == null) continue;
                try {
                    Object body;
                    synchronized (store) {
                        body = route.handler.handle(new Call(request, vars, store));
                    }
                    if (body instanceof MockResponse) return (MockResponse) body;
                    String json = body instanceof String ? (String) body : GSON.toJson(body);
                    return new MockResponse().setHeader("Content-Type", "application/json; charset=utf-8").setBody(json);
                } catch (Exception e) {
                    return new MockResponse().setResponseCode(500).setBody(String.valueOf(e));
                }
            }
            if ("GET".equals(request.getMethod())) {
                MockResponse file = file(path);
                if (file != null) return file;
            }
            return new MockResponse().setResponseCode(404).setBody("no route for " + request.getMethod() + " " + path);
        }
    }

    /** A file held under that path: an upload (Store.file), else a seed picture beside the seed rows. */
    private MockResponse file(String path) {
        Map<String, Object> held = store.file(path);
        byte[] bytes = held == null ? null : (byte[]) held.get("bytes");
        String type = held == null ? null : (String) held.get("mimeType");
        if (bytes == null && path.startsWith(Store.SEED_FILES) && !path.contains("..")) {
            try (java.io.InputStream in = BackendServer.class.getResourceAsStream(path)) {
                if (in != null) bytes = in.readAllBytes();
            } catch (IOException e) {
                return null;
            }
        }
        if (bytes == null) return null;
        if (type == null) type = java.net.URLConnection.guessContentTypeFromName(path);
        return new MockResponse().setHeader("Content-Type", type == null ? "application/octet-stream" : type)
                .setBody(new okio.Buffer().write(bytes));
    }

    /** BaseResult's JSON: {success, status, message} plus the payload fields given as key, value pairs. */
    public static Map<String, Object> result(boolean success, String message, Object... payload) {
        Map<String, Object> r = new LinkedHashMap<>();
        r.put("success", success);
        r.put("status", success ? 1 : 0);
        r.put("message", message);
        for (int i = 0; i + 1 < payload.length; i += 2) r.put((String) payload[i], payload[i + 1]);
        return r;
    }

    public static Map<String, Object> ok(String message) {
        return result(true, message);
    }

    /** A BaseResult whose payload is one object. */
    public static Map<String, Object> okResult(Object result) {
        return result(true, "", "result", result);
    }

    /** A BaseResult whose payload is a page of items. */
    public static Map<String, Object> okItems(List<?> items) {
        return result(true, "", "items", items);
    }

    public static Map<String, Object> fail(String message) {
        return result(false, message);
    }

    /** One request, with its path variables, query, form fields and the signed-in user. */
    public static final class Call {
        public final RecordedRequest request;
        public final Store store;
        private final Map<String, String> vars;
        private final Map<String, String> fields = new LinkedHashMap<>();

        Call(RecordedRequest request, Map<String, String> vars, Store store) {
            this.request = request;
            this.vars = vars;
            this.store = store;
            String type = request.getHeader("Content-Type");
            if (type != null && type.startsWith("application/x-www-form-urlencoded")) {
                for (String pair : request.getBody().clone().readUtf8().split("&")) {
                    if (pair.isEmpty()) continue;
                    int eq = pair.indexOf('=');
                    fields.put(decode(eq < 0 ? pair : pair.substring(0, eq)), eq < 0 ? "" : decode(pair.substring(eq + 1)));
                }
            }
        }

        private static String decode(String s) {
            return URLDecoder.decode(s, StandardCharsets.UTF_8);
        }

        public String path(String name) {
            return vars.get(name);
        }

        public String query(String name) {
            return request.getRequestUrl().queryParameter(name);
        }

        /** A form field, else a query parameter of that name. */
        public String param(String name) {
            String v = fields.get(name);
            return v != null ? v : query(name);
        }

        public int intParam(String name, int fallback) {
            String v = param(name);
            try {
                return v == null || v.isEmpty() ? fallback : Integer.parseInt(v);
            } catch (NumberFormatException e) {
                return fallback;
            }
        }

        public Map<String, String> fields() {
            return fields;
        }

        /** The address at which this server serves a held upload named by its path ("/content-11/x.jpg"), else the path. */
        public String fileAddress(String path) {
            if (path == null || store.file(path.startsWith("/") ? path.substring(1) : path) == null) return path;
            return request.getRequestUrl().resolve(path.startsWith("/") ? path : "/" + path).toString();
        }

        /** The user whose token came in the Authorization header, or null. */
        public Store.User user() {
            return store.userForToken(request.getHeader("Authorization"));
        }
    }
}

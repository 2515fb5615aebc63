/*
 * Every public call follows one path. url() builds the query and params() the POST form; get, post
 * and upload turn any exception into a null body. A decoder then shapes the body: map for keyed
 * answers, list for lists, strings for flat values, bean for one model and ok for yes or no. A
 * null body stays null through map but becomes empty through list and strings. rx wraps a call in
 * a lazy Observable, while async runs it on a new thread and answers through MAIN.
 */
package com.selsario.digit.web;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;

import com.selsario.digit.DigitApp;
import com.selsario.digit.db.DatabaseOpenHelper;
import com.selsario.digit.define.AppSettings;
import com.selsario.digit.define.Define;
import com.selsario.digit.modle.Article;
import com.selsario.digit.modle.Block;
import com.selsario.digit.modle.Category;
import com.selsario.digit.modle.Comment;
import com.selsario.digit.modle.FindChannel;
import com.selsario.digit.modle.FindGroup;
import com.selsario.digit.modle.Follow;
import com.selsario.digit.modle.Forum;
import com.selsario.digit.modle.Group;
import com.selsario.digit.modle.HotArticle;
import com.selsario.digit.modle.HotNews;
import com.selsario.digit.modle.Liker;
import com.selsario.digit.modle.Member;
import com.selsario.digit.modle.Notice;
import com.selsario.digit.modle.Pm;
import com.selsario.digit.modle.RecommendGroup;
import com.selsario.digit.modle.Reply;
import com.selsario.digit.modle.Subject;
import com.selsario.digit.modle.Thread2;
import com.selsario.digit.modle.ThreadType;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.lang.reflect.Method;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;

import rx.Observable;

/**
 * The old app's server API (Define.SERVER_URL, "modules" and "actions" naming the call), through
 * HttpClientUtil's shared OkHttp client. Calls are synchronous (run them off the main thread); a
 * network failure gives null (lists: empty). Answers are JSON: objects become models by their
 * setters (key "foo" -> setFoo(String)), lists of them ArrayLists, other values text. Actions
 * return the server's reply text as it is ("true|..." / "false|message").
 */
public class ApiCaller {

    /** Told of an answer on the main thread; error is null when there is a result. */
    public interface ResultHandler<T> {
        /**
         * async calls this with exactly one of the two set: a null result comes with an Error
         * carrying a fixed message, and a result comes with a null error.
         */
        void doResult(T result, java.lang.Error error);
    }

    /**
     * Bound to the main looper, so anything posted through it runs on the UI thread, whichever
     * thread made the request.
     */
    private static final Handler MAIN = new Handler(Looper.getMainLooper());

    // ---- transport ----

    private static String url(String modules, String actions, String... kv) {
        // modules and actions are appended as they are, and only pair values are encoded. Example:
        // url("portal", "view", "aid", "12") gives SERVER_URL +
        // "&modules=portal&actions=view&aid=12".
        StringBuilder sb = new StringBuilder(Define.SERVER_URL).append("&modules=").append(modules)
                .append("&actions=").append(actions);
        // Reads kv as key, value pairs, and a lone trailing key is dropped, so five strings give
        // two parameters. Keys are not encoded, so they must need no encoding.
        for (int i = 0; i + 1 < kv.length; i += 2) {
            sb.append('&').append(kv[i]).append('=').append(enc(kv[i + 1]));
        }
        return sb.toString();
    }

    private static String enc(String s) {
        try {
            // null becomes an empty value, giving "key=" rather than "key=null". Form encoding
            // turns "a b&c" into "a+b%26c", and the catch gives "" if encoding fails.
            return URLEncoder.encode(s == null ? "" : s, "UTF-8");
        } catch (Exception e) {
            return "";
        }
    }

    private static String get(String url) {
        try {
            // Every exception from the request turns into null, which the decoders below treat as
            // no answer.
            return HttpClientUtil.getSynString(url);
        } catch (Exception e) {
            return null;
        }
    }

    private static String post(String url, Map<String, String> params) {
        try {
            // The copy into a new HashMap accepts a null or any other kind of Map, and the
            // caller's map itself is not passed on.
            HashMap<String, String> p = new HashMap<>();
            if (params != null) p.putAll(params);
            return HttpClientUtil.postSynString(url, p);
        } catch (Exception e) {
            return null;
        }
    }

    private static HashMap<String, String> params(String... kv) {
        HashMap<String, String> p = new HashMap<>();
        // Null values go out as empty strings and a lone trailing key is dropped. A key given
        // twice keeps its last value.
        for (int i = 0; i + 1 < kv.length; i += 2) p.put(kv[i], kv[i + 1] == null ? "" : kv[i + 1]);
        return p;
    }

    private static String upload(String url, String path, String key, HashMap<String, String> params) {
        try {
            // Sends one file under the form field named by key, with params as the other fields;
            // any exception gives null.
            return HttpClientUtil.postFileSynString(url, new File(path), key, params);
        } catch (Exception e) {
            return null;
        }
    }

    private static String uploadAll(String url, List<String> paths, HashMap<String, String> params) {
        ArrayList<File> files = new ArrayList<>();
        ArrayList<String> keys = new ArrayList<>();
        if (paths != null) {
            for (int i = 0; i < paths.size(); i++) {
                files.add(new File(paths.get(i)));
                // Field names follow list order, so two paths go out as file0 and file1. A null
                // list sends no files but still posts params.
                keys.add("file" + i);
            }
        }
        try {
            return HttpClientUtil.postFilesSynString(url, files, keys, params);
        } catch (Exception e) {
            return null;
        }
    }

    // ---- JSON to models ----

    private static JSONObject obj(String body) {
        // null for no body and for any text that is not a JSON object, such as a "true|..." action
        // reply or a top-level array; list() tries the array case itself.
        if (body == null) return null;
        try {
            return new JSONObject(body);
        } catch (Exception e) {
            return null;
        }
    }

    /** A model filled through its String setters from the object's keys (case ignored, '_' kept). */
    static <T> T bean(JSONObject o, Class<T> type) {
        try {
            // Needs a public no-argument constructor. Any exception here or in a setter makes the
            // whole model null, and beans() then leaves it out.
            T t = type.newInstance();
            HashMap<String, Method> setters = new HashMap<>();
            // Collects public setters that take one String, inherited ones included, keyed by the
            // name after "set" in lower case. Example: setFavoriteStatus is found for
            // "favoriteStatus" or "FAVORITESTATUS" but not for "favorite_status".
            for (Method m : type.getMethods()) {
                if (m.getName().startsWith("set") && m.getParameterTypes().length == 1
                        && m.getParameterTypes()[0] == String.class) {
                    setters.put(m.getName().substring(3).toLowerCase(), m);
                }
            }
            for (Iterator<String> it = o.keys(); it.hasNext(); ) {
                String key = it.next();
                Method m = setters.get(key.toLowerCase());
                // JSON null is skipped, so the field keeps its default. Other values pass through
                // optString, so 5 arrives as "5" and a nested object as its JSON text. Keys
                // without a setter are ignored.
                if (m != null && !o.isNull(key)) m.invoke(t, o.optString(key));
            }
            return t;
        } catch (Exception e) {
            return null;
        }
    }

    static <T> ArrayList<T> beans(JSONArray a, Class<T> type) {
        ArrayList<T> list = new ArrayList<>();
        // A missing array gives an empty list, never null.
        if (a == null) return list;
        for (int i = 0; i < a.length(); i++) {
            JSONObject o = a.optJSONObject(i);
            T t = o == null ? null : bean(o, type);
            // Elements that are not objects, and models that failed to build, are left out, so the
            // list can be shorter than the array.
            if (t != null) list.add(t);
        }
        return list;
    }

    /** The list under "list" (or the first array of the answer), as models. */
    private static <T> ArrayList<T> list(String body, Class<T> type) {
        JSONObject o = obj(body);
        // Not an object, so the body is tried as a top-level array. A null body lands here too:
        // the JSONArray constructor throws on it, and the catch gives an empty list, as it does
        // for any other text.
        if (o == null) {
            try {
                return beans(new JSONArray(body), type);
            } catch (Exception e) {
                return new ArrayList<>();
            }
        }
        JSONArray a = o.optJSONArray("list");
        if (a == null) {
            // With no "list" key, the first array value in the order keys() returns them is taken.
            // With none, a stays null and beans() gives an empty list.
            for (Iterator<String> it = o.keys(); it.hasNext() && a == null; ) a = o.optJSONArray(it.next());
        }
        return beans(a, type);
    }

    /**
     * The answer's keys: each key named in spec (key, Class, key, Class...) becomes that model (a
     * list of them for an array; Integer / Boolean for numbers and flags); other arrays become
     * lists of text, other objects maps, and the rest text. Null when there is no answer.
     */
    private static HashMap<String, Object> map(String body, Object... spec) {
        JSONObject o = obj(body);
        // No answer, or an answer that is not an object, gives null here, unlike list() and
        // strings().
        if (o == null) return null;
        HashMap<String, Class<?>> types = new HashMap<>();
        // spec alternates a key String and a Class. A lone trailing key is ignored, and a later
        // duplicate replaces an earlier one.
        for (int i = 0; i + 1 < spec.length; i += 2) types.put((String) spec[i], (Class<?>) spec[i + 1]);
        return map(o, types);
    }

    private static HashMap<String, Object> map(JSONObject o, HashMap<String, Class<?>> types) {
        HashMap<String, Object> result = new HashMap<>();
        for (Iterator<String> it = o.keys(); it.hasNext(); ) {
            String key = it.next();
            Object v = o.opt(key);
            Class<?> type = types.get(key);
            // optInt gives 0 for a missing or non-numeric value and parses numeric strings, so
            // "12" becomes 12.
            if (type == Integer.class) {
                result.put(key, o.optInt(key));
            } else if (type == Boolean.class) {
                // optBoolean accepts true and "true", and the extra check adds "1", so both 1 and
                // "1" give true while 0 gives false.
                result.put(key, o.optBoolean(key) || "1".equals(o.optString(key)));
            } else if (type != null && v instanceof JSONArray) {
                // A typed key takes the model class for an array or an object, and a model that
                // fails to build is stored as null. A typed key with a plain value falls through
                // and stays text.
                result.put(key, beans((JSONArray) v, type));
            } else if (type != null && v instanceof JSONObject) {
                result.put(key, bean((JSONObject) v, type));
            } else if (v instanceof JSONArray) {
                // Untyped arrays become lists of text, and objects inside them arrive as their
                // JSON text.
                ArrayList<String> texts = new ArrayList<>();
                for (int i = 0; i < ((JSONArray) v).length(); i++) texts.add(((JSONArray) v).optString(i));
                result.put(key, texts);
            } else if (v instanceof JSONObject) {
                // Nested objects recurse with the same table, so a key named in spec is typed at
                // any depth, not just at the top.
                result.put(key, map((JSONObject) v, types));
            } else {
                // JSON null gives "" and other values their text, so 3 becomes "3" and true
                // becomes "true".
                result.put(key, o.isNull(key) ? "" : String.valueOf(v));
            }
        }
        return result;
    }

    /** The answer's plain values as text (resultid, message, ...). Empty when there is no answer. */
    private static HashMap<String, String> strings(String body) {
        HashMap<String, String> result = new HashMap<>();
        JSONObject o = obj(body);
        // An empty map rather than null, so a caller's get() just returns null for every key.
        if (o == null) return result;
        for (Iterator<String> it = o.keys(); it.hasNext(); ) {
            String key = it.next();
            // Only top-level plain values are kept; nested objects and arrays are skipped.
            if (!(o.opt(key) instanceof JSONObject) && !(o.opt(key) instanceof JSONArray)) {
                result.put(key, o.isNull(key) ? "" : o.optString(key));
            }
        }
        return result;
    }

    /** An action succeeded: a "true|..." reply, or resultid 200 / result true in JSON. */
    private static boolean ok(String body) {
        if (body == null) return false;
        // Plain-text replies count by their prefix: "true|12" passes. "false|..." does not, and
        // since it is not JSON it also fails the checks below.
        if (body.startsWith("true")) return true;
        HashMap<String, String> s = strings(body);
        // optString turns numbers and flags into text, so resultid 200 and "200" both pass, as do
        // result true, "true", 1 and "1".
        return "200".equals(s.get("resultid")) || "true".equals(s.get("result")) || "1".equals(s.get("result"));
    }

    private static <T> Observable<T> rx(Callable<T> call) {
        // fromCallable runs the call only on subscription and on the subscriber's thread. No
        // scheduler is set here, so callers choose one with subscribeOn.
        return Observable.fromCallable(call);
    }

    private static Observable<HashMap<String, String>> rxPost(final String url, final HashMap<String, String> params) {
        return rx(new Callable<HashMap<String, String>>() {
            @Override
            public HashMap<String, String> call() {
                // A failed request emits an empty map rather than an error, so subscribers check
                // the keys they need.
                return strings(post(url, params));
            }
        });
    }

    private static void async(final ResultHandler<HashMap<String, Object>> handler, final Callable<HashMap<String, Object>> call) {
        // Each call starts its own thread and returns at once.
        new Thread(new Runnable() {
            @Override
            public void run() {
                HashMap<String, Object> r = null;
                try {
                    // Exceptions from the call are swallowed and leave r null, which the handler
                    // then sees as the fixed error.
                    r = call.call();
                } catch (Exception ignored) {
                }
                final HashMap<String, Object> result = r;
                // Posted through MAIN, so doResult always runs on the UI thread.
                MAIN.post(new Runnable() {
                    @Override
                    public void run() {
                        handler.doResult(result, result == null ? new java.lang.Error("请求失败,请稍后重试") : null);
                    }
                });
            }
        }).start();
    }

    private static String uid() {
        AppSettings s = DigitApp.getInstance().getAppSettings();
        // Empty when there are no settings or no signed-in uid; requests then send "uid=" with an
        // empty value.
        return s == null || s.uid == null ? "" : s.uid;
    }

    // ---- articles and threads ----

    public static HashMap<String, Object> getArticle(String aid) {
        // The "articledata" object becomes an Article, and other keys follow map()'s rules; null
        // when there is no answer.
        return map(get(url("portal", "view", "aid", aid)), "articledata", Article.class);
    }

    public static HashMap<String, Object> getArticleWithTid(String tid) {
        return map(get(url("forum", "viewthread", "tid", tid)), "articledata", Article.class);
    }

    public static HashMap<String, Object> getArticleWithTid(int tid) {
        return getArticleWithTid(String.valueOf(tid));
    }

    public static ArrayList<Article> getArticleList(String catid, int page, int perpage) {
        // Numbers go in as text through "" + page. A failed request, or an answer without arrays,
        // gives an empty list.
        return list(get(url("portal", "list", "catid", catid, "page", "" + page, "perpage", "" + perpage)), Article.class);
    }

    public static HashMap<String, Object> getShuaishuaiArticleWithTid(String tid) {
        // Two typed keys: the article, and a list of Liker models from "likerlist".
        return map(get(url("trade", "viewthread", "tid", tid)), "articledata", Article.class, "likerlist", Liker.class);
    }

    /** [favorite status, recommend status] of the article, empty when unknown. */
    public static ArrayList<String> getArticleFavoriteAndRecommendStatus(String aid, String idtype) {
        ArrayList<String> r = new ArrayList<>();
        HashMap<String, String> s = strings(get(url("portal", "status", "aid", aid, "idtype", idtype)));
        // Both keys must be present or the list stays empty. When present, the order is favourite
        // status first and recommend status second, as text.
        if (s.containsKey("favorite_status") && s.containsKey("recommend_status")) {
            r.add(s.get("favorite_status"));
            r.add(s.get("recommend_status"));
        }
        return r;
    }

    public static String getThreadContactWithTid(String tid) {
        // The raw body is returned undecoded, null on failure.
        return get(url("trade", "contact", "tid", tid));
    }

    public static String getThreadContactWithTid(int tid) {
        return getThreadContactWithTid(String.valueOf(tid));
    }

    public static String getisArticleOverdue(String aid, String idtype) {
        return get(url("portal", "overdue", "aid", aid, "idtype", idtype));
    }

    public static HashMap<String, Object> getCommentsWithTid(String tid, int page, int perpage) {
        return map(get(url("forum", "comments", "tid", tid, "page", "" + page, "perpage", "" + perpage)),
                "commentlist", Comment.class);
    }

    public static HashMap<String, Object> getCommentWithCommentid(String tid, String pid, String commentid) {
        // With no spec, nested objects come back as maps and arrays as lists of text.
        return map(get(url("forum", "comment", "tid", tid, "pid", pid, "commentid", commentid)));
    }

    public static Comment getCommentWithPid(String pid) {
        // The whole answer object is read as one Comment.
        JSONObject o = obj(get(url("forum", "comment", "pid", pid)));
        return o == null ? null : bean(o, Comment.class);
    }

    public static HashMap<String, Object> getReplysWithPid(String tid, String pid, int page, int perpage) {
        return map(get(url("forum", "replys", "tid", tid, "pid", pid, "page", "" + page, "perpage", "" + perpage)),
                "replylist", Reply.class);
    }

    public static String checkCommentAuthority(String fid, String tid) {
        return get(url("forum", "commentauthority", "fid", fid, "tid", tid));
    }

    public static String commentWithTid(String tid, String fid, String message, List<String> attachments, Map<String, String> extra) {
        // Attachment ids go out joined by commas, e.g. ["7","9"] gives "7,9". extra is added last
        // and overwrites same-named fields, tid and message included.
        HashMap<String, String> p = params("tid", tid, "fid", fid, "message", message, "attachnew", join(attachments));
        if (extra != null) p.putAll(extra);
        return post(url("forum", "reply"), p);
    }

    public static String replyComment(String tid, String pid, String message) {
        return post(url("forum", "replycomment"), params("tid", tid, "pid", pid, "message", message));
    }

    public static String replyReply(String tid, String pid, String message, Map<String, String> extra) {
        HashMap<String, String> p = params("tid", tid, "pid", pid, "message", message);
        // extra again overrides the fixed fields.
        if (extra != null) p.putAll(extra);
        return post(url("forum", "replyreply"), p);
    }

    public static String postCommentDelete(String pid) {
        return post(url("forum", "deletecomment"), params("pid", pid));
    }

    public static String postCommentReport(String tid, String pid, String reason, String message) {
        return post(url("forum", "reportcomment"), params("tid", tid, "pid", pid, "reason", reason, "message", message));
    }

    private static String join(List<String> items) {
        StringBuilder sb = new StringBuilder();
        if (items != null) {
            for (String s : items) {
                if (sb.length() > 0) sb.append(',');
                // Items are joined with ',' and no spaces. Null or empty input gives "", and a
                // null item is appended as "null".
                sb.append(s);
            }
        }
        return sb.toString();
    }

    // ---- favourites, likes, topics ----

    public static String postFavoriteArticleWithAid(String id, String idtype) {
        return post(url("favorite", "add"), params("id", id, "idtype", idtype));
    }

    public static String postFavoriteArticleWithAid(int id, String idtype) {
        return postFavoriteArticleWithAid(String.valueOf(id), idtype);
    }

    public static String postCancleFavoriteArticleWithAid(String id) {
        return post(url("favorite", "delete"), params("id", id));
    }

    public static String postCancleFavoriteArticleWithAid(int id) {
        return postCancleFavoriteArticleWithAid(String.valueOf(id));
    }

    public static String newpostCancleFavoriteArticleWithAidOrTid(String id, String idtype) {
        // The same delete action as the one-argument form, with idtype added.
        return post(url("favorite", "delete"), params("id", id, "idtype", idtype));
    }

    public static String postGoodArticleWithAid(String aid) {
        return post(url("portal", "recommend"), params("aid", aid));
    }

    public static String postGoodArticleWithAid(int aid) {
        return postGoodArticleWithAid(String.valueOf(aid));
    }

    public static String postCancelGoodArticleWithAid(String aid) {
        return post(url("portal", "unrecommend"), params("aid", aid));
    }

    public static String postCancelGoodArticleWithAid(int aid) {
        return postCancelGoodArticleWithAid(String.valueOf(aid));
    }

    public static String postTopicGood(String tid, String authorid) {
        return post(url("topic", "recommend"), params("tid", tid, "authorid", authorid));
    }

    public static String postCancelTopicGood(String tid) {
        return post(url("topic", "unrecommend"), params("tid", tid));
    }

    public static String postTopicReport(String tid, String reason, String message) {
        return post(url("topic", "report"), params("tid", tid, "reason", reason, "message", message));
    }

    public static String postTopicDelete(String tid, String fid) {
        return post(url("topic", "delete"), params("tid", tid, "fid", fid));
    }

    public static String getTopicFavorite(String tid) {
        // Posts a favourite add with idtype fixed to "tid", the same request as
        // postFavoriteArticleWithAid(tid, "tid").
        return post(url("favorite", "add"), params("id", tid, "idtype", "tid"));
    }

    public static HashMap<String, Object> getTopicWithid(String tid) {
        return map(get(url("topic", "view", "tid", tid)), "topicinfo", Article.class, "likerlist", Liker.class);
    }

    public static String getEndShuaiTrade(String tid) {
        // Posts the trade end action and returns the raw reply.
        return post(url("trade", "end"), params("tid", tid));
    }

    public static ArrayList<Article> getHotTopicList(int page, int perpage) {
        return list(get(url("topic", "hot", "page", "" + page, "perpage", "" + perpage)), Article.class);
    }

    public static ArrayList<Article> getJingxuanTopicList(int page, int perpage) {
        return list(get(url("topic", "digest", "page", "" + page, "perpage", "" + perpage)), Article.class);
    }

    public static ArrayList<Article> getTopicListWithFid(String fid, String typeid, String order, int page, int perpage, boolean digest) {
        // The digest flag travels as "1" or "0".
        return list(get(url("topic", "list", "fid", fid, "typeid", typeid, "orderby", order, "page", "" + page,
                "perpage", "" + perpage, "digest", digest ? "1" : "0")), Article.class);
    }

    public static ArrayList<Article> getPersonTopicList(String uid, boolean mine, int page, int perpage) {
        return list(get(url("topic", "user", "uid", uid, "mine", mine ? "1" : "0", "page", "" + page, "perpage", "" + perpage)), Article.class);
    }

    public static ArrayList<Article> getFavoriteArticles(int page) {
        return list(get(url("favorite", "articles", "page", "" + page)), Article.class);
    }

    public static ArrayList<Article> getFavoriteTopic(int page, int perpage) {
        return list(get(url("favorite", "topics", "page", "" + page, "perpage", "" + perpage)), Article.class);
    }

    public static ArrayList<Thread2> getFavoritePost(int page, String type) {
        return list(get(url("favorite", "threads", "page", "" + page, "type", type)), Thread2.class);
    }

    public static String getFavoritePostCount(String uid) {
        // null when the request fails or the answer has no count key.
        return strings(get(url("favorite", "count", "uid", uid))).get("count");
    }

    // ---- lists and home blocks ----

    /** Fetches the article categories and keeps them in the local database. */
    public static ArrayList<Category> getCategorys() {
        ArrayList<Category> categories = list(get(url("portal", "category")), Category.class);
        // Rows are written only for a non-empty list, each through createOrUpdate. Any database
        // error is ignored, and the fetched list is still returned.
        if (!categories.isEmpty()) {
            try {
                for (Category c : categories) DatabaseOpenHelper.getHelper().getCategoryDao().createOrUpdate(c);
            } catch (Exception ignored) {
            }
        }
        return categories;
    }

    public static HashMap<String, Object> getHomeBlocks(String bid) {
        return map(get(url("portal", "blocks", "bid", bid)), "block", Block.class);
    }

    public static ArrayList<Block> getBlocks(String bid) {
        // Same request as getHomeBlocks, read as a plain list of Block models instead of a keyed
        // map.
        return list(get(url("portal", "blocks", "bid", bid)), Block.class);
    }

    public static HashMap<String, Object> getGroupBlocks() {
        return map(get(url("group", "blocks")), "block", Block.class);
    }

    public static HashMap<String, Object> getFindBlocks() {
        return map(get(url("find", "blocks")), "block", Block.class, "findchannel", FindChannel.class, "findgroup", FindGroup.class);
    }

    public static HashMap<String, Object> getFindData() {
        return map(get(url("find", "data")), "findchannel", FindChannel.class, "findgroup", FindGroup.class);
    }

    public static HashMap<String, Object> getHotListWithPage(String type, int start, int perpage) {
        // The "list" model depends on type: "news" gives HotNews, and anything else, null
        // included, gives HotArticle.
        return map(get(url("hot", "list", "type", type, "start", "" + start, "perpage", "" + perpage)),
                "list", "news".equals(type) ? HotNews.class : HotArticle.class, "threadlist", Thread2.class);
    }

    public static HashMap<String, Object> getHotAppList(int start, int perpage) {
        return map(get(url("hot", "apps", "start", "" + start, "perpage", "" + perpage)), "list", HotArticle.class, "threadlist", Thread2.class);
    }

    public static HashMap<String, Object> getAppCategory(String fid) {
        return map(get(url("forum", "threadtypes", "fid", fid)), "threadtypes", ThreadType.class);
    }

    public static HashMap<String, Object> getAppList(int page, int perpage, String typeid) {
        return map(get(url("forum", "apps", "page", "" + page, "perpage", "" + perpage, "typeid", typeid)), "threadlist", Thread2.class);
    }

    public static HashMap<String, Object> getNews(int page, int perpage, String catid) {
        return map(get(url("portal", "news", "page", "" + page, "perpage", "" + perpage, "catid", catid)), "threadlist", Thread2.class);
    }

    public static ArrayList<Forum> getBBSHomePageInfo() {
        return list(get(url("forum", "index")), Forum.class);
    }

    public static String getBBSAuthority(String fid, String action) {
        return get(url("forum", "authority", "fid", fid, "action", action));
    }

    public static HashMap<String, Object> getThreadListWithfid(String fid, int page, boolean digest, String typeid, String order) {
        // pageallnum becomes an Integer, 0 when absent; threadlist and threadtypes become model
        // lists.
        return map(get(url("forum", "forumdisplay", "fid", fid, "page", "" + page, "digest", digest ? "1" : "0",
                "typeid", typeid, "orderby", order)), "threadlist", Thread2.class, "threadtypes", ThreadType.class,
                "pageallnum", Integer.class);
    }

    public static HashMap<String, Object> getTradeList(String fid, String typeid, int page, String order, String city, String keyword) {
        return map(get(url("trade", "list", "fid", fid, "typeid", typeid, "page", "" + page, "orderby", order,
                "city", city, "keyword", keyword)), "threadlist", Thread2.class, "threadtypes", ThreadType.class,
                "pageallnum", Integer.class);
    }

    public static ArrayList<Subject> getZhuanTiList(String type, int page, int perpage) {
        return list(get(url("zhuanti", "list", "type", type, "page", "" + page, "perpage", "" + perpage)), Subject.class);
    }

    public static HashMap<String, Object> getZhuanTiJingXuanContent(String cid) {
        // isArticle becomes a Boolean, true for true, "true", 1 or "1".
        return map(get(url("zhuanti", "view", "cid", cid)), "topiclist", Article.class, "relate", Subject.class,
                "zhuanti", Subject.class, "isArticle", Boolean.class);
    }

    public static ArrayList<Article> getSubjectArticleList(String cid, int page) {
        return list(get(url("zhuanti", "articles", "cid", cid, "page", "" + page)), Article.class);
    }

    public static Article getSystemMsg() {
        JSONObject o = obj(get(url("notice", "systemmsg")));
        return o == null ? null : bean(o, Article.class);
    }

    public static HashMap<String, Object> getShuaiMsg() {
        return map(get(url("notice", "shuaimsg")), "article", Article.class);
    }

    public static HashMap<String, Object> getGroupMsg() {
        // Key names match case-sensitively here, so "articleList" must be spelled exactly as the
        // server sends it.
        return map(get(url("notice", "groupmsg")), "articleList", Article.class, "group", Group.class);
    }

    public static HashMap<String, String> getLaunchUrl(String size) {
        // Flat values only; strings() drops any nested data.
        return strings(get(url("misc", "launch", "size", size)));
    }

    // ---- search ----

    public static HashMap<String, Object> getSearchArticle(String keyword, String type, int page) {
        return map(get(url("search", "article", "kw", keyword, "type", type, "page", "" + page)),
                "articlelist", Article.class, "threadlist", Thread2.class);
    }

    public static void getSearchArticle(final String keyword, final String type, final int page, ResultHandler<HashMap<String, Object>> handler) {
        // Runs the blocking overload on a new thread and hands handler its map on the main thread,
        // or the fixed error when the map is null.
        async(handler, new Callable<HashMap<String, Object>>() {
            @Override
            public HashMap<String, Object> call() {
                return getSearchArticle(keyword, type, page);
            }
        });
    }

    public static HashMap<String, Object> getSearchUser(String keyword, int page) {
        return map(get(url("search", "user", "kw", keyword, "page", "" + page)), "userlist", Follow.class);
    }

    public static void getSearchUser(final String keyword, final int page, ResultHandler<HashMap<String, Object>> handler) {
        // Same pattern as the asynchronous getSearchArticle.
        async(handler, new Callable<HashMap<String, Object>>() {
            @Override
            public HashMap<String, Object> call() {
                return getSearchUser(keyword, page);
            }
        });
    }

    public static HashMap<String, Object> getSearchShuaiResult(String keyword, int page, int perpage) {
        // The results are read from the "threadshuailist" key.
        return map(get(url("search", "trade", "kw", keyword, "page", "" + page, "perpage", "" + perpage)), "threadshuailist", Thread2.class);
    }

    // ---- groups ----

    public static ArrayList<Group> getMygroupList() {
        return list(get(url("group", "mine")), Group.class);
    }

    public static ArrayList<Group> getJoingroupList(String uid) {
        return list(get(url("group", "joined", "uid", uid)), Group.class);
    }

    public static ArrayList<Group> getAllGroup(String type, int page, int perpage) {
        return list(get(url("group", "all", "type", type, "page", "" + page, "perpage", "" + perpage)), Group.class);
    }

    public static Group getGroupInfo(String fid) {
        JSONObject o = obj(get(url("group", "info", "fid", fid)));
        // The whole answer object is read as one Group.
        return o == null ? null : bean(o, Group.class);
    }

    /** The uids of the group's members. */
    public static ArrayList<String> getGroupMember(String fid) {
        ArrayList<String> uids = new ArrayList<>();
        // Keeps each Member's getUid() value in list order; no page parameter is sent.
        for (Member m : list(get(url("group", "members", "fid", fid)), Member.class)) uids.add(m.getUid());
        return uids;
    }

    public static ArrayList<Follow> getGroupMemberList(String fid, int page, int perpage) {
        return list(get(url("group", "members", "fid", fid, "page", "" + page, "perpage", "" + perpage)), Follow.class);
    }

    public static String postJoinOrOutGroup(String fid, boolean join) {
        // join true posts the "join" action, and false the "out" action.
        return post(url("group", join ? "join" : "out"), params("fid", fid));
    }

    public static String getCloseRecommendGroupResult(String fid) {
        return post(url("group", "closerecommend"), params("fid", fid));
    }

    // ---- users, follows, messages ----

    public static HashMap<String, String> getUserInfo(String uid) {
        // Flat values of the given user's profile; getProfile makes the same request for the
        // signed-in uid.
        return strings(get(url("user", "profile", "uid", uid)));
    }

    public static HashMap<String, Object> getUserInfoWithUid(String uid) {
        // newlike, newpm and newprompt become Integers, 0 when absent or not numeric.
        return map(get(url("user", "info", "uid", uid)), "article", Article.class, "newlike", Integer.class,
                "newpm", Integer.class, "newprompt", Integer.class);
    }

    /** The signed-in user's profile; its bind state (phone, e-mail, weibo, wechat) is kept in the settings. */
    public static Observable<HashMap<String, String>> getUserInfoO() {
        return rx(new Callable<HashMap<String, String>>() {
            @Override
            public HashMap<String, String> call() {
                HashMap<String, String> r = getProfile();
                AppSettings s = DigitApp.getInstance().getAppSettings();
                // Only keys present in the answer overwrite settings, so a failed request, which
                // gives an empty map, leaves them as they were. The bound flags are true only for
                // "1".
                if (r.containsKey("phone")) s.phone = r.get("phone");
                if (r.containsKey("email")) s.emailBind = r.get("email");
                if (r.containsKey("weibo_bound")) s.weiboBound = "1".equals(r.get("weibo_bound"));
                if (r.containsKey("wechat_bound")) s.wechatBound = "1".equals(r.get("wechat_bound"));
                // Saved on every call, whether anything changed or not.
                DigitApp.getInstance().persistSave();
                return r;
            }
        });
    }

    public static HashMap<String, String> getProfile() {
        // Uses the signed-in uid, "" when nobody is signed in.
        return strings(get(url("user", "profile", "uid", uid())));
    }

    public static String modifyUserInfo(HashMap<String, String> info) {
        return post(url("user", "modify"), info);
    }

    public static String uploadavatar(String path) {
        // The image goes out under the form field "Filedata", with the signed-in uid.
        return upload(url("user", "avatar"), path, "Filedata", params("uid", uid()));
    }

    /** [posts, attentions, fans] counts of the user. */
    public static ArrayList<String> getPostAndAttentionCount(String uid) {
        HashMap<String, String> s = strings(get(url("user", "counts", "uid", uid)));
        ArrayList<String> r = new ArrayList<>();
        // Empty when there is no answer. Otherwise there are always three entries, in the order
        // threads, following, follower, each null if its key is missing.
        if (!s.isEmpty()) {
            r.add(s.get("threads"));
            r.add(s.get("following"));
            r.add(s.get("follower"));
        }
        return r;
    }

    public static ArrayList<Follow> getAttentions(int page, String uid) {
        return list(get(url("follow", "following", "uid", uid, "page", "" + page)), Follow.class);
    }

    public static ArrayList<Follow> getFansList(int page, int perpage) {
        // Always the signed-in user's fans, through uid(), whatever page is asked.
        return list(get(url("follow", "follower", "uid", uid(), "page", "" + page, "perpage", "" + perpage)), Follow.class);
    }

    public static boolean setAttention(String uid) {
        // ok() reduces the reply to a boolean: a "true|..." reply or a success code. A failed
        // request gives false.
        return ok(post(url("follow", "add"), params("followuid", uid)));
    }

    public static boolean cancleAttention(String uid) {
        return ok(post(url("follow", "delete"), params("followuid", uid)));
    }

    public static boolean getIsAttention(String uid) {
        // Only a status of "1" counts; any other value, or no answer, gives false.
        return "1".equals(strings(get(url("follow", "status", "followuid", uid))).get("status"));
    }

    public static ArrayList<Thread2> getOtherPeoplePosts(int page, int perpage, String uid) {
        return list(get(url("user", "threads", "uid", uid, "page", "" + page, "perpage", "" + perpage)), Thread2.class);
    }

    public static ArrayList<Thread2> getPersonCellRecord(String uid, int page, int perpage) {
        return list(get(url("trade", "records", "uid", uid, "page", "" + page, "perpage", "" + perpage)), Thread2.class);
    }

    public static HashMap<String, String> getShuaiContact(String tid) {
        return strings(get(url("trade", "contact", "tid", tid)));
    }

    public static HashMap<String, Object> getMsgListWithPage(int page) {
        // The page size defaults to 20.
        return getMsgListWithPage(page, 20);
    }

    public static HashMap<String, Object> getMsgListWithPage(int page, int perpage) {
        return map(get(url("pm", "list", "page", "" + page, "perpage", "" + perpage)), "pms", Pm.class);
    }

    public static HashMap<String, Object> getChatListWithUid(String touid, int page) {
        return map(get(url("pm", "chat", "touid", touid, "page", "" + page)), "pms", Pm.class, "count", Integer.class);
    }

    public static String sendMessageToUid(String touid, String username, String message) {
        return post(url("pm", "send"), params("touid", touid, "username", username, "message", message));
    }

    public static String deleteChat(String touid) {
        return post(url("pm", "delete"), params("touid", touid));
    }

    public static HashMap<String, Object> getReadNoticeListWithPage(int page, boolean isNew) {
        return getReadNoticeListWithPage(page, 20, isNew);
    }

    public static HashMap<String, Object> getReadNoticeListWithPage(int page, int perpage, boolean isNew) {
        return map(get(url("notice", "list", "page", "" + page, "perpage", "" + perpage, "new", isNew ? "1" : "0")), "notices", Notice.class);
    }

    public static ArrayList<Notice> getReadNoticePraise(int page, int perpage) {
        return list(get(url("notice", "praise", "page", "" + page, "perpage", "" + perpage)), Notice.class);
    }

    public static ArrayList<Notice> getSysNoticeList(int page, int perpage) {
        return list(get(url("notice", "system", "page", "" + page, "perpage", "" + perpage)), Notice.class);
    }

    // ---- login, register, accounts ----

    public static HashMap<String, Object> login(String username, String password, int questionid, String answer, boolean byMobile) {
        // questionid goes as its decimal text, and byMobile sends mobile as "1", otherwise "0".
        // The "member" object becomes a Member.
        return map(post(url("login", "login"), params("username", username, "password", password,
                "questionid", "" + questionid, "answer", answer, "mobile", byMobile ? "1" : "0")), "member", Member.class);
    }

    public static HashMap<String, Object> login2(HashMap<String, String> params, boolean byMobile) {
        // Copied, so the caller's map is untouched. mobile is set last and overrides any mobile
        // entry already given.
        HashMap<String, String> p = new HashMap<>(params);
        p.put("mobile", byMobile ? "1" : "0");
        return map(post(url("login", "login"), p), "member", Member.class);
    }

    /**
     * The reply is ignored, so a failed logout goes unnoticed here.
     */
    public static void logout() {
        get(url("login", "logout"));
    }

    public static HashMap<String, Object> getLoginBind() {
        return map(get(url("login", "bind")), "member", Member.class);
    }

    public static HashMap<String, String> loginViaWeibo(String uid, String token, String expires, String refreshToken) {
        // Sends the Weibo token fields as the form and returns the answer's flat values.
        return strings(post(url("login", "weibo"), params("sina_uid", uid, "access_token", token, "expires_in", expires, "refresh_token", refreshToken)));
    }

    public static HashMap<String, String> loginViaWeibo31(String uid, String token, String expires, String refreshToken) {
        return strings(post(url("login", "weibo31"), params("sina_uid", uid, "access_token", token, "expires_in", expires, "refresh_token", refreshToken)));
    }

    public static HashMap<String, String> weiboBind(String uid, String token, String expires, String refreshToken) {
        return strings(post(url("login", "weibobind"), params("sina_uid", uid, "access_token", token, "expires_in", expires, "refresh_token", refreshToken)));
    }

    public static HashMap<String, String> weiboUnbind(String password) {
        return strings(post(url("login", "weibounbind"), params("password", password)));
    }

    public static String getWechatBind(String code, String unionid) {
        // The raw reply text, null on failure.
        return post(url("login", "wechatbind"), params("code", code, "unionid", unionid));
    }

    public static HashMap<String, String> getWechatBindCheck(String code) {
        return strings(post(url("login", "wechatcheck"), params("code", code)));
    }

    public static HashMap<String, String> wechatUnbind(String password) {
        return strings(post(url("login", "wechatunbind"), params("password", password)));
    }

    public static HashMap<String, Object> getRegisterConfigResponse() {
        // With no spec, nested data stays as maps and lists of text.
        return map(get(url("register", "config")));
    }

    public static String checkUsername(String username) {
        // The raw reply text is returned for the caller to read.
        return get(url("register", "checkusername", "username", username));
    }

    public static String checkMail(String email) {
        return get(url("register", "checkemail", "email", email));
    }

    public static String doRegisterWithParams(HashMap<String, String> params) {
        return post(url("register", "register"), params);
    }

    public static Observable<HashMap<String, String>> isAccountAvailableO(String account) {
        // Lazy: nothing is sent until subscription, and a failure emits an empty map.
        return rxPost(url("account", "available"), params("account", account));
    }

    public static Observable<HashMap<String, String>> checkPasswordObservable(String password) {
        return rxPost(url("account", "checkpassword"), params("password", password));
    }

    /** Whether the server asks for a geetest check before the user's next post. */
    public static Observable<Boolean> checkNeedGTObservable(final String uid) {
        return rx(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // true only when need is "1"; a failed request reads as no check needed.
                return "1".equals(strings(get(url("misc", "needgeetest", "uid", uid))).get("need"));
            }
        });
    }

    public static Observable<HashMap<String, String>> sendVerifyCodeObservable(HashMap<String, String> geetest, String account, boolean register) {
        // type is "register" or "login". The geetest fields are added after it and win if a key
        // repeats.
        HashMap<String, String> p = params("account", account, "type", register ? "register" : "login");
        if (geetest != null) p.putAll(geetest);
        return rxPost(url("account", "sendcode"), p);
    }

    public static Observable<HashMap<String, String>> sendVerifyCode2Observable(String account, boolean bind, HashMap<String, String> geetest) {
        // Same sendcode action, with type "bind" or "change".
        HashMap<String, String> p = params("account", account, "type", bind ? "bind" : "change");
        if (geetest != null) p.putAll(geetest);
        return rxPost(url("account", "sendcode"), p);
    }

    public static Observable<HashMap<String, String>> checkVerifyCodeObservable(String account, String code, HashMap<String, String> extra) {
        HashMap<String, String> p = params("account", account, "code", code);
        // extra is added last and may override account or code.
        if (extra != null) p.putAll(extra);
        return rxPost(url("account", "checkcode"), p);
    }

    public static Observable<HashMap<String, String>> validateCodeO(String account, String code) {
        return rxPost(url("account", "validatecode"), params("account", account, "code", code));
    }

    public static Observable<HashMap<String, String>> verifyUserO(String account, String password, String code) {
        return rxPost(url("account", "verifyuser"), params("account", account, "password", password, "code", code));
    }

    public static Observable<HashMap<String, String>> resetPasswordO(String uid, String id, String sign, String password) {
        return rxPost(url("account", "resetpassword"), params("uid", uid, "id", id, "sign", sign, "password", password));
    }

    public static Observable<HashMap<String, String>> bindPhoneOrEmailObservable(String account, String code, String password) {
        return rxPost(url("account", "bind"), params("account", account, "code", code, "password", password));
    }

    public static Observable<HashMap<String, String>> changePhoneOrEmailO(String account, String code, String sign) {
        return rxPost(url("account", "change"), params("account", account, "code", code, "sign", sign));
    }

    // ---- posting and files ----

    public static String getUploadConfig() {
        // Only the "hash" value of the answer is kept; it is null on failure or when absent.
        return strings(get(url("misc", "uploadconfig"))).get("hash");
    }

    /** Uploads one file for a post; the reply names it on the server. */
    public static String uploadFile(String path, String hash, String fid) {
        // Posts under "Filedata" with hash, fid and the signed-in uid.
        return upload(url("forum", "upload"), path, "Filedata", params("hash", hash, "fid", fid, "uid", uid()));
    }

    public static String getCover(String attachment, String hash) {
        return post(url("forum", "cover"), params("attachment", attachment, "hash", hash));
    }

    public static String postThread(HashMap<String, String> fields, List<String> attachments, String hash, HashMap<String, String> extra) {
        HashMap<String, String> p = new HashMap<>(fields);
        // attachnew and hash are written after the copied fields and replace same-named ones.
        // extra comes last and can replace anything, those two included.
        p.put("attachnew", join(attachments));
        p.put("hash", hash);
        if (extra != null) p.putAll(extra);
        return post(url("forum", "newthread"), p);
    }

    public static String postArticleWithTitle(String title, String message, List<String> attachments, String fid, String hash, HashMap<String, String> extra) {
        // Same override order: extra wins over the fixed fields.
        HashMap<String, String> p = params("subject", title, "message", message, "attachnew", join(attachments), "fid", fid, "hash", hash);
        if (extra != null) p.putAll(extra);
        return post(url("topic", "new"), p);
    }

    /** Sends a form of the article page (a poll answer, say) with the chosen values. */
    public static String postFormData(String action, String id, ArrayList<String> values) {
        HashMap<String, String> p = params("id", id);
        // Values become indexed fields: ["a","c"] gives value[0]=a and value[1]=c. With null
        // values only id is sent, to the form module under the given action.
        for (int i = 0; values != null && i < values.size(); i++) p.put("value[" + i + "]", values.get(i));
        return post(url("form", action), p);
    }

    public static String postFormData(String action, int id, ArrayList<String> values) {
        return postFormData(action, String.valueOf(id), values);
    }

    /** The picture at url (a captcha, say), decoded. */
    public static Bitmap getPicture(String url) {
        // The stream is closed on every path. Data that does not decode gives null from
        // decodeStream, and any exception also gives null.
        try (InputStream in = HttpClientUtil.getSynStream(url)) {
            return BitmapFactory.decodeStream(in);
        } catch (Exception e) {
            return null;
        }
    }

    /** Downloads the picture at url into the file; tells the callback (if any) with the file name. */
    public static boolean getPicture(String url, String filename, ApiCallback callback) {
        return getPicture(url, filename, false, callback);
    }

    /** The same, downloading again over an existing file when overwrite is set. */
    public static boolean getPicture(String url, String filename, boolean overwrite, ApiCallback callback) {
        File file = new File(filename);
        // An existing non-empty file counts as done and nothing is fetched. An empty file, a
        // missing one, or overwrite set means downloading.
        boolean ok = !overwrite && file.exists() && file.length() > 0;
        if (!ok) {
            // Data goes to filename + ".part", e.g. "a.jpg.part", and is renamed only after the
            // whole stream is copied, so a broken download never leaves a partial file under the
            // final name.
            File part = new File(filename + ".part");
            // Any missing folders are made first.
            if (file.getParentFile() != null) file.getParentFile().mkdirs();
            try (InputStream in = HttpClientUtil.getSynStream(url); FileOutputStream out = new FileOutputStream(part)) {
                // The loop below copies 8 KB at a time until read returns -1 at the end of the
                // stream.
                byte[] buf = new byte[8192];
                int n;
                while ((n = in.read(buf)) > 0) out.write(buf, 0, n);
                // Closed before the rename so the file is released first; the later automatic
                // close has no further effect.
                out.close();
                // A failed rename makes ok false even though the data was fetched.
                ok = part.renameTo(file);
            } catch (Exception e) {
                // The partial file is removed on any failure.
                part.delete();
                ok = false;
            }
        }
        if (callback != null) {
            // The callback runs on the calling thread after the work and gets filename as passed
            // in; a reused existing file also counts as success.
            if (ok) callback.doSuccess(filename);
            else callback.doFail();
        }
        return ok;
    }
}

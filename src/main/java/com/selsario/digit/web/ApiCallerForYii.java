/*
 * Wraps the backend's v2 JSON endpoints for the app. Each public method builds a request URL or
 * form map from its arguments, sends it through HttpClientUtil, and maps the JSON reply onto model
 * objects such as Article, Thread2, WhalePicture, WhalePictureComment and Notice. Synchronous
 * methods call getSynString, postSynString or postFileSynString and return their result directly.
 * Asynchronous ones give getAsync or postAsync a DataTransformer, whose transform reads the body
 * through getResponseString and turns it into the value passed to the HttpCallback. List replies
 * come back as HashMaps keyed by count, total, dateline and a list key, and most write calls
 * report success, fail or error| plus the server message.
 */
package com.selsario.digit.web;

import android.text.TextUtils;

import com.selsario.digit.DigitApp;
import com.selsario.digit.component.MyJSONObject;
import com.selsario.digit.modle.Article;
import com.selsario.digit.modle.Group;
import com.selsario.digit.modle.Liker;
import com.selsario.digit.modle.Notice;
import com.selsario.digit.modle.RecommendGroup;
import com.selsario.digit.modle.Subject;
import com.selsario.digit.modle.Thread2;
import com.selsario.digit.modle.ThreadType;
import com.selsario.digit.modle.WhalePicture;
import com.selsario.digit.modle.WhalePictureComment;
import com.selsario.digit.modle.WhalePictureReply;

import java.io.File;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import okhttp3.Response;
import okhttp3.ResponseBody;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ApiCallerForYii {
    /**
     * Base URL prefixed to every endpoint in this class. The paths appended to it all begin with
     * /v2, so it carries no trailing slash.
     */
    static final String domain = "https://backend.example";

    /**
     * Appends each entry of param as &key=value to url, without URL-encoding keys or values, so
     * url should already contain a query part. Example: url a?x=1 with {y=2} gives a?x=1&y=2.
     * Pairs follow the HashMap key-set order, not insertion order. An empty map returns url
     * unchanged.
     */
    private static String getUrlWithParam(String url, HashMap<String, String> param) {
        String newUrl = url;
        Set set = param.keySet();
        Iterator iterator = set.iterator();
        String params = "";
        while (iterator.hasNext()) {
            String key = (String)iterator.next();
            String value = param.get(key);
            params += "&" + key + "=" + value;
        }

        newUrl += params;
        return newUrl;
    }

    /**
     * Reads the whole body as a string, which can only be done once per response. The text is
     * passed to HttpClientUtil.saveImgCdnByYii before it is returned. Returns null when the
     * response has no body.
     */
    private static String getResponseString(Response response)
            throws Exception {
        String result = null;
        ResponseBody body = response.body();
        if (body != null) {
            result = body.string();
            HttpClientUtil.saveImgCdnByYii(result);
        }
        return result;
    }

    /**
     * Fetches one page of the group home feed synchronously. The map may hold dateline,
     * firstDateline (the JSON first_dateline under a new key), recommendGroup and articleList,
     * each only when the reply has the matching key. Unlike the search methods, it returns null
     * both when getSynString yields null and when anything throws. dateline and first_dateline are
     * concatenated as given, so a null argument appears in the URL as the text null.
     */
    public static HashMap<String, Object> getGroupHomeTopicList(int page, int perpage, String dateline, String first_dateline) {
        String urlGetList = domain + "/v2/forum-group?";
        urlGetList += "page=" + page;
        urlGetList += "&perpage=" + perpage;
        urlGetList += "&dateline=" + dateline;
        urlGetList += "&first_dateline=" + first_dateline;
        HashMap<String, Object> resultMap = new HashMap<>();
        try {
            String resultString = HttpClientUtil.getSynString(urlGetList);
            if (resultString != null) {
                JSONObject jsonObj = new JSONObject(resultString);
                MyJSONObject jsonResult = new MyJSONObject(jsonObj);
                if (jsonResult.has("dateline")) {
                    resultMap.put("dateline", jsonResult.getString("dateline"));
                }
                if (jsonResult.has("first_dateline")) {
                    resultMap.put("firstDateline", jsonResult.getString("first_dateline"));
                }
                // recommend_list is a single object, not an array. Its forum_name, forum_icon,
                // forum_id and forum_member fill one Group, and its own list array supplies the
                // topics of one RecommendGroup.
                if (jsonResult.has("recommend_list")) {
                    JSONObject jsonObject = jsonResult.getJSONObject("recommend_list");
                    MyJSONObject recommendList = new MyJSONObject(jsonObject);
                    RecommendGroup recommendGroup = new RecommendGroup();
                    Group group = new Group();
                    group.setName(recommendList.getString("forum_name"));
                    group.setIcon(recommendList.getString("forum_icon"));
                    group.setFid(recommendList.getString("forum_id"));
                    group.setMembernum(recommendList.getString("forum_member"));
                    recommendGroup.setGroup(group);
                    JSONArray topicList = recommendList.getJSONArray("list");
                    for (int i = 0; i < topicList.length(); i++) {
                        // A list element that is not a JSON object makes this cast throw
                        // ClassCastException. The outer catch then turns the whole page into a
                        // null result.
                        JSONObject jsonObj2 = (JSONObject)topicList.get(i);
                        // Passing true makes getGroupHomeTopic skip digest, forum icon, forum name
                        // and is_recommend for each topic; the forum data for these topics is held
                        // once on the Group built above.
                        recommendGroup.addTopic(getGroupHomeTopic(new MyJSONObject(jsonObj2), true));
                    }
                    resultMap.put("recommendGroup", recommendGroup);
                }
                // group_list is a plain array. Each item goes through getGroupHomeTopic with
                // isRecommend false, so these articles do carry digest, forum icon, forum name and
                // recommend status.
                if (jsonResult.has("group_list")) {
                    JSONArray topicList = jsonResult.getJSONArray("group_list");
                    ArrayList<Article> articleList = new ArrayList<>();
                    for (int i = 0; i < topicList.length(); i++) {
                        JSONObject jsonObj2 = (JSONObject)topicList.get(i);
                        Article article = getGroupHomeTopic(new MyJSONObject(jsonObj2), false);

                        articleList.add(article);
                    }
                    resultMap.put("articleList", articleList);
                }
                return resultMap;
            }
        } catch (Exception e) {
            return null;
        }
        // Reached only when getSynString returned null; a parsed reply returns the map from inside
        // the if.
        return null;
    }

    /**
     * Maps one group topic to an Article marked as a group post with isgroup 1. It uses tid for
     * both aid and id, subject as title and message as content. With isRecommend false it also
     * copies digest into typeId, the forum icon and name, and is_recommend; with true those fields
     * stay unset. The comment count and attachment list are derived from counters below, the same
     * way getHomeTopic does.
     */
    private static Article getGroupHomeTopic(MyJSONObject jsonObject, boolean isRecommend)
        throws JSONException {
        Article article = new Article();
        article.setDateline(jsonObject.getString("dateline"));
        article.setAid(jsonObject.getString("tid"));
        article.setId(jsonObject.getString("tid"));
        article.setFid(jsonObject.getString("fid"));
        article.setAuthor(jsonObject.getString("author"));
        article.setTitle(jsonObject.getString("subject"));
        article.setContent(jsonObject.getString("message"));
        article.setRecommend_add(jsonObject.getString("recommend_add"));
        article.setAuthorid(jsonObject.getString("authorid"));
        article.setIsgroup("1");
        if (isRecommend) {

        } else {
            article.setTypeId(jsonObject.getString("digest"));
            article.setForum_icon(jsonObject.getString("forum_icon"));
            article.setForum_name(jsonObject.getString("forum_name"));

            article.setRecommend_status(jsonObject.getString("is_recommend"));
        }
        String replies = jsonObject.getString("replies");
        String postCommentCount = jsonObject.getString("post_comment_count");
        // Both counters must parse for the sum to be stored. replies 3 and post_comment_count 4
        // give 7. If either is not a number the assignment never happens and the count stays 0, so
        // 3 and an empty string give 0.
        int commentNum = 0;
        try {
            commentNum = Integer.parseInt(replies) + Integer.parseInt(postCommentCount);
        } catch(Exception e) {

        }
        article.setCommentnum("" + commentNum);

        String attachNumString = jsonObject.getString("attach_count");
        int attachNum = 0;
        try {
            attachNum = Integer.parseInt(attachNumString);
        } catch(Exception e) {

        }
        // attach_count 2 copies the attachment field. A count of 0, a negative value or a
        // non-number stores an empty string, so the attach list is always set to something.
        if (attachNum > 0) {
            article.setAttachlist(jsonObject.getString("attachment"));
        } else {
            article.setAttachlist("");
        }

        return article;
    }

    /**
     * Runs an article keyword search synchronously. Returns a map with total and articleList when
     * the reply has them, an empty map when getSynString gives null, and null when encoding, the
     * request or parsing throws. A null keyword ends up in that null case, because
     * URLEncoder.encode throws on null.
     */
    public static HashMap<String, Object> getSearchArticle(String keyword, int page, int perpage) {
        String url = domain + "/v2/search/article?";
        url += "page=" + page;
        url += "&perpage=" + perpage;
        HashMap<String, Object> resultMap = new HashMap<>();
        try {
            // Encoded as UTF-8 form text, so a space becomes + and non-ASCII characters become
            // percent escapes. page and perpage are ints and need no encoding.
            String newKeyword = URLEncoder.encode(keyword, "UTF-8");
            url += "&keyword=" + newKeyword;
            String result = HttpClientUtil.getSynString(url);
            if (result != null) {
                JSONObject obj = new JSONObject(result);
                MyJSONObject jsonResult = new MyJSONObject(obj);
                if (jsonResult.has("total")) {
                    String total = jsonResult.getString("total");
                    resultMap.put("total", total);

                }
                if (jsonResult.has("list")) {
                    // Here list is a JSON object whose values are the results, not an array, so
                    // items are read by walking its keys. The keys themselves are discarded, and
                    // results come out in the order keys() yields them.
                    JSONObject listData = jsonResult.getJSONObject("list");
                    Iterator<String> articleArr = listData.keys();
                    ArrayList<Article> list = new ArrayList<>();
                    while(articleArr.hasNext()) {
                        String key=articleArr.next();
                        JSONObject jsonObj = listData.getJSONObject(key);
                        MyJSONObject jsonObject = new MyJSONObject(jsonObj);
                        // Search items name several fields differently from feed items: content
                        // fills summary, orauthor and orauthorid fill author and authorid, and pic
                        // fills both pic_url and pic.
                        Article article = new Article();
                        article.setSummary(jsonObject.getString("content"));
                        article.setUid(jsonObject.getString("uid"));
                        article.setIdtype(jsonObject.getString("idtype"));
                        article.setTag(jsonObject.getString("tag"));
                        article.setDateline(jsonObject.getString("dateline"));
                        article.setAid(jsonObject.getString("aid"));
                        article.setPic_url(jsonObject.getString("pic"));
                        article.setId(jsonObject.getString("tid"));
                        article.setAuthor(jsonObject.getString("orauthor"));
                        article.setCommentnum(jsonObject.getString("comment_num"));
                        article.setTitle(jsonObject.getString("title"));
                        article.setUsername(jsonObject.getString("username"));
                        article.setCatid(jsonObject.getString("catid"));
                        article.setCatname(jsonObject.getString("catname"));
                        article.setViewnum(jsonObject.getString("views"));
                        article.setPic(jsonObject.getString("pic"));
                        article.setUrl(jsonObject.getString("url"));
                        article.setRecommend_add(jsonObject.getString("recommend_add"));
                        article.setTag_name(jsonObject.getString("tag_name"));

                        article.setAuthorid(jsonObject.getString("orauthorid"));
                        list.add(article);
                    }
                    resultMap.put("articleList", list);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            resultMap = null;
        }
        return resultMap;
    }

    /**
     * Same request, null and exception handling as getSearchArticle, against the group search
     * path. Items are mapped as group topics (isgroup 1, tid as aid and id, subject and message)
     * and stored under topicList. Unlike getGroupHomeTopic, the comment count is copied straight
     * from comment_num rather than summed.
     */
    public static HashMap<String, Object> getSearchTopic(String keyword, int page, int perpage) {
        String url = domain + "/v2/search/group?";
        url += "page=" + page;
        url += "&perpage=" + perpage;

        HashMap<String, Object> resultMap = new HashMap<>();
        try {
            String newKeyword = URLEncoder.encode(keyword, "UTF-8");
            url += "&keyword=" + newKeyword;
            String result = HttpClientUtil.getSynString(url);
            if (result != null) {
                JSONObject obj = new JSONObject(result);
                MyJSONObject jsonResult = new MyJSONObject(obj);
                if (jsonResult.has("total")) {
                    String total = jsonResult.getString("total");
                    resultMap.put("total", total);

                }
                if (jsonResult.has("list")) {
                    JSONObject listData = jsonResult.getJSONObject("list");
                    Iterator<String> articleArr = listData.keys();
                    ArrayList<Article> articleList = new ArrayList<>();
                    while(articleArr.hasNext()) {
                        String key=articleArr.next();
                        JSONObject jsonObj = listData.getJSONObject(key);
                        MyJSONObject jsonObject = new MyJSONObject(jsonObj);
                        Article article = new Article();
                        article.setDateline(jsonObject.getString("dateline"));
                        article.setAid(jsonObject.getString("tid"));
                        article.setId(jsonObject.getString("tid"));
                        article.setFid(jsonObject.getString("fid"));
                        article.setAuthor(jsonObject.getString("author"));
                        article.setTitle(jsonObject.getString("subject"));
                        article.setContent(jsonObject.getString("message"));
                        article.setRecommend_add(jsonObject.getString("recommend_add"));
                        article.setAuthorid(jsonObject.getString("authorid"));
                        article.setTypeId(jsonObject.getString("digest"));
                        article.setCommentnum(jsonObject.getString("comment_num"));
                        article.setForum_icon(jsonObject.getString("forum_icon"));
                        article.setForum_name(jsonObject.getString("forum_name"));
                        article.setIsgroup("1");
                        article.setRecommend_status(jsonObject.getString("is_recommend"));


                        // Same attachment rule as getGroupHomeTopic: the attachment field is
                        // copied only when attach_count parses to a positive number; otherwise an
                        // empty string is stored.
                        String string = jsonObject.getString("attach_count");
                        int attachNum = 0;
                        try {
                            attachNum = Integer.parseInt(string);
                        } catch(Exception e) {

                        }

                        if (attachNum > 0) {
                            article.setAttachlist(jsonObject.getString("attachment"));
                        } else {
                            article.setAttachlist("");
                        }




                        articleList.add(article);
                    }
                    resultMap.put("topicList", articleList);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            resultMap = null;
        }
        return resultMap;
    }

    /**
     * Thread keyword search with the same URL building, null handling and exception handling as
     * getSearchArticle. Each result becomes a Thread2 whose replies come from comment_num, and the
     * list is returned under threadList.
     */
    public static HashMap<String, Object> getSearchThread(String keyword, int page, int perpage) {
        String url = domain + "/v2/search/thread?";
        url += "page=" + page;
        url += "&perpage=" + perpage;
        HashMap<String, Object> resultMap = new HashMap<>();
        try {
            String newKeyword = URLEncoder.encode(keyword, "UTF-8");
            url += "&keyword=" + newKeyword;
            String result = HttpClientUtil.getSynString(url);
            if (result != null) {
                JSONObject obj = new JSONObject(result);
                MyJSONObject jsonResult = new MyJSONObject(obj);
                if (jsonResult.has("total")) {
                    String total = jsonResult.getString("total");
                    resultMap.put("total", total);

                }
                if (jsonResult.has("list")) {
                    JSONObject listData = jsonResult.getJSONObject("list");
                    Iterator<String> articleArr = listData.keys();
                    ArrayList<Thread2> list = new ArrayList<>();
                    while(articleArr.hasNext()) {
                        String key=articleArr.next();
                        JSONObject jsonObj = listData.getJSONObject(key);
                        MyJSONObject jsonObject = new MyJSONObject(jsonObj);
                        Thread2 thread = new Thread2();

                        thread.setFid(jsonObject.getString("fid"));
                        thread.setSubject(jsonObject.getString("subject"));
                        thread.setDigest(jsonObject.getString("digest"));
                        thread.setDateline(jsonObject.getString("dateline"));
                        thread.setAuthor(jsonObject.getString("author"));
                        thread.setReplies(jsonObject.getString("comment_num"));
                        thread.setViews(jsonObject.getString("views"));
                        thread.setAuthorid(jsonObject.getString("authorid"));
                        thread.setTid(jsonObject.getString("tid"));
                        list.add(thread);
                    }
                    resultMap.put("threadList", list);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            resultMap = null;
        }
        return resultMap;
    }


    /**
     * Loads one page of the mixed home feed synchronously, dispatching each item on its type
     * field. group goes to getHomeTopic; article, news, video and activity go to getHomeArticle
     * with that type; news_read goes to getReadNumberArticle in home mode. article_topic and
     * group_topic become Subject objects holding nested articles, and any other type is skipped.
     * The list mixes Article and Subject objects in reply order, so callers must check each
     * element's class. The map is empty on a null response and null on any exception.
     */
    public static HashMap<String, Object> getHomeList(int page, int perpage, String dateline) {
        String url = domain + "/v2/app/home?";
        url += "page=" + page;
        url += "&perpage=" + perpage;
        url += "&dateline=" + dateline;
        HashMap<String, Object> resultMap = new HashMap<>();
        try {
            String result = HttpClientUtil.getSynString(url);
            if (result != null) {
                JSONObject obj = new JSONObject(result);
                MyJSONObject jsonResult = new MyJSONObject(obj);
                // Created before the has(list) check but stored only inside it, so a reply without
                // list gives a map with no list key at all.
                ArrayList<Object> list = new ArrayList<>();
                if (jsonResult.has("dateline")) {
                    resultMap.put("dateline", jsonResult.getString("dateline"));
                }
                if (jsonResult.has("list")) {
                    JSONArray listArray = jsonResult.getJSONArray("list");
                    for (int i = 0; i < listArray.length(); i++) {
                        JSONObject jsonObj = (JSONObject)listArray.get(i);
                        MyJSONObject jsonObject = new MyJSONObject(jsonObj);
                        String type = jsonObject.getString("type");
                        if (type.equals("group")) {
                            Article article = getHomeTopic(jsonObject);

                            list.add(article);
                        } else if (type.equals("article")) {
                            Article article = getHomeArticle(jsonObject, "article");

                            list.add(article);
                        } else if (type.equals("news")) {
                            Article article = getHomeArticle(jsonObject, "news");

                            list.add(article);
                        } else if (type.equals("video")) {
                            Article article = getHomeArticle(jsonObject, "video");

                            list.add(article);
                        } else if (type.equals("activity")) {
                            Article article = getHomeArticle(jsonObject, "activity");

                            list.add(article);
                        } else if (type.equals("news_read")) {
                            // true selects the home field names: summary for the content and catid
                            // for the category id.
                            Article article = getReadNumberArticle(jsonObject, true);

                            list.add(article);
                        } else if (type.equals("article_topic")) {
                            // An article_topic item wraps a topic_article object. Its topicid
                            // becomes the Subject's cid, total is stored through setTotalPage, and
                            // title becomes the name. Each entry of its list is copied field by
                            // field into an Article added to the Subject.
                            Subject subject = new Subject();
                            // The Subject's dateline comes from the outer feed item, while each
                            // nested article keeps its own dateline from the topic list.
                            subject.setDateline(jsonObject.getString("dateline"));
                            JSONObject topicJsonObject = jsonObject.getJSONObject("topic_article");
                            MyJSONObject topicArticleList = new MyJSONObject(topicJsonObject);
                            subject.setCid(topicArticleList.getString("topicid"));
                            subject.setTotalPage(topicArticleList.getString("total"));
                            subject.setName(topicArticleList.getString("title"));
                            JSONArray topicList = topicArticleList.getJSONArray("list");
                            for (int j = 0; j < topicList.length(); j++) {
                                JSONObject jsonObj2 = (JSONObject)topicList.get(j);
                                MyJSONObject articleJsonObject = new MyJSONObject(jsonObj2);

                                Article article = new Article();
                                article.setAid(articleJsonObject.getString("aid"));
                                article.setId(articleJsonObject.getString("id"));
                                article.setPic_url(articleJsonObject.getString("pic"));
                                article.setTitle(articleJsonObject.getString("title"));
                                article.setUrl(articleJsonObject.getString("url"));
                                article.setCatid(articleJsonObject.getString("catid"));
                                article.setCatname(articleJsonObject.getString("cat_name"));
                                article.setTag_name(articleJsonObject.getString("tag_name"));
                                article.setDateline(articleJsonObject.getString("dateline"));
                                // articletype home is set only on these nested articles; the flat
                                // feed articles built by getHomeArticle leave it unset.
                                article.setArticletype("home");
                                subject.addArticle(article);
                            }

                            list.add(subject);
                        }  else if (type.equals("group_topic")) {
                            // group_topic differs from article_topic in three ways: the Subject is
                            // flagged as a group, the nested object is topic_group, and each entry
                            // goes through getHomeTopic instead of a field-by-field copy.
                            Subject subject = new Subject();
                            subject.setGroup(true);
                            subject.setDateline(jsonObject.getString("dateline"));
                            JSONObject topicJsonObject = jsonObject.getJSONObject("topic_group");
                            MyJSONObject topicArticleList = new MyJSONObject(topicJsonObject);
                            subject.setCid(topicArticleList.getString("topicid"));
                            subject.setTotalPage(topicArticleList.getString("total"));
                            subject.setName(topicArticleList.getString("title"));
                            JSONArray topicList = topicArticleList.getJSONArray("list");
                            for (int j = 0; j < topicList.length(); j++) {
                                JSONObject jsonObj2 = (JSONObject)topicList.get(j);
                                MyJSONObject groupJsonObject = new MyJSONObject(jsonObj2);

                                Article group = getHomeTopic(groupJsonObject);

                                subject.addArticle(group);
                            }

                            list.add(subject);
                        }
                    }
                    resultMap.put("list", list);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            resultMap = null;
        }
        return resultMap;
    }

    /**
     * Maps a non-group home item to an Article and stores type in its from field, so article,
     * news, video and activity items share one shape but can still be told apart. The picture is
     * copied into both pic_url and pic, and the category name comes from type_name.
     */
    private static Article getHomeArticle(MyJSONObject jsonObject, String type)
            throws JSONException {
        Article article = new Article();
        article.setSummary(jsonObject.getString("summary"));
        article.setTag(jsonObject.getString("tag"));
        article.setFid(jsonObject.getString("fid"));
        article.setDateline(jsonObject.getString("dateline"));
        // Only aid depends on type; id always comes from tid. For a news item with tid 10 and aid
        // 5, aid becomes 10. For a video item with the same values, aid becomes 5.
        if (type.equals("news")) {
            article.setAid(jsonObject.getString("tid"));
        } else {
            article.setAid(jsonObject.getString("aid"));
        }
        article.setPic_url(jsonObject.getString("pic"));
        article.setId(jsonObject.getString("tid"));
        article.setAuthor(jsonObject.getString("author"));
        article.setCommentnum(jsonObject.getString("comment_num"));
        article.setTitle(jsonObject.getString("title"));
        article.setCatid(jsonObject.getString("catid"));
        article.setTypeId(jsonObject.getString("typeid"));
        article.setViewnum(jsonObject.getString("views"));
        article.setPic(jsonObject.getString("pic"));
        article.setUrl(jsonObject.getString("url"));
        article.setRecommend_add(jsonObject.getString("recommend_add"));
        article.setTag_name(jsonObject.getString("tag_name"));

        article.setAuthorid(jsonObject.getString("authorid"));
        article.setCatname(jsonObject.getString("type_name"));
        article.setFrom(type);
        return article;
    }

    /**
     * Maps a default-type news item. message becomes the summary, cover_name the picture URL,
     * typeid the category id and type_name the category name. The Article is tagged articletype
     * bbs and from news. The news list, favourite, personal and search methods use it for items
     * whose type is default.
     */
    private static Article getNewsArticle(MyJSONObject jsonObject) throws JSONException {
        Article article = new Article();
        article.setSummary(jsonObject.getString("message"));
        article.setDateline(jsonObject.getString("dateline"));
        article.setFid(jsonObject.getString("fid"));
        article.setAid(jsonObject.getString("tid"));
        article.setPic_url(jsonObject.getString("cover_name"));
        article.setId(jsonObject.getString("tid"));
        article.setArticletype("bbs");
        article.setAuthor(jsonObject.getString("author"));
        article.setCommentnum(jsonObject.getString("comment_num"));
        article.setTitle(jsonObject.getString("subject"));
        article.setCatid(jsonObject.getString("typeid"));
        article.setRecommend_add(jsonObject.getString("recommend_add"));

        article.setAuthorid(jsonObject.getString("authorid"));
        article.setCatname(jsonObject.getString("type_name"));
        article.setFrom("news");
        return article;
    }

    /**
     * Maps a read-count news item, storing reading_num in click1 and reading_unit in click2 and
     * tagging it from news_read. The home flag chooses between the home feed's field names
     * (summary for content, catid for category) and the news lists' names (message and typeid).
     * Every other field is read the same way in both modes.
     */
    private static Article getReadNumberArticle(MyJSONObject jsonObject, boolean home) throws JSONException {
        Article article = new Article();
        if (home) {
            article.setContent(jsonObject.getString("summary"));
        } else {
            article.setContent(jsonObject.getString("message"));
        }
        article.setDateline(jsonObject.getString("dateline"));
        article.setFid(jsonObject.getString("fid"));
        article.setAid(jsonObject.getString("tid"));
        article.setPic_url(jsonObject.getString("cover_name"));
        article.setId(jsonObject.getString("tid"));
        article.setAuthor(jsonObject.getString("author"));
        article.setCommentnum(jsonObject.getString("comment_num"));
        article.setTitle(jsonObject.getString("subject"));
        if (home) {
            article.setCatid(jsonObject.getString("catid"));
        } else {
            article.setCatid(jsonObject.getString("typeid"));
        }

        article.setRecommend_add(jsonObject.getString("recommend_add"));


        article.setAuthorid(jsonObject.getString("authorid"));
        article.setCatname(jsonObject.getString("type_name"));
        article.setClick1(jsonObject.getString("reading_num"));
        article.setClick2(jsonObject.getString("reading_unit"));
        article.setFrom("news_read");
        return article;
    }

    /**
     * Detail variant used by getNewsInfo: the non-home mapping plus the is_favourite and
     * is_recommend flags, which the list mappers do not read.
     */
    private static Article getReadNumberArticleByInfo(MyJSONObject jsonObject) throws JSONException {
        Article article = getReadNumberArticle(jsonObject, false);

        article.setFavorite_status(jsonObject.getString("is_favourite"));
        article.setRecommend_status(jsonObject.getString("is_recommend"));
        return article;
    }

    /**
     * Maps a word-type news item. message fills content rather than summary, pic_from is kept as
     * fromurl, typeid is the category id, and the Article is tagged from news_word.
     */
    private static Article getDailySpeechArticle(MyJSONObject jsonObject) throws JSONException {
        Article article = new Article();
        article.setContent(jsonObject.getString("message"));
        article.setDateline(jsonObject.getString("dateline"));
        article.setFid(jsonObject.getString("fid"));
        article.setAid(jsonObject.getString("tid"));
        article.setPic_url(jsonObject.getString("cover_name"));
        article.setId(jsonObject.getString("tid"));
        article.setAuthor(jsonObject.getString("author"));
        article.setCommentnum(jsonObject.getString("comment_num"));
        article.setTitle(jsonObject.getString("subject"));
        article.setCatid(jsonObject.getString("typeid"));

        article.setRecommend_add(jsonObject.getString("recommend_add"));


        article.setAuthorid(jsonObject.getString("authorid"));
        article.setCatname(jsonObject.getString("type_name"));

        article.setFromurl(jsonObject.getString("pic_from"));
        article.setFrom("news_word");
        return article;
    }

    /**
     * Adds is_favourite and is_recommend to the getDailySpeechArticle mapping for the word-type
     * reply handled in getNewsInfo.
     */
    private static Article getDailySpeechArticleByInfo(MyJSONObject jsonObject) throws JSONException {
        Article article = getDailySpeechArticle(jsonObject);

        article.setFavorite_status(jsonObject.getString("is_favourite"));
        article.setRecommend_status(jsonObject.getString("is_recommend"));
        return article;
    }

    /**
     * Maps a group topic found in the home feed, or inside a group_topic Subject. It fills the
     * same fields as getGroupHomeTopic with isRecommend false, including the summed comment count
     * and the attach_count rule, except that is_recommend is never read here.
     */
    private static Article getHomeTopic(MyJSONObject jsonObject) throws JSONException {
        Article article = new Article();
        article.setDateline(jsonObject.getString("dateline"));
        article.setAid(jsonObject.getString("tid"));
        article.setId(jsonObject.getString("tid"));
        article.setFid(jsonObject.getString("fid"));
        article.setAuthor(jsonObject.getString("author"));
        article.setTitle(jsonObject.getString("subject"));
        article.setContent(jsonObject.getString("message"));
        article.setRecommend_add(jsonObject.getString("recommend_add"));
        article.setAuthorid(jsonObject.getString("authorid"));
        article.setTypeId(jsonObject.getString("digest"));
        article.setForum_icon(jsonObject.getString("forum_icon"));
        article.setForum_name(jsonObject.getString("forum_name"));
        article.setIsgroup("1");

        // As in getGroupHomeTopic, replies 2 and post_comment_count 5 give 7, and a single
        // unparsable value leaves the count at 0.
        String replies = jsonObject.getString("replies");
        String postCommentCount = jsonObject.getString("post_comment_count");
        int commentNum = 0;
        try {
            commentNum = Integer.parseInt(replies) + Integer.parseInt(postCommentCount);
        } catch(Exception e) {

        }
        article.setCommentnum("" + commentNum);

        String attachNumString = jsonObject.getString("attach_count");
        int attachNum = 0;
        try {
            attachNum = Integer.parseInt(attachNumString);
        } catch(Exception e) {

        }
        if (attachNum > 0) {
            article.setAttachlist(jsonObject.getString("attachment"));
        } else {
            article.setAttachlist("");
        }

        return article;
    }

    /**
     * Loads one page of community threads synchronously. typeid and order are added only when
     * non-null. The two booleans add setup=1 and home=1 when true; false omits the parameter
     * instead of sending 0. The map can hold count, total, dateline, threadTypes and threadList.
     * It is empty on a null response and null on any exception.
     */
    public static HashMap<String, Object> getCommunityList(int page, int perpage, String typeid, String order, boolean isHomeOrder, String dateline, boolean setup) {
        String url = domain + "/v2/app/community?";
        url += "page=" + page;
        url += "&perpage=" + perpage;
        url += "&dateline=" + dateline;

        if (typeid != null) {
            url += "&typeid=" + typeid;
        }

        if (order != null) {
            url += "&order=" + order;
        }

        if (setup) {
            url += "&setup=1";
        }

        if (isHomeOrder) {
            url += "&home=1";
        }

        HashMap<String, Object> resultMap = new HashMap<>();
        try {
            String result = HttpClientUtil.getSynString(url);
            if (result != null) {
                JSONObject obj = new JSONObject(result);
                MyJSONObject jsonResult = new MyJSONObject(obj);
                if (jsonResult.has("count")) {
                    resultMap.put("count", jsonResult.getString("count"));
                }
                if (jsonResult.has("total")) {
                    resultMap.put("total", jsonResult.getString("total"));
                }
                if (jsonResult.has("dateline")) {
                    resultMap.put("dateline", jsonResult.getString("dateline"));
                }
                if (jsonResult.has("setup")) {
                    JSONObject setupObject = jsonResult.getJSONObject("setup");
                    MyJSONObject setupJsonResult = new MyJSONObject(setupObject);
                    // setup holds a forum value and a type_list object mapping type ids to names.
                    // An empty forum skips building threadTypes even when type_list is present.
                    String forum = setupJsonResult.getString("forum");
                    if (!TextUtils.isEmpty(forum)) {
                        JSONObject type_list = setupJsonResult.getJSONObject("type_list");
                        Iterator iterator = type_list.keys();
                        // index numbers the types in the order keys() returns them. If type_list
                        // {3:A, 1:B} is iterated as 3 then 1, A gets order 0 and B order 1; the
                        // type ids themselves are kept as strings.
                        int index = 0;
                        ArrayList<ThreadType> threadTypeList = new ArrayList<>();
                        while (iterator.hasNext()) {
                            String type_id = (String)iterator.next();
                            String name = type_list.getString(type_id);
                            ThreadType threadType = new ThreadType();
                            threadType.setForm(forum);
                            threadType.setName(name);

                            threadType.setTypeId(type_id);
                            threadType.setOrder(index + "");
                            index++;

                            threadTypeList.add(threadType);
                        }

                        resultMap.put("threadTypes", threadTypeList);
                    }
                }
                if (jsonResult.has("list")) {
                    JSONArray threadsArray = jsonResult.getJSONArray("list");
                    ArrayList<Thread2> list = new ArrayList<>();
                    for (int i = 0; i < threadsArray.length(); i++) {
                        JSONObject jsonObj = (JSONObject)threadsArray.get(i);
                        MyJSONObject threadJson = new MyJSONObject(jsonObj);
                        Thread2 thread = new Thread2();
                        thread.setFid(threadJson.getString("fid"));
                        thread.setTid(threadJson.getString("tid"));
                        // The JSON names shift here: type fills catname, subject fills the title,
                        // and message fills subject.
                        thread.setCatname(threadJson.getString("type"));
                        thread.setTitle(threadJson.getString("subject"));
                        thread.setSubject(threadJson.getString("message"));
                        thread.setTypeid(threadJson.getString("typeid"));
                        // attach goes through setAttachmentWithImageHandle, whereas the trade and
                        // personal trade lists store the same field raw with setPpic.
                        thread.setAttachmentWithImageHandle(threadJson.getString("attach"));
                        thread.setAuthor(threadJson.getString("author"));
                        thread.setAuthorid(threadJson.getString("authorid"));
                        thread.setDateline(threadJson.getString("dateline"));
                        thread.setDisplayorder(threadJson.getString("displayorder"));
                        thread.setRecommends(threadJson.getString("recommend_add"));

                        // Replies come from comment_num alone; the trade lists instead store the
                        // sum of replies and comment_num.
                        thread.setReplies(threadJson.getString("comment_num"));
                        thread.setAttachCount(threadJson.getString("attach_count"));
                        list.add(thread);
                    }
                    resultMap.put("threadList", list);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            resultMap = null;
        }

        return resultMap;
    }

    /**
     * Trade counterpart of getCommunityList, without the order and home parameters and with the
     * same null and exception results. Thread types get no order index and are sorted with
     * ThreadType.sortThreadTypeByTypeId instead. Each Thread2 also receives address, price, closed
     * and stamp, and its replies are set to the sum of replies and comment_num.
     */
    public static HashMap<String, Object> getTradeList(int page, int perpage, String typeid, String dateline, boolean setup) {
        String url = domain + "/v2/trade?";
        url += "page=" + page;
        url += "&perpage=" + perpage;
        url += "&dateline=" + dateline;

        if (typeid != null) {
            url += "&typeid=" + typeid;
        }

        if (setup) {
            url += "&setup=1";
        }

        HashMap<String, Object> resultMap = new HashMap<>();
        try {
            String result = HttpClientUtil.getSynString(url);
            if (result != null) {
                JSONObject obj = new JSONObject(result);
                MyJSONObject jsonResult = new MyJSONObject(obj);
                if (jsonResult.has("count")) {
                    resultMap.put("count", jsonResult.getString("count"));
                }
                if (jsonResult.has("total")) {
                    resultMap.put("total", jsonResult.getString("total"));
                }
                if (jsonResult.has("dateline")) {
                    resultMap.put("dateline", jsonResult.getString("dateline"));
                }
                if (jsonResult.has("setup")) {
                    JSONObject setupObject = jsonResult.getJSONObject("setup");
                    MyJSONObject setupJsonResult = new MyJSONObject(setupObject);
                    String forum = setupJsonResult.getString("forum");
                    if (!TextUtils.isEmpty(forum)) {
                        JSONObject type_list = setupJsonResult.getJSONObject("type_list");
                        Iterator iterator = type_list.keys();

                        ArrayList<ThreadType> threadTypeList = new ArrayList<>();
                        while (iterator.hasNext()) {
                            String type_id = (String)iterator.next();
                            String name = type_list.getString(type_id);
                            ThreadType threadType = new ThreadType();
                            threadType.setForm(forum);
                            threadType.setName(name);

                            threadType.setTypeId(type_id);


                            threadTypeList.add(threadType);
                        }

                        // Sorting runs after every type is collected, so the final order no longer
                        // depends on how keys() iterated type_list.
                        ThreadType.sortThreadTypeByTypeId(threadTypeList);
                        resultMap.put("threadTypes", threadTypeList);
                    }
                }
                if (jsonResult.has("list")) {
                    JSONArray threadsArray = jsonResult.getJSONArray("list");
                    ArrayList<Thread2> list = new ArrayList<>();
                    for (int i = 0; i < threadsArray.length(); i++) {
                        JSONObject jsonObj = (JSONObject)threadsArray.get(i);
                        MyJSONObject threadJson = new MyJSONObject(jsonObj);
                        Thread2 thread = new Thread2();
                        thread.setFid(threadJson.getString("fid"));
                        thread.setTid(threadJson.getString("tid"));
                        thread.setCatname(threadJson.getString("type"));
                        thread.setTitle(threadJson.getString("subject"));
                        thread.setSubject(threadJson.getString("message"));
                        thread.setTypeid(threadJson.getString("typeid"));
                        thread.setPpic(threadJson.getString("attach"));
                        thread.setAuthor(threadJson.getString("author"));
                        thread.setAuthorid(threadJson.getString("authorid"));
                        thread.setDateline(threadJson.getString("dateline"));
                        thread.setDisplayorder(threadJson.getString("displayorder"));
                        thread.setRecommends(threadJson.getString("recommend_add"));

                        // address, price, closed and stamp are trade fields that the community
                        // mapping does not read.
                        thread.setPadd(threadJson.getString("address"));
                        thread.setPrice(threadJson.getString("price"));

                        thread.setClosed(threadJson.getString("closed"));
                        thread.setStamp(threadJson.getString("stamp"));




                        // replies 1 and comment_num 2 store 3. If either fails to parse, the
                        // stored count is 0 rather than the one value that did parse.
                        String replies = threadJson.getString("replies");
                        String CommentNum = threadJson.getString("comment_num");
                        int commentNum = 0;
                        try {
                            commentNum = Integer.parseInt(replies) + Integer.parseInt(CommentNum);
                        } catch(Exception e) {

                        }
                        thread.setReplies(commentNum + "");
                        list.add(thread);
                    }
                    resultMap.put("threadList", list);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            resultMap = null;
        }

        return resultMap;
    }

    /**
     * Requests one page of whale pictures asynchronously. typeId and sift are sent only when
     * non-null, and the parsed map reaches httpCallback through getAsync together with tag. The
     * transformer fills count, total, dateline and whalePictureList. It also makes a reported
     * count of 0 without a list yield an empty list rather than no key.
     */
    public static void getWhalePictureList(int page, int perpage, String typeId, String sift, String dateLine, Object tag, HttpCallback<HashMap<String, Object>, ArrayList<WhalePicture>> httpCallback) {
        String urlGetList = domain + "/v2/whale-picture/list?";
        urlGetList += "page=" + page;
        urlGetList += "&perpage=" + perpage;
        urlGetList += "&dateline=" + dateLine;
        if (typeId != null) {
            urlGetList += "&typeid=" + typeId;
        }
        if (sift != null) {
            urlGetList += "&sift=" + sift;
        }
        HttpClientUtil.getAsync(urlGetList, tag, httpCallback, new DataTransformer<HashMap<String, Object>> () {
            @Override
            public HashMap<String, Object> transform(Response response) throws Exception {
                // A null body leaves this map empty, and the callback gets the empty map rather
                // than null.
                HashMap<String, Object> resultMap = new HashMap<>();
                String result = getResponseString(response);
                if (result != null) {
                    JSONObject obj = new JSONObject(result);
                    MyJSONObject jsonResult = new MyJSONObject(obj);
                    // Declared outside the has(count) block so the empty-list check below can use
                    // it; it stays null when count is missing.
                    String countString = null;
                    if (jsonResult.has("count")) {
                        countString = jsonResult.getString("count");
                        resultMap.put("count", countString);
                    }
                    if (jsonResult.has("total")) {
                        resultMap.put("total", jsonResult.getString("total"));
                    }
                    if (jsonResult.has("dateline")) {
                        resultMap.put("dateline", jsonResult.getString("dateline"));
                    }
                    if (jsonResult.has("list")) {
                        JSONArray whalePictureListArray = jsonResult.getJSONArray("list");
                        ArrayList<WhalePicture> whalePictureList = new ArrayList<>();
                        for (int i = 0; i < whalePictureListArray.length(); i++) {
                            JSONObject jsonObj = (JSONObject)whalePictureListArray.get(i);
                            MyJSONObject whalePictureJson = new MyJSONObject(jsonObj);
                            WhalePicture whalePicture = new WhalePicture();
                            whalePicture.setWid(whalePictureJson.getString("wid"));
                            whalePicture.setContent(whalePictureJson.getString("content"));
                            whalePicture.setLikeNum(whalePictureJson.getString("likenum"));
                            whalePicture.setFavNum(whalePictureJson.getString("favnum"));
                            whalePicture.setViewNum(whalePictureJson.getString("viewnum"));
                            whalePicture.setTypeId(whalePictureJson.getString("typeid"));
                            whalePicture.setCommentNum(whalePictureJson.getString("commentnum"));
                            whalePicture.setAuthor(whalePictureJson.getString("author"));
                            whalePicture.setAuthorId(whalePictureJson.getString("authorid"));
                            whalePicture.setDateline(whalePictureJson.getString("dateline"));
                            whalePicture.setWidth(whalePictureJson.getString("width"));
                            whalePicture.setHeight(whalePictureJson.getString("height"));
                            whalePicture.setPicUrl(whalePictureJson.getString("pic_url"));
                            whalePicture.setType(whalePictureJson.getString("type"));
                            whalePicture.setIsLike(whalePictureJson.getString("islike"));
                            whalePictureList.add(whalePicture);
                        }
                        resultMap.put("whalePictureList", whalePictureList);
                    }
                    // count 0 with no list puts an empty list. count 0 with a list keeps the
                    // parsed list. count 5 with no list adds nothing. A non-numeric count is only
                    // logged.
                    if (countString != null) {
                        try {
                            int count = Integer.parseInt(countString);
                            if (count == 0 && resultMap.containsKey("whalePictureList") == false) {
                                resultMap.put("whalePictureList", new ArrayList<Object>());
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }
                return resultMap;
            }
        });
    }

    /**
     * Fetches the whale picture categories asynchronously. The body is a bare JSON array, not an
     * object. Each element's id and type become a ThreadType's type id and name, with form set to
     * whalePicture. A null body gives an empty list.
     */
    public static void getWhalePictureCategoryList(Object tag, HttpCallback<ArrayList<ThreadType>, ArrayList<ThreadType>> httpCallback) {
        String urlGetList = domain + "/v2/whale-picture/type-list";

        HttpClientUtil.getAsync(urlGetList, tag, httpCallback, new DataTransformer<ArrayList<ThreadType>> () {
            @Override
            public ArrayList<ThreadType> transform(Response response) throws Exception {
                ArrayList<ThreadType> list = new ArrayList<>();
                String result = getResponseString(response);
                if (result != null) {
                    // If the body is a JSON object instead of an array, for example an error
                    // reply, the JSONArray constructor throws and the exception leaves transform.
                    JSONArray whalePictureTypeListArray = new JSONArray(result);

                    for (int i = 0; i < whalePictureTypeListArray.length(); i++) {
                        JSONObject jsonObj = (JSONObject)whalePictureTypeListArray.get(i);
                        MyJSONObject whalePictureTypeJson = new MyJSONObject(jsonObj);
                        ThreadType threadType = new ThreadType();
                        threadType.setTypeId(whalePictureTypeJson.getString("id"));
                        threadType.setName(whalePictureTypeJson.getString("type"));
                        threadType.setForm("whalePicture");
                        list.add(threadType);
                    }
                }



                return list;
            }
        });
    }

    /**
     * Lists a member's trade posts asynchronously. When uid is given it is the first query
     * parameter: uid 7, page 1, perpage 20 and dateline 0 give
     * op/trade?uid=7&page=1&perpage=20&dateline=0. Without uid the query starts at page. Items are
     * mapped like getTradeList's threads and returned under tradeList, not threadList.
     */
    public static void getPersonalSecondhandList(String uid, int page, int perpage, String dateLine, Object tag, HttpCallback<HashMap<String, Object>, ArrayList<Thread2>> httpCallback) {
        String urlGetList = domain + "/v2/member/center/op/trade?";
        if (uid != null) {
            urlGetList += "uid=" + uid + "&";
        }
        urlGetList += "page=" + page;
        urlGetList += "&perpage=" + perpage;
        urlGetList += "&dateline=" + dateLine;
        HttpClientUtil.getAsync(urlGetList, tag, httpCallback, new DataTransformer<HashMap<String, Object>> () {
            @Override
            public HashMap<String, Object> transform(Response response) throws Exception {
                HashMap<String, Object> resultMap = new HashMap<>();
                String result = getResponseString(response);
                if (result != null) {
                    JSONObject obj = new JSONObject(result);
                    MyJSONObject jsonResult = new MyJSONObject(obj);
                    if (jsonResult.has("count")) {
                        resultMap.put("count", jsonResult.getString("count"));
                    }
                    if (jsonResult.has("total")) {
                        resultMap.put("total", jsonResult.getString("total"));
                    }
                    if (jsonResult.has("dateline")) {
                        resultMap.put("dateline", jsonResult.getString("dateline"));
                    }
                    if (jsonResult.has("list")) {
                        JSONArray threadsArray = jsonResult.getJSONArray("list");
                        ArrayList<Thread2> list = new ArrayList<>();
                        for (int i = 0; i < threadsArray.length(); i++) {
                            JSONObject jsonObj = (JSONObject)threadsArray.get(i);
                            MyJSONObject threadJson = new MyJSONObject(jsonObj);
                            Thread2 thread = new Thread2();
                            thread.setFid(threadJson.getString("fid"));
                            thread.setTid(threadJson.getString("tid"));
                            thread.setCatname(threadJson.getString("type"));
                            thread.setTitle(threadJson.getString("subject"));
                            thread.setSubject(threadJson.getString("message"));
                            thread.setTypeid(threadJson.getString("typeid"));
                            thread.setPpic(threadJson.getString("attach"));
                            thread.setAuthor(threadJson.getString("author"));
                            thread.setAuthorid(threadJson.getString("authorid"));
                            thread.setDateline(threadJson.getString("dateline"));
                            thread.setDisplayorder(threadJson.getString("displayorder"));
                            thread.setRecommends(threadJson.getString("recommend_add"));

                            thread.setPadd(threadJson.getString("address"));
                            thread.setPrice(threadJson.getString("price"));

                            thread.setClosed(threadJson.getString("closed"));
                            thread.setStamp(threadJson.getString("stamp"));




                            // Same summed reply count as getTradeList: if either value fails to
                            // parse, the stored count is 0.
                            String replies = threadJson.getString("replies");
                            String CommentNum = threadJson.getString("comment_num");
                            int commentNum = 0;
                            try {
                                commentNum = Integer.parseInt(replies) + Integer.parseInt(CommentNum);
                            } catch(Exception e) {

                            }
                            thread.setReplies(commentNum + "");
                            list.add(thread);
                        }
                        resultMap.put("tradeList", list);
                    }
                }



                return resultMap;
            }
        });
    }

    /**
     * Lists a member's forum posts asynchronously, with the same optional leading uid as
     * getPersonalSecondhandList. Each item becomes an Article with tid as aid and id and message
     * as the summary. authorid is copied into both authorid and uid, and the list is returned
     * under articleList.
     */
    public static void getPersonalArticleList(String uid, int page, int perpage, String dateLine, Object tag, HttpCallback<HashMap<String, Object>, ArrayList<Article>> httpCallback) {
        String urlGetList = domain + "/v2/member/center/op/thread?";
        if (uid != null) {
            urlGetList += "uid=" + uid + "&";
        }
        urlGetList += "page=" + page;
        urlGetList += "&perpage=" + perpage;
        urlGetList += "&dateline=" + dateLine;
        HttpClientUtil.getAsync(urlGetList, tag, httpCallback, new DataTransformer<HashMap<String, Object>> () {
            @Override
            public HashMap<String, Object> transform(Response response) throws Exception {
                HashMap<String, Object> resultMap = new HashMap<>();
                String result = getResponseString(response);
                if (result != null) {
                    JSONObject obj = new JSONObject(result);
                    MyJSONObject jsonResult = new MyJSONObject(obj);
                    if (jsonResult.has("count")) {
                        resultMap.put("count", jsonResult.getString("count"));
                    }
                    if (jsonResult.has("total")) {
                        resultMap.put("total", jsonResult.getString("total"));
                    }
                    if (jsonResult.has("dateline")) {
                        resultMap.put("dateline", jsonResult.getString("dateline"));
                    }
                    if (jsonResult.has("list")) {
                        JSONArray threadsArray = jsonResult.getJSONArray("list");
                        ArrayList<Article> articles = new ArrayList<>();
                        for (int i = 0; i < threadsArray.length(); i++) {
                            JSONObject jsonObj = (JSONObject)threadsArray.get(i);
                            MyJSONObject threadJson = new MyJSONObject(jsonObj);
                            Article article = new Article();
                            article.setDateline(threadJson.getString("dateline"));
                            article.setAid(threadJson.getString("tid"));
                            article.setId(threadJson.getString("tid"));
                            article.setAuthor(threadJson.getString("author"));
                            article.setCommentnum(threadJson.getString("comment_num"));
                            article.setTitle(threadJson.getString("subject"));
                            article.setSummary(threadJson.getString("message"));
                            article.setRecommend_add(threadJson.getString("recommend_add"));

                            article.setAuthorid(threadJson.getString("authorid"));
                            // articletype bbs and idtype tid mark these as forum posts;
                            // getNewsArticle sets the same articletype.
                            article.setArticletype("bbs");
                            article.setIdtype("tid");
                            article.setUid(threadJson.getString("authorid"));
                            article.setFid(threadJson.getString("fid"));
                            article.setRecommend_status(threadJson.getString("is_recommend"));

                            articles.add(article);
                        }
                        resultMap.put("articleList", articles);
                    }
                }



                return resultMap;
            }
        });
    }

    /**
     * Lists a member's whale pictures with the optional leading uid. Items map like
     * getWhalePictureList's, but there is no empty-list substitution, so whalePictureList is
     * absent whenever the reply has no list.
     */
    public static void getPersonalWhalePictureList(String uid, int page, int perpage, String dateLine, Object tag, HttpCallback<HashMap<String, Object>, ArrayList<WhalePicture>> httpCallback) {
        String urlGetList = domain + "/v2/member/center/op/whale?";
        if (uid != null) {
            urlGetList += "uid=" + uid + "&";
        }
        urlGetList += "page=" + page;
        urlGetList += "&perpage=" + perpage;
        urlGetList += "&dateline=" + dateLine;
        HttpClientUtil.getAsync(urlGetList, tag, httpCallback, new DataTransformer<HashMap<String, Object>> () {
            @Override
            public HashMap<String, Object> transform(Response response) throws Exception {
                HashMap<String, Object> resultMap = new HashMap<>();
                String result = getResponseString(response);
                if (result != null) {
                    JSONObject obj = new JSONObject(result);
                    MyJSONObject jsonResult = new MyJSONObject(obj);
                    if (jsonResult.has("count")) {
                        resultMap.put("count", jsonResult.getString("count"));
                    }
                    if (jsonResult.has("total")) {
                        resultMap.put("total", jsonResult.getString("total"));
                    }
                    if (jsonResult.has("dateline")) {
                        resultMap.put("dateline", jsonResult.getString("dateline"));
                    }
                    if (jsonResult.has("list")) {
                        JSONArray whalePictureListArray = jsonResult.getJSONArray("list");
                        ArrayList<WhalePicture> whalePictureList = new ArrayList<>();
                        for (int i = 0; i < whalePictureListArray.length(); i++) {
                            JSONObject jsonObj = (JSONObject)whalePictureListArray.get(i);
                            MyJSONObject whalePictureJson = new MyJSONObject(jsonObj);
                            WhalePicture whalePicture = new WhalePicture();
                            whalePicture.setWid(whalePictureJson.getString("wid"));
                            whalePicture.setContent(whalePictureJson.getString("content"));
                            whalePicture.setLikeNum(whalePictureJson.getString("likenum"));
                            whalePicture.setFavNum(whalePictureJson.getString("favnum"));
                            whalePicture.setViewNum(whalePictureJson.getString("viewnum"));
                            whalePicture.setTypeId(whalePictureJson.getString("typeid"));
                            whalePicture.setCommentNum(whalePictureJson.getString("commentnum"));

                            whalePicture.setAuthor(whalePictureJson.getString("author"));
                            whalePicture.setAuthorId(whalePictureJson.getString("authorid"));
                            whalePicture.setDateline(whalePictureJson.getString("dateline"));
                            whalePicture.setWidth(whalePictureJson.getString("width"));
                            whalePicture.setHeight(whalePictureJson.getString("height"));
                            whalePicture.setPicUrl(whalePictureJson.getString("pic_url"));
                            whalePicture.setType(whalePictureJson.getString("type"));
                            whalePicture.setIsLike(whalePictureJson.getString("islike"));
                            whalePictureList.add(whalePicture);
                        }
                        resultMap.put("whalePictureList", whalePictureList);
                    }
                }

                return resultMap;
            }
        });
    }

    /**
     * Favourited trade posts. The query matches the personal lists but sends no uid. Parsing
     * matches getPersonalSecondhandList, including the summed replies, and fills tradeList.
     */
    public static void getMyFavouriteSecondHandList(int page, int perpage, String dateLine, Object tag, HttpCallback<HashMap<String, Object>, ArrayList<Thread2>> httpCallback) {
        String urlGetList = domain + "/v2/member/favourite/op/trade?";
        urlGetList += "page=" + page;
        urlGetList += "&perpage=" + perpage;
        urlGetList += "&dateline=" + dateLine;
        HttpClientUtil.getAsync(urlGetList, tag, httpCallback, new DataTransformer<HashMap<String, Object>> () {
            @Override
            public HashMap<String, Object> transform(Response response) throws Exception {
                HashMap<String, Object> resultMap = new HashMap<>();
                String result = getResponseString(response);
                if (result != null) {
                    JSONObject obj = new JSONObject(result);
                    MyJSONObject jsonResult = new MyJSONObject(obj);
                    if (jsonResult.has("count")) {
                        resultMap.put("count", jsonResult.getString("count"));
                    }
                    if (jsonResult.has("total")) {
                        resultMap.put("total", jsonResult.getString("total"));
                    }
                    if (jsonResult.has("dateline")) {
                        resultMap.put("dateline", jsonResult.getString("dateline"));
                    }
                    if (jsonResult.has("list")) {
                        JSONArray threadsArray = jsonResult.getJSONArray("list");
                        ArrayList<Thread2> list = new ArrayList<>();
                        for (int i = 0; i < threadsArray.length(); i++) {
                            JSONObject jsonObj = (JSONObject)threadsArray.get(i);
                            MyJSONObject threadJson = new MyJSONObject(jsonObj);
                            Thread2 thread = new Thread2();
                            thread.setFid(threadJson.getString("fid"));
                            thread.setTid(threadJson.getString("tid"));
                            thread.setCatname(threadJson.getString("type"));
                            thread.setTitle(threadJson.getString("subject"));
                            thread.setSubject(threadJson.getString("message"));
                            thread.setTypeid(threadJson.getString("typeid"));
                            thread.setPpic(threadJson.getString("attach"));
                            thread.setAuthor(threadJson.getString("author"));
                            thread.setAuthorid(threadJson.getString("authorid"));
                            thread.setDateline(threadJson.getString("dateline"));
                            thread.setDisplayorder(threadJson.getString("displayorder"));
                            thread.setRecommends(threadJson.getString("recommend_add"));

                            thread.setPadd(threadJson.getString("address"));
                            thread.setPrice(threadJson.getString("price"));

                            thread.setClosed(threadJson.getString("closed"));
                            thread.setStamp(threadJson.getString("stamp"));




                            String replies = threadJson.getString("replies");
                            String CommentNum = threadJson.getString("comment_num");
                            int commentNum = 0;
                            try {
                                commentNum = Integer.parseInt(replies) + Integer.parseInt(CommentNum);
                            } catch(Exception e) {

                            }
                            thread.setReplies(commentNum + "");
                            list.add(thread);
                        }
                        resultMap.put("tradeList", list);
                    }
                }



                return resultMap;
            }
        });
    }

    /**
     * Favourited whale pictures, with no uid in the query. Parsed like getPersonalWhalePictureList
     * into whalePictureList, again without the empty-list substitution.
     */
    public static void getMyFavouriteWhalePictureList(int page, int perpage, String dateLine, Object tag, HttpCallback<HashMap<String, Object>, ArrayList<WhalePicture>> httpCallback) {
        String urlGetList = domain + "/v2/member/favourite/op/whale?";
        urlGetList += "page=" + page;
        urlGetList += "&perpage=" + perpage;
        urlGetList += "&dateline=" + dateLine;
        HttpClientUtil.getAsync(urlGetList, tag, httpCallback, new DataTransformer<HashMap<String, Object>> () {
            @Override
            public HashMap<String, Object> transform(Response response) throws Exception {
                HashMap<String, Object> resultMap = new HashMap<>();
                String result = getResponseString(response);
                if (result != null) {
                    JSONObject obj = new JSONObject(result);
                    MyJSONObject jsonResult = new MyJSONObject(obj);
                    if (jsonResult.has("count")) {
                        resultMap.put("count", jsonResult.getString("count"));
                    }
                    if (jsonResult.has("total")) {
                        resultMap.put("total", jsonResult.getString("total"));
                    }
                    if (jsonResult.has("dateline")) {
                        resultMap.put("dateline", jsonResult.getString("dateline"));
                    }
                    if (jsonResult.has("list")) {
                        JSONArray whalePictureListArray = jsonResult.getJSONArray("list");
                        ArrayList<WhalePicture> whalePictureList = new ArrayList<>();
                        for (int i = 0; i < whalePictureListArray.length(); i++) {
                            JSONObject jsonObj = (JSONObject)whalePictureListArray.get(i);
                            MyJSONObject whalePictureJson = new MyJSONObject(jsonObj);
                            WhalePicture whalePicture = new WhalePicture();
                            whalePicture.setWid(whalePictureJson.getString("wid"));
                            whalePicture.setContent(whalePictureJson.getString("content"));
                            whalePicture.setLikeNum(whalePictureJson.getString("likenum"));
                            whalePicture.setFavNum(whalePictureJson.getString("favnum"));
                            whalePicture.setViewNum(whalePictureJson.getString("viewnum"));
                            whalePicture.setTypeId(whalePictureJson.getString("typeid"));
                            whalePicture.setCommentNum(whalePictureJson.getString("commentnum"));

                            whalePicture.setAuthor(whalePictureJson.getString("author"));
                            whalePicture.setAuthorId(whalePictureJson.getString("authorid"));
                            whalePicture.setDateline(whalePictureJson.getString("dateline"));
                            whalePicture.setWidth(whalePictureJson.getString("width"));
                            whalePicture.setHeight(whalePictureJson.getString("height"));
                            whalePicture.setPicUrl(whalePictureJson.getString("pic_url"));
                            whalePicture.setType(whalePictureJson.getString("type"));
                            whalePicture.setIsLike(whalePictureJson.getString("islike"));
                            whalePictureList.add(whalePicture);
                        }
                        resultMap.put("whalePictureList", whalePictureList);
                    }
                }

                return resultMap;
            }
        });
    }

    /**
     * Favourited forum posts, mapped the same way as getPersonalArticleList into articleList, with
     * no uid in the query.
     */
    public static void getMyFavouriteArticleList(int page, int perpage, String dateLine, Object tag, HttpCallback<HashMap<String, Object>, ArrayList<Article>> httpCallback) {
        String urlGetList = domain + "/v2/member/favourite/op/thread?";
        urlGetList += "page=" + page;
        urlGetList += "&perpage=" + perpage;
        urlGetList += "&dateline=" + dateLine;
        HttpClientUtil.getAsync(urlGetList, tag, httpCallback, new DataTransformer<HashMap<String, Object>> () {
            @Override
            public HashMap<String, Object> transform(Response response) throws Exception {
                HashMap<String, Object> resultMap = new HashMap<>();
                String result = getResponseString(response);
                if (result != null) {
                    JSONObject obj = new JSONObject(result);
                    MyJSONObject jsonResult = new MyJSONObject(obj);
                    if (jsonResult.has("count")) {
                        resultMap.put("count", jsonResult.getString("count"));
                    }
                    if (jsonResult.has("total")) {
                        resultMap.put("total", jsonResult.getString("total"));
                    }
                    if (jsonResult.has("dateline")) {
                        resultMap.put("dateline", jsonResult.getString("dateline"));
                    }
                    if (jsonResult.has("list")) {
                        JSONArray threadsArray = jsonResult.getJSONArray("list");
                        ArrayList<Article> articles = new ArrayList<>();
                        for (int i = 0; i < threadsArray.length(); i++) {
                            JSONObject jsonObj = (JSONObject)threadsArray.get(i);
                            MyJSONObject threadJson = new MyJSONObject(jsonObj);
                            Article article = new Article();
                            article.setDateline(threadJson.getString("dateline"));
                            article.setAid(threadJson.getString("tid"));
                            article.setId(threadJson.getString("tid"));
                            article.setAuthor(threadJson.getString("author"));
                            article.setCommentnum(threadJson.getString("comment_num"));
                            article.setTitle(threadJson.getString("subject"));
                            article.setSummary(threadJson.getString("message"));
                            article.setRecommend_add(threadJson.getString("recommend_add"));

                            article.setAuthorid(threadJson.getString("authorid"));
                            article.setArticletype("bbs");
                            article.setIdtype("tid");
                            article.setUid(threadJson.getString("authorid"));
                            article.setFid(threadJson.getString("fid"));
                            article.setRecommend_status(threadJson.getString("is_recommend"));

                            articles.add(article);
                        }
                        resultMap.put("articleList", articles);
                    }
                }


                return resultMap;
            }
        });
    }

    /**
     * Loads a page of comments for one whale picture, with wid as a path segment. Each list item
     * may hold a comment object, a count and a reply array. The comment fields and attachment
     * picture URLs fill one WhalePictureComment, and replies are attached under the count rule
     * below. commentList is stored whenever the body is non-null, even when the reply has no list,
     * so callers get an empty list rather than a missing key.
     */
    public static void getWhalePictureCommentList(String wid, int page, int perpage, String dateLine, Object tag, HttpCallback<HashMap<String, Object>, ArrayList<WhalePictureComment>> httpCallback) {
        String urlGetList = domain + "/v2/whale-picture-comment/list/";
        if (wid != null) {
            urlGetList += wid;
        }
        // ? starts the query here because the id sits in the path. A null wid leaves the path
        // ending in list/.
        urlGetList += "?page=" + page;
        urlGetList += "&perpage=" + perpage;
        urlGetList += "&dateline=" + dateLine;

        HttpClientUtil.getAsync(urlGetList, tag, httpCallback, new DataTransformer<HashMap<String, Object>> () {
            @Override
            public HashMap<String, Object> transform(Response response) throws Exception {
                HashMap<String, Object> resultMap = new HashMap<>();
                String result = getResponseString(response);
                if (result != null) {
                    JSONObject obj = new JSONObject(result);
                    MyJSONObject jsonResult = new MyJSONObject(obj);
                    if (jsonResult.has("count")) {
                        resultMap.put("count", jsonResult.getString("count"));
                    }
                    if (jsonResult.has("total")) {
                        resultMap.put("total", jsonResult.getString("total"));
                    }
                    if (jsonResult.has("dateline")) {
                        resultMap.put("dateline", jsonResult.getString("dateline"));
                    }

                    ArrayList<WhalePictureComment> commentList = new ArrayList<>();
                    if (jsonResult.has("list")) {
                        JSONArray listArray = jsonResult.getJSONArray("list");
                        for (int i = 0; i < listArray.length(); i++) {
                            JSONObject jsonObj = (JSONObject)listArray.get(i);
                            MyJSONObject itemJson = new MyJSONObject(jsonObj);
                            // A WhalePictureComment is created for every item, even one without a
                            // comment key; such an item still adds an entry with no comment fields
                            // set.
                            WhalePictureComment whalePictureComment = new WhalePictureComment();
                            if (itemJson.has("comment")) {
                                JSONObject commentObject = itemJson.getJSONObject("comment");
                                MyJSONObject commentJson = new MyJSONObject(commentObject);
                                whalePictureComment.setCid(commentJson.getString("cid"));
                                whalePictureComment.setWid(commentJson.getString("wid"));
                                whalePictureComment.setAuthorId(commentJson.getString("authorid"));
                                whalePictureComment.setAuthor(commentJson.getString("author"));
                                whalePictureComment.setComment(commentJson.getString("comment"));
                                whalePictureComment.setQuota(commentJson.getString("quota"));
                                whalePictureComment.setQuotaUser(commentJson.getString("quota_user"));
                                whalePictureComment.setLikeTimes(commentJson.getString("liketimes"));
                                whalePictureComment.setDateline(commentJson.getString("dateline"));
                                // attachment is an array of objects. Only each pic_url is kept, in
                                // array order.
                                if (commentJson.has("attachment")) {
                                    JSONArray attachArray = commentJson.getJSONArray("attachment");
                                    for (int j = 0; j < attachArray.length(); j++) {
                                        JSONObject jsonObj2 = (JSONObject)attachArray.get(j);
                                        MyJSONObject attachJson = new MyJSONObject(jsonObj2);
                                        String attach_url = attachJson.getString("pic_url");
                                        whalePictureComment.addAttach(attach_url);
                                    }
                                }
                            }

                            // count is the reply count. count 3 with a reply array sets the reply
                            // count to 3 and adds every element of the array, however many it
                            // holds. count 0, a non-number or a missing reply array leaves the
                            // reply count unset and adds no replies.
                            if (itemJson.has("count")) {
                                String replyCount = itemJson.getString("count");
                                int replyNum = 0;
                                try {
                                    replyNum = Integer.parseInt(replyCount);
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                                if (replyNum > 0) {
                                    if (itemJson.has("reply")) {
                                        whalePictureComment.setReplyCount(replyNum);
                                        JSONArray replyListArray = itemJson.getJSONArray("reply");
                                        for (int k = 0; k < replyListArray.length(); k++) {
                                            JSONObject jsonObj2 = (JSONObject)replyListArray.get(k);
                                            MyJSONObject replyJson = new MyJSONObject(jsonObj2);
                                            WhalePictureReply reply = new WhalePictureReply();

                                            reply.setCid(replyJson.getString("cid"));
                                            reply.setWid(replyJson.getString("wid"));
                                            reply.setAuthorId(replyJson.getString("authorid"));
                                            reply.setAuthor(replyJson.getString("author"));
                                            reply.setComment(replyJson.getString("comment"));
                                            reply.setLikeTimes(replyJson.getString("liketimes"));
                                            reply.setDateline(replyJson.getString("dateline"));

                                            // parent_id, reply_id, to_uid and to_user are the
                                            // fields a reply carries beyond those of a top-level
                                            // comment.
                                            reply.setParentId(replyJson.getString("parent_id"));
                                            reply.setReplyId(replyJson.getString("reply_id"));
                                            reply.setToUid(replyJson.getString("to_uid"));
                                            reply.setToUser(replyJson.getString("to_user"));


                                            whalePictureComment.addReply(reply);
                                        }
                                    }
                                }
                            }

                            commentList.add(whalePictureComment);
                        }
                    }

                    resultMap.put("commentList", commentList);
                }

                return resultMap;
            }
        });
    }

    /**
     * Fetches one whale picture by wid; the reply's top-level object is the picture itself. It
     * reads the same fields as the list items plus isfav, and the callback gets null when the body
     * is missing.
     */
    public static void getWhalePictureInfo(String wid, Object tag, HttpCallback<WhalePicture, WhalePicture> httpCallback) {
        String urlGetInfo = domain + "/v2/whale-picture/info/";
        if (wid != null) {
            urlGetInfo += wid;
        }


        HttpClientUtil.getAsync(urlGetInfo, tag, httpCallback, new DataTransformer<WhalePicture> () {
            @Override
            public WhalePicture transform(Response response) throws Exception {


                WhalePicture whalePicture = null;
                String result = getResponseString(response);
                if (result != null) {
                    JSONObject obj = new JSONObject(result);
                    MyJSONObject jsonResult = new MyJSONObject(obj);
                    whalePicture = new WhalePicture();
                    whalePicture.setWid(jsonResult.getString("wid"));
                    whalePicture.setContent(jsonResult.getString("content"));
                    whalePicture.setAuthor(jsonResult.getString("author"));
                    whalePicture.setAuthorId(jsonResult.getString("authorid"));
                    whalePicture.setTypeId(jsonResult.getString("typeid"));
                    whalePicture.setLikeNum(jsonResult.getString("likenum"));
                    whalePicture.setFavNum(jsonResult.getString("favnum"));
                    whalePicture.setViewNum(jsonResult.getString("viewnum"));
                    whalePicture.setCommentNum(jsonResult.getString("commentnum"));
                    whalePicture.setDateline(jsonResult.getString("dateline"));
                    whalePicture.setWidth(jsonResult.getString("width"));
                    whalePicture.setHeight(jsonResult.getString("height"));
                    whalePicture.setPicUrl(jsonResult.getString("pic_url"));
                    whalePicture.setType(jsonResult.getString("type"));
                    // isfav is read only here; the list mappers leave the favourite flag unset.
                    whalePicture.setIsFav(jsonResult.getString("isfav"));
                    whalePicture.setIsLike(jsonResult.getString("islike"));
                }


                return whalePicture;
            }
        });
    }

    /**
     * Fetches the users who liked a whale picture. It asks for 10 per request and sends no page or
     * dateline. Each entry keeps uid and user_name, and the map holds count, total and likerList.
     */
    public static void getWhalePictureLikerList(String wid, Object tag, HttpCallback<HashMap<String, Object>, ArrayList<Liker>> httpCallback) {
        String urlGetList = domain + "/v2/whale-picture/like/";
        if (wid != null) {
            urlGetList += wid;
        }
        urlGetList += "?perpage=" + 10;
        HttpClientUtil.getAsync(urlGetList, tag, httpCallback, new DataTransformer<HashMap<String, Object>> () {
            @Override
            public HashMap<String, Object> transform(Response response) throws Exception {
                HashMap<String, Object> resultMap = new HashMap<>();
                String result = getResponseString(response);
                if (result != null) {
                    JSONObject obj = new JSONObject(result);
                    MyJSONObject jsonResult = new MyJSONObject(obj);
                    if (jsonResult.has("count")) {
                        resultMap.put("count", jsonResult.getString("count"));
                    }
                    if (jsonResult.has("total")) {
                        resultMap.put("total", jsonResult.getString("total"));
                    }

                    if (jsonResult.has("list")) {
                        JSONArray listArray = jsonResult.getJSONArray("list");
                        ArrayList<Liker> likerList = new ArrayList<>();
                        for (int i = 0; i < listArray.length(); i++) {
                            JSONObject jsonObj = (JSONObject)listArray.get(i);
                            MyJSONObject likerJson = new MyJSONObject(jsonObj);
                            Liker liker = new Liker();
                            liker.setUid(likerJson.getString("uid"));
                            liker.setName(likerJson.getString("user_name"));

                            likerList.add(liker);
                        }
                        resultMap.put("likerList", likerList);
                    }


                }


                return resultMap;
            }
        });
    }

    /**
     * Uploads one image synchronously as the multipart field file, with no extra form data. It
     * returns the attachment id the server assigns, or the text error. The id is read only when
     * state equals success in any letter case. An empty aid, another state, a null response or any
     * exception all give error.
     */
    public static String uploadWhalePictureFile(String filePath) {
        String urlUpload = domain + "/v2/whale-picture/upload";

        if (filePath.startsWith("file://")) {
            filePath = filePath.substring("file://".length());
        }

        HashMap<String, String> data = new HashMap<>();

        String result = "error";
        try {
            String responseString = HttpClientUtil.postFileSynString(urlUpload, new File(filePath), "file", data);

            if (responseString != null) {
                JSONObject obj = new JSONObject(responseString);
                MyJSONObject jsonResult = new MyJSONObject(obj);
                String state = jsonResult.getString("state");
                if (state.toLowerCase().equals("success")) {
                    MyJSONObject myJSONObject = new MyJSONObject(jsonResult.getJSONObject("data"));
                    // aid is read from the nested data object, not from the top level of the
                    // reply.
                    result = myJSONObject.getString("aid");
                    if (TextUtils.isEmpty(result)) {
                        result = "error";
                    }
                } else {
                    result = "error";
                }
            } else {
                result = "error";
            }
        } catch (Exception e) {
            result = "error";
        }

        return result;
    }

    /**
     * Creates a whale picture post synchronously from content, type id and attachment id. It
     * returns success when state equals success in any letter case. Another state with a non-empty
     * message gives error| plus that message, e.g. error|too short. Otherwise it returns fail,
     * including on a null response or any exception, because result starts as fail and the catch
     * leaves it alone.
     */
    public static String postWhalePicture(String content, String typeId, String aid) {
        String urlPost = domain + "/v2/whale-picture/create";
        HashMap<String, String> data = new HashMap<>();
        data.put("content", content);
        data.put("typeid", typeId);
        data.put("aid", aid);

        String result = "fail";
        try {
            String responseString = HttpClientUtil.postSynString(urlPost, data);

            if (responseString != null) {
                JSONObject obj = new JSONObject(responseString);
                MyJSONObject jsonResult = new MyJSONObject(obj);
                String state = jsonResult.getString("state");
                if (state.toLowerCase().equals("success")) {
                    result = "success";
                } else {
                    String message = jsonResult.getString("message");
                    if (TextUtils.isEmpty(message)) {
                        result = "fail";
                    } else {
                        result = "error|" + message;
                    }
                }
            } else {
                result = "fail";
            }
        } catch (Exception e) {

        }

        return result;
    }

    /**
     * Likes or unlikes a whale picture with a POST that passes null form data. wid 42 gives
     * /v2/whale-picture/42/op/like, or op/unlike when unPrase is true. A null wid drops both the
     * id and the /op/ segment, giving /v2/whale-picture/like. The result string follows the same
     * success, error|message and fail rules as postWhalePicture.
     */
    public static void postWhalePicturePraise(String wid, boolean unPrase, Object tag, HttpCallback<String, String> httpCallback) {
        String urlGetInfo = domain + "/v2/whale-picture/";
        if (wid != null) {
            urlGetInfo += wid + "/op/";
        }
        if (unPrase) {
            urlGetInfo += "unlike";
        } else {
            urlGetInfo += "like";
        }

        HttpClientUtil.postAsync(urlGetInfo, null, tag, httpCallback, new DataTransformer<String> () {
            @Override
            public String transform(Response response) throws Exception {
                // A null body gives fail. A JSON parse error is thrown out of transform rather
                // than turned into fail, unlike in the synchronous post methods.
                String result = "fail";
                String resultString = getResponseString(response);
                if (resultString != null) {
                    JSONObject obj = new JSONObject(resultString);
                    MyJSONObject jsonResult = new MyJSONObject(obj);
                    String state = jsonResult.getString("state");
                    if (state.toLowerCase().equals("success")) {
                        result = "success";
                    } else {
                        String message = jsonResult.getString("message");
                        if (TextUtils.isEmpty(message)) {
                            result = "fail";
                        } else {
                            result = "error|" + message;
                        }
                    }
                } else {
                    result = "fail";
                }


                return result;
            }
        });
    }

    /**
     * Favourite counterpart of postWhalePicturePraise. It uses op/favourite or op/unfavourite,
     * drops the id segment the same way when wid is null, and returns the same result strings.
     */
    public static void postWhalePictureFavourite(String wid, boolean unFavourite, Object tag, HttpCallback<String, String> httpCallback) {
        String urlGetInfo = domain + "/v2/whale-picture/";
        if (wid != null) {
            urlGetInfo += wid + "/op/";
        }
        if (unFavourite) {
            urlGetInfo += "unfavourite";
        } else {
            urlGetInfo += "favourite";
        }


        HttpClientUtil.postAsync(urlGetInfo, null, tag, httpCallback, new DataTransformer<String> () {
            @Override
            public String transform(Response response) throws Exception {
                String result = "fail";
                String resultString = getResponseString(response);
                if (resultString != null) {
                    JSONObject obj = new JSONObject(resultString);
                    MyJSONObject jsonResult = new MyJSONObject(obj);
                    String state = jsonResult.getString("state");
                    if (state.toLowerCase().equals("success")) {
                        result = "success";
                    } else {
                        String message = jsonResult.getString("message");
                        if (TextUtils.isEmpty(message)) {
                            result = "fail";
                        } else {
                            result = "error|" + message;
                        }
                    }
                } else {
                    result = "fail";
                }



                return result;
            }
        });
    }

    /**
     * Deletes a whale picture by posting to delete/ followed by wid, with no form data. The result
     * string follows the success, error|message and fail scheme.
     */
    public static void postWhalePictureDelete(String wid, Object tag, HttpCallback<String, String> httpCallback) {
        String urlGetInfo = domain + "/v2/whale-picture/delete/";
        if (wid != null) {
            urlGetInfo += wid;
        }

        HttpClientUtil.postAsync(urlGetInfo, null, tag, httpCallback, new DataTransformer<String> () {
            @Override
            public String transform(Response response) throws Exception {
                String result = "fail";
                String resultString = getResponseString(response);
                if (resultString != null) {
                    JSONObject obj = new JSONObject(resultString);
                    MyJSONObject jsonResult = new MyJSONObject(obj);
                    String state = jsonResult.getString("state");
                    if (state.toLowerCase().equals("success")) {
                        result = "success";
                    } else {
                        String message = jsonResult.getString("message");
                        if (TextUtils.isEmpty(message)) {
                            result = "fail";
                        } else {
                            result = "error|" + message;
                        }
                    }
                } else {
                    result = "fail";
                }



                return result;
            }
        });
    }

    /**
     * Reports a whale picture. message is sent only when non-empty; otherwise an empty map, not
     * null, is passed as the form data. Results follow the success, error|message and fail scheme.
     */
    public static void postWhalePictureReport(String wid, String message, Object tag, HttpCallback<String, String> httpCallback) {
        String urlGetInfo = domain + "/v2/whale-picture/report/";
        if (wid != null) {
            urlGetInfo += wid;
        }
        HashMap<String, String> data = new HashMap<>();
        if (!TextUtils.isEmpty(message)) {
            data.put("message", message);
        }

        HttpClientUtil.postAsync(urlGetInfo, data, tag, httpCallback, new DataTransformer<String> () {
            @Override
            public String transform(Response response) throws Exception {
                String result = "fail";
                String resultString = getResponseString(response);
                if (resultString != null) {
                    JSONObject obj = new JSONObject(resultString);
                    MyJSONObject jsonResult = new MyJSONObject(obj);
                    String state = jsonResult.getString("state");
                    if (state.toLowerCase().equals("success")) {
                        result = "success";
                    } else {
                        // This local message shadows the method's message parameter and holds the
                        // server's reply text, not the report text.
                        String message = jsonResult.getString("message");
                        if (TextUtils.isEmpty(message)) {
                            result = "fail";
                        } else {
                            result = "error|" + message;
                        }
                    }
                } else {
                    result = "fail";
                }



                return result;
            }
        });
    }

    /**
     * Same as postWhalePictureReport, but addressed by comment id under the comment report path.
     */
    public static void postWhalePictureCommentReport(String cid, String message, Object tag, HttpCallback<String, String> httpCallback) {
        String urlGetInfo = domain + "/v2/whale-picture-comment/report/";
        if (cid != null) {
            urlGetInfo += cid;
        }
        HashMap<String, String> data = new HashMap<>();
        if (!TextUtils.isEmpty(message)) {
            data.put("message", message);
        }

        HttpClientUtil.postAsync(urlGetInfo, data, tag, httpCallback, new DataTransformer<String> () {
            @Override
            public String transform(Response response) throws Exception {
                String result = "fail";
                String resultString = getResponseString(response);
                if (resultString != null) {
                    JSONObject obj = new JSONObject(resultString);
                    MyJSONObject jsonResult = new MyJSONObject(obj);
                    String state = jsonResult.getString("state");
                    if (state.toLowerCase().equals("success")) {
                        result = "success";
                    } else {
                        // Shadows the message parameter; this is the server's text that goes after
                        // error|.
                        String message = jsonResult.getString("message");
                        if (TextUtils.isEmpty(message)) {
                            result = "fail";
                        } else {
                            result = "error|" + message;
                        }
                    }
                } else {
                    result = "fail";
                }



                return result;
            }
        });
    }

    /**
     * Posts a comment synchronously to the create path for wid. The form carries comment, then any
     * quotaInfo entries, then one aid[id]=id pair per attachment, so ids 5 and 9 give aid[5]=5 and
     * aid[9]=9. Results use success, error|message and fail, and any exception leaves fail.
     */
    public static String postWhalePictureComment(String wid, String comment, Map<String, String> quotaInfo, List<String> attachList) {
        String urlPost = domain + "/v2/whale-picture-comment/create/";
        if (wid != null) {
            urlPost += wid;
        }
        HashMap<String, String> data = new HashMap<>();
        data.put("comment", comment);

        // putAll runs after comment is set, so a quotaInfo key named comment replaces the comment
        // text.
        if (quotaInfo != null && quotaInfo.isEmpty() == false) {
            data.putAll(quotaInfo);
        }

        if (attachList != null) {
            for (String aid : attachList) {
                // Each id is its own key, so an id repeated in attachList is sent only once.
                data.put("aid[" + aid + "]", aid);
            }
        }

        String result = "fail";
        try {
            String responseString = HttpClientUtil.postSynString(urlPost, data);

            if (responseString != null) {
                JSONObject obj = new JSONObject(responseString);
                MyJSONObject jsonResult = new MyJSONObject(obj);
                String state = jsonResult.getString("state");
                if (state.toLowerCase().equals("success")) {
                    result = "success";
                } else {
                    String message = jsonResult.getString("message");
                    if (TextUtils.isEmpty(message)) {
                        result = "fail";
                    } else {
                        result = "error|" + message;
                    }
                }
            } else {
                result = "fail";
            }
        } catch (Exception e) {

        }

        return result;
    }

    /**
     * Deletes a comment by cid with no form data. Result strings are as in postWhalePictureDelete.
     */
    public static void postWhalePictureCommentDelete(String cid, Object tag, HttpCallback<String, String> httpCallback) {
        String urlGetInfo = domain + "/v2/whale-picture-comment/delete/";
        if (cid != null) {
            urlGetInfo += cid;
        }

        HttpClientUtil.postAsync(urlGetInfo, null, tag, httpCallback, new DataTransformer<String> () {
            @Override
            public String transform(Response response) throws Exception {
                String result = "fail";
                String resultString = getResponseString(response);
                if (resultString != null) {
                    JSONObject obj = new JSONObject(resultString);
                    MyJSONObject jsonResult = new MyJSONObject(obj);
                    String state = jsonResult.getString("state");
                    if (state.toLowerCase().equals("success")) {
                        result = "success";
                    } else {
                        String message = jsonResult.getString("message");
                        if (TextUtils.isEmpty(message)) {
                            result = "fail";
                        } else {
                            result = "error|" + message;
                        }
                    }
                } else {
                    result = "fail";
                }



                return result;
            }
        });
    }

    /**
     * Asynchronous counterpart of postWhalePictureComment on the same create path, without
     * attachments. The reply text goes in the comment field and quotaInfo entries are merged after
     * it, so a comment key in quotaInfo overrides the text.
     */
    public static void postWhalePictureReply(String wid, String reply, Map<String, String> quotaInfo, Object tag, HttpCallback<String, String> httpCallback) {
        String urlPost = domain + "/v2/whale-picture-comment/create/";
        if (wid != null) {
            urlPost += wid;
        }
        HashMap<String, String> data = new HashMap<>();
        data.put("comment", reply);

        if (quotaInfo != null && quotaInfo.isEmpty() == false) {
            data.putAll(quotaInfo);
        }

        HttpClientUtil.postAsync(urlPost, data, tag, httpCallback, new DataTransformer<String> () {
            @Override
            public String transform(Response response) throws Exception {
                String result = "fail";
                String resultString = getResponseString(response);
                if (resultString != null) {
                    JSONObject obj = new JSONObject(resultString);
                    MyJSONObject jsonResult = new MyJSONObject(obj);
                    String state = jsonResult.getString("state");
                    if (state.toLowerCase().equals("success")) {
                        result = "success";
                    } else {
                        String message = jsonResult.getString("message");
                        if (TextUtils.isEmpty(message)) {
                            result = "fail";
                        } else {
                            result = "error|" + message;
                        }
                    }
                } else {
                    result = "fail";
                }



                return result;
            }
        });
    }

    /**
     * Loads further replies under one comment, with cid as the path segment. The map may hold
     * count, replyList, total, dateline and comment, where comment is the parent
     * WhalePictureComment with its attachment URLs.
     */
    public static void getWhalePictureMoreReplyList(String cid, int page, int perpage, String dateLine, Object tag, HttpCallback<HashMap<String, Object>, ArrayList<WhalePictureReply>> httpCallback) {
        String urlGetList = domain + "/v2/whale-picture-comment/comment/";
        if (cid != null) {
            urlGetList += cid;
        }
        urlGetList += "?page=" + page;
        urlGetList += "&perpage=" + perpage;
        urlGetList += "&dateline=" + dateLine;
        HttpClientUtil.getAsync(urlGetList, tag, httpCallback, new DataTransformer<HashMap<String, Object>> () {
            @Override
            public HashMap<String, Object> transform(Response response) throws Exception {
                HashMap<String, Object> resultMap = new HashMap<>();
                String result = getResponseString(response);
                if (result != null) {
                    JSONObject obj = new JSONObject(result);
                    MyJSONObject jsonResult = new MyJSONObject(obj);
                    if (jsonResult.has("count")) {
                        resultMap.put("count", jsonResult.getString("count"));

                        // count is read twice, once for the map and once to decide on replies.
                        // replyList is built only when count parses above 0 and the reply array
                        // exists, so count 0 means no replyList key.
                        String replyCount = jsonResult.getString("count");
                        int replyNum = 0;
                        try {
                            replyNum = Integer.parseInt(replyCount);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        if (replyNum > 0) {
                            if (jsonResult.has("reply")) {
                                ArrayList<WhalePictureReply> whalePictureReplies = new ArrayList<>();
                                JSONArray replyListArray = jsonResult.getJSONArray("reply");
                                for (int k = 0; k < replyListArray.length(); k++) {
                                    JSONObject jsonObj2 = (JSONObject)replyListArray.get(k);
                                    MyJSONObject replyJson = new MyJSONObject(jsonObj2);
                                    WhalePictureReply reply = new WhalePictureReply();

                                    reply.setCid(replyJson.getString("cid"));
                                    reply.setWid(replyJson.getString("wid"));
                                    reply.setAuthorId(replyJson.getString("authorid"));
                                    reply.setAuthor(replyJson.getString("author"));
                                    reply.setComment(replyJson.getString("comment"));
                                    reply.setLikeTimes(replyJson.getString("liketimes"));
                                    reply.setDateline(replyJson.getString("dateline"));

                                    reply.setParentId(replyJson.getString("parent_id"));
                                    reply.setReplyId(replyJson.getString("reply_id"));
                                    reply.setToUid(replyJson.getString("to_uid"));
                                    reply.setToUser(replyJson.getString("to_user"));


                                    whalePictureReplies.add(reply);
                                }

                                resultMap.put("replyList", whalePictureReplies);
                            }
                        }
                    }
                    if (jsonResult.has("total")) {
                        resultMap.put("total", jsonResult.getString("total"));
                    }
                    if (jsonResult.has("dateline")) {
                        resultMap.put("dateline", jsonResult.getString("dateline"));
                    }

                    if (jsonResult.has("comment")) {
                        WhalePictureComment whalePictureComment = new WhalePictureComment();
                        JSONObject jsonResult2 = jsonResult.getJSONObject("comment");
                        MyJSONObject commentJson = new MyJSONObject(jsonResult2);

                        whalePictureComment.setCid(commentJson.getString("cid"));
                        whalePictureComment.setWid(commentJson.getString("wid"));
                        whalePictureComment.setAuthorId(commentJson.getString("authorid"));
                        whalePictureComment.setAuthor(commentJson.getString("author"));
                        whalePictureComment.setComment(commentJson.getString("comment"));
                        whalePictureComment.setQuota(commentJson.getString("quota"));
                        whalePictureComment.setQuotaUser(commentJson.getString("quota_user"));
                        whalePictureComment.setLikeTimes(commentJson.getString("liketimes"));
                        whalePictureComment.setDateline(commentJson.getString("dateline"));
                        if (commentJson.has("attachment")) {
                            JSONArray attachArray = commentJson.getJSONArray("attachment");
                            for (int j = 0; j < attachArray.length(); j++) {
                                JSONObject jsonObj2 = (JSONObject)attachArray.get(j);
                                MyJSONObject attachJson = new MyJSONObject(jsonObj2);
                                String attach_url = attachJson.getString("pic_url");
                                whalePictureComment.addAttach(attach_url);
                            }
                        }

                        // The parent comment is parsed independently of count, so a reply with a
                        // comment but count 0 still yields it.
                        resultMap.put("comment", whalePictureComment);
                    }

                }


                return resultMap;
            }
        });
    }

    /**
     * Searches whale pictures by keyword asynchronously. keyWord must not be null:
     * URLEncoder.encode throws NullPointerException for it, and only UnsupportedEncodingException
     * is caught. Items map like getWhalePictureList's into count, total and whalePictureList, but
     * no dateline is read.
     */
    public static void getSearchWhalePictureList(String keyWord, int page, int perpage, Object tag, HttpCallback<HashMap<String, Object>, ArrayList<WhalePicture>> httpCallback) {
        String urlGetList = domain + "/v2/whale-picture/search?";

        String newKeyword = keyWord;
        try {
            // Every Java platform must support UTF-8, so this catch only satisfies the checked
            // exception; if it ever ran, the raw keyWord would be sent.
            newKeyword = URLEncoder.encode(keyWord, "UTF-8");
        } catch(UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        // An empty keyword is left out, so the query starts at page=. A keyword is followed by &
        // because page comes next.
        if (!TextUtils.isEmpty(newKeyword)) {
            urlGetList += "keyword=" + newKeyword + "&";
        }

        urlGetList += "page=" + page;
        urlGetList += "&perpage=" + perpage;


        HttpClientUtil.getAsync(urlGetList, tag, httpCallback, new DataTransformer<HashMap<String, Object>> () {
            @Override
            public HashMap<String, Object> transform(Response response) throws Exception {
                HashMap<String, Object> resultMap = new HashMap<>();
                String result = getResponseString(response);
                if (result != null) {
                    JSONObject obj = new JSONObject(result);
                    MyJSONObject jsonResult = new MyJSONObject(obj);
                    if (jsonResult.has("count")) {
                        resultMap.put("count", jsonResult.getString("count"));
                    }
                    if (jsonResult.has("total")) {
                        resultMap.put("total", jsonResult.getString("total"));
                    }

                    if (jsonResult.has("list")) {
                        JSONArray whalePictureListArray = jsonResult.getJSONArray("list");
                        ArrayList<WhalePicture> whalePictureList = new ArrayList<>();
                        for (int i = 0; i < whalePictureListArray.length(); i++) {
                            JSONObject jsonObj = (JSONObject)whalePictureListArray.get(i);
                            MyJSONObject whalePictureJson = new MyJSONObject(jsonObj);
                            WhalePicture whalePicture = new WhalePicture();
                            whalePicture.setWid(whalePictureJson.getString("wid"));
                            whalePicture.setContent(whalePictureJson.getString("content"));
                            whalePicture.setLikeNum(whalePictureJson.getString("likenum"));
                            whalePicture.setFavNum(whalePictureJson.getString("favnum"));
                            whalePicture.setViewNum(whalePictureJson.getString("viewnum"));
                            whalePicture.setTypeId(whalePictureJson.getString("typeid"));
                            whalePicture.setCommentNum(whalePictureJson.getString("commentnum"));

                            whalePicture.setAuthor(whalePictureJson.getString("author"));
                            whalePicture.setAuthorId(whalePictureJson.getString("authorid"));
                            whalePicture.setDateline(whalePictureJson.getString("dateline"));
                            whalePicture.setWidth(whalePictureJson.getString("width"));
                            whalePicture.setHeight(whalePictureJson.getString("height"));
                            whalePicture.setPicUrl(whalePictureJson.getString("pic_url"));
                            whalePicture.setType(whalePictureJson.getString("type"));
                            whalePicture.setIsLike(whalePictureJson.getString("islike"));
                            whalePictureList.add(whalePicture);
                        }
                        resultMap.put("whalePictureList", whalePictureList);
                    }

                }


                return resultMap;
            }
        });
    }

    /**
     * Lists comments the current user has posted, appending type to the op/ path when given. Each
     * item becomes a Notice tagged postByMe and the given type. The item's subject, fid, tid, pid
     * and message fill the notice's thread, forum, thread id, post id and message.
     */
    public static void getSendCommentList(int page,
                                          int perpage,
                                          String dateline,
                                          String type,
                                          Object tag,
                                          HttpCallback<HashMap<String, Object>,
                                                  ArrayList<Notice>> httpCallback) {
        String urlGetList = domain + "/v2/comment/op/";
        if (type != null) {
            urlGetList += type;
        }

        // The type segment comes before the query, so ? is added here. A null type leaves the path
        // ending in op/.
        urlGetList += "?page=" + page;
        urlGetList += "&perpage=" + perpage;
        urlGetList += "&dateline=" + dateline;

        HttpClientUtil.getAsync(urlGetList, tag, httpCallback, new DataTransformer<HashMap<String, Object>> () {
            @Override
            public HashMap<String, Object> transform(Response response) throws Exception {
                HashMap<String, Object> resultMap = new HashMap<>();
                String result = getResponseString(response);
                if (result != null) {
                    JSONObject obj = new JSONObject(result);
                    MyJSONObject jsonResult = new MyJSONObject(obj);
                    if (jsonResult.has("count")) {
                        resultMap.put("count", jsonResult.getString("count"));
                    }
                    if (jsonResult.has("total")) {
                        resultMap.put("total", jsonResult.getString("total"));
                    }
                    if (jsonResult.has("dateline")) {
                        resultMap.put("dateline", jsonResult.getString("dateline"));
                    }
                    if (jsonResult.has("list")) {
                        JSONArray listArray = jsonResult.getJSONArray("list");
                        // persistLoad runs before uid and username are read from appSettings, and
                        // only when the reply has a list. Every notice in the page shares these
                        // two values.
                        DigitApp.getInstance().persistLoad();
                        String myId = DigitApp.getInstance().appSettings.uid;
                        String myName = DigitApp.getInstance().appSettings.username;
                        ArrayList<Notice> noticeList = new ArrayList<>();
                        for (int i = 0 ; i < listArray.length(); i++) {
                            JSONObject jsonObj = (JSONObject)listArray.get(i);
                            MyJSONObject noticeJson = new MyJSONObject(jsonObj);
                            Notice notice = new Notice();
                            notice.setFrom_idtype("postByMe");
                            if (type != null) {
                                notice.setType(type);
                            }
                            notice.setDateline(noticeJson.getString("dateline"));
                            notice.setId(noticeJson.getString("id"));
                            // author and authorid hold the current user, while username keeps the
                            // item's own author field.
                            notice.setAuthor(myName);
                            notice.setAuthorid(myId);
                            notice.setUsername(noticeJson.getString("author"));
                            notice.setPnoticethread(noticeJson.getString("subject"));
                            notice.setFrom_fid(noticeJson.getString("fid"));
                            notice.setRetid(noticeJson.getString("tid"));
                            notice.setRepid(noticeJson.getString("pid"));
                            notice.setPnoticemessage(noticeJson.getString("message"));
                            noticeList.add(notice);
                        }
                        resultMap.put("noticeList", noticeList);
                    }
                }


                return resultMap;
            }
        });
    }

    /**
     * Fetches one news item's details by tid. The item's type chooses the mapper: read goes
     * through getReadNumberArticleByInfo and word through getDailySpeechArticleByInfo. Any other
     * type, or a null body, passes null to the callback.
     */
    public static void getNewsInfo(String tid, Object tag, HttpCallback<Article, Article> httpCallback) {
        String urlGetInfo = domain + "/v2/app/info/";
        if (tid != null) {
            urlGetInfo += tid;
        }
        HttpClientUtil.getAsync(urlGetInfo, tag, httpCallback, new DataTransformer<Article> () {
            @Override
            public Article transform(Response response)
                    throws Exception {
                Article article = null;
                String result = getResponseString(response);
                if (result != null) {
                    JSONObject obj = new JSONObject(result);
                    MyJSONObject jsonResult = new MyJSONObject(obj);
                    // The item sits under info, not at the top level of the reply.
                    JSONObject jsonObject = jsonResult.getJSONObject("info");
                    MyJSONObject myJSONObject = new MyJSONObject(jsonObject);
                    String type = myJSONObject.getString("type");
                    if (type.equals("read")) {
                        article = getReadNumberArticleByInfo(myJSONObject);
                    } else if (type.equals("word")) {
                        article = getDailySpeechArticleByInfo(myJSONObject);
                    }
                } else {
                    article = null;
                }

                return article;
            }
        });
    }

    /**
     * Deletes a forum thread by tid with a POST carrying no form data. Results follow the same
     * success, error|message and fail scheme as the whale picture posts.
     */
    public static void postThreadDelete(String tid, Object tag, HttpCallback<String, String> httpCallback) {
        String urlGetInfo = domain + "/v2/app/delete-thread/";
        if (tid != null) {
            urlGetInfo += tid;
        }

        HttpClientUtil.postAsync(urlGetInfo, null, tag, httpCallback, new DataTransformer<String> () {
            @Override
            public String transform(Response response) throws Exception {
                String result = "fail";
                String resultString = getResponseString(response);
                if (resultString != null) {
                    JSONObject obj = new JSONObject(resultString);
                    MyJSONObject jsonResult = new MyJSONObject(obj);
                    String state = jsonResult.getString("state");
                    if (state.toLowerCase().equals("success")) {
                        result = "success";
                    } else {
                        String message = jsonResult.getString("message");
                        if (TextUtils.isEmpty(message)) {
                            result = "fail";
                        } else {
                            result = "error|" + message;
                        }
                    }
                } else {
                    result = "fail";
                }



                return result;
            }
        });
    }

    /**
     * Fetches the users who recommended a thread. Unlike getWhalePictureLikerList it sends no
     * perpage and keeps only each uid, not the name.
     */
    public static void getThreadLikerList(String tid, Object tag, HttpCallback<HashMap<String, Object>, ArrayList<Liker>> httpCallback) {
        String urlGetList = domain + "/v2/app/recommend/";
        if (tid != null) {
            urlGetList += tid;
        }
        HttpClientUtil.getAsync(urlGetList, tag, httpCallback, new DataTransformer<HashMap<String, Object>> () {
            @Override
            public HashMap<String, Object> transform(Response response) throws Exception {
                HashMap<String, Object> resultMap = new HashMap<>();
                String result = getResponseString(response);
                if (result != null) {
                    JSONObject obj = new JSONObject(result);
                    MyJSONObject jsonResult = new MyJSONObject(obj);
                    if (jsonResult.has("count")) {
                        resultMap.put("count", jsonResult.getString("count"));
                    }
                    if (jsonResult.has("total")) {
                        resultMap.put("total", jsonResult.getString("total"));
                    }

                    if (jsonResult.has("list")) {
                        JSONArray listArray = jsonResult.getJSONArray("list");
                        ArrayList<Liker> likerList = new ArrayList<>();
                        for (int i = 0; i < listArray.length(); i++) {
                            JSONObject jsonObj = (JSONObject)listArray.get(i);
                            MyJSONObject likerJson = new MyJSONObject(jsonObj);
                            Liker liker = new Liker();
                            liker.setUid(likerJson.getString("uid"));


                            likerList.add(liker);
                        }
                        resultMap.put("likerList", likerList);
                    }


                }


                return resultMap;
            }
        });
    }

    /**
     * Loads one page of the news list asynchronously. typeid is optional, and setup=1 asks for the
     * type list, which is built and numbered as in getCommunityList. Each list item is mapped by
     * its type: read to getReadNumberArticle in non-home mode, word to getDailySpeechArticle and
     * default to getNewsArticle. Items of any other type are dropped.
     */
    public static void getFindNewsList(int page, int perpage, String dateLine, Object tag, String typeId, boolean setup, HttpCallback<HashMap<String, Object>, ArrayList<Article>> httpCallback) {
        String urlGetList = domain + "/v2/app/news?";

        urlGetList += "page=" + page;
        urlGetList += "&perpage=" + perpage;
        urlGetList += "&dateline=" + dateLine;
        if (typeId != null) {
            urlGetList += "&typeid=" + typeId;
        }
        if (setup) {
            urlGetList += "&setup=1";
        }

        HttpClientUtil.getAsync(urlGetList, tag, httpCallback, new DataTransformer<HashMap<String, Object>> () {
            @Override
            public HashMap<String, Object> transform(Response response) throws Exception {
                HashMap<String, Object> resultMap = new HashMap<>();
                String result = getResponseString(response);
                if (result != null) {
                    JSONObject obj = new JSONObject(result);
                    MyJSONObject jsonResult = new MyJSONObject(obj);
                    if (jsonResult.has("count")) {
                        resultMap.put("count", jsonResult.getString("count"));
                    }
                    if (jsonResult.has("total")) {
                        resultMap.put("total", jsonResult.getString("total"));
                    }
                    if (jsonResult.has("dateline")) {
                        resultMap.put("dateline", jsonResult.getString("dateline"));
                    }

                    if (jsonResult.has("setup")) {
                        JSONObject setupObject = jsonResult.getJSONObject("setup");
                        MyJSONObject setupJsonResult = new MyJSONObject(setupObject);
                        String forum = setupJsonResult.getString("forum");
                        if (!TextUtils.isEmpty(forum)) {
                            JSONObject type_list = setupJsonResult.getJSONObject("type_list");
                            Iterator iterator = type_list.keys();
                            int index = 0;
                            ArrayList<ThreadType> threadTypeList = new ArrayList<>();
                            while (iterator.hasNext()) {
                                String type_id = (String)iterator.next();
                                String name = type_list.getString(type_id);
                                ThreadType threadType = new ThreadType();
                                threadType.setForm(forum);
                                threadType.setName(name);

                                threadType.setTypeId(type_id);
                                threadType.setOrder(index + "");
                                index++;

                                threadTypeList.add(threadType);
                            }

                            resultMap.put("threadTypes", threadTypeList);
                        }
                    }

                    if (jsonResult.has("list")) {
                        ArrayList<Article> articles = new ArrayList<>();

                        JSONArray listArray = jsonResult.getJSONArray("list");
                        for (int i = 0; i < listArray.length(); i++) {
                            JSONObject jsonObject = (JSONObject) listArray.get(i);
                            MyJSONObject myJSONObject = new MyJSONObject(jsonObject);
                            String type = myJSONObject.getString("type");
                            // Non-home mode: content comes from message and the category id from
                            // typeid.
                            if (type.equals("read")) {
                                Article article = getReadNumberArticle(myJSONObject, false);
                                articles.add(article);
                            } else if (type.equals("word")) {
                                Article article = getDailySpeechArticle(myJSONObject);
                                articles.add(article);
                            } else if (type.equals("default")) {
                                Article article = getNewsArticle(myJSONObject);
                                articles.add(article);
                            }

                        }

                        resultMap.put("articleList", articles);
                    }


                }


                return resultMap;
            }
        });
    }

    /**
     * Fetches the single word item for the home screen synchronously. The reply's list field is
     * one object here, not an array. It is mapped with fewer fields than getDailySpeechArticle (no
     * fid, comment count or category name), keeps typeid as the type id, and is tagged news_word.
     * Returns null on a null response or any exception.
     */
    public static Article getHomeDailySpeech() {
        String url = domain + "/v2/app/word";
        try {
            String result = HttpClientUtil.getSynString(url);
            if (result != null) {
                JSONObject obj = new JSONObject(result);
                MyJSONObject jsonResult = new MyJSONObject(obj);
                JSONObject listObj = jsonResult.getJSONObject("list");
                MyJSONObject jsonObject = new MyJSONObject(listObj);


                Article article = new Article();
                article.setContent(jsonObject.getString("message"));
                article.setDateline(jsonObject.getString("dateline"));
                article.setAid(jsonObject.getString("tid"));
                article.setPic_url(jsonObject.getString("cover_name"));
                article.setId(jsonObject.getString("tid"));
                article.setAuthor(jsonObject.getString("author"));
                article.setTitle(jsonObject.getString("subject"));
                article.setAuthorid(jsonObject.getString("authorid"));
                article.setFromurl(jsonObject.getString("pic_from"));
                article.setTypeId(jsonObject.getString("typeid"));
                article.setFrom("news_word");
                return article;


            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return null;
    }

    /**
     * Favourited news, dispatched on each item's type exactly as in getFindNewsList. The articles
     * are returned under articleList alongside count, total and dateline, and no uid is sent.
     */
    public static void getMyFavouriteNewsList(int page, int perpage, String dateLine, Object tag, HttpCallback<HashMap<String, Object>, ArrayList<Article>> httpCallback) {
        String urlGetList = domain + "/v2/member/favourite/op/news?";
        urlGetList += "page=" + page;
        urlGetList += "&perpage=" + perpage;
        urlGetList += "&dateline=" + dateLine;
        HttpClientUtil.getAsync(urlGetList, tag, httpCallback, new DataTransformer<HashMap<String, Object>> () {
            @Override
            public HashMap<String, Object> transform(Response response) throws Exception {
                HashMap<String, Object> resultMap = new HashMap<>();
                String result = getResponseString(response);
                if (result != null) {
                    JSONObject obj = new JSONObject(result);
                    MyJSONObject jsonResult = new MyJSONObject(obj);
                    if (jsonResult.has("count")) {
                        resultMap.put("count", jsonResult.getString("count"));
                    }
                    if (jsonResult.has("total")) {
                        resultMap.put("total", jsonResult.getString("total"));
                    }
                    if (jsonResult.has("dateline")) {
                        resultMap.put("dateline", jsonResult.getString("dateline"));
                    }
                    if (jsonResult.has("list")) {
                        ArrayList<Article> articles = new ArrayList<>();

                        JSONArray listArray = jsonResult.getJSONArray("list");
                        for (int i = 0; i < listArray.length(); i++) {
                            JSONObject jsonObject = (JSONObject) listArray.get(i);
                            MyJSONObject myJSONObject = new MyJSONObject(jsonObject);
                            String type = myJSONObject.getString("type");
                            if (type.equals("read")) {
                                Article article = getReadNumberArticle(myJSONObject, false);
                                articles.add(article);
                            } else if (type.equals("word")) {
                                Article article = getDailySpeechArticle(myJSONObject);
                                articles.add(article);
                            } else if (type.equals("default")) {
                                Article article = getNewsArticle(myJSONObject);
                                articles.add(article);
                            }

                        }

                        resultMap.put("articleList", articles);
                    }
                }



                return resultMap;
            }
        });
    }

    /**
     * A member's news posts, with the optional leading uid of the other personal lists and the
     * same read, word and default dispatch as getFindNewsList.
     */
    public static void getPersonalNewsList(String uid, int page, int perpage, String dateLine, Object tag, HttpCallback<HashMap<String, Object>, ArrayList<Article>> httpCallback) {
        String urlGetList = domain + "/v2/member/center/op/news?";
        if (uid != null) {
            urlGetList += "uid=" + uid + "&";
        }
        urlGetList += "page=" + page;
        urlGetList += "&perpage=" + perpage;
        urlGetList += "&dateline=" + dateLine;
        HttpClientUtil.getAsync(urlGetList, tag, httpCallback, new DataTransformer<HashMap<String, Object>> () {
            @Override
            public HashMap<String, Object> transform(Response response) throws Exception {
                HashMap<String, Object> resultMap = new HashMap<>();
                String result = getResponseString(response);
                if (result != null) {
                    JSONObject obj = new JSONObject(result);
                    MyJSONObject jsonResult = new MyJSONObject(obj);
                    if (jsonResult.has("count")) {
                        resultMap.put("count", jsonResult.getString("count"));
                    }
                    if (jsonResult.has("total")) {
                        resultMap.put("total", jsonResult.getString("total"));
                    }
                    if (jsonResult.has("dateline")) {
                        resultMap.put("dateline", jsonResult.getString("dateline"));
                    }
                    if (jsonResult.has("list")) {
                        ArrayList<Article> articles = new ArrayList<>();

                        JSONArray listArray = jsonResult.getJSONArray("list");
                        for (int i = 0; i < listArray.length(); i++) {
                            JSONObject jsonObject = (JSONObject) listArray.get(i);
                            MyJSONObject myJSONObject = new MyJSONObject(jsonObject);
                            String type = myJSONObject.getString("type");
                            if (type.equals("read")) {
                                Article article = getReadNumberArticle(myJSONObject, false);
                                articles.add(article);
                            } else if (type.equals("word")) {
                                Article article = getDailySpeechArticle(myJSONObject);
                                articles.add(article);
                            } else if (type.equals("default")) {
                                Article article = getNewsArticle(myJSONObject);
                                articles.add(article);
                            }

                        }

                        resultMap.put("articleList", articles);
                    }


                }


                return resultMap;
            }
        });
    }

    /**
     * News keyword search. It combines the keyword handling of getSearchWhalePictureList,
     * including the non-null requirement, with the type dispatch of getFindNewsList. As in the
     * synchronous searches, list is an object whose values are the results.
     */
    public static void getSearchNewsList(String keyWord, int page, int perpage, Object tag, HttpCallback<HashMap<String, Object>, ArrayList<Article>> httpCallback) {
        String urlGetList = domain + "/v2/search/news?";

        String newKeyword = keyWord;
        try {
            newKeyword = URLEncoder.encode(keyWord, "UTF-8");
        } catch(UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        if (!TextUtils.isEmpty(newKeyword)) {
            urlGetList += "keyword=" + newKeyword + "&";
        }

        urlGetList += "page=" + page;
        urlGetList += "&perpage=" + perpage;

        HttpClientUtil.getAsync(urlGetList, tag, httpCallback, new DataTransformer<HashMap<String, Object>> () {
            @Override
            public HashMap<String, Object> transform(Response response)
                    throws Exception {
                HashMap<String, Object> resultMap = new HashMap<>();
                String result = getResponseString(response);
                if (result != null) {
                    JSONObject obj = new JSONObject(result);
                    MyJSONObject jsonResult = new MyJSONObject(obj);
                    if (jsonResult.has("count")) {
                        resultMap.put("count", jsonResult.getString("count"));
                    }
                    if (jsonResult.has("total")) {
                        resultMap.put("total", jsonResult.getString("total"));
                    }
                    if (jsonResult.has("dateline")) {
                        resultMap.put("dateline", jsonResult.getString("dateline"));
                    }



                    if (jsonResult.has("list")) {
                        JSONObject listData = jsonResult.getJSONObject("list");
                        Iterator<String> articleArr = listData.keys();
                        ArrayList<Article> articles = new ArrayList<>();
                        // Results follow the order keys() yields them, and the keys themselves are
                        // discarded.
                        while(articleArr.hasNext()) {
                            String key=articleArr.next();
                            JSONObject jsonObj = listData.getJSONObject(key);
                            MyJSONObject jsonObject = new MyJSONObject(jsonObj);
                            String type = jsonObject.getString("type");
                            if (type.equals("read")) {
                                Article article = getReadNumberArticle(jsonObject, false);
                                articles.add(article);

                            } else if (type.equals("word")) {
                                Article article = getDailySpeechArticle(jsonObject);
                                articles.add(article);
                            } else if (type.equals("default")) {
                                Article article = getNewsArticle(jsonObject);
                                articles.add(article);
                            }

                        }
                        resultMap.put("articleList", articles);
                    }
                }
                return resultMap;
            }
        });
    }

    /**
     * Fetches live items for the home screen synchronously. live_type and live_text go into click3
     * and click4, and each Article is tagged from live. Returns null on a null response or any
     * exception, otherwise a list that is empty when the reply's array is empty.
     */
    public static ArrayList<Article> getHomeLive() {
        try {
            String url = domain + "/v2/app/live";
            String result = HttpClientUtil.getSynString(url);
            if (result != null) {
                JSONObject obj = new JSONObject(result);
                MyJSONObject jsonResult = new MyJSONObject(obj);
                ArrayList<Article> list = new ArrayList<>();
                JSONArray listArray = jsonResult.getJSONArray("list");
                for (int i = 0; i < listArray.length(); i++) {
                    JSONObject jsonObj = (JSONObject)listArray.get(i);
                    MyJSONObject jsonObject = new MyJSONObject(jsonObj);
                    Article article = new Article();
                    article.setDateline(jsonObject.getString("dateline"));
                    article.setAid(jsonObject.getString("tid"));
                    article.setPic_url(jsonObject.getString("pic"));
                    article.setId(jsonObject.getString("tid"));
                    article.setTitle(jsonObject.getString("subject"));
                    article.setViewnum(jsonObject.getString("views"));
                    article.setUrl(jsonObject.getString("url"));
                    article.setClick3(jsonObject.getString("live_type"));
                    article.setClick4(jsonObject.getString("live_text"));
                    article.setFrom("live");
                    list.add(article);
                }
                return list;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return null;
    }



}

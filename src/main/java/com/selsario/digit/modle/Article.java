/*
 * Stores one article or forum thread as an ORMLite row of non-null string columns and turns its
 * raw server data into lists the app can use. Attachment JSON is parsed into a picture list
 * ordered by numeric key, with pickeys kept index-aligned to it; the list is built when the
 * attachment string is set, or on first read. parseContent scans the body HTML for image tags and
 * stores the image URLs it collects in imageUrlArray, which isDownloaded later checks against the
 * image cache. Comments are kept as a JSON string and decoded on each read unless a list was set
 * directly. Static helpers fetch articles through ApiCaller, merge a detail result into an
 * existing instance with copy, and order lists newest dateline first.
 */
package com.selsario.digit.modle;

import android.text.TextUtils;
import android.util.Log;

import com.selsario.digit.component.MyJSONObject;
import com.selsario.digit.define.Define;
import com.selsario.digit.downloader.Image;
import com.selsario.digit.logger.Logger;
import com.selsario.digit.util.EmojiParser;
import com.selsario.digit.util.HtmlParseUtil;
import com.selsario.digit.util.StringUtil;
import com.selsario.digit.web.ApiCaller;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import java.io.File;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Each annotated column is declared canBeNull = false and starts as "" or "0". The setters accept
 * null without checking, so a null stored through a setter conflicts with that column constraint
 * when the row is written.
 */
@DatabaseTable(tableName = Article.DB_NAME)
public class Article extends BaseModel implements Serializable{

    /**
     * Changing this constant makes instances serialized with the current value unreadable.
     */
    private static final long serialVersionUID = 7791826288573794758L;
    /**
     * Used as the ORMLite table name in the class annotation, so renaming it points the model at a
     * different table.
     */
    public static final String DB_NAME = "article";

    /**
     * ORMLite assigns this key when the row is created, so a new, unsaved Article has row 0. It is
     * separate from the server identifiers held in id and aid.
     */
    @DatabaseField(generatedId = true)
    int row;

    public int getRow() {
        return row;
    }

    public void setRow(int row) {
        this.row = row;
    }

    /**
     * Each constant is the column name used in a DatabaseField annotation below. Where the
     * constant and field names differ, the constant governs the column: FIELD_RELATIVE stores
     * related, FIELD_IS_FOLLOW stores is_follow_author and FIELD_TYPEID stores typeId.
     */
    public static final String FIELD_FAVOURITEDATELINE = "favouritedateline";
    public static final String FIELD_SUMMARY = "summary";
    public static final String FIELD_FROMURL = "fromurl";
    public static final String FIELD_UID = "uid";
    public static final String FIELD_PRENAME = "prename";
    public static final String FIELD_IDTYPE = "idtype";
    public static final String FIELD_TAG = "tag";
    public static final String FIELD_CLICK8 = "click8";
    public static final String FIELD_REMOTE = "remote";
    public static final String FIELD_FROM = "from";
    public static final String FIELD_DATELINE = "dateline";
    public static final String FIELD_DBDATELINE = "dbdateline";
    public static final String FIELD_AID = "aid";
    public static final String FIELD_HIGHLIGHT = "highlight";
    public static final String FIELD_PIC_URL = "pic_url";
    public static final String FIELD_ID = "id";
    public static final String FIELD_CLICK1 = "click1";
    public static final String FIELD_AUTHOR = "author";
    public static final String FIELD_COMMENTNUM = "commentnum";
    public static final String FIELD_CLICK2 = "click2";
    public static final String FIELD_TITLE = "title";
    public static final String FIELD_USERNAME = "username";
    public static final String FIELD_CLICK3 = "click3";
    public static final String FIELD_CLICK4 = "click4";
    public static final String FIELD_CLICK5 = "click5";
    public static final String FIELD_CLICK6 = "click6";
    public static final String FIELD_CLICK7 = "click7";
    public static final String FIELD_ALLOWCOMMENT = "allowcomment";
    public static final String FIELD_SHORTTITLE = "shorttitle";
    public static final String FIELD_BID = "bid";
    public static final String FIELD_SHARETIMES = "sharetimes";
    public static final String FIELD_FAVTIMES = "favtimes";
    public static final String FIELD_CATID = "catid";
    public static final String FIELD_VIEWNUM = "viewnum";
    public static final String FIELD_STATUS = "status";
    public static final String FIELD_CONTENTS = "contents";
    public static final String FIELD_PREURL = "preurl";
    public static final String FIELD_PIC = "pic";
    public static final String FIELD_URL = "url";
    public static final String FIELD_SHOWINNERNAV = "showinnernav";
    public static final String FIELD_OWNCOMMENT = "owncomment";
    public static final String FIELD_THUMB = "thumb";
    public static final String FIELD_CONTENT = "content";
    public static final String FIELD_ARTICLETYPE = "articletype";
    public static final String FIELD_FID = "fid";
    public static final String FIELD_THREADSORTSHOW = "threadsortshow";
    public static final String FIELD_SPECIAL_POLL = "special_poll";
    public static final String FIELD_RECOMMEND_STATUS = "recommend_status";
    public static final String FIELD_FAVORITE_STATUS = "favorite_status";
    public static final String FIELD_CONTACTSTRING = "contactString";
    public static final String FIELD_RECOMMENDS = "recommends";
    public static final String FIELD_IS_DRAFT = "is_draft";
    public static final String FIELD_TYPEID = "typeid";
    public static final String FIELD_RELATIVE = "related";
    public static final String FIELD_RECOMMEND_ADD = "recommend_add";
    public static final String FIELD_TAG_NAME = "tag_name";
    public static final String FIELD_AUTHORID = "authorid";
    public static final String FIELD_BIO = "bio";
    public static final String FIELD_IS_FOLLOW = "is_follow";
    public static final String FIELD_FORUM_ICON = "forum_icon";
    public static final String FIELD_FORUM_NAME = "forum_name";
    public static final String FIELD_ISGROUP = "isgroup";
    public static final String FIELD_ATTACHLIST = "attachlist";
    public static final String FIELD_OFFLINEDOWNLOAD = "offlinedownload";
    public static final String FIELD_STRING_COMMENT_LIST = "string_comment_list";

    @DatabaseField(canBeNull = false, columnName = FIELD_SUMMARY)
    private String summary = "";

    @DatabaseField(canBeNull = false, columnName = FIELD_FROMURL)
    private String fromurl = "";

    @DatabaseField(canBeNull = false, columnName = FIELD_UID)
    private String uid = "";

    @DatabaseField(canBeNull = false, columnName = FIELD_PRENAME)
    private String prename = "";

    @DatabaseField(canBeNull = false, columnName = FIELD_IDTYPE)
    private String idtype = "";

    @DatabaseField(canBeNull = false, columnName = FIELD_TAG)
    private String tag = "";

    @DatabaseField(canBeNull = false, columnName = FIELD_CLICK8)
    private String click8 = "";

    @DatabaseField(canBeNull = false, columnName = FIELD_REMOTE)
    private String remote = "";

    @DatabaseField(canBeNull = false, columnName = FIELD_FROM)
    private String from = "";

    @DatabaseField(canBeNull = false, columnName = FIELD_DATELINE)
    private String dateline = "";

    @DatabaseField(canBeNull = false, columnName = FIELD_AID)
    private String aid = "";

    @DatabaseField(canBeNull = false, columnName = FIELD_HIGHLIGHT)
    private String highlight = "";

    @DatabaseField(canBeNull = false, columnName = FIELD_PIC_URL)
    private String pic_url = "";

    @DatabaseField(canBeNull = false, columnName = FIELD_ID)
    private String id = "";

    @DatabaseField(canBeNull = false, columnName = FIELD_CLICK1)
    private String click1 = "";

    @DatabaseField(canBeNull = false, columnName = FIELD_AUTHOR)
    private String author = "";

    @DatabaseField(canBeNull = false, columnName = FIELD_COMMENTNUM)
    private String commentnum = "";

    @DatabaseField(canBeNull = false, columnName = FIELD_CLICK2)
    private String click2 = "";

    @DatabaseField(canBeNull = false, columnName = FIELD_TITLE)
    private String title = "";

    @DatabaseField(canBeNull = false, columnName = FIELD_USERNAME)
    private String username = "";

    @DatabaseField(canBeNull = false, columnName = FIELD_CLICK3)
    private String click3 = "";

    @DatabaseField(canBeNull = false, columnName = FIELD_CLICK4)
    private String click4 = "";

    @DatabaseField(canBeNull = false, columnName = FIELD_CLICK5)
    private String click5 = "";

    @DatabaseField(canBeNull = false, columnName = FIELD_CLICK6)
    private String click6 = "";

    @DatabaseField(canBeNull = false, columnName = FIELD_CLICK7)
    private String click7 = "";

    @DatabaseField(canBeNull = false, columnName = FIELD_ALLOWCOMMENT)
    private String allowcomment = "";

    @DatabaseField(canBeNull = false, columnName = FIELD_SHORTTITLE)
    private String shorttitle = "";

    @DatabaseField(canBeNull = false, columnName = FIELD_BID)
    private String bid = "";

    @DatabaseField(canBeNull = false, columnName = FIELD_SHARETIMES)
    private String sharetimes = "";

    @DatabaseField(canBeNull = false, columnName = FIELD_FAVTIMES)
    private String favtimes = "";

    @DatabaseField(canBeNull = false, columnName = FIELD_CATID)
    private String catid = "";

    @DatabaseField(canBeNull = false, columnName = FIELD_VIEWNUM)
    private String viewnum = "";

    @DatabaseField(canBeNull = false, columnName = FIELD_STATUS)
    private String status = "";

    @DatabaseField(canBeNull = false, columnName = FIELD_CONTENTS)
    private String contents = "";

    @DatabaseField(canBeNull = false, columnName = FIELD_PREURL)
    private String preurl = "";

    @DatabaseField(canBeNull = false, columnName = FIELD_PIC)
    private String pic = "";

    @DatabaseField(canBeNull = false, columnName = FIELD_URL)
    private String url = "";

    @DatabaseField(canBeNull = false, columnName = FIELD_SHOWINNERNAV)
    private String showinnernav = "";

    @DatabaseField(canBeNull = false, columnName = FIELD_OWNCOMMENT)
    private String owncomment = "";

    @DatabaseField(canBeNull = false, columnName = FIELD_THUMB)
    private String thumb = "";

    @DatabaseField(canBeNull = false, columnName = FIELD_CONTENT)
    private String content = "";

    @DatabaseField(canBeNull = false, columnName = FIELD_ARTICLETYPE)
    private String articletype = "";

    @DatabaseField(canBeNull = false, columnName = FIELD_FID)
    private String fid = "";
    /**
     * catname and catindex carry no DatabaseField annotation, so they are not stored in the table
     * and come back as "" and 0 after a database load. They are still serialized and are carried
     * over by copy.
     */
    private String catname = "";
    private int catindex = 0;

    @DatabaseField(canBeNull = false, columnName = FIELD_THREADSORTSHOW)
    private String threadsortshow = "";

    @DatabaseField(canBeNull = false, columnName = FIELD_SPECIAL_POLL)
    private String special_poll = "";

    /**
     * These status-like columns default to "0" rather than "", so a fresh Article reads as "0" for
     * them until the server data overwrites them.
     */
    @DatabaseField(canBeNull = false, columnName = FIELD_RECOMMEND_STATUS)
    private String recommend_status = "0";

    @DatabaseField(canBeNull = false, columnName = FIELD_FAVORITE_STATUS)
    private String favorite_status = "0";

    @DatabaseField(canBeNull = false, columnName = FIELD_CONTACTSTRING)
    private String contactString = "";

    @DatabaseField(canBeNull = false, columnName = FIELD_TYPEID)
    private String typeId = "";

    @DatabaseField(canBeNull = false, columnName = FIELD_IS_DRAFT)
    private String is_draft = "0";

    @DatabaseField(canBeNull = false, columnName = FIELD_FAVOURITEDATELINE)
    private String favouritedateline = "";

    @DatabaseField(canBeNull = false, columnName = FIELD_RECOMMENDS)
    private String recommends = "0";

    /**
     * Not a database column. It starts empty and is replaced by the list that parseContent builds.
     * isDownloaded reads it, so that check reflects only the last parseContent run.
     */
    private ArrayList<String> imageUrlArray = new ArrayList<>();

    @DatabaseField(canBeNull = false, columnName = FIELD_RELATIVE)
    private String related = "";

    /**
     * Not a database column, so it does not survive a save and reload. copy does carry it across.
     */
    private String author_threads = "";

    @DatabaseField(canBeNull = false, columnName = FIELD_RECOMMEND_ADD)
    private String recommend_add = "0";

    @DatabaseField(canBeNull = false, columnName = FIELD_TAG_NAME)
    private String tag_name = "";

    @DatabaseField(canBeNull = false, columnName = FIELD_AUTHORID)
    private String authorid = "";

    /**
     * null means no list was set directly. In that case getCommentlist decodes stringCommentList
     * again on every call instead of caching the result here.
     */
    private ArrayList<Comment> commentlist = null;

    @DatabaseField(canBeNull = false, columnName = FIELD_BIO)
    private String bio = "";

    @DatabaseField(canBeNull = false, columnName = FIELD_IS_FOLLOW)
    private String is_follow_author = "";

    @DatabaseField(canBeNull = false, columnName = FIELD_FORUM_ICON)
    private String forum_icon = "";

    @DatabaseField(canBeNull = false, columnName = FIELD_FORUM_NAME)
    private String forum_name = "";

    @DatabaseField(canBeNull = false, columnName = FIELD_ISGROUP)
    private String isgroup = "";

    @DatabaseField(canBeNull = false, columnName = FIELD_ATTACHLIST)
    private String attachlist = "";

    @DatabaseField(canBeNull = false, columnName = FIELD_OFFLINEDOWNLOAD)
    private String offlinedownload = "";

    /**
     * Holds the raw comment JSON. A bbs article expects an array here and any other type expects
     * an object keyed by comment; getComments picks the parser from articletype.
     */
    @DatabaseField(canBeNull = false, columnName = FIELD_STRING_COMMENT_LIST)
    private String stringCommentList = "";

    /**
     * Sets the version field, which is not declared in this class and so comes from BaseModel, to
     * 0 for every new instance.
     */
    public Article() {
        super();

        version = 0;
    }

    public void setSummary(String summary) {
        this.summary = summary;
    }


    public String getSummary() {
        return summary;
    }

    public void setFavouritedateline(String favouritedateline) {
        this.favouritedateline = favouritedateline;
    }



    public String getFavouritedateline() {
        return favouritedateline;
    }

    public void setFromurl(String fromurl) {
        this.fromurl = fromurl;
    }

    public String getFromurl() {
        return fromurl;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    public String getUid() {
        return uid;
    }

    public void setPrename(String prename) {
        this.prename = prename;
    }

    public String getPrename() {
        return prename;
    }

    public void setIdtype(String idtype) {
        this.idtype = idtype;
    }

    public String getIdtype() {
        return idtype;
    }

    public void setTag(String tag) {
        this.tag = tag;
    }

    public String getTag() {
        return tag;
    }

    public void setClick8(String click8) {
        this.click8 = click8;
    }

    public String getClick8() {
        return click8;
    }

    public void setRemote(String remote) {
        this.remote = remote;
    }

    public String getRemote() {
        return remote;
    }

    public void setFrom(String from) {
        this.from = from;
    }

    public String getFrom() {
        return from;
    }

    public void setDateline(String dateline) {
        this.dateline = dateline;
    }

    public String getDateline() {
        return dateline;
    }

    public void setAid(String aid) {
        this.aid = aid;
    }

    public String getAid() {
        return aid;
    }

    public void setHighlight(String highlight) {
        this.highlight = highlight;
    }

    public String getHighlight() {
        return highlight;
    }

    public void setPic_url(String pic_url) {
        this.pic_url = pic_url;
    }

    public String getPic_url() {
        return pic_url;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getId() {
        return id;
    }

    public void setClick1(String click1) {
        this.click1 = click1;
    }

    public String getClick1() {
        return click1;
    }

    public void setAuthor(String author) {
        this.author = author;
    }

    public String getAuthor() {
        return author;
    }

    public void setCommentnum(String commentnum) {
        this.commentnum = commentnum;
    }

    public String getCommentnum() {
        return commentnum;
    }

    public void setClick2(String click2) {
        this.click2 = click2;
    }

    public String getClick2() {
        return click2;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    /**
     * Only the returned value is decoded. The stored field keeps the raw "&amp;" text, so what
     * ORMLite writes differs from what getTitle returns.
     */
    public String getTitle() {
        return removeAMP(title);
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public String getUsername() {
        return username;
    }

    public void setClick3(String click3) {
        this.click3 = click3;
    }

    public String getClick3() {
        return click3;
    }

    public void setClick4(String click4) {
        this.click4 = click4;
    }

    public String getClick4() {
        return click4;
    }

    public void setClick5(String click5) {
        this.click5 = click5;
    }

    public String getClick5() {
        return click5;
    }

    public void setClick6(String click6) {
        this.click6 = click6;
    }

    public String getClick6() {
        return click6;
    }

    public void setClick7(String click7) {
        this.click7 = click7;
    }

    public String getClick7() {
        return click7;
    }

    public void setAllowcomment(String allowcomment) {
        this.allowcomment = allowcomment;
    }

    public String getAllowcomment() {
        return allowcomment;
    }

    public void setShorttitle(String shorttitle) {
        this.shorttitle = shorttitle;
    }

    public String getShorttitle() {
        return shorttitle;
    }

    public void setBid(String bid) {
        this.bid = bid;
    }

    public String getBid() {
        return bid;
    }

    public void setSharetimes(String sharetimes) {
        this.sharetimes = sharetimes;
    }

    public String getSharetimes() {
        return sharetimes;
    }

    public void setFavtimes(String favtimes) {
        this.favtimes = favtimes;
    }

    public String getFavtimes() {
        return favtimes;
    }

    public void setCatid(String catid) {
        this.catid = catid;
    }

    public String getCatid() {
        return catid;
    }

    public void setViewnum(String viewnum) {
        this.viewnum = viewnum;
    }

    public String getViewnum() {
        return viewnum;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getStatus() {
        return status;
    }

    public void setContents(String contents) {
        this.contents = contents;
    }

    public String getContents() {
        return contents;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getContent() {
        return content;
    }

    public void setPreurl(String preurl) {
        this.preurl = preurl;
    }

    public String getPreurl() {
        return preurl;
    }

    public void setPic(String pic) {
        this.pic = pic;
    }

    public String getPic() {
        return pic;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getUrl() {
        return url;
    }

    public void setShowinnernav(String showinnernav) {
        this.showinnernav = showinnernav;
    }

    public String getShowinnernav() {
        return showinnernav;
    }

    public void setOwncomment(String owncomment) {
        this.owncomment = owncomment;
    }

    public String getOwncomment() {
        return owncomment;
    }

    public void setThumb(String thumb) {
        this.thumb = thumb;
    }

    public String getThumb() {
        return thumb;
    }

    public void setArticletype(String articletype) {
        this.articletype = articletype;
    }

    public String getArticletype() {
        return articletype;
    }

    public void setFid(String fid) {
        this.fid = fid;
    }

    public String getFid() {
        return fid;
    }

    public void setCatname(String catname) {
        this.catname = catname;
    }

    public String getCatname() {
        return catname;
    }

    public void setCatindex(int catindex) {
        this.catindex = catindex;
    }

    public int getCatindex() {
        return catindex;
    }

    public String getThreadsortshow() {
        return threadsortshow;
    }

    public void setThreadsortshow(String threadsortshow) {
        this.threadsortshow = threadsortshow;
    }

    public String getSpecial_poll() {
        return special_poll;
    }

    public void setSpecial_poll(String special_poll) {
        this.special_poll = special_poll;
    }

    public String getRecommend_status() {
        return recommend_status;
    }

    public void setRecommend_status(String recommend_status) {
        this.recommend_status = recommend_status;
    }

    public String getFavorite_status() {
        return favorite_status;
    }

    public void setFavorite_status(String favorite_status) {
        this.favorite_status = favorite_status;
    }

    public String getContactString() {
        return contactString;
    }

    public void setContactString(String contactString) {
        this.contactString = contactString;
    }

    public String getTypeId() {
        return typeId;
    }

    public void setTypeId(String typeId) {
        this.typeId = typeId;
    }

    public String getIs_draft() {
        return is_draft;
    }

    public void setIs_draft(String is_draft) {
        this.is_draft = is_draft;
    }

    /**
     * Not a database column. Unlike the other string fields it has no initializer, so it is null
     * until set, and copy does not transfer it.
     */
    private String displayorder;

    public void setDisplayorder(String displayorder) {
        this.displayorder = displayorder;
    }

    public String getDisplayorder() {
        return this.displayorder;
    }

    public String getRecommend_add() {
        return recommend_add;
    }

    public void setRecommend_add(String recommend_add) {
        this.recommend_add = recommend_add;
    }

    public String getTag_name() {
        return tag_name;
    }

    public void setTag_name(String tag_name) {
        this.tag_name = tag_name;
    }

    public String getAuthorid() {
        return authorid;
    }

    public void setAuthorid(String authorid) {
        this.authorid = authorid;
    }

    public String getIs_follow_author() {
        return is_follow_author;
    }

    public void setIs_follow_author(String is_follow_author) {
        this.is_follow_author = is_follow_author;
    }

    public String getForum_name() {
        return forum_name;
    }

    public void setForum_name(String forum_name) {
        this.forum_name = forum_name;
    }

    public String getForum_icon() {
        return forum_icon;
    }

    public void setForum_icon(String forum_icon) {
        this.forum_icon = forum_icon;
    }

    public String getIsgroup() {
        return isgroup;
    }

    public void setIsgroup(String isgroup) {
        this.isgroup = isgroup;
    }

    public String getAttachlist() {
        return attachlist;
    }

    public void setAttachlist(String attachlist) {
        // Re-parses at once, so picattachList and pickeys match the new string. For a null or
        // empty string the parse is skipped and the lists from an earlier parse stay in place.
        this.attachlist = attachlist;
        handleAttachList();
    }

    /**
     * Same as setAttachlist, but each value in the attachment object is expected to be a nested
     * object, and the picture is read from its "img_url" entry.
     */
    public void setAttachlistByZhuantiArticle(String attachlist) {
        this.attachlist = attachlist;
        handleAttachListBySubjectArticle();
    }

    public String getOfflinedownload() {
        return offlinedownload;
    }

    public void setOfflinedownload(String offlinedownload) {
        this.offlinedownload = offlinedownload;
    }

    /**
     * 从attachlist取出的图片，按key的数值升序排列
     */
    private ArrayList<String> picattachList;

    /**
     * Parses lazily on the first read. If attachlist is empty it stays unparsed, so this can still
     * return null.
     */
    public ArrayList<String> getPicattachList() {
        if (picattachList == null) {
            handleAttachList();
        }

        return picattachList;
    }

    public void setPicattachList(ArrayList<String> picattachList) {
        this.picattachList = picattachList;
    }

    /**
     * Because the list is sorted by numeric key, this is the picture under the smallest key. It
     * returns "" when there are no attachments or the JSON could not be parsed.
     */
    public String getFirstAttach() {
        if (picattachList == null) {
            handleAttachList();
        }

        return (picattachList != null && !picattachList.isEmpty()) ? picattachList.get(0) : "";

    }

    /**
     * Copies fields from other into to through the setters. getTitle strips &amp;, so the copied
     * title is the decoded form. setAttachlist re-parses the attachment list. The comment list is
     * shared, not cloned. row and displayorder are not copied.
     */
    public static void copy(Article to, Article other) {
        to.setSummary(other.getSummary());
        to.setFromurl(other.getFromurl());
        to.setUid(other.getUid());
        to.setPrename(other.getPrename());
        to.setIdtype(other.getIdtype());
        to.setTag(other.getTag());
        to.setClick8(other.getClick8());
        to.setRemote(other.getRemote());
        to.setFrom(other.getFrom());
        to.setDateline(other.getDateline());
        to.setAid(other.getAid());
        to.setHighlight(other.getHighlight());
        to.setPic_url(other.getPic_url());
        to.setId(other.getId());
        to.setClick1(other.getClick1());
        to.setAuthor(other.getAuthor());
        to.setCommentnum(other.getCommentnum());
        to.setClick2(other.getClick2());
        to.setTitle(other.getTitle());
        to.setUsername(other.getUsername());
        to.setClick3(other.getClick3());
        to.setClick4(other.getClick4());
        to.setClick5(other.getClick5());
        to.setClick6(other.getClick6());
        to.setClick7(other.getClick7());
        to.setAllowcomment(other.getAllowcomment());
        to.setShorttitle(other.getShorttitle());
        to.setBid(other.getBid());
        to.setSharetimes(other.getSharetimes());
        to.setFavtimes(other.getFavtimes());
        to.setCatid(other.getCatid());
        to.setViewnum(other.getViewnum());
        to.setStatus(other.getStatus());
        to.setContents(other.getContents());
        to.setPreurl(other.getPreurl());
        to.setPic(other.getPic());
        to.setUrl(other.getUrl());
        to.setShowinnernav(other.getShowinnernav());
        to.setOwncomment(other.getOwncomment());
        to.setThumb(other.getThumb());
        to.setContent(other.getContent());
        to.setArticletype(other.getArticletype());
        to.setIdtype(other.getIdtype());
        to.setFid(other.getFid());
        to.setCatname(other.getCatname());
        to.setCatindex(other.getCatindex());
        to.setThreadsortshow(other.getThreadsortshow());
        to.setSpecial_poll(other.getSpecial_poll());
        to.setFavorite_status(other.getFavorite_status());
        to.setRecommend_status(other.getRecommend_status());
        to.setContactString(other.getContactString());
        to.setFavouritedateline(other.getFavouritedateline());
        to.setRecommends(other.getRecommends());
        to.setAuthor_threads(other.getAuthor_threads());
        to.setRecommend_add(other.getRecommend_add());
        to.setTag_name(other.getTag_name());
        to.setAuthorid(other.getAuthorid());
        to.setCommentlist(other.getCommentlist());
        to.setIs_follow_author(other.getIs_follow_author());
        to.setForum_icon(other.getForum_icon());
        to.setForum_name(other.getForum_name());
        to.setIsgroup(other.getIsgroup());
        to.setAttachlist(other.getAttachlist());
        to.setOfflinedownload(other.getOfflinedownload());

        to.setStringCommentList(other.getStringCommentList());
        to.setRelated(other.getRelated());
        to.setBio(other.getBio());
    }


    /**
     * Never returns null. A null left by setImageUrlArray(null) is replaced with a new empty list
     * on first access.
     */
    public ArrayList<String> getImageUrlArray() {
        if (imageUrlArray == null) {
            imageUrlArray = new ArrayList<>();
        }

        return imageUrlArray;
    }


    public void setImageUrlArray(ArrayList<String> imageUrlArray) {
        this.imageUrlArray = imageUrlArray;
    }

    /**
     * Holds the JSON keys in the same order as picattachList, so pickeys.get(i) is the key of
     * picattachList.get(i). sortAttach moves both lists in step to keep this pairing.
     */
    private ArrayList<String> pickeys;

    /**
     * Expects attachlist to be a JSON object mapping keys to file names. Both lists are replaced
     * with new empty ones before parsing, so an earlier parse never leaks into the result.
     */
    private void handleAttachList() {
        if (attachlist != null && !attachlist.equals("")) {
            picattachList = new ArrayList<>();
            pickeys = new ArrayList<>();
            try {
                JSONObject jList = new JSONObject(attachlist);

                MyJSONObject jsonObject = new MyJSONObject(jList);

                // No key order is relied on here. Items are appended as the iterator yields them,
                // and sortAttach then puts them in numeric key order.
                Iterator<String> picArr = jList.keys();
                while (picArr.hasNext()) {
                    String key = picArr.next();
                    String fileName = jsonObject.getString(key);
                    pickeys.add(key);
                    picattachList.add(fileName);
                }

                //排序
                sortAttach();

            } catch (JSONException e) {
                // A malformed top-level string throws before anything is added, leaving both lists
                // empty but non-null. getPicattachList then returns an empty list, not null.
                e.printStackTrace();
            }
        }
    }


    /**
     * Mirrors handleAttachList step for step, except that the file name comes from each entry's
     * nested "img_url" value. It uses the same pickeys pairing and the same sort.
     */
    private void handleAttachListBySubjectArticle() {
        if (attachlist != null && !attachlist.equals("")) {
            picattachList = new ArrayList<>();
            pickeys = new ArrayList<>();
            try {
                JSONObject jList = new JSONObject(attachlist);

                MyJSONObject jsonObject = new MyJSONObject(jList);
                Iterator<String> picArr = jList.keys();

                while (picArr.hasNext()) {
                    String key = picArr.next();
                    JSONObject attachObject = jsonObject.getJSONObject(key);
                    String fileName = new MyJSONObject(attachObject).getString("img_url");
                    pickeys.add(key);
                    picattachList.add(fileName);
                }

                //排序
                sortAttach();

            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }





    /**
     * Bubble sort on the keys read as longs, swapping the picture and its key together, and it
     * stops after the first pass with no swaps. Keys 12, 3, 7: the first pass swaps 12 with 3 and
     * then 12 with 7, giving 3, 7, 12; the second pass swaps nothing and returns.
     */
    private void sortAttach() {
        if (picattachList != null && picattachList.size() >= 2) {
            boolean unChange;
            int end = picattachList.size();
            for (int i = 0; i < end; i++) {
                unChange = true;
                // After pass i, the i largest keys are already at the end, so each pass stops i
                // places earlier.
                for (int j = 0; j < picattachList.size() - 1 - i; j++) {
                    String station1 = picattachList.get(j);
                    String station2 = picattachList.get(j + 1);
                    String key1 = pickeys.get(j);
                    String key2 = pickeys.get(j + 1);
                    try {
                        // Comparing as longs puts "9" before "10", which plain string order would
                        // reverse.
                        if (Long.parseLong(key2) < Long.parseLong(key1)) {
                            unChange = false;
                            picattachList.set(j, station2);
                            picattachList.set((j + 1), station1);
                            pickeys.set(j, key2);
                            pickeys.set((j + 1), key1);
                        }
                    } catch (Exception e) {
                        // A key that is not a number leaves that pair where it is but marks the
                        // pass as changed. The sort then runs through every pass of the outer
                        // loop, which still bounds it to size passes.
                        unChange = false;
                    }
                }
                if (unChange) {
                    return;
                }
            }
        }


    }


    /**
     * 梳理文章的图片
     *
     * @return 文章的所有图片链接
     */
    public static ArrayList<String> parseContent(Article article) {
        // The logger tag is set again before each log call because Logger.getLogger() is shared,
        // and other code may change the tag in between.
        Logger.getLogger().setTag("article");
        Logger.getLogger().d("article 正在下处理一篇文章的图片 aid" + article.getAid());


        // Local result. It is stored on the article and returned at the end, and it stays empty
        // when the body is empty.
        ArrayList<String> imageUrlArray = new ArrayList<>();

        // 记录 url 与 id 之间的对应关系
        HashMap<String, String> imageIdDic = new HashMap<>();

        // When the body is empty, all HTML scanning is skipped, including the title-image and
        // avatar entries, and the article gets an empty list.
        String contentString = "";
        if (article != null && !article.getContent().equals("")) {
            contentString = article.getContent();
            // Runs before any pattern matching, so every later regex sees the output of this
            // conversion rather than the raw body.
            contentString = EmojiParser.revisesEmotionImageToTag(contentString, true);

            ArrayList<ArrayList<String>> matchArray = new ArrayList<>();

            Pattern p;
            Matcher m;

            //如果是bbs 则需要先把 file 属性值   赋值给src
            if (article.getArticletype().equals("bbs")) {
                // Matches only tags where src comes before file, and copies the file value over
                // src. For example, <img src="a.gif" file="b.jpg"> becomes <img src="b.jpg"
                // file="b.jpg">. Every identical tag in the body is replaced at once, so the src
                // scan below collects the file URLs.
                p = Pattern.compile("<img[^>]+src=\"([^>]+?)\"[^>]+file=\"([^>]+?)\"[^>]*>");
                m = p.matcher(contentString);
                while (m.find()) {
                    String imgString = m.group(0);
                    String srcString = m.group(1);
                    String fileString = m.group(2);

                    ArrayList<String> arrayList = new ArrayList<>();
                    arrayList.add(imgString);
                    arrayList.add(srcString);
                    arrayList.add(fileString);
                    matchArray.add(arrayList);

                    String newImgString = imgString.replace(srcString, fileString);

                    contentString = contentString.replace(imgString, newImgString);

                }
            }


            //查找图片src url
            p = Pattern.compile("<img[^>]+src=\"([^>]+?)\"[^>]*>");
            // The matcher reads the string as it is at this point, so the later replacements on
            // contentString do not disturb this loop. The src group is reluctant, so it stops at
            // the first closing quote.
            m = p.matcher(contentString);
            matchArray.clear();

            ArrayList<String> elementArray = new ArrayList<>();
            ArrayList<String> tempArray = new ArrayList<>();
            while (m.find()) {
                elementArray.add(m.group(0));

                //没有 id 的图片先在 src 前插入一个 id
                String url = m.group(0);
                Pattern ptemp;
                Matcher mtemp;
                // The id must be preceded by whitespace inside the tag to count. A tag without one
                // gets a generated id, so the id scan below finds one for each tag patched this
                // way.
                ptemp = Pattern.compile("<img[^>]*\\s(id=\"[^>\"]*\")[^>]*>");
                mtemp = ptemp.matcher(url);
                int index = url.indexOf("src");
                if (!mtemp.find()) {
                    // Inserts id="digitailN" just before the first "src" in the tag, where N is
                    // the number of tags matched so far, counting from 1. The third image without
                    // an id therefore gets id="digitail3".
                    contentString = contentString.replace(url, url.substring(0, index) + " id=\"digitail" + elementArray.size() + "\" " + url.substring(index));
                    Log.d("digit", "no id on id digitail digitail" + url);
                }

                // tempArray collects the src values in document order, and these become
                // imageUrlArray.
                tempArray.add(m.group(1));

                ArrayList<String> temList = new ArrayList<>();
                temList.add(m.group(0));
                temList.add(m.group(1));

                matchArray.add(temList);
            }
            imageUrlArray.clear();
            imageIdDic.clear();

            imageUrlArray.addAll(tempArray);

            // 删除图片的宽高属性
            p = Pattern.compile("<img[^>]+(width=\"[^>]+?\"\\sheight=\"[^>]+?\")[^>]*>");
            m = p.matcher(contentString);
            matchArray.clear();
            tempArray.clear();

            while (m.find()) {
                tempArray.add(m.group(1));

                ArrayList<String> temList = new ArrayList<>();
                temList.add(m.group(0));
                temList.add(m.group(1));
                matchArray.add(temList);

                String oldString = m.group(0);
                String newString = oldString.replace(m.group(1), "");
                contentString = contentString.replace(oldString, newString);

            }

            //查找图片 id
            p = Pattern.compile("<img[^>]*\\s(id=\"[^>\"]*\")[^>]*>");
            // Collects the id attribute text of each img tag in document order, including the
            // digitail ids inserted above.
            m = p.matcher(contentString);
            matchArray.clear();
            tempArray.clear();
            while (m.find()) {
                tempArray.add(m.group(1));

                ArrayList<String> temList = new ArrayList<>();
                temList.add(m.group(0));
                temList.add(m.group(1));
                matchArray.add(temList);
            }


            //按下标把图片 id 与 url 对应起来，并给图片加上点击事件
            for (int i = 0; i < tempArray.size(); i++) {
                String idString = tempArray.get(i);

                String urlString = imageUrlArray.get(i);

                String debug = imageUrlArray.get(i);
                // Must run before imageUrlArray.set below. changeToLocalUrl looks for the original
                // src="..." text, which only matches the URL as it appears in the body before
                // revision.
                contentString = changeToLocalUrl(imageUrlArray, i, contentString);
                // The revised URL replaces the entry in imageUrlArray, so both the cache check in
                // isDownloaded and the local file name work on the revised form.
                urlString = HtmlParseUtil.revisesRemoteImageURLToMatchPx(urlString);
                imageUrlArray.set(i, urlString);

                // The element id is the name part of the URL's local cache file name. An image can
                // therefore be matched to its cached file by id.
                String uniqueString = Define.getFilenameForUrl(urlString);
                String name = StringUtil.getNamePart(uniqueString);

                if (name == null || name.equals("")) {
                    Log.d("digit", "name==null||name.equals(\"\")" + name);
                }

                String function = "clickImage(%1$s)";
                // Builds clickImage('<url>'). The URL is escaped first because it sits inside a
                // single-quoted JavaScript string within a double-quoted HTML attribute.
                function = String.format(function, "'" + escapeJsStringInAttribute(urlString) + "'");

                // A URL not starting with "http" is only logged. The id is left unchanged, no
                // onclick is added and no imageIdDic entry is made, yet the URL stays in
                // imageUrlArray and is still checked by isDownloaded.
                if (!urlString.startsWith("http")) {
                    Log.e("digit", "wrong imagurl wrong imgurl" + "article" + article.getTitle() + "imageUrl" + urlString);

                }
                else {
                    try {
                        String newIdString = "id=\"" + name + "\" onclick=\"" + function + "\"";
                        // String.replace swaps every occurrence of this id text. If two tags share
                        // an id, both get this image's id and onclick handler.
                        contentString = contentString.replace(idString, newIdString);

                        imageIdDic.put(urlString, name);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                }


            }

            if (article != null) {
                if (article.getPic_url() != null && !article.getPic_url().equals("")) {
                    String pic_url = article.getPic_url();
                    pic_url = HtmlParseUtil.revisesRemoteImageURLToMatchPx(pic_url);

                    imageUrlArray.add(0, pic_url);
                    imageIdDic.put(pic_url, "titleimage");

                    pic_url = HtmlParseUtil.revisesRemoteImageURLToMatchPx(article.getPic_url());
                    imageUrlArray.add(0, pic_url);
                    imageIdDic.put(pic_url, "titleimage2");

                    pic_url = HtmlParseUtil.revisesRemoteImageURLToMatchPx(article.getPic_url());
                    imageUrlArray.add(0, pic_url);
                    imageIdDic.put(pic_url, "titleimage");
                }

                // Added after the title-image entries and also at index 0, so for bbs articles the
                // avatar URL ends up first in the list, ahead of the title images.
                if (article.getArticletype().equals("bbs")) {
                    String avatarPath = Define.avatar + article.getUid();
                    imageUrlArray.add(0, avatarPath);
                    imageIdDic.put(avatarPath, "avatar2");
                }
            }
        }

        // 末尾再追加两次最后一张图片的地址
        if (imageUrlArray != null && imageUrlArray.size() > 0) {
            // The last entry is appended twice more, so [a, b] becomes [a, b, b, b] and a single
            // image becomes three copies.
            imageUrlArray.add(imageUrlArray.get(imageUrlArray.size() - 1));
            imageUrlArray.add(imageUrlArray.get(imageUrlArray.size() - 1));
        }

        // 替换表情
        EmojiParser.revisesEmotionPattern(contentString, false);

        // Replaces any earlier list on the article, which is what isDownloaded checks afterwards.
        article.setImageUrlArray(imageUrlArray);

        Logger.getLogger().setTag("article");
        Logger.getLogger().d("article 一篇文章的图片已处理 aid" + article.getAid()
                + "总共 " + imageUrlArray.size() + " 张图片");
        return imageUrlArray;
    }

    /**
     * Escapes a value for use inside a single-quoted JavaScript string placed in a double-quoted
     * HTML attribute. Quotes and the HTML-special characters <, > and & become \xNN escapes and
     * backslashes are doubled, so a'b becomes a\x27b.
     */
    private static String escapeJsStringInAttribute(String value) {
        StringBuilder sb = new StringBuilder(value.length());
        for (int k = 0; k < value.length(); k++) {
            char c = value.charAt(k);
            switch (c) {
                case '\\':
                    sb.append("\\\\");
                    break;
                case '\'':
                    sb.append("\\x27");
                    break;
                case '"':
                    sb.append("\\x22");
                    break;
                case '<':
                    sb.append("\\x3c");
                    break;
                case '>':
                    sb.append("\\x3e");
                    break;
                case '&':
                    sb.append("\\x26");
                    break;
                default:
                    if (c < 0x20 || c == 0x2028 || c == 0x2029) {
                        sb.append(String.format("\\u%04x", (int) c));
                    } else {
                        sb.append(c);
                    }
            }
        }
        return sb.toString();
    }

    /**
     * Returns contentString with the src of image i pointed at the cached file if it exists, or
     * else at a bundled placeholder. Nothing else in the body changes, and the list itself is not
     * modified.
     */
    public static String changeToLocalUrl(ArrayList<String> imageUrlArray, int i, String contentString) {

        String defaultImageURL = "file:///android_asset/article_default.png";
        // Screens with a density above 1 use the @2x placeholder asset.
        if (Define.DENSITY > 1) {
            defaultImageURL = "file:///android_asset/article_default@2x.png";
        }

        // The "%1$s" format returns the entry as it is, or "null" for a null entry. The revised
        // form is used only to locate the cached file.
        String urlString = String.format("%1$s", imageUrlArray.get(i));
        urlString = HtmlParseUtil.revisesRemoteImageURLToMatchPx(urlString);
        // 如果图片已下载，那么显示本地图片，否则显示默认图片
        String imagePath;
        imagePath = Define.getFilenameForUrl(urlString);

        String imageUrl = defaultImageURL;
        // Only the presence of the file on disk is checked here. A partly written file at that
        // path still counts as downloaded.
        if (new File(imagePath).exists()) {
            imageUrl = Define.fromFile(imagePath);
        }

        // 将原 url 替换为本地 url
        String srcString = String.format("src=\"%1$s\"", imageUrlArray.get(i));
        String newSrcString = String.format("src=\"%1$s\"", imageUrl);
        contentString = contentString.replace(srcString, newSrcString);
        return contentString;
    }

    /**
     * Sorts the list in place, newest first. With datelines 1700 and 1600, compare(1700, 1600)
     * returns -1, so 1700 comes first. Lists of fewer than two entries are left alone.
     */
    public static void sortArticles(List<Article> articles) {
        if (articles != null && articles.size() >= 2) {
            Comparator<Article> comparator = new Comparator<Article>() {
                @Override
                public int compare(Article lhs, Article rhs) {
                    long lhsDate = 0;
                    long rhsDate = 0;
                    // A dateline that fails to parse falls back to 0 on its own side only.
                    try {
                        lhsDate = Long.parseLong(lhs.getDateline());
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    try {
                        rhsDate = Long.parseLong(rhs.getDateline());
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    return (lhsDate == rhsDate) ? 0 : (lhsDate < rhsDate ? 1 : -1);
                }
            };
            // Collections.sort is stable, so articles with equal datelines, including those that
            // both fell back to 0, keep their order.
            Collections.sort(articles, comparator);
        }
    }

    /**
     * Same newest-first order for a list that mixes Subject and Article items. Any other element
     * type fails the cast, and that exception is caught like a parse failure.
     */
    public static void sortArticlesWithSubject(List<Object> articles) {
        if (articles != null && articles.size() >= 2) {
            Comparator<Object> comparator = new Comparator<Object>() {
                @Override
                public int compare(Object lhso, Object rhso) {
                    long lhsDate = 0;
                    long rhsDate = 0;
                    // A single try covers all four parses. If the left dateline fails to parse,
                    // the right one is never read, so both stay 0 and the pair compares as equal.
                    // Left "abc" against right "100" returns 0.
                    try {
                        if (lhso instanceof Subject) {
                            Subject lhs = (Subject) lhso;
                            lhsDate = Long.parseLong(lhs.getDateline());
                        } else {
                            Article lhs = (Article) lhso;
                            lhsDate = Long.parseLong(lhs.getDateline());
                        }

                        if (rhso instanceof Subject) {
                            Subject rhs = (Subject) rhso;
                            rhsDate = Long.parseLong(rhs.getDateline());
                        } else {
                            Article rhs = (Article) rhso;
                            rhsDate = Long.parseLong(rhs.getDateline());
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    return (lhsDate == rhsDate) ? 0 : (lhsDate < rhsDate ? 1 : -1);
                }
            };
            Collections.sort(articles, comparator);
        }
    }

    /**
     * 下载 num 篇文章并按时间倒序排列
     */
    public static ArrayList<Article> getTop20Articles(int num) {

        Logger.getLogger().setTag("article");
        Logger.getLogger().d("article 正在下载" + num + "篇文章");


        // A null from the API becomes an empty list, so callers always receive a list.
        ArrayList<Article> result = ApiCaller.getArticleList("", 0, num);

        if (result == null) {
            result = new ArrayList<>();
        }

        // Sorted locally, so the result is newest first whatever order the API returned.
        Article.sortArticles(result);


        Logger.getLogger().setTag("article");
        Logger.getLogger().d("article " + num + "篇文章已下载");


        return result;
    }

    /**
     * 下载文章正文并合并到文章对象
     *
     * @param article 文章对象
     */
    public static void getArticleContent(Article article) {

        Logger.getLogger().setTag("article");
        Logger.getLogger().d("article 正在下载一篇文章的正文 aid" + article.getAid());

        if (article != null) {
            HashMap<String, Object> result;
            // bbs articles are fetched by their id field through the thread call, and every other
            // type is fetched by aid.
            if (article.getArticletype().equals("bbs")) {
                result = ApiCaller.getArticleWithTid(article.id);

            } else {
                result = ApiCaller.getArticle(article.aid);
            }
            // The fetched article2 overwrites this article through copy. A missing title image,
            // tag_name and recommend_add are first copied from the local article into article2, so
            // the overwrite keeps them.
            if (result != null && result.containsKey("articledata")) {
                Article article2 = (Article) result.get("articledata");

                // 没有题图时沿用原文章的题图
                if (article2.getPic_url() == null || article2.getPic_url().equals("")) {
                    article2.setPic_url(article.getPic_url());
                }

                // 拷贝字段

                article2.setTag_name(article.getTag_name());


                article2.setRecommend_add(article.getRecommend_add());

                Article.copy(article, article2);

            }
            // Applied after the merge, so a separate "content" entry replaces whatever body copy
            // brought in.
            if (result != null && result.containsKey("content")) {
                String message = (String) result.get("content");
                article.setContent(message);

            }

            Logger.getLogger().setTag("article");
            Logger.getLogger().d("article 一篇文章的正文已下载 aid" + article.getAid());
        }

    }

    public String getRecommends() {
        return recommends;
    }

    public void setRecommends(String recommends) {
        this.recommends = recommends;
    }


    public String getAuthor_threads() {
        return author_threads;
    }

    public void setAuthor_threads(String author_threads) {
        this.author_threads = author_threads;
    }


    /**
     * 验证所有图片是否已缓存
     */
    public boolean isDownloaded() {
        // getImageUrlArray never returns null. An empty list therefore passes the loop and returns
        // true, and the first uncached image returns false right away.
        if (getImageUrlArray() != null) {
            for (int i = 0; i < imageUrlArray.size(); i++) {
                Image image = new Image();
                image.setImageSrc(imageUrlArray.get(i));
                if (!image.isDownloaded()) {
                    return false;
                }
            }

            return true;
        }

        return false;
    }

    /**
     * Decodes only &amp;. Other entities remain. A null string throws.
     */
    public String removeAMP(String string) {
        return string.replace("&amp;", "&");
    }

    public String getRelated() {
        return related;
    }

    public void setRelated(String related) {
        this.related = related;
    }

    /**
     * Expects related to be a JSON object keyed by aid. Each entry becomes a new Article with that
     * aid, this article's id and the entry's pic_url set as both pic and pic_url.
     */
    public ArrayList<Article> getRelativeArticleList() {
        ArrayList<Article> result = new ArrayList<>();
        if (!TextUtils.isEmpty(getRelated())) {
            try {
                JSONObject jsonObject = new JSONObject(getRelated());
                Iterator<String> keys = jsonObject.keys();

                while (keys.hasNext()) {
                    String aid = keys.next();
                    JSONObject jsonArticle = jsonObject.getJSONObject(aid);
                    String title = jsonArticle.getString(aid);
                    String picUrl = jsonArticle.getString("pic_url");

                    Article article = new Article();
                    article.setAid(aid);
                    article.setId(this.id);
                    article.setTitle(title);

                    article.setPic(picUrl);
                    article.setPic_url(picUrl);

                    result.add(article);
                }

            } catch (JSONException e) {
                // On a JSON error, the articles built before the failing entry are kept and
                // returned. The result is never null.
                e.printStackTrace();
            }

        }
        return result;
    }

    public String getBio() {
        return bio;
    }

    public void setBio(String bio) {
        this.bio = bio;
    }

    public String getStringCommentList() {
        return stringCommentList;
    }

    public void setStringCommentList(String stringCommentList) {
        this.stringCommentList = stringCommentList;
    }

    /**
     * Chooses the parser by articletype, so stringCommentList must hold an array for "bbs" and an
     * object for any other type.
     */
    private ArrayList<Comment> getComments() throws JSONException {
        ArrayList<Comment> commentArrayList;

        if (getArticletype().equals("bbs")) {
            commentArrayList = getCommentsBbs();
        } else {
            commentArrayList = getCommentsNormal();
        }

        return commentArrayList;
    }

    /**
     * Each element must contain every key read below, because org.json getString throws when a key
     * is missing and the whole list is lost. The dateline comes from "dbdateline".
     */
    private ArrayList<Comment> getCommentsBbs() throws JSONException {
        JSONArray jsonCommentList = new JSONArray(getStringCommentList());
        ArrayList<Comment> result = new ArrayList<>();
        for (int i = 0; i < jsonCommentList.length(); i++) {
            JSONObject jsonComment = jsonCommentList.getJSONObject(i);
            Comment comment = new Comment();
            comment.setStatus(jsonComment.getString("status"));
            comment.setPid(jsonComment.getString("pid"));
            comment.setAttachment(jsonComment.getString("attachment"));
            comment.setDateline(jsonComment.getString("dbdateline"
            ));
            comment.setUseip(jsonComment.getString("useip"));
            comment.setAnonymous(jsonComment.getString("anonymous"));
            comment.setMessage(jsonComment.getString("message"));
            comment.setAuthor(jsonComment.getString("author"));
            comment.setAuthorid(jsonComment.getString("authorid"));
            comment.setTid(jsonComment.getString("tid"));
            comment.setFirst(jsonComment.getString("first"));


            result.add(comment);

        }

        // Drops the first element after parsing, so an array of three entries yields two comments
        // and an empty array yields an empty list.
        if (!result.isEmpty()) {
            result.remove(0);
        }
        return result;
    }

    /**
     * Reads an object whose values are comment objects, in the order the key iterator gives. Any
     * missing key throws and discards the whole list.
     */
    private ArrayList<Comment> getCommentsNormal() throws JSONException {
        JSONObject jsonCommentList = new JSONObject((getStringCommentList()));
        ArrayList<Comment> result = new ArrayList<>();

        Iterator<String> keys = jsonCommentList.keys();
        while (keys.hasNext()) {

            JSONObject jsonComment = jsonCommentList.getJSONObject(keys.next());
            Comment comment = new Comment();

            comment.setPosition(jsonComment.getString("position"));

            comment.setTags(jsonComment.getString("tags"));
            comment.setFid(jsonComment.getString("fid"));
            comment.setStatus(jsonComment.getString("status"));
            comment.setInvisible(jsonComment.getString("invisible"));
            comment.setSubject(jsonComment.getString("subject"));
            comment.setParseurloff(jsonComment.getString("parseurloff"));
            comment.setPid(jsonComment.getString("pid"));
            comment.setAttachment(jsonComment.getString("attachment"));
            comment.setDateline(jsonComment.getString("dateline"
            ));
            comment.setUseip(jsonComment.getString("useip"));
            comment.setAnonymous(jsonComment.getString("anonymous"));
            comment.setMessage(jsonComment.getString("message"));
            comment.setAuthor(jsonComment.getString("author"));
            comment.setRate(jsonComment.getString("rate"));
            comment.setRatetimes(jsonComment.getString("ratetimes"));
            comment.setHtmlon(jsonComment.getString("htmlon"));

            comment.setAuthorid(jsonComment.getString("authorid"));
            comment.setUsesig(jsonComment.getString("usesig"));
            comment.setReplycredit(jsonComment.getString("replycredit"));
            comment.setSmileyoff(jsonComment.getString("smileyoff"));
            comment.setTid(jsonComment.getString("tid"));
            comment.setComment(jsonComment.getString("comment"));
            comment.setBbcodeoff(jsonComment.getString("bbcodeoff"));

            comment.setFirst(jsonComment
                    .getString("first"));


            result.add(comment);
        }

        return result;
    }

    /**
     * A directly set list wins. Otherwise the string is decoded into new Comment objects on each
     * call. Empty or malformed JSON gives an empty list, so the result is never null.
     */
    public ArrayList<Comment> getCommentlist() {
        ArrayList<Comment> commentlist = null;
        if (this.commentlist != null) {
            commentlist = this.commentlist;
        } else if (!TextUtils.isEmpty(getStringCommentList())) {
            try {
                commentlist = getComments();
            } catch (JSONException e) {
                commentlist = new ArrayList<>();
                e.printStackTrace();
            }
        } else {
            commentlist = new ArrayList<>();
        }

        return commentlist;
    }

    /**
     * Passing null goes back to decoding stringCommentList on each read.
     */
    public void setCommentlist(ArrayList<Comment> commentlist) {
        this.commentlist = commentlist;
    }


}

/*
 * A locally stored draft of a topic, article, comment or picture post, saved in the ORMLite table
 * "draft" under a caller-supplied string key. The image list and the extra map are each stored as
 * JSON text in a single column. getImageList/setImageList and getExtraMap/setExtraMap convert
 * between that text and collections with one shared Gson instance. The typed accessors and the raw
 * string accessors therefore read and write the same stored value. status and type hold the int
 * codes defined as constants.
 */
package com.selsario.digit.modle;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import java.io.Serializable;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;

@DatabaseTable(tableName = Draft.TABLE_NAME)
public class Draft implements Serializable {

    public static final String TABLE_NAME = "draft";
    public static final String FIELD_DRAFT_ID = "draft_id";
    public static final String FIELD_TITLE = "title";
    public static final String FIELD_ARTICLE_ID = "article_id";
    public static final String FIELD_FID = "fid";
    public static final String FIELD_CONTENT = "content";
    public static final String FIELD_IMAGES = "images";
    public static final String FIELD_CREATE_AT = "create_at";
    public static final String FIELD_MODIFY_AT = "modify_at";
    public static final String FIELD_TYPE = "type";
    public static final String FIELD_STATUS = "status";
    public static final String FIELD_QUOTE_COMMENT = "quote_comment";
    public static final String FIELD_QUOTE_AUTHOR_ID = "quote_author_id";
    public static final String FIELD_QUOTE_AUTHOR_NAME = "quote_author_name";
    public static final String FIELD_QUOTE_DATELINE = "quote_author_dateline";
    public static final String FIELD_QUOTE_PID = "quote_author_pid";
    public static final String FIELD_TYPE_ID = "type_id";
    public static final String FIELD_EXTRA = "extra";

    /**
     * One Gson instance is shared by every draft; Gson objects hold no per-call state, so sharing
     * them across threads is fine.
     */
    private static Gson gson = new Gson();
    /**
     * TypeToken keeps the generic element types that erasure would drop, so fromJson returns
     * ArrayList<String> and HashMap<String, String> rather than raw collections.
     */
    private static Type IMAGES_TOKEN = new TypeToken<ArrayList<String>>() {
    }.getType();
    private static Type EXTRA_TOKEN = new TypeToken<HashMap<String, String>>() {
    }.getType();

    // 发帖、文章、评论、鲸图、鲸图评论
    public static final int STATUS_CREATE = 1;// 草稿创建后默认为1
    public static final int STATUS_SENDING = 2;// 发送中为2
    public static final int STATUS_FAIL = 3;// 发送失败为3
    public static final int TYPE_TOPIC = 1;// 发布帖子
    public static final int TYPE_ARTICLE = 2;// 发布文章
    public static final int TYPE_COMMENT = 3;// 评论帖子
    public static final int TYPE_WHALE_PICTURE = 4;// 发表鲸图类型
    public static final int TYPE_WHALE_PICTURE_COMMENT = 5;// 鲸图评论类型

    /**
     * id = true means ORMLite does not generate the key: the caller must set a unique draftId
     * before saving, and drafts left at the default "" would share one key.
     */
    @DatabaseField(columnName = FIELD_DRAFT_ID, id = true)
    private String draftId = "";
    @DatabaseField(columnName = FIELD_TITLE)
    private String title = "";
    @DatabaseField(columnName = FIELD_ARTICLE_ID)
    private String articleId = "";// 该草稿的文章id
    @DatabaseField(columnName = FIELD_CONTENT)
    private String content = "";
    @DatabaseField(columnName = FIELD_FID)
    private String fid = "";
    /**
     * Starts as the JSON text of an empty array, so getImageList on a new draft returns an empty
     * list instead of null.
     */
    @DatabaseField(columnName = FIELD_IMAGES)
    private String images = "[]";// 图片地址数组
    @DatabaseField(columnName = FIELD_CREATE_AT)
    private long createAt = 0;// 创建时间
    @DatabaseField(columnName = FIELD_MODIFY_AT)
    private long modifyAt = 0;// 修改时间
    @DatabaseField(columnName = FIELD_STATUS)
    private int status = STATUS_CREATE;// 创建为1发送中为2发送失败为3
    /**
     * The quote columns have no default, so they stay null until a quoted reply is attached to the
     * draft.
     */
    @DatabaseField(columnName = FIELD_QUOTE_PID)
    private String quotePid;// 引用的回复楼层id
    @DatabaseField(columnName = FIELD_QUOTE_COMMENT)
    private String quoteComment;// 引用的回复内容
    @DatabaseField(columnName = FIELD_QUOTE_AUTHOR_NAME)
    private String quoteAuthorName;// 引用的回复作者名
    @DatabaseField(columnName = FIELD_QUOTE_AUTHOR_ID)
    private String quoteAuthorId;// 引用的回复作者id
    @DatabaseField(columnName = FIELD_QUOTE_DATELINE)
    private String quoteDateline;// 引用的回复时间
    /**
     * Defaults to 0, which matches none of the TYPE_* codes until setType is called.
     */
    @DatabaseField(columnName = FIELD_TYPE)
    private int type;// 草稿类型，见TYPE_*
    @DatabaseField(columnName = FIELD_TYPE_ID)
    private String typeId = "";
    @DatabaseField(columnName = FIELD_EXTRA)
    private String extra = "{}";// 扩展字段，JSON格式

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public long getCreateAt() {
        return createAt;
    }

    public void setCreateAt(long createAt) {
        this.createAt = createAt;
    }

    public String getDraftId() {
        return draftId;
    }

    public void setDraftId(String draftId) {
        this.draftId = draftId;
    }

    public String getFid() {
        return fid;
    }

    public void setFid(String fid) {
        this.fid = fid;
    }

    /**
     * Parses the stored text on every call and returns a new list each time; changes to that list
     * are kept only after it is passed back to setImageList.
     */
    public ArrayList<String> getImageList() {
        return gson.fromJson(getImages(), IMAGES_TOKEN);
    }

    public void setImageList(ArrayList<String> imageList) {
        // A null list is written as the text "null", after which getImageList returns null instead
        // of a list.
        String images = gson.toJson(imageList, IMAGES_TOKEN);
        setImages(images);
    }

    public String getImages() {
        return images;
    }

    public void setImages(String images) {
        this.images = images;
    }

    public long getModifyAt() {
        return modifyAt;
    }

    public void setModifyAt(long modifyAt) {
        this.modifyAt = modifyAt;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getQuoteComment() {
        return quoteComment;
    }

    public void setQuoteComment(String quoteComment) {
        this.quoteComment = quoteComment;
    }

    public String getQuoteAuthorId() {
        return quoteAuthorId;
    }

    public void setQuoteAuthorId(String quoteAuthorId) {
        this.quoteAuthorId = quoteAuthorId;
    }

    public String getQuoteAuthorName() {
        return quoteAuthorName;
    }

    public void setQuoteAuthorName(String quoteAuthorName) {
        this.quoteAuthorName = quoteAuthorName;
    }

    public String getQuoteDateline() {
        return quoteDateline;
    }

    public void setQuoteDateline(String quoteDateline) {
        this.quoteDateline = quoteDateline;
    }

    public String getQuotePid() {
        return quotePid;
    }

    public void setQuotePid(String quotePid) {
        this.quotePid = quotePid;
    }

    public String getArticleId() {
        return articleId;
    }

    public void setArticleId(String articleId) {
        this.articleId = articleId;
    }

    public String getTypeId() {
        return typeId;
    }

    public void setTypeId(String typeId) {
        this.typeId = typeId;
    }

    public String getExtra() {
        return extra;
    }

    public void setExtra(String extra) {
        this.extra = extra;
    }

    /**
     * Like getImageList, each call yields a fresh map parsed from extra, and the default "{}"
     * gives an empty map.
     */
    public HashMap<String, String> getExtraMap() {
        return gson.fromJson(getExtra(), EXTRA_TOKEN);
    }

    public void setExtraMap(HashMap<String, String> extra) {
        // Replaces the whole extra column, so to change one key, read the map, edit it and set it
        // back.
        String extraString = gson.toJson(extra, EXTRA_TOKEN);
        setExtra(extraString);
    }
}

/*
 * A forum reply stored in the ORMLite table "comment", with every column a non-null string that
 * defaults to empty. Two JSON text columns, attachments and postcomment, are expanded into lists
 * only when first read. getAttachList and getReplyList cache the parsed lists in fields that are
 * not persisted, so later changes to the JSON strings are not seen while a cached list exists.
 * copy moves column values from one instance into another through the setters. sortComments puts a
 * list in descending numeric order of position.
 */
package com.selsario.digit.modle;

import com.selsario.digit.component.MyJSONObject;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;

@DatabaseTable(tableName = "comment")
public class Comment extends BaseModel implements Serializable {
    public static final String DB_NAME = "comment";

    public static final String FIELD_POSITION = "position"; //主题排名位置
    public static final String FIELD_TAGS = "tags";
    public static final String FIELD_FID = "fid"; //门id
    public static final String FIELD_STATUS = "status";
    public static final String FIELD_INVISIBLE = "invisible"; // 0可见 1不可见
    public static final String FIELD_SUBJECT = "subject";
    public static final String FIELD_PARSEURLOFF = "parseurloff";
    public static final String FIELD_PID = "pid";
    public static final String FIELD_ATTACHMENT = "attachment";
    public static final String FIELD_DATELINE = "dateline";
    public static final String FIELD_USEIP = "useip";
    public static final String FIELD_ANONYMOUS = "anonymous";
    public static final String FIELD_MESSAGE = "message";
    public static final String FIELD_AUTHOR = "author";
    public static final String FIELD_RATE = "rate";
    public static final String FIELD_RATETIMES = "ratetimes";
    public static final String FIELD_HTMLON = "htmlon";
    public static final String FIELD_AUTHORID = "authorid";
    public static final String FIELD_USESIG = "usesig";
    public static final String FIELD_REPLYCREDIT = "replycredit";
    public static final String FIELD_SMILEYOFF = "smileyoff";
    public static final String FIELD_AID = "aid";
    public static final String FIELD_TID = "tid";
    public static final String FIELD_COMMENT = "comment";
    public static final String FIELD_BBCODEOFF = "bbcodeoff";
    public static final String FIELD_FIRST = "first";
    public static final String FIELD_ID = "id";
    public static final String FIELD_IS_DRAFT = "is_draft";
    public static final String FIELD_ATTACHMENTS = "attachments";
    /**
     * The constant name and the column text differ here: reply count is stored in "comment_count"
     * and the reply JSON in "postcomment", so queries must use the constant rather than the field
     * name.
     */
    public static final String FIELD_REPLYCOUNT = "comment_count";
    public static final String FIELD_REPLYS = "postcomment";

    /**
     * Local auto-assigned key for the database row; it is separate from the string id column, so
     * two rows may carry the same server id.
     */
    @DatabaseField(generatedId = true)
    int row;

    /**
     * Each column is declared not-null and starts as "", so a row can still be inserted when some
     * values were never set.
     */
    @DatabaseField(columnName = FIELD_POSITION, canBeNull = false)
    private String position = "";

    @DatabaseField(columnName = FIELD_TAGS, canBeNull = false)
    private String tags = "";

    @DatabaseField(columnName = FIELD_FID, canBeNull = false)
    private String fid = "";

    @DatabaseField(columnName = FIELD_STATUS, canBeNull = false)
    private String status = "";

    @DatabaseField(columnName = FIELD_INVISIBLE, canBeNull = false)
    private String invisible = "";

    @DatabaseField(columnName = FIELD_SUBJECT, canBeNull = false)
    private String subject = "";

    @DatabaseField(columnName = FIELD_PARSEURLOFF, canBeNull = false)
    private String parseurloff = "";

    @DatabaseField(columnName = FIELD_PID, canBeNull = false)
    private String pid = "";

    @DatabaseField(columnName = FIELD_ATTACHMENT, canBeNull = false)
    private String attachment = "";

    @DatabaseField(columnName = FIELD_DATELINE, canBeNull = false)
    private String dateline = "";

    @DatabaseField(columnName = FIELD_USEIP, canBeNull = false)
    private String useip = "";

    @DatabaseField(columnName = FIELD_ANONYMOUS, canBeNull = false)
    private String anonymous = "";

    @DatabaseField(columnName = FIELD_MESSAGE, canBeNull = false)
    private String message = "";

    @DatabaseField(columnName = FIELD_AUTHOR, canBeNull = false)
    private String author = "";

    @DatabaseField(columnName = FIELD_RATE, canBeNull = false)
    private String rate = "";

    @DatabaseField(columnName = FIELD_RATETIMES, canBeNull = false)
    private String ratetimes = "";

    @DatabaseField(columnName = FIELD_HTMLON, canBeNull = false)
    private String htmlon = "";

    @DatabaseField(columnName = FIELD_AUTHORID, canBeNull = false)
    private String authorid = "";

    @DatabaseField(columnName = FIELD_USESIG, canBeNull = false)
    private String usesig = "";

    @DatabaseField(columnName = FIELD_REPLYCREDIT, canBeNull = false)
    private String replycredit = "";

    @DatabaseField(columnName = FIELD_SMILEYOFF, canBeNull = false)
    private String smileyoff = "";

    @DatabaseField(columnName = FIELD_TID, canBeNull = false)
    private String tid = "";

    @DatabaseField(columnName = FIELD_COMMENT, canBeNull = false)
    private String comment = "";

    @DatabaseField(columnName = FIELD_BBCODEOFF, canBeNull = false)
    private String bbcodeoff = "";

    @DatabaseField(columnName = FIELD_FIRST, canBeNull = false)
    private String first = "";

    @DatabaseField(columnName = FIELD_ID, canBeNull = false)
    private String id = "";

    @DatabaseField(columnName = FIELD_AID, canBeNull = false)
    private String aid = "";

    private String content = "";
    private String quote = "";

    @DatabaseField(columnName = FIELD_ATTACHMENTS, canBeNull = false)
    private String attachments = "";

    /**
     * Cache filled by getAttachList from the attachments JSON; it is not persisted and stays null
     * until first built or set.
     */
    private ArrayList<String> attachList;

    @DatabaseField(columnName = FIELD_REPLYS, canBeNull = false)
    private String replys = "";

    /**
     * Kept as text with default "0", so callers that need a number must parse it themselves.
     */
    @DatabaseField(columnName = FIELD_REPLYCOUNT, canBeNull = false)
    private String replycount = "0";

    /**
     * Cache filled by getReplyList from the replys JSON; there is no setter, so once built it is
     * never rebuilt from replys.
     */
    private ArrayList<Reply> replyList;

    /**
     * Draft flag held as text, defaulting to "0".
     */
    @DatabaseField(columnName = FIELD_IS_DRAFT, canBeNull = false)
    private String is_draft = "0";

    /**
     * ORMLite builds rows through a no-argument constructor, so this one must stay public and
     * parameterless.
     */
    public Comment() {
        this.version = 0;
    }

    public void setPosition(String position) {
        this.position = position;
    }

    public String getPosition() {
        return this.position;
    }

    public void setTags(String tags) {
        this.tags = tags;
    }

    public String getTags() {
        return this.tags;
    }

    public void setFid(String fid) {
        this.fid = fid;
    }

    public String getFid() {
        return this.fid;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getStatus() {
        return this.status;
    }

    public void setInvisible(String invisible) {
        this.invisible = invisible;
    }

    public String getInvisible() {
        return this.invisible;
    }

    public void setSubject(String subject) {
        this.subject = subject;
    }

    public String getSubject() {
        return this.subject;
    }

    public void setParseurloff(String parseurloff) {
        this.parseurloff = parseurloff;
    }

    public String getParseurloff() {
        return this.parseurloff;
    }

    public void setPid(String pid) {
        this.pid = pid;
    }

    public String getPid() {
        return this.pid;
    }

    public void setAttachment(String attachment) {
        this.attachment = attachment;
    }

    public String getAttachment() {
        return this.attachment;
    }

    public void setAttachments(String attachments) {
        this.attachments = attachments;
    }

    public String getAttachments() {
        return this.attachments;
    }

    public void setAttachList(ArrayList<String> attachList) {
        this.attachList = attachList;
    }

    /**
     * Builds the list only when none is cached and attachment is non-empty; with attachment "" it
     * returns whatever was set before, which is null on a fresh instance.
     */
    public ArrayList<String> getAttachList() {
        if ((this.attachList == null) && !attachment.equals("")) {
            this.attachList = new ArrayList<String>();
            // When attachment is set but attachments is empty, the result is an empty list rather
            // than null.
            if ((attachments != null) && !attachments.equals("")) {
                try {
                    JSONArray array = new JSONArray(attachments);
                    if (array.length() > 0) {
                        for (int i = 0; i < array.length(); i++) {
                            // Keeps only entries whose attachment_url is non-empty, for example
                            // [{"attachment_url":"a.jpg"},{"attachment_url":""}] gives ["a.jpg"].
                            MyJSONObject items = new MyJSONObject(array.getJSONObject(i));
                            String url = items.getString("attachment_url");
                            if (!url.equals("")) {
                                attachList.add(url);
                            }
                        }
                    }
                } catch (JSONException e) {
                    // A parse error leaves the URLs gathered so far in the cached list, and
                    // because attachList is no longer null the JSON is not parsed again.
                    e.printStackTrace();
                }
            }
        }
        return this.attachList;
    }

    public void setDateline(String dateline) {
        this.dateline = dateline;
    }

    public String getDateline() {
        return this.dateline;
    }

    public void setUseip(String useip) {
        this.useip = useip;
    }

    public String getUseip() {
        return this.useip;
    }

    public void setAnonymous(String anonymous) {
        this.anonymous = anonymous;
    }

    public String getAnonymous() {
        return this.anonymous;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public String getMessage() {
        return this.message;
    }

    public void setAuthor(String author) {
        this.author = author;
    }

    public String getAuthor() {
        return this.author;
    }

    public void setRate(String rate) {
        this.rate = rate;
    }

    public String getRate() {
        return this.rate;
    }

    public void setRatetimes(String ratetimes) {
        this.ratetimes = ratetimes;
    }

    public String getRatetimes() {
        return this.ratetimes;
    }

    public void setHtmlon(String htmlon) {
        this.htmlon = htmlon;
    }

    public String getHtmlon() {
        return this.htmlon;
    }

    public void setAuthorid(String authorid) {
        this.authorid = authorid;
    }

    public String getAuthorid() {
        return this.authorid;
    }

    public void setUsesig(String usesig) {
        this.usesig = usesig;
    }

    public String getUsesig() {
        return this.usesig;
    }

    public void setReplycredit(String replycredit) {
        this.replycredit = replycredit;
    }

    public String getReplycredit() {
        return this.replycredit;
    }

    public void setSmileyoff(String smileyoff) {
        this.smileyoff = smileyoff;
    }

    public String getSmileyoff() {
        return this.smileyoff;
    }

    public String getAid() {
        return aid;
    }

    public void setAid(String aid) {
        this.aid = aid;
    }

    public void setTid(String tid) {
        this.tid = tid;
    }

    public String getTid() {
        return this.tid;
    }

    public void setComment(String comment) {
        this.comment = comment;
    }

    public String getComment() {
        return this.comment;
    }

    public void setBbcodeoff(String bbcodeoff) {
        this.bbcodeoff = bbcodeoff;
    }

    public String getBbcodeoff() {
        return this.bbcodeoff;
    }

    public void setFirst(String first) {
        this.first = first;
    }

    public String getFirst() {
        return this.first;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getId() {
        return this.id;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getContent() {
        return this.content;
    }

    public void setQuote(String quote) {
        this.quote = quote;
    }

    public String getQuote() {
        return this.quote;
    }

    public String getReplys() {
        return replys;
    }

    public void setReplys(String replys) {
        this.replys = replys;
    }

    public ArrayList<Reply> getReplyList() {
        // Unlike getAttachList this always returns a list: empty or missing replys yields an empty
        // list, which is cached like any other result.
        if (replyList == null) {
            replyList = new ArrayList<Reply>();
            if ((replys != null) && !replys.equals("")) {
                try {
                    JSONArray array = new JSONArray(replys);
                    if (array.length() > 0) {
                        for (int i = 0; i < array.length(); i++) {
                            // Each array element becomes one Reply, with its fields copied key by
                            // key in array order.
                            MyJSONObject items = new MyJSONObject(array.getJSONObject(i));
                            Reply reply = new Reply();
                            reply.setId(items.getString("id"));
                            reply.setTid(items.getString("tid"));
                            reply.setPid(items.getString("pid"));
                            reply.setAuthor(items.getString("author"));
                            reply.setAuthorid(items.getString("authorid"));
                            reply.setDateline(items.getString("dateline"));
                            reply.setComment(items.getString("comment"));
                            reply.setScore(items.getString("score"));
                            reply.setUseip(items.getString("useip"));
                            reply.setRpid(items.getString("rpid"));
                            // The three comment_to values turn the literal text "null" into "", so
                            // a reply with no target shows an empty name instead of the word null.
                            reply.setComment_touid(items.getString("comment_touid").equals("null") ? "" : items.getString("comment_touid"));
                            reply.setComment_toname(items.getString("comment_toname").equals("null") ? "" : items.getString("comment_toname"));
                            reply.setComment_message(items.getString("comment_message").equals("null") ? "" : items.getString("comment_message"));
                            replyList.add(reply);
                        }
                    }
                } catch (JSONException e) {
                    // On a parse error the replies read so far stay in the cached list and later
                    // calls return that partial list.
                    e.printStackTrace();
                }
            }
        }
        return replyList;
    }

    public String getReplycount() {
        return replycount;
    }

    public void setReplycount(String replycount) {
        this.replycount = replycount;
    }

    public String getIs_draft() {
        return is_draft;
    }

    public void setIs_draft(String is_draft) {
        this.is_draft = is_draft;
    }

    /**
     * Writes item's values into comment through the setters and returns nothing. aid, attachments,
     * content, quote, row and the two cached lists are not among the copied values, so the target
     * keeps its own.
     */
    public static void copy(Comment comment, Comment item) {
        comment.setPosition(item.getPosition());
        comment.setTags(item.getTags());
        comment.setFid(item.getFid());
        comment.setStatus(item.getStatus());
        comment.setInvisible(item.getInvisible());
        comment.setSubject(item.getSubject());
        comment.setParseurloff(item.getParseurloff());
        comment.setPid(item.getPid());
        comment.setAttachment(item.getAttachment());
        comment.setDateline(item.getDateline());
        comment.setUseip(item.getUseip());
        comment.setAnonymous(item.getAnonymous());
        comment.setMessage(item.getMessage());
        comment.setAuthor(item.getAuthor());
        comment.setRate(item.getRate());
        comment.setRatetimes(item.getRatetimes());
        comment.setHtmlon(item.getHtmlon());
        comment.setAuthorid(item.getAuthorid());
        comment.setUsesig(item.getUsesig());
        comment.setReplycredit(item.getReplycredit());
        comment.setSmileyoff(item.getSmileyoff());
        comment.setTid(item.getTid());
        comment.setComment(item.getComment());
        comment.setBbcodeoff(item.getBbcodeoff());
        comment.setFirst(item.getFirst());
        comment.setId(item.getId());
        comment.setReplys(item.getReplys());
        comment.setReplycount(item.getReplycount());
        comment.setIs_draft(item.getIs_draft());
    }

    /**
     * Sorts the given list in place; a null list or one with fewer than two entries is left as it
     * is.
     */
    public static void sortComments(List<Comment> mComments) {
        if (mComments != null && mComments.size() >= 2) {
            // 按楼层位置降序排列
            Comparator<Comment> comparator = new Comparator<Comment>() {

                @Override
                public int compare(Comment comment0, Comment comment1) {
                    // A position that is not an integer is treated as 0 on its own, so each item
                    // always maps to the same value and the ordering stays consistent.
                    int position0 = 0;
                    int position1 = 0;
                    try {
                        position0 = Integer.parseInt(comment0.getPosition());
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    try {
                        position1 = Integer.parseInt(comment1.getPosition());
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    // Returns 1 when the first position is smaller, which places larger positions
                    // first, for example positions "3", "10" and "x" sort as 10, 3, then x (read
                    // as 0).
                    return position0 == position1 ? 0 : (position0 < position1 ? 1 : -1);
                }
            };
            // Collections.sort is stable, so comments with equal positions, including all
            // non-numeric ones, keep their input order.
            Collections.sort(mComments, comparator);
        }
    }
}
